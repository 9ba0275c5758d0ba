/*
 * One entry in the list of questions to explain: question and homework IDs, question number and
 * resource, plus the question list held twice, once as ExplainTitleBean and once as ExplainParcel.
 * It is a MultiItemEntity, so a multi-type adapter picks the layout from getItemType, which
 * returns the type field set by setType.
 */
package net.sytavex.coach.bean;

import com.bilibili.basicbean.parcel.ExplainParcel;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 讲解试题列表data
 */
public class ExplainBean implements MultiItemEntity {
    private String qid;//		试题ID
    private String hid;//		作业ID
    private String question_num;//	作业试题序号
    private String question_resource;//	作业试题id
    /**
     * list and listParcel are independent fields. Setting one does not fill the other, so code
     * that reads both must set both.
     */
    private List<ExplainTitleBean> list;// 试题列表
    private ArrayList<ExplainParcel> listParcel;// 试题列表

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The only reader is getItemType. The value is 0 until setType runs, and 0 matches neither
     * documented layout value.
     */
    private int type;//双列为1，单列为2

    @Override
    public int getItemType() {
        return type;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    public String getQuestion_resource() {
        return question_resource;
    }

    public void setQuestion_resource(String question_resource) {
        this.question_resource = question_resource;
    }

    public List<ExplainTitleBean> getList() {
        return list;
    }

    public void setList(List<ExplainTitleBean> list) {
        this.list = list;
    }

    public ArrayList<ExplainParcel> getListParcel() {
        return listParcel;
    }

    public void setListParcel(ArrayList<ExplainParcel> listParcel) {
        this.listParcel = listParcel;
    }
}
