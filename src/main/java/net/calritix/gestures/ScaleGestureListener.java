package net.calritix.gestures;

import android.view.View;

/**
 * Applies a pinch to the scale the view had when the pinch began, kept between the minimum and
 * maximum scale, and reports the result.
 */
public class ScaleGestureListener {
    private ScaleGestureDetector.OnScaleListener mOnScaleListener;
    private TransformInfo mInfo = new TransformInfo();
    private float mStartScale = 1f;

    public ScaleGestureListener(ScaleGestureDetector.OnScaleListener onScaleListener) {
        mOnScaleListener = onScaleListener;
        mInfo.minimumScale = 0.5f;
        mInfo.maximumScale = 10f;
    }

    void onScaleBegin(View view) {
        mStartScale = view.getScaleX();
    }

    void onScale(View view, float factor) {
        mInfo.deltaScale = factor;
        float scale = Math.max(mInfo.minimumScale, Math.min(mInfo.maximumScale, mStartScale * mInfo.deltaScale));
        mOnScaleListener.onScale(scale);
    }
}
