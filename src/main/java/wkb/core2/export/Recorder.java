/*
 * Wraps a ViewRecorder and feeds the audio output of the canvas MP3 and MP4 players into its
 * recording. start begins recording the view, then registers each player's output buffer 1 as an
 * audio channel and sets that player's flag 1. pause toggles the same flags along with the
 * recorder's pause state. stop clears the flags and removes the channels before ending the
 * recording, so calls are expected in the order start, optional pause, stop.
 */
package wkb.core2.export;

import android.graphics.Bitmap;
import android.view.View;

import net.ixrono.utils.treasure.CircularByteBuffer;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.recorderutil.ViewRecorder;

public class Recorder {
    private ViewRecorder viewRecorder = new ViewRecorder();

    public void start(View vv, String fileName, Bitmap bitmap) {
        viewRecorder.startRecordView(vv, fileName, bitmap);
        // 把 MP3 播放器和 MP4 播放器的声音加入录制
        addAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
        // Flag 1 is set only after the recorder holds that player's buffer.
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
        addAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
    }

    public void pause(boolean b) {
        if (b) {
            // While paused, both players' flag 1 is false. Resuming sets it back before the
            // recorder itself resumes.
            CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
            CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        } else {
            CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
            CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
        }
        viewRecorder.setPause(b);
    }

    public void stop() {
        // Each player's flag is cleared before its buffer is removed, and the recorder is stopped
        // last.
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
        viewRecorder.stopRecord();
    }

    public boolean isRecording() {
        return viewRecorder.isRecording();
    }

    public boolean isPause() {
        return viewRecorder.isPause();
    }

    public long getDuration() {
        return viewRecorder.getRecordingTime();
    }

    public void addAudioChannel(final CircularByteBuffer buffer) {
        viewRecorder.addAudioChannel(buffer);
    }

    public void removeAudioChannel(final CircularByteBuffer buffer) {
        viewRecorder.removeAudioChannel(buffer);
    }
}
