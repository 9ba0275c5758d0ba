/*
 * Holds one answer record (sdid, url, a correctness flag kept as text, and auditdata) and moves it
 * through an Android Parcel. writeToParcel writes the four strings in a fixed order and the
 * protected Parcel constructor reads them back in that order, with CREATOR giving Android access
 * to that constructor.
 */
package com.bilibili.basicbean.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerParcel implements Parcelable {

    private String sdid;
    private String url;
    /**
     * Kept as a String, not a boolean; it is written and read as text.
     */
    private String iscorrect;
    private String auditdata;

    public AnswerParcel() {
    }

    /**
     * Reads sdid, url, iscorrect, auditdata in the order writeToParcel writes them; a new field
     * must go into both at the same position.
     */
    protected AnswerParcel(Parcel in) {
        sdid = in.readString();
        url = in.readString();
        iscorrect = in.readString();
        auditdata = in.readString();
    }

    public static final Creator<AnswerParcel> CREATOR = new Creator<AnswerParcel>() {
        @Override
        public AnswerParcel createFromParcel(Parcel in) {
            return new AnswerParcel(in);
        }

        @Override
        public AnswerParcel[] newArray(int size) {
            return new AnswerParcel[size];
        }
    };

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }

    public String getAuditdata() {
        return auditdata;
    }

    public void setAuditdata(String auditdata) {
        this.auditdata = auditdata;
    }

    /**
     * Zero: the parcel holds only strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null strings and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sdid);
        dest.writeString(url);
        dest.writeString(iscorrect);
        dest.writeString(auditdata);
    }
}
