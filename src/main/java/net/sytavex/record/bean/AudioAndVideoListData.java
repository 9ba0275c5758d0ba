/*
 * Pairs two AudioAndVideoListWrap values, one under audio and one under video; each stays null
 * until it is set.
 */
package net.sytavex.record.bean;

public class AudioAndVideoListData {

    private AudioAndVideoListWrap audio;
    private AudioAndVideoListWrap video;

    public AudioAndVideoListWrap getAudio() {
        return audio;
    }

    public void setAudio(AudioAndVideoListWrap audio) {
        this.audio = audio;
    }

    public AudioAndVideoListWrap getVideo() {
        return video;
    }

    public void setVideo(AudioAndVideoListWrap video) {
        this.video = video;
    }
}
