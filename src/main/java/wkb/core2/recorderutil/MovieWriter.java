/*
 * Frames come in through addVideoFrame and addAudioFrame. Each is converted (bitmap to NV12, PCM
 * copied out) and queued into one of two MediaCodec encoders, whose output is drained straight
 * into a MediaMuxer. The muxer starts only after both encoders report their formats; video output
 * made before then is buffered and replayed, and audio output is not kept. The codec fields also
 * act as the on switch, because stopWriting nulls them before finishing the encoders. Each codec's
 * own lock serialises input, draining and shutdown for that encoder, and this object's lock guards
 * the muxer, the pause clock and the pending lists.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Encodes captured view bitmaps (H.264) and PCM frames (AAC) and writes them to an MP4. Frame
 * times are nanoseconds from the start of recording; time spent paused is taken out of them.
 * The watermark, if any, is drawn over the top-left corner of every frame.
 */
public class MovieWriter {
    /**
     * A 10 ms wait for an encoder buffer, used for input and for the final drain.
     */
    private static final long TIMEOUT_US = 10000;

    private int width, height, frameRate, bitRate;
    private int sampleRate, channelCount;
    private Bitmap watermark;
    private MediaCodec videoCodec, audioCodec;
    private MediaMuxer muxer;
    private int videoTrack = -1, audioTrack = -1;
    private boolean muxerStarted;
    private boolean pause;
    /**
     * pausedNs sums every finished pause, and pauseStartNs marks when the current pause began.
     */
    private long pauseStartNs, pausedNs;
    /**
     * Largest adjusted frame time seen so far, in ns; it feeds getEncodeDuration and the
     * end-of-stream timestamp.
     */
    private long lastPresentationNs;
    /**
     * Copies of video samples made before the muxer started, replayed in order once it starts.
     */
    private final ArrayList<ByteBuffer> pendingVideoData = new ArrayList<>();
    private final ArrayList<MediaCodec.BufferInfo> pendingVideoInfo = new ArrayList<>();

    public void configureVideo(int width, int height, int frameRate, int bitRate) {
        // The encoder needs even sizes.
        this.width = width / 2 * 2;
        // Integer halving rounds down, so 641×481 becomes 640×480; toNV12 relies on even sizes to
        // fill its chroma area exactly.
        this.height = height / 2 * 2;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    /**
     * Stereo at the rate from Config. This must run before startWritingToFile, which builds the
     * audio format from these fields.
     */
    public void configureAudio() {
        sampleRate = Config.getRate();
        channelCount = 2;
    }

    /**
     * Needs configureVideo and configureAudio to have run first. Video is H.264 fed with YUV420
     * semi-planar input and a key frame every second; audio is AAC-LC at 64 kbit/s with input up
     * to 65536 bytes. An IOException is only logged, and any codec not yet created stays null,
     * which the add methods then ignore.
     */
    public void startWritingToFile(String path, Bitmap watermark) {
        this.watermark = watermark;
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createEncoderByType("video/avc");
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoCodec.start();
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384 * 4);
            audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeating the current state is ignored, so a second pause cannot move the start mark and a
     * second resume cannot add the same gap twice. Example: pausing at 2 s and resuming at 5 s
     * adds 3 s to pausedNs.
     */
    public synchronized void setPause(boolean pause) {
        if (pause == this.pause) return;
        this.pause = pause;
        if (pause) {
            pauseStartNs = System.nanoTime();
        } else {
            pausedNs += System.nanoTime() - pauseStartNs;
        }
    }

    /**
     * Milliseconds of recording written so far, pauses excluded.
     */
    public long getEncodeDuration() {
        // Example: a last adjusted frame time of 4 000 000 000 ns gives 4000.
        return lastPresentationNs / 1000000;
    }

    public void addVideoFrame(VideoFrame frame) {
        // The field is read once, so a concurrent stopWriting that nulls it cannot cause a null
        // dereference. Frames that arrive while paused are dropped, not delayed.
        MediaCodec codec = videoCodec;
        if (codec == null || pause) return;
        Bitmap bitmap = Bitmap.createScaledBitmap(frame.mBitmap, width, height, true);
        if (watermark != null) {
            // Canvas needs a mutable bitmap, so an immutable scaled result is first copied as
            // ARGB_8888.
            bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(bitmap).drawBitmap(watermark, 0, 0, null);
        }
        byte[] yuv = toNV12(bitmap);
        encode(codec, yuv, yuv.length, presentationUs(frame.mPresentationTime), true);
    }

    public void addAudioFrame(AudioFrame frame) {
        MediaCodec codec = audioCodec;
        // Empty frames are skipped. At most the buffer's capacity is copied, read from index 0
        // whatever its current position.
        if (codec == null || pause || frame.mBufferSize <= 0) return;
        byte[] pcm = new byte[Math.min(frame.mBufferSize, frame.mPCMBuffer.capacity())];
        frame.mPCMBuffer.position(0);
        frame.mPCMBuffer.get(pcm);
        encode(codec, pcm, pcm.length, presentationUs(frame.mPresentationTime), false);
    }

    /**
     * Removes all paused time from the capture time and converts it to µs. Example: a frame at 5
     * 000 000 000 ns after 1 000 000 000 ns of pauses gives 4 000 000 µs; a result below zero is
     * clamped to 0.
     */
    private synchronized long presentationUs(long presentationNs) {
        long ns = Math.max(0, presentationNs - pausedNs);
        lastPresentationNs = Math.max(lastPresentationNs, ns);
        return ns / 1000;
    }

    private void encode(MediaCodec codec, byte[] data, int length, long presentationUs, boolean video) {
        synchronized (codec) {
            // With the codec's lock held, this check skips a codec that stopWriting has already
            // taken out of its field, since stopCodec waits on the same lock before ending it.
            if (codec != (video ? videoCodec : audioCodec)) return;
            // If no input buffer frees up within 10 ms, the data is not queued, but the output is
            // still drained.
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                // Data longer than the input buffer is cut to fit, and the queued size is what was
                // actually copied.
                input.put(data, 0, Math.min(length, input.remaining()));
                codec.queueInputBuffer(index, 0, input.position(), presentationUs, 0);
            }
            drain(codec, video, false);
        }
    }

