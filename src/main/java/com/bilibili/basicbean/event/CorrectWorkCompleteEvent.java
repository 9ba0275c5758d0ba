/*
 * Bundles sdid, the correction data string and the fileid list into one event. The constructor
 * takes them in the order sdid, auitdata, fileids, which differs from the field declaration order.
 */
package com.bilibili.basicbean.event;

import java.util.List;

/**
 * 批改图片类型任务完成，需要将fileid列表和sdid传递给订阅者。
 * sdid 和fileid是批改图片的必需字段
 */

public class CorrectWorkCompleteEvent {

    /**
     * bili_homework_auit_data表中的id
     */
    private int sdid;

    /**
     * 图片类型的批改，需要上传fileid列表
     */
    private List<Integer> fileids;

    /**
     * 批改数据
     */
    private String auitdata;


    /**
     * Keeps the list reference without copying, so a caller that later edits its list also changes
     * what subscribers see.
     */
    public CorrectWorkCompleteEvent(int sdid, String auitdata, List<Integer> fileids) {
        this.sdid = sdid;
        this.fileids = fileids;
        this.auitdata = auitdata;
    }

    public int getSdid() {
        return sdid;
    }

    public void setSdid(int sdid) {
        this.sdid = sdid;
    }

    public List<Integer> getFileids() {
        return fileids;
    }

    public void setFileids(List<Integer> fileids) {
        this.fileids = fileids;
    }

    public String getAuitdata() {
        return auitdata;
    }

    public void setAuitdata(String auitdata) {
        this.auitdata = auitdata;
    }
}
