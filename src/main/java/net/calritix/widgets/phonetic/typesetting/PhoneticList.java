/*
 * Turns the active table into positioned Granada items after the base class sets margins and
 * contents. The phonetic layout places two tall type 1 side labels, a column of five type 2
 * category tags beside them, and type 3 symbol boxes in rows that break at fixed indices. The
 * alphabet layout places type 5 cells in a seven-column grid, each with four guide lines and a
 * letter.
 */
package net.calritix.widgets.phonetic.typesetting;

import android.graphics.Color;
import android.graphics.PointF;

import net.calritix.widgets.phonetic.model.Granada;
import net.calritix.widgets.phonetic.model.Phonetic;

/**
 * 音标表
 */

public class PhoneticList extends Phonetic {

    private static final int LETTERS_PER_LINE = 7;

    @Override
    public void measure(float w, float h) {
        super.measure(w, h);
        if (PHONETIC.equals(type)) {
            measurePhonetic();
        } else {
            measureAlphabet();
        }
    }

    private void measurePhonetic() {
        float w;
        float h;
        float bW;
        float bH;
        float left;
        float top;
        float right;
        float bottom;
        float r;
        float w1;

        // Landscape divides the content width into 20 slots, portrait into 14; e.g. contentWidth
        // 800 gives w 40 and h 30 in landscape, w about 57.1 in portrait.
        w = contentWidth / (LETTERS_PER_LINE * 2 + 6);
        h = w * 0.75f;
        if (pageHeight > pageWidth) {
            w = contentWidth / (LETTERS_PER_LINE * 2);
            h = w * 0.75f;
        }
        // Centres a span of 13.375 cell widths, e.g. w 40 leaves (800 - 535) / 2 = 132.5 on each
        // side.
        left = marginLeft + (contentWidth - 13.375f * w) / 2;
        r = h / 2;

        paint.setTextSize(r);
        // Half of the absolute ascent plus descent, added to a centre line, puts text vertically
        // centred on it.
        float offsetY = Math.abs(paint.ascent() + paint.descent()) / 2;

        // 元音
        int colorYuanyin = Color.rgb(243, 195, 67);
        int colorFuyin = Color.rgb(94, 189, 129);
        int colorText = Color.rgb(255, 255, 255);
        int colorTextOther = Color.rgb(77, 77, 77);
        float textSize = h / 2.4f;
        right = 0;
        bottom = 0;

        // Each label is h wide and 3h tall; the first starts at marginTop and the second 2h below
        // the first's bottom.
        for (int i = 0; i < 2; i++) {
            Granada granada = new Granada();
            granada.type = 1;
            granada.readable = false;
            if (i == 1) {
                top = bottom + 2 * h;
            } else {
                top = marginTop;
            }
            right = left + h;
            bottom = top + 3 * h;
            granada.rectF.set(left, top, right, bottom);
            granada.radius = r;
            granada.lineColor[0] = i == 0 ? colorYuanyin : colorFuyin;
            granada.text = contents[i];
            granada.textColor = colorText;
            granada.textSize = textSize;
            // Each drawn line of the label is one character, so the width of "A" is used to centre
            // it.
            float textW = paint.measureText("A");
            granada.textX = (granada.rectF.width() - textW) / 2 + left;
            granada.textY = top + granada.rectF.height() / 2 + offsetY;
            granadas.add(granada);
        }
        // 分类标签
        left = right + w;
        top = marginTop;
        float baseTop = marginTop;
        for (int i = 2; i < 7; i++) {
            Granada granada = new Granada();
            granada.type = 2;
            granada.readable = false;
            // Tags stack with a gap of r; tag 5 gets an extra r and tag 6 an extra 1.5h, e.g. with
            // h 30 and r 15 tag 6 starts 60 below tag 5.
            if (i > 2) {
                top = bottom + r;
            }
            if (i == 5) {
                top += r;
            }
            if (i == 6) {
                top += 1.5f * h;
            }
            right = left + 1.5f * w;
            bottom = top + h;
            granada.rectF.set(left, top, right, bottom);
            granada.radius = r;
            granada.lineColor[0] = (i < 5) ? colorYuanyin : colorFuyin;
            granada.text = contents[i];
            granada.textColor = colorText;
            granada.textSize = textSize;
            float textW = paint.measureText(contents[i]);
            granada.textX = (granada.rectF.width() - textW) / 2 + left;
            granada.textY = granada.rectF.height() / 2 + top + offsetY;
            granadas.add(granada);
        }

        // Symbols restart at the top; lineLeft is the first symbol's left edge, so every new row
        // lines up under it.
        top = baseTop;
        bW = w / 4;
        float lineLeft = right + bW;
        bH = h / 4;
        textSize = h / 1.8f;

        for (int i = 7; i < contents.length; i++) {
            Granada granada = new Granada();
            granada.type = 3;
            left = right + bW;
            // 在这些音标处另起一行
            if (i == 12 || i == 19 || i == 35 || i == 38 || i == 46 || i == 49 || i == 27) {
                top = bottom + r;
                left = lineLeft;
            }
            if (i == 27) {
                top = bottom + h;
            }
            right = left + w;
            bottom = top + h;
            granada.rectF.set(left, top, right, bottom);
            granada.radius = bH;
            granada.lineColor[0] = (i < 27) ? colorYuanyin : colorFuyin;
            granada.lineWidth = LINE_WIDTH;
            granada.text = contents[i];
            granada.textSize = textSize;
            granada.textColor = colorTextOther;
            w1 = paint.measureText(contents[i]);
            granada.textX = left + (w - w1) / 2;
            // The box height is h = 2r, so top + r is its middle, and offsetY centres the text on
            // it.
            granada.textY = top + r + offsetY;
            granadas.add(granada);
        }
    }

