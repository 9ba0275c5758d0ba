/*
 * Read-only lesson entry holding resource id, title, creation time and extension; it reports the
 * lesson item type and the video file type, so code working with a MyFile can tell it from
 * ResFile.
 */
package net.sytavex.mine.bean;

/**
 * A lesson video of the teacher.
 */
public class LessonFile extends MyFile {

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
        return TYPE_LESSON;
    }

    @Override
    public int getFileType() {
        return MY_FILE_TYPE_VIDEO;
    }
}
