/*
 * Holds task-wide submission, correct and total counts, a question total, and a list of
 * TaskStatisticsBean entries, each with per-question figures broken down by group and class. All
 * scalar values are strings.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class TaskCorrectBean {


    /**
     * statistics : [{"qtid":"4927","htid":"14916","questionnum":"1","totalCollectNum":"8","totalRightNum":"5","groups":[{"sort":1,"questionnum":"1","rightNum":"1","collectNum":"6","classRatio":20,"classes":[{"clsid":"1","classname":"吃货班","rightNum":"1","collectNum":"6","classRatio":"20%"},{"clsid":"2","classname":"高才班","rightNum":"0","collectNum":"6","classRatio":"80%"}]},{"sort":2,"questionnum":"2","rightNum":"2","collectNum":"7","classRatio":40,"classes":[{"clsid":"1","classname":"吃货班","rightNum":"1","collectNum":"6","classRatio":"20%"},{"clsid":"2","classname":"高才班","rightNum":"1","collectNum":"6","classRatio":"60%"}]}]}]
     * subCount : 4
     * correctCount : 10
     * allCount : 124
     */

    private String subCount;
    private String correctCount;
    private String allCount;
    /**
     * Spelled questionNum, unlike the questionnum field of TaskStatisticsBean, and absent from the
     * sample, so it stays null unless set.
     */
    private String questionNum;
    /**
     * Each entry nests further: TaskStatisticsBean holds groups, and in the sample each group
     * holds its own classes list, so reading one class figure takes three levels of iteration.
     */
    private List<TaskStatisticsBean> statistics;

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

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public List<TaskStatisticsBean> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<TaskStatisticsBean> statistics) {
        this.statistics = statistics;
    }
}
