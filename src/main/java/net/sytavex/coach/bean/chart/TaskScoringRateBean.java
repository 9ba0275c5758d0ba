/*
 * Collects the scoring figures for one htid and clsid: a per-student list, two AvgRatioBean
 * summaries, a score and time pair, and distribution counts with proportions for charting.
 * avgRatio and allClassAvgRatio share one type, but the sample fills them differently, and
 * allClassAvgRatio carries only avgScoreRatio. The lists and summaries start null and are replaced
 * whole by their setters.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class TaskScoringRateBean {

    /**
     * allStudents : [{"stuid":"7801","stuname":"0704","rightNum":"1","collectNum":"6","classRatio":"20%","isRight":"Y","isLate":"N","timeRatio":""},{"stuid":"7802","stuname":"0705","rightNum":"1","collectNum":"6","classRatio":"20%","isRight":"N","isLate":"Y","timeRatio":""},{"stuid":"7803","stuname":"0706","rightNum":"1","collectNum":"6","classRatio":"20%","isRight":"N","isLate":"Y","timeRatio":""},{"stuid":"7804","stuname":"0707","rightNum":"1","collectNum":"6","classRatio":"20%","isRight":"N","isLate":"Y","timeRatio":""},{"stuid":"7805","stuname":"0708","rightNum":"1","collectNum":"6","classRatio":"20%","isRight":"Y","isLate":"N","timeRatio":""}]
     * avgRatio : {"subCount":"0","correctCount":"0","allCount":"0","avgScore":"41","minScore":"41","maxScore":"41","avgScoreRatio":"14","minScoreRatio":"14","maxScoreRatio":"100","avgTimeRatio":"12","minTime":"2","maxTime":"4"}
     * allClassAvgRatio : {"subCount":"0","correctCount":"0","allCount":"0","avgScore":"","minScore":"","maxScore":"","avgScoreRatio":"23","minScoreRatio":"","maxScoreRatio":"","avgTimeRatio":"","minTime":"","maxTime":""}
     */

    private AvgRatioBean avgRatio;
    /**
     * Most fields are empty strings in the sample, so parse each value with a fallback instead of
     * assuming a number.
     */
    private AvgRatioBean allClassAvgRatio;
    /**
     * Sample entries carry Y or N text in isRight and isLate, and may leave timeRatio empty.
     */
    private List<AllStudentsBean> allStudents;
    private String htid;
    private String clsid;
    /**
     * score and time are single strings, kept apart from the per-student values.
     */
    private String score;
    private String time;
    /**
     * These are boxed Integer and Float lists, so elements can be null. Nothing here requires
     * distribution and proportion to have the same length, so index them separately or check their
     * sizes first.
     */
    private List<Integer> distribution;
    private List<Float> proportion;

    public List<Integer> getDistribution() {
        return distribution;
    }

    public void setDistribution(List<Integer> distribution) {
        this.distribution = distribution;
    }

    public List<Float> getProportion() {
        return proportion;
    }

    public void setProportion(List<Float> proportion) {
        this.proportion = proportion;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<AllStudentsBean> getAllStudents() {
        return allStudents;
    }

    public void setAllStudents(List<AllStudentsBean> allStudents) {
        this.allStudents = allStudents;
    }

    public AvgRatioBean getAvgRatio() {
        return avgRatio;
    }

    public void setAvgRatio(AvgRatioBean avgRatio) {
        this.avgRatio = avgRatio;
    }

    public AvgRatioBean getAllClassAvgRatio() {
        return allClassAvgRatio;
    }

    public void setAllClassAvgRatio(AvgRatioBean allClassAvgRatio) {
        this.allClassAvgRatio = allClassAvgRatio;
    }

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }
}
