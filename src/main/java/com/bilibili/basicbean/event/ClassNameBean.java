/*
 * Class entry that moves between screens as a Parcelable and fills a multi-type list through
 * getItemType. equals and hashCode use only the three string fields, so the bean works as a
 * selection key in sets and maps. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.bilibili.basicbean.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

/**
 * 班级。type is the row type of the class group list (1 grade header, 2 class); it is not part of
 * equals, so a class stays the same selection whatever row type it is shown with.
 */
public class ClassNameBean implements Parcelable, MultiItemEntity {
    private String class_id;
    private String classname;
    private String campus_id;
    /**
     * Row type returned by getItemType. It stays 0 until setType is called, and it is written to
     * the Parcel.
     */
    private int type;

    public ClassNameBean() {
    }

    /**
     * The status filter builds its rows with the status code as campus_id.
     */
    public ClassNameBean(String campus_id, String classname, String class_id) {
        // The argument order is campus_id, classname, class_id, the reverse of the field order, so
        // callers pass the id last.
        this.campus_id = campus_id;
        this.classname = classname;
        this.class_id = class_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getCampus_id() {
        return campus_id;
    }

    public void setCampus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassNameBean)) return false;
        ClassNameBean that = (ClassNameBean) o;
        // Null-tolerant comparison, so two beans whose three fields are all null count as equal.
        return Objects.equals(class_id, that.class_id)
                && Objects.equals(classname, that.classname)
                && Objects.equals(campus_id, that.campus_id);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal beans always get equal
        // hashes.
        return Objects.hash(class_id, classname, campus_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is class_id, classname, campus_id, type. Changing this order without
        // changing the Parcel constructor shifts every field on read.
        dest.writeString(this.class_id);
        dest.writeString(this.classname);
        dest.writeString(this.campus_id);
        dest.writeInt(this.type);
    }

    protected ClassNameBean(Parcel in) {
        this.class_id = in.readString();
        this.classname = in.readString();
        this.campus_id = in.readString();
        this.type = in.readInt();
    }

    /**
     * Lets Android rebuild single beans and arrays of them from a Parcel, for example from Intent
     * extras.
     */
    public static final Creator<ClassNameBean> CREATOR = new Creator<ClassNameBean>() {
        @Override
        public ClassNameBean createFromParcel(Parcel source) {
            return new ClassNameBean(source);
        }

        @Override
        public ClassNameBean[] newArray(int size) {
            return new ClassNameBean[size];
        }
    };
}
