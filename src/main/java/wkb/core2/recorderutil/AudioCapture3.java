/*
 * Records PCM audio on a background thread and, when a player buffer is set, adds its audio into
 * each block. Each block goes to mDelegate as an AudioFrame stamped with nanoseconds since
 * mStartTime. Set mDelegate and call setStartTime with a System.nanoTime value before
 * startCapture. stopCapture stops the recorder, which ends the read loop, then waits for the
 * thread and releases the recorder and effects. setPause only suppresses delivery, so reading
 * continues while paused.
 */
package wkb.core2.recorderutil;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.ixrono.utils.treasure.CircularByteBuffer;

public class AudioCapture3 {
    private static final String TAG = "AudioCapture3";

    /**
     * 2048 16-bit samples, so each read asks for 4096 bytes. The recorder from Config is stereo,
     * so a block holds 1024 sample pairs, about 23 ms at 44100 Hz.
     */
    private static final int SAMPLES_PER_FRAME = 2048;


    private AudioRecord mAudioRecord;

    public AudioCaptureDelegate mDelegate;

    private Thread mRecordThread;
    private byte[] mRecordBuffer = new byte[SAMPLES_PER_FRAME * 2];
    private long mStartTime;
    private volatile boolean mPause;
    private AcousticEchoCanceler mEchoCanceler;
    private NoiseSuppressor mNoiseSuppressor;
    private AutomaticGainControl mGainControl;

    private CircularByteBuffer mPlayerChannel;

    /**
     * Only the first buffer is kept; later calls are ignored while one is set.
     */
    public void addAudioChannel(CircularByteBuffer buffer) {
        if (mPlayerChannel == null) {
            mPlayerChannel = buffer;
        }
    }


    private void doCapture() {
        if (mPlayerChannel != null) {
            // Drops whatever the player wrote before recording began, so the first mixed blocks
            // are not stale.
            mPlayerChannel.clear();
        }
        mAudioRecord.startRecording();
        // stop() in stopCapture changes the recording state, which ends this loop once the current
        // read returns.
        while (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            long startTime = System.nanoTime();
            int size = mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);
            // mix in the player's audio once a full frame is available
            if (mPlayerChannel != null && mPlayerChannel.getAvailable() >= mRecordBuffer.length) {
                mRecordBuffer = getMixAudioData(mRecordBuffer);
            }
            AudioFrame frame = new AudioFrame();
            // A fresh direct buffer per frame lets the delegate keep a frame while the next read
            // refills mRecordBuffer. The whole array is copied regardless of size, and mBufferSize
            // carries the byte count that read returned.
            frame.mPCMBuffer = ByteBuffer.allocateDirect(mRecordBuffer.length);
            frame.mPCMBuffer.put(mRecordBuffer);
            frame.mPCMBuffer.position(0);
            frame.mBufferSize = size;
            frame.mPresentationTime = startTime - mStartTime;
            if (!mPause) {
                mDelegate.audioFrameCaptured(frame);
            }

        }
    }


    /**
     * Pulls a block of the same length from the player stream and decodes both blocks as
     * little-endian 16-bit samples. For example, 30000 + 5000 gives 32767, and -20000 + -15000
     * gives -32768. If the stream read throws, shortNear stays all zero and data is left
     * unchanged. The sum is written back into data, so the returned array is the caller's own
     * buffer.
     */
    private byte[] getMixAudioData(byte[] data) {
        byte[] shortNear = new byte[data.length];
        try {
            mPlayerChannel.getInputStream().read(shortNear);

        } catch (Exception e) {
            e.printStackTrace();
        }
        final short[] m = new short[SAMPLES_PER_FRAME];
        final short[] en = new short[SAMPLES_PER_FRAME];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(m);
        ByteBuffer.wrap(shortNear).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(en);
        // add the 16-bit samples, clamped to the short range
        for (int i = 0; i < m.length; i++) {
            int mix = m[i] + en[i];
            if (mix > 32767) {
                mix = 32767;
            } else if (mix < -32768) {
                mix = -32768;
            }
            m[i] = (short) mix;
        }
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(m);
        return data;
    }


    public void setPause(boolean mPause) {
        this.mPause = mPause;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void startCapture() {
        mAudioRecord = Config.getAudioRecord();
        if (mAudioRecord == null) {
            return;
        }
        // The effect objects are attached to the recorder's session id and released in stopCapture.
        mEchoCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
        mNoiseSuppressor = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
        mGainControl = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());

        mPause = false;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doCapture();
            }
        });
        mRecordThread.start();
    }

    public void stopCapture() {
        if (mAudioRecord == null) {
            return;
        }
        mAudioRecord.stop();
        try {
            mRecordThread.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioRecord.release();
        mAudioRecord = null;
        if (mEchoCanceler != null) {
            mEchoCanceler.release();
            mEchoCanceler = null;
        }
        if (mNoiseSuppressor != null) {
            mNoiseSuppressor.release();
            mNoiseSuppressor = null;
        }
        if (mGainControl != null) {
            mGainControl.release();
            mGainControl = null;
        }
    }
}
