/*
 * Turns raw 16-bit mono PCM at 44.1 kHz into AAC-LC with the platform MediaCodec encoder, and
 * appends each encoded frame to the file behind its own 7-byte ADTS header. Calls must run prepare
 * first, then encode any number of times, then stop once, because stop releases the codec and
 * closes the stream. Both encode and stop pull finished frames through drain, which is the only
 * writer of the file.
 */
package com.bilibili.audiorecord;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes 16-bit mono PCM to AAC-LC and writes it to the file as ADTS frames (a plain .aac file).
 */
public class Encoder {
    static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final long TIMEOUT_US = 10000;
    // ADTS sampling frequency index of 44100 Hz
    private static final int FREQ_INDEX = 4;

    private final File file;
    private MediaCodec codec;
    private OutputStream out;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Counts the samples queued so far; the microsecond timestamp of each input buffer is derived
     * from it.
     */
    private long writtenSamples;

    public Encoder(File file) {
        this.file = file;
    }

    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        out = new BufferedOutputStream(new FileOutputStream(file));
    }

    /** Queues the samples (split to fit the codec's buffers) and writes what the codec has ready. */
    void encode(byte[] pcm, int length) throws IOException {
        int offset = 0;
        while (offset < length) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            // No input buffer is free yet. Draining the output lets the codec make room, and the
            // loop then retries the same offset.
            if (index < 0) {
                drain(false);
                continue;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int size = Math.min(input.remaining(), length - offset);
            input.put(pcm, offset, size);
            // For example, after 2048 queued samples the timestamp is 2048 * 1000000 / 44100 =
            // 46439 microseconds.
            codec.queueInputBuffer(index, 0, size, writtenSamples * 1000000L / SAMPLE_RATE, 0);
            // Each 16-bit mono sample takes two bytes.
            writtenSamples += size / 2;
            offset += size;
            drain(false);
        }
    }

    /** Ends the stream, writes the last frames and closes the file. */
    void stop() throws IOException {
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // An empty buffer flagged end-of-stream makes the codec flush what it still holds,
                // and drain(true) writes that output until the flag comes back.
                codec.queueInputBuffer(index, 0, 0, writtenSamples * 1000000L / SAMPLE_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } finally {
            // Runs even when queueing or draining throws, so the codec is released and the file is
            // closed.
            codec.stop();
            codec.release();
            out.close();
        }
    }

    private void drain(boolean untilEnd) throws IOException {
        // gives up after a second of nothing so a stuck codec can't hang the recorder
        for (int idle = 0; idle < 100; ) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index < 0) {
                // encode passes false, so it never waits here for more than one dequeue timeout.
                if (!untilEnd) {
                    return;
                }
                idle++;
                continue;
            }
            // Codec-config data is not written, since each ADTS header already carries the
            // profile, rate and channel count.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                byte[] frame = new byte[info.size];
                output.position(info.offset);
                output.get(frame);
                out.write(adtsHeader(frame.length + 7));
                out.write(frame);
            }
            // Every dequeued buffer goes back to the codec, whether it was written or not.
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * Packs the 13-bit frame length across the fourth to sixth bytes. For length 200: fourth byte
     * = 64 + (200 >> 11) = 64, fifth = (200 & 0x7FF) >> 3 = 25, sixth = ((200 & 7) << 5) + 0x1F =
     * 31.
     */
    private static byte[] adtsHeader(int length) {
        int profile = 2; // AAC LC
        int channels = 1;
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) (((profile - 1) << 6) + (FREQ_INDEX << 2) + (channels >> 2)),
                (byte) (((channels & 3) << 6) + (length >> 11)),
                (byte) ((length & 0x7FF) >> 3),
                (byte) (((length & 7) << 5) + 0x1F),
                (byte) 0xFC};
    }
}
