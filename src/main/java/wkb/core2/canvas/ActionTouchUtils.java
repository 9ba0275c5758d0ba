/*
 * Turns two-finger touch frames into step-by-step rotation matrices around a rectangle's center,
 * keeping the previous finger angle between calls. up ends a gesture, so the next move starts
 * fresh.
 */
package wkb.core2.canvas;

import android.graphics.Matrix;
import android.graphics.RectF;

import net.ixrono.utils.AxisUtils;

public class ActionTouchUtils {

    private float lastX1;
    private float lastY1;
    private float lastX2;
    private float lastY2;
    private float lastTouchRotation;
    private boolean moving = false;

    /**
     * Reads the first two entries of x and y, so both arrays need at least two points. The first
     * call of a gesture only records the points and returns null.
     */
    public Matrix move(float[] x, float[] y, RectF rectF) {
        float currentX1 = x[0];
        float currentY1 = y[0];
        float currentX2 = x[1];
        float currentY2 = y[1];
        if (!moving) {
            lastX1 = currentX1;
            lastY1 = currentY1;
            lastX2 = currentX2;
            lastY2 = currentY2;
            lastTouchRotation = AxisUtils.rotation(currentX1, currentY1, currentX2, currentY2);
            moving = true;
            return null;
        }
        Matrix matrix = new Matrix();
        float currentTouchRotation = AxisUtils.rotation(currentX1, currentY1, currentX2, currentY2);
        // Rotate by the change in finger angle since the previous frame.
        float rotation = currentTouchRotation - lastTouchRotation;
        lastTouchRotation = currentTouchRotation;
        // For example, angles of 30 and then 45 give a rotation of 15 about the rectangle's
        // center.
        matrix.postRotate(rotation,
                rectF.centerX(),
                rectF.centerY());
        lastX1 = currentX1;
        lastY1 = currentY1;
        lastX2 = currentX2;
        lastY2 = currentY2;
        return matrix;
    }

    public void up() {
        moving = false;
    }
}
