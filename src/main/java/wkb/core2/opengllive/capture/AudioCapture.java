/*
 * Records microphone audio on a background thread and, on each loop pass, gives the listener the
 * raw read buffer plus any bytes drained from two player output buffers (mix ids 1 and 2, at
 * 44100). start connects and announces the mix buffers, sizes the read buffer, obtains the
 * AudioRecord and launches the thread. pause and contine only suppress delivery while reads
 * continue. stop clears the running flag, joins the thread and then releases the recorder. The
 * flags are AtomicBoolean because callers set them while the record thread reads them.
 */
package wkb.core2.opengllive.capture;

import android.media.AudioRecord;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixrono.utils.treasure.CircularByteBuffer;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.recorderutil.Config;
import wkb.core2.recorderutil2.AudioEncodeConfig;
import wkb.core2.recorderutil2.OnErrorListener;

public class AudioCapture {
    private AtomicBoolean isRunning;

    private AudioRecord mAudioRecord;
    private byte[] mRecordBuffer;
    private AudioEncodeConfig mAudioEncodeConfig;
    private Thread mRecordThread;
    private OnBufferAvailableListener onBufferAvailableListener;
    private OnErrorListener onErrorListener;
    private CircularByteBuffer audioOutputByteBuffer;
    private CircularByteBuffer videoOutputByteBuffer;

    private AtomicBoolean pause;

    public void setOnBufferAvailableListener(OnBufferAvailableListener onBufferAvailableListener) {
        this.onBufferAvailableListener = onBufferAvailableListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public AudioCapture() {
        isRunning = new AtomicBoolean(false);
        pause = new AtomicBoolean(false);
        mAudioEncodeConfig = new AudioEncodeConfig();
    }

    private void prepare() {
        // The buffer holds sampleRate * 4 bytes; a rate of 44100 gives 176,400 bytes, all filled
        // by one read per loop pass.
        mRecordBuffer = new byte[mAudioEncodeConfig.sampleRate * 4];
    }

    public void start() {
        if (isRunning.get()) {
            return;
        }
        audioOutputByteBuffer = CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1);
        if (onBufferAvailableListener != null) {
            onBufferAvailableListener.onMixAudioAdd(1, 44100);
        }
        videoOutputByteBuffer = CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1);
        if (onBufferAvailableListener != null) {
            onBufferAvailableListener.onMixAudioAdd(2, 44100);
        }
        prepare();

        mAudioRecord = Config.getAudioRecord();
        // If no recorder is available, start returns with isRunning still false, so a later start
        // repeats the mix-buffer setup.
        if (mAudioRecord == null) {
            return;
        }
        // A fresh flag makes each start begin unpaused.
        pause = new AtomicBoolean(false);
        isRunning.set(true);
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doCapture();
            }
        });
        mRecordThread.start();
    }

    private void doCapture() {
        mAudioRecord.startRecording();
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            isRunning.set(false);
            if (onErrorListener != null) {
                // Reports startup failure with code "2" and leaves the thread without reading.
                onErrorListener.onError("2");
            }
            return;
        }
        while (isRunning.get() && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);

            // The time is taken after the read, so the pacing below measures only the delivery
            // work, not the read itself.
            long time = System.nanoTime();
            // This check sits outside the try, so a paused pass skips the pacing sleep and loops
            // straight back to the next read, discarding data.
            if (pause.get()) {
                continue;
            }
            try {
                if (onBufferAvailableListener != null) {
                    onBufferAvailableListener.onAudioBufferAvailable(mRecordBuffer, mAudioEncodeConfig.sampleRate, mAudioEncodeConfig.channnelCount);

                    // The mix buffers are drained only when a listener exists; the array is sized
                    // to the bytes available at this moment.
                    int available = audioOutputByteBuffer.getAvailable();
                    if (available > 0) {
                        byte[] temp = new byte[available];
                        try {
                            audioOutputByteBuffer.getInputStream().read(temp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        onBufferAvailableListener.onMixAudioBufferAvailable(1, temp, 44100);
                    }

                    available = videoOutputByteBuffer.getAvailable();
                    if (available > 0) {
                        byte[] temp = new byte[available];
                        try {
                            videoOutputByteBuffer.getInputStream().read(temp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        onBufferAvailableListener.onMixAudioBufferAvailable(2, temp, 44100);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Pace each iteration to about 50 ms.
                try {
                    // The limit is 1000/20 = 50 ms minus the elapsed milliseconds; 12 ms of work
                    // gives a 38 ms sleep, and 60 ms gives none.
                    long sleepTime = 1000 / 20 - (System.nanoTime() - time) / 1000000;
                    if (sleepTime > 0) {
                        Thread.sleep(sleepTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void pause() {
        if (!isRunning.get()) {
            return;
        }
        if (pause.get()) {
            return;
        }
        pause.set(true);
    }

    /**
     * Clears the pause only when capture is running and currently paused.
     */
    public void contine() {
        if (!isRunning.get()) {
            return;
        }
        if (!pause.get()) {
            return;
        }
        pause.set(false);
    }

    public void stop() {
        if (!isRunning.get()) {
            return;
        }
        isRunning.set(false);
        try {
            // Joining first keeps the recorder from being stopped and released while the thread is
            // still inside read.
            mRecordThread.join();
            mRecordThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
    }
}
