/*
 * Holds one answer sheet's results: a total score, the list of AnswerBean answers, a question
 * count, two time strings and smid, read through getters only.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class AnswerList {

    private int totalScore;
    /**
     * Null until assigned, so check it before iterating.
     */
    private List<AnswerBean> answer;
    private int questionCount;
    private String time;
    private String createTime;
    private String smid;

    public int getTotalScore() {
        return totalScore;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getTime() {
        return time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSmid() {
        return smid;
    }
}
