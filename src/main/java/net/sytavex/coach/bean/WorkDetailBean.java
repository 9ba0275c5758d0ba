/*
 * Holds answernum and answerurl as plain strings.
 */
package net.sytavex.coach.bean;

public class WorkDetailBean {


    /**
     * answernum : 2
     * answerurl : []
     */

    private String answernum;
    /**
     * The sample value is an empty array, yet this field is a single String, so callers must treat
     * it as text.
     */
    private String answerurl;

    public String getAnswernum() {
        return answernum;
    }

    public void setAnswernum(String answernum) {
        this.answernum = answernum;
    }

    public String getAnswerurl() {
        return answerurl;
    }

    public void setAnswerurl(String answerurl) {
        this.answerurl = answerurl;
    }
}
