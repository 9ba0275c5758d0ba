/*
 * Holds a list of class-name beans and declares a key constant for storing that list. An instance
 * is filled through the public no-argument constructor and setList.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.basicbean.event.ClassNameBean;

import java.util.List;

public class ClassNameList implements Parcelable {

    /**
     * Shared key string; any code that stores the list and later loads it must use this same
     * constant.
     */
    public static final String MMKV_CLASSNAME_LIST = "mmkv_classnamelist";

    private List<ClassNameBean> list;

    public ClassNameList() {
    }

    public List<ClassNameBean> getList() {
        return list;
    }

    public void setList(List<ClassNameBean> list) {
        this.list = list;
    }

    protected ClassNameList(Parcel in) {
    }

    /**
     * Parcelable factory the platform uses to rebuild instances and to size arrays.
     */
    public static final Creator<ClassNameList> CREATOR = new Creator<ClassNameList>() {
        @Override
        public ClassNameList createFromParcel(Parcel in) {
            return new ClassNameList(in);
        }

        @Override
        public ClassNameList[] newArray(int size) {
            return new ClassNameList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
