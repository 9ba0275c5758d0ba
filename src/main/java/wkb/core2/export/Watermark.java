/*
 * Holds overlay bitmaps paired by position with their target rectangles, added in matching order
 * to two parallel lists. A shared index cycles through the pairs, wrapping to zero at the end, and
 * release recycles every non-null, unrecycled bitmap.
 */
package wkb.core2.export;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Watermark {

    int index = 0;
    boolean isGif;
    List<Bitmap> bitmaps = new ArrayList<>();
    List<RectF> rectFs = new ArrayList<>();

    public Watermark() {

    }

    /**
     * 添加水印（可重复添加）
     */
    public void addWatermark(Bitmap b, RectF rectF) {
        bitmaps.add(b);
        rectFs.add(rectF);
    }

    public Bitmap getBitmap(int position) {
        return bitmaps.get(position);
    }

    public RectF getRectf(int position) {
        return rectFs.get(position);
    }

    public Bitmap nextBitmap() {
        if (index == bitmaps.size()) {
            index = 0;
        }
        return bitmaps.get(index++);
    }

    /**
     * Resets the shared index like nextBitmap but does not advance it, so calling it before
     * nextBitmap yields the rectangle paired with that bitmap; on an empty list both calls throw.
     */
    public RectF nextRectF() {
        if (index == bitmaps.size()) {
            index = 0;
        }
        return rectFs.get(index);
    }

    public int size() {
        return bitmaps.size();
    }

    public void isGif(boolean isgif) {
        isGif = isgif;
    }

    public boolean isGif() {
        return isGif;
    }

    public void release() {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }
}
