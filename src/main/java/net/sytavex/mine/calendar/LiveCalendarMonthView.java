/*
 * Renders month-grid cells for the com.haibin calendarview library. onPreviewHook sizes the
 * selection circle, builds the extra paints and captures today's year, month and day, and the draw
 * callbacks then paint each cell from those values. A selected cell gets a filled circle. An
 * unselected cell whose scheme is "_now", "_after" or "_pre" gets a small dot near its bottom
 * edge. The text is the day number, or the R.string.today text for the current day.
 */
package net.sytavex.mine.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import net.sytavex.mine.R;

public class LiveCalendarMonthView extends MonthView {
    /**
     * Only mPointPaint is created here; mPrePaint and mPreTextPaint stay null until onPreviewHook
     * runs, so drawing code that uses them depends on that hook having run first.
     */
    private Paint mPrePaint, mPreTextPaint, mPointPaint = new Paint();
    private int mRadius;

    private int mCurYear, mCurMonth, mCurDay;
    //圆点半径
    private float mPointRadius;
    //内边距
    private int mPadding;

    public LiveCalendarMonthView(Context context) {
        super(context);

        mPointRadius = dipToPx(context, 2);
        mPadding = dipToPx(getContext(), 3);

    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: a 90 by 84 cell gives 84 / 5 = 16, then times
        // 2 = 32 pixels, not 33.6.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        mSchemePaint.setStyle(Paint.Style.FILL);

        mPrePaint = new Paint();
        mPrePaint.setAntiAlias(true);
        mPrePaint.setStyle(Paint.Style.FILL);
        mPrePaint.setColor(getContext().getResources().getColor(R.color.app_base_background));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        // Red is only a starting value; onDrawScheme resets this color to white or gray on every
        // call.
        mPointPaint.setColor(Color.RED);

        mPreTextPaint = new Paint();
        mPreTextPaint.setAntiAlias(true);
        mPreTextPaint.setStyle(Paint.Style.FILL);
        mPreTextPaint.setTextAlign(Paint.Align.CENTER);
        mPreTextPaint.setFakeBoldText(true);
        mPreTextPaint.setColor(getContext().getResources().getColor(R.color.common_gray));
        mPreTextPaint.setTextSize(mSchemeTextPaint.getTextSize());

        // The fixed substring offsets assume the formatted text puts the year at characters 0-3,
        // the month at 5-6 and the day at 8-9; any other layout makes substring or parseInt throw.
        String curTime = TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD);
        mCurYear = Integer.parseInt(curTime.substring(0, 4));
        mCurMonth = Integer.parseInt(curTime.substring(5, 7));
        mCurDay = Integer.parseInt(curTime.substring(8, 10));

    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        // Returning false tells the base view not to go on to onDrawScheme for this selected cell,
        // so its scheme dot is not drawn.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        if (isSelected) {
            mPointPaint.setColor(Color.WHITE);
        } else {
            mPointPaint.setColor(Color.GRAY);
        }
        switch (calendar.getScheme()) {
            case "_now":
                // With mPadding at 6 px (3 dp at density 2), the dot centre sits 18 px above the
                // cell bottom, centred horizontally.
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 3, mPointRadius, mSchemePaint);
                break;
            case "_after":
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 3, mPointRadius, mSchemePaint);
                break;
            //标记过去时
            case "_pre":
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baseLine = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today) : String.valueOf(calendar.getDay())
                    , cx,
                    baseLine,
                    mSelectTextPaint);
        } else if (hasScheme) {
            // Any schemed, unselected cell uses the gray bold mPreTextPaint, whether its date is
            // past or future.
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today) : String.valueOf(calendar.getDay())
                    , cx,
                    baseLine,
                    mPreTextPaint);
        } else {
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today) : String.valueOf(calendar.getDay())
                    , cx,
                    baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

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


    /**
     * dip转为PX
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 1.5 is 3.0 +
        // 0.5, giving 3, while at density 2.75 it is 5.5 + 0.5, giving 6.
        return (int) (dip * density + 0.5f);
    }
}
