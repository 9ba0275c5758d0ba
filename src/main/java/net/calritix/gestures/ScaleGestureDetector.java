package net.calritix.gestures;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a two-finger pinch on a view into scale factors relative to the start of the pinch.
 */
public class ScaleGestureDetector {

    public interface OnScaleListener {
        void onScale(float scaleFactor);
    }

    private ScaleGestureListener mListener;
    private float mStartSpan;
    private boolean mInProgress;

    public ScaleGestureDetector(ScaleGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mStartSpan = span(event);
                    mInProgress = mStartSpan > 0;
                    if (mInProgress) mListener.onScaleBegin(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    mListener.onScale(view, span(event) / mStartSpan);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                break;
        }
        return mInProgress;
    }

    private float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
