/*
 * Attachment record carried between screens as a Parcelable. Its fields have only getters, so they
 * change only through Parcel restore or from outside. HomeWork rebuilds its data list with this
 * CREATOR.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作业附件（微课、资源）。type "30" is a micro lesson, "80" a resource file.
 */
public class VFile implements Parcelable {

    private String type;
    /**
     * 服务器端资源库中文件id
     */
    private int resid;
    private String title;
    /**
     * 缩略图，url方式
     */
    private String thumbnail;
    /**
     * 文件扩展名，不带点，如 pdf
     */
    private String extension;
    private String url;

    public String getType() {
        return type;
    }

    public int getResid() {
        return resid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getExtension() {
        return extension;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Leaves every field at its default: null strings and resid 0.
     */
    public VFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is type, resid, title, thumbnail, extension, url. The Parcel
        // constructor must read in exactly this order, or fields shift, and the int read lands on
        // string data.
        dest.writeString(this.type);
        dest.writeInt(this.resid);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeString(this.extension);
        dest.writeString(this.url);
    }

    /**
     * Mirrors writeToParcel field by field. Adding a field means adding it at the same position in
     * both methods.
     */
    protected VFile(Parcel in) {
        this.type = in.readString();
        this.resid = in.readInt();
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.extension = in.readString();
        this.url = in.readString();
    }

    /**
     * Used by Android for Intent extras, and by HomeWork's createTypedArrayList to rebuild its
     * attachment list.
     */
    public static final Creator<VFile> CREATOR = new Creator<VFile>() {
        @Override
        public VFile createFromParcel(Parcel source) {
            return new VFile(source);
        }

        @Override
        public VFile[] newArray(int size) {
            return new VFile[size];
        }
    };
}
