package net.calritix.mp3player;

/**
 * 页面上音频播放器的位置、音源，以及所在容器的大小
 */
public class MP3PlayerParams {
    public String src;
    public String tag;
    public float left;
    public float top;
    public float width;
    public float height;
    public int wrapperWidth;
    public int wrapperHeight;
}
