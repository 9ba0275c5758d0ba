package net.calritix.mp4player;

/**
 * 页面上视频播放器的参数
 */
public class MP4PlayerParams {
    public String src;
    public String tag;
    public float left;
    public float top;
    public float width;
    public float height;
    public int wrapperWidth;
    public int wrapperHeight;
    public int previewWidth;
    public int previewHeight;
    public int minWidth = 240;
    public int initWidth = 480;
    public int initHeight = 270;
    // 开始播放的位置（毫秒）
    public int msec;
    public int duration;
    public int degree;
    public boolean autoplay;
    public boolean closeable = true;
    public boolean movable = true;
    public boolean destroyed;
    public boolean useSurfaceView;
    public boolean fromWebview;
}
