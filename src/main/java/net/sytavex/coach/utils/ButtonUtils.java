package net.sytavex.coach.utils;

public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime;

    /**
     * True for a click that follows the last one within a second.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < DIFF;
        lastClickTime = time;
        return fast;
    }
}
