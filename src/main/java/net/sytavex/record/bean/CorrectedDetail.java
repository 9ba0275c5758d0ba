/*
 * Holds an audit data string and a list of integer file ids, each null until set; the getters
 * return the stored references unchanged.
 */
package net.sytavex.record.bean;

import java.util.List;

public class CorrectedDetail {


    //批改信息
    private String auditdata;
    //文件id数组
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
