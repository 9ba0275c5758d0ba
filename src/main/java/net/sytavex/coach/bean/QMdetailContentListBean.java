/*
 * One sub-item of task content: its id, resource and resource time, number, source, video time,
 * audio, video and code, all strings. Besides the type setter, num, source_from and video_time
 * have setters, so a caller can overwrite these three after the object is built.
 */
package net.sytavex.coach.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QMdetailContentListBean implements MultiItemEntity {

    private String id;
    private String resource;
    private String resource_time;
    private String num;
    private String source_from;
    private String video_time;
    private String audio;
    private String video;
    private String code;
    private int type;

    public void setItemType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getResource() {
        return resource;
    }

    public String getResource_time() {
        return resource_time;
    }

    public String getNum() {
        return num;
    }

    public String getSource_from() {
        return source_from;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }

    public String getCode() {
        return code;
    }

    /**
     * Overwrites the stored number; nothing else in this class depends on it.
     */
    public void setNum(String num) {
        this.num = num;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    /**
     * Leaves resource_time unchanged; the two times are kept separately.
     */
    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }
}
