/*
 * Builds its three children in the constructor: a back icon on the left, a single-line centred
 * title and a padded right container. The right container's content is swapped by setRightText and
 * setRightIcon, which clear it first and reuse the stored click listener slot on the container.
 * rightTextColor is shared between setRightTextColor and setRightText, so the text colour and the
 * text may be set in either order. onMeasure forces an exact height so the full-height side areas
 * never grow beyond the bar.
 */
package com.luojilab.component.basiclib.baseView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.luojilab.component.basiclib.R;

/**
 * Title bar: a back icon on the left, a centred title and a right area holding a text or an icon.
 * Until a left listener is set, the back icon closes the activity.
 */
public class TopBar extends RelativeLayout {

    private ImageView ivLeft;
    private TextView tvCenter;
    private LinearLayout llRight;
    private TextView tvRight;
    /**
     * Applied to the right text when it is set, so the colour may be given first.
     */
    private int rightTextColor;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal padding from a dimension resource, applied to both the back icon and the
        // right container to widen their touch areas.
        int padding = (int) getResources().getDimension(R.dimen.px30);
        // 48 dp converted to pixels; onMeasure uses this minimum as the bar's height when none is
        // fixed.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));

        ivLeft = new ImageView(context);
        ivLeft.setImageResource(R.drawable.shape_return);
        ivLeft.setPadding(padding, 0, padding, 0);
        // Full height, so the whole side of the bar responds to taps.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(ivLeft, leftParams);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not itself an Activity, such as a wrapper, makes the default
                // click do nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        tvCenter = new TextView(context);
        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvCenter.setTextColor(ContextCompat.getColor(context, R.color.common_color_black));
        tvCenter.setSingleLine();
        tvCenter.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not on the space between the side areas.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(tvCenter, centerParams);

        llRight = new LinearLayout(context);
        llRight.setGravity(Gravity.CENTER_VERTICAL);
        llRight.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(llRight, rightParams);

        rightTextColor = ContextCompat.getColor(context, R.color.common_color_black);
    }

    /**
     * Without a fixed height the bar keeps its minimum one: its side areas match the bar, not the screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: wrap_content in a 1920 px tall parent arrives as AT_MOST 1920 and becomes
            // EXACTLY the minimum, 144 px at density 3.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCenterText(CharSequence text) {
        tvCenter.setText(text);
    }

    public void setCenterTextColor(int colorRes) {
        // Takes a color resource id, not a color value; it is resolved here.
        tvCenter.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setLeftIcon(int iconRes, OnClickListener listener) {
        ivLeft.setImageResource(iconRes);
        ivLeft.setOnClickListener(listener);
    }

    /**
     * Replaces whatever the right area held.
     */
    public void setRightText(String text, OnClickListener listener) {
        llRight.removeAllViews();
        tvRight = new TextView(getContext());
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Uses the stored colour, so a colour given earlier through setRightTextColor applies.
        tvRight.setTextColor(rightTextColor);
        tvRight.setText(text);
        llRight.addView(tvRight);
        // The listener sits on the container, so its padding also takes taps.
        llRight.setOnClickListener(listener);
    }

    public void setRightTextColor(int colorRes) {
        rightTextColor = ContextCompat.getColor(getContext(), colorRes);
        // tvRight is null until text is set, and again after an icon replaces it.
        if (tvRight != null) {
            tvRight.setTextColor(rightTextColor);
        }
    }

    /**
     * Replaces whatever the right area held.
     */
    public void setRightIcon(int iconRes, OnClickListener listener) {
        llRight.removeAllViews();
        // Cleared so a later setRightTextColor does not recolour a view no longer shown.
        tvRight = null;
        ImageView ivRight = new ImageView(getContext());
        ivRight.setImageResource(iconRes);
        llRight.addView(ivRight);
        llRight.setOnClickListener(listener);
    }

    /**
     * The right area, for callers that put their own view there.
     */
    public LinearLayout getRightView() {
        return llRight;
    }
}
