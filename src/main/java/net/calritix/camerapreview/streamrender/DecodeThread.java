/*
 * Takes frames from a FrameListener, queues the video ones and feeds them to an asynchronous H.264
 * MediaCodec that renders onto a Surface. A SIZE frame restarts the pipeline: it clears the queue,
 * stops any running codec, parses the width, height, SPS and PPS into a MediaFormat, and starts a
 * new decoder on its own HandlerThread. SPS and DATA frames wait in a bounded queue that
 * onInputBufferAvailable drains, one frame per input buffer. COMMAND frames go to the
 * DecoderListener as an int. setSurface has to be called before the SIZE frame arrives, because
 * configure reads the surface at that point.
 */
package net.calritix.camerapreview.streamrender;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import net.calritix.camerapreview.DecoderListener;
import net.ixrono.utils.treasure.FormatTransfer;

public class DecodeThread {

    private Surface surface;

    private MediaFormat format;

    private int videoWidth, videoHeight;

    private MediaCodec decoder;

    private Handler decodeHander;

    private HandlerThread decodeHandlerThread;

    /**
     * These callbacks run on the decodeHander thread that initialize creates, not on the thread
     * that calls addFrame.
     */
    private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // After stop clears the flag, callbacks still pending on the handler thread return
            // without queueing anything.
            if(!decoderRunning.get())
                return;
            try {
                ByteBuffer byteBuffer = codec.getInputBuffer(index);
                byteBuffer.clear();
                byte[] bytes = null;
                Frame frame = getFrame();
                if(frame != null)
                    bytes = frame.data;
                // an empty input buffer is queued when no frame is pending
                int length = 0;
                // A frame larger than the remaining buffer space has already been polled, so it is
                // lost and an empty buffer is queued in its place.
                if (bytes != null && bytes.length <= byteBuffer.remaining()) {
                    byteBuffer.put(bytes);
                    length = bytes.length;
                }
                // The timestamp is always 0 and no flags are passed, so the codec gets no
                // key-frame or config markers from here.
                codec.queueInputBuffer(index, 0, length, 0L, 0);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                // Passing true renders each decoded frame to the configured surface at once, with
                // no timestamp-based scheduling.
                codec.releaseOutputBuffer(index, true);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {

        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {

        }
    };

    /**
     * Set by addFrame and initialize, cleared by stop, and read on the codec callback thread.
     */
    private AtomicBoolean decoderRunning = new AtomicBoolean(false);

    private AtomicBoolean decodedKeyFrame = new AtomicBoolean(false);

    /**
     * With a capacity of 1000, offer returns false once the queue is full, so newer frames are
     * discarded without notice.
     */
    private LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>(1000);

    private FrameListener frameListener = new FrameListener() {

        @Override
        public void onFrameAvailable(Frame frame) {
            addFrame(frame);
        }

        @Override
        public void onDisconnection() {
            stop();
        }
    };

    private DecoderListener decoderListener;

    public FrameListener getFrameListener() {
        return this.frameListener;
    }

    private void addFrame(Frame frame) {
        // Any payload not matched below, HEARTBEAT included, is ignored.
        if (frame.payload == Frame.SIZE){
            frames.clear();
            stop();
            decoderRunning.set(true);
            format = config(frame.data);
            // A malformed SIZE frame leaves the decoder stopped and the queue empty until the next
            // SIZE frame arrives.
            if (format == null) {
                decoderRunning.set(false);
                return;
            }
            initialize();
        }else if(frame.payload == Frame.SPS){
            frames.offer(frame);
        }else if(frame.payload == Frame.DATA){
            frames.offer(frame);
        }else if(frame.payload == Frame.COMMAND){
            // The length check guarantees the four bytes an int needs before the value is decoded.
            if(decoderListener != null && frame.data != null && frame.data.length >= 4)
                decoderListener.onCommand(FormatTransfer.lBytesToInt(frame.data));
        }
    }

    /**
     * Does not block and returns null when the queue is empty; the codec thread calls it once per
     * input buffer.
     */
    public Frame getFrame() {
        return frames.poll();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    private void initialize() {
        decoderRunning.set(true);
        try {
            decoder = MediaCodec.createDecoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        decodeHandlerThread = new HandlerThread("Decoder");
        decodeHandlerThread.start();
        decodeHander = new Handler(decodeHandlerThread.getLooper());
        // In asynchronous mode MediaCodec requires setCallback before configure.
        decoder.setCallback(codecCallback, decodeHander);
        decoder.configure(format, surface, null, 0);
        decoder.start();
    }

    // layout: width(4) height(4) spsLen(4) sps ppsLen(4) pps, little-endian ints
    private MediaFormat config(byte[] data) {
        // For example, with 30 bytes the index reaches 12 after the spsLen field, so length1 may
        // be at most 30-12-4=14. That reserves room for the ppsLen field at bytes 26 to 30, and
        // length2 may then be at most 0.
        if (data == null || data.length < 12)
            return null;
        videoWidth = FormatTransfer.lBytesToInt(Arrays.copyOfRange(data, 0, 4));
        videoHeight = FormatTransfer.lBytesToInt(Arrays.copyOfRange(data, 4, 8));
        // The listener hears of the new size before the lengths are checked, so it fires even when
        // config then returns null.
        if(decoderListener != null)
            decoderListener.onSizeChange(videoWidth, videoHeight);
        int index = 8;
        int length1 = FormatTransfer.lBytesToInt(Arrays.copyOfRange(data, index, index + 4));
        index += 4;
        if (length1 < 0 || length1 > data.length - index - 4)
            return null;
        byte[] sps = Arrays.copyOfRange(data, index, index + length1);
        index += length1;
        int length2 = FormatTransfer.lBytesToInt(Arrays.copyOfRange(data, index, index + 4));
        index += 4;
        if (length2 < 0 || length2 > data.length - index)
            return null;
        byte[] pps = Arrays.copyOfRange(data, index, index + length2);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
        // csd-0 and csd-1 are the MediaCodec keys for H.264 codec-specific data, which hold the
        // SPS and PPS.
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        return mediaFormat;
    }

    public void stop() {
        // The flag is cleared first so that callbacks already on the handler thread stop touching
        // the codec.
        decoderRunning.set(false);
        if(decoder != null){
            try {
                // stop throws IllegalStateException on a codec in the wrong state; the exception
                // is caught so release still runs.
                decoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            decoder.release();
            decoder = null;
        }
        if(decodeHandlerThread != null){
            // quitSafely lets callbacks already queued finish before the looper ends.
            decodeHandlerThread.quitSafely();
            decodeHandlerThread = null;
        }
    }

    public void setDecoderListener(DecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }
}
