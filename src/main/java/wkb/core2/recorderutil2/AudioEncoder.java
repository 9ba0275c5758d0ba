/*
 * Reads PCM audio from an AudioRecord on its own thread, mixes in any registered
 * CircularByteBuffer channels, and encodes the result with an AAC MediaCodec. Format changes and
 * encoded buffers go to an AudioEncoderDelegate. start creates the recorder and codec and launches
 * the capture thread, which loops reading, mixing, queueing input and draining output until
 * isRunning is cleared. stop clears that flag, joins the thread and only then releases the codec
 * and recorder. While paused, the thread keeps reading but discards the data, and every timestamp
 * comes from the shared TimerService.
 */
package wkb.core2.recorderutil2;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.ixrono.utils.audioutils.AudioChannel;
import net.ixrono.utils.treasure.CircularByteBuffer;

import wkb.core2.recorderutil.Config;

// 声音录制编码
public class AudioEncoder {
    private TimerService timerService;

    // 声音录制器
    private AudioRecord mAudioRecord;
    // 声音录制器缓冲区
    private byte[] mRecordBuffer;

    // 声音编码器
    private MediaCodec mAudioCodec;
    // 声音编码缓冲区信息
    private MediaCodec.BufferInfo mAudioBufferInfo;
    private AudioEncodeConfig mAudioEncodeConfig;
    private AtomicBoolean isRunning;
    private AudioChannel audioChannel;
    // 最后输出的时间戳
    private long mLastPresentationTimeUs;
    // 录音来源
    private int audioSource;
    private OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public AudioEncoder(AudioEncodeConfig audioEncodeConfig, TimerService timerService, int audioSource) {
        this.mAudioEncodeConfig = audioEncodeConfig;
        audioChannel = new AudioChannel();
        this.timerService = timerService;
        this.isRunning = new AtomicBoolean(false);
        this.pause = new AtomicBoolean(false);
        this.audioSource = audioSource;
    }

    private AtomicBoolean pause;
    private Thread mRecordThread;

