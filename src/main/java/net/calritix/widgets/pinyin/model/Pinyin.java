/*
 * Base layout model for a page of pinyin items. measure sets the page width, margins and content
 * width, and picks one of three string tables by type; subclasses then fill granadas with one
 * entry per string. The touch methods search that list by rectangle or by text and flip each
 * entry's selected flag, so they only find anything after a measure call has filled it.
 */
package net.calritix.widgets.pinyin.model;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public abstract class Pinyin {
    public static final String SM = "0";
    public static final String YM = "1";
    public static final String ZTRDYJ = "2";
    public static final int LINE_COLOR = Color.parseColor("#41BE56");
    public static final int LINE_COLOR_LT = Color.parseColor("#B1E5B9");
    final static public String[] SHENGMU = new String[]{
            "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j", "q", "x",
            "zh", "ch", "sh", "r", "z", "c", "s", "y", "w", ""};
    final static public String[] YUNMU = new String[]{
            "a", "o", "e", "i", "u", "ü", "ai", "ei", "ui", "ao", "ou", "iu",
            "ie", "üe", "er", "an", "en", "in", "un", "ün", "ang", "eng",
            "ing", "ong"};
    final static public String[] ZHENGTIRENDU = new String[]{
            "zhi", "chi", "shi", "ri", "zi", "ci", "si", "yi", "wu", "yu",
            "ye", "yue", "yuan", "yin", "yun", "ying", "", ""};

    public static final float MARGINS = 0.1f;
    public static final float LINE_WIDTH = 2.0f;
    public static final int TEXT_COLOR = Color.BLACK;
    /**
     * Read only inside measure, so setType must be called before measure for a change to take
     * effect. Values other than SM, YM and ZTRDYJ leave contents as they were.
     */
    public String type = SM;
    public Paint paint ;
    public float contentWidth;
    public float marginLeft;
    public float marginTop;
    public float pageWidth;
    public String[] contents;
    public List<Granada> granadas;

    public Pinyin() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        granadas = new ArrayList<>();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void measure(float pageWidth,float pageHeight) {
        this.pageWidth = pageWidth;
        // Both margins start at a tenth of the width, and a portrait page doubles the top one. For
        // a 1000 by 1500 page: marginLeft 100, marginTop 200, contentWidth 800.
        marginLeft = pageWidth * MARGINS;
        marginTop = pageWidth * MARGINS;
        if (pageWidth < pageHeight) {
            marginTop = marginTop * 2;
        }
        contentWidth = pageWidth - marginLeft * 2;
        // Cleared so that measuring again, for example after a size change, replaces the items
        // instead of appending to them.
        granadas.clear();
        switch (type) {
            case SM:
                contents = SHENGMU;
                break;
            case YM:
                contents = YUNMU;
                break;
            case ZTRDYJ:
                contents = ZHENGTIRENDU;
                break;
            default:
                break;
        }
    }

    public List<Granada> getGranadas() {
        return granadas;
    }

    /**
     * Marks the item at the given point as selected.
     *
     * @return the item's text, or null if no item is at the point
     */
    public String selectText(float x, float y) {
        for (Granada granada :
                granadas) {
            // Returns on the first entry whose rectangle holds the point. Entries selected earlier
            // keep their flag.
            if (granada.rectF.contains(x, y)) {
                granada.selected = true;
                return granada.text;
            }
        }
        return null;
    }

    public void cancelSelection(String content) {
        for (Granada granada :
                granadas) {
            // Only the first entry with equal text is cleared.
            if (granada.text.equals(content)) {
                granada.selected = false;
                break;
            }
        }
    }
}
