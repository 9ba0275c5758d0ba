/*
 * Glide target that sets a bitmap and then resizes the view's height to match the bitmap's aspect
 * ratio at the view's current width.
 */
package com.luojilab.component.basiclib.utils.imageload;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Scales the view height to keep the bitmap's aspect ratio at the view's width.
 */
public class TransformationUtils extends ImageViewTarget<Bitmap> {
    private ImageView target;

    public TransformationUtils(ImageView view) {
        super(view);
        target = view;
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        int bitmapWidth = resource.getWidth();
        int bitmapHeight = resource.getHeight();
        // Despite its name, layHeight first holds the view's width and is reused for the computed
        // height.
        int layHeight = target.getWidth();
        float layWidth = (float) (layHeight * 0.1);
        float scaledBitmapWidth = (float) (bitmapWidth * 0.1);
        // The two 0.1 factors cancel, so the ratio is viewWidth / bitmapWidth; for a
        // 1080-pixel-wide view and a 540x300 bitmap this gives 108 / 54 = 2 and a height of 600.
        float heightRatio = layWidth / scaledBitmapWidth;
        layHeight = (int) (bitmapHeight * heightRatio);
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // If the view has no width yet, the ratio is 0 and the height becomes 0.
        layoutParams.height = layHeight;
        target.setLayoutParams(layoutParams);
    }
}
