/*
 * Captures PCM audio from an AudioRecord on its own thread, mixes in any added audio channels and
 * feeds each chunk to a RecoverableAACEncode, whose callbacks forward format changes and encoded
 * frames to a RecoverableAudioEncoderDelegate. start obtains the recorder, prepares a new encoder
 * and launches the capture loop. pause and contine only toggle a flag the loop checks. stop ends
 * the loop, waits for the thread, then releases the recorder and the encoder. Timestamps come from
 * the shared TimerService and are adjusted so they never decrease before reaching the delegate.
 */
package wkb.core2.recorderutil2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixrono.utils.audioutils.AudioChannel;
import net.ixrono.utils.treasure.CircularByteBuffer;

import wkb.core2.recorderutil.Config;

public class RecoverableAudioEncoder {

    private RecoverableAudioEncoderDelegate mAudioEncoderDelegate;
    private byte[] mRecordBuffer;
    private AudioRecord mAudioRecord;
    private RecoverableAACEncode aacEncode;
    private TimerService timerService;

    /**
     * Called from inside offerEncoder on the capture thread, so both delegate calls run on that
     * thread.
     */
    private RecoverableAACEncode.OnEncodeListener onEncodeListener = new RecoverableAACEncode.OnEncodeListener() {
        @Override
        public void onFormatChange() {//音频format改变
            saveAVCDecoderConfigurationRecord(null);
        }

        @Override
        public void onEncode(MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
            saveRealData(bufferInfo, byteBuffer);
        }
    };
    private int audioSource;
    /**
     * Last timestamp handed to the delegate; start resets it to 0.
     */
    private long mLastPresentationTimeUs;
    private AudioChannel audioChannel = new AudioChannel();

    private Thread mRecordThread;
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * pause and contine flip this flag, and start replaces it with a fresh false one.
     */
    private AtomicBoolean pause = new AtomicBoolean(false);
    private OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public RecoverableAudioEncoder(AudioEncodeConfig audioEncodeConfig, TimerService timerService, int audioSource) {
        this.audioSource = audioSource;
        this.timerService = timerService;
    }

    /**
     * 音频编码器准备
     */
    private void prepareAudioEncoder() {
        // 每次读取的字节数取AudioRecord的最小缓冲区大小
        mRecordBuffer = new byte[AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)];
        // The read size above is the recorder's minimum buffer for 44,100 Hz stereo 16-bit PCM. A
        // new encoder is built on each start and keeps its defaults of 44,100 Hz, 2 channels and
        // 96,000 bit/s, since config is not called.
        aacEncode = new RecoverableAACEncode();
        aacEncode.prepare();
    }

    /**
     * 开启音频采集、编码
     */
    public void start() {
        // A second start while running is ignored, and if Config yields no recorder, start returns
        // with nothing running.
        if (isRunning.get()) return;
        mAudioRecord = Config.getAudioRecord(audioSource);
        if (mAudioRecord == null) return;
        mLastPresentationTimeUs = 0;
        pause = new AtomicBoolean(false);
        // The flag is set before the thread starts so that its loop does not exit at once.
        isRunning.set(true);
        prepareAudioEncoder();
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doCapture();
            }
        });
        mRecordThread.start();
    }

    /**
     * 暂停音频采集、编码
     */
    public void pause() {
        if (!isRunning.get()) return;
        if (pause.get()) return;
        pause.set(true);
    }

    /**
     * 继续音频采集、编码
     */
    public void contine() {
        if (!isRunning.get()) return;
        if (!pause.get()) return;
        pause.set(false);
    }

    /**
     * 停止音频采集、编码
     */
    public void stop() {
        // The flag is cleared first so the capture loop ends, and join waits for it before the
        // recorder and codec that loop uses are stopped and released.
        if (!isRunning.get()) return;
        isRunning.set(false);
        try {
            mRecordThread.join();
            mRecordThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioRecord.stop();
        mAudioRecord.release();

        if (aacEncode != null) {
            aacEncode.close();
        }
        if (audioChannel != null) {
            audioChannel.clear();
        }
    }

    public void setAudioEncoderDelegate(RecoverableAudioEncoderDelegate audioEncoderDelegate) {
        this.mAudioEncoderDelegate = audioEncoderDelegate;
    }

    /**
     * Body of mRecordThread. If recording fails to start, it reports error "2" and returns while
     * isRunning stays set until stop.
     */
    private void doCapture() {
        mAudioRecord.startRecording();
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (onErrorListener != null) {
                onErrorListener.onError("2");
            }
            return;
        }
        while (isRunning.get()) {
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);
                // While paused, reading goes on and the data is dropped, so the recorder keeps
                // draining and older audio is not encoded on resume.
                if (pause.get()) continue;
                // The mixed result replaces mRecordBuffer, so the returned array is also the one
                // the next read fills.
                mRecordBuffer = audioChannel.getMixAudioData(mRecordBuffer);
                // Encoding runs inline on this thread and can block inside offerEncoder until an
                // input buffer frees up.
                aacEncode.offerEncoder(mRecordBuffer, onEncodeListener, timerService.getTimeNs());
            }
        }
    }

    /**
     * The only caller passes null, so the delegate learns of a format change without a
     * MediaFormat.
     */
    private void saveAVCDecoderConfigurationRecord(MediaFormat format) {
        if (mAudioEncoderDelegate != null) {
            mAudioEncoderDelegate.onAudioFormatChanged(format);
        }
    }

    private void saveRealData(MediaCodec.BufferInfo info, ByteBuffer buffer) {
        if (mAudioEncoderDelegate != null) {
            // Keeps timestamps from going backwards by placing a late frame one AAC frame after
            // the previous one: with a last value of 1,000,000 and an incoming 990,000, the frame
            // gets 1,023,219. This edits the BufferInfo that the encoder reuses.
            if (info.presentationTimeUs < mLastPresentationTimeUs) {
                info.presentationTimeUs = mLastPresentationTimeUs + 23219; // AAC帧持续时间= 1024 ÷ 44100 = 0.02322s
            }
            mAudioEncoderDelegate.onAudioBufferAvailable(buffer, info);
            // Stored after delivery, so the next frame is compared with the value the delegate
            // actually received.
            mLastPresentationTimeUs = info.presentationTimeUs;
        }
    }

    /**
     * Channels added here are mixed into each captured chunk by getMixAudioData, and stop clears
     * them all.
     */
    public void addAudioChannel(CircularByteBuffer circularByteBuffer) {
        audioChannel.add(circularByteBuffer);
    }

    public void removeAudioChannel(CircularByteBuffer circularByteBuffer) {
        audioChannel.remove(circularByteBuffer);
    }
}
