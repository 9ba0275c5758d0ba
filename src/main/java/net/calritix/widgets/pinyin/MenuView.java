/*
 * Draws a horizontal pill-shaped segmented menu directly on the canvas and reports taps through
 * OnMenuItemSelectedListener. A caller optionally calls select to store a preselected tag, then
 * config, which builds the Item list after layout so that the view's measured size is known.
 * initView turns that size into one rectangle per item plus rounded end caps, onDraw paints them,
 * and onTouchEvent moves the single highlight.
 */
package net.calritix.widgets.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Child views are removed in initView; all item visuals come from onDraw, and the items list stays
 * null until the posted config work runs.
 */
public class MenuView extends LinearLayout {

    private static final int BGCOLOR = Color.parseColor("#DDDDDD");
    private static final int BGCOLOR_HL = Color.parseColor("#41BE56");
    private static final int TEXTCOLOR = Color.parseColor("#FFFFFF");
    private static final int TEXTCOLOR_HL = Color.parseColor("#FFFFFF");

    private Paint paint;
    private List<Item> items;
    private float centerLineY;
    private float baseLineY;
    private String selectedTag;
    private OnMenuItemSelectedListener onMenuItemSelectedListener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(3);
    }

    /**
     * Map keys become the drawn labels and values become the tags passed to the listener, in the
     * map's iteration order. An empty map returns at once, because the first and last items are
     * read by index below.
     */
    public void config(final Map<String,String> menus) {
        if (menus.size() == 0) {
            return;
        }
        // Deferred with post so getWidth and getHeight in initView hold laid-out sizes instead of
        // zero.
        post(new Runnable() {
            @Override
            public void run() {
                items = new ArrayList<>();
                Item item;
                for (Map.Entry<String,String> entry : menus.entrySet()) {
                    item = new Item();
                    item.text = entry.getKey();
                    item.tag = entry.getValue();
                    // The preselected tag must be set by select before this runnable runs; a match
                    // also fires the listener, so the owner learns the initial selection.
                    if (selectedTag != null && selectedTag.equals(item.tag)) {
                        item.selected = true;
                        if (onMenuItemSelectedListener != null) {
                            onMenuItemSelectedListener.onMenuItemSelected(item.tag);
                        }
                    }
                    items.add(item);
                    item.index = items.indexOf(item);
                }
                items.get(0).isFirst = true;
                items.get(items.size() - 1).isLast = true;

                initView();
            }
        });
    }

    /**
     * Only stores the tag; it affects the next config run and does not redraw.
     */
    public void select(String tag) {
        selectedTag = tag;
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener l) {
        this.onMenuItemSelectedListener = l;
    }

    private void initView() {
        removeAllViews();
        setOrientation(HORIZONTAL);

        // Height h is reserved for the two half-circle caps. Example with w 300, h 24 and three
        // items: lw is 92, ex is 12, so the items span x 12 to 104, 104 to 196 and 196 to 288.
        float w = getWidth();
        float h = getHeight();
        int lw = (int)((w - h) / items.size());
        float ex = h / 2;
        for (int i = 0; i < items.size(); i++) {
            float x = ex + i * lw;
            float r = x + lw;
            items.get(i).left = x;
            items.get(i).width = lw;
            if (items.get(i).isFirst) {
                // The first item's rectangle starts h/3 to the right, at 20 in the example, and
                // its cap circle spans 8 to 32, so the cap's left edge reaches x 8.
                items.get(i).rectF = new RectF(x + h / 3, 0, r, h);
                items.get(i).roundRectF = new RectF(items.get(i).rectF.left - ex, 0, items.get(i).rectF.left + ex, h);
            } else if (items.get(i).isLast) {
                items.get(i).rectF = new RectF(x, 0, r - h / 3, h);
                items.get(i).roundRectF = new RectF(items.get(i).rectF.right - ex, 0, items.get(i).rectF.right + ex, h);
            } else {
                items.get(i).rectF = new RectF(x, 0, r, h);
            }
        }

        paint.setTextSize(h / 2.3f);
        // ascent is negative, so this is half the glyph height; adding it to the centre line in
        // onDraw centres the text vertically.
        baseLineY = Math.abs(paint.ascent() + paint.descent()) / 2f;
        centerLineY = h / 2;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items == null) return;
        for (Item item : items) {
            paint.setColor(item.selected ? BGCOLOR_HL : BGCOLOR);
            paint.setStyle(Paint.Style.FILL);
            if (item.isFirst) {
                canvas.drawRect(item.rectF, paint);
                canvas.drawRoundRect(item.roundRectF, item.roundRectF.height() / 2, item.roundRectF.height() / 2, paint);
            } else if (item.isLast) {
                canvas.drawRect(item.rectF, paint);
                canvas.drawRoundRect(item.roundRectF, item.roundRectF.height() / 2, item.roundRectF.height() / 2, paint);
            } else {
                canvas.drawRect(item.rectF, paint);
            }
            if (item.selected) {
                paint.setColor(TEXTCOLOR_HL);
            } else {
                paint.setColor(TEXTCOLOR);
            }
            float tw = paint.measureText(item.text);
            // Centred on the full slot (left, width), not on rectF, so text ignores the h/3 inset
            // of the end items.
            float tx = item.left + (item.width - tw) / 2;
            float ty = centerLineY + baseLineY;
            canvas.drawText(item.text, tx, ty, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (items == null) {
            return true;
        }
        // hit is computed in a separate first pass so a tap outside every rectangle leaves the
        // current selection unchanged. The test uses rectF only, so taps on the rounded caps are
        // ignored.
        boolean selectChanged = false;
        boolean hit = false;
        for (Item item : items) {
            if (item.rectF.contains(x, y)) {
                hit = true;
            }
        }
        for (Item item : items) {
            if (item.rectF.contains(x, y)) {
                if (!item.selected) {
                    selectChanged = true;
                    item.selected = true;
                    if (onMenuItemSelectedListener != null) {
                        onMenuItemSelectedListener.onMenuItemSelected(item.tag);
                    }
                }
            } else if (hit) {
                // Reached only when some other item was hit, which keeps a single selected item.
                item.selected = false;
            }
            if (selectChanged) {
                invalidate();
            }
        }
        return true;
    }

    /**
     * Holds one segment's label, tag, geometry computed in initView, and selection state; index is
     * its position in items.
     */
    class Item {

        int index;
        String text;
        String tag;
        RectF rectF;
        RectF roundRectF;
        float left;
        float width;
        boolean isFirst;
        boolean isLast;
        boolean selected;
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(String tag);
    }
}