    private void prepareAudioEncoder() {
        try {
            // Each read chunk is sampleRate × channelCount / framerate bytes; for example, 48000
            // Hz, 2 channels and a framerate of 30 give 3200 bytes. An IOException leaves
            // mAudioCodec null, which start checks for.
            mRecordBuffer = new byte[mAudioEncodeConfig.sampleRate * mAudioEncodeConfig.channnelCount / mAudioEncodeConfig.framerate];
            mAudioBufferInfo = new MediaCodec.BufferInfo();
            mAudioCodec = MediaCodec.createEncoderByType(mAudioEncodeConfig.mimeType);
            mAudioCodec.configure(mAudioEncodeConfig.toFormat(), null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (isRunning.get()) {
            return;
        }
        mAudioRecord = Config.getAudioRecord(audioSource);
        if (mAudioRecord == null) {
            return;
        }

        // Resetting the last timestamp stops saveRealData from comparing against the previous
        // session's final time.
        mLastPresentationTimeUs = 0;
        // A fresh flag on each start drops any pause left over from an earlier session.
        pause = new AtomicBoolean(false);
        isRunning.set(true);
        prepareAudioEncoder();
        if (mAudioCodec == null) {
            isRunning.set(false);
            return;
        }
        // 录音线程开始录制
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doCapture();
            }
        });
        mRecordThread.start();
    }

    public void pause() {
        if (isRunning.get() == false){
            return;
        }
        if( pause.get() ){
            return ;
        }
        pause.set(true);
    }


    public void contine(){
        if (isRunning.get() == false){
            return ;
        }
        if( pause.get() == false){
            return ;
        }
        pause.set(false);
    }

    /**
     * The join must happen before the codec is released, because the capture thread may be inside
     * encodeAudio and would otherwise call a released MediaCodec.
     */
    public void stop() {
        if (!isRunning.get()) {
            return;
        }
        isRunning.set( false);
        try {
            mRecordThread.join();
            mRecordThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAudioCodec != null) {
            mAudioCodec.stop();
            mAudioCodec.release();
            mAudioCodec = null;
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        if (audioChannel != null) {
            audioChannel.clear();
        }
    }

    private AudioEncoderDelegate mAudioEncoderDelegate;

    public void setAudioEncoderDelegate(AudioEncoderDelegate delegate) {
        mAudioEncoderDelegate = delegate;
    }

    private void doCapture() {
        // If the recorder fails to start, the check below ends the thread, but isRunning stays
        // true until stop is called.
        mAudioRecord.startRecording();
        // 检查是否在录制
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (onErrorListener != null) {
                onErrorListener.onError("2");
            }
            return;
        }
        while (isRunning.get() &&
                mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            // This byte[] read blocks until data arrives, so the recorder sets the loop's pace;
            // samplesRead is a byte count.
            int samplesRead = mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);

            // While paused, the recorder is still drained, but the data never reaches the encoder.
            if (samplesRead < 0 || pause.get()) {
                continue;
            }
            // The mixer's returned array replaces mRecordBuffer and is read into on the next pass,
            // while samplesRead is still used as the length to queue.
            mRecordBuffer = audioChannel.getMixAudioData(mRecordBuffer);
            encodeAudio(mRecordBuffer, samplesRead, timerService.getTimeNs());
        }
    }

    // 开始编码声音
    private void encodeAudio(byte[] buffer, int length, long time) {
        System.nanoTime();
        ByteBuffer[] inputBuffers = mAudioCodec.getInputBuffers();
        // 向MediaCodec闵送需要编码的数据，编码放在input_buffer里边
        int index = mAudioCodec.dequeueInputBuffer(-1);
        // The index comes from a dequeue with timeout -1, which waits with no time limit for a
        // free input buffer.
        ByteBuffer inbuf = inputBuffers[index];
        ((Buffer) inbuf).clear();
        // The buffer is queued with the timestamp divided by 1000, turning nanoseconds into the
        // microseconds MediaCodec expects; for example, 2,500,000,000 ns becomes 2,500,000 µs.
        inbuf.put(buffer);
        ((Buffer) inbuf).position(0);
        // 把需要编码的数据数configblock等信息放在一个队列里
        mAudioCodec.queueInputBuffer(index, 0, length, time / 1000, 0);
        drainEncoder();
    }

    private void drainEncoder() {
        ByteBuffer[] outputBuffers = mAudioCodec.getOutputBuffers();
        while (true) {
            // 获插出一个编码好的buffer，TRY_AGAIN_LATER代表没有编码好的数据
            int outputBufferIndex = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, 10000);
            // Each dequeue waits up to 10000 µs. INFO_TRY_AGAIN_LATER ends this drain, and the
            // next encodeAudio call drains again.
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mAudioCodec.getOutputBuffers();
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // 第一次调用时要发送Configblock
                MediaFormat newFormat = mAudioCodec.getOutputFormat();
                // Recorder turns this format into the writer's audio track before any encoded data
                // is handed on.
                saveAVCDecoderConfigurationRecord(newFormat);
            } else if (outputBufferIndex < 0) {
            } else {
                //获取编码好的数据，取出来进行处理，处理完成后就主动调用releaseOutputBuffer(index, false);把buffer重新返回给系统
                if (mAudioBufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && mAudioBufferInfo.size != 0) {
                    // Codec-config buffers and empty buffers are released without being handed on;
                    // position and limit frame only the valid bytes.
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    ((Buffer) outputBuffer).position(mAudioBufferInfo.offset);
                    ((Buffer) outputBuffer).limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                    saveRealData(mAudioBufferInfo, outputBuffer);
                }
                mAudioCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break; // out of while
                }
            }
        }
    }

    private void saveAVCDecoderConfigurationRecord(MediaFormat format) {
        if (mAudioEncoderDelegate != null) {
            mAudioEncoderDelegate.onAudioFormatChanged(format);
        }
    }

    private void saveRealData(MediaCodec.BufferInfo bi, ByteBuffer bb) {
        // Timestamps are only adjusted and tracked while a delegate is set.
        if (mAudioEncoderDelegate != null) {
            // 时间戳回退时按一帧时长递增
            if (bi.presentationTimeUs < mLastPresentationTimeUs) {
                // For example, if the last output was at 1,000,000 µs and a new buffer is stamped
                // 990,000 µs, it becomes 1,023,219 µs, so output timestamps keep moving forward.
                bi.presentationTimeUs = mLastPresentationTimeUs + 23219;
            }
            mAudioEncoderDelegate.onAudioBufferAvailable(bb, bi);
            mLastPresentationTimeUs = bi.presentationTimeUs;
        }
    }

    /**
     * Channels are mixed into the recorded audio by getMixAudioData on the capture thread.
     */
    public void addAudioChannel(CircularByteBuffer mAudioByteBuffer) {
        audioChannel.add(mAudioByteBuffer);
    }

    public void removeAudioChannel(CircularByteBuffer mAudioByteBuffer) {
        audioChannel.remove(mAudioByteBuffer);
    }
}
