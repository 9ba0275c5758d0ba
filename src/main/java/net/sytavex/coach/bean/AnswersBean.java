/*
 * Carries one answer resource with its id and hid, plus a type that a multi-item list adapter
 * reads through getItemType to pick the row layout.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AnswersBean implements MultiItemEntity {

    private String id;
    private String hid;
    private String resource;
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

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getResource() {
        return resource;
    }
}
