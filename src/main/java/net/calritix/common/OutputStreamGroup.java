/*
 * Copies one byte stream into up to three separate 512 KiB circular buffers, one each for
 * recording, screen sharing and live streaming, so each consumer reads its own copy. Callers turn
 * each destination on or off with setFlag and then feed bytes through writeData. Turning a
 * destination off also empties its buffer. The live copy is thinned by byteMerger before it is
 * stored.
 */
package net.calritix.common;

import net.ixrono.utils.treasure.CircularByteBuffer;

public class OutputStreamGroup {
    //数据输出类型：1：录制，2：共享屏幕，3：直播
    private boolean recordFlag = false;
    private CircularByteBuffer recordOutputByteBuffer = new CircularByteBuffer(512 * 1024);
    private boolean sharescreenFlag = false;
    private CircularByteBuffer sharescreenOutputByteBuffer = new CircularByteBuffer(512 * 1024);
    private boolean liveFlag = false;
    private CircularByteBuffer liveOutputByteBuffer = new CircularByteBuffer(512 * 1024);
    public static final int RECORD_STREAM = 1;
    public static final int SHARESCREEN_STREAM = 2;
    public static final int LIVE_STREAM = 3;

    /**
     * Maps a type constant to its buffer so a consumer can read from it; any value other than 1, 2
     * or 3 gives null.
     */
    public CircularByteBuffer getCircularByteBuffer(final int dataType) {
        if(dataType == RECORD_STREAM) {
            return recordOutputByteBuffer;
        }else if(dataType == SHARESCREEN_STREAM) {
            return sharescreenOutputByteBuffer;
        }else if(dataType == LIVE_STREAM) {
            return liveOutputByteBuffer;
        }
        return null;
    }
    public void setFlag(final int dataType,boolean flag) {
        if(dataType == RECORD_STREAM) {
            recordFlag = flag;
            // Clearing on disable drops bytes written before the switch, so a later re-enable
            // starts from an empty buffer instead of stale data.
            if(!flag){
                recordOutputByteBuffer.clear();
            }
        }else if(dataType == SHARESCREEN_STREAM) {
            sharescreenFlag = flag;
            if(!flag){
                sharescreenOutputByteBuffer.clear();
            }
        }else if(dataType == LIVE_STREAM) {
            liveFlag = flag;
            if(!flag){
                liveOutputByteBuffer.clear();
            }
        }
    }
    public void writeData(byte[] data,final int offset,final int length) {
        if(recordFlag) {
            // Each destination has its own try block, so an exception on one buffer is printed and
            // the other enabled buffers still get the data.
            try {
                recordOutputByteBuffer.getOutputStream().write(data);
                recordOutputByteBuffer.getOutputStream().flush();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(sharescreenFlag) {
            try {
                sharescreenOutputByteBuffer.getOutputStream().write(data);
                sharescreenOutputByteBuffer.getOutputStream().flush();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(liveFlag) {
            try {
                liveOutputByteBuffer.getOutputStream().write(byteMerger(data));
                liveOutputByteBuffer.getOutputStream().flush();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void clearOutputByteBuffer() {
        recordOutputByteBuffer.clear();
        sharescreenOutputByteBuffer.clear();
        liveOutputByteBuffer.clear();
    }
    //每4字节保留前2字节，长度减半
    private byte[] byteMerger(byte[] data){
        // Example: an 8-byte input gives a 4-byte result; i=0 copies data[0] and data[1], and i=2
        // copies data[4] and data[5].
        int halfLength = data.length / 2;
        byte[] result = new byte[halfLength];
        for(int i=0;i<result.length;i=i+2) {
            result[i] = data[2*i];
            result[i+1] = data[2*i+1];
        }
        return result;
    }
}
