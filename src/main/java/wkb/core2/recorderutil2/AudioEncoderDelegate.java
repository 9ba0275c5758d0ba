/*
 * Receives the audio encoder's output format and each encoded buffer with its info.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface AudioEncoderDelegate {

    void onAudioFormatChanged(MediaFormat format);

    void onAudioBufferAvailable(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
