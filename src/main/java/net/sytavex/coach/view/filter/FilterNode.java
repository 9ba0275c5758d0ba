/*
 * Holds one entry of the filter tree: its ID, display text, campus and class IDs, a selected flag,
 * the group that holds it and a free tag. The Parcelable form writes the seven plain fields and
 * reads them back in the same order, leaving parent and tag behind. Equality rests on class and ID
 * alone, so FilterGroup's contains checks and history lists match nodes by ID rather than by
 * object.
 */
package net.sytavex.coach.view.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A leaf of the filter tree. Nodes are equal by class and ID, so a node handed back through an
 * Intent still matches its twin in a rebuilt tree.
 */
public class FilterNode implements Parcelable {

    private String ID;
    private String DisplayName;
    private String SubInfo;
    private String CampusId;
    private String ClassId;
    private String data;
    private boolean selected;
    /**
     * Set by FilterGroup.addNode; stays null for a node never added, such as one read from a
     * Parcel.
     */
    private FilterGroup parent;
    /**
     * FilterTreeView reads a TreeViewConfig from a group's tag to style that group's column.
     */
    private Object tag;

    public FilterNode() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    /** A second line under the name, e.g. "class-campus". */
    public String getSubInfo() {
        return SubInfo;
    }

    public void setSubInfo(String subInfo) {
        SubInfo = subInfo;
    }

    public String getCampusId() {
        return CampusId;
    }

    public void setCampusId(String campusId) {
        CampusId = campusId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void requestSelect(boolean select) {
        selected = select;
    }

    public boolean isLeaf() {
        return true;
    }

    public FilterGroup getParent() {
        return parent;
    }

    void setParent(FilterGroup parent) {
        this.parent = parent;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf makes two null IDs equal, and the class test keeps an AllFilterNode from
        // equalling a plain FilterNode with the same ID.
        return o != null && o.getClass() == getClass() && String.valueOf(ID).equals(String.valueOf(((FilterNode) o).ID));
    }

    @Override
    public int hashCode() {
        // Uses ID alone, which agrees with equals because equal nodes always share an ID.
        return String.valueOf(ID).hashCode();
    }

    /**
     * Reads in the exact order writeToParcel writes: six strings, then the flag byte.
     */
    protected FilterNode(Parcel in) {
        ID = in.readString();
        DisplayName = in.readString();
        SubInfo = in.readString();
        CampusId = in.readString();
        ClassId = in.readString();
        data = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(DisplayName);
        dest.writeString(SubInfo);
        dest.writeString(CampusId);
        dest.writeString(ClassId);
        dest.writeString(data);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilterNode> CREATOR = new Creator<FilterNode>() {
        @Override
        public FilterNode createFromParcel(Parcel in) {
            return new FilterNode(in);
        }

        @Override
        public FilterNode[] newArray(int size) {
            return new FilterNode[size];
        }
    };
}
