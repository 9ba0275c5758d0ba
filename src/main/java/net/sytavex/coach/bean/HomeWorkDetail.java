/*
 * Plain holder for one answer entry: answer page count, answer image, correction data, the
 * corrected and collected flags, and its sdid. Every value is kept as a String.
 */
package net.sytavex.coach.bean;

public class HomeWorkDetail {
    /**
     * The count is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String answernum;//答题张数
    private String answerurl;//答题图片
    private String auditdata;//批改数据
    /**
     * The flag is a String rather than a boolean, so an unset value is null, not false.
     */
    private String iscorrect;//是否已批改
    private String iscollect;//是否已收藏
    private String sdid;//批改id
    public String getAnswernum() {
        return answernum;
    }

    public void setAnswernum(String answernum) {
        this.answernum = answernum;
    }

    public String getAnswerurl() {
        return answerurl;
    }

    public void setAnswerurl(String answerurl) {
        this.answerurl = answerurl;
    }

    public String getAuditdata() {
        return auditdata;
    }

    public void setAuditdata(String auditdata) {
        this.auditdata = auditdata;
    }

    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getSdid() {
        return sdid;
    }

    public void setSdid(String sdid) {
        this.sdid = sdid;
    }
}
