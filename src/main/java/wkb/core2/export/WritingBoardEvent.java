/*
 * Touch sample from a writing board: an int action, float x and y, and an int pressure, all set by
 * the constructor and only readable afterwards.
 */
package wkb.core2.export;

/**
 * 外接手写板的触摸事件
 */
public class WritingBoardEvent {
    private int action;
    private float x;
    private float y;
    private int pressure;

    public WritingBoardEvent(int action, float x, float y, int pressure) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getPressure() {
        return pressure;
    }
}
