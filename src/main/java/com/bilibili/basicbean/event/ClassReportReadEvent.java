/*
 * Event carrying a single ttid string, set by the constructor or setter and read back unchanged.
 */
package com.bilibili.basicbean.event;

public class ClassReportReadEvent {
    private String ttid;

    public ClassReportReadEvent(String ttid) {
        this.ttid = ttid;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }
}
