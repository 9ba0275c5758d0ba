/*
 * One video span with a time and an end time, both strings.
 */
package net.sytavex.coach.bean;

public class TaskHomeWorkDetailVideo {

    private String time;
    private String end_time;

    public String getTime() {
        return time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
