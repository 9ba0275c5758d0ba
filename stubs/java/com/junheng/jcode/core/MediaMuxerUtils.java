// Stand-in for the recoverable muxer's MediaMuxerUtils (com.junheng.jcode.core, a Kotlin class with a companion): a thread that takes queued samples and hands them to SequenceEncoderMp4 once the tracks are set.
package com.junheng.jcode.core;

import android.media.MediaCodec;

import com.roger.mp4muxerdemo.jcodec.SequenceEncoderMp4;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MediaMuxerUtils {

    public static final int TRACK_VIDEO = 0;
    public static final int TRACK_AUDIO = 1;

    public static final Companion Companion = new Companion();

    public static class Companion {
        private MediaMuxerUtils instance;

        public synchronized MediaMuxerUtils getMuxerRunnableInstance() {
            if (instance == null) instance = new MediaMuxerUtils();
            return instance;
        }
    }

    public static class MuxerData {
        final int trackIndex;
        final ByteBuffer byteBuf;
        final MediaCodec.BufferInfo bufferInfo;

        public MuxerData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            this.trackIndex = trackIndex;
            this.byteBuf = byteBuf;
            this.bufferInfo = bufferInfo;
        }
    }

    private final LinkedBlockingQueue<MuxerData> queue = new LinkedBlockingQueue<>();
    private SequenceEncoderMp4 encoder;
    private volatile boolean running;
    private volatile boolean formatSet;
    private Thread thread;

    public void setSequenceEncoderMp4(SequenceEncoderMp4 encoder) {
        this.encoder = encoder;
    }

    /** Both tracks are known; queued samples are written from now on. */
    public void setMediaFormat() {
        formatSet = true;
    }

    public void addMuxerData(MuxerData data) {
        if (running) queue.offer(data);
    }

    public synchronized void startMuxerThread() {
        if (running) return;
        running = true;
        formatSet = false;
        queue.clear();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running || !queue.isEmpty()) {
                        MuxerData data = queue.poll(50, TimeUnit.MILLISECONDS);
                        if (data != null && formatSet) {
                            encoder.encodeSample(data.trackIndex == TRACK_VIDEO, data.byteBuf, data.bufferInfo);
                        }
                    }
                    encoder.finish();
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /** Writes what is queued, closes the file and returns. */
    public void stopMuxerThread() {
        running = false;
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
    }
}
