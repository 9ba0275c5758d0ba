/*
 * Describes one homework-grading task for a class: question and class IDs, subject, title, submit
 * time, grading status and several head counts, all stored as strings. It is a Parcelable, so it
 * can travel in an Intent or Bundle. The parcel constructor and writeToParcel walk the same twelve
 * fields in the same order, and CREATOR connects the two. Every count must be parsed before any
 * arithmetic.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作业批改任务--批改
 */
public class CorrectTaskBean implements Parcelable {
    private String htid;//	试题id
    private String clsid;//	班级ID
    private String subject;//	主题
    private String addtime;//	收到提交时间
    private String correctstatus;//	全部批改完成标识（0表示还有未批改人员）

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Task title. In the parcel it comes after correctstatus and before classname, so moving it in
     * one parcel method but not the other shifts every later field.
     */
    private String title;

    private String classname;//	班级名称
    private String grade;//	班级年级
    /**
     * Counts are strings. For example, a correctCount of "12" and a count of "30" parse to 12 of
     * 30 graded. A null or non-numeric value makes Integer.parseInt throw.
     */
    private String correctCount;//已批改人数
    private String count;//	批改作题总人数

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public String getClassCount() {
        return classCount;
    }

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    /**
     * Also strings. With a subCount of "28" and a classCount of "30", two students of the class
     * have not submitted.
     */
    private String subCount;//已提交题目人数
    private String classCount;//该班级总人数

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCorrectstatus() {
        return correctstatus;
    }

    public void setCorrectstatus(String correctstatus) {
        this.correctstatus = correctstatus;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Reads the twelve strings in the order writeToParcel writes them: htid, clsid, subject,
     * addtime, correctstatus, title, classname, grade, correctCount, count, subCount, classCount.
     * A new field must be added at the same position in both methods.
     */
    protected CorrectTaskBean(Parcel in) {
        htid = in.readString();
        clsid = in.readString();
        subject = in.readString();
        addtime = in.readString();
        correctstatus = in.readString();
        title = in.readString();
        classname = in.readString();
        grade = in.readString();
        correctCount = in.readString();
        count = in.readString();
        subCount = in.readString();
        classCount = in.readString();
    }

    /**
     * Lets the platform rebuild instances from a parcel and allocate typed arrays.
     */
    public static final Creator<CorrectTaskBean> CREATOR = new Creator<CorrectTaskBean>() {
        @Override
        public CorrectTaskBean createFromParcel(Parcel in) {
            return new CorrectTaskBean(in);
        }

        @Override
        public CorrectTaskBean[] newArray(int size) {
            return new CorrectTaskBean[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the parcel constructor. A field written in a different slot is read
     * back into its neighbour without any error.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(htid);
        parcel.writeString(clsid);
        parcel.writeString(subject);
        parcel.writeString(addtime);
        parcel.writeString(correctstatus);
        parcel.writeString(title);
        parcel.writeString(classname);
        parcel.writeString(grade);
        parcel.writeString(correctCount);
        parcel.writeString(count);
        parcel.writeString(subCount);
        parcel.writeString(classCount);
    }
}
