/*
 * Describes one homework entry as a set of mostly String fields and can travel through an Android
 * Parcel. writeToParcel writes nineteen values in one fixed sequence, and the protected Parcel
 * constructor reads them back in that same sequence. CREATOR hands Android that constructor for
 * single entries and an array factory for arrays. Any added, removed or reordered field must be
 * changed in both places, or every later value is read into the wrong field.
 */
package com.bilibili.basicbean.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeWorkList implements Parcelable {

    /**
     * Fields are declared in a different order from the parcel sequence; only the order in
     * writeToParcel and the Parcel constructor matters.
     */
    private String auditnum;
    private String score;
    private String endtime;
    private String starttime;
    private String title;
    private String subject;
    private String hwid;
    private String hwtype;
    private String auditstatus;
    /**
     * One of only two int fields; the rest, even counts such as appointnum and auditnum, are
     * Strings.
     */
    private int type;
    private String expireflag;
    private String clsid;
    private String commitflag;
    /**
     * Int here, while appointnum is a String, so the two counts are written and read with
     * different Parcel calls.
     */
    private int commitnum;
    private String publishflag;
    private String readflag;
    private String taskid;
    private String appointnum;
    private String classname;

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getHwtype() {
        return hwtype;
    }

    public void setHwtype(String hwtype) {
        this.hwtype = hwtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAppointnum() {
        return appointnum;
    }

    public void setAppointnum(String appointnum) {
        this.appointnum = appointnum;
    }

    public int getCommitnum() {
        return commitnum;
    }

    public void setCommitnum(int commitnum) {
        this.commitnum = commitnum;
    }

    public String getAuditnum() {
        return auditnum;
    }

    public void setAuditnum(String auditnum) {
        this.auditnum = auditnum;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public String getExpireflag() {
        return expireflag;
    }

    public void setExpireflag(String expireflag) {
        this.expireflag = expireflag;
    }

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPublishflag() {
        return publishflag;
    }

    public void setPublishflag(String publishflag) {
        this.publishflag = publishflag;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommitflag() {
        return commitflag;
    }

    public void setCommitflag(String commitflag) {
        this.commitflag = commitflag;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Leaves every String field null and both int fields zero until setters fill them.
     */
    public HomeWorkList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset String fields are written as null and read
        // back as null.
        dest.writeString(this.hwid);
        dest.writeString(this.hwtype);
        dest.writeString(this.title);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.appointnum);
        // Seventh value, written with writeInt; the constructor must read it with readInt in the
        // same position.
        dest.writeInt(this.commitnum);
        dest.writeString(this.auditnum);
        dest.writeString(this.auditstatus);
        dest.writeString(this.expireflag);
        dest.writeString(this.clsid);
        dest.writeString(this.classname);
        dest.writeString(this.publishflag);
        // Fourteenth value, the second int.
        dest.writeInt(this.type);
        dest.writeString(this.taskid);
        dest.writeString(this.score);
        dest.writeString(this.commitflag);
        dest.writeString(this.readflag);
        dest.writeString(this.subject);
    }

    /**
     * Must mirror writeToParcel call for call: same count, same order, same type per slot.
     */
    protected HomeWorkList(Parcel in) {
        this.hwid = in.readString();
        this.hwtype = in.readString();
        this.title = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.appointnum = in.readString();
        // Pairs with writeInt(commitnum).
        this.commitnum = in.readInt();
        this.auditnum = in.readString();
        this.auditstatus = in.readString();
        this.expireflag = in.readString();
        this.clsid = in.readString();
        this.classname = in.readString();
        this.publishflag = in.readString();
        // Pairs with writeInt(type).
        this.type = in.readInt();
        this.taskid = in.readString();
        this.score = in.readString();
        this.commitflag = in.readString();
        this.readflag = in.readString();
        this.subject = in.readString();
    }

    /**
     * Zero: the parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild entries written by writeToParcel.
     */
    public static final Creator<HomeWorkList> CREATOR = new Creator<HomeWorkList>() {
        @Override
        public HomeWorkList createFromParcel(Parcel source) {
            return new HomeWorkList(source);
        }

        @Override
        public HomeWorkList[] newArray(int size) {
            return new HomeWorkList[size];
        }
    };
}
