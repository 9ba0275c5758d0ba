/*
 * Draws up to five rows of dataList around curIndex and moves curIndex with vertical drags. Both
 * onDraw and onTouchEvent use a row height of twice the 18sp text size, so dragging one row height
 * shifts the index by one item. The listener hears each index change during the drag, and the
 * final index on release or cancel.
 */
package net.sytavex.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of texts: the current one is drawn large in the middle, its neighbours smaller
 * above and below. Dragging moves the current index one row per row height.
 */
public class EasyPickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Index of the centred item; setDataList resets it to 0, and a drag clamps it to the list
     * range.
     */
    private int curIndex;
    /**
     * Each move is measured from the touch position and index saved at ACTION_DOWN, not from the
     * previous move, so rounding errors don't build up.
     */
    private float downY;
    private int downIndex;
    private OnScrollChangedListener onScrollChangedListener;

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
        curIndex = 0;
        invalidate();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = textSize * 2;
        for (int offset = -2; offset <= 2; offset++) {
            int index = curIndex + offset;
            // Rows before the first item or after the last are left blank.
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            paint.setTextSize(offset == 0 ? textSize : textSize * 0.8f);
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // Adding textSize/3 to the baseline roughly centres the glyphs on the row's middle.
            canvas.drawText(dataList.get(index), getWidth() / 2f, getHeight() / 2f + offset * rowHeight + textSize / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With an empty list the view returns false and leaves the gesture to others; otherwise it
        // claims every event.
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = curIndex;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a textSize of 36px gives 72px rows. Dragging up 150px from index 2 adds
                // round(150/72)=2, giving 4, which is then clamped to 0..size-1.
                int index = Math.max(0, Math.min(dataList.size() - 1, downIndex + Math.round((downY - event.getY()) / (textSize * 2))));
                if (index != curIndex) {
                    curIndex = index;
                    invalidate();
                    if (onScrollChangedListener != null) {
                        onScrollChangedListener.onScrollChanged(curIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onScrollChangedListener != null) {
                    onScrollChangedListener.onScrollFinished(curIndex);
                }
                break;
        }
        return true;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int curIndex);

        void onScrollFinished(int curIndex);
    }
}
