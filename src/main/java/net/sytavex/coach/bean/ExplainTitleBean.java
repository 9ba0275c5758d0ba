/*
 * Describes one explanation entry: its ids, a title, and a resource with its type, background and
 * time, all held as strings with getters only.
 */
package net.sytavex.coach.bean;

public class ExplainTitleBean {

    private String id;
    private String hid;
    private String title;
    /**
     * A string, so callers compare its value as text rather than as a number.
     */
    private String resource_type;
    private String resource;
    private String resource_bg;
    private String resource_time;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getResource() {
        return resource;
    }

    public String getResource_bg() {
        return resource_bg;
    }

    public String getResource_time() {
        return resource_time;
    }
}
