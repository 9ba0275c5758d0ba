/*
 * A homework template with id, title, subject and add time, all mutable through setters so it can
 * be built or edited in place.
 */
package net.sytavex.coach.bean;

public class HomeWorkTemplateBean {

    private String htid;
    private String title;
    private String subject;
    /**
     * Kept as a string, so ordering templates by time needs parsing first.
     */
    private String addtime;

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
