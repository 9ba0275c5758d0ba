// Stand-in for coorchice SuperTextView (com.coorchice.library): a TextView whose background fill and stroke are set in code.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private GradientDrawable shape;
    private float strokeWidth;
    private int strokeColor;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GradientDrawable shape() {
        if (shape == null) {
            shape = new GradientDrawable();
            setBackground(shape);
        }
        return shape;
    }

    public SuperTextView setSolid(int color) {
        shape().setColor(color);
        return this;
    }

    public SuperTextView setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Width is cut to whole pixels here (1.5 draws as 1); SuperTextView draws its stroke at
        // the float width.
        shape().setStroke((int) strokeWidth, strokeColor);
        return this;
    }

    public SuperTextView setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        shape().setStroke((int) strokeWidth, strokeColor);
        return this;
    }
}
