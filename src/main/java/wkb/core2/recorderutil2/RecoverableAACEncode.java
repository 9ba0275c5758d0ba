/*
 * Encodes raw PCM audio into AAC frames with an Android MediaCodec and hands each frame, prefixed
 * with a 7-byte ADTS header, to an OnEncodeListener. config, if used, must run before prepare,
 * which builds the codec format from the stored sample rate, bitrate and channel count and starts
 * the codec. offerEncoder then feeds one input chunk and drains whatever output is ready, and
 * close stops and releases the codec. A single BufferInfo is reused for every output frame and
 * passed to the listener, so the listener sees the same object each time. Below Lollipop the
 * cached buffer arrays are used; from Lollipop on, buffers are fetched per index.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class RecoverableAACEncode {

    private static final String TAG = "AACEncode";

    private MediaCodec mediaCodec;
    private String mediaType = "OMX.google.aac.encoder";

    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;

    private BufferInfo bufferInfo;

    private int sampleRate = 44100;
    private int bitRate = 96000;
    private int channnelCount = 2;

    private long presentationTimeUs = 0;

    private boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private boolean isKITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public interface OnEncodeListener {
        void onEncode(BufferInfo bufferInfo, ByteBuffer data);

        void onFormatChange();
    }

    /**
     * 配置编码器
     *
     * @param sampleRate   采样率
     * @param bitRate      比特率
     * @param channnelCount 通道数
     */
    public void config(int sampleRate, int bitRate, int channnelCount) {
        // Only stored here: the values take effect at the next prepare, and addADTStoPacket reads
        // the channel count for every header it writes.
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        this.channnelCount = channnelCount;
    }

    /**
     * 编码器准备
     */
    public void prepare() {
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The format asks for AAC-LC at a constant bitrate, and allows input chunks of up to 512 *
        // 2 * 1024 = 1,048,576 bytes.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channnelCount);
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512 * 2 * 1024);

        format.setInteger(MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

        // configure must precede start, and the buffer arrays are read only after start; they are
        // used only below Lollipop.
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();

        inputBuffers = mediaCodec.getInputBuffers();
        outputBuffers = mediaCodec.getOutputBuffers();

        // This one BufferInfo is filled by every dequeueOutputBuffer call in offerEncoder and
        // overwritten each time.
        bufferInfo = new BufferInfo();
    }

    /**
     * 编码器停止
     */
    public void close() {
        // stop comes before release; any exception from either, such as from calling close before
        // prepare, is printed and swallowed.
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 编码PCM数据
     *
     * @param input    PCM数据
     * @param timeNs   时间戳（纳秒）
     * @param listener 采集编码数据
     */
    public void offerEncoder(byte[] input, OnEncodeListener listener, long timeNs) {
        // 将原始数据填入buffer
        int inputBufferId = mediaCodec.dequeueInputBuffer(-1);
        // dequeueInputBuffer(-1) waits without a timeout, so the call above blocks until the codec
        // frees an input buffer; if no buffer id comes back, feeding is skipped but output is
        // still drained.
        if (inputBufferId >= 0) {
            ByteBuffer inputBuffer;
            if (!isLollipop) {
                inputBuffer = inputBuffers[inputBufferId];
            } else {
                inputBuffer = mediaCodec.getInputBuffer(inputBufferId);
            }
            // clear resets the position to 0 so put writes the whole chunk from the start; the
            // chunk must fit the buffer's capacity or put throws BufferOverflowException.
            inputBuffer.clear();

            // 填入有效数据
            inputBuffer.put(input);

            // 将buffer传回编码器
            mediaCodec.queueInputBuffer(inputBufferId, 0, input.length, timeNs / 1000, 0);
            // The codec gets timeNs / 1000, microseconds from the caller's clock; this counter
            // only counts queued chunks and is read by computePresentationTime, not by the codec.
            presentationTimeUs += 1;
        }
        int outputBufferId;
        // A timeout of 0 makes dequeueOutputBuffer return at once; the loop repeats only while it
        // yields a real buffer index, and since all three status codes are negative it ends after
        // any of them, leaving remaining output for the next call.
        do {
            outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.i(TAG, "获得AAC编码器输出缓存区超时");
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // From Lollipop on, buffers are looked up per index, so the cached array needs
                // refreshing only on older levels.
                if (!isLollipop) {
                    outputBuffers = mediaCodec.getOutputBuffers();
                }
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // the format of encoded media
                // 返回一个新的输出缓存区的格式，后续数据将使用这个格式。
                // 在第一次调用 dequeueOutputBuffer 之前总被调用一次。
                Log.i(TAG, "AAC编码器输出缓存区格式改变，添加音频轨道到混合器");
                if (listener != null) {
                    //音频format改变后的第一帧数据过来，需保存到混合器加入音频轨道（只有一次）
                    listener.onFormatChange();
                }
            } else {
                ByteBuffer outputBuffer;

                if (!isLollipop) {
                    outputBuffer = outputBuffers[outputBufferId];
                } else {
                    outputBuffer = mediaCodec.getOutputBuffer(outputBufferId);
                }
                // Position and limit are set to the range reported in bufferInfo, so get copies
                // exactly bufferInfo.size bytes starting at bufferInfo.offset.
                if (isKITKAT) {
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                }

                // 在编码后的数据前加上7字节的ADTS头
                byte[] pcm = new byte[bufferInfo.size + 7];
                // The header fills bytes 0 to 6 and the payload is copied after it, so the
                // header's frame length is size + 7; a 371-byte frame becomes a 378-byte packet.
                addADTStoPacket(pcm, pcm.length);
                outputBuffer.get(pcm, 7, bufferInfo.size);

                // Restores the position that get advanced before the buffer goes back to the
                // codec.
                outputBuffer.position(bufferInfo.offset);

                // buffer：包含要写入的样本的缓冲区。
                // bufInfo：描述输出缓冲区中的数据范围。
                if (listener != null) {
                    // 每一帧加了ADTS头的AAC流数据
                    listener.onEncode(bufferInfo, ByteBuffer.wrap(pcm, 0, pcm.length));
                }
                // Released after the copy and the listener call; the listener holds the copied
                // array, not the codec buffer, and bufferInfo.size there excludes the 7 header
                // bytes.
                mediaCodec.releaseOutputBuffer(outputBufferId, false);
            }
        } while (outputBufferId >= 0);
    }

    /**
     * 添加ADTS头
     *
     * @param packet      AAC数据
     * @param packetLength AAC数据长度
     */
    private void addADTStoPacket(byte[] packet, int packetLength) {
        // Builds a 7-byte ADTS header with the protection-absent bit set; profile and sampling
        // index are fixed and only the channel count comes from state. The 13-bit frame length
        // spans bytes 3 to 5: for packetLength 378 and 2 channels, byte 2 = (1<<6)+(4<<2)+0 = 80,
        // byte 3 = (2<<6)+(378>>11) = 128, byte 4 = 378>>3 = 47 and byte 5 = ((378&7)<<5)+0x1F =
        // 95.
        int profile = 2; // AAC LC
        int freqIdx = 4; // 44.1KHz
        int chanCfg = channnelCount; // 声道数
        // fill in ADTS data
        packet[0] = (byte) 0xFF; // 11111111     = syncword
        packet[1] = (byte) 0xF9; // 1111 1 00 1 = syncword MPEG-2 Layer protection-absent
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * Treats each queued chunk as one 1024-sample frame at 44,100 Hz and uses integer division: a
     * count of 1 gives 1,024,000,000 / 44,100 = 23,219 µs, and a count of 10 gives 232,199 µs.
     */
    public long computePresentationTime() {
        return presentationTimeUs * 1000 * 1000 * 1024 / 44100;
    }
}
