/*
 * Mutable holder of a score, a list of wrong entries and three ids (id, tid, stuid), with a getter
 * and setter for each; every value but the list is a string.
 */
package net.sytavex.coach.bean;

import java.util.ArrayList;

public class WorkRequestBean {

    private String score;
    /**
     * Typed as ArrayList, not List, so setWrong takes and getWrong returns that exact type; the
     * list is stored as passed, not copied.
     */
    private ArrayList<String> wrong;
    private String id;
    private String tid;
    private String stuid;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<String> getWrong() {
        return wrong;
    }

    public void setWrong(ArrayList<String> wrong) {
        this.wrong = wrong;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }
}
