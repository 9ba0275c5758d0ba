package com.luojilab.component.basiclib.utils.util;

import net.ixrono.utils.Md5Utils;

/**
 * Digests as hex text.
 */
public final class EncryptUtils {

    /**
     * MD5 of the UTF-8 bytes in upper-case hex; "" for null or empty text.
     */
    public static String encryptMD5ToString(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        return Md5Utils.getMD5(data).toUpperCase();
    }
}
