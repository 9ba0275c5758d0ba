/*
 * Plain holder for question statistics, with four integer counts and a float average score, each
 * zero until its setter runs.
 */
package net.sytavex.mine.bean;

public class StatisticsData {
    private int questionnum;//题目数量

    private int answernum;//答题人数

    private int unanswerednum;//未答题人数

    private int resolvednum;//解决数

    /**
     * Kept as a float so an average such as 87.5 survives, unlike the integer counts; nothing here
     * derives it from the counts.
     */
    private float score;//平均分

    public int getQuestionnum() {
        return questionnum;
    }

    public void setQuestionnum(int questionnum) {
        this.questionnum = questionnum;
    }

    public int getAnswernum() {
        return answernum;
    }

    public void setAnswernum(int answernum) {
        this.answernum = answernum;
    }

    public int getUnanswerednum() {
        return unanswerednum;
    }

    public void setUnanswerednum(int unanswerednum) {
        this.unanswerednum = unanswerednum;
    }

    public int getResolvednum() {
        return resolvednum;
    }

    public void setResolvednum(int resolvednum) {
        this.resolvednum = resolvednum;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
