/*
 * A source label with a view type for a multi-item list adapter; unlike the beans that use
 * setType, the setter here is setItemType.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QMSourceBean implements MultiItemEntity {

    private String source_from;
    private int type;

    /**
     * The type stays 0 until this is called.
     */
    public void setItemType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }
}
