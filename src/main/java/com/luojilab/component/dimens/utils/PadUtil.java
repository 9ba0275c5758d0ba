package com.luojilab.component.dimens.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells tablets and the tablet's split-window mode apart from phones.
 */
public class PadUtil {

    /**
     * True in the tablet's magic-window mode, whose configuration names "zui-magic-windows"; the
     * screens then use their _land layouts.
     */
    public boolean isPxWorld(Context context) {
        return context.getResources().getConfiguration().toString().contains("zui-magic-windows");
    }

    /**
     * True for a large or extra-large screen.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
