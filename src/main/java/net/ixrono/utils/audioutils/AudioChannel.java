/*
 * Mixes 16-bit little-endian PCM from several circular buffers into one block by adding the
 * samples and clipping the sums. Channels live in a copy-on-write list, so add, remove and clear
 * can run while a mix iterates over its own snapshot. A channel joins a mix only when it holds at
 * least a full block; otherwise its data stays queued for a later call.
 */
package net.ixrono.utils.audioutils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixrono.utils.treasure.CircularByteBuffer;

/**
 * Function:音频多通道传递数据混音器
 */
public class AudioChannel {

    private CopyOnWriteArrayList<CircularByteBuffer> channelList;

    public AudioChannel() {
        channelList = new CopyOnWriteArrayList<>();
    }

    /**
     * A buffer already in the list is rejected, so a channel is never mixed twice into one block.
     */
    public boolean add(CircularByteBuffer c) {
        if (!channelList.contains(c)) {
            channelList.add(c);
            return true;
        }
        return false;
    }

    public boolean remove(CircularByteBuffer c) {
        if (channelList.contains(c)) {
            channelList.remove(c);
            return true;
        }
        return false;
    }

    /**
     * Each buffer's queued data is emptied before the buffers are dropped from the list.
     */
    public void clear() {
        for (CircularByteBuffer c : channelList) {
            c.clear();
        }
        channelList.clear();
    }

    public int size() {
        return channelList.size();
    }

    /**
     * The first ready channel is read directly into the result, and each later ready channel is
     * added onto it. Returns null if no channel holds mRecordBufSize bytes. Example: 320 bytes
     * gives 160 samples per channel.
     */
    public byte[] getMixAudioData(final int mRecordBufSize) {
        byte[] audioData = null;
        for (CircularByteBuffer circularByteBuffer : channelList) {
            if (circularByteBuffer != null && circularByteBuffer.getAvailable() >= mRecordBufSize) {
                if (audioData == null) {
                    audioData = new byte[mRecordBufSize];
                    try {
                        circularByteBuffer.getInputStream().read(audioData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    audioData = getMixAudioData(audioData, circularByteBuffer);
                }
            }
        }
        return audioData;
    }

    /**
     * Mixes every ready channel into the given block in place. The array's length sets the block
     * size, and the same array is returned.
     */
    public byte[] getMixAudioData(final byte[] audioData) {
        byte[] newAudioData = audioData;
        int mRecordBufSize = newAudioData.length;
        for (CircularByteBuffer circularByteBuffer : channelList) {
            if (circularByteBuffer != null && circularByteBuffer.getAvailable() >= mRecordBufSize) {
                newAudioData = getMixAudioData(newAudioData, circularByteBuffer);
            }
        }
        return newAudioData;
    }

    /**
     * Reads a block of the same length from the channel and adds it to audioData. Returns null if
     * the read throws.
     */
    private byte[] getMixAudioData(final byte[] audioData, CircularByteBuffer circularByteBuffer) {
        try {
            byte[] audioData2 = new byte[audioData.length];
            circularByteBuffer.getInputStream().read(audioData2);
            return getMixAudioData(audioData, audioData2);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The clipped sum is written back into audioData itself. For an odd length, the trailing byte
     * is left unchanged.
     */
    private byte[] getMixAudioData(final byte[] audioData, final byte[] audioData2) {
        byte[] newAudioData = audioData;
        //16位采样点数
        int minLen = newAudioData.length / 2;
        short[] shortBuf1 = new short[minLen];
        short[] shortBuf2 = new short[minLen];
        ByteBuffer.wrap(newAudioData).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(shortBuf1);
        ByteBuffer.wrap(audioData2).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(shortBuf2);
        for (int i = 0; i < minLen; i++) {
            //两路采样相加后截断到16位范围
            int tmp;
            // The sum is taken in int so it cannot wrap. For example, 30000 + 10000 = 40000 is
            // clipped to 32767, and -20000 + -20000 = -40000 is clipped to -32768.
            tmp = shortBuf1[i] + shortBuf2[i];
            if (tmp > 0x7FFF) {
                tmp = 0x7FFF;
            } else if (tmp < -0x8000) {
                tmp = -0x8000;
            }
            shortBuf1[i] = (short) tmp;
        }
        ByteBuffer.wrap(newAudioData).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().put(shortBuf1);
        return newAudioData;
    }
}
