/*
 * Records PCM audio on a background thread and mixes each block through an AudioChannel that holds
 * any number of buffers, which can be added and removed while recording. Echo cancellation is set
 * up through AECUtils on the recorder's session. Each block becomes an AudioFrame timed in
 * nanoseconds since mStartTime and goes to mDelegate unless paused. stopCapture ends the loop by
 * stopping the recorder.
 */
package wkb.core2.recorderutil;

import android.media.AudioRecord;

import java.nio.ByteBuffer;

import net.ixrono.utils.audioutils.AECUtils;
import net.ixrono.utils.audioutils.AudioChannel;
import net.ixrono.utils.treasure.CircularByteBuffer;

public class AudioCapture4 {
    private static final String TAG = "AudioCapture4";

    /**
     * 4096 16-bit samples, so each read asks for 8192 bytes, twice the block size of
     * AudioCapture3.
     */
    private static final int SAMPLES_PER_FRAME = 4096;

    private AudioRecord mAudioRecord;

    public AudioCaptureDelegate mDelegate;

    private Thread mRecordThread;
    private byte[] mRecordBuffer = new byte[SAMPLES_PER_FRAME * 2];
    private long mStartTime;
    private boolean mPause;

    private AudioChannel audioChannel = new AudioChannel();
    private AECUtils aecUtils = new AECUtils();

    public void addAudioChannel(CircularByteBuffer buffer) {
        audioChannel.add(buffer);
    }

    public void removeAudioChannel(CircularByteBuffer buffer) {
        audioChannel.remove(buffer);
    }

    private void doCapture() {
        mAudioRecord.startRecording();
        while (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            long startTime = System.nanoTime();
            int size = mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);
            // Mixing runs on every block; whether anything is added depends on the buffers
            // AudioChannel holds. The returned array is copied into a direct buffer of 8192 bytes,
            // so a longer array would make put throw BufferOverflowException.
            mRecordBuffer = audioChannel.getMixAudioData(mRecordBuffer);
            AudioFrame frame = new AudioFrame();
            frame.mPCMBuffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
            frame.mPCMBuffer.put(mRecordBuffer);
            frame.mPCMBuffer.position(0);
            frame.mBufferSize = size;
            frame.mPresentationTime = startTime - mStartTime;
            if (!mPause) {
                mDelegate.audioFrameCaptured(frame);
            }
        }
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
        // AEC is tied to the recorder's session id, so it is set up only once a recorder exists,
        // and it is torn down in stopCapture.
        aecUtils.initAEC(mAudioRecord.getAudioSessionId());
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
        // This runs between stop and join, so the capture thread may still be mixing its last
        // block while the channels are cleared.
        if (audioChannel != null) {
            audioChannel.clear();
        }
        try {
            mRecordThread.join();
            // AEC and the recorder are released only after the capture thread has finished reading
            // from the session. If join throws, neither is released.
            aecUtils.destroyAEC();
            mAudioRecord.release();
            mAudioRecord = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
