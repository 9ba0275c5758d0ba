/*
 * A student with ids and names for the class, the campus and the student. It is Serializable so it
 * can be written whole. Every field except campus_name has a setter, so instances can be built or
 * edited in code, while campus_name can only be read.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;

public class StudentBean implements Serializable {

    /**
     * Ids are strings here, unlike the int class_id in ClassInfoListBean, so matching across the
     * two needs a conversion.
     */
    private String class_id;
    private String class_name;
    private String campus_id;
    private String campus_name;
    private String student_id;
    private String student_name;

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getCampus_id() {
        return campus_id;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setCampus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }
}
