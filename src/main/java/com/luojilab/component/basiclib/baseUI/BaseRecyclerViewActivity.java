/*
 * Base list screen that shows a RecyclerView inside a SmartRefreshLayout. initView finds both
 * views, attaches the adapter from getAdapter() with the layout manager from getLayoutManager(),
 * then wires pull-to-refresh and load-more. Each gesture calls the abstract refresh() or
 * loadMore() with the single stored adapter and the refresh layout that fired, so the subclass can
 * update both the list and the layout.
 */
package com.luojilab.component.basiclib.baseUI;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luojilab.component.basiclib.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseRecyclerViewActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.base_act_recyclerview;
    }

    @Override
    protected void initView() {
        findView();
        initRecyclerView();
        initSmartRefreshLayout();
    }

    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Posted to the layout's message queue, so refresh() runs after the current
                // callback has returned rather than inside it.
                refreshLayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        refresh(adapter, refreshLayout);
                    }
                });
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Deferred in the same way as refresh, for load-more.
                refreshLayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore(adapter, refreshLayout);
                    }
                });
            }
        });
        // Material-style header for pull-to-refresh and classic footer for load-more. Both are set
        // on the same layout that the listeners were attached to.
        srf.setRefreshHeader(new MaterialHeader(this));
        srf.setRefreshFooter(new ClassicsFooter(this));
    }


    private void initRecyclerView() {
        // getAdapter() is called only once. The same instance is passed to every refresh and
        // loadMore call.
        adapter = getAdapter();
        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());
    }

    /**
     * The default is a vertical, non-reversed list. Override this to use another layout manager.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    }

    protected abstract void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout);

    protected abstract void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout);

    private void findView() {
        rv = findViewById(R.id.rv);
        srf = findViewById(R.id.srf);
    }

    protected abstract BaseQuickAdapter getAdapter();

    /**
     * All three fields are set in initView and are null before it runs.
     */
    private RecyclerView rv;
    private SmartRefreshLayout srf;
    private BaseQuickAdapter adapter;
}
