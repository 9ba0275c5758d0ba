/*
 * Represents a recording on the device, for use in IMedia lists and Parcel transfer. It keeps uri,
 * url, fileid, type, a seconds count and a separate duration string. Width, height and resid are
 * fixed at 0, and the cover is an empty string. The IMedia length accessors and the seconds
 * accessors share one field, while duration is never derived from it.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;

/**
 * 本地录音文件，需要上传
 * length 以秒为单位
 */

public class MediaLocalVoice implements IMedia {
    private String uri;
    private String duration;
    private int fileid;
    private String url;
    private String type;
    private int seconds;

    @Override
    public String getType() {
        // Has no fallback code: it returns exactly what setType stored, which is null on a new
        // instance.
        return type;
    }

    @Override
    public String getUri() {
        return uri;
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
        // Returns an empty string rather than null, so a TextUtils.isEmpty check is what tells
        // there is no cover.
        return "";
    }

    @Override
    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    @Override
    public int getFileid() {
        return fileid;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getResid() {
        return 0;
    }

    @Override
    public void setResid(int resid) {

    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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
     * Writes the same seconds field as setSeconds. For example, setLength(15) makes both getLength
     * and getSeconds return 15, while getDuration is unchanged.
     */
    @Override
    public void setLength(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public int getLength() {
        return seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor: uri, duration, fileid, url, type, seconds.
        dest.writeString(this.uri);
        dest.writeString(this.duration);
        dest.writeInt(this.fileid);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeInt(this.seconds);
    }

    public MediaLocalVoice() {
    }

    protected MediaLocalVoice(Parcel in) {
        this.uri = in.readString();
        this.duration = in.readString();
        this.fileid = in.readInt();
        this.url = in.readString();
        this.type = in.readString();
        this.seconds = in.readInt();
    }

    public static final Creator<MediaLocalVoice> CREATOR = new Creator<MediaLocalVoice>() {
        @Override
        public MediaLocalVoice createFromParcel(Parcel source) {
            return new MediaLocalVoice(source);
        }

        @Override
        public MediaLocalVoice[] newArray(int size) {
            return new MediaLocalVoice[size];
        }
    };
}
