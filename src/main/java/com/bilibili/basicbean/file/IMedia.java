/*
 * Common contract for the media items here, so one list can hold local and online pictures, videos
 * and voice and be parcelled. Each implementer decides which members actually store data and which
 * return fixed values.
 */
package com.bilibili.basicbean.file;

import android.os.Parcelable;

/**
 * 多媒体文件接口。
 * 视频、音频、图片都要实现此接口
 * 长度、类型、网址、封面、fileid、resid
 * 长度指视频和音频的长度，图片、课件的长度为零
 */

public interface IMedia extends Parcelable {
    /**
     * Type codes are two-character strings, so compare them with equals, not ==. The online codes
     * and the local codes form separate sets.
     */
    String TYPE_ONLINE_VIDEO = "10";
    String TYPE_ONLINE_VOICE = "20";
    String TYPE_ONLINE_IMG = "30";
    String TYPE_ONLINE_WK = "40";

    String TYPE_LOCAL_IMG = "04";
    String TYPE_LOCAL_VIDEO = "05";
    String TYPE_LOCAL_VOICE = "06";

    String TYPE_IMG = "01";

    void setUri(String uri);

    String getUri();

    /**
     * 返回播放时长
     */
    int getLength();

    void setLength(int length);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    String getType();

    void setType(String type);

    void setFileid(int fileid);

    int getFileid();

    /**
     * 返回适合播放器播放或者imageloader加载的地址（url地址 或 本地路径）
     */
    String getUrl();

    void setUrl(String url);

    /**
     * 返回视频或者音频的封面图
     */
    String getCoverUrl();

    int getResid();

    void setResid(int resid);
}
