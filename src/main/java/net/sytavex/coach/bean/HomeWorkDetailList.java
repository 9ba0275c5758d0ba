/*
 * Groups the answer entries of one homework result with its score, wrong question numbers, count
 * and times. It exposes them through plain accessors with no logic of its own.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class HomeWorkDetailList {

    /**
     * score is text while totalScore is a primitive int, so an unset totalScore reads as 0 whereas
     * score stays null.
     */
    private String score;

    private List<HomeWorkDetail> list;

    private List<Integer> wrongquestions;

    /**
     * Boxed Integer, so it can be null when unset; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer countNum;

    private String time;

    private String createtime;

    private int totalScore;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<HomeWorkDetail> getList() {
        return list;
    }

    public void setList(List<HomeWorkDetail> list) {
        this.list = list;
    }

    public List<Integer> getWrongquestions() {
        return wrongquestions;
    }

    public void setWrongquestions(List<Integer> wrongquestions) {
        this.wrongquestions = wrongquestions;
    }

    public Integer getCountNum() {
        return countNum;
    }

    public void setCountNum(Integer countNum) {
        this.countNum = countNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
