/*
 * Shows a wheel picker for month, day, hour and minute whose range runs from a start moment to a
 * fixed end day, and hands the chosen time to the caller's OnTimeSelectListener. All three
 * overloads build the same picker and differ only in the start bound or the preselected value. The
 * plain one starts at now, the long one starts at now plus an offset in milliseconds, and the
 * Calendar one starts at now but opens on the given time.
 */
package net.sytavex.homework.utils;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerUtils {

    public static void showTimePicker(Context context, OnTimeSelectListener onTimeSelectListener) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        startDate.setTime(date);
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));
        // Calendar months are zero-based, so 11 is the last month; hour and minute keep the clock
        // values that getInstance gave endDate.
        endDate.set(2028, 11, 31);
        // The type flags follow the year, month, day, hour, minute, second column order, so the
        // year and seconds wheels are hidden. The labels follow the same order, so the wheels read
        // like MM-dd HH:mm. isCyclic(false) stops a wheel from wrapping past either end of the
        // range.
        TimePickerView timePickerView = new TimePickerBuilder(context, onTimeSelectListener)
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setRangDate(startDate, endDate)
                .build();
        timePickerView.show();
    }

    public static void showTimePicker(Context context, long currentTime, OnTimeSelectListener onTimeSelectListener) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // currentTime is an offset added to now, not an absolute time: passing 3600000 makes the
        // earliest selectable moment one hour from now.
        Date date = new Date(System.currentTimeMillis() + currentTime);
        startDate.setTime(date);
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));
        endDate.set(2028, 11, 31);
        TimePickerView timePickerView = new TimePickerBuilder(context, onTimeSelectListener)
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setRangDate(startDate, endDate)
                .build();
        timePickerView.show();
    }

    public static void showTimePicker(Context context, Calendar currentTime, OnTimeSelectListener onTimeSelectListener) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date date = new Date();
        startDate.setTime(date);
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));
        endDate.set(2028, 11, 31);
        TimePickerView timePickerView = new TimePickerBuilder(context, onTimeSelectListener)
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setRangDate(startDate, endDate)
                .build();
        // setDate runs after build and before show so that the wheels open on the given time; with
        // null they open on the picker's default position.
        if (currentTime != null) {
            timePickerView.setDate(currentTime);
        }
        timePickerView.show();
    }


}
