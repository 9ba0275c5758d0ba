package net.calritix.mp4player;

/**
 * 视频播放状态回调，时间单位为毫秒
 */
public interface MP4PlayerListener {

    void onPrepared(int width, int height, int msec);

    void onInfo(String info);

    void onError(String error);

    void onSeek(int msec);

    void onSeekComplete(int msec);

    void onFrameChange(int msec);

    void onCompletion();
}
