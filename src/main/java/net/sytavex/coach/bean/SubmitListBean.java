/*
 * Describes one entry in a list of questions: an image URL, its question number, audio and video
 * counts, a collect flag and qtid, all stored as strings.
 */
package net.sytavex.coach.bean;

public class SubmitListBean {


    /**
     * questionurl : http://media.example:8082/vvwx/upload/teacher/image/00bf7eb75aeb4369b5b2169ad0192f8a.jpg
     * questionnum : 1
     * audioCount : 0
     * videoCount : 0
     * iscollect : N
     * qtid : 6391
     */

    private String questionurl;
    private String questionnum;
    /**
     * Counts such as audioCount arrive as text like 0, so numeric use needs parsing, and a null or
     * empty value will not parse.
     */
    private String audioCount;
    private String videoCount;
    /**
     * A flag kept as a string; compare it as text, since the sample shows N.
     */
    private String iscollect;
    private String qtid;

    public String getQuestionurl() {
        return questionurl;
    }

    public void setQuestionurl(String questionurl) {
        this.questionurl = questionurl;
    }

    public String getQuestionnum() {
        return questionnum;
    }

    public void setQuestionnum(String questionnum) {
        this.questionnum = questionnum;
    }

    public String getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(String audioCount) {
        this.audioCount = audioCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getQtid() {
        return qtid;
    }

    public void setQtid(String qtid) {
        this.qtid = qtid;
    }
}
