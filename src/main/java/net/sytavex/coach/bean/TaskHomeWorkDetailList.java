/*
 * One question entry of a task's homework detail: status, number, title, a resource with its time,
 * max, several time strings, score and suggested time, plus lists of questions, answers and video
 * entries. All fields are read-only. suggest_score is the only int; every other scalar field is a
 * string.
 */
package net.sytavex.coach.bean;

import java.util.List;

public class TaskHomeWorkDetailList {

    private String status;
    private String number;
    private String title;
    private String resource;
    private String resource_time;
    /**
     * A string, so compare it with score only after parsing both.
     */
    private String max;
    private String create_time;
    private String time;
    private String submit_time;
    private String score;
    private String suggest_time;
    /**
     * Defaults to 0 when unset, while the string fields default to null.
     */
    private int suggest_score;
    private List<TaskHomeWorkDetailQuestion> question;
    private List<TaskHomeWorkDetailAnswer> answer;
    /**
     * Named list, but it holds TaskHomeWorkDetailVideo entries, each with a time and an end time.
     */
    private List<TaskHomeWorkDetailVideo> list;

    public String getStatus() {
        return status;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getResource() {
        return resource;
    }

    public String getResource_time() {
        return resource_time;
    }

    public String getMax() {
        return max;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTime() {
        return time;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public String getScore() {
        return score;
    }

    public String getSuggest_time() {
        return suggest_time;
    }

    public int getSuggest_score() {
        return suggest_score;
    }

    public List<TaskHomeWorkDetailQuestion> getQuestion() {
        return question;
    }

    public List<TaskHomeWorkDetailAnswer> getAnswer() {
        return answer;
    }

    public List<TaskHomeWorkDetailVideo> getList() {
        return list;
    }
}
