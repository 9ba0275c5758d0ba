/*
 * Immutable message object: the constructor sets path and duration once, and they are only read
 * back through the two getters, since there are no setters.
 */
package com.bilibili.basicbean.event;

/**
 * 插入录音结束，发送录音文件的本地路径和时长。
 */
public class AudioRecordInsertOverEvent {
    private String path;
    /**
     * 录音时长，单位毫秒
     */
    private long duration;

    public AudioRecordInsertOverEvent(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
