/*
 * Read-only average, maximum and minimum score of one class, each kept as a string with a getter.
 */
package net.sytavex.coach.bean.chart;

public class AvgScoreBean {

    private String classname;
    private String avgScore;
    private String maxScore;
    private String minScore;

    public String getClassname() {
        return classname;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getMinScore() {
        return minScore;
    }
}
