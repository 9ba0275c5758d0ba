/*
 * Read-only time figures for one class: an average time ratio and the minimum and maximum time,
 * all strings with getters only.
 */
package net.sytavex.coach.bean.chart;

public class AvgTimeBean {

    private String classname;
    private String avgTimeRatio;
    private String minTime;
    private String maxTime;

    public String getClassname() {
        return classname;
    }

    public String getAvgTimeRatio() {
        return avgTimeRatio;
    }

    public String getMinTime() {
        return minTime;
    }

    public String getMaxTime() {
        return maxTime;
    }
}
