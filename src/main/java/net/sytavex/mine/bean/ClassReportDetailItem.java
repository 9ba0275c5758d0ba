package net.sytavex.mine.bean;

/**
 * One student's scores in a class report; an empty score was not entered.
 */
public class ClassReportDetailItem {

    private String username;

    private String inscore;

    private String outscore;

    private String raisescore;//提分

    public String getUsername() {
        return username;
    }

    public String getInscore() {
        return inscore;
    }

    public String getOutscore() {
        return outscore;
    }

    public String getRaisescore() {
        return raisescore;
    }
}
