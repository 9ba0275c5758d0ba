/*
 * Empty abstract base that groups line actions under BaseAction.
 */
package wkb.core2.canvas.action;

/**
 * 线条类Action的超类
 */
public abstract class BaseLine extends BaseAction {

    public BaseLine() {
        super();
    }
}
