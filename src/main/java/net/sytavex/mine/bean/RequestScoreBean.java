/*
 * Mutable request body grouping a ttid and a shared fullscore with a list of InputScoreBean rows;
 * setScore stores the given list itself, not a copy.
 */
package net.sytavex.mine.bean;

import java.util.List;

public class RequestScoreBean {

    private int ttid;

    private String fullscore;

    private List<InputScoreBean> score;


    public int getTtid() {
        return ttid;
    }

    public void setTtid(int ttid) {
        this.ttid = ttid;
    }

    public String getFullscore() {
        return fullscore;
    }

    public void setFullscore(String fullscore) {
        this.fullscore = fullscore;
    }

    public List<InputScoreBean> getScore() {
        return score;
    }

    public void setScore(List<InputScoreBean> score) {
        this.score = score;
    }
}
