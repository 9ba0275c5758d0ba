// Stand-in for CalendarView (com.haibin.calendarview): what month and week views share, the paints and cell size their hooks draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public abstract class BaseView extends View {

    /**
     * Colours, text size and cell height are fixed in this stub, while the library takes them from
     * the CalendarView's XML attributes.
     */
    protected Paint mCurMonthTextPaint = text(Color.BLACK);
    protected Paint mOtherMonthTextPaint = text(Color.LTGRAY);
    protected Paint mCurDayTextPaint = text(Color.RED);
    protected Paint mSchemeTextPaint = text(Color.BLACK);
    protected Paint mSelectTextPaint = text(Color.WHITE);
    protected Paint mSchemePaint = fill(Color.RED);
    protected Paint mSelectedPaint = fill(0xFF3F8CFF);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    CalendarView calendarView;

    public BaseView(Context context) {
        super(context);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            p.setTextSize(size);
        }
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
    }

    private static Paint text(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    private static Paint fill(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
        onPreviewHook();
    }

    /** Called once the cell size is known, before drawing. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return calendarView != null && calendar.toString().equals(calendarView.getSelectedCalendar().toString());
    }
}
