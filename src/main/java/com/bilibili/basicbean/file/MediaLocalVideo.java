/*
 * Represents a video on the device. Besides the IMedia addressing fields, it keeps a play length
 * and an extra videoId string. Width, height and resid are not stored: their getters return 0 and
 * their setters drop the value. The cover comes from the thumbsmall field rather than from url.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 本地视频，需要上传。
 */

public class MediaLocalVideo implements IMedia {
    private String type;
    private int length;
    private int fileid;
    private String uri;
    private String thumbsmall;
    private String url;
    private String videoId;

    /**
     * videoId is a String kept separate from the int fileid, and both travel through the Parcel.
     */
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getType() {
        // An empty or null type falls back to TYPE_LOCAL_VIDEO. Any non-empty value set earlier,
        // even another media code, is returned as is.
        if (TextUtils.isEmpty(type)) {
            return TYPE_LOCAL_VIDEO;
        }
        return type;
    }

    @Override
    public int getResid() {
        return 0;
    }

    @Override
    public void setResid(int resid) {

    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Length is stored as given with no check, so zero or negative values pass straight through to
     * getLength.
     */
    @Override
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void setWidth(int width) {

    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void setHeight(int height) {

    }

    @Override
    public String getCoverUrl() {
        // Returns thumbsmall, not url, so the cover address is independent of the play address.
        return thumbsmall;
    }

    @Override
    public int getFileid() {
        return fileid;
    }

    @Override
    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    public MediaLocalVideo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, length, fileid, uri, thumbsmall, url, videoId in the same order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.length);
        dest.writeInt(this.fileid);
        dest.writeString(this.uri);
        dest.writeString(this.thumbsmall);
        dest.writeString(this.url);
        dest.writeString(this.videoId);
    }

    /**
     * Reads the seven fields in the order writeToParcel writes them. A new field must be added at
     * the same position in both methods.
     */
    protected MediaLocalVideo(Parcel in) {
        this.type = in.readString();
        this.length = in.readInt();
        this.fileid = in.readInt();
        this.uri = in.readString();
        this.thumbsmall = in.readString();
        this.url = in.readString();
        this.videoId = in.readString();
    }

    public static final Creator<MediaLocalVideo> CREATOR = new Creator<MediaLocalVideo>() {
        @Override
        public MediaLocalVideo createFromParcel(Parcel source) {
            return new MediaLocalVideo(source);
        }

        @Override
        public MediaLocalVideo[] newArray(int size) {
            return new MediaLocalVideo[size];
        }
    };
}
