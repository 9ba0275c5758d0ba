/*
 * Wraps one answer entry for a multi-type list adapter. The type field doubles as the adapter's
 * item type, and the other fields carry the answer URL, answer number, answer ID and question ID
 * as strings.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AnswerPicWrap implements MultiItemEntity {
    private int type;//1语音  2图片
    private String answerurl;
    private String answernum;
    private String tanid;//	答案id
    private String htid;//	试题id

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the same value as getType, so setType must run before the item reaches the adapter.
     * An unset type reads as 0, which matches neither documented kind.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getTanid() {
        return tanid;
    }

    public void setTanid(String tanid) {
        this.tanid = tanid;
    }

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

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }
}
