/*
 * Holds the shared state for laying out the chart: page size, margins, the active table, and the
 * Granada items a subclass creates. Callers set type, call measure to clear and refill granadas
 * for a page size, then use selectText and cancelSelection to hit-test items and toggle their
 * highlight.
 */
package net.calritix.widgets.phonetic.model;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 音标数据
 */

public abstract class Phonetic {

    public static final String PHONETIC = "0";
    public static final String ALPHABET = "1";

    /**
     * Fraction of the page width used as the left margin.
     */
    public static final float MARGINS = 0.1f;
    public static final float LINE_WIDTH = 2;
    public static final int LINE_COLOR = Color.parseColor("#41BE56");
    public static final int LINE_COLOR_LT = Color.parseColor("#B1E5B9");
    public static final int TEXT_COLOR = Color.BLACK;

    public float pageWidth;
    public float pageHeight;

    public Paint paint;
    public String type = PHONETIC;

    public float contentWidth;

    public float marginLeft;
    public float marginTop;

    public List<Granada> granadas;
    public String[] contents;

    /**
     * Entries 0 and 1 are side labels whose "_" splits them into two drawn lines, 2 to 6 are
     * category tags, 7 to 26 are vowel symbols and 27 onward are consonant symbols; PhoneticList
     * relies on these index ranges.
     */
    public static final String[] PHONETICS = {
            // 元音部分
            "元_音", "辅_音", "长元音", "短元音", "双元音", "清辅音", "浊辅音",
            "i\u02D0", "ɜ\u02D0", "ɑ\u02D0", "ɔ\u02D0", "u\u02D0", "ɪ", "e",
            "æ", "ə", "ʌ", "ɒ", "ʊ", "eɪ", "aɪ", "ɔɪ", "əʊ", "aʊ", "ɪə", "eə",
            "ʊə",
            // 辅音部分
            "p", "t", "k", "f",
            "\u03B8", "s", "ʃ", "h", "tʃ", "ts", "tr", "b", "d",
            "g", "v", "ð", "z", "ʒ", "r", "dʒ", "dz", "dr", "m", "n", "ŋ", "l",
            "j", "w"};

    /**
     * 28 entries fill exactly four rows of seven; the "" entries pad cells 20 and 27 so "U u"
     * starts the fourth row, and read ignores taps on them.
     */
    public static final String[] ALPHABETS = {"A a", "B b", "C c", "D d", "E e",
            "F f", "G g", "H h", "I i", "J j", "K k", "L l", "M m", "N n", "O o", "P p",
            "Q q", "R r", "S s", "T t", "", "U u", "V v", "W w", "X x", "Y y",
            "Z z", ""};

    public Phonetic() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        granadas = new ArrayList<>();
    }

    // 计算字符的动态边距
    public void measure(float w, float h) {
        pageWidth = w;
        pageHeight = h;
        // E.g. w 1000 gives marginLeft 100 and contentWidth 800; when the page is taller than
        // wide, marginTop doubles to 200.
        marginLeft = w * MARGINS;
        marginTop = marginLeft;
        if (pageWidth < pageHeight) {
            marginTop *= 2;
        }
        contentWidth = w - 2 * marginLeft;
        // Cleared here so a subclass calling super.measure first can refill the list.
        granadas.clear();
        // A type other than "0" or "1" leaves contents unchanged, which is null before any valid
        // measure.
        switch (type) {
            case ALPHABET:
                contents = ALPHABETS;
                break;
            case PHONETIC:
                contents = PHONETICS;
                break;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Granada> getGranadas() {
        return granadas;
    }

    /**
     * Returns the text of the first readable item containing the local point and marks that item
     * selected as a side effect; null when none matches.
     */
    public String selectText(float x, float y) {
        for (Granada granada : granadas) {
            if (!granada.readable) continue;
            if (granada.rectF.contains(x, y)) {
                granada.selected = true;
                return granada.text;
            }
        }
        return null;
    }

    /**
     * Clears only the first item whose text matches.
     */
    public void cancelSelection(String text) {
        for (Granada granada : granadas) {
            if (granada.text.equals(text)) {
                granada.selected = false;
                break;
            }
        }
    }
}
