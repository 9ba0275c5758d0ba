/*
 * Deep copies of codec output and its info, kept apart from the codec's own objects.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class RecoverableUtils {

    /**
     * 复制 position 到 limit 之间的数据
     */
    public static ByteBuffer clone(ByteBuffer original) {
        // Makes a heap copy of the remaining bytes. duplicate leaves the original's position and
        // limit unchanged, and flip readies the copy from 0. Example: position 4 and limit 20 give
        // a 16-byte copy.
        ByteBuffer clone = ByteBuffer.allocate(original.remaining());
        clone.put(original.duplicate());
        clone.flip();
        return clone;
    }

    /**
     * A new object holding all four values, so later set calls on the original do not reach it.
     */
    public static MediaCodec.BufferInfo cloneBufferInfo(MediaCodec.BufferInfo info) {
        MediaCodec.BufferInfo clone = new MediaCodec.BufferInfo();
        clone.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        return clone;
    }
}
