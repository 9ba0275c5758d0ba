// Stand-in for CalendarView (com.haibin.calendarview): a six-week grid of the shown month; each cell goes through the drawing hooks; a tap selects the day under it, a horizontal swipe turns the month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

public abstract class MonthView extends BaseView {

    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> cells = calendarView.monthCells();
        for (int i = 0; i < cells.size(); i++) {
            Calendar calendar = cells.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            onLoopStart(x, y);
            boolean selected = isSelected(calendar);
            if (selected) {
                // The boolean onDrawSelected returns is ignored here, so a selected day with a
                // scheme always gets onDrawScheme; in CalendarView a false return skips that call.
                onDrawSelected(canvas, calendar, x, y, calendar.hasScheme());
            }
            if (calendar.hasScheme()) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, calendar.hasScheme(), selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                calendarView.turnMonth(dx < 0 ? 1 : -1);
            } else if (mItemWidth > 0) {
                int col = Math.min(6, (int) (downX / mItemWidth));
                int row = Math.min(5, (int) (downY / mItemHeight));
                calendarView.select(calendarView.monthCells().get(row * 7 + col), true);
            }
        }
        return true;
    }

    protected void onLoopStart(int x, int y) {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
