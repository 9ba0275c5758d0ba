/*
 * Coordinates one recording. prepare builds a movie writer, a TimerService shared by both
 * encoders, and video and audio encoders whose callbacks come back to this object. start opens the
 * output, starts the timer and audio encoder, and adds two players' output buffers as extra audio
 * channels. The video encoder starts only when the writer reports its audio track ready. Encoder
 * formats and buffers are forwarded straight to the writer, and the atomic running and paused
 * flags make repeated pause, continue and stop calls return without acting.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixrono.utils.treasure.CircularByteBuffer;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Watermark;

public class RecoverableRecorder implements RecoverableVideoEncoderDelegate, RecoverableAudioEncoderDelegate, IRecorder {

    private RecoverableMovieWriter mMovieWriter;
    private TimerService mTimerService;
    private RecoverableVideoEncoder mVideoEncoder;
    private RecoverableAudioEncoder mAudioEncoder;
    private RecoverableWait recoverableWait;
    /**
     * Overwritten by prepare before it is passed to the audio config and encoder.
     */
    private int audioSource = 1;

    /**
     * The video encoder is started here, not in start, so video begins only after the writer has
     * its audio track; a failure goes to whatever error listener is set at that moment.
     */
    private RecoverableMovieWriter.AudioTrackReadyListener audioTrackReadyListener = new RecoverableMovieWriter.AudioTrackReadyListener() {
        @Override
        public void onReady() {
            try {
                mVideoEncoder.start(watermark);
            } catch (wkb.core2.recorderutil2.RecorderException e) {
                if (onErrorListener != null)
                    onErrorListener.onError(e.getMessage());
            }
        }
    };

    /**
     * Set true before start does any I/O, so a second start returns at once; reset if opening the
     * output fails.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private AtomicBoolean paused = new AtomicBoolean(false);
    private Watermark watermark;
    private OnErrorListener onErrorListener;

    @Override
    public void prepare(MediaProjection mp, VideoEncodeConfig config, int audioSource) {
        if (isRunning.get()) {
            return;
        }
        this.audioSource = audioSource;
        mMovieWriter = new RecoverableMovieWriter(config);
        mMovieWriter.setAudioTrackReadyListener(audioTrackReadyListener);

        mTimerService = new TimerService();
        mVideoEncoder = new RecoverableVideoEncoder(mp, config, mTimerService);
        mVideoEncoder.setVideoEncoderDelegate(this);
        AudioEncodeConfig audioConfig = new AudioEncodeConfig(audioSource);
        mAudioEncoder = new RecoverableAudioEncoder(audioConfig, mTimerService, this.audioSource);
        mAudioEncoder.setAudioEncoderDelegate(this);
        if (onErrorListener != null)
            mAudioEncoder.setOnErrorListener(onErrorListener);
        paused.set(false);
        isRunning.set(false);
    }

    @Override
    public void start(String outputVideo, Watermark watermark) {
        if (isRunning.get()) {
            return;
        }
        this.watermark = watermark;
        isRunning.set(true);
        try {
            mMovieWriter.prepare(outputVideo);
            mTimerService.start();
            mAudioEncoder.start();

            // Each player's buffer for index 1 is added as an audio channel and its flag 1 set;
            // pause clears the flags, contine sets them again, and stop clears them and removes
            // both channels.
            addAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
            CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
            addAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
            CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);

        } catch (IOException e) {
            e.printStackTrace();
            isRunning.set(false);
        }
    }

    @Override
    public void crop(boolean enable) {
        if (mVideoEncoder == null) return;
        mVideoEncoder.crop(enable);
    }

    @Override
    public boolean pause() {
        // Returns the current paused state without acting when not recording or already paused;
        // otherwise returns true.
        if (!isRunning.get() || paused.get()) {
            return paused.get();
        }
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
        // 超级mp4暂停
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        mMovieWriter.pause();
        mAudioEncoder.pause();
        mVideoEncoder.pause();
        mTimerService.pause();
        paused.set(true);
        return paused.get();
    }

    @Override
    public boolean isPause() {
        return paused.get();
    }

    @Override
    public boolean contine() {
        // On success returns false, the new paused state.
        if (!isRunning.get() || !paused.get()) {
            return paused.get();
        }
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
        // 超级mp4继续
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
        // Resumes the writer and timer before the encoders, in a different order from pause.
        mMovieWriter.contine();
        mTimerService.contine();
        mVideoEncoder.contine();
        mAudioEncoder.contine();

        paused.set(false);
        return paused.get();
    }

    @Override
    public void videoPause() {
        // Pauses only the video encoder; the timer, audio and the paused flag are unchanged.
        if (!isRunning.get()) return;
        mVideoEncoder.vodeoPause();
    }

    @Override
    public void videoContinue() {
        if (!isRunning.get()) return;
        mVideoEncoder.videoContinue();
    }

    @Override
    public void stop() {
        if (!isRunning.get()) {
            return;
        }
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);

        removeAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));

        // 超级mp4暂停
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));

        // The timer is stopped first and the writer last, after both encoders; paused is not
        // cleared here.
        mTimerService.stop();
        mAudioEncoder.stop();
        mVideoEncoder.stop();
        mMovieWriter.stop();
        isRunning.set(false);
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public long getDuration() {
        return mTimerService.getDuration();
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public void onVideoFormatChanged(MediaFormat videoFormat) {
        try {
            // Writer errors from these callbacks are printed only and not passed to the error
            // listener.
            mMovieWriter.addVideoTrack(videoFormat);
        } catch (wkb.core2.recorderutil2.RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoBufferAvailable(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo) {
        try {
            mMovieWriter.writeVideo(buf, bufferInfo);
        } catch (wkb.core2.recorderutil2.RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFormatChanged(MediaFormat audioFormat) {
        try {
            mMovieWriter.addAudioTrack(audioFormat);
        } catch (wkb.core2.recorderutil2.RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioBufferAvailable(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo) {
        try {
            mMovieWriter.writeAudio(buf, bufferInfo);
        } catch (wkb.core2.recorderutil2.RecorderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs prepare to have run, since it calls the audio encoder directly.
     */
    public void addAudioChannel(CircularByteBuffer cbb) {
        mAudioEncoder.addAudioChannel(cbb);
    }

    public void removeAudioChannel(CircularByteBuffer cbb) {
        mAudioEncoder.removeAudioChannel(cbb);
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        if (mAudioEncoder != null)
            mAudioEncoder.setOnErrorListener(onErrorListener);
    }
}
