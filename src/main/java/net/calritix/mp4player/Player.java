package net.calritix.mp4player;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 视频播放器
 */
public interface Player {

    void setVideoParams(MP4PlayerParams params);

    void play();

    void pause();

    void stop();

    void seekTo(int position);

    boolean isPlaying();

    View getView();

    void setCover(Bitmap cover);

    int getVolume();

    void setVolume(int percent);

    void viewport(int width, int height, int degree);
}
