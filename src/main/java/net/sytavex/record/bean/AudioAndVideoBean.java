/*
 * Mutable explanation entry with string fields for the resource, its duration, media type, title,
 * number and source, plus an int type that picks the row kind. type is transient, so Java
 * serialisation skips it. It has to be set with setType and is read back through getItemType.
 */
package net.sytavex.record.bean;

/**
 * One explanation (audio or video) offered for insertion, or a header row carrying only its number.
 * type 1 is a row, 3 a header (RecyclerListAdapter's item types).
 */
public class AudioAndVideoBean {
    private String resource;
    private String resource_time;
    private String resource_type;
    private String title;
    private String number;
    private String source;
    /**
     * Defaults to 0, which is neither the row value (1) nor the header value (3), until setType is
     * called.
     */
    private transient int type;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResource_time() {
        return resource_time;
    }

    public void setResource_time(String resource_time) {
        this.resource_time = resource_time;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return type;
    }
}
