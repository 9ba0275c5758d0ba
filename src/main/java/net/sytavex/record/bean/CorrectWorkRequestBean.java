package net.sytavex.record.bean;

import java.util.List;

/**
 * Carries an sdid, a list of file ids and a string under auitdata. sdid defaults to 0 and the
 * other fields to null until they are set.
 */
public class CorrectWorkRequestBean {

    private int sdid;
    private List<Integer> fileids;
    private String auitdata;

    public int getSdid() {
        return sdid;
    }

    public void setSdid(int sdid) {
        this.sdid = sdid;
    }

    public List<Integer> getFileids() {
        return fileids;
    }

    public void setFileids(List<Integer> fileids) {
        this.fileids = fileids;
    }

    public String getAuitdata() {
        return auitdata;
    }

    public void setAuitdata(String auitdata) {
        this.auitdata = auitdata;
    }
}
