/*
 * Reads screen size, density and orientation from the application context's resources on each
 * call, so the values follow configuration changes such as rotation.
 */
package com.luojilab.component.basiclib.utils.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

/**
 * Screen size and orientation from the application's resources.
 */
public final class ScreenUtils {

    private static DisplayMetrics metrics() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * In pixels.
     */
    public static int getScreenWidth() {
        // Width in the current orientation; it swaps with height when the device rotates.
        return metrics().widthPixels;
    }

    /**
     * In pixels.
     */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * A density bucket value, e.g. 480 for xxhdpi.
     */
    public static int getScreenDensityDpi() {
        return metrics().densityDpi;
    }

    public static boolean isLandscape() {
        return BaseApplication.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
