/*
 * A BaseTempBean for a video: url, time, title and source_id strings, an int id and a link to a
 * NumTempBean, each with a getter and setter.
 */
package net.sytavex.coach.bean.temp;

public class VideoTempBean extends BaseTempBean {

    private String videoUrl;
    /**
     * Kept as a string, so no duration arithmetic happens here; callers parse it if they need a
     * number.
     */
    private String videoTime;
    private String title;
    private String source_id;
    private int id;
    /**
     * Null until setNumTempBean is called, just as id stays 0.
     */
    private NumTempBean numTempBean;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public NumTempBean getNumTempBean() {
        return numTempBean;
    }

    public void setNumTempBean(NumTempBean numTempBean) {
        this.numTempBean = numTempBean;
    }
}
