/*
 * Parcelable pair of a resource URL and a sort value for one question entry.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionListBean implements Parcelable {

    /**
     * sort : 3
     */

    private String resource_url;
    /**
     * Kept as a String, so ordering by it compares text: "10" sorts before "3" unless it is parsed
     * to a number first.
     */
    private String sort;

    /**
     * Reads resource_url then sort, the order writeToParcel writes them; changing only one side
     * would swap the two values.
     */
    protected QuestionListBean(Parcel in) {
        resource_url = in.readString();
        sort = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource_url);
        dest.writeString(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
        @Override
        public QuestionListBean createFromParcel(Parcel in) {
            return new QuestionListBean(in);
        }

        @Override
        public QuestionListBean[] newArray(int size) {
            return new QuestionListBean[size];
        }
    };

    public String getResourceUrl() {
        return resource_url;
    }

    public void setResourceUrl(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
