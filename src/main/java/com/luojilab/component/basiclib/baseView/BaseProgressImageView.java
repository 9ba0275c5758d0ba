/*
 * Stacks a spinning progress wheel on top of an image. The subclass supplies the ImageView through
 * getImageView(Context), which is added first. The wheel is then centred over it at wrap-content
 * size, coloured and sized from app resources, and set spinning at once. The wheel stays until
 * setProgress(100) hides it.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.materialprogress.ProgressWheel;

/**
 * ImageView
 */

public abstract class BaseProgressImageView extends FrameLayout {
    private final static String TAG = "BaseProgressImageView";
    private ProgressWheel progressPieView;
    private ImageView imageView;

    public BaseProgressImageView(Context context) {
        this(context, null);
    }

    public BaseProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getImageView runs inside this constructor, before any subclass fields are initialised,
        // so implementations should rely only on the context they are given.
        imageView = getImageView(context);
        addView(imageView);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressPieView = new ProgressWheel(context);

        progressPieView.setBarColor(ContextCompat.getColor(context,R.color.app_main_color));
        progressPieView.setCircleRadius((int) context.getResources().getDimension(R.dimen.px100));
        progressPieView.setBarWidth((int) context.getResources().getDimension(R.dimen.px8));
        progressPieView.spin();
        addView(progressPieView, params);
    }

    public void setProgress(int progress) {
        if (progressPieView == null) {
            return;
        }
        // Only exactly 100 has an effect: lower values leave the indeterminate spin running, and
        // nothing here makes the wheel visible again.
        if (progress == 100) {
            progressPieView.setVisibility(GONE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 获取类型
     */
    protected abstract ImageView getImageView(Context context);
}
