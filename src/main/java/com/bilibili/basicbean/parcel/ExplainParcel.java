/*
 * Holds one explanation record of five String values and moves it through an Android Parcel.
 * writeToParcel writes number, question_num, hid, qtid and resource_bg in that order, and the
 * protected Parcel constructor reads them back in the same order. CREATOR lets Android build
 * single records and arrays from a parcel.
 */
package com.bilibili.basicbean.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ExplainParcel implements Parcelable {

    private String number;
    private String question_num;
    private String hid;
    private String qtid;
    private String resource_bg;

    public ExplainParcel() {
    }

    /**
     * Read order must match writeToParcel exactly; swapping two lines here swaps those two values
     * with no error, since all five are Strings.
     */
    protected ExplainParcel(Parcel in) {
        number = in.readString();
        question_num = in.readString();
        hid = in.readString();
        qtid = in.readString();
        resource_bg = in.readString();
    }

    /**
     * Android finds this static field by name when rebuilding records from a parcel.
     */
    public static final Creator<ExplainParcel> CREATOR = new Creator<ExplainParcel>() {
        @Override
        public ExplainParcel createFromParcel(Parcel in) {
            return new ExplainParcel(in);
        }

        @Override
        public ExplainParcel[] newArray(int size) {
            return new ExplainParcel[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getQtid() {
        return qtid;
    }

    public void setQtid(String qtid) {
        this.qtid = qtid;
    }

    public String getResource_bg() {
        return resource_bg;
    }

    public void setResource_bg(String resource_bg) {
        this.resource_bg = resource_bg;
    }

    /**
     * Zero: the parcel carries only strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(question_num);
        dest.writeString(hid);
        dest.writeString(qtid);
        dest.writeString(resource_bg);
    }
}
