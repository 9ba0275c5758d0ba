/*
 * Parses and formats date strings in the "yyyy-MM-dd HH:mm:ss" pattern and measures them against
 * the current clock. Each method builds its own SimpleDateFormat, so parsing uses the device's
 * default time zone and no formatter is shared between calls. How a bad string is reported depends
 * on the method: it may throw, or return null, 0 or an empty string.
 */
package net.ixrono.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataUtils {

    /**
     * <p>Description：日期转时间戳</p>
     * @param dateStr
     * @param formatter
     * @return
     * @throws ParseException
     */
    public static long stringToLong(String dateStr, String formatter) throws ParseException{
        // The result is milliseconds since the epoch; parse errors reach the caller as the
        // ParseException thrown by stringToDate.
        Date d = stringToDate(dateStr, formatter);
        if (d == null){
            return 0;
        }
        return dateToLong(d);
    }

    /**
     * <p>Description：字符串转日期</p>
     * @param dateStr
     * @param formatter
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String dateStr,String formatter) throws ParseException{
        SimpleDateFormat sdf=new SimpleDateFormat(formatter);
        return sdf.parse(dateStr);
    }

    /**
     * <p>Description：日期转时间戳</p>
     * @param time
     * @return
     */
    public static long dateToLong(Date time){
        return time.getTime();
    }


    /**
     * 将yyyy-MM-dd HH:mm:ss转为yyyy.MM.dd
     * @param str
     */
    public static String toYYYYMMDD(String str){
        SimpleDateFormat formatTo = new SimpleDateFormat("yyyy.MM.dd");
        // toDate returns null for a string that does not match the full pattern, such as one with
        // no time part, and that null becomes an empty result here.
        Date date = toDate(str);
        if (date == null) {
            return "";
        }
        return formatTo.format(date);
    }

    /**
     * 将字符串转为时间
     *
     * @param str
     * @return
     */
    public static Date toDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//用于把输入的字符串转为时间
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据当前时间和存储的时间进行比较，返回解锁状态
     * @return state 0-时间解析失败 1-状态有效时间大于7天 2-状态无效 3-状态有效时间小于七天
     */
    public static int compareTime(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // One week in milliseconds is 604,800,000, which still fits in int arithmetic before
            // it is widened to long.
            long weekTime = 7 * 24 * 3600 * 1000;
            long str_time = formatter.parse(str).getTime();
            Date date = new Date(System.currentTimeMillis());
            long curr_time = date.getTime();
            // A positive dif means the stored time is ahead of now. Three days ahead gives
            // 259,200,000, which is in (0, weekTime], so the state is 3. Exactly seven days ahead
            // also gives 3, because the first test is strictly greater.
            long dif = str_time - curr_time;
            if (dif > weekTime){//大于7天
                return 1;
            }else if (dif <= 0){//小于0天，过期了
                return 2;
            }else {//7天以内
                return 3;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据传入的毫秒值，和当前时间做比较
     * @param str_time
     * @return
     */
    public static long compareCurrTime(long str_time) {
        return str_time - System.currentTimeMillis();
    }

    /**
     * 计算给定时间与当前时间相差的天数
     * @param str_time
     * @return
     */
    public static String getTwoDay(String str_time) {
        if (TextUtils.isEmpty(str_time)){
            return "0";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long sTime = formatter.parse(str_time).getTime();
            long curr_time = System.currentTimeMillis();
            // Integer division truncates toward zero, so 36 hours ahead gives "1" and 12 hours in
            // the past gives "0"; the count only goes negative after a full day behind.
            return  ((sTime - curr_time) / (24 * 3600 * 1000))+"";
        } catch (Exception e) {
            return "";
        }
    }


    public static int getTimeInterval(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int delta = 0;
        try {
            Date d = new Date();
            // The difference is in whole seconds and is positive when the time is in the future;
            // it stays 0 when parsing fails.
            delta = (int)((format.parse(time).getTime() - d.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return delta;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public  static int getMonth() {
        // Calendar.MONTH is zero-based, so January returns 0.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public  static int getDate() {
        return Calendar.getInstance().get(Calendar.DATE);
    }
}
