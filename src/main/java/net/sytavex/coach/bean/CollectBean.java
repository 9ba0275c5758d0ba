/*
 * Describes one collected item by id, class name, subject, creation time and url, all kept as
 * strings with getters only.
 */
package net.sytavex.coach.bean;

public class CollectBean {

    private String qtid;
    private String classname;
    private String subject;
    /**
     * Stored as text, so any date parsing is left to the reader.
     */
    private String createtime;
    private String url;

    public String getQtid() {
        return qtid;
    }

    public String getClassname() {
        return classname;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUrl() {
        return url;
    }
}
