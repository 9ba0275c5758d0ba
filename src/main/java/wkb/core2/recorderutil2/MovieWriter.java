/*
 * All muxer access is serialised through this object's monitor. prepare opens the file, each track
 * can be added once, and writes throw RecorderException until their track exists. stop releases
 * the muxer and resets the indices, so prepare can run again.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoded audio and video into an MP4 through MediaMuxer. The audio track is added
 * first: that fires AudioTrackReadyListener, which starts the video encoder; the muxer starts once
 * the video track follows. Samples written before the start are dropped.
 */
public class MovieWriter {

    private static final int INVALID_INDEX = -1;
    // VideoEncoder drops the 4-byte start code of every H.264 sample; it is put back here.
    private static final byte[] START_CODE = {0, 0, 0, 1};

    public interface AudioTrackReadyListener {
        void onReady();
    }

    private MediaMuxer mMuxer;
    private int mVideoTrackIndex = INVALID_INDEX;
    private int mAudioTrackIndex = INVALID_INDEX;
    private boolean mStarted;
    private AudioTrackReadyListener audioTrackReadyListener;

    public void setAudioTrackReadyListener(AudioTrackReadyListener audioTrackReadyListener) {
        this.audioTrackReadyListener = audioTrackReadyListener;
    }

    /**
     * Creates missing parent folders before MediaMuxer opens the path, and resets the track state
     * so the writer can be reused after stop.
     */
    public synchronized void prepare(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        mMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mVideoTrackIndex = INVALID_INDEX;
        mAudioTrackIndex = INVALID_INDEX;
        mStarted = false;
    }

    /**
     * Adding a second audio track throws. The listener runs after the monitor is released, so
     * whatever it starts can take this lock itself.
     */
    public void addAudioTrack(MediaFormat mediaFormat) throws RecorderException {
        synchronized (this) {
            if (mAudioTrackIndex != INVALID_INDEX) {
                throw new RecorderException("音频轨道已添加");
            }
            mAudioTrackIndex = mMuxer.addTrack(mediaFormat);
            startIfReady();
        }
        if (audioTrackReadyListener != null) {
            audioTrackReadyListener.onReady();
        }
    }

    public synchronized void addVideoTrack(MediaFormat mediaFormat) throws RecorderException {
        if (mVideoTrackIndex != INVALID_INDEX) {
            throw new RecorderException("视频轨道已添加");
        }
        mVideoTrackIndex = mMuxer.addTrack(mediaFormat);
        startIfReady();
    }

    /**
     * Runs with the monitor held and starts the muxer exactly once, when both indices are set,
     * since MediaMuxer accepts samples only after start.
     */
    private void startIfReady() {
        if (!mStarted && mVideoTrackIndex != INVALID_INDEX && mAudioTrackIndex != INVALID_INDEX) {
            mMuxer.start();
            mStarted = true;
        }
    }

    public synchronized void writeVideo(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) throws RecorderException {
        if (mVideoTrackIndex == INVALID_INDEX) {
            throw new RecorderException("视频轨道未添加");
        }
        if (!mStarted) return;
        // Copies the bytes from the caller buffer's position to its limit behind the start code.
        // duplicate leaves the caller's position untouched, and bufferInfo's own offset and size
        // are not used. Example: a 1000-byte payload becomes a 1004-byte sample at offset 0.
        ByteBuffer sample = ByteBuffer.allocate(START_CODE.length + byteBuf.remaining());
        sample.put(START_CODE).put(byteBuf.duplicate()).flip();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, sample.remaining(), bufferInfo.presentationTimeUs, bufferInfo.flags);
        mMuxer.writeSampleData(mVideoTrackIndex, sample, info);
    }

    public synchronized void writeAudio(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) throws RecorderException {
        if (mAudioTrackIndex == INVALID_INDEX) {
            throw new RecorderException("音频轨道未添加");
        }
        if (!mStarted) return;
        // Audio is passed through unchanged, using the caller's offset and size.
        mMuxer.writeSampleData(mAudioTrackIndex, byteBuf, bufferInfo);
    }

    /**
     * A second call returns at once because mMuxer is null. MediaMuxer.stop is called only after
     * start; a failure there is logged, release still runs in finally, and then all state is
     * reset.
     */
    public synchronized void stop() {
        if (mMuxer == null) return;
        try {
            if (mStarted) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            mMuxer.release();
        }
        mMuxer = null;
        mStarted = false;
        mVideoTrackIndex = INVALID_INDEX;
        mAudioTrackIndex = INVALID_INDEX;
    }
}
