package net.ixrono.utils;

/**
 * 坐标计算。
 */
public class AxisUtils {

    /**
     * 两点间距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 从 (x2, y2) 指向 (x1, y1) 的方向角，单位度，范围 (-180, 180]，y 轴向下为正。
     */
    public static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }
}
