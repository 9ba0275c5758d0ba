/*
 * Holds one set of summary figures: submission, correct and total counts; average, minimum and
 * maximum score and score ratio; the average time ratio; and minimum and maximum time.
 * TaskScoringRateBean holds two instances of it, avgRatio and allClassAvgRatio. Every value is a
 * string, so charts must parse each one before plotting.
 */
package net.sytavex.coach.bean.chart;

public class AvgRatioBean {

    /**
     * subCount : 3
     * correctCount : 3
     * allCount : 3
     * avgScore : 88
     * minScore : 60
     * maxScore : 100
     * avgScoreRatio : 30
     * minScoreRatio : 20
     * maxScoreRatio : 40
     * avgTimeRatio : 6
     * minTime : 100
     * maxTime : 120
     */

    private String subCount;
    private String correctCount;
    private String allCount;
    private String avgScore;//均分
    private String minScore;//最小分
    private String maxScore;//最大分
    /**
     * The ratio fields hold whole-number text in the sample, for example avgScoreRatio 30 between
     * minScoreRatio 20 and maxScoreRatio 40, so they parse with Integer.parseInt. An empty string,
     * which allClassAvgRatio carries for most fields, throws NumberFormatException.
     */
    private String avgScoreRatio;
    private String minScoreRatio;
    private String maxScoreRatio;
    /**
     * Only the time ratio is averaged here; minTime and maxTime are raw times, such as 100 and 120
     * in the sample, not ratios.
     */
    private String avgTimeRatio;
    private String minTime;
    private String maxTime;

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getMinScore() {
        return minScore;
    }

    public void setMinScore(String minScore) {
        this.minScore = minScore;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getAvgScoreRatio() {
        return avgScoreRatio;
    }

    public void setAvgScoreRatio(String avgScoreRatio) {
        this.avgScoreRatio = avgScoreRatio;
    }

    public String getMinScoreRatio() {
        return minScoreRatio;
    }

    public void setMinScoreRatio(String minScoreRatio) {
        this.minScoreRatio = minScoreRatio;
    }

    public String getMaxScoreRatio() {
        return maxScoreRatio;
    }

    public void setMaxScoreRatio(String maxScoreRatio) {
        this.maxScoreRatio = maxScoreRatio;
    }

    public String getAvgTimeRatio() {
        return avgTimeRatio;
    }

    public void setAvgTimeRatio(String avgTimeRatio) {
        this.avgTimeRatio = avgTimeRatio;
    }

    public String getMinTime() {
        return minTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }
}
