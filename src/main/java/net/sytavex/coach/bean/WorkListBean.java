package net.sytavex.coach.bean;

import java.util.List;

/**
 * Read-only row of a work list: id, title, start and end times, publish flag and subject name as
 * strings, plus lists of class names and student names.
 */
public class WorkListBean {

    private String id;
    private String title;
    private List<String> class_name;
    private List<String> students_name;
    /**
     * The only field with a setter, so it can be filled in later, apart from the class_name list.
     */
    private String classname;
    private String start_time;
    private String end_time;
    private String is_publish;
    private String subject_name;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getClass_name() {
        return class_name;
    }

    public List<String> getStudents_name() {
        return students_name;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
