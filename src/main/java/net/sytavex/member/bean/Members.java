/*
 * Mostly read-only data; only groupname, clsid and type have setters, so those are the values
 * callers can change after the object exists. Implementing Serializable lets it travel in an
 * Intent extra or a Bundle.
 */
package net.sytavex.member.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A student, teacher or group of a class. type 2 marks the "add group" tile; in the edit group
 * list it picks the row layout.
 */
public class Members implements Serializable, MultiItemEntity {

    /**
     * The int ids and score default to 0 until a value is assigned.
     */
    private int userid;

    private String username;

    private String useravatar;

    private int score;

    private int groupid;

    private String groupname;

    private int clsid;

    private String logo;

    private int type;

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public int getScore() {
        return score;
    }

    public int getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getClsid() {
        return clsid;
    }

    public void setClsid(int clsid) {
        this.clsid = clsid;
    }

    public String getLogo() {
        return logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns type as is, so getType and getItemType always agree and setType alone changes the
     * row a list adapter picks.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
