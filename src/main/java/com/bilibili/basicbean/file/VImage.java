/*
 * Image attachment holding fileid, url, width and height, created through its nested Builder and
 * passable through a Parcel. The private constructor copies the builder's values and there are no
 * setters. The Parcel constructor rebuilds the same four fields in write order.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圖片附件。
 * 图片实体类 ，宽、高以像素为单位。
 *
 */

public class VImage implements Parcelable {

    private int fileid;
    private String url;
    private int width;
    private int height;

    private VImage(Builder builder) {
        this.fileid = builder.fileid;
        this.url = builder.url;
        this.width = builder.width;
        this.height = builder.height;
    }

    /**
     * 图片附件id。
     */
    public int getFileid() {
        return fileid;
    }

    /**
     * 图片地址。
     */
    public String getUrl() {
        return url;
    }

    /**
     * 原始图片宽度，单位像素。
     */
    public int getWidth() {
        return width;
    }

    /**
     * 原始图片高度，单位像素。
     */
    public int getHeigth() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes int, string, int, int, and the Parcel constructor must read them in this exact
        // sequence. Otherwise values land in the wrong fields.
        dest.writeInt(this.fileid);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected VImage(Parcel in) {
        this.fileid = in.readInt();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<VImage> CREATOR = new Creator<VImage>() {
        @Override
        public VImage createFromParcel(Parcel source) {
            return new VImage(source);
        }

        @Override
        public VImage[] newArray(int size) {
            return new VImage[size];
        }
    };

    /**
     * Builder setters return the builder itself so calls chain, for example new
     * Builder().setFileid(3).setWidth(640).setHeigth(480).bulider().
     */
    public static class Builder{
        private int fileid;
        private String url;
        private int width;
        private int height;

        public Builder setFileid(int fileid) {
            this.fileid = fileid;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeigth(int height) {
            this.height = height;
            return this;
        }

        /**
         * Creates a new VImage on each call from the builder's current state. Fields never set
         * stay 0 or null, so an image built without setWidth reports width 0.
         */
        public VImage bulider(){
            return new VImage(this);
        }
    }
}
