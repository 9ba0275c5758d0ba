// Stand-in for MultipleStatusView (com.classic.common): a RelativeLayout that shows either its own children (content), an empty view or a loading view; the default empty and loading views are built in code.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {

    private View emptyView;
    private View loadingView;
    private View shown;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View view) {
        if (emptyView != null) removeView(emptyView);
        boolean showing = shown != null && shown == emptyView;
        emptyView = view;
        if (showing) showEmpty();
    }

    public void showEmpty() {
        if (emptyView == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("暂无数据");
            emptyView = text;
        }
        show(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        if (loadingView == null) loadingView = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        show(loadingView, lp);
    }

    public void showContent() {
        show(null, null);
    }

    private void show(View status, LayoutParams lp) {
        shown = status;
        if (status != null && status.getParent() == null) addView(status, lp);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean content = child != emptyView && child != loadingView;
            child.setVisibility(child == status || (status == null && content) ? VISIBLE : GONE);
        }
    }
}
