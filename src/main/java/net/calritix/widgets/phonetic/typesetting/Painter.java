/*
 * Draws Granada items onto a canvas, adding the deltaX/deltaY offset from translate to every
 * coordinate. Type 5 items go to drawAlphabet, which draws coloured guide lines and a letter;
 * other types go to drawPhonetic, which handles types 1 to 3 and draws nothing for any other
 * value. Two Paint objects are shared by all items, so each branch sets the colour, style, size
 * and typeface it needs before drawing.
 */
package net.calritix.widgets.phonetic.typesetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.List;

import net.calritix.widgets.phonetic.model.Granada;

/**
 * 绘制器
 */

public class Painter {

    /**
     * Replaces the text colour of selected type 3 and type 5 items.
     */
    public static final int SELECTED_COLOR = Color.parseColor("#ff3b2f");

    private Paint linePaint;
    private Paint textPaint;
    private Typeface typeface;
    private float deltaX;
    private float deltaY;

    public void translate(float x, float y) {
        deltaX = x;
        deltaY = y;
    }

    public Painter(Context context) {
        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // Gives every shape drawn with linePaint a small white shadow offset one pixel right and
        // down.
        linePaint.setShadowLayer(2, 1, 1, Color.WHITE);

        textPaint = new Paint();
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL);

        // Loaded once; only useDefaultTypeface(false) applies it.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/PoppinsMediumItalic-REKE.otf");
    }

    /**
     * drawPhonetic sets its own typeface for each item, so this choice only shows on alphabet
     * items, which keep whatever typeface textPaint last had.
     */
    public void useDefaultTypeface(boolean useDefault) {
        if (useDefault) {
            textPaint.setTypeface(Typeface.DEFAULT);
        } else {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * 画图元
     */
    public void draw(Canvas canvas, List<Granada> granadas) {
        for (Granada granada : granadas) {
            if (granada.type == 5) {
                drawAlphabet(canvas, granada);
            } else {
                drawPhonetic(canvas, granada);
            }
        }
    }

    private void drawPhonetic(Canvas canvas, Granada granada) {
        switch (granada.type) {
            // Filled rounded bar with two lines of text, drawn one textSize above and below textY,
            // e.g. textY 100 and size 20 give baselines 80 and 120.
            case 1:
                linePaint.setColor(granada.lineColor[0]);
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(granada.rectF.left + deltaX,
                        granada.rectF.top + deltaY,
                        granada.rectF.right + deltaX,
                        granada.rectF.bottom + deltaY,
                        granada.radius, granada.radius, linePaint);
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setColor(granada.textColor);
                textPaint.setTextSize(granada.textSize);
                // Type 1 text must contain "_", or vowel[1] does not exist.
                String[] vowel = granada.text.split("_");
                canvas.drawText(vowel[0], granada.textX + deltaX,
                        granada.textY + deltaY - granada.textSize, textPaint);
                canvas.drawText(vowel[1], granada.textX + deltaX,
                        granada.textY + deltaY + granada.textSize, textPaint);

                break;
            case 2:
                linePaint.setColor(granada.lineColor[0]);
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(granada.rectF.left + deltaX,
                        granada.rectF.top + deltaY,
                        granada.rectF.right + deltaX,
                        granada.rectF.bottom + deltaY, linePaint);
                // The circle, centred on the left edge with radius half the height, rounds the
                // bar's left end.
                canvas.drawCircle(granada.rectF.left + deltaX,
                        granada.rectF.top + deltaY + granada.rectF.height() / 2,
                        granada.rectF.height() / 2, linePaint);

                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setColor(granada.textColor);
                textPaint.setTextSize(granada.textSize);
                canvas.drawText(granada.text, granada.textX + deltaX,
                        granada.textY + deltaY, textPaint);
                break;
            // Fill first with bgColor, then stroke with lineColor[0], so the outline stays on top;
            // linePaint is left in STROKE style, which cases 1 and 2 reset before filling.
            case 3:
                linePaint.setColor(granada.bgColor);
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(granada.rectF.left + deltaX,
                        granada.rectF.top + deltaY,
                        granada.rectF.right + deltaX,
                        granada.rectF.bottom + deltaY,
                        granada.radius, granada.radius, linePaint);
                linePaint.setColor(granada.lineColor[0]);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(granada.lineWidth);
                canvas.drawRoundRect(granada.rectF.left + deltaX,
                        granada.rectF.top + deltaY,
                        granada.rectF.right + deltaX,
                        granada.rectF.bottom + deltaY,
                        granada.radius, granada.radius, linePaint);

                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                if (granada.selected) {
                    textPaint.setColor(SELECTED_COLOR);
                } else {
                    textPaint.setColor(granada.textColor);
                }
                textPaint.setTextSize(granada.textSize);
                canvas.drawText(granada.text, granada.textX + deltaX,
                        granada.textY + deltaY, textPaint);
                break;
        }
    }

    private void drawAlphabet(Canvas canvas, Granada granada) {
        linePaint.setStrokeWidth(granada.lineWidth);
        // Points come in pairs, each pair one line, coloured by lineColor[i / 2]; eight points
        // give four lines using colours 0 to 3.
        for (int i = 0; i < granada.points.size(); i += 2) {
            linePaint.setColor(granada.lineColor[i / 2]);
            canvas.drawLine(granada.points.get(i).x + deltaX,
                    granada.points.get(i).y + deltaY,
                    granada.points.get(i + 1).x + deltaX,
                    granada.points.get(i + 1).y + deltaY, linePaint);
        }
        textPaint.setTextSize(granada.textSize);
        textPaint.setColor(granada.textColor);
        if (granada.selected) {
            textPaint.setColor(SELECTED_COLOR);
        } else {
            textPaint.setColor(granada.textColor);
        }
        canvas.drawText(granada.text, granada.textX + deltaX,
                granada.textY + deltaY, textPaint);
    }
}
