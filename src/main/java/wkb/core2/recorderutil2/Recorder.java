/*
 * Runs one recording session from a MediaProjection. A MovieWriter, a VideoEncoder and an
 * AudioEncoder share one TimerService, and this object is the delegate for both encoders, turning
 * their format changes into writer tracks and their encoded buffers into written samples. Calls go
 * in the order prepare, start, pause/contine as needed, then stop. start begins audio only; the
 * video encoder is started from the writer's audio-track-ready callback. While running, the audio
 * outputs of the MP3 and MP4 players are mixed in as audio encoder channels, and their flag 1 is
 * switched in step with pause, resume and stop.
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

public class Recorder implements VideoEncoderDelegate, AudioEncoderDelegate, IRecorder {

    // 文件写入对象
    private MovieWriter mMovieWriter;
    // 视频编码对象
    private VideoEncoder mVideoEncoder;
    // 音频编码对象
    private AudioEncoder mAudioEncoder;
    private Watermark watermark;
    private TimerService mTimerService;
    // 音频录制的方式
    private int audioSource = 1;

    /**
     * Video encoding begins only once the writer reports its audio track ready; a
     * RecorderException is passed to the error listener as its message.
     */
    private MovieWriter.AudioTrackReadyListener audioTrackReadyListener = new MovieWriter.AudioTrackReadyListener() {
        @Override
        public void onReady() {
            try {
                mVideoEncoder.start(watermark);
            } catch (RecorderException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e.getMessage());
                }
            }
        }
    };

    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Ignored while running. Each call replaces the writer, timer and both encoders.
     */
    @Override
    public void prepare(MediaProjection mediaProjection,
                        VideoEncodeConfig videoEncodeConfig,
                        int audioSource) {
        if (isRunning.get()) {
            return;
        }
        this.audioSource = audioSource;
        mMovieWriter = new MovieWriter();
        mMovieWriter.setAudioTrackReadyListener(audioTrackReadyListener);
        mTimerService = new TimerService();

        mVideoEncoder = new VideoEncoder(mediaProjection, videoEncodeConfig, mTimerService);
        mVideoEncoder.setVideoEncoderDelegate(this);

        AudioEncodeConfig audioEncodeConfig = new AudioEncodeConfig(audioSource);
        mAudioEncoder = new AudioEncoder(audioEncodeConfig, mTimerService, audioSource);
        mAudioEncoder.setAudioEncoderDelegate(this);

        paused.set(false);
        isRunning.set(false);
    }

    @Override
    public void start(String filePath, Watermark watermark) {
        if (isRunning.get()) {
            return;
        }
        this.watermark = watermark;
        isRunning.set(true);

        // The writer is prepared before the timer and audio encoder start. Only an IOException is
        // caught here, and it resets isRunning before reporting.
        try {
            mMovieWriter.prepare(filePath);
            mTimerService.start();
            mAudioEncoder.start();
            // mp3播放音频输出监听
            addAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
            // Each player's buffer is registered as a channel before its flag 1 is set; pause,
            // contine and stop switch the same flag.
            CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
            // 原视频音频输出监听
            addAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
            CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
        } catch (IOException e) {
            e.printStackTrace();
            isRunning.set(false);
            if (onErrorListener != null) {
                onErrorListener.onError(e.getMessage());
            }
        }
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void crop(boolean crop) {
        if (mVideoEncoder == null) {
            return;
        }
        mVideoEncoder.crop(crop);
    }

    /**
     * Returns the resulting paused state and only reports it when not running or already paused.
     * The timer is paused after both encoders here and resumed before them in contine, so it is
     * running whenever either encoder is active.
     */
    @Override
    public boolean pause() {
        if (!isRunning.get()) {
            return paused.get();
        }
        if (paused.get()) {
            return paused.get();
        }

        // mp3播放停止音频输出监听
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
        // 原视频停止音频输出
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        mVideoEncoder.pause();
        mAudioEncoder.pause();
        mTimerService.pause();
        paused.set(true);
        return paused.get();
    }

    @Override
    public boolean isPause() {
        return paused.get();
    }

    /**
     * The mirror of pause: it returns false once resumed.
     */
    @Override
    public boolean contine() {
        if (!isRunning.get()) {
            return paused.get();
        }
        if (!paused.get()) {
            return paused.get();
        }
        // mp3恢复音频输出监听
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
        // 原视频恢复音频输出
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
        mTimerService.contine();
        mVideoEncoder.contine();
        mAudioEncoder.contine();
        paused.set(false);
        return paused.get();
    }

    /**
     * Only the video encoder is called here; audio and the timer are not touched.
     */
    @Override
    public void videoPause() {
        if (!isRunning.get()) {
            return;
        }
        mVideoEncoder.vodeoPause();
    }

    @Override
    public void videoContinue() {
        if (!isRunning.get()) {
            return;
        }
        mVideoEncoder.videoContinue();
    }


    /**
     * Channels are removed before the audio encoder stops, and the writer is stopped before either
     * encoder; any RecorderException from a later write is only printed.
     */
    @Override
    public void stop() {
        if (!isRunning.get()) {
            return;
        }
        // mp3停止音频输出监听
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
        // 原视频停止音频输出
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
        mMovieWriter.stop();
        mTimerService.stop();
        mVideoEncoder.stop();
        mAudioEncoder.stop();
        isRunning.set(false);
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * mTimerService exists only after prepare has run.
     */
    @Override
    public long getDuration() {
        return mTimerService.getDuration();
    }

    /**
     * Writer errors in these delegate callbacks are printed and not passed to onErrorListener.
     */
    @Override
    public void onVideoFormatChanged(MediaFormat mediaFormat) {
        try {
            mMovieWriter.addVideoTrack(mediaFormat);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoBufferAvailable(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        try {
            mMovieWriter.writeVideo(byteBuf, bufferInfo);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFormatChanged(MediaFormat format) {
        try {
            mMovieWriter.addAudioTrack(format);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioBufferAvailable(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo) {
        try {
            mMovieWriter.writeAudio(buf, bufferInfo);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    public void addAudioChannel(CircularByteBuffer mAudioByteBuffer) {
        mAudioEncoder.addAudioChannel(mAudioByteBuffer);
    }

    public void removeAudioChannel(CircularByteBuffer mAudioByteBuffer) {
        mAudioEncoder.removeAudioChannel(mAudioByteBuffer);
    }

    private OnErrorListener onErrorListener;

    /**
     * This reaches the audio encoder only if prepare has already run; prepare does not pass an
     * earlier listener to the new encoder.
     */
    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        if (mAudioEncoder != null) {
            mAudioEncoder.setOnErrorListener(onErrorListener);
        }
    }
}
