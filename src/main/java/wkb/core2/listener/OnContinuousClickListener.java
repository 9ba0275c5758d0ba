/*
 * Detects a burst of taps. Each touch-down increments a counter, and the first one posts a reset
 * of the counter after TIMEOUT ms on a Handler of the constructing thread. Once the count reaches
 * the requested number within the nanosecond window, and the first and latest tap positions lie
 * within a small distance, both abstract callbacks fire. The coordinate overload records positions
 * and then delegates to the counting overload, so only that overload gives the distance check real
 * positions.
 */
package wkb.core2.listener;

import android.os.Handler;

import wkb.core2.util.DisplayUtil;

public abstract class OnContinuousClickListener {
    private final int TOUCH_SLOP = 15;
    private Handler mHandler;
    private Runnable mContinuousClickRunnable;
    private int mClickTimes;
    private int mClickedTimes;
    private long firstClickedTime;
    private int TIMEOUT = 1000;
    /**
     * The default window is 700 ms while the reset runs at 1000 ms; the two-argument constructor
     * sets both to the same value.
     */
    private int mTimeNs = 700000000;
    private float firstX;
    private float firstY;
    private float lastX;
    private float lastY;

    public OnContinuousClickListener(int clickTimes) {
        mClickTimes = clickTimes;
        mClickedTimes = 0;
        mHandler = new Handler();
        mContinuousClickRunnable = new Runnable() {
            @Override
            public void run() {
                mClickedTimes = 0;
            }
        };
    }

    public OnContinuousClickListener(int clickTimes, int timeout) {
        this(clickTimes);
        TIMEOUT = timeout;
        // The product is computed in int, so timeout must stay at or below 2147 ms to give a
        // positive window (500 gives 500,000,000 ns).
        mTimeNs = timeout * 1000 * 1000;
    }

    public void onTouchDown() {
        if (mClickedTimes == 0) {
            mHandler.postDelayed(mContinuousClickRunnable, TIMEOUT);
            firstClickedTime = System.nanoTime();
        }
        mClickedTimes += 1;
        // The counter is not reset on success, so every further tap before the reset also fires
        // the callbacks again.
        if (mClickedTimes >= mClickTimes) {
            long interval = System.nanoTime() - firstClickedTime;
            if (interval < mTimeNs) {
                // The distance is measured from the first tap to the most recent one, not between
                // consecutive taps.
                double distance = DisplayUtil.distance(firstX, firstY, lastX, lastY);
                if (distance < TOUCH_SLOP) {
                    onContinuousClick(mClickTimes);
                    onContinuousClick(lastX, lastY);
                }
            }
        }
    }

    public void onTouchDown(float x, float y) {
        if (mClickedTimes == 0) {
            firstX = x;
            firstY = y;
        } else {
            lastX = x;
            lastY = y;
        }
        onTouchDown();
    }

    public abstract void onContinuousClick(float x, float y);

    public abstract void onContinuousClick(int clickTimes);
}
