// Stand-in for CalendarView (com.haibin.calendarview): shows the month view class the layout names (app:month_view) for the month of the selected day, today at first; marks days from the scheme map and reports taps and month turns to the select listener.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected = day(java.util.Calendar.getInstance());
    private OnCalendarSelectListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthClass = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                monthClass = attrs.getAttributeValue(i);
            }
        }
        try {
            monthView = (MonthView) Class.forName(monthClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalStateException("CalendarView needs app:month_view", e);
        }
        monthView.calendarView = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Days to mark, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        schemes.putAll(schemeDates);
        monthView.invalidate();
    }

    Calendar getSelectedCalendar() {
        return selected;
    }

    void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        monthView.invalidate();
        if (listener != null) {
            listener.onCalendarSelect(calendar, isClick);
        }
    }

    /** Shows the next (1) or previous (-1) month with its first day selected. */
    void turnMonth(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1 + delta, 1);
        select(day(c), false);
    }

    /** Six weeks from the Sunday on or before the first of the selected day's month. */
    List<Calendar> monthCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> cells = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            Calendar cell = day(c);
            cell.currentMonth = cell.getMonth() == selected.getMonth();
            Calendar scheme = schemes.get(cell.toString());
            cell.setScheme(scheme == null ? null : scheme.getScheme());
            cells.add(cell);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    private static Calendar day(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
