/*
 * Event whose three values are fixed by the constructor. The wrongs list is stored as given, not
 * copied, so changes made to it through getWrongs are seen by every holder of the event.
 */
package com.bilibili.basicbean.event;

import java.util.ArrayList;

/**
 * 批改打标完成，把答案id、错题和分数传回批改列表。
 */
public class WorkRequestBeanEvent {
    private String id;
    private ArrayList<String> wrongs;
    private String score;

    public WorkRequestBeanEvent(String id, ArrayList<String> wrongs, String score) {
        this.id = id;
        this.wrongs = wrongs;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getWrongs() {
        return wrongs;
    }

    public String getScore() {
        return score;
    }
}
