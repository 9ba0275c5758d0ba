package com.luojilab.component.basiclib.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns and the date texts the screens show and send. Server times are text in
 * dateFormatYMDHMS.
 */
public class TimeUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    /**
     * The form the date-range filters show; formatDate4 turns it into dateFormatYMD.
     */
    public static final String dateFormatYMD2 = "yyyy.MM.dd";
    public static final String dateFormatYM = "yyyy-MM";
    public static final String dateFormatYMofChinese = "yyyy年MM月";
    public static final String dateFormatMDHM = "MM-dd HH:mm";
    public static final String dateFormatMDHM1 = "MM/dd HH:mm";
    public static final String dateFormatM_D = "MM-dd";
    public static final String dateFormatHM = "HH:mm";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Parses with the given pattern; null when the text does not fit it.
     */
    public static Date getDateByFormat(String strDate, String format) {
        try {
            return format(format).parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a dateFormatYMDHMS text; a bare date (dateFormatYMD) is read as its midnight.
     */
    public static Date toDate(String strDate) {
        try {
            return format(dateFormatYMDHMS).parse(strDate);
        } catch (ParseException e) {
            return getDateByFormat(strDate, dateFormatYMD);
        }
    }

    public static String getStringByFormat(Date date, String format) {
        return format(format).format(date);
    }

    public static String getStringByFormat(long milliseconds, String format) {
        return getStringByFormat(new Date(milliseconds), format);
    }

    /**
     * Re-formats a server time text; "" when it cannot be read.
     */
    public static String getStringByFormat(String strDate, String format) {
        Date date = toDate(strDate);
        return date == null ? "" : getStringByFormat(date, format);
    }

    /**
     * The date moved by offset in the given Calendar field, formatted.
     */
    public static String getStringByOffset(Date date, String format, int calendarField, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, offset);
        return getStringByFormat(calendar.getTime(), format);
    }

    /**
     * Milliseconds of a date text in the given pattern, 0 when it cannot be read.
     */
    public static long getDatelongMills(String format, String strDate) {
        Date date = getDateByFormat(strDate, format);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(String format, long milliseconds) {
        return getStringByFormat(milliseconds, format);
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from one hour on.
     */
    public static String getFriendlyDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds % 60);
    }

    /**
     * 1 when date1 is later than date2, -1 when earlier, 0 when equal or unreadable; both are
     * read as dateFormatYMDHM (seconds are ignored).
     */
    public static int compare_date(String date1, String date2) {
        Date d1 = getDateByFormat(date1, dateFormatYMDHM);
        Date d2 = getDateByFormat(date2, dateFormatYMDHM);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.signum(d1.compareTo(d2));
    }

    /**
     * A dateFormatYMD2 text ("2020.01.31") as dateFormatYMD ("2020-01-31").
     */
    public static String formatDate4(String strDate) {
        Date date = getDateByFormat(strDate, dateFormatYMD2);
        return date == null ? strDate : getStringByFormat(date, dateFormatYMD);
    }

    /**
     * Today moved by offset days, e.g. -1 for yesterday.
     */
    public static String getNextDayFormat(int offset, String format) {
        return getStringByOffset(new Date(), format, Calendar.DATE, offset);
    }

    /**
     * Monday of this week (weeks run Monday to Sunday).
     */
    private static Calendar mondayOfThisWeek() {
        Calendar calendar = Calendar.getInstance();
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -daysFromMonday);
        return calendar;
    }

    public static String getFirstDayOfWeek(String format) {
        return getStringByFormat(mondayOfThisWeek().getTime(), format);
    }

    public static String getLastDayOfWeek(String format) {
        Calendar calendar = mondayOfThisWeek();
        calendar.add(Calendar.DATE, 6);
        return getStringByFormat(calendar.getTime(), format);
    }

    public static String lastMonday(String format) {
        Calendar calendar = mondayOfThisWeek();
        calendar.add(Calendar.DATE, -7);
        return getStringByFormat(calendar.getTime(), format);
    }

    public static String getLastSunday(String format) {
        Calendar calendar = mondayOfThisWeek();
        calendar.add(Calendar.DATE, -1);
        return getStringByFormat(calendar.getTime(), format);
    }

    public static boolean isToday(String strDate) {
        return getStringByFormat(strDate, dateFormatYMD).equals(getStringByFormat(new Date(), dateFormatYMD));
    }

    public static boolean isThisYear(String strDate) {
        return getStringByFormat(strDate, "yyyy").equals(getStringByFormat(new Date(), "yyyy"));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 0-based, as Calendar.MONTH.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
