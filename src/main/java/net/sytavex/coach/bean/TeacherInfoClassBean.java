/*
 * Holds a single subject string, readable only through its getter.
 */
package net.sytavex.coach.bean;

public class TeacherInfoClassBean {

    private String subject;

    public String getSubject() {
        return subject;
    }
}
