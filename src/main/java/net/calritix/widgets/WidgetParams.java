package net.calritix.widgets;

import android.graphics.RectF;

/**
 * 小组件的类型、位置与状态
 */
public class WidgetParams {
    public String type;
    public String tagid;
    public String articleId;
    public String articleState;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int pageIndex;
    public boolean fullscreen;
    public boolean fromWebview;
    // 组件内部内容区域
    public RectF virtualRectF;
}
