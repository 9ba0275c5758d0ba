/*
 * Thread-shared pause flag: videoPause sets it, contine clears it, and needWait reads it.
 * AtomicBoolean makes each change visible to other threads at once.
 */
package wkb.core2.recorderutil2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频暂停期间需要重复上一帧
 */
public class RecoverableWait {
    private AtomicBoolean videoPause = new AtomicBoolean(false);

    public boolean needWait() {
        return videoPause.get();
    }

    public void videoPause() {
        videoPause.set(true);
    }

    public void contine() {
        videoPause.set(false);
    }
}
