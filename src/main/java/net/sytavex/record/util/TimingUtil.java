/*
 * Counts elapsed time in whole seconds: a one-thread scheduled executor fires a task every second,
 * and the task forwards each tick to a Handler that adds 1000 to the elapsed time and reports it
 * to the listener. Pausing only makes the task skip ticks while the schedule keeps running, and a
 * later start resumes without resetting. destroy cancels the task and shuts the executor down,
 * after which start does nothing.
 */
package net.sytavex.record.util;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimingUtil {

    private static final int GAP_TIME = 1000;//回调的时间间隔

    private long ntime = 0;

    private OnTimingListener onTimingListener;

    private ScheduledExecutorService scheduledExecutorService;

    private boolean isPause = false;//是否是暂停

    private boolean isStarted = false;//是否开始了

    private Handler handler;

    //设置回调时间的监听
    public void setOnTimingListener(OnTimingListener onTimingListener) {
        this.onTimingListener = onTimingListener;
    }

    //重置时间
    public void reset() {
        ntime = 0;
    }

    //获取当前时间
    public long getTime() {
        return ntime;
    }

    //启动计时器
    public void start() {
        // After destroy both are null, so start returns at once.
        if (scheduledExecutorService == null || timerTask == null) return;

        // A second start after pause only lifts the pause; the count goes on from where it
        // stopped.
        if (isStarted) {
            isPause = false;
        } else {
            reset();

            // GAP_TIME / 1000 = 1, so the task runs every second, first after one second.
            scheduledExecutorService.scheduleAtFixedRate(timerTask, GAP_TIME / 1000, GAP_TIME / 1000, TimeUnit.SECONDS);
            isStarted = true;
        }
    }

    public void pause(){
        // The schedule keeps firing; ticks during a pause are dropped, so the time stands still.
        isPause = true;
    }

    public void destroy(){
        if(timerTask != null){
            timerTask.cancel();
        }

        if(scheduledExecutorService != null){
            scheduledExecutorService.shutdown();
        }

        timerTask = null;
        scheduledExecutorService = null;
        handler = null;
    }

    public interface OnTimingListener {
        void onTick(long time);
    }

    public TimingUtil() {
        if(scheduledExecutorService == null){
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        }

        // The no-argument Handler binds to the looper of the constructing thread, so ticks reach
        // the listener on that thread, which must have a looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Each tick adds 1000, so the value is in milliseconds: three ticks give 3000.
                ntime += GAP_TIME;

                if (onTimingListener != null) {
                    onTimingListener.onTick(ntime);
                }
            }
        };
    }

    /**
     * Runs on the executor thread and only posts a message, leaving the counting to the handler's
     * thread.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            if(isPause) return;

            handler.sendEmptyMessage(0);
        }
    };
}
