/*
 * Collects the values of a homework message preview: title, scoreText, sumText, grandText, htid,
 * clsid, schid, createtime and the replace list. Every value is a String or a list set from
 * outside, and the class does no formatting or checks of its own.
 */
package net.sytavex.coach.bean;

import java.util.ArrayList;

public class MessageWorkPreBean {
    private String title;
    private String scoreText;
    private String sumText;
    private String grandText;
    /**
     * htid, clsid, schid and createtime carry the same key names as the param sample in
     * MessagePreExtBean's comment.
     */
    private String htid;
    private String clsid;
    private String createtime;
    private String schid;
    /**
     * Same element type as MessagePreExtBean's replace list.
     */
    private ArrayList<MessagePreExtReplaceListBean> replace;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    public String getSumText() {
        return sumText;
    }

    public void setSumText(String sumText) {
        this.sumText = sumText;
    }

    public String getGrandText() {
        return grandText;
    }

    public void setGrandText(String grandText) {
        this.grandText = grandText;
    }

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getClsid() {
        return clsid;
    }

    public void setClsid(String clsid) {
        this.clsid = clsid;
    }

    public String getSchid() {
        return schid;
    }

    public void setSchid(String schid) {
        this.schid = schid;
    }

    public ArrayList<MessagePreExtReplaceListBean> getReplace() {
        return replace;
    }

    public void setReplace(ArrayList<MessagePreExtReplaceListBean> replace) {
        this.replace = replace;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
