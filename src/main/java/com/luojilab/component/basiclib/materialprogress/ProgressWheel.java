/*
 * Draws a fixed-length arc on a circle and, once spin is called, advances it by elapsed time on
 * every frame. onMeasure sizes the view from the radius and bar width, and onDraw centres the
 * circle in whatever size the view gets. The angle grows by SPIN_SPEED degrees per second of
 * uptime, so the speed stays the same whatever the frame rate.
 */
package com.luojilab.component.basiclib.materialprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc drawn inside a circle of circleRadius pixels with a bar barWidth pixels wide.
 */
public class ProgressWheel extends View {

    /**
     * Degrees the arc turns per second, and its length.
     */
    private static final float SPIN_SPEED = 230f;
    private static final float BAR_LENGTH = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int circleRadius = 28;
    /**
     * Stroke width in pixels, kept equal to the paint's stroke width by setBarWidth.
     */
    private int barWidth = 4;
    private boolean spinning;
    private float angle;
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        // Semi-transparent black in ARGB.
        barPaint.setColor(0xAA000000);
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        // The measured size depends on the radius.
        requestLayout();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        barPaint.setStrokeWidth(barWidth);
        requestLayout();
    }

    public void spin() {
        spinning = true;
        // Resetting the clock keeps the first frame from jumping by the time since the last draw.
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stroke reaches half its width beyond the circle on each side. Example: radius 28 and
        // width 4 give 60 px.
        int size = circleRadius * 2 + barWidth;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        circleBounds.set(cx - circleRadius, cy - circleRadius, cx + circleRadius, cy + circleRadius);
        // drawArc measures from the 3 o'clock position, so -90 puts angle 0 at the top.
        canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // Example: a 16 ms frame adds 230 × 16 / 1000 = 3.68 degrees; the modulo keeps the
            // angle below 360.
            angle = (angle + SPIN_SPEED * (now - lastTime) / 1000f) % 360;
            lastTime = now;
            // Schedules the next frame, so the loop runs for as long as spinning stays true.
            postInvalidateOnAnimation();
        }
    }
}
