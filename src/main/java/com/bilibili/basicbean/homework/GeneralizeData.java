/*
 * Summarizes the submissions for one homework: how many were committed and assigned, the average
 * score, the homework id and object, and the entries of those who did and did not submit. Every
 * member is a plain getter or setter with no checks, so nothing keeps commitnum equal to the size
 * of commitlist or keeps hwid matching homework.
 */
package com.bilibili.basicbean.homework;

import java.util.List;

public class GeneralizeData {

    private int commitnum;
    private int appointnum;
    /**
     * Kept as text and returned unparsed; callers that need a number must parse it themselves.
     */
    private String avgscore;
    private int hwid;
    private HomeWork homework;
    /**
     * Entries of those who submitted.
     */
    private List<CommitlistBean> commitlist;
    /**
     * Entries of those who have not submitted; it shares the CommitlistBean element type with
     * commitlist.
     */
    private List<CommitlistBean> uncommitlist;

    public int getCommitnum() {
        return commitnum;
    }

    public void setCommitnum(int commitnum) {
        this.commitnum = commitnum;
    }

    public int getAppointnum() {
        return appointnum;
    }

    public void setAppointnum(int appointnum) {
        this.appointnum = appointnum;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
    }

    public List<CommitlistBean> getCommitlist() {
        return commitlist;
    }

    public void setCommitlist(List<CommitlistBean> commitlist) {
        this.commitlist = commitlist;
    }

    public List<CommitlistBean> getUncommitlist() {
        return uncommitlist;
    }

    public void setUncommitlist(List<CommitlistBean> uncommitlist) {
        this.uncommitlist = uncommitlist;
    }

    public int getHwid() {
        return hwid;
    }

    public void setHwid(int hwid) {
        this.hwid = hwid;
    }

    public HomeWork getHomework() {
        return homework;
    }

    public void setHomework(HomeWork homework) {
        this.homework = homework;
    }

}
