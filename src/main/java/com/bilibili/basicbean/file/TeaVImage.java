/*
 * Image attachment whose answer id and url are read-only. Only the audit status can be changed
 * after parsing.
 */
package com.bilibili.basicbean.file;

/**
 * 图片附件（老师端作业详情），每张图片单独批改。
 */
public class TeaVImage {

    /**
     * 图片所属答案id，批改图片时使用
     */
    private int answerid;
    private String url;
    /**
     * 批阅状态，"10" 为已批改
     */
    private String auditstatus;

    public int getAnswerid() {
        return answerid;
    }

    public String getUrl() {
        return url;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    /**
     * Lets a screen mark the image as corrected locally, for example by setting "10", without
     * parsing it again.
     */
    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }
}
