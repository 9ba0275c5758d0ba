/*
 * A mutable record for one received packet: its bytes, an offset and size into them, a payload
 * type code and a key-frame flag.
 */
package net.calritix.camerapreview.streamrender;

public class Frame {

    /**
     * These are the payload type codes that DecodeThread.addFrame tests against.
     */
    public static final short DATA = 97;
    public static final short SPS = 2;
    public static final short SIZE = 1;
    public static final short COMMAND = 101;
    public static final short HEARTBEAT = 100;

    public byte[] data;
    public int offset;
    public int size;
    public short payload;
    public boolean isKeyFrame;

    public Frame(byte[] data, int offset, int size, short payload, boolean isKeyFrame) {
        this.data = data;
        this.offset = offset;
        this.size = size;
        this.payload = payload;
        this.isKeyFrame = isKeyFrame;
    }

}
