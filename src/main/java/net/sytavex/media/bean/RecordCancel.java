/*
 * A mutable holder for one cancel flag, which stays false until setCancel is called.
 */
package net.sytavex.media.bean;

public class RecordCancel {
    private boolean isCancel;

    public boolean isCancel(){
        return isCancel;
    }

    public void setCancel(boolean isCancel){
        this.isCancel = isCancel;
    }
}
