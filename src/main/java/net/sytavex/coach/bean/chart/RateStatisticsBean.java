/*
 * Groups four per-class lists used to compare classes: SubCountBean counts, avgTime and avgScore
 * entries, and AvgScoreRatioBean score ratios. The sample shows the avgTime and avgScore entries
 * with the full set of class figures. Each list is set and read whole through its accessor, and
 * any of them may be null.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class RateStatisticsBean {
    /**
     * Declared ahead of the sample comment, which covers only the other three lists. Its entries
     * carry clsid, classname and the three count strings of SubCountBean.
     */
    private List<SubCountBean> subCount;
    /**
     * avgTime : [{"clsid":"1822","classname":"高一华侨班","subCount":"0","correctCount":"0","allCount":"0","avgScore":"0","minScore":"0","maxScore":"0","avgScoreRatio":"0","minScoreRatio":"0","maxScoreRatio":"100","avgTimeRatio":"80","minTime":"40","maxTime":"124"},{"clsid":"919","classname":"电流电压","subCount":"0","correctCount":"0","allCount":"0","avgScore":"0","minScore":"0","maxScore":"0","avgScoreRatio":"0","minScoreRatio":"0","maxScoreRatio":"100","avgTimeRatio":"8","minTime":"45","maxTime":"120"}]
     * avgScore : [{"clsid":"1822","classname":"高一华侨班","subCount":"0","correctCount":"0","allCount":"0","avgScore":"0","minScore":"0","maxScore":"0","avgScoreRatio":"0","minScoreRatio":"0","maxScoreRatio":"100","avgTimeRatio":"80","minTime":"40","maxTime":"124"},{"clsid":"919","classname":"电流电压","subCount":"0","correctCount":"0","allCount":"0","avgScore":"0","minScore":"0","maxScore":"0","avgScoreRatio":"0","minScoreRatio":"0","maxScoreRatio":"100","avgTimeRatio":"8","minTime":"45","maxTime":"120"}]
     * avgScoreRatio : [{"clsid":"1822","classname":"高一华侨班","avgScoreRatio":"0","minScoreRatio":"0","maxScoreRatio":"100"},{"clsid":"919","classname":"电流电压","avgScoreRatio":"0","minScoreRatio":"0","maxScoreRatio":"100"}]
     */

    private List<AvgTimeBean> avgTime;
    /**
     * In the sample, avgTime and avgScore entries carry identical fields for each class. Nothing
     * here aligns the lists by index, so match entries across lists by clsid.
     */
    private List<AvgScoreBean> avgScore;
    private List<AvgScoreRatioBean> avgScoreRatio;

    public List<SubCountBean> getSubCount() {
        return subCount;
    }

    public void setSubCount(List<SubCountBean> subCount) {
        this.subCount = subCount;
    }

    public List<AvgTimeBean> getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(List<AvgTimeBean> avgTime) {
        this.avgTime = avgTime;
    }

    public List<AvgScoreBean> getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(List<AvgScoreBean> avgScore) {
        this.avgScore = avgScore;
    }

    public List<AvgScoreRatioBean> getAvgScoreRatio() {
        return avgScoreRatio;
    }

    public void setAvgScoreRatio(List<AvgScoreRatioBean> avgScoreRatio) {
        this.avgScoreRatio = avgScoreRatio;
    }
}
