/*
 * Carries the data for the page that lists groups in a grading task. It holds class-wide counts of
 * graded, ungraded and total students, the class average, and the list of CorrectTaskGroupBean
 * groups. It is Serializable, so serializing it also writes the group list and each group's
 * student lists.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 批改的小组列表页的data
 */
public class CorrectTaskGroupList implements Serializable {
    public String getAllCorrectStudentsCount() {
        return allCorrectStudentsCount;
    }

    public void setAllCorrectStudentsCount(String allCorrectStudentsCount) {
        this.allCorrectStudentsCount = allCorrectStudentsCount;
    }

    /**
     * Stored as strings. For example, an allCorrectStudentsCount of "18" and an allStudentsCount
     * of "30" leave 12 students to grade once both are parsed.
     */
    private String allCorrectStudentsCount;//已批改人数
    private String allStudentsCount;//总人数

    public String getAllStudentsCount() {
        return allStudentsCount;
    }

    public void setAllStudentsCount(String allStudentsCount) {
        this.allStudentsCount = allStudentsCount;
    }

    public String getCorrectStudentsCount() {
        return correctStudentsCount;
    }

    public void setCorrectStudentsCount(String correctStudentsCount) {
        this.correctStudentsCount = correctStudentsCount;
    }

    public String getNoCorrectStudentsCount() {
        return noCorrectStudentsCount;
    }

    public void setNoCorrectStudentsCount(String noCorrectStudentsCount) {
        this.noCorrectStudentsCount = noCorrectStudentsCount;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    /**
     * Nothing here keeps correctStudentsCount plus noCorrectStudentsCount equal to any total; each
     * field holds whatever was last set.
     */
    private String correctStudentsCount;//	已批改
    private String noCorrectStudentsCount;//	未批改
    private String avgScore;//	班级平均分

    public String getStudentsCount() {
        return studentsCount;
    }

    public void setStudentsCount(String studentsCount) {
        this.studentsCount = studentsCount;
    }

    private String studentsCount;//	出勤人数

    public ArrayList<CorrectTaskGroupBean> getList() {
        return list;
    }

    public void setList(ArrayList<CorrectTaskGroupBean> list) {
        this.list = list;
    }

    /**
     * getList returns this stored instance, not a copy, and it stays null until setList is called.
     */
    private ArrayList<CorrectTaskGroupBean> list;//	小组列表
}
