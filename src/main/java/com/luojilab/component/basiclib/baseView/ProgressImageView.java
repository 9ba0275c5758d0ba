/*
 * Concrete progress image that supplies a plain ImageView to BaseProgressImageView, so it keeps
 * the base class's centred spinner unchanged.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageView extends BaseProgressImageView {

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView getImageView(Context context) {
        return new ImageView(context);
    }
}
