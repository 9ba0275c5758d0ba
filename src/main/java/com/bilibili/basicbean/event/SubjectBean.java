/*
 * Read-only subject id and name. With no setters, the getters return null until the fields are
 * filled from outside.
 */
package com.bilibili.basicbean.event;

/**
 * One entry of total_subject.
 */
public class SubjectBean {
    private String subid;
    private String subname;

    public String getSubid() {
        return subid;
    }

    public String getSubname() {
        return subname;
    }
}
