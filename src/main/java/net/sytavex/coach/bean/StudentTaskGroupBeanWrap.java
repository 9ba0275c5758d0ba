/*
 * Holds a list of StudentTaskGroupBean entries together with one classScoreRatio string for the
 * whole set, through plain getters and setters.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class StudentTaskGroupBeanWrap {
    /**
     * Kept as text, so callers must parse it before any numeric use.
     */
    private String classScoreRatio;
    private List<StudentTaskGroupBean> groupBean;

    public List<StudentTaskGroupBean> getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(List<StudentTaskGroupBean> groupBean) {
        this.groupBean = groupBean;
    }

    public String getClassScoreRatio() {
        return classScoreRatio;
    }

    public void setClassScoreRatio(String classScoreRatio) {
        this.classScoreRatio = classScoreRatio;
    }
}
