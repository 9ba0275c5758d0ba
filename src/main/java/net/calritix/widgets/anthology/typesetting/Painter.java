/*
 * Draws positioned text glyphs onto a Canvas with one shared Paint, shifting every glyph by an
 * offset set through translate. Before each glyph is drawn, its own text size and colour are
 * loaded into the paint.
 */
package net.calritix.widgets.anthology.typesetting;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import net.calritix.widgets.anthology.model.Granada;

public class Painter {
    private Paint paint;
    private float deltaX;
    private float deltaY;

    /**
     * Replaces the previous offset rather than adding to it, so calling translate(10, 0) twice
     * still shifts by 10.
     */
    public void translate(float deltaX, float deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public Painter() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setShadowLayer(2, 1, 1, Color.WHITE);
    }

    public void draw(Canvas canvas, List<Granada> granadas) {
        for (Granada granada : granadas) {
            paint.setTextSize(granada.textSize);
            paint.setColor(granada.color);
            canvas.drawText(granada.text, granada.x + deltaX, granada.y + deltaY, paint);
        }
    }
}
