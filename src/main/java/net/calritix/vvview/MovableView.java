/*
 * A LinearLayout that, when movable is set, follows a drag by changing its leftMargin and
 * topMargin inside a FrameLayout parent. Touch down is always reported to moveListener, and on
 * release the last position from moveTo is reported. movable and moveListener are protected fields
 * with no setters here.
 */
package net.calritix.vvview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MovableView extends LinearLayout {
    private float mLastTouchX;
    private float mLastTouchY;
    protected boolean movable;
    protected MoveListener moveListener;

    private float mLastDownX;
    private float mLastDownY;
    private float lastLeft, lastTop;



    public MovableView(Context context) {
        this(context, null);
    }

    public MovableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x2 = e.getX(0);
        float y2 = e.getY(0);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (moveListener != null) {
                    moveListener.onTouch();
                }
                if (movable) {
                    mLastTouchX = x2;
                    mLastTouchY = y2;
                    mLastDownX = x2;
                    mLastDownY = y2;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (movable) {
                    moveTo(x2 - mLastTouchX, y2 - mLastTouchY);
                    mLastTouchX = x2;
                    mLastTouchY = y2;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moveListener != null) {
                    // Skipped while the stored position is (0, 0); the values persist from the
                    // last moveTo, even across gestures.
                    if (lastLeft != 0 || lastTop != 0) {
                        moveListener.onMove(lastLeft, lastTop);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false when not movable declines the gesture, so later MOVE and UP events are
        // not delivered here.
        return movable;
    }

    private void moveTo(float x, float y) {
        // The cast needs the parent to be a FrameLayout; any other parent's LayoutParams throw a
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;

        // mLastTouchX + x equals the new touch x, so left grows by its distance from the down
        // point: down at 50 and a move to 60 adds 10.
        left = left + (int) mLastTouchX + (int) x - (int) mLastDownX;
        top = top + (int) mLastTouchY + (int) y - (int) mLastDownY;
        if (top <= 0) {
            top = 0;
        }

        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        lastLeft = left;
        lastTop = top;
    }



    public interface MoveListener {
        void onTouch();

        void onMove(float left, float top);
    }


}
