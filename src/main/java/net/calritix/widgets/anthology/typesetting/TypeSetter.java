/*
 * Lays out an article's text as a grid of square character cells and records each non-blank
 * character as a Granada holding its text, pixel position, size and colour. measure clears the
 * list and derives margins from the page width. It then lays out the title, author line, optional
 * preface, body and optional annotation in that order, each step starting at the y coordinate the
 * previous step returned. Each section sets its cell size by dividing the content width by its own
 * letters-per-line count, so a smaller count gives larger text. showTranslation must be called
 * before measure to take effect, and getGranadas returns the list that measure fills.
 */
package net.calritix.widgets.anthology.typesetting;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.calritix.widgets.anthology.model.Article;
import net.calritix.widgets.anthology.model.Granada;

public class TypeSetter {

    /**
     * Cells per line for each section; a section's cell width is contentWidth divided by its
     * count, and its text size is TEXT_PROPORTION of that cell width.
     */
    private static final int TITLE_LETTERS_PER_LINE = 20;
    private static final int AUTHOR_LETTERS_PER_LINE = 30;
    private static final int PREFACE_LETTERS_PER_LINE = 30;
    private static final int TRANSLATION_LETTERS_PER_LINE = 30;
    private static final int LETTERS_PER_LINE = 26;
    private static final int ANNOTATION_LETTERS_PER_LINE = 34;

    private static final int TEXT_COLOR = 0xFF000000;
    private static final int AUTHOR_TEXT_COLOR = 0xFF444444;
    private static final int PREFACE_TEXT_COLOR = 0xFF444444;
    private static final int TRANSLATION_TEXT_COLOR = 0xFF444444;
    private static final int ANNOTATION_TEXT_COLOR = 0xFF444444;
    /**
     * Fraction of the page width used as the left margin; the resulting pixel value also serves as
     * the unit for gaps between sections.
     */
    private static final float MARGINS = 0.1f;
    private static final float TEXT_PROPORTION = 0.75f;

    /**
     * Set by measure and read by every section method, so they always reflect the last page width
     * passed in.
     */
    private float contentWidth;
    private float marginLeft;
    private float pageWidth;
    /**
     * Used only to measure text; each section sets its own text size before reading widths and
     * font metrics from it.
     */
    private Paint paint;

    private Article article;
    /**
     * Output of measure; cleared at the start of each call, so results from earlier calls do not
     * accumulate.
     */
    private List<Granada> granadas;
    private boolean showTranslation = false;

