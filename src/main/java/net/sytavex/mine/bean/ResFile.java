/*
 * Read-only resource entry with the same four fields as LessonFile; it reports the resource item
 * type and resource file type, so code working with a MyFile can tell the two apart.
 */
package net.sytavex.mine.bean;

/**
 * A resource file of the teacher.
 */
public class ResFile extends MyFile {

    private int resid;

    private String title;

    private String createtime;

    private String extension;

    public int getResid() {
        return resid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public int getItemType() {
        return TYPE_RES;
    }

    @Override
    public int getFileType() {
        return MY_FILE_TYPE_RES;
    }
}
