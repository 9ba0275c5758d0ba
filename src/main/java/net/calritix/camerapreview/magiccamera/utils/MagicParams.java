/*
 * Process-wide static settings: a shared Context and a beauty level that starts at 7.
 */
package net.calritix.camerapreview.magiccamera.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
    public static int beautyLevel = 7;

}
