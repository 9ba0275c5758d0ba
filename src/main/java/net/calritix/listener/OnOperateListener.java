package net.calritix.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onNoOperate once onOperate has not been called for the given time.
 */
public abstract class OnOperateListener {
    private int timeout;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mNoOperateRunnable = new Runnable() {
        @Override
        public void run() {
            onNoOperate();
        }
    };

    public OnOperateListener(int timeout) {
        this.timeout = timeout;
    }

    public void onOperate() {
        mHandler.removeCallbacks(mNoOperateRunnable);
        mHandler.postDelayed(mNoOperateRunnable, timeout);
    }

    public abstract void onNoOperate();
}
