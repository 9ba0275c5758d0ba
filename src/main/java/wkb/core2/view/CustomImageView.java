/*
 * A bare view that draws one bitmap through a transform matrix, and draws nothing while no bitmap
 * is set.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class CustomImageView extends View {
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 使用自定义图片
     */
    public void setImageBitmap(Bitmap bm) {
        // Neither setter invalidates, so callers must trigger a redraw for a change to appear.
        bitmap = bm;
    }

    /**
     * 添加图片矩阵
     */
    public void setImageMatrix(Matrix matrix) {
        // The matrix is kept by reference, so later edits to it affect the next draw.
        this.matrix = matrix;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
