/*
 * Stores one task record of sixteen string fields and lets it pass between Android components as a
 * Parcelable. writeToParcel writes every field in a fixed sequence, and the Parcel constructor,
 * called through CREATOR, reads them back in that same sequence. The sequence, not the field
 * names, decides which value lands in which field. The remaining methods are plain accessors, and
 * every field may be null.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskBean implements Parcelable {

    /**
     * Rebuilds instances by delegating to the protected Parcel constructor; newArray only sizes an
     * array and leaves each slot null.
     */
    public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {

        @Override
        public TaskBean createFromParcel(Parcel source) {
            return new TaskBean(source);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };


    /**
     * htid : 15972
     * taid : 261372
     * clsid :12768
     * subject : 数学
     * addtime : 2016-11-15 20:07:20
     * publishtime : 2016-11-15 20:05:07
     * ispublish :N
     * title : 一二单元测试
     * classname : 六年级3班
     * count : 14
     * subCount : 1
     * correctCount : 7
     * hasRedo:
     * grade:
     * avgScoreRatio:
     * avgTimeRatio:
     */

    private String htid;
    private String taid;
    private String clsid;
    private String subject;
    private String addtime;
    private String publishtime;
    /**
     * A flag kept as a string, such as N in the sample, so compare it as text rather than as a
     * boolean.
     */
    private String ispublish;
    private String title;
    private String classname;
    private String subCount;
    private String count;
    private String correctCount;
    private String hasRedo;
    /**
     * Declared after hasRedo but parcelled right after classname; the parcel order is set in
     * writeToParcel and the constructor, not by this declaration order.
     */
    private String grade;//年级
    private String avgScoreRatio;
    private String avgTimeRatio;

    /**
     * Reads the sixteen strings in the exact order writeToParcel wrote them, with grade tenth,
     * after classname. Moving one line here without the same change in writeToParcel shifts every
     * later value into the wrong field, for example grade would receive the text of subCount.
     */
    protected TaskBean(Parcel in) {
        this.htid = in.readString();
        this.taid = in.readString();
        this.clsid = in.readString();
        this.subject = in.readString();
        this.addtime = in.readString();
        this.publishtime = in.readString();
        this.ispublish = in.readString();
        this.title = in.readString();
        this.classname = in.readString();
        this.grade = in.readString();
        this.subCount = in.readString();
        this.count = in.readString();
        this.correctCount = in.readString();
        this.hasRedo = in.readString();
        this.avgScoreRatio = in.readString();
        this.avgTimeRatio = in.readString();

    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written at the same position in which the constructor reads it. A null
     * field is written as a null string and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(htid);
        dest.writeString(taid);
        dest.writeString(clsid);
        dest.writeString(subject);
        dest.writeString(addtime);
        dest.writeString(publishtime);
        dest.writeString(ispublish);
        dest.writeString(title);
        dest.writeString(classname);
        dest.writeString(grade);
        dest.writeString(subCount);
        dest.writeString(count);
        dest.writeString(correctCount);
        dest.writeString(hasRedo);
        dest.writeString(avgScoreRatio);
        dest.writeString(avgTimeRatio);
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

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    /**
     * subCount, count and correctCount are numbers kept as text, such as count 14 in the sample,
     * so any arithmetic must parse them first.
     */
    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public String getHasRedo() {
        return hasRedo;
    }

    public void setHasRedo(String hasRedo) {
        this.hasRedo = hasRedo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getIspublish() {
        return ispublish;
    }

    public void setIspublish(String ispublish) {
        this.ispublish = ispublish;
    }

    /**
     * avgScoreRatio and avgTimeRatio have no sample value and may be empty or null, so parse them
     * with a fallback.
     */
    public String getAvgScoreRatio() {
        return avgScoreRatio;
    }

    public void setAvgScoreRatio(String avgScoreRatio) {
        this.avgScoreRatio = avgScoreRatio;
    }

    public String getAvgTimeRatio() {
        return avgTimeRatio;
    }

    public void setAvgTimeRatio(String avgTimeRatio) {
        this.avgTimeRatio = avgTimeRatio;
    }

    public String getTaid() {
        return taid;
    }

    public void setTaid(String taid) {
        this.taid = taid;
    }
}
