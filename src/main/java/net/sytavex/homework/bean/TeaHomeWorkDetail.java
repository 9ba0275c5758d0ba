/*
 * Holds a teacher's view of one submitted homework: score and review status as strings, plus
 * videos, images and audio as teacher-side file types. Getters return the lists as stored, and
 * they may be null.
 */
package net.sytavex.homework.bean;

import com.bilibili.basicbean.file.TeaAFile;
import com.bilibili.basicbean.file.TeaVFile;
import com.bilibili.basicbean.file.TeaVImage;

import java.util.List;

/**
 * Description：老师作业详情bean
 */
public class TeaHomeWorkDetail {

    /**
     * A string, so any arithmetic needs parsing first, and the caller must handle an empty or
     * non-numeric value.
     */
    private String score;//得分

    private String auditstatus;//批阅状态

    private List<TeaVFile> videos;

    private List<TeaVImage> images;

    private List<TeaAFile> audios;

    public String getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<TeaVFile> getVideos() {
        return videos;
    }

    public void setVideos(List<TeaVFile> videos) {
        this.videos = videos;
    }

    public List<TeaVImage> getImages() {
        return images;
    }

    public void setImages(List<TeaVImage> images) {
        this.images = images;
    }

    public List<TeaAFile> getAudios() {
        return audios;
    }

    public void setAudios(List<TeaAFile> audios) {
        this.audios = audios;
    }
}
