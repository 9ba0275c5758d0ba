/*
 * Holds one int ttid, set in the constructor and readable or replaceable through the getter and
 * setter.
 */
package com.bilibili.basicbean.event;

/**
 * 录入分数完成之后，发送事件。用于通知其他界面刷新分数
 */

public class InputScoreEvent {
    private int ttid;

    public InputScoreEvent(int ttid) {
        this.ttid = ttid;
    }

    public int getTtid() {
        return ttid;
    }

    public void setTtid(int ttid) {
        this.ttid = ttid;
    }
}
