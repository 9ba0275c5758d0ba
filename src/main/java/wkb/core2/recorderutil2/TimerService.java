/*
 * Produces recording timestamps in nanoseconds, measured from start() with paused spans
 * subtracted. pause records when the pause began, and contine adds that gap to totalOffset.
 * getTimeNs returns elapsed time minus the offset, and while paused it stays at its last value.
 */
package wkb.core2.recorderutil2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制计时，暂停期间的时长不计入
 */
public class TimerService {
    private long totalOffset;//总的暂停了的 pts 累计
    private long startTime;//标准时间
    private long lastPauseTime;//上次暂停的时间

    /**
     * Last value computed by getTimeNs. It survives stop, so getDuration still reports it, and
     * only start resets it.
     */
    long lastTime = 0;
    private AtomicBoolean pause;
    private AtomicBoolean isRunning;

    public TimerService(){
        pause = new AtomicBoolean(false);
        isRunning = new AtomicBoolean(false);
    }

    public void start() {
        if(isRunning.get()){
            return;
        }
        isRunning.set(true);
        pause.set(false);
        lastPauseTime = 0;
        totalOffset = 0;
        startTime = System.nanoTime();
        lastTime = 0;
    }

    public void pause() {
        if(!isRunning.get()){
            return;
        }
        if(pause.get()){
            return;
        }
        pause.set(true);
        lastPauseTime = System.nanoTime();
    }

    public void contine() {
        if(!isRunning.get()){
            return;
        }
        if(!pause.get()){
            return;
        }
        totalOffset+=System.nanoTime()-lastPauseTime;
        pause.set(false);
    }

    public void stop() {
        if(!isRunning.get()){
            return;
        }
        isRunning.set(false);
        pause.set(false);
        lastPauseTime = 0;
        totalOffset = 0;
    }

    public long getTime(){
        return System.nanoTime();
    }
    public  long getDuration(){//获得持续时间
        return lastTime;
    }

    public synchronized long getTimeNs() {
        if(!isRunning.get()){
            // Returns -1 before start and after stop.
            return -1;
        }
        if(pause.get()){
            return lastTime;
        }
        // Example: started at 0, paused from 5 s to 7 s, read at 10 s gives 10 − 2 = 8 s, in
        // nanoseconds.
        lastTime = System.nanoTime() - totalOffset - startTime;
        return lastTime;
    }
}
