package net.calritix.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onLongPress when a touch stays down, within a small slop, for the timeout.
 */
public abstract class OnLongPressListener {
    private static final float SLOP = 20;
    private long timeout = 800;
    private float downX, downY, lastX, lastY;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            onLongPress(lastX, lastY);
        }
    };

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void onTouchDown(float x, float y) {
        downX = lastX = x;
        downY = lastY = y;
        mHandler.removeCallbacks(mLongPressRunnable);
        mHandler.postDelayed(mLongPressRunnable, timeout);
    }

    public void onTouchMove(float x, float y) {
        lastX = x;
        lastY = y;
        if (Math.abs(x - downX) > SLOP || Math.abs(y - downY) > SLOP) {
            mHandler.removeCallbacks(mLongPressRunnable);
        }
    }

    public void onTouchUp(float x, float y) {
        mHandler.removeCallbacks(mLongPressRunnable);
    }

    public abstract void onLongPress(float x, float y);
}
