package net.ixrono.utils.treasure;

/**
 * 字节序转换，l 为低字节在前（little-endian）。
 */
public class FormatTransfer {

    /**
     * int 转 4 字节，低字节在前
     */
    public static byte[] toLH(int n) {
        return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }

    /**
     * 前 4 字节（低字节在前）转 int
     */
    public static int lBytesToInt(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /**
     * 前 2 字节（低字节在前）转 short
     */
    public static short lBytesToShort(byte[] b) {
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }
}
