/*
 * Parcelable holder of one volume name, so it can travel between Android components inside a
 * Parcel.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VolumeInfo implements Parcelable {
    private String volumeName;

    public String getVolumeName() {
        return volumeName;
    }

    public static final Creator<VolumeInfo> CREATOR = new Creator<VolumeInfo>() {

        @Override
        public VolumeInfo createFromParcel(Parcel source) {
            return new VolumeInfo(source);
        }

        @Override
        public VolumeInfo[] newArray(int size) {
            return new VolumeInfo[size];
        }
    };

    /**
     * Reads exactly one string, matching writeToParcel; a new field must be written and read in
     * the same order in both.
     */
    protected VolumeInfo(Parcel in) {
        this.volumeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.volumeName);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the contents.
        return 0;
    }
}
