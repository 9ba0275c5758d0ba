/*
 * Groups AnswersBean items under a number string; its own type, set through setType, is what
 * getItemType hands a multi-item list adapter.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AnswersListBean implements MultiItemEntity {

    private String number;
    private List<AnswersBean> list;
    private int type;

    /**
     * The type stays 0 until this is called.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public List<AnswersBean> getList() {
        return list;
    }
}
