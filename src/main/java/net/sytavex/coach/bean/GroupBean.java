/*
 * Serializable group with an ID and a name. The fields use underscore names, while the accessors
 * are getGroupid/setGroupid and getGroupname/setGroupname rather than following the field names.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;

/**
 * 小组实体类
 */
public class GroupBean implements Serializable {
    private String group_id;
    private String group_name;

    public String getGroupid() {
        return group_id;
    }

    public void setGroupid(String groupid) {
        this.group_id = groupid;
    }

    public String getGroupname() {
        return group_name;
    }

    public void setGroupname(String groupname) {
        this.group_name = groupname;
    }
}
