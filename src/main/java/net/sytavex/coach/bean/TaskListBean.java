/*
 * One task in a task list: ids, title, class, students, start and end times, publish and redo
 * flags, an uncorrected value and the subject. students_name holds the names as a list, while
 * studentsname is a single settable string, so a caller can store a display form beside the list.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class TaskListBean {

    private String id;
    private String hid;
    private String title;
    private String class_id;
    private String class_name;
    /**
     * Null if unset, so check it before joining or iterating.
     */
    private List<String> students_name;
    private String studentsname;
    private String start_time;
    private String end_time;
    private String is_publish;
    private String redo;
    /**
     * A string, so treat it as text until it is parsed.
     */
    private String uncorrected;
    private String subject_name;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public List<String> getStudents_name() {
        return students_name;
    }

    public String getStudentsname() {
        return studentsname;
    }

    /**
     * The only setter; it leaves students_name unchanged.
     */
    public void setStudentsname(String studentsname) {
        this.studentsname = studentsname;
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

    public String getRedo() {
        return redo;
    }

    public String getUncorrected() {
        return uncorrected;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