    private void measureAlphabet() {

        // E.g. contentWidth 700 gives cells 100 wide with text size 25; lineSpace is 0.6 of the
        // ascent height and h spans the four guide lines.
        float w = contentWidth / LETTERS_PER_LINE;
        float h;
        paint.setTextSize(w / 4);

        float offsetY;
        float lineSpace;
        float top;
        lineSpace = -paint.ascent() * 0.6f;
        h = 3 * lineSpace;

        for (int i = 0; i < contents.length; i++) {
            Granada granada = new Granada();
            granada.type = 5;

            // Converts the index to a grid cell, e.g. i 9 gives column 2, row 1; rows are 1.5h
            // apart.
            int hIndex = i % LETTERS_PER_LINE;
            int vIndex = i / LETTERS_PER_LINE;

            float left = hIndex * w + marginLeft;
            top = vIndex * h * 1.5f + marginTop;
            float right = left + w;
            float bottom = top + h;

            granada.lineWidth = LINE_WIDTH;
            granada.lineColor[0] = LINE_COLOR;
            granada.lineColor[1] = LINE_COLOR_LT;
            granada.lineColor[2] = LINE_COLOR_LT;
            granada.lineColor[3] = LINE_COLOR;

            for (int j = 0; j < 4; j++) {
                // Four horizontal guide lines lineSpace apart, coloured dark, light, light, dark.
                granada.points.add(new PointF(left, j * lineSpace + top));
                granada.points.add(new PointF(right, j * lineSpace + top));
            }

            float textW = paint.measureText(contents[i]);
            granada.textSize = w / 4;
            // The letter's baseline sits on the third guide line.
            offsetY = 2 * lineSpace;

            granada.textColor = TEXT_COLOR;

            granada.text = contents[i];
            granada.textX = (w - textW) / 2 + left;
            granada.textY = top + offsetY;

            // The hit area covers the cell from the first to the last guide line.
            granada.rectF.left = left;
            granada.rectF.top = top;
            granada.rectF.right = right;
            granada.rectF.bottom = bottom;
            granadas.add(granada);
        }
    }
}
