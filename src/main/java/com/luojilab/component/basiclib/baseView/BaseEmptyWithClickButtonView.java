/*
 * Abstract empty-state panel with an action button. The constructor inflates its layout, then asks
 * subclass hooks for the icon, description, button text and click listener and applies each to its
 * view. It finally sets the empty_retry_view id so callers can look the panel up.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.luojilab.component.basiclib.R;

/**
 * Description：空布局(带按钮点击)
 */

public abstract class BaseEmptyWithClickButtonView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvDesc;
    private AppCompatTextView tv_retry;

    public BaseEmptyWithClickButtonView(Context context) {
        this(context, null);
    }

    public BaseEmptyWithClickButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEmptyWithClickButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context,R.layout.base_empty_with_click_button_view,this);
        ivIcon = findViewById(R.id_2.iv_icon);
        tvDesc = findViewById(R.id_2.tv_desc);
        tv_retry = findViewById(R.id_2.tv_retry);

        int iconResId = getIconResId();
        // The hooks run inside the super constructor, so subclass fields are not yet assigned; -1
        // keeps the layout's icon.
        if (iconResId != -1) {
            ivIcon.setImageResource(iconResId);
        }

        String desc = getDesc();
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        }
        String btn_text = getBtnText();
        // Null or empty button text keeps the layout's label.
        if (!TextUtils.isEmpty(btn_text)) {
            tv_retry.setText(btn_text);
        }

        // The listener is installed exactly as returned; a null from getBtnClickListener leaves
        // the button with no listener.
        tv_retry.setOnClickListener(getBtnClickListener());
        setId(R.id_2.empty_retry_view);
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
     * 获得按钮文字
     */
    protected abstract String getBtnText();

    /**
     * 获得按钮的点击监听
     */
    protected abstract OnClickListener getBtnClickListener();

}
