/*
 * Wraps a list of ClassNameBean so it can be posted as an event or passed through a Parcel.
 * writeToParcel and the Parcel constructor work as a matched pair. The list reference is kept as
 * given, not copied, so later changes to the caller's list show through the getter.
 */
package com.bilibili.basicbean.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClassNameListEvent implements Parcelable {
    private ArrayList<ClassNameBean> classNameBeans;

    public ClassNameListEvent(ArrayList<ClassNameBean> classNameBeans) {
        this.classNameBeans = classNameBeans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole list as one typed list, so the Parcel constructor must read it back in
        // a single step using ClassNameBean.CREATOR.
        dest.writeTypedList(this.classNameBeans);
    }

    protected ClassNameListEvent(Parcel in) {
        this.classNameBeans = in.createTypedArrayList(ClassNameBean.CREATOR);
    }

    public static final Creator<ClassNameListEvent> CREATOR = new Creator<ClassNameListEvent>() {
        @Override
        public ClassNameListEvent createFromParcel(Parcel source) {
            return new ClassNameListEvent(source);
        }

        @Override
        public ClassNameListEvent[] newArray(int size) {
            return new ClassNameListEvent[size];
        }
    };

    public ArrayList<ClassNameBean> getClassNameBeans() {
        return classNameBeans;
    }

    public void setClassNameBeans(ArrayList<ClassNameBean> classNameBeans) {
        this.classNameBeans = classNameBeans;
    }
}
