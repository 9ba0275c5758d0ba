/*
 * Holds one boolean flag, which stays false until setCancel is called with true.
 */
package com.bilibili.basicbean.event;

public class RecordCancel {
    private boolean isCancel;

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
