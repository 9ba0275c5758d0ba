/*
 * Homework content handed to screens as a Parcelable. The two lists are written with
 * writeTypedList and rebuilt with the CREATORs of VImage and VFile, so both element types must be
 * Parcelable themselves. The getters return the stored lists, not copies.
 */
package com.bilibili.basicbean.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.basicbean.file.VFile;
import com.bilibili.basicbean.file.VImage;

import java.util.List;

/**
 * 作业内容：标题、描述、图片和附件（微课、资源），作业详情页以 Parcelable 接收。
 */
public class HomeWork implements Parcelable {

    private String title;
    private String description;
    private List<VImage> images;
    private List<VFile> data;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<VImage> getImages() {
        return images;
    }

    public List<VFile> getData() {
        return data;
    }

    public HomeWork() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, description, images, data. The Parcel constructor reads in the same
        // order, and swapping the two lists would rebuild them with the wrong CREATOR.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.data);
    }

    /**
     * A list written as null comes back as null from createTypedArrayList, not as an empty list,
     * so callers check before iterating.
     */
    protected HomeWork(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.images = in.createTypedArrayList(VImage.CREATOR);
        this.data = in.createTypedArrayList(VFile.CREATOR);
    }

    /**
     * Android uses this to recreate HomeWork from Intent extras or a saved state.
     */
    public static final Creator<HomeWork> CREATOR = new Creator<HomeWork>() {
        @Override
        public HomeWork createFromParcel(Parcel source) {
            return new HomeWork(source);
        }

        @Override
        public HomeWork[] newArray(int size) {
            return new HomeWork[size];
        }
    };
}
