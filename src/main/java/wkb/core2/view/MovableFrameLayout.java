/*
 * Transparent FrameLayout sized to the canvas and placed inside its parent by its left and top
 * margins. setMargin fixes both the size, taken from the shared Config, and the position, and
 * records the margins for the getters. Its touch handler consumes nothing.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import wkb.core2.WkbCore;
import wkb.core2.export.Config;

/**
 * ************************************************************************
 *
 * 可移动容器, 用来包含画布
 *
 * ************************************************************************
 */
public class MovableFrameLayout extends FrameLayout {

    // 画布配置
    private Config config;
    private Handler mUIHandler;
    // 画布容器margin
    private int leftMargin;
    private int topMargin;
    // 最后一次触控点坐标
    private float mLastTouchX;
    private float mLastTouchY;

    /**
     * 设置初始背景颜色
     */
    private void init() {
        // Runs after the super constructor has applied XML attributes, so any background set in
        // XML is replaced by transparent.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 构造器
     *
     * @param context   context
     * @param attrs     attributeSet
     * @param defStyle  defStyle
     */
    public MovableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 构造器
     *
     * @param context   context
     * @param attrs     attributeSet
     */
    public MovableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造器
     *
     * @param context   context
     */
    public MovableFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * 设置initMargin
     *
     * @param leftMargin    leftMargin
     * @param topMargin     topMargin
     */
    public void setMargin(int leftMargin, int topMargin) {
        // Config is read on each call, so the size follows the canvas width and height at that
        // moment; until the first call, config stays null.
        config = WkbCore.INSTANCE.getConfig();
        // New FrameLayout params of exactly the canvas size, replacing any earlier layout params.
        LayoutParams layoutParams = new LayoutParams(config.getCanvasWidth(), config.getCanvasHeight());
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        // setMargins repeats the two assignments above and also sets the right and bottom margins
        // to zero.
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        setLayoutParams(layoutParams);
        // Cached, so getLeftMargin and getTopMargin report the values from the last setMargin call
        // rather than reading the live layout.
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs afterwards, measures the children and sets the final measured size.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed, so they go back up to the parent; calls
        // forwarded here by OnlinePPTView therefore change nothing in this view.
        return false;
    }
}
