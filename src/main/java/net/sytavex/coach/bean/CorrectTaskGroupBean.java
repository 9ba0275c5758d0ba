/*
 * Describes one student group within a grading task: its ID and name, average score, head counts,
 * and three StudentNameBean lists split by state (not submitted, graded and not yet graded). It
 * implements Serializable, so serializing it also writes the three lists and their elements.
 * StudentNameBean must therefore be serializable, or writing a non-empty list throws
 * NotSerializableException. No serialVersionUID is declared, so the default one derived from the
 * class shape applies and changes with the fields.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小组实体类
 */
public class CorrectTaskGroupBean implements Serializable {
    private ArrayList<StudentNameBean> noSubStudents;//	未提交作业学生名单
    private String groupid;//	分组ID
    private String groupname;//	分组名称
    private String avgScore;//	小组平均分
    private String correctStudentsCount;//	已批改人数
    private ArrayList<StudentNameBean> correctStudents;//	已批改学生
    private ArrayList<StudentNameBean> noCorrectStudents;//	未批改学生

    public String getStudentsCount() {
        return studentsCount;
    }

    public void setStudentsCount(String studentsCount) {
        this.studentsCount = studentsCount;
    }

    /**
     * Group head count, kept as a string like the other counts. Parse it before comparing it with
     * correctStudentsCount; for example, "6" against "4" leaves 2 to grade.
     */
    private String studentsCount;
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

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getCorrectStudentsCount() {
        return correctStudentsCount;
    }

    public void setCorrectStudentsCount(String correctStudentsCount) {
        this.correctStudentsCount = correctStudentsCount;
    }

    /**
     * The list getters return the stored ArrayList itself, not a copy, so any change a caller
     * makes is seen by every holder of this bean.
     */
    public ArrayList<StudentNameBean> getCorrectStudents() {
        return correctStudents;
    }

    public void setCorrectStudents(ArrayList<StudentNameBean> correctStudents) {
        this.correctStudents = correctStudents;
    }

    public ArrayList<StudentNameBean> getNoCorrectStudents() {
        return noCorrectStudents;
    }

    public void setNoCorrectStudents(ArrayList<StudentNameBean> noCorrectStudents) {
        this.noCorrectStudents = noCorrectStudents;
    }

    public ArrayList<StudentNameBean> getNoSubStudents() {
        return noSubStudents;
    }

    public void setNoSubStudents(ArrayList<StudentNameBean> noSubStudents) {
        this.noSubStudents = noSubStudents;
    }
}
