/*
 * Holds a video tag's numeric id and its name and passes them between Android components as a
 * Parcelable. It writes the int first and then the string, and reads them back in that same order.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTagInfo implements Parcelable {
    private int videoTagId;
    private String videoTagName;

    public int getVideoTagId() {
        return videoTagId;
    }

    public void setVideoTagId(int videoTagId) {
        this.videoTagId = videoTagId;
    }

    public String getVideoTagName() {
        return videoTagName;
    }

    public void setVideoTagName(String videoTagName) {
        this.videoTagName = videoTagName;
    }

    /**
     * Returns the same static CREATOR instance that the framework reads by field name.
     */
    public static Creator<VideoTagInfo> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<VideoTagInfo> CREATOR = new Creator<VideoTagInfo>() {
        @Override
        public VideoTagInfo createFromParcel(Parcel in) {
            return new VideoTagInfo(in);
        }

        @Override
        public VideoTagInfo[] newArray(int size) {
            return new VideoTagInfo[size];
        }
    };

    /**
     * Reads the int before the string to mirror writeToParcel; changing the order on one side
     * alone corrupts both fields.
     */
    protected VideoTagInfo(Parcel in) {
        videoTagId = in.readInt();
        videoTagName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoTagId);
        dest.writeString(videoTagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
