/*
 * Describes one student group for a task: three StudentNameBean lists (subStudents, noSubStudents,
 * collectStudents), plus groupname, groupid, studentsCount and the group and class ratios. It is
 * Serializable, and ArrayList is serializable too, so the whole object serializes only if every
 * StudentNameBean in the lists does.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentTaskGroupBean implements Serializable {

    private ArrayList<StudentNameBean> subStudents;

    private ArrayList<StudentNameBean> noSubStudents;

    private ArrayList<StudentNameBean> collectStudents;

    private String groupname;

    private String groupid;

    /**
     * A String that is not derived from the list sizes here, so it can disagree with them.
     */
    private String studentsCount;

    /**
     * Both ratios are kept as text; this class neither computes nor checks them.
     */
    private String groupScoreRatio;

    private String classScoreRatio;

    public String getStudentsCount() {
        return studentsCount;
    }

    public void setStudentsCount(String studentsCount) {
        this.studentsCount = studentsCount;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public ArrayList<StudentNameBean> getSubStudents() {
        return subStudents;
    }

    public void setSubStudents(ArrayList<StudentNameBean> subStudents) {
        this.subStudents = subStudents;
    }

    public ArrayList<StudentNameBean> getNoSubStudents() {
        return noSubStudents;
    }

    public void setNoSubStudents(ArrayList<StudentNameBean> noSubStudents) {
        this.noSubStudents = noSubStudents;
    }

    public ArrayList<StudentNameBean> getCollectStudents() {
        return collectStudents;
    }

    public void setCollectStudents(ArrayList<StudentNameBean> collectStudents) {
        this.collectStudents = collectStudents;
    }

    public String getGroupScoreRatio() {
        return groupScoreRatio;
    }

    public void setGroupScoreRatio(String groupScoreRatio) {
        this.groupScoreRatio = groupScoreRatio;
    }

    public String getClassScoreRatio() {
        return classScoreRatio;
    }

    public void setClassScoreRatio(String classScoreRatio) {
        this.classScoreRatio = classScoreRatio;
    }
}
