/*
 * Holds one answer's content as text plus lists of images, audio clips and videos, each with a
 * plain getter and setter.
 */
package net.sytavex.qa.bean;

import com.bilibili.basicbean.file.VAudio;
import com.bilibili.basicbean.file.VImage;

import java.util.List;

public class AnswerDescription  {

    private String text;
    private List<VImage> images;
    private List<VAudio> audios;
    /**
     * Videos are typed as VAudio, the same class as the audio list, not a separate video type.
     */
    private List<VAudio> videos;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<VImage> getImages() {
        return images;
    }

    public void setImages(List<VImage> images) {
        this.images = images;
    }

    public List<VAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<VAudio> audios) {
        this.audios = audios;
    }

    public List<VAudio> getVideos() {
        return videos;
    }

    public void setVideos(List<VAudio> videos) {
        this.videos = videos;
    }
}
