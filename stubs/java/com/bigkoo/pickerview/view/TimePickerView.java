// Stand-in for Android-PickerView (com.bigkoo.pickerview): year to second wheels (those the type turns on) within a date range; confirm tells the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels, boolean cyclic,
                          boolean cancelable, Calendar start, Calendar end, Calendar date, View.OnClickListener cancel,
                          boolean center) {
        super(context, cancelable, center);
        this.listener = listener;
        this.start = start;
        this.end = end;
        cancelListener = cancel;
        // Only the year wheel follows the range; month and day always span 1 to 12 and 1 to 31,
        // where the library narrows them at the range's ends and to each month's length; here
        // onSubmit clamps instead.
        int[][] bounds = {{start == null ? 1900 : start.get(Calendar.YEAR), end == null ? 2100 : end.get(Calendar.YEAR)},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            pickers[i] = addWheel(labels == null ? null : labels[i]);
            pickers[i].setMinValue(bounds[i][0]);
            pickers[i].setMaxValue(bounds[i][1]);
            pickers[i].setWrapSelectorWheel(cyclic);
        }
        setDate(date == null ? Calendar.getInstance() : date);
    }

    public void setDate(Calendar date) {
        Calendar value = clamp((Calendar) date.clone());
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) pickers[i].setValue(value.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    /** The shown fields replace those of the first allowed moment; the result stays inside the range. */
    @Override
    protected void onSubmit(View v) {
        Calendar value = clamp(Calendar.getInstance());
        value.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            if (i == 2) value.set(Calendar.DAY_OF_MONTH, 1);
            value.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            if (i == 2) value.set(Calendar.DAY_OF_MONTH, Math.min(pickers[i].getValue(), value.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        listener.onTimeSelect(clamp(value).getTime(), v);
    }

    private Calendar clamp(Calendar value) {
        if (start != null && value.before(start)) return (Calendar) start.clone();
        if (end != null && value.after(end)) return (Calendar) end.clone();
        return value;
    }
}
