/*
 * Describes one stored resource: ids, title, extension and creation time, a selection flag and an
 * optional kind code. Unlike Folder, it keeps the selection state set through setChoose.
 */
package com.bilibili.basicbean.homework;

public class ResourceBean implements IMyFile{

    private String resid;
    private String schid;
    private String title;
    private String extension;
    private String createtime;
    /**
     * Default false until setChoose is called.
     */
    private boolean isChoose;

    /**
     * Zero means unset; any nonzero value replaces the default kind.
     */
    private int fileType;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getSchid() {
        return schid;
    }

    public void setSchid(String schid) {
        this.schid = schid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public int getFileType() {
        // An int field starts at 0, so a bean never given a type reports 201, the resource code;
        // after setFileType(202) it reports 202, and setFileType(0) brings back 201.
        return fileType == 0 ? MY_FILE_TYPE_RES : fileType;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
