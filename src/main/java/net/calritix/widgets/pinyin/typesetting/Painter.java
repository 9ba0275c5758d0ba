/*
 * Renders the granadas built by a Pinyin layout onto a canvas. Each entry's points are drawn as
 * line segments, then its text, all shifted by the offset last given to translate. Paint settings
 * are prepared once in the constructor and changed per entry during draw.
 */
package net.calritix.widgets.pinyin.typesetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.List;

import net.calritix.widgets.pinyin.model.Granada;

public class Painter {
    private Paint linePaint = new Paint();
    private Paint textPaint;
    public static final int SELECTED_COLOR = Color.parseColor("#ff3b2f");
    private float deltaX;
    private float deltaY;

    public void translate(float deltaX, float deltaY) {
        // Replaces the offset rather than adding to it, and it applies to every later draw call.
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public Painter(Context context) {
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setShadowLayer(2, 1, 1, Color.WHITE);
        textPaint = new Paint();
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL);
        // The text font is loaded from the app's assets through the given context.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/PoppinsMediumItalic-REKE.otf"));
        textPaint.setShadowLayer(2, 1, 1, Color.WHITE);
    }

    public void draw(Canvas canvas, List<Granada> outlines) {
        for (Granada outline :
                outlines) {
            linePaint.setStrokeWidth(outline.lineWidth);
            // Points are taken in pairs, one segment per pair, and segment j/2 uses lineColor[j /
            // 2]. PinyinList's eight points give four segments colored with indexes 0 to 3.
            for (int j = 0; j < outline.points.size(); j = j + 2) {
                linePaint.setColor(outline.lineColor[j / 2]);
                canvas.drawLine(outline.points.get(j).x + deltaX, outline.points.get(j).y + deltaY, outline.points.get(j + 1).x + deltaX, outline.points.get(j + 1).y + deltaY, linePaint);
            }
            textPaint.setTextSize(outline.textSize);
            textPaint.setColor(outline.textColor);
            // A selected entry overrides its own text color with SELECTED_COLOR.
            if (outline.selected) {
                textPaint.setColor(SELECTED_COLOR);
            } else {
                textPaint.setColor(outline.textColor);
            }

            canvas.drawText(outline.text, outline.textX + deltaX, outline.textY + deltaY, textPaint);
        }
    }
}
