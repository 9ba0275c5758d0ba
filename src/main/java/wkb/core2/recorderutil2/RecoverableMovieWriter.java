/*
 * Collects encoded audio and video frames and queues copies of them for a MediaMuxerUtils muxer
 * thread, which writes them through a SequenceEncoderMp4 into an MP4 file and keeps a
 * RecoverableMp4MuxerInfoCache file alongside. prepare opens the file and the cache and starts the
 * muxer thread. The audio and video tracks are then registered, and writes are accepted only once
 * addVideoTrack finds both present. stop halts the thread, closes and deletes the cache and clears
 * the track indices. Track registration is synchronized, while writes rely only on atomic flags.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.junheng.jcode.core.MediaMuxerUtils;
import com.roger.mp4muxerdemo.jcodec.SequenceEncoderMp4;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RecoverableMovieWriter {

    private static final int INVALID_INDEX = -1;

    private VideoEncodeConfig videoEncoderConfig;

    // 将编码合并成视频文件对象：jcodec：可将h264编码的数据流合成视频
    private SequenceEncoderMp4 sequenceEncoderMp4;
    // mAudioTrackIndex和mVideoTrackIndex分别为音频轨和视频轨的index
    private int mVideoTrackIndex = INVALID_INDEX;
    private int mAudioTrackIndex = INVALID_INDEX;
    // 视频轨和音轨是否都添加完毕的标志
    private AtomicInteger mTrackCount = new AtomicInteger(0);
    // 混合器是否开启的标志
    private AtomicBoolean mMediaMuxerStarted = new AtomicBoolean(false);

    /**
     * Obtained once in the constructor and reused for every prepare and stop cycle of this writer.
     */
    private final MediaMuxerUtils muxerUtils;

    /**
     * Gates writeVideo and writeAudio; it is set only in addVideoTrack when the second track
     * arrives and cleared by stop.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private AudioTrackReadyListener audioTrackReadyListener;
    private AtomicBoolean videoFirst = new AtomicBoolean(false);
    private RecoverableMp4MuxerInfoCache mp4MuxerInfoCache;
    private AtomicBoolean dataReady = new AtomicBoolean(false);
    /**
     * Carries an IOException from init back to prepare, which rethrows it.
     */
    private IOException initException;

    public interface AudioTrackReadyListener {
        void onReady();
    }

    public RecoverableMovieWriter(VideoEncodeConfig videoEncoderConfig) {
        this.videoEncoderConfig = videoEncoderConfig;
        muxerUtils = MediaMuxerUtils.Companion.getMuxerRunnableInstance();
    }

    /**
     * 创建混合器，设置输出文件格式
     *
     * @throws IOException
     */
    public void prepare(String fileName) throws IOException {
        // A call while muxing runs is ignored. The track count and the started flag are reset here
        // rather than in stop.
        if (isRunning.get()) return;
        mTrackCount.set(0);
        isRunning.set(false);
        mMediaMuxerStarted.set(false);
        initException = null;
        init(fileName);
        if (initException != null) throw initException;
    }

    private void init(String fileName) {
        File file = new File(fileName);
        // fileName must include a parent directory, or getParentFile returns null and this throws
        // NullPointerException; missing directories are created.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            // The cache is named from the output path plus ".txt" and passed to the MP4 writer,
            // which is handed to the muxer before its thread starts.
            mp4MuxerInfoCache = new RecoverableMp4MuxerInfoCache(VideoRepairUtils.getNameByPath(fileName)+".txt");
            sequenceEncoderMp4 = new SequenceEncoderMp4(file,mp4MuxerInfoCache,false);
            muxerUtils.setSequenceEncoderMp4(sequenceEncoderMp4);
            muxerUtils.startMuxerThread();
        } catch (IOException e) {
            e.printStackTrace();
            initException = e;
        }
    }

    /**
     * 添加视频轨
     *
     * @param mediaFormat
     * @throws RecorderException
     */
    public synchronized void addVideoTrack(MediaFormat mediaFormat) throws RecorderException {
        // Adding a video track again before stop clears the index throws.
        if (mVideoTrackIndex != INVALID_INDEX) {
            throw new RecorderException("视频轨道已添加");
        }
        mVideoTrackIndex = MediaMuxerUtils.TRACK_VIDEO;
        int trackCount = mTrackCount.incrementAndGet();
        // Only this method starts muxing, so the audio track must be added first: audio then video
        // brings the count to 2 here and enables writes, but with video first the count reaches 2
        // in addAudioTrack, which starts nothing, and every write is dropped.
        if (!mMediaMuxerStarted.get() && trackCount == 2) {
            isRunning.set(true);
            muxerUtils.setMediaFormat();
            mMediaMuxerStarted.set(true);
        }
    }

    /**
     * 写入视频数据,并将视频数据进行混合。
     *
     * @param byteBuf
     * @param bufferInfo
     * @throws RecorderException
     */
    public void writeVideo(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) throws RecorderException {
        // Frames that arrive before muxing starts or after stop are dropped without error.
        if (!isRunning.get()) return;
        if (mVideoTrackIndex == INVALID_INDEX) {
            throw new RecorderException("视频轨道未添加");
        }
        // The data and the BufferInfo are both copied before queuing, because the muxer thread
        // consumes them later while the caller may reuse or release the originals.
        muxerUtils.addMuxerData(new MediaMuxerUtils.MuxerData(MediaMuxerUtils.TRACK_VIDEO, RecoverableUtils.clone(byteBuf), RecoverableUtils.cloneBufferInfo(bufferInfo)));
    }

    /**
     * 添加音频轨
     *
     * @param mediaFormat
     * @throws RecorderException
     */
    public synchronized void addAudioTrack(MediaFormat mediaFormat) throws RecorderException {
        if (mAudioTrackIndex != INVALID_INDEX) {
            throw new RecorderException("音频轨道已添加");
        }

        // Counts the track but never starts muxing, then notifies the ready listener while this
        // object's lock is held.
        mAudioTrackIndex = MediaMuxerUtils.TRACK_AUDIO;
        mTrackCount.incrementAndGet();
        if (audioTrackReadyListener != null) {
            audioTrackReadyListener.onReady();
        }
    }

    /**
     * 写入音频数据,并将音频数据进行混合。
     *
     * @param byteBuf
     * @param bufferInfo
     * @throws RecorderException
     */
    public void writeAudio(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) throws RecorderException {
        // Gated the same way as writeVideo; accepted frames are queued as TRACK_AUDIO copies.
        if (!isRunning.get()) return;
        if (mAudioTrackIndex == INVALID_INDEX) {
            throw new RecorderException("音频轨道未添加");
        }
        muxerUtils.addMuxerData(new MediaMuxerUtils.MuxerData(MediaMuxerUtils.TRACK_AUDIO, RecoverableUtils.clone(byteBuf), RecoverableUtils.cloneBufferInfo(bufferInfo)));
    }

    /**
     * 关闭混合器
     */
    public void stop() {
        // Does nothing unless prepare has opened a cache since the last stop. In that case track
        // indices already set stay set, and adding those tracks again throws.
        if (!isRunning.get() && mp4MuxerInfoCache == null) return;
        // Clearing isRunning first makes concurrent writes return before the muxer thread is
        // stopped.
        isRunning.set(false);
        // The indices are cleared so both tracks can be added again after the next prepare;
        // mTrackCount stays as it is until prepare zeroes it.
        resetIndex();

        if (muxerUtils != null) {
            muxerUtils.stopMuxerThread();
        }
        // The cache is closed before its file is deleted, and setting the field to null makes a
        // later stop return early.
        if (mp4MuxerInfoCache != null) {  // 释放资源
            mp4MuxerInfoCache.closeAll();
        }
        if (mp4MuxerInfoCache != null) {
            mp4MuxerInfoCache.deleteCacheFile();
            mp4MuxerInfoCache = null;
        }
    }

    private void resetIndex() {
        mVideoTrackIndex = INVALID_INDEX;
        mAudioTrackIndex = INVALID_INDEX;
    }

    public void setAudioTrackReadyListener(AudioTrackReadyListener audioTrackReadyListener) {
        this.audioTrackReadyListener = audioTrackReadyListener;
    }

    public void pause() {
        dataReady.set(false);
        // Each call flips videoFirst, so two pauses in a row restore its value.
        videoFirst.set(!videoFirst.get());

    }

    public void contine() {
    }
}
