package com.luojilab.component.basiclib.utils.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between milliseconds, Date and text. Without a format the pattern is
 * "yyyy-MM-dd HH:mm:ss". Text that does not parse gives null (Date) or -1 (milliseconds).
 */
public final class TimeUtils {

    private static DateFormat defaultFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static String millis2String(long millis) {
        return millis2String(millis, defaultFormat());
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static long string2Millis(String time) {
        return string2Millis(time, defaultFormat());
    }

    public static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date string2Date(String time) {
        return string2Date(time, defaultFormat());
    }

    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    public static Date getNowDate() {
        return new Date();
    }

    /**
     * The time timeSpan units (unit in milliseconds, e.g. 1000 for seconds) after millis.
     */
    public static String getString(long millis, DateFormat format, long timeSpan, int unit) {
        return millis2String(millis + timeSpan * unit, format);
    }

    public static String getString(Date date, DateFormat format, long timeSpan, int unit) {
        return getString(date.getTime(), format, timeSpan, unit);
    }

    /**
     * The distance between the two dates in units of unit milliseconds, never negative.
     */
    public static long getTimeSpan(Date date1, Date date2, int unit) {
        return Math.abs(date1.getTime() - date2.getTime()) / unit;
    }
}
