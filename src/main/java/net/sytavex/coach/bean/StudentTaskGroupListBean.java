/*
 * One task's group view: task id, title, class name, subject, a class score ratio string and a
 * list of StudentTaskGroupBean entries, all read-only.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class StudentTaskGroupListBean {

    private String taid;
    private String title;
    private String classname;
    private String subject;
    /**
     * Held as text, so the ratio must be parsed before any arithmetic.
     */
    private String classScoreRatio;
    private List<StudentTaskGroupBean> list;

    public String getTaid() {
        return taid;
    }

    public String getTitle() {
        return title;
    }

    public String getClassname() {
        return classname;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassScoreRatio() {
        return classScoreRatio;
    }

    public List<StudentTaskGroupBean> getList() {
        return list;
    }
}
