/*
 * Groups ExplainBean entries under a number string and carries the view type that a multi-item
 * list adapter reads from getItemType.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ExplainContentBean implements MultiItemEntity {

    private String number;
    private List<ExplainBean> content;
    private int type;

    /**
     * Until this is called, getItemType returns 0, the int default.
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

    public List<ExplainBean> getContent() {
        return content;
    }
}
