/*
 * Holds overall results: a question total, per-class figures in AllClassBean, per-question
 * StatisticsBean entries, and overall submission, correct and total counts as strings.
 */
package net.sytavex.coach.bean.chart;

import java.util.List;

public class TemplateCorrectBean {
    //总共题数
    private String questionNum;
    //每个班级做题和正确数
    private List<AllClassBean> allClass;
    /**
     * Each StatisticsBean covers one question and nests a ClassesBean list, so per-class data
     * appears both in allClass and inside each question entry. Nothing links the two lists by
     * index.
     */
    private List<StatisticsBean> statistics;
    /**
     * These count strings start null, so parse them with a guard before computing rates.
     */
    private String subCount;
    private String correctCount;
    private String allCount;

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

    public List<AllClassBean> getAllClass() {
        return allClass;
    }

    public void setAllClass(List<AllClassBean> allClass) {
        this.allClass = allClass;
    }

    public List<StatisticsBean> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<StatisticsBean> statistics) {
        this.statistics = statistics;
    }
}
