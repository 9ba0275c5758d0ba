/*
 * One PCM audio chunk with its byte count and capture time.
 */
package wkb.core2.recorderutil;

import java.nio.ByteBuffer;

/**
 * 一段PCM音频，时间为相对录制开始的纳秒数
 */
public class AudioFrame {
    public ByteBuffer mPCMBuffer;
    public int mBufferSize;
    public long mPresentationTime;
}
