/*
 * One answer resource on a detail page, made of a resource address and a sort key. It is a
 * Parcelable whose constructor and writeToParcel handle the two strings in the same order.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 详情页答案
 */
public class DetailAnswerBean implements Parcelable {
    private String resourceUrl;//	资源地址
    /**
     * Sort is a string, so ordering by it compares text: "10" comes before "2" unless callers
     * parse it to a number first.
     */
    private String sort;//	排序

    /**
     * Reads resourceUrl and then sort, matching writeToParcel. This is the only declared
     * constructor.
     */
    protected DetailAnswerBean(Parcel in) {
        resourceUrl = in.readString();
        sort = in.readString();
    }

    public static final Creator<DetailAnswerBean> CREATOR = new Creator<DetailAnswerBean>() {
        @Override
        public DetailAnswerBean createFromParcel(Parcel in) {
            return new DetailAnswerBean(in);
        }

        @Override
        public DetailAnswerBean[] newArray(int size) {
            return new DetailAnswerBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(resourceUrl);
        parcel.writeString(sort);
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
