/*
 * Receives the video encoder's output format and each encoded buffer with its info.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface VideoEncoderDelegate {

    void onVideoFormatChanged(MediaFormat format);

    void onVideoBufferAvailable(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
