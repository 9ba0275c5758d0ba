/*
 * A student's name and ids for student, campus and class, read-only; it holds the same ids as
 * StudentBean but has no class or campus names and is not Serializable.
 */
package net.sytavex.coach.bean;

public class StudentGroupBean {

    private String student_name;
    private String student_id;
    private String campus_id;
    private String class_id;

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getCampus_id() {
        return campus_id;
    }

    public String getClass_id() {
        return class_id;
    }
}
