/*
 * Holds one question's sort position, qid and wrong flag, each as a string; compare the wrong flag
 * as text, such as the Y in the sample.
 */
package net.sytavex.coach.bean;

public class TaskHomeWorkDetailQuestion {


    /**
     * sort : 1
     * qid : 160503
     * wrong : Y
     */

    private String sort;
    private String qid;
    private String wrong;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getWrong() {
        return wrong;
    }

    public void setWrong(String wrong) {
        this.wrong = wrong;
    }
}
