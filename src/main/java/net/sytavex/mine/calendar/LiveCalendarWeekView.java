/*
 * Renders a single-row week strip for the same calendar library, so no y offset is passed.
 * onPreviewHook sizes the circle, switches the scheme paint to outline, builds the past-day paints
 * and captures today's date. Schemed days get a ring or a filled background circle. Text paint
 * depends on selection, scheme and whether the day falls after today.
 */
package net.sytavex.mine.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import net.sytavex.mine.R;

public class LiveCalendarWeekView extends WeekView {
    private Paint mPrePaint,mPreTextPaint;
    private int mRadius;

    private int mCurYear, mCurMonth, mCurDay;
    public LiveCalendarWeekView(Context context) {
        super(context);

    }

    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        // Stroke style makes "_now" and "_after" days an outlined ring with the same radius as the
        // selection circle.
        mSchemePaint.setStyle(Paint.Style.STROKE);

        mPrePaint = new Paint();
        mPrePaint.setAntiAlias(true);
        mPrePaint.setStyle(Paint.Style.FILL);
        mPrePaint.setColor(getContext().getResources().getColor(R.color.app_base_background));


        mPreTextPaint = new Paint();
        mPreTextPaint.setAntiAlias(true);
        mPreTextPaint.setStyle(Paint.Style.FILL);
        mPreTextPaint.setTextAlign(Paint.Align.CENTER);
        mPreTextPaint.setFakeBoldText(true);
        mPreTextPaint.setColor(getContext().getResources().getColor(R.color.common_gray));
        mPreTextPaint.setTextSize(mSchemeTextPaint.getTextSize());

        String curTime = TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD);
        mCurYear = Integer.parseInt(curTime.substring(0, 4));
        mCurMonth = Integer.parseInt(curTime.substring(5, 7));
        mCurDay = Integer.parseInt(curTime.substring(8, 10));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Switching on a String throws if getScheme returns null; any value other than the three
        // listed draws nothing.
        switch (calendar.getScheme()) {
            case "_now":
            case "_after":
                canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
                break;
            //标记过去时
            case "_pre":
                // Past schemed days get a filled circle in the app background color instead of a
                // ring.
                canvas.drawCircle(cx, cy, mRadius, mPrePaint);
                break;
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final float baseLine = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            // Unlike the month view, a selected cell shows the bare day number, even for today.
            canvas.drawText(String.valueOf(calendar.getDay())
                    , cx,
                    baseLine,
                    mSelectTextPaint);
        } else if (hasScheme) {
            // Schemed days after today use mSchemeTextPaint and earlier ones the gray bold
            // mPreTextPaint; today keeps mCurDayTextPaint and its label.
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today) : String.valueOf(calendar.getDay())
                    , cx,
                    baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            isAfterDay(calendar) ? mSchemeTextPaint : mPreTextPaint);
        } else {
            // Days other than today use mCurMonthTextPaint whether or not they fall in the current
            // month.
            canvas.drawText(String.valueOf(calendar.getDay())
                    , cx,
                    baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
    }

    /**
     * Compares year, then month, then day against the date captured in onPreviewHook, and only a
     * strictly later day counts. With today at month 6 day 15 of the same year, day 16 gives true,
     * while day 15 and any day in month 5 give false.
     */
    private boolean isAfterDay(Calendar calendar) {
        if (calendar.getYear() > mCurYear) {
            return true;
        }
        if (calendar.getYear() == mCurYear) {
            if (calendar.getMonth() > mCurMonth) {
                return true;
            }
            if (mCurMonth == calendar.getMonth() && calendar.getDay() > mCurDay) {
                return true;
            }
        }
        return false;
    }
}
