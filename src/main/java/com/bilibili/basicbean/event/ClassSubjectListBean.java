/*
 * Holds two lists side by side: total_subject of SubjectBean and class_info of ClassBean. They are
 * filled through the two-list constructor or the setters, and the getters return the stored
 * references.
 */
package com.bilibili.basicbean.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassSubjectListBean implements Parcelable{
    private List<SubjectBean> total_subject;
    private List<ClassBean> class_info;
    /**
     * Leaves both lists null until setTotal_subject and setClass_info are called, so the getters
     * return null before then.
     */
    public  ClassSubjectListBean (){}
    /**
     * Stores both list references as given, without copying, so later changes by the caller show
     * through the getters.
     */
    public ClassSubjectListBean(List<SubjectBean> total_subject, List<ClassBean> class_info) {
        this.total_subject = total_subject;
        this.class_info = class_info;
    }

    public List<SubjectBean> getTotal_subject() {
        return total_subject;
    }

    public void setTotal_subject(List<SubjectBean> total_subject) {
        this.total_subject = total_subject;
    }

    public List<ClassBean> getClass_info() {
        return class_info;
    }

    public void setClass_info(List<ClassBean> class_info) {
        this.class_info = class_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected ClassSubjectListBean(Parcel in) {
    }

    public static final Creator<ClassSubjectListBean> CREATOR = new Creator<ClassSubjectListBean>() {
        @Override
        public ClassSubjectListBean createFromParcel(Parcel source) {
            return new ClassSubjectListBean(source);
        }

        @Override
        public ClassSubjectListBean[] newArray(int size) {
            return new ClassSubjectListBean[size];
        }
    };
}
