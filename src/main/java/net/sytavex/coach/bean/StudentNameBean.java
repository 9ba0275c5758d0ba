/*
 * One student's row for a task: user id, name, sex, score, correction status, read flag and smid.
 * It is Serializable and every field except isread has a setter, so a caller can update score or
 * correction status in place and pass the object on.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;

public class StudentNameBean implements Serializable {

    private String userid;
    private String username;
    private String sex;
    /**
     * A string, so any sum or comparison needs parsing and a guard for null or non-numeric text.
     */
    private String score;
    private String correctstatus;
    private String isread;
    private String smid;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getScore() {
        return score;
    }

    public String getCorrectstatus() {
        return correctstatus;
    }

    public String getIsread() {
        return isread;
    }

    public String getSmid() {
        return smid;
    }

    /**
     * Changes only the status; the score is set separately through setScore.
     */
    public void setCorrectstatus(String correctstatus) {
        this.correctstatus = correctstatus;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
