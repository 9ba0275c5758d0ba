/*
 * One entry in a question-explanation view. It holds the standard answer resources and the grading
 * list, plus a type field that a multi-type adapter reads through getItemType.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * @desc 讲解试题详情
 */
public class ExplainListBean implements MultiItemEntity {
    /**
     * Starts at 0; call setType before the item is shown so the adapter picks the intended layout.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    private List<ExplainContentBean> resource;//		答案标准资源列表
    private List<ExplainTitleBean> correct;//		批改列表

    public List<ExplainContentBean> getResource() {
        return resource;
    }

    public void setResource(List<ExplainContentBean> resource) {
        this.resource = resource;
    }

    public List<ExplainTitleBean> getCorrect() {
        return correct;
    }

    public void setCorrect(List<ExplainTitleBean> correct) {
        this.correct = correct;
    }
}
