/*
 * Read-only holder of a grade id and name. With no setters, both getters return null until the
 * fields are filled from outside.
 */
package com.bilibili.basicbean.event;

/**
 * One entry of class_info.
 */
public class ClassBean {
    private String grades_id;
    private String grades_name;

    public String getGrades_id() {
        return grades_id;
    }

    public String getGrades_name() {
        return grades_name;
    }
}
