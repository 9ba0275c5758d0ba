/*
 * A BaseProgressImageView whose image-view factory returns a PhotoView, so the image shown with
 * progress gets that library's zoom and pan gestures.
 */
package net.sytavex.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.luojilab.component.basiclib.baseView.BaseProgressImageView;

public class ProgressPhotoView extends BaseProgressImageView {

    public ProgressPhotoView(Context context) {
        super(context);
    }

    public ProgressPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView getImageView(Context context) {
        return new PhotoView(context);
    }

}
