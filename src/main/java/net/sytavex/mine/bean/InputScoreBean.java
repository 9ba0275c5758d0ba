/*
 * Mutable per-user score row with the user id and name, inscore, outscore and fullscore as text,
 * and an isedit flag. RequestScoreBean carries a list of these rows.
 */
package net.sytavex.mine.bean;

public class InputScoreBean {
    private int userid;

    private String username;

    /**
     * The three score fields are Strings, so no numeric parsing or range check happens here, and
     * an unset field stays null.
     */
    private String inscore;

    private String outscore;

    private String fullscore;


    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInscore() {
        return inscore;
    }

    public void setInscore(String inscore) {
        this.inscore = inscore;
    }

    public String getOutscore() {
        return outscore;
    }

    public void setOutscore(String outscore) {
        this.outscore = outscore;
    }

    public String getFullscore() {
        return fullscore;
    }

    public void setFullscore(String fullscore) {
        this.fullscore = fullscore;
    }


    /**
     * Defaults to false until setIsedit is called.
     */
    private boolean isedit;

    public boolean isIsedit() {
        return isedit;
    }

    public void setIsedit(boolean isedit) {
        this.isedit = isedit;
    }
}
