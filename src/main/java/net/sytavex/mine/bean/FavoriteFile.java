/*
 * Read-only record of a favourite item's resource id, title, creation time and file extension; the
 * class declares no setter or constructor that sets them.
 */
package net.sytavex.mine.bean;

/**
 * A favourite lesson or resource.
 */
public class FavoriteFile {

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
}
