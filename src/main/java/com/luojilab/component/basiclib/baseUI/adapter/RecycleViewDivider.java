/*
 * Item decoration that reserves a strip after every child in getItemOffsets and fills that strip
 * with a solid rectangle in onDraw. Both methods use the same dividerHeight, so the drawn line
 * exactly covers the reserved gap. The margins shorten the line only in vertical lists.
 */
package com.luojilab.component.basiclib.baseUI.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of dividerHeight pixels in the given colour after each row (VERTICAL) or column
 * (HORIZONTAL). In a vertical list the line is inset by marginLeft and marginRight.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    private final int marginLeft;
    private final int marginRight;
    private final Paint paint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int marginLeft, int marginRight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last child also gets a trailing gap, since no position is checked.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With a height of 0 or less, the offsets still apply but nothing is drawn.
        if (dividerHeight <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For example, a child with bottom 300 and bottomMargin 8 and a height of 2 gets a
                // strip from 308 to 310.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + marginLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - marginRight, top + dividerHeight, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                // The strip spans the parent's height inside its top and bottom padding, with no
                // extra margins.
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
