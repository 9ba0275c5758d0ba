/*
 * Carries one homework record (htid, userid, clsid, subject, title, addtime and its question list)
 * and flattens it into an Android Parcel so it can pass between components. The Parcel constructor
 * and writeToParcel must handle the fields in one shared order. The nested questions are parceled
 * through HomeWorkQuestionBean's own CREATOR and field order.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeWorkBean implements Parcelable {

    /**
     * htid : 0715030876836813
     * userid : 0611774919876136
     * clsid : 0612043084917038
     * subject : 99
     * title : 月考试卷 zz-1
     * addtime : 1532597925000
     */

    private String htid;
    private String userid;
    private String clsid;
    private String subject;
    private String title;
    private String addtime;
    /**
     * Rebuilt from the parcel with HomeWorkQuestionBean.CREATOR, so each element is read in that
     * class's own parcel order.
     */
    private ArrayList<HomeWorkQuestionBean> questions;


    /**
     * Reads fields in exactly the order writeToParcel writes them: htid, userid, clsid, subject,
     * title, addtime, then questions. Adding or moving a field in one method but not the other
     * shifts every later read. This is the only constructor, so instances come through CREATOR or
     * code that already holds a Parcel.
     */
    protected HomeWorkBean(Parcel in) {
        htid = in.readString();
        userid = in.readString();
        clsid = in.readString();
        subject = in.readString();
        title = in.readString();
        addtime = in.readString();
        questions = in.createTypedArrayList(HomeWorkQuestionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(htid);
        dest.writeString(userid);
        dest.writeString(clsid);
        dest.writeString(subject);
        dest.writeString(title);
        dest.writeString(addtime);
        // writeTypedList writes the size and then each element, and writes -1 for a null list. On
        // reading, createTypedArrayList turns that -1 back into null rather than an empty list.
        dest.writeTypedList(questions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unmarshals the class through this public static field named CREATOR; newArray serves
     * typed array creation.
     */
    public static final Creator<HomeWorkBean> CREATOR = new Creator<HomeWorkBean>() {
        @Override
        public HomeWorkBean createFromParcel(Parcel in) {
            return new HomeWorkBean(in);
        }

        @Override
        public HomeWorkBean[] newArray(int size) {
            return new HomeWorkBean[size];
        }
    };

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public ArrayList<HomeWorkQuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<HomeWorkQuestionBean> questions) {
        this.questions = questions;
    }
}
