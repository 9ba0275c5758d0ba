package net.sytavex.record.bean;

import java.util.List;

/**
 * Groups a count with two lists: content holds AudioAndVideoList entries and correct holds
 * AudioAndVideoBean entries. Both lists are stored and returned as given.
 */
public class AudioAndVideoListWrap {

    /**
     * Kept as a String, so callers must parse it before using it as a number.
     */
    private String count;
    private List<AudioAndVideoList> content;
    private List<AudioAndVideoBean> correct;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<AudioAndVideoList> getContent() {
        return content;
    }

    public void setContent(List<AudioAndVideoList> content) {
        this.content = content;
    }

    public List<AudioAndVideoBean> getCorrect() {
        return correct;
    }

    public void setCorrect(List<AudioAndVideoBean> correct) {
        this.correct = correct;
    }
}
