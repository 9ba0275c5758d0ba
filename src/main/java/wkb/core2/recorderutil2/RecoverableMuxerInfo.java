/*
 * Bean for one muxer index entry: a type, a sample size, a key-frame marker, a chunk's byte
 * offset, and the jcodec sample-to-chunk and time-to-sample entries. It performs no checks, and
 * the getters return exactly what the setters stored, including null for the two entry objects
 * until they are set.
 */
package wkb.core2.recorderutil2;

import org.jcodec.containers.mp4.boxes.SampleToChunkBox;
import org.jcodec.containers.mp4.boxes.TimeToSampleBox;

/**
 * 缓存文件中的一条混合器索引记录
 */
public class RecoverableMuxerInfo {
    private int type;
    private int sampleSizes;
    /**
     * Stored as an int, not a boolean; its values come from callers.
     */
    private int keyframe;
    /**
     * Kept as a long, so offsets beyond the int range fit.
     */
    private long chunkOffset;
    private SampleToChunkBox.SampleToChunkEntry samplesInChunks;
    private TimeToSampleBox.TimeToSampleEntry sampleDurations;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSampleSizes() {
        return sampleSizes;
    }

    public void setSampleSizes(int sampleSizes) {
        this.sampleSizes = sampleSizes;
    }

    public int getKeyframe() {
        return keyframe;
    }

    public void setKeyframe(int keyframe) {
        this.keyframe = keyframe;
    }

    public long getChunkOffset() {
        return chunkOffset;
    }

    public void setChunkOffset(long chunkOffset) {
        this.chunkOffset = chunkOffset;
    }

    public SampleToChunkBox.SampleToChunkEntry getSamplesInChunks() {
        return samplesInChunks;
    }

    public void setSamplesInChunks(SampleToChunkBox.SampleToChunkEntry samplesInChunks) {
        this.samplesInChunks = samplesInChunks;
    }

    public TimeToSampleBox.TimeToSampleEntry getSampleDurations() {
        return sampleDurations;
    }

    public void setSampleDurations(TimeToSampleBox.TimeToSampleEntry sampleDurations) {
        this.sampleDurations = sampleDurations;
    }
}
