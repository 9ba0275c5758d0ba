/*
 * Read-only record of one student's result: name, sex, user, group and smid ids, score and score
 * ratio, time and create time, and correct status, all kept as strings with getters only.
 */
package net.sytavex.coach.bean.chart;

public class AllStudentsBean {

    private String username;
    /**
     * A string, so any ratio arithmetic needs parsing by the caller first.
     */
    private String scoreRatio;
    private String time;
    private String createtime;
    private String correctstatus;
    private String groupid;
    private String userid;
    private String score;
    private String smid;
    private String sex;

    public String getUsername() {
        return username;
    }

    public String getScoreRatio() {
        return scoreRatio;
    }

    public String getTime() {
        return time;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCorrectstatus() {
        return correctstatus;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getUserid() {
        return userid;
    }

    public String getScore() {
        return score;
    }

    public String getSmid() {
        return smid;
    }

    public String getSex() {
        return sex;
    }
}
