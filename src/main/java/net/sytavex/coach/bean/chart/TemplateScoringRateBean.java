/*
 * Read-only scoring-rate data: a list of Float proportions, a list of Integer distribution values,
 * a score and a time as strings, and a nested RateStatisticsBean.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class TemplateScoringRateBean {

    private List<Float> proportion;
    private List<Integer> distribution;
    private String score;
    private String time;
    private RateStatisticsBean statistics;

    public List<Float> getProportion() {
        return proportion;
    }

    public List<Integer> getDistribution() {
        return distribution;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public RateStatisticsBean getStatistics() {
        return statistics;
    }
}
