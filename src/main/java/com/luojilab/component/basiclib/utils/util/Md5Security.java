package com.luojilab.component.basiclib.utils.util;

import net.ixrono.utils.Md5Utils;

/**
 * MD5 keys for cached files.
 */
public class Md5Security {

    /**
     * MD5 of the UTF-8 bytes in lower-case hex.
     */
    public static String getMD5(String str) {
        return Md5Utils.getMD5(str);
    }
}
