/*
 * Holds one folder record (id, creation time text, name, item count) plus a list of child Folder
 * objects, so folders nest into a tree. Through IMyFile it reports the folder kind code, so it can
 * share a list with other IMyFile entries such as ResourceBean. A Parcel constructor and CREATOR
 * rebuild a folder from four values read in a fixed order.
 */
package com.bilibili.basicbean.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Folder implements IMyFile {

    /**
     * Sub-folders of this folder; not restored by the Parcel constructor, so it stays null there.
     */
    private List<Folder> children;
    private int folderid;
    private String addtime;
    private String foldername;
    private int itemnum;

    public List<Folder> getChildren() {
        return children;
    }

    public void setChildren(List<Folder> children) {
        this.children = children;
    }

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public int getItemnum() {
        return itemnum;
    }

    public void setItemnum(int itemnum) {
        this.itemnum = itemnum;
    }


    /**
     * Always the folder code, 200, whatever the fields hold.
     */
    @Override
    public int getFileType() {
        return MY_FILE_TYPE_FOLDER;
    }

    /**
     * Selection is not stored: this returns false even after setChoose(true), since setChoose
     * ignores its argument.
     */
    public boolean isChoose() {
        return false;
    }

    public void setChoose(boolean choose) {

    }

    /**
     * Same value as getFolderid.
     */
    public int getId() {
        return folderid;
    }

    public Folder() {
    }

    /**
     * Reads folderid, addtime, foldername and itemnum in that order, so whatever fills the parcel
     * must write them in the same order and types.
     */
    protected Folder(Parcel in) {
        this.folderid = in.readInt();
        this.addtime = in.readString();
        this.foldername = in.readString();
        this.itemnum = in.readInt();
    }

    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
