/*
 * A subject id and name, both settable; the int id defaults to 0, so an id of 0 cannot be told
 * apart from an unset one.
 */
package net.sytavex.coach.bean;

public class SubjectBean {

    private int subject_id;
    private String subject_name;

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
