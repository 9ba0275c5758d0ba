/*
 * Times one playback session with a small state machine (start, pause, resume, complete) and hands
 * the totals to a subclass. start() closes any open session, resets the counters, calls
 * recordStart() and stamps startTime and resumeTime. pause() adds the span since resumeTime to
 * watchTime, and resume() opens a new span. complete() adds the last open span, sets learnTime to
 * the whole session length including pauses, and passes both to recordComplete(). For example,
 * with start at 0 s, pause at 10 s, resume at 15 s and complete at 25 s, watchTime is 20 s and
 * learnTime is 25 s.
 */
package net.sytavex.media.helper;

import timber.log.Timber;

public abstract class BaseVideoPlayRecordHepler {

    private static final String TAG = "BaseVideoPlayRecordHepler";
    private long startTime = 0;
    //计算看的时候时使用
    private long resumeTime = 0;
    private long endTime = 0;
    //学习时长
    private long learnTime = 0;
    //看的时长（单位）
    private long watchTime = 0;

    private int currentState = STATE_COMPLETE;
    private static final int STATE_START = 0;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_RESUME = 2;
    private static final int STATE_COMPLETE = 3;

    public void start(){
        // A session still open is closed first, with currentTime 0 and isNotNormal false, so its
        // record is sent before the counters are cleared.
        if(currentState != STATE_COMPLETE){
            this.complete(0, false);
            currentState = STATE_COMPLETE;
        }
        resetAll();
        recordStart();
        startTime = System.currentTimeMillis();
        //看的时间（时长）此时是开始时间
        resumeTime = startTime;
        Timber.i("starttime" + startTime + "===resumetime" + resumeTime);
        currentState = STATE_START;
    }
    //视频播放结束  统计结束数据信息   currentTime必传
    public void complete(long currentTime, boolean isNotNormal){
        // Without an open session this only resets and does not call recordComplete, so a second
        // complete() sends nothing.
        if(currentState == STATE_COMPLETE){
            resetAll();
            return;
        }
        endTime = System.currentTimeMillis();
        // In the pause state the last span was already added by pause(), so adding it here again
        // would count it twice.
        if(currentState == STATE_RESUME || currentState == STATE_START){
            //看的时长累加
            watchTime += endTime - resumeTime;
        }
        //制定学习时长
        learnTime = endTime - startTime;
        Timber.i("starttime" + startTime + "===resumetime" + resumeTime + "===endtime" +endTime + "===learnTime" + learnTime + "===watchTime" + watchTime);

        recordComplete(watchTime, learnTime, currentTime, isNotNormal);

        currentState = STATE_COMPLETE;
    }

    //暂停  统计看的时长   不需要重置startTime,但需要设置看的状态
    public void pause(){
        // Adds the span since the last start() or resume().
        watchTime += System.currentTimeMillis() - resumeTime;
        currentState = STATE_PAUSE;
        Timber.i("watchTime" + watchTime + "===learnTime" + (System.currentTimeMillis() - startTime));
    }

    //播放  更新当前的看的时长   需要更新看的时间
    public void resume(){
        resumeTime = System.currentTimeMillis();
        currentState = STATE_RESUME;
        Timber.i("watchTime" + watchTime + "===learnTime" + (System.currentTimeMillis() - startTime));
    }

    protected abstract void recordComplete(long watchTime, long learnTime, long currentTime, boolean isNotNormal);

    protected abstract void recordStart();

    /**
     * Subclasses override this to clear their own per-session data, and they must call super.
     */
    protected void resetAll(){
        currentState = STATE_COMPLETE;
        startTime = 0;
        resumeTime = 0;
        endTime = 0;
        learnTime = 0;
        watchTime = 0;
    }

}
