/*
 * Draws a gauge: a grey 220-degree track, a coloured arc over it whose sweep is curNum/total of
 * that track, a description line, and the number centred below the description. Radius, stroke,
 * colours and the description are read from XML attributes once in the constructor, and then the
 * paints are built from them, so initAttrs must run before initVariable. Changing those fields
 * later does not restyle the paints. setCurNum is the only way to change the value; it stores it
 * and asks for a redraw, and a stored -1 shows "--" with an empty arc.
 */
package net.sytavex.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

import net.sytavex.mine.R;

public class CircleProgressView extends View {

    private int radius;
    private int strokeWidth;
    private int ringColor;
    private Paint ringPaint;
    private Paint fullRingPaint;
    private Paint textPaint;
    private int textColor;
    /**
     * Resolved through the application context while the view is being constructed.
     */
    private int fullRingColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.gray_background);
    private float txtWidth;
    private float txtHeight;
    /**
     * -1 is a sentinel meaning no value: onDraw then shows "--" and a zero sweep.
     */
    private float curNum = 0;
    /**
     * Starts at 1 so that curNum / total is defined before setCurNum is first called.
     */
    private float total = 1;
    int numTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp48);
    private Paint descPaint;
    private String desc = "";
    private float descWidth;
    private float descHeight;

    public CircleProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircleProgressView, 0, 0);
        // getDimension returns pixels, so the fallbacks of 80 and 10 are raw pixels, not dp.
        radius = (int) typedArray.getDimension(R.styleable.CircleProgressView_cpv_radius, 80);
        strokeWidth = (int) typedArray.getDimension(R.styleable.CircleProgressView_cpv_strokeWidth, 10);
        ringColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_ringColor, ContextCompat.getColor(getContext(), R.color.app_main_color));
        textColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_textColor, ContextCompat.getColor(getContext(), R.color.app_main_color));
        String descValue = typedArray.getString(R.styleable.CircleProgressView_cpv_desc);
        // keep the empty default when the attribute is not set
        if (descValue != null) {
            desc = descValue;
        }
        typedArray.recycle();
    }

    private void initVariable() {

        // Round caps make each end of the arc stick out by half the stroke width past its angle.
        Paint.FontMetrics fm;/*  绘制轨迹线的画笔 */ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        fullRingPaint = new Paint();
        fullRingPaint.setAntiAlias(true);
        fullRingPaint.setDither(true);
        fullRingPaint.setColor(fullRingColor);
        fullRingPaint.setStyle(Paint.Style.STROKE);
        fullRingPaint.setStrokeWidth(strokeWidth);
        fullRingPaint.setStrokeCap(Paint.Cap.ROUND);

        /*  文字画笔  */
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(numTextSize);
        fm = textPaint.getFontMetrics();
        // Ascent is negative in font metrics, so abs(ascent) + descent gives the full line height.
        txtHeight = fm.descent + Math.abs(fm.ascent);


        /*  文字画笔  */
        descPaint = new Paint();
        descPaint.setAntiAlias(true);
        descPaint.setStyle(Paint.Style.FILL);
        descPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_color_black));
        descPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp15));
        fm = descPaint.getFontMetrics();
        txtHeight = fm.descent + Math.abs(fm.ascent);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both parent specs are ignored. The width holds the whole circle plus a stroke on each
        // side; the height holds only the top half plus px70. For example, radius 80 and stroke 10
        // give a width of 180 and a height of 90 + px70.
        int width = radius * 2 + strokeWidth * 2;
        int height = (int) (radius + strokeWidth + getContext().getResources().getDimension(R.dimen.px70));

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is centred across the width and is 2 * radius wide, with its top inset by
        // strokeWidth.
        RectF rectF = new RectF(getWidth() / 2 - radius,
                strokeWidth,
                getWidth() / 2 + radius,
                radius * 2);

        // Angles run clockwise from 3 o'clock. The arc starts at -200 (160 degrees), sweeps 220
        // over the top and ends at 20, so both ends sit 20 degrees below the horizontal.
        canvas.drawArc(rectF, -200, 220, false, fullRingPaint);
        // With curNum 30 and total 60 the sweep is 110 degrees, which reaches exactly the top
        // centre.
        canvas.drawArc(rectF, -200, curNum == -1 ? 0 : curNum / total * 220, false, ringPaint);

        // A float prints as "12.0" or "12.5", so trimZero turns these into "12" and "12.5".
        String text = curNum == -1 ? "--" : trimZero("" + curNum);
        descWidth = descPaint.measureText(desc, 0, desc.length());
        canvas.drawText(desc,
                getWidth() / 2 - descWidth / 2,
                getHeight() / 2.4f,
                descPaint);
        txtWidth = textPaint.measureText(text, 0, text.length());
        canvas.drawText(text,
                getWidth() / 2 - txtWidth / 2,
                getHeight() / 2.5f + numTextSize,
                textPaint);
    }

    private String trimZero(String number) {
        // The anchored pattern strips every trailing zero, and the second pattern drops a dot that
        // is left alone at the end: "12.0" becomes "12." and then "12".
        if (number.indexOf(".") > 0) {
            number = number.replaceAll("0+?$", "");//去掉后面无用的零
            number = number.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return number;
    }

    /**
     * @param curNum
     * 设置当前百分比
     */
    public void setCurNum(float curNum, float total) {
        // A total of zero or less is ignored, so the previous value stays on screen.
        if (total <= 0) return;
        // The clamp is at the total, so the arc never sweeps past its track.
        if (curNum > total) {
            curNum = total;
        }
        // Any negative input becomes the -1 sentinel and shows "--".
        if (curNum < 0) {
            curNum = -1;
        }
        this.curNum = curNum;
        this.total = total;
        // postInvalidate queues a redraw on the UI thread, so this setter can be called from any
        // thread.
        postInvalidate();
    }
}
