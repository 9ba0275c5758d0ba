/*
 * Holds a homework submission summary for a message: title, creation time, three Text fields with
 * matching Count fields, and htid, clsid and schid. The counts are Strings, so any arithmetic on
 * them needs parsing by the caller.
 */
package net.sytavex.coach.bean;

public class MessageWorkSubmitBean {
    private String correctText;//待点评数
    private String correctedText;//已点评数
    /**
     * SubmitText and SubmitCount start with a capital letter, unlike the other fields. Their
     * setters take lower-case parameters, so plain assignment without this reaches the field with
     * no shadowing.
     */
    private String SubmitText;//共提交数
    private String title;
    private String createtime;
    /**
     * Each Count field pairs with the Text field of the same stem: correctCount with correctText,
     * correctedCount with correctedText, and SubmitCount with SubmitText.
     */
    private String correctCount;
    private String correctedCount;
    private String SubmitCount;
    private String htid;
    private String clsid;
    private String schid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCorrectText() {
        return correctText;
    }

    public void setCorrectText(String correctText) {
        this.correctText = correctText;
    }

    public String getCorrectedText() {
        return correctedText;
    }

    public void setCorrectedText(String correctedText) {
        this.correctedText = correctedText;
    }

    public String getSubmitText() {
        return SubmitText;
    }

    public void setSubmitText(String submitText) {
        SubmitText = submitText;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public String getCorrectedCount() {
        return correctedCount;
    }

    public void setCorrectedCount(String correctedCount) {
        this.correctedCount = correctedCount;
    }

    public String getSubmitCount() {
        return SubmitCount;
    }

    public void setSubmitCount(String submitCount) {
        SubmitCount = submitCount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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
}
