/*
 * Holds the detail of one task: title, publish flag, subject, time range, description, totals, the
 * students and classes it targets, and its content items. It is also a multi-item entry, so the
 * type set by setItemType decides which row layout getItemType reports. classdes is the only data
 * field with a setter, so a caller can fill in a class description after the object is built.
 */
package net.sytavex.coach.bean;

import com.bilibili.basicbean.event.ClassNameBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class QMdetailBean implements MultiItemEntity {

    private String title;
    /**
     * A string flag, so compare it as text.
     */
    private String is_publish;
    private String subject_name;
    private String subject_id;
    /**
     * Start and end times are strings; comparing them as times needs parsing first.
     */
    private String start_time;
    private String end_time;
    private String description;
    private String classdes;
    private String total_score;
    private String total_time;
    /**
     * The students and class_id lists are held separately, and this class does not decide which
     * one applies to a task.
     */
    private List<StudentGroupBean> students;
    private List<ClassNameBean> class_id;
    /**
     * Each content item is itself a multi-item entry with its own type.
     */
    private List<QMdetailContentBean> content;
    private int type;

    public void setItemType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDescription() {
        return description;
    }

    public String getClassdes() {
        return classdes;
    }

    public void setClassdes(String classdes) {
        this.classdes = classdes;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getTotal_time() {
        return total_time;
    }

    public List<StudentGroupBean> getStudents() {
        return students;
    }

    public List<ClassNameBean> getClass_id() {
        return class_id;
    }

    public List<QMdetailContentBean> getContent() {
        return content;
    }
}
