package net.calritix.mp3player;

/**
 * 播放列表中的一首音乐
 */
public class MP3Info {
    private String title;
    private String author;
    private String path;
    private boolean playing;

    public MP3Info(String title, String author, String path) {
        this.title = title;
        this.author = author;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPath() {
        return path;
    }

    public boolean playing() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
