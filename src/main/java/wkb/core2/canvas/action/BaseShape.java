/*
 * Empty abstract base that groups shape actions under BaseAction.
 */
package wkb.core2.canvas.action;

/**
 * 图形类Action的超类
 */
public abstract class BaseShape extends BaseAction {

    public BaseShape() {
        super();
    }
}
