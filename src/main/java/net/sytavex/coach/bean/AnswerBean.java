/*
 * Holds one student answer for grading: its ID, the answer URL, a grading flag and the grading
 * data. All four are strings behind plain getters and setters, with no checks on any value.
 */
package net.sytavex.coach.bean;

/**
 * @desc 批改信息答案
 */
public class AnswerBean {
    private String sdid;//	学生答案ID
    private String url;//	学生答案url
    private String iscorrect;//	是否批改(1已批改，0未批改)
    private String auditdata;//	批改信息

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the flag as text, so callers compare strings such as "1" rather than numbers; the
     * value is null if it was never set.
     */
    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }

    public String getAuditdata() {
        return auditdata;
    }

    public void setAuditdata(String auditdata) {
        this.auditdata = auditdata;
    }
}
