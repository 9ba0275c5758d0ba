/*
 * A knowledge point's id and name that parcels itself, so HomeworkVideoLibraryBean can carry a
 * list of them.
 */
package net.sytavex.coach.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowledgeInfo implements Parcelable {

    /**
     * knowledgeId : 10436
     * knowledgeName : 一元一次方程的概念及解
     */

    private int knowledgeId;
    private String knowledgeName;

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    /**
     * Static accessor that returns the same CREATOR field; it adds nothing beyond reading CREATOR
     * directly.
     */
    public static Creator<KnowledgeInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads the int id first and then the name, matching writeToParcel. The id uses readInt, so it
     * must be written with writeInt and not as a string.
     */
    protected KnowledgeInfo(Parcel in) {
        knowledgeId = in.readInt();
        knowledgeName = in.readString();
    }

    /**
     * HomeworkVideoLibraryBean's createTypedArrayList uses this to rebuild each list element.
     */
    public static final Creator<KnowledgeInfo> CREATOR = new Creator<KnowledgeInfo>() {
        @Override
        public KnowledgeInfo createFromParcel(Parcel in) {
            return new KnowledgeInfo(in);
        }

        @Override
        public KnowledgeInfo[] newArray(int size) {
            return new KnowledgeInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(knowledgeId);
        dest.writeString(knowledgeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
