/*
 * Represents a picture on the device that can be passed between components through a Parcel. Type,
 * fileid, uri, width, height and url are stored. Length and resid are not stored, so their getters
 * return 0 and their setters discard the value. getCoverUrl returns the same url as getUrl.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 手机本地图片
 */

public class MediaLocalPic implements IMedia {
    private String type;
    private int fileid;
    private String uri;
    private int width;
    private int height;
    private String url;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getCoverUrl() {
        // Cover and display address share the url field, so changing url also changes the cover.
        return url;
    }

    @Override
    public void setLength(int length) {

    }

    @Override
    public String getType() {
        // An unset or empty type falls back to TYPE_LOCAL_IMG, so a new instance reports "04"
        // without any setType call. The Parcel still stores the raw field, which may be null.
        if (TextUtils.isEmpty(type)) {
            return TYPE_LOCAL_IMG;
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

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    public MediaLocalPic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: string, int, string, int,
        // int, string. Reordering either side mixes up the values.
        dest.writeString(this.type);
        dest.writeInt(this.fileid);
        dest.writeString(this.uri);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
    }

    /**
     * Reads back in write order. A null type stays null here, and getType still supplies the
     * default.
     */
    protected MediaLocalPic(Parcel in) {
        this.type = in.readString();
        this.fileid = in.readInt();
        this.uri = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
    }

    public static final Creator<MediaLocalPic> CREATOR = new Creator<MediaLocalPic>() {
        @Override
        public MediaLocalPic createFromParcel(Parcel source) {
            return new MediaLocalPic(source);
        }

        @Override
        public MediaLocalPic[] newArray(int size) {
            return new MediaLocalPic[size];
        }
    };
}
