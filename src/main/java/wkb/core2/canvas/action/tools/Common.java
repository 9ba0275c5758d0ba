/*
 * Process-wide mutable statics; density starts at 1 and smoothingRatio at 0 until their setters
 * run.
 */
package wkb.core2.canvas.action.tools;

/**
 * 钢笔笔迹计算共用的屏幕密度与平滑系数
 */
public class Common {
    public static float density = 1;
    public static float smoothingRatio;

    public static void setDensity(float density) {
        Common.density = density;
    }

    public static void setSmoothingRatio(float smoothingRatio) {
        Common.smoothingRatio = smoothingRatio;
    }
}
