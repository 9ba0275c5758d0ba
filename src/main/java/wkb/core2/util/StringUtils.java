/*
 * String helpers: an emptiness test and a file-name-friendly timestamp, both passed through to
 * another StringUtils class, plus a readable timestamp of the current time and a color int written
 * as hex.
 */
package wkb.core2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return net.ixrono.utils.StringUtils.isEmpty(s);
    }

    /**
     * 当前时间，如 2024-01-31 08:30:05
     */
    public static String getCurTimeStr() {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads. The default locale and time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间，可作文件名，如 20240131083005
     */
    public static String getCurTimeStr2() {
        return net.ixrono.utils.StringUtils.getCurTimeStr2();
    }

    /**
     * 颜色值转为 "#AARRGGBB"，可由 Color.parseColor 还原
     */
    public static String valueOfColor(int color) {
        // %08X pads to eight uppercase digits and keeps the alpha byte. 0xFF00FF00 gives
        // "#FF00FF00", and 0x0000FF gives "#000000FF".
        return String.format("#%08X", color);
    }
}
