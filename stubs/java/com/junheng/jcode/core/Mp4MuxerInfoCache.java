// Stand-in for the jcodec-based recoverable muxer's index cache (com.junheng.jcode.core): where the muxer keeps each sample's index entries so an interrupted MP4 can be rebuilt.
package com.junheng.jcode.core;

import com.junheng.jcode.muxer.Header;

import org.jcodec.common.Codec;
import org.jcodec.common.IntArrayList;
import org.jcodec.common.LongArrayList;
import org.jcodec.containers.mp4.boxes.SampleToChunkBox;
import org.jcodec.containers.mp4.boxes.TimeToSampleBox;

import java.util.List;

public interface Mp4MuxerInfoCache {

    void cacheVideoSampleSizes(int size, Codec codec, long sampleCount);

    IntArrayList getVideoSampleSizes(Codec codec);

    void cacheVideoChunkOffset(long offset, Codec codec, long sampleCount);

    LongArrayList getVideoChunkOffsets(Codec codec);

    void cacheVideoSamplesInChunks(SampleToChunkBox.SampleToChunkEntry entry, Codec codec, long sampleCount);

    List<SampleToChunkBox.SampleToChunkEntry> getVideoSamplesInChunks(Codec codec);

    void cacheVideoKeyFrame(int videokeyframe, Codec codec, long sampleCount);

    IntArrayList getVideoKeyFrame(Codec codec);

    void cacheVideoSampleDuration(TimeToSampleBox.TimeToSampleEntry entry, Codec codec, long sampleCount);

    List<TimeToSampleBox.TimeToSampleEntry> getVideoSampleDuration(Codec codec);

    void cachePCMSamplesInChunks(SampleToChunkBox.SampleToChunkEntry entry);

    List<SampleToChunkBox.SampleToChunkEntry> getPCMSamplesInChunks();

    void cachePCMChunkOffset(long offset);

    LongArrayList getPCMChunkOffset();

    void cachePCMTotalFrames(int frames);

    int getPCMTotalFrames();

    void saveSPS(byte[] sps);

    byte[] getSPS();

    void savePPS(byte[] pps);

    byte[] getPPS();

    void cacheAudioAdtsHeader(Header header);

    Header getAduioAdtsHeader();
}
