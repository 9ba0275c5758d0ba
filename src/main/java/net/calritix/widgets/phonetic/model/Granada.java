package net.calritix.widgets.phonetic.model;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 音标表中的一个格子：类型、区域、文字与格线
 */
public class Granada {
    public int type;
    public boolean readable = true;
    public RectF rectF = new RectF();
    public float radius;
    public float textSize;
    public float textX;
    public float textY;
    public float lineWidth;
    public int[] lineColor = new int[4];
    public int textColor;
    public int bgColor;
    public String text;
    // 格线的起点与终点，两两成对
    public List<PointF> points = new ArrayList<>();
    public boolean selected;
}
