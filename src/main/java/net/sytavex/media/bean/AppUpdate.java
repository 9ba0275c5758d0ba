/*
 * Every field is a String, version_code and size included, so any numeric comparison needs parsing
 * by the caller; there are only getters.
 */
package net.sytavex.media.bean;

/**
 * The latest app version as get_latest returns it.
 */
public class AppUpdate {
    private String version_name;
    private String version_code;
    private String download_url;
    private String explain;
    private String size;

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getExplain() {
        return explain;
    }

    public String getSize() {
        return size;
    }
}
