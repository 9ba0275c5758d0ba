/*
 * Describes one question entry (number text, qtid, image location and collected flag) and makes it
 * Parcelable so HomeWorkBean can carry a list of them.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍题返回结果
 */
public class HomeWorkQuestionBean implements Parcelable {

    /**
     * questionnum : 单选  1，3，
     * qtid : 0725110055185233
     * iscollect : false
     */

    private String questionnum;//试题题号
    private String qtid;
    private String questionurl;
    private String iscollect;//是否已收藏

    /**
     * Parcel order is qtid, questionnum, questionurl, iscollect, which differs from the field
     * declaration order. writeToParcel must keep this same sequence or values land in the wrong
     * fields.
     */
    protected HomeWorkQuestionBean(Parcel in) {
        qtid = in.readString();
        questionnum = in.readString();
        questionurl = in.readString();
        iscollect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qtid);
        dest.writeString(questionnum);
        dest.writeString(questionurl);
        dest.writeString(iscollect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * HomeWorkBean passes this to createTypedArrayList when it rebuilds its questions list.
     */
    public static final Creator<HomeWorkQuestionBean> CREATOR = new Creator<HomeWorkQuestionBean>() {
        @Override
        public HomeWorkQuestionBean createFromParcel(Parcel in) {
            return new HomeWorkQuestionBean(in);
        }

        @Override
        public HomeWorkQuestionBean[] newArray(int size) {
            return new HomeWorkQuestionBean[size];
        }
    };

    public String getQuestionnum() {
        return questionnum;
    }

    public void setQuestionnum(String questionnum) {
        this.questionnum = questionnum;
    }

    public String getQtid() {
        return qtid;
    }

    public void setQtid(String qtid) {
        this.qtid = qtid;
    }

    public String getQuestionurl() {
        return questionurl;
    }

    public void setQuestionurl(String questionurl) {
        this.questionurl = questionurl;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }
}
