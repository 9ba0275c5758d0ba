/*
 * General media item that implements IMedia over an itemtype code, a url and size fields, and also
 * carries a sourceid, resid and title. The IMedia type accessors read and write itemtype, so
 * setType and setItemtype change the same value. It keeps no local uri: getUri returns null and
 * setUri ignores its argument. The cover address is the url itself. writeToParcel and the Parcel
 * constructor move all nine fields in one shared order.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.os.Parcelable;

public class VMedia implements Parcelable, IMedia{

    private String itemtype;
    private int sourceid;
    private String url;
    private int length;
    private int fileid;
    private int width;
    private int height;
    private String title;
    private int resid;

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public String getCoverUrl() {
        // Uses the same field as getUrl, so the cover is the media address itself, not a separate
        // thumbnail.
        return url;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getFileid() {
        return fileid;
    }

    @Override
    public int getResid() {
        return resid;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public void setUri(String uri) {

    }

    @Override
    public void setResid(int resid) {
        this.resid = resid;
    }

    @Override
    public void setType(String type) {
        // Stores into itemtype; there is no separate type field, so getType and getItemtype agree.
        this.itemtype = type;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getType() {
        // Returns null on a new instance, since itemtype has no default.
        return itemtype;
    }

    @Override
    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists only itemtype, sourceid, url, length and fileid; width, height, resid and title
        // are left out of the text.
        return "VMedia{" +
                "itemtype='" + itemtype + '\'' +
                ", sourceid=" + sourceid +
                ", url='" + url + '\'' +
                ", length=" + length +
                ", fileid=" + fileid +
                '}';
    }

    public VMedia() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemtype);
        dest.writeInt(this.sourceid);
        dest.writeString(this.url);
        dest.writeInt(this.length);
        dest.writeInt(this.fileid);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // resid is written before title, and the Parcel constructor reads them in that same order.
        // Keep the two lists aligned when adding fields.
        dest.writeInt(this.resid);
        dest.writeString(this.title);
    }

    protected VMedia(Parcel in) {
        this.itemtype = in.readString();
        this.sourceid = in.readInt();
        this.url = in.readString();
        this.length = in.readInt();
        this.fileid = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.resid = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<VMedia> CREATOR = new Creator<VMedia>() {
        @Override
        public VMedia createFromParcel(Parcel source) {
            return new VMedia(source);
        }

        @Override
        public VMedia[] newArray(int size) {
            return new VMedia[size];
        }
    };
}
