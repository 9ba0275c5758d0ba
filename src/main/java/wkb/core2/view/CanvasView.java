/*
 * A transparent view that hands both drawing and touch handling to a TouchDelegate. Until a
 * delegate is set it draws nothing and returns false from onTouchEvent, so touches fall through to
 * the views beneath it.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import wkb.core2.canvas.TouchDelegate;

/**
 * Canvas 画布
 */

public class CanvasView extends View {

    private TouchDelegate touchDelegate;

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 默认设置为透明
        setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Doesn't invalidate, so the delegate's drawing appears on the next draw pass.
     */
    public void setTouchDelegate(TouchDelegate touchDelegate) {
        this.touchDelegate = touchDelegate;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (touchDelegate != null) {
            touchDelegate.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDelegate != null ? touchDelegate.onTouch(event) : false;
    }
}
