package net.ixrono.utils.geometry;

import android.graphics.PointF;

/**
 * 线段，从 p1 到 p2。
 */
public class Line {
    public PointF p1;
    public PointF p2;

    public Line(PointF p1, PointF p2) {
        this.p1 = p1;
        this.p2 = p2;
    }
}
