package net.calritix.widgets.pinyin.typesetting;

import android.graphics.PointF;

import net.calritix.widgets.pinyin.model.Granada;
import net.calritix.widgets.pinyin.model.Pinyin;

/**
 * Shows the first item of the chosen table as one large card across the content width, on four
 * guide lines.
 */
public class PinyinCard extends Pinyin {

    @Override
    public void measure(float pageWidth, float pageHeight) {
        super.measure(pageWidth, pageHeight);
        if (contents == null || contents.length == 0) return;
        float textSize = contentWidth / 4;
        paint.setTextSize(textSize);
        float linePitch = -paint.ascent() * 0.6f;
        Granada granada = new Granada();
        granada.lineWidth = 2;
        granada.lineColor[0] = LINE_COLOR;
        granada.lineColor[1] = LINE_COLOR_LT;
        granada.lineColor[2] = LINE_COLOR_LT;
        granada.lineColor[3] = LINE_COLOR;
        for (int j = 0; j < 4; j++) {
            granada.points.add(new PointF(marginLeft, marginTop + linePitch * j));
            granada.points.add(new PointF(marginLeft + contentWidth, marginTop + linePitch * j));
        }
        granada.textSize = textSize;
        granada.textColor = TEXT_COLOR;
        granada.text = contents[0];
        granada.textX = marginLeft + (contentWidth - paint.measureText(contents[0])) / 2;
        granada.textY = marginTop + linePitch * 2;
        granada.rectF.set(marginLeft, marginTop, marginLeft + contentWidth, marginTop + linePitch * 3);
        granadas.add(granada);
    }
}
