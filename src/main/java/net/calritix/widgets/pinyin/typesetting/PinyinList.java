/*
 * Lays the current string table out in a grid of six items per row, giving each item four
 * horizontal guide lines, centered text and a touch rectangle. Sizes follow contentWidth: with 800
 * px, items are about 133 px wide and the text is about 33 px.
 */
package net.calritix.widgets.pinyin.typesetting;

import android.graphics.PointF;

import net.calritix.widgets.pinyin.model.Granada;
import net.calritix.widgets.pinyin.model.Pinyin;

public class PinyinList extends Pinyin {
    private static final int LETTERS_PER_LINE = 6;

    @Override
    public void measure(float pageWidth, float pageHeight) {
        super.measure(pageWidth, pageHeight);
        float itemWidth = contentWidth / LETTERS_PER_LINE;
        float textSize = contentWidth / LETTERS_PER_LINE / 4;
        paint.setTextSize(textSize);
        // The guide spacing is 0.6 of the font's ascent height. An item spans three spacings, and
        // rows are 1.5 item heights apart, which leaves a gap below each rectangle.
        float linePitch = -paint.ascent() * 0.6f;
        float itemHeight = linePitch * 3;
        float startX;
        float startY;
        float endX;
        for (int i = 0; i < contents.length; i++) {
            int column = i % LETTERS_PER_LINE;
            int row = i / LETTERS_PER_LINE;
            Granada granada = new Granada();
            // For i = 7: column 1 and row 1, so the item starts one item width and one row pitch
            // past the margins.
            startX = column * itemWidth + marginLeft;
            startY = row * itemHeight * 1.5f + marginTop;
            endX = startX + itemWidth;
            granada.lineWidth = 2;
            granada.lineColor[0] = LINE_COLOR;
            granada.lineColor[1] = LINE_COLOR_LT;
            granada.lineColor[2] = LINE_COLOR_LT;
            granada.lineColor[3] = LINE_COLOR;
            // four horizontal guide lines per item
            for (int j = 0; j < 4; j++) {
                granada.points.add(new PointF(startX, startY + linePitch * j));
                granada.points.add(new PointF(endX, startY + linePitch * j));
            }
            float width = paint.measureText(contents[i]);
            granada.textSize = textSize;
            granada.textColor = TEXT_COLOR;
            granada.text = contents[i];
            granada.textX = startX + (itemWidth - width) / 2;
            // The baseline sits on the third guide line, the one at twice the spacing.
            granada.textY = startY + linePitch * 2;
            granada.rectF.left = startX;
            granada.rectF.top = startY;
            granada.rectF.right = endX;
            granada.rectF.bottom = startY + itemHeight;
            granadas.add(granada);
        }
    }
}
