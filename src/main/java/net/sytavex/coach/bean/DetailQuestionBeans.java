/*
 * Wraps a list of DetailQuestionListBean for a detail page and makes it Parcelable. The list is
 * written with writeTypedList and read back with createTypedArrayList, and each element is handled
 * by DetailQuestionListBean's own parcel methods and CREATOR.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desc 详情页问题包装类
 */
public class DetailQuestionBeans implements Parcelable {
    private List<DetailQuestionListBean> list;

    protected DetailQuestionBeans(Parcel in) {
        // If a null list was written, createTypedArrayList returns null, so getList can return
        // null after unparceling.
        list = in.createTypedArrayList(DetailQuestionListBean.CREATOR);
    }

    public static final Creator<DetailQuestionBeans> CREATOR = new Creator<DetailQuestionBeans>() {
        @Override
        public DetailQuestionBeans createFromParcel(Parcel in) {
            return new DetailQuestionBeans(in);
        }

        @Override
        public DetailQuestionBeans[] newArray(int size) {
            return new DetailQuestionBeans[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(list);
    }

    public List<DetailQuestionListBean> getList() {
        return list;
    }

    public void setList(List<DetailQuestionListBean> list) {
        this.list = list;
    }

    /**
     * Static accessor for the same CREATOR field.
     */
    public static Creator<DetailQuestionBeans> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
