/*
 * Keeps the chosen range in two millisecond fields, mStart and mEnd, where 0 means unset. The
 * CalendarView listener updates them, and showRange redraws both labels through label, which looks
 * each day up in mTaskDays. setHasTaskBean refills mTaskDays and redraws, and both buttons close
 * the popup before calling the listener.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.view.View;
import android.widget.CalendarView;

import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.utils.util.TimeUtil;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.HasTaskBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * A date range picker: the first tapped day is the start, the next the end (the two swap when the
 * end comes first), a third tap starts again. OK reports the start day's first and the end day's
 * last millisecond, clear reports 0 for both. Days with tasks are marked with "•".
 */
public class PopupCalenderViewOption extends BasePopupWindow {

    private AppCompatTextView tv_start;
    private AppCompatTextView tv_end;
    private long mStart;
    private long mEnd;
    /**
     * Compared with contains against TimeUtil.dateFormatYMD output, so entries must match that
     * format exactly.
     */
    private final List<String> mTaskDays = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(long startTimestamp, long endTimestamp);
    }

    public PopupCalenderViewOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_calender_option_view);
        tv_start = view.findViewById(R.id.tv_start);
        tv_end = view.findViewById(R.id.tv_end);
        CalendarView calendarView = view.findViewById(R.id.calendar_view);
        calendarView.setOnDateChangeListener((v, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            // clear() drops the current time of day, so time is midnight at the start of the
            // tapped day in the default time zone.
            day.clear();
            day.set(year, month, dayOfMonth);
            long time = day.getTimeInMillis();
            // A new range starts when nothing is picked yet or both ends are set; e.g. with start
            // on the 10th and end on the 12th, tapping the 15th makes the 15th the start and
            // resets the end to 0.
            if (mStart == 0 || mEnd != 0) {
                mStart = time;
                mEnd = 0;
            } else if (time < mStart) {
                mEnd = mStart;
                mStart = time;
            } else {
                mEnd = time;
            }
            showRange();
        });
        view.findViewById(R.id.tv_clear).setOnClickListener(v -> {
            mStart = 0;
            mEnd = 0;
            showRange();
            dismiss();
            if (onItemClickListener != null) onItemClickListener.onItemClick(0, 0);
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                // 24 * 3600 * 1000L is 86 400 000 ms, one day, computed as a long; an unpicked end
                // is sent as 0 rather than 86 399 999.
                onItemClickListener.onItemClick(mStart, mEnd == 0 ? 0 : mEnd + 24 * 3600 * 1000L - 1);
            }
        });
        return view;
    }

    private void showRange() {
        tv_start.setText(label(mStart, "开始日期"));
        tv_end.setText(label(mEnd, "结束日期"));
    }

    private String label(long time, String empty) {
        // 0 shows the placeholder passed in, so an unset start or end reads as its prompt.
        if (time == 0) return empty;
        String day = TimeUtil.getStringByFormat(time, TimeUtil.dateFormatYMD);
        return mTaskDays.contains(day) ? day + " •" : day;
    }

    /** The days (yyyy-MM-dd) that have tasks. */
    public void setHasTaskBean(List<HasTaskBean> hasTaskBeans) {
        mTaskDays.clear();
        if (hasTaskBeans != null) {
            for (HasTaskBean bean : hasTaskBeans) mTaskDays.add(bean.getDate());
        }
        // Redraws so the labels already showing gain or lose the marker.
        showRange();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
