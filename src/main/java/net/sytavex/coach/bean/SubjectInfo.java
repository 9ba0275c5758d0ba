/*
 * Carries one subject name through an Android Parcel: writeToParcel writes the name and the
 * protected constructor reads it back. CREATOR is the static factory Android uses to rebuild it,
 * and newArray only allocates an empty array of the given size.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectInfo implements Parcelable {
    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public static final Creator<SubjectInfo> CREATOR = new Creator<SubjectInfo>() {

        @Override
        public SubjectInfo createFromParcel(Parcel source) {
            return new SubjectInfo(source);
        }

        @Override
        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];
        }
    };

    /**
     * If fields are added, they must be read here in the same order that writeToParcel writes
     * them.
     */
    protected SubjectInfo(Parcel in) {
        this.subjectName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectName);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that no file descriptors are among the contents.
        return 0;
    }
}
