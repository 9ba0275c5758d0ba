/*
 * Event carrying one int answerid, given at construction, changeable through the setter and read
 * by subscribers.
 */
package com.bilibili.basicbean.event;

/**
 * 拍照作业批改完成。
 */

public class CorrectOnPicCompleteEvent {

    private int answerid;

    public CorrectOnPicCompleteEvent(int answerid) {
        this.answerid = answerid;
    }

    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
    }
}
