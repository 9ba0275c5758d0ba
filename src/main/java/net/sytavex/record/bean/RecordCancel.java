package net.sytavex.record.bean;

/**
 * Holds one cancel flag, which stays false until setCancel(true) is called.
 */
public class RecordCancel {

    private boolean isCancel;

    public RecordCancel() {
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
