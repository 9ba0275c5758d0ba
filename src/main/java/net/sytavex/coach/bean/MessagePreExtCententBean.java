/*
 * Extra content of a message: a time, a question count and a score as strings, plus a list of
 * class strings.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class MessagePreExtCententBean {

    private String time;
    private String questionnum;
    private String score;
    /**
     * Null when unset, so check it before iterating.
     */
    private List<String> classes;

    public String getTime() {
        return time;
    }

    public String getQuestionnum() {
        return questionnum;
    }

    public String getScore() {
        return score;
    }

    public List<String> getClasses() {
        return classes;
    }
}
