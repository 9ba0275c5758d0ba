/*
 * One student row in a multi-type list. The server fields have only getters, while username and
 * the row type can be set by the app. getItemType returns type, which is 0 until setType is
 * called.
 */
package com.bilibili.basicbean.homework;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 作业提交情况中的一名学生。type is only the row type of the list (header, student, divider)
 * and is never sent by the server.
 */
public class CommitlistBean implements MultiItemEntity {

    private int taskid;
    private String username;
    private String useravatar;
    /**
     * "1" 已提交
     */
    private String commitflag;
    /**
     * 状态（10:已批改；06:教师退回;05:正在批改;00:等待批改）
     */
    private String auditstatus;
    /**
     * 正在批改的老师id
     */
    private int audituserid;
    private String score;
    /**
     * Row type for the list's layout choice. It is local only and defaults to 0, so rows must get
     * setType before display.
     */
    private int type;

    public int getTaskid() {
        return taskid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Lets the app replace the displayed name after parsing.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public String getCommitflag() {
        return commitflag;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public int getAudituserid() {
        return audituserid;
    }

    public String getScore() {
        return score;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