    public TypeSetter(Article article) {
        this.article = article;
        granadas = new ArrayList<>();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    public void showTranslation(boolean show) {
        this.showTranslation = show;
    }

    /**
     * Example: a page width of 1000 gives marginLeft 100 and contentWidth 800, and the title
     * starts at y 50, half the margin.
     */
    public void measure(float pageWidth) {
        granadas.clear();
        this.pageWidth = pageWidth;
        marginLeft = pageWidth * MARGINS;
        contentWidth = pageWidth - marginLeft * 2;

        float top = measureTitle(article.title.trim(), marginLeft / 2);
        // The author line joins the dynasty and the author name with a bullet; these, the title
        // and the content are trimmed directly, so none may be null.
        top = measureAuthor(String.format("%s•%s", article.dynasty.trim(), article.getAuthorName().trim()), top);
        // The preface is laid out only if it has a non-whitespace character; the first check runs
        // first, so a null preface is skipped.
        if (!TextUtils.isEmpty(article.preface) && !TextUtils.isEmpty(article.preface.trim())) {
            top = measurePreface(article.preface.trim(), top);
        }

        // The translation layout is checked before the kind, so an article of the kind tested
        // below still gets the two-column layout when translation is on.
        if (showTranslation) {
            top = measureContent(article.content.trim(), article.translation, top);
        } else if ("诗".equals(article.kind)) {
            top = measurePoetry(article.content.trim(), top);
        } else {
            top = measureContent(article.content.trim(), top);
        }
        if (!TextUtils.isEmpty(article.annotation) && !TextUtils.isEmpty(article.annotation.trim())) {
            measureAnnotation(article.annotation.trim(), top);
        }
    }

    /**
     * Centres title characters on a 20-cell line. With contentWidth 800 each cell is 40 px and the
     * text is 30 px; a 4-character title starts at cell (20 - 4) / 2 = 8, i.e. at x 100 + 8 * 40 =
     * 420.
     */
    private float measureTitle(String title, float top) {
        float letterWidth = contentWidth / TITLE_LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * letterWidth;

        paint.setTextSize(textSize);
        // Every glyph is centred horizontally in its cell using the width of the first character
        // alone, so the title must not be empty.
        float textWidth = paint.measureText(title.substring(0, 1));
        // ascent is negative and descent positive, so this is half of their difference; adding it
        // to the cell's midline lowers the baseline so the glyph sits near the vertical centre.
        // With ascent -28 and descent 7 it gives 10.5.
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = letterWidth / 2;

        float bottom = 0f;

        // split("") yields one string per character. Empty entries are skipped, a newline starts a
        // new row at the start column, and other whitespace takes no cell.
        String[] letters = title.split("");
        float lineStart = Math.max(0f, ((float) (TITLE_LETTERS_PER_LINE - title.length())) / 2);
        float x = lineStart;
        float y = 0;
        for (String letter : letters) {
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            if (letter.contains("\n")) {
                y++;
                x = lineStart;
                continue;
            }
            if (TextUtils.isEmpty(letter.trim())) {
                continue;
            }
            if (x == TITLE_LETTERS_PER_LINE) {
                y++;
                x = lineStart;
            }

            float col2float = marginLeft + x * letterWidth;
            float row2float = top + y * letterWidth;
            // Tracks the lower edge of the last placed cell; it stays 0 if no character is placed.
            bottom = row2float + letterWidth;

            Granada granada = new Granada();
            granada.text = letter;
            granada.x = col2float + (letterWidth - textWidth) / 2;
            granada.y = row2float + cellPadding + fontHeight;
            granada.textSize = textSize;
            granada.color = TEXT_COLOR;
            granadas.add(granada);

            x++;
        }

        // The gap after the title is a quarter of the left margin.
        top = bottom + marginLeft / 4;
        return top;
    }

    /**
     * Uses the same cell scheme with 30 cells per line and grey text. The start column centres the
     * whole string, so a 6-character author line starts at cell (30 - 6) / 2 = 12.
     */
    private float measureAuthor(String author, float top) {
        float letterWidth = contentWidth / AUTHOR_LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * letterWidth;

        paint.setTextSize(textSize);
        float textWidth = paint.measureText(author.substring(0, 1));
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = letterWidth / 2;

        float bottom = 0f;
        String[] letters = author.split("");

        float x = ((float) (AUTHOR_LETTERS_PER_LINE - author.length())) / 2;
        float y = 0;
        for (String letter : letters) {
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            if (letter.contains("\n")) {
                y++;
                x = ((float) (AUTHOR_LETTERS_PER_LINE - author.length())) / 2;
                continue;
            }
            if (TextUtils.isEmpty(letter.trim())) {
                continue;
            }
            if (x == AUTHOR_LETTERS_PER_LINE) {
                y++;
                x = ((float) (AUTHOR_LETTERS_PER_LINE - author.length())) / 2;
            }

            float col2float = marginLeft + x * letterWidth;
            float row2float = top + y * letterWidth;
            bottom = row2float + letterWidth;

            Granada granada = new Granada();
            granada.text = letter;
            granada.x = col2float + (letterWidth - textWidth) / 2;
            granada.y = row2float + cellPadding + fontHeight;
            granada.textSize = textSize;
            granada.color = AUTHOR_TEXT_COLOR;
            granadas.add(granada);

            x++;
        }

        top = bottom + marginLeft / 2;
        return top;
    }

    /**
     * Indents the first row and each row after a newline by two cells, while rows wrapped for
     * length start at column 0. A newline advances one row, unlike the body, which leaves a blank
     * row.
     */
    private float measurePreface(String preface, float top) {
        float letterWidth = contentWidth / PREFACE_LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * letterWidth;
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(preface.substring(0, 1));
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = letterWidth / 2;

        float bottom = 0f;
        String[] letters = preface.split("");
        int x = 2;
        int y = 0;

        for (String letter : letters) {
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            if (letter.contains("\n")) {
                y++;
                x = 2;
                continue;
            }
            if (TextUtils.isEmpty(letter.trim())) {
                continue;
            }
            if (x == PREFACE_LETTERS_PER_LINE) {
                y++;
                x = 0;
            }

            float col2float = marginLeft + x * letterWidth;
            float row2float = top + y * letterWidth;
            bottom = row2float + letterWidth;

            Granada granada = new Granada();
            granada.text = letter;
            granada.x = col2float + (letterWidth - textWidth) / 2;
            granada.y = row2float + cellPadding + fontHeight;
            granada.textSize = textSize;
            granada.color = PREFACE_TEXT_COLOR;
            granadas.add(granada);

            x++;
        }

        top = bottom + marginLeft / 2;
        return top;
    }

    /**
     * Lays out body prose on 26 cells per line, about 30.77 px each at contentWidth 800.
     * Paragraphs are indented two cells. A newline advances two rows, leaving a blank row between
     * paragraphs, while an overflowing row wraps by one row to column 0.
     */
    private float measureContent(String content, float top) {
        float letterWidth = contentWidth / LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * letterWidth;
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(content.substring(0, 1));
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = letterWidth / 2;

        float bottom = 0f;
        String[] letters = content.split("");
        int x = 2;
        int y = 0;

        for (String letter : letters) {
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            if (letter.contains("\n")) {
                y += 2;
                x = 2;
                continue;
            }
            if (TextUtils.isEmpty(letter.trim())) {
                continue;
            }
            if (x == LETTERS_PER_LINE) {
                y++;
                x = 0;
            }

            float col2float = marginLeft + x * letterWidth;
            float row2float = top + y * letterWidth;
            bottom = row2float + letterWidth;

            Granada granada = new Granada();
            granada.text = letter;
            granada.x = col2float + (letterWidth - textWidth) / 2;
            granada.y = row2float + cellPadding + fontHeight;
            granada.textSize = textSize;
            granada.color = TEXT_COLOR;
            granadas.add(granada);

            x++;
        }

        // A full left margin separates the body from the annotation.
        top = bottom + marginLeft;
        return top;
    }

    /**
     * Places each original paragraph beside the translated paragraph of the same index. The
     * original sits on the left in 26-per-line cells and the translation to its right in
     * 30-per-line cells, both starting at the same top. The translation must be non-null and
     * non-empty, since its first character is measured.
     */
    private float measureContent(String content, String translation, float top) {
        String[] paragraphsOrigin = content.split("\n");
        String[] paragraphsTranslation = translation.split("\n");

        float l1 = contentWidth / LETTERS_PER_LINE;
        float l2 = contentWidth / TRANSLATION_LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * l1;
        paint.setTextSize(textSize);
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = l1 / 2;

        float textWidth = paint.measureText(content.substring(0, 1));
        float textSize2 = TEXT_PROPORTION * l2;
        paint.setTextSize(textSize2);
        float fontHeight2 = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding2 = l2 / 2;

        float textWidth2 = paint.measureText(translation.substring(0, 1));

        // Loops over the longer of the two paragraph lists, so a paragraph without a counterpart
        // on the other side is still placed.
        int rayCount = paragraphsOrigin.length > paragraphsTranslation.length ?
                paragraphsOrigin.length :
                paragraphsTranslation.length;
        float buttom1 = 0f;
        float buttom2 = 0f;
        // The width is shared between original and translation in proportion to the area of their text
        float weight1 = content.length() * l1 * l1;
        float weight2 = translation.length() * l2 * l2;
        float division = weight1 + weight2;
        // Example with contentWidth 800, 100 original and 200 translated characters: the weights
        // are about 94,675 and 142,222. The 750 px left after the half-margin gap then splits into
        // about 299.7 and 450.3 px. That gives (int) (299.7 / 30.77) = 9 original cells and (int)
        // (450.3 / 26.67) = 16 translated cells per row.
        float division1 = (contentWidth - marginLeft / 2) * weight1 / division;
        float division2 = (contentWidth - marginLeft / 2) * weight2 / division;

        for (int i = 0; i < rayCount; i++) {
            if (i < paragraphsOrigin.length) {
                String[] letters = paragraphsOrigin[i].split("");
                int x = 2;
                int y = 0;

                for (String letter : letters) {
                    if (TextUtils.isEmpty(letter)) {
                        continue;
                    }
                    if (letter.contains("\n")) {
                        y += 2;
                        x = 2;
                        continue;
                    }
                    if (TextUtils.isEmpty(letter.trim())) {
                        continue;
                    }
                    // Wraps once the column reaches the number of whole l1 cells that fit in
                    // division1.
                    if (x >= (int) (division1 / l1)) {
                        y++;
                        x = 0;
                    }

                    float col2float = marginLeft + x * l1;
                    float row2float = top + y * l1;
                    buttom1 = row2float + l1;

                    Granada granada = new Granada();
                    granada.text = letter;
                    granada.x = col2float + (l1 - textWidth) / 2;
                    granada.y = row2float + cellPadding + fontHeight;
                    granada.textSize = textSize;
                    granada.color = TEXT_COLOR;
                    granadas.add(granada);

                    x++;
                }
            }

            if (i < paragraphsTranslation.length) {
                String[] letters2 = paragraphsTranslation[i].split("");
                // Here x2 counts rows and y2 counts columns; the first row is indented two cells,
                // and wrapped rows start at column 0.
                int x2 = 0;
                int y2 = 2;
                for (String letter : letters2) {
                    if (TextUtils.isEmpty(letter)) {
                        continue;
                    }
                    if (letter.contains("\n")) {
                        x2 += 2;
                        y2 = 2;
                        continue;
                    }
                    if (TextUtils.isEmpty(letter.trim())) {
                        continue;
                    }
                    if (y2 >= (int) (division2 / l2)) {
                        x2++;
                        y2 = 0;
                    }

                    // The translation column begins after the left margin, the original's share of
                    // the width and a half-margin gap.
                    float col2float = marginLeft + y2 * l2 + division1 + marginLeft / 2;
                    float row2float = top + x2 * l2;
                    buttom2 = row2float + l2;

                    Granada granada = new Granada();
                    granada.text = letter;
                    granada.x = col2float + (l2 - textWidth2) / 2;
                    granada.y = row2float + cellPadding2 + fontHeight2;
                    granada.textSize = textSize2;
                    granada.color = TRANSLATION_TEXT_COLOR;
                    granadas.add(granada);

                    y2++;
                }
            }

            // The next pair starts one original-sized cell below whichever side ended lower.
            top = buttom1 > buttom2 ? buttom1 : buttom2;
            top += l1;
        }

        return top + marginLeft;
    }

    /**
     * Lays out verse so that every line starts at the same centred column, with a newline moving
     * down two rows.
     */
    private float measurePoetry(String content, float top) {
        float letterWidth = contentWidth / LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * letterWidth;
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(content.substring(0, 1));
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = letterWidth / 2;

        // Lines are centred on the length of the first line
        float marginLeft = ((float) (LETTERS_PER_LINE - content.split("\n")[0].trim().length()) / 2) + 0.5f;
        float bottom = 0f;
        String[] letters = content.split("");
        // The local marginLeft is a column offset in cells and shadows the pixel field, which is
        // read below as this.marginLeft. A 12-character first line gives (26 - 12) / 2 + 0.5 = 7.5
        // cells.
        float x = marginLeft;
        int y = 0;

        for (String letter : letters) {
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            if (letter.contains("\n")) {
                y += 2;
                x = marginLeft;
                continue;
            }
            if (TextUtils.isEmpty(letter.trim())) {
                continue;
            }
            if (x == LETTERS_PER_LINE) {
                y++;
                x = marginLeft;
            }

            float col2float = this.marginLeft + x * letterWidth;
            float row2float = top + y * letterWidth;
            bottom = row2float + letterWidth;

            Granada granada = new Granada();
            granada.text = letter;
            granada.x = col2float + (letterWidth - textWidth) / 2;
            granada.y = row2float + cellPadding + fontHeight;
            granada.textSize = textSize;
            granada.color = TEXT_COLOR;
            granadas.add(granada);

            x++;
        }

        top = bottom + this.marginLeft;
        return top;
    }

    /**
     * Uses the smallest text, 34 cells per line, with no indent; each newline or full row advances
     * one row. Returns the bottom edge of its last placed cell.
     */
    private float measureAnnotation(String annotation, float top) {
        float letterWidth = contentWidth / ANNOTATION_LETTERS_PER_LINE;
        float textSize = TEXT_PROPORTION * letterWidth;
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(annotation.substring(0, 1));
        float fontHeight = Math.abs(paint.ascent() + paint.descent()) / 2;
        float cellPadding = letterWidth / 2;

        float bottom = 0f;
        String[] letters = annotation.split("");
        int x = 0;
        int y = 0;

        for (String letter : letters) {
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            if (letter.contains("\n")) {
                y++;
                x = 0;
                continue;
            }
            if (TextUtils.isEmpty(letter.trim())) {
                continue;
            }
            if (x == ANNOTATION_LETTERS_PER_LINE) {
                y++;
                x = 0;
            }

            float col2float = marginLeft + x * letterWidth;
            float row2float = top + y * letterWidth;
            bottom = row2float + letterWidth;

            Granada granada = new Granada();
            granada.text = letter;
            granada.x = col2float + (letterWidth - textWidth) / 2;
            granada.y = row2float + cellPadding + fontHeight;
            granada.textSize = textSize;
            granada.color = ANNOTATION_TEXT_COLOR;
            granadas.add(granada);

            x++;
        }
        return bottom;
    }

    /**
     * Returns the field itself, so the caller's list is cleared and refilled by later calls to
     * measure.
     */
    public List<Granada> getGranadas() {
        return granadas;
    }
}
