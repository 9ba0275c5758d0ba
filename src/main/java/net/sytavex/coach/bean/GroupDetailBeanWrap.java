/*
 * Wraps one GroupDetailContentBean with a view type, so a multi-item list adapter reading
 * getItemType can choose the row layout. The type and the content are both set from outside
 * through setters.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupDetailBeanWrap implements MultiItemEntity {

    private GroupDetailContentBean groupDetailContentBean;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public GroupDetailContentBean getGroupDetailContentBean() {
        return groupDetailContentBean;
    }

    /**
     * Stores the reference as given, so later changes to that bean show through this wrapper.
     */
    public void setGroupDetailContentBean(GroupDetailContentBean groupDetailContentBean) {
        this.groupDetailContentBean = groupDetailContentBean;
    }
}
