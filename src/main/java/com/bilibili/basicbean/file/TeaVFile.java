/*
 * Plain data holder for a video attachment, with no Parcel support. It holds ids linking it to a
 * resource and an answer, watch statistics, and the address, cover and title. Each field has a
 * getter and setter that store and return the value unchanged, with no checks.
 */
package com.bilibili.basicbean.file;

/**
 * 视频附件。
 */

public class TeaVFile {

    /**
     * 服务器端资源库中文件id
     */
    private int resid;

    /**
     * 题目ID。作业和答案都可能具有多个附件，所以，根据附件信息返回附件列表的时候，
     * 需要返回该附件属于哪个题目（资源信息也类似）
     */
    private int answerid;

    /**
     * 观看次数
     */
    private int watchcount;

    /**
     * 最后观看时间
     */
    private String lastwatchtime;

    /**
     * 缩略图，url方式
     */
    private String thumbnail;

    /**
     * 视频观看时长
     */
    private int videowatchlen;

    /**
     * 视频总长度
     */
    private int videototallen;

    /**
     * 附件url
     */
    private String url;


    private String title;


    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
    }

    public int getWatchcount() {
        return watchcount;
    }

    public void setWatchcount(int watchcount) {
        this.watchcount = watchcount;
    }

    /**
     * lastwatchtime is kept as a string, so no date parsing or validation happens in this class.
     */
    public String getLastwatchtime() {
        return lastwatchtime;
    }

    public void setLastwatchtime(String lastwatchtime) {
        this.lastwatchtime = lastwatchtime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * videowatchlen and videototallen are independent ints, and nothing here keeps the watched
     * length at or below the total. Any progress ratio built from them needs its own guard against
     * a zero total.
     */
    public int getVideowatchlen() {
        return videowatchlen;
    }

    public void setVideowatchlen(int videowatchlen) {
        this.videowatchlen = videowatchlen;
    }

    public int getVideototallen() {
        return videototallen;
    }

    public void setVideototallen(int videototallen) {
        this.videototallen = videototallen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
