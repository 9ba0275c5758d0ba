/*
 * Recorder contract: prepare with projection, encode settings and audio source, start writing to a
 * path, pause or continue all or only video, stop, report errors.
 */
package wkb.core2.recorderutil2;

import android.media.projection.MediaProjection;

import wkb.core2.export.Watermark;

/**
 * 录屏器
 */
public interface IRecorder {

    void prepare(MediaProjection mediaProjection, VideoEncodeConfig videoEncodeConfig, int audioSource);

    void start(String filePath, Watermark watermark);

    int getIndex();

    void crop(boolean crop);

    boolean pause();

    boolean isPause();

    boolean contine();

    void videoPause();

    void videoContinue();

    void stop();

    boolean isRunning();

    long getDuration();

    void setOnErrorListener(OnErrorListener onErrorListener);
}
