/*
 * Holds the result returned after a homework is reviewed: auditdata as a raw string and fileid as
 * a list of integer ids, both null until set.
 */
package net.sytavex.homework.bean;

import java.util.List;

/**
 * Description：作业批阅后返回的内容
 */
public class CorrectedDetail {
    private String auditdata;
    private List<Integer> fileid;

    public String getAuditdata() {
        return auditdata;
    }

    public void setAuditdata(String auditdata) {
        this.auditdata = auditdata;
    }

    public List<Integer> getFileid() {
        return fileid;
    }

    public void setFileid(List<Integer> fileid) {
        this.fileid = fileid;
    }
}
