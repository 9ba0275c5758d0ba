/*
 * Pairs a grade name with the StudentBean entries listed under it, and exposes getters only.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class ClassFilterBean {

    private String grade_name;
    private List<StudentBean> list;

    public String getGrade_name() {
        return grade_name;
    }

    public List<StudentBean> getList() {
        return list;
    }
}
