// Stand-in for mp4muxerdemo's SequenceEncoderMp4 (com.roger.mp4muxerdemo.jcodec), a jcodec MP4 writer that logs its index to a cache: plain stand-in that appends the encoded samples to the file and logs each sample's size, offset, key flag and duration to the cache; it writes no MP4 boxes.
package com.roger.mp4muxerdemo.jcodec;

import android.media.MediaCodec;

import com.junheng.jcode.core.Mp4MuxerInfoCache;

import org.jcodec.common.Codec;
import org.jcodec.containers.mp4.boxes.SampleToChunkBox;
import org.jcodec.containers.mp4.boxes.TimeToSampleBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SequenceEncoderMp4 {

    private final FileChannel channel;
    private final Mp4MuxerInfoCache cache;
    private long videoCount, audioCount;
    private long lastVideoUs = -1, lastAudioUs = -1;

    /** With repair the file is kept and written on at its end. */
    public SequenceEncoderMp4(File file, Mp4MuxerInfoCache cache, boolean repair) throws IOException {
        this.channel = new FileOutputStream(file, repair).getChannel();
        this.cache = cache;
    }

    public synchronized void encodeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
        Codec codec = video ? Codec.H264 : Codec.AAC;
        long count = video ? ++videoCount : ++audioCount;
        long last = video ? lastVideoUs : lastAudioUs;
        cache.cacheVideoChunkOffset(channel.position(), codec, count);
        int size = data.remaining();
        while (data.hasRemaining()) {
            channel.write(data);
        }
        cache.cacheVideoSampleSizes(size, codec, count);
        cache.cacheVideoSamplesInChunks(new SampleToChunkBox.SampleToChunkEntry(count, 1, 1), codec, count);
        if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
            cache.cacheVideoKeyFrame((int) count, codec, count);
        }
        int duration = last < 0 ? 0 : (int) (info.presentationTimeUs - last);
        cache.cacheVideoSampleDuration(new TimeToSampleBox.TimeToSampleEntry(1, duration), codec, count);
        if (video) lastVideoUs = info.presentationTimeUs;
        else lastAudioUs = info.presentationTimeUs;
    }

    public synchronized void finish() throws IOException {
        channel.close();
    }
}
