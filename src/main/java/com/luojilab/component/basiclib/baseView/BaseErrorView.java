/*
 * Abstract error panel for failed requests, failed load-more or missing network. It inflates
 * base_error_view, fills the icon and description from subclass hooks, wires the retry button to
 * the listener a subclass returns, and takes the error_view id.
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
 * Description：请求错误/加载更多失败/暂无网络的布局
 */

public abstract class BaseErrorView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvDesc;
    private AppCompatTextView tv_retry;

    public BaseErrorView(Context context) {
        this(context, null);
    }

    public BaseErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context,R.layout.base_error_view,this);
        ivIcon = findViewById(R.id_2.iv_icon);
        tvDesc = findViewById(R.id_2.tv_desc);
        tv_retry = findViewById(R.id_2.tv_retry);

        int iconResId = getIconResId();
        // -1 means the subclass supplies no icon, so the layout's default image stays.
        if (iconResId != -1) {
            ivIcon.setImageResource(iconResId);
        }

        String desc = getDesc();
        // Empty or null text keeps the layout's description.
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        }

        // getRetryClickListener is called once, at construction, and its result is only held by
        // the button.
        tv_retry.setOnClickListener(getRetryClickListener());
        setId(R.id_2.error_view);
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
     * 设置重试点击应用
     */
    protected abstract OnClickListener getRetryClickListener();

}
