/*
 * Holds one class's clsid and name with its average, minimum and maximum score ratio, all as
 * strings. RateStatisticsBean keeps a list of these, one entry per class.
 */
package net.sytavex.coach.bean.chart;

public class AvgScoreRatioBean {

    /**
     * clsid : 1822
     * classname : 高一华侨班
     * avgScoreRatio : 82
     * minScoreRatio : 26
     * maxScoreRatio : 100
     */

    private String clsid;
    private String classname;
    /**
     * Ratios are whole-number text, such as 82 between 26 and 100 in the sample, and need parsing
     * before use in a chart.
     */
    private String avgScoreRatio;
    private String minScoreRatio;
    private String maxScoreRatio;

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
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
}
