/*
 * Holds a grade's numeric ID and display name and makes them Parcelable. The ID travels as an int
 * and the name as a string, in that order.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GradeInfo implements Parcelable {
    /**
     * Unlike most beans here, the ID is an int, so it needs no parsing and reads 0 when it was
     * never set.
     */
    private int gradeId;
    private String gradeName;

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    /**
     * Static accessor that returns the same CREATOR field declared below.
     */
    public static Parcelable.Creator<GradeInfo> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<GradeInfo> CREATOR = new Creator<GradeInfo>() {

        @Override
        public GradeInfo createFromParcel(Parcel source) {
            return new GradeInfo(source);
        }

        @Override
        public GradeInfo[] newArray(int size) {
            return new GradeInfo[size];
        }

    };


    /**
     * Reads the int first and the string second, the same order writeToParcel uses. Reading the
     * string first would misread the parcel data.
     */
    protected GradeInfo(Parcel in) {
        this.gradeId = in.readInt();
        this.gradeName = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gradeId);
        dest.writeString(this.gradeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
