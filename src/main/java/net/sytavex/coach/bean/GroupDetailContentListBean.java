/*
 * One row of a student's group detail: student id, status, source, score and read flag, all
 * strings. It implements Serializable so that GroupDetailContentBean can serialize its list.
 */
package net.sytavex.coach.bean;

import java.io.Serializable;

public class GroupDetailContentListBean implements Serializable {

    private String stuid;
    private String status;
    private String source;
    private String score;
    private String read;

    public String getStuid() {
        return stuid;
    }

    public String getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public String getScore() {
        return score;
    }

    public String getRead() {
        return read;
    }
}
