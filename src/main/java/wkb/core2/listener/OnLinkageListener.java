/*
 * Callback that receives the arc points a compass tool has drawn.
 */
package wkb.core2.listener;

import android.graphics.PointF;

import java.util.List;

/**
 * 圆规画出弧线后回调其点集
 */
public interface OnLinkageListener {
    void draw(List<PointF> points);
}
