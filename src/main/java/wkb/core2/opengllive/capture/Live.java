/*
 * Coordinates screen and audio capture for a live stream. prepare stores the crop parameters, and
 * start builds a new Capture and a new AudioCapture that share one listener. The pause, resume and
 * crop calls act only on the video side and do nothing before start, because the capturer is still
 * null then. stop stops video first, then audio.
 */
package wkb.core2.opengllive.capture;

import android.media.projection.MediaProjection;

import wkb.core2.recorderutil2.CropParams;

public class Live {
    private Capture capturer;
    private AudioCapture audioCapture;
    private CropParams cropParams;

    private OnBufferAvailableListener onBufferAvailableListener;

    public void setOnBufferAvailableListener(OnBufferAvailableListener onBufferAvailableListener) {
        this.onBufferAvailableListener = onBufferAvailableListener;
    }

    public void prepare(CropParams cropParams) {
        this.cropParams = cropParams;
    }

    /**
     * prepare must come first, because the Capture constructor reads cropParams right away to size
     * its reader.
     */
    public void start(MediaProjection mediaProjection, int screenDensity) {
        capturer = new Capture(cropParams);
        capturer.setOnBufferAvailableListener(onBufferAvailableListener);
        capturer.prepare(mediaProjection, screenDensity);
        capturer.start();

        audioCapture = new AudioCapture();
        audioCapture.setOnBufferAvailableListener(onBufferAvailableListener);
        audioCapture.start();
    }

    public void setCropPos(CropParams cropParams) {
        if (capturer != null) {
            capturer.setCropPos(cropParams);
        }
    }

    public void pauseVideo() {
        if (capturer != null) {
            capturer.pause();
        }
    }

    public void resumeVideo() {
        if (capturer != null) {
            capturer.resume();
        }
    }

    public void stop() {
        if (capturer != null) {
            capturer.stop();
        }
        if (audioCapture != null) {
            audioCapture.stop();
        }
    }
}
