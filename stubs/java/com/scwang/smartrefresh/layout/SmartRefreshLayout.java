// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a vertical layout around its content that shows the header while refreshing and the footer while loading more; autoRefresh/autoLoadMore or a pull past the content's ends call the listeners, finish* ends them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The kernel is empty in this stub; in SmartRefreshLayout it carries the calls headers and
     * footers use to move the layout and change its state.
     */
    public class RefreshKernelImpl {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content fills what the header and footer leave.
        View content = getContent();
        if (content != null && content.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        if (header == null) setRefreshHeader(new MaterialHeader(getContext()));
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    public SmartRefreshLayout setRefreshHeader(View header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        update();
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(View footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        update();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        update();
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer instanceof ClassicsFooter) ((ClassicsFooter) footer).setNoMoreData(noMoreData);
        update();
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /**
     * Starts a refresh at once and calls the refresh listener; a listener set right after this call
     * (while the header would slide in) is called next, and without any it ends after 3 s.
     */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        setState(RefreshState.Refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
        else post(() -> {
            if (refreshListener != null && state == RefreshState.Refreshing) refreshListener.onRefresh(this);
            else finishRefresh(3000);
        });
        return true;
    }

    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) return false;
        setState(RefreshState.Loading);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        else finishLoadMore(3000);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, false);
    }

    /**
     * The success flag is ignored in this stub; in SmartRefreshLayout it decides whether the
     * header finishes as a success or as a failure.
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, false);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, false);
    }

    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        return finishRefresh(0, true);
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, false);
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true);
    }

    /**
     * Ending a refresh also sets whether more data can load, since a refresh starts the list over.
     */
    private SmartRefreshLayout finishRefresh(int delayed, boolean noMore) {
        run(delayed, () -> {
            if (state == RefreshState.Refreshing) setState(RefreshState.None);
            setNoMoreData(noMore);
        });
        return this;
    }

    private SmartRefreshLayout finishLoadMore(int delayed, boolean noMore) {
        run(delayed, () -> {
            if (state == RefreshState.Loading) setState(RefreshState.None);
            if (noMore) setNoMoreData(true);
        });
        return this;
    }

    private void run(int delayed, Runnable action) {
        if (delayed <= 0) action.run();
        else postDelayed(action, delayed);
    }

    private void setState(RefreshState state) {
        this.state = state;
        update();
    }

    private void update() {
        // Here the header and footer are only shown or hidden, whereas SmartRefreshLayout slides
        // them in and out with an animated offset of the content.
        if (header != null) header.setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE);
        if (footer != null) {
            boolean show = state == RefreshState.Loading || (noMoreData && enableLoadMore);
            footer.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * A pull down at the top of the content refreshes, a pull up at its end loads more.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In this stub a refresh or load starts only on release after a 60 dp swipe;
        // SmartRefreshLayout moves the header or footer with the finger and triggers once the pull
        // passes its threshold.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            float distance = 60 * getResources().getDisplayMetrics().density;
            View content = getContent();
            if (dy > distance && (content == null || !content.canScrollVertically(-1))) {
                autoRefresh();
            } else if (dy < -distance && (content == null || !content.canScrollVertically(1))) {
                autoLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
