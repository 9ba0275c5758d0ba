package net.sytavex.record.bean;

import java.util.List;

/**
 * Carries an answer id, a list of file ids and a string under auitdata. answerid defaults to 0 and
 * the other two fields to null until they are set.
 */
public class CorrectOnPictureRequestBean {

    private int answerid;
    private List<Integer> fileids;
    private String auitdata;

    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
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
