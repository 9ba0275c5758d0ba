/*
 * Abstract empty-state panel. The constructor inflates a fixed layout holding an icon, a
 * description and a retry text, fills them from subclass hooks, and tags itself with the
 * empty_view id.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.luojilab.component.basiclib.R;

/**
 * Description：空布局
 */

public abstract class BaseEmptyView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvDesc;
    private SuperTextView tv_retry;

    public BaseEmptyView(Context context) {
        this(context, null);
    }

    public BaseEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context,R.layout.base_empty_view,this);
        ivIcon = findViewById(R.id_2.iv_icon);
        tvDesc = findViewById(R.id_2.tv_desc);
        tv_retry = findViewById(R.id_2.tv_retry);

        int iconResId = getIconResId();
        // -1 keeps the icon from the layout; getIconResId is called during construction, before a
        // subclass's own fields are initialised.
        if (iconResId != -1) {
            ivIcon.setImageResource(iconResId);
        }

        String desc = getDesc();
        // A null or empty description leaves the layout's text in place.
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        }

        // Hook for subclasses to attach behaviour to the retry text; the base implementation
        // leaves it untouched.
        setErrorClick(tv_retry);
        setId(R.id_2.empty_view);
    }

    /**
     * 获取图标资源ID
     */
    protected abstract int getIconResId();

    /**
     * 获取描述文字
     */
    protected abstract String getDesc();


    /**
     * 设置点击应用
     *
     * @param tv_error
     */
    protected void setErrorClick(SuperTextView tv_error) {

    }

}
