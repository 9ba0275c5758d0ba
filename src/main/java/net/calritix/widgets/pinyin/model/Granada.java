package net.calritix.widgets.pinyin.model;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼音表中的一项：区域、文字与四线格
 */
public class Granada {
    public RectF rectF = new RectF();
    public float textSize;
    public float textX;
    public float textY;
    public float lineWidth;
    public int[] lineColor = new int[4];
    public int textColor;
    public String text;
    // 格线的起点与终点，两两成对
    public List<PointF> points = new ArrayList<>();
    public boolean selected;
}
