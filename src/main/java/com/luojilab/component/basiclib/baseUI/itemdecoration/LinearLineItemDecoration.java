/*
 * Draws a solid horizontal divider beneath each row of a vertical RecyclerView. getItemOffsets
 * reserves mDividerHeight pixels under every item, and onDraw paints a bar of that height into the
 * reserved gap. The bar is inset by the parent's padding plus optional left and right margins, and
 * uses the shared line colour or a colour resource the caller passes.
 */
package com.luojilab.component.basiclib.baseUI.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.BaseApplication;

public class LinearLineItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint; // 绘制divider的画笔
    /**
     * Height in pixels of both the reserved gap and the painted bar; every constructor overwrites
     * the default of 2.
     */
    private int mDividerHeight = 2; // divider高度
    /**
     * Extra inset on the left beyond the parent's left padding; it stays 0 with the
     * single-argument constructor, as does marginRight.
     */
    private int marginLef;
    private int marginRight;


    public LinearLineItemDecoration(int dividerHeight) {
        mDividerHeight = dividerHeight;
        dividerPaint = new Paint();
        //设置分割线的颜色
        dividerPaint.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.line_color));
    }

    public LinearLineItemDecoration(int dividerHeight, int marginLef, int marginRight) {
        mDividerHeight = dividerHeight;
        this.marginLef = marginLef;
        this.marginRight = marginRight;
        dividerPaint = new Paint();
        //设置分割线的颜色
        dividerPaint.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.line_color));
    }

    public LinearLineItemDecoration(int dividerHeight, int marginLef, int marginRight,int color) {
        mDividerHeight = dividerHeight;
        this.marginLef = marginLef;
        this.marginRight = marginRight;
        dividerPaint = new Paint();
        //设置分割线的颜色
        dividerPaint.setColor(ContextCompat.getColor(BaseApplication.getAppContext(),color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap is reserved under every item, including the last one, even though onDraw paints
        // nothing there.
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft() + marginLef;
        // Example: width 1080, no padding on either side, and margins of 30 and 30 give a bar from
        // x=30 to x=1050.
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        // The adapter's final item never gets a line.
        for (int i = 0; i < childCount; i++) {
            //最后一个item不需要绘制divider
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // Rows whose adapter view type is 273 are skipped as well; the bar runs from the
            // child's bottom edge down by mDividerHeight.
            if(position != parent.getAdapter().getItemCount() - 1
                    && parent.getAdapter().getItemViewType(position)!=273){
                canvas.drawRect(left, view.getBottom(),
                        right, view.getBottom() + mDividerHeight, dividerPaint);
            }
        }
    }
}
