/*
 * Decodes raw AAC-LC frames for a mono 44100 Hz stream into PCM with a MediaCodec decoder, and
 * hands each decoded chunk to a listener. Call start or prepare first, then feed frames through
 * decode, then call stop. decode never waits for input or output, so output that becomes ready
 * later is delivered during a later decode call.
 */
package net.ixrono.utils.audioutils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 解码AAC
 */

public class AacDecode {

    private static final int KEY_SAMPLE_RATE = 44100;// 采样率44100
    private static final int KEY_CHANNEL_COUNT = 1;// 通道数
    private static final String TAG = "AacDecode";
    private MediaCodec mDecoder;// 解码器
    /**
     * Counts decode calls whose first output poll gave a negative index: either no output was
     * ready or the codec returned a status code instead of a buffer.
     */
    private int count = 0;
    private AacDecodeListener aacDecodeListener;

    public void setAacDecodeListener(AacDecodeListener aacDecodeListener) {
        this.aacDecodeListener = aacDecodeListener;
    }

    public interface AacDecodeListener {
        void decode(byte[] decodeBuffer, int offset, int size);
    }

    /**
     * The result of prepare is dropped here; call prepare directly to learn whether the decoder
     * started.
     */
    public void start() {
        prepare();
    }

    public boolean prepare() {
        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, KEY_CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, KEY_SAMPLE_RATE);
            // Input frames carry no ADTS headers, so the decoder takes its stream configuration
            // from csd-0 below.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);//设置AAC解码等级
            // Codec-specific configuration passed as csd-0; raw AAC input needs it because no
            // per-frame header supplies it.
            ByteBuffer csd = ByteBuffer.wrap(new byte[]{0x12, (byte) 0x08});
            format.setByteBuffer("csd-0", csd);
            mDecoder.configure(format, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (mDecoder == null) {
            return false;
        }
        mDecoder.start();
        return true;
    }

    public void decode(byte[] buffer, int offset, int length) {
        // Uses the array-based buffer API; the indexes returned by the dequeue calls select
        // entries in these arrays.
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            // Timeout 0: if no input buffer is free right now, this frame is not queued.
            int inputIndex = mDecoder.dequeueInputBuffer(0);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                inputBuffer.put(buffer, offset, length);
                // Every frame is queued with presentation time 0 and no flags.
                mDecoder.queueInputBuffer(inputIndex, 0, length, 0, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = mDecoder.dequeueOutputBuffer(info, 0);

            if (outputIndex < 0) {
                count++;
            }
            // Drains all output that is ready now. Each chunk is copied into a new array of
            // info.size bytes before its buffer goes back to the codec, so the listener may keep
            // the array.
            while (outputIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                byte[] outData = new byte[info.size];
                outputBuffer.get(outData);
                outputBuffer.clear();
                if (aacDecodeListener != null) {
                    aacDecodeListener.decode(outData, 0, outData.length);
                }
                mDecoder.releaseOutputBuffer(outputIndex, false);
                outputIndex = mDecoder.dequeueOutputBuffer(info, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * mDecoder is not cleared here, so prepare must build a new decoder before decode is used
     * again.
     */
    public void stop() {
        try {
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