    /**
     * With endOfStream false it polls without waiting and returns as soon as the encoder has
     * nothing ready. With it true it keeps waiting 10 ms at a time until the end-of-stream buffer
     * comes out.
     */
    private void drain(MediaCodec codec, boolean video, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) return;
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(codec.getOutputFormat(), video);
                continue;
            }
            // Other negative codes carry no buffer and are skipped.
            if (index < 0) continue;
            // Codec-config buffers are not written as samples, because the output format passed to
            // addTrack already carries that setup data.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                writeSample(video, codec.getOutputBuffer(index), info);
            }
            // The buffer is released right after writing, which is why writeSample must copy any
            // buffer it keeps.
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
        }
    }

    /**
     * Called from the drain of whichever encoder reports first. The second call starts the muxer
     * and flushes the buffered video in arrival order before any new sample.
     */
    private synchronized void addTrack(MediaFormat format, boolean video) {
        if (video) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        if (videoTrack >= 0 && audioTrack >= 0) {
            muxer.start();
            muxerStarted = true;
            for (int i = 0; i < pendingVideoData.size(); i++) {
                muxer.writeSampleData(videoTrack, pendingVideoData.get(i), pendingVideoInfo.get(i));
            }
            pendingVideoData.clear();
            pendingVideoInfo.clear();
        }
    }

    private synchronized void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!muxerStarted) {
            if (video) {
                // The copy holds only the offset..offset+size range of the codec buffer, so its
                // info is rebuilt with offset 0.
                ByteBuffer copy = ByteBuffer.allocateDirect(info.size);
                data.position(info.offset);
                data.limit(info.offset + info.size);
                copy.put(data);
                copy.flip();
                MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
                copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
                pendingVideoData.add(copy);
                pendingVideoInfo.add(copyInfo);
            }
            return;
        }
        muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
    }

    /**
     * Nulls both codec fields first so new frames return early, then ends video and then audio.
     * The muxer is stopped only if it started, and it is released and reset under this object's
     * lock.
     */
    public void stopWriting() {
        MediaCodec video = videoCodec, audio = audioCodec;
        videoCodec = null;
        audioCodec = null;
        stopCodec(video, true);
        stopCodec(audio, false);
        synchronized (this) {
            if (muxer != null) {
                if (muxerStarted) muxer.stop();
                muxer.release();
                muxer = null;
            }
            muxerStarted = false;
            pendingVideoData.clear();
            pendingVideoInfo.clear();
        }
    }

    private void stopCodec(MediaCodec codec, boolean video) {
        if (codec == null) return;
        synchronized (codec) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // An empty input flagged end-of-stream and stamped with the last frame time makes
                // the encoder flush, and the drain writes the remaining samples. If no input
                // buffer frees up within 10 ms, the codec is stopped without that flush.
                codec.queueInputBuffer(index, 0, 0, lastPresentationNs / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(codec, video, true);
            }
            codec.stop();
            codec.release();
        }
    }

    // ARGB to YUV420 semi-planar (Y plane, then interleaved U and V).
    private byte[] toNV12(Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes width×height bytes and the chroma half as many again, so 640×480 gives 460800.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Fixed-point BT.601 limited-range luma; a white pixel gives ((220×255+128)>>8)+16
                // = 235.
                yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One U/V pair per 2×2 block, taken from its top-left pixel; white gives 128 for
                // both.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
