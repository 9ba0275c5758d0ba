/*
 * Converts between dp, px and sp using the display metrics from WkbCore's resources, which are
 * fetched on each call. It also checks aspect ratios against 4:3 and 16:9 within 0.01.
 */
package wkb.core2.util;

import android.util.DisplayMetrics;

import wkb.core2.WkbCore;

/**
 * 尺寸换算，按白板所在应用的屏幕密度
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return WkbCore.INSTANCE.getResources().getDisplayMetrics();
    }

    /**
     * 页面最大缩放倍数
     */
    public static float getMaxScale() {
        return 10f;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 28.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int px2dip(float pxValue) {
        // Same rounding: 28 px at density 2.75 gives 10.
        return (int) (pxValue / metrics().density + 0.5f);
    }

    public static float px2sp(float pxValue) {
        // No rounding here, unlike the two int conversions.
        return pxValue / metrics().scaledDensity;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * 宽高比是否为4:3
     */
    public static boolean is4_3(double aspectRatio) {
        // 1024/768 matches exactly; 1.34 is 0.0067 off and still counts.
        return Math.abs(aspectRatio - 4d / 3) < 0.01;
    }

    /**
     * 宽高比是否为16:9
     */
    public static boolean is16_9(double aspectRatio) {
        // 1920/1080 matches; 2340/1080 ≈ 2.17 does not.
        return Math.abs(aspectRatio - 16d / 9) < 0.01;
    }
}
