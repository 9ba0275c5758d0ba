/*
 * Reports inactivity after drawing. Touch-up posts onAutoStop after the timeout on the
 * constructing thread's Handler, and touch-down cancels any pending post, so onAutoStop runs only
 * when no touch follows within the timeout of the last release.
 */
package wkb.core2.listener;

import android.os.Handler;

public abstract class OnDrawingListener {
    private int DEFAULT_TIMEOUT = 1000;

    private Handler mHandler;
    private Runnable mNoOperateRunnable;

    public OnDrawingListener() {
        mHandler = new Handler();
        mNoOperateRunnable = new Runnable() {
            @Override
            public void run() {
                onAutoStop();
            }
        };
    }

    public OnDrawingListener(int timeout) {
        this();
        DEFAULT_TIMEOUT = timeout;
    }

    /**
     * A new timeout affects only posts made after this call.
     */
    public void setTimeout(int timeout) {
        DEFAULT_TIMEOUT = timeout;
    }

    public void onTouchDown() {
        mHandler.removeCallbacks(mNoOperateRunnable);
    }

    public void onTouchUp() {
        mHandler.postDelayed(mNoOperateRunnable, DEFAULT_TIMEOUT);
    }

    public abstract void onAutoStop();
}
