// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting): a View that draws the data set as a ring of slices around a hole with the centre text; a tap highlights the slice under it where highlighting per tap is on. Animations draw the end state at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    /**
     * The legend only holds settings here and is never drawn, while the library draws it by
     * default.
     */
    private final Legend legend = new Legend();
    private PieData data;
    private CharSequence centerText = "";
    private float holeRadius = 50f;
    private boolean highlightPerTap = true;
    private int highlighted = -1;
    private OnChartValueSelectedListener listener;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCenterTextSize(12f);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics()));
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /**
     * Ignored, so the pie never turns, while the library's pie rotates under a drag unless this is
     * off.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** null clears the highlight; otherwise the slice at the first highlight's x (its index). */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    private float total() {
        float sum = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) sum += entry.getValue();
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (data != null && total() > 0) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float angle = 270f, sum = total();
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / sum * 360f;
                float r = radius + (i == highlighted ? set.getSelectionShift() : 0);
                paint.setColor(set.getColor(i));
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle + set.getSliceSpace() / 2,
                        Math.max(sweep - set.getSliceSpace(), 0), true, paint);
                // Only the entry's label is drawn here, and only when values are on, while the
                // library draws values and entry labels under separate switches.
                if (data.isDrawValuesEnabled()) {
                    double middle = Math.toRadians(angle + sweep / 2);
                    float at = radius * (1 + holeRadius / 100f) / 2;
                    textPaint.setColor(Color.WHITE);
                    canvas.drawText(entries.get(i).getLabel(), cx + at * (float) Math.cos(middle),
                            cy + at * (float) Math.sin(middle), textPaint);
                }
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        textPaint.setColor(Color.BLACK);
        int width = (int) Math.max(radius * holeRadius / 100f * 1.4f, 1);
        StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
        if (description.isEnabled()) {
            canvas.drawText(description.getText(), 0, getHeight() - textPaint.descent(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release picks a slice by its angle alone, even outside the pie, and tapping the
        // highlighted slice keeps it, while the library ignores touches beyond the radius and
        // clears the highlight on a repeated tap.
        if (!highlightPerTap || data == null || event.getAction() != MotionEvent.ACTION_UP || total() <= 0) return true;
        double angle = (Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 450) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total() * 360f;
            if (angle < start + sweep) {
                highlightValues(new Highlight[]{new Highlight(i)});
                if (listener != null) listener.onValueSelected(entries.get(i), new Highlight(i));
                return true;
            }
            start += sweep;
        }
        return true;
    }
}
