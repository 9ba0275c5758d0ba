/*
 * Read-only audio attachment. With no setters, url stays null and length 0 until the fields are
 * filled from outside.
 */
package com.bilibili.basicbean.file;

/**
 * 音频附件（老师端作业详情）。
 */
public class TeaAFile {

    private String url;
    /**
     * 音频总时长，单位秒
     */
    private int length;

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }
}
