/*
 * Wraps a single success flag, which is false until setSuccess is called.
 */
package net.sytavex.coach.bean;

public class ArrangementWorkComplete {

    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
