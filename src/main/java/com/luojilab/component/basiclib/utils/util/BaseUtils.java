package com.luojilab.component.basiclib.utils.util;

import com.bilibili.basicbean.file.IMedia;

/**
 * Media helpers.
 */
public class BaseUtils {

    /**
     * True for a picture, local or online.
     */
    public static boolean isPic(IMedia media) {
        String type = media.getType();
        return IMedia.TYPE_LOCAL_IMG.equals(type) || IMedia.TYPE_ONLINE_IMG.equals(type)
                || IMedia.TYPE_IMG.equals(type);
    }
}
