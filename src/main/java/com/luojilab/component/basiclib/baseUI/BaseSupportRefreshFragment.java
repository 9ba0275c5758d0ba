/*
 * Wraps a RecyclerView in a SmartRefreshLayout and runs pull-to-refresh and load-more for a list
 * of T. Subclasses supply view holders, binding and the fetch in loadListData. The fragment
 * records in _RefreshState which gesture started a fetch, and the result handed back through
 * setListData either replaces or appends the adapter's items and closes the matching indicator.
 * handleError closes the indicator when a fetch fails. initView must run before onLazyInitView,
 * which builds the adapter and starts the first load.
 */
package com.luojilab.component.basiclib.baseUI;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.adapter.BaseRecyclerViewAdapter;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 带刷新控件的frag
 */

public abstract class BaseSupportRefreshFragment<T> extends BaseSupportFragment implements OnRefreshListener, OnLoadMoreListener {

    protected SmartRefreshLayout srf;

    private RecyclerView rv;
    protected BaseRecyclerViewAdapter adapter;

    /**
     * Records which kind of load is in flight; it is set before each call to loadListData and read
     * when data or an error comes back.
     */
    protected RefreshStateType _RefreshState;
    /**
     * Reset to 0 on the first load and on refresh; onLoadMore leaves it unchanged.
     */
    public int kPage = 0;

    /**
     * Mirrors the adapter's item list; reloadData reassigns it from adapter.getData() after every
     * non-null result.
     */
    protected ArrayList<T> _dataSource = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.base_frg_recycleview;
    }

    @Override
    protected void initView(View view) {
        rv = view.findViewById(R.id.rv);
        srf = view.findViewById(R.id.srf);
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        srf.setRefreshHeader(new MaterialHeader(mContext));
        srf.setRefreshFooter(new ClassicsFooter(mContext));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        addDefaultItemDecoration();
        rv.setLayoutManager(getLayoutManager());

        // The adapter must exist before loadData runs, because reloadData writes every result into
        // it.
        adapter = new ListViewAdapter(mContext, _dataSource);
        loadData();
        rv.setAdapter(adapter);

    }


    public ViewGroup getListLayout() {
        return srf.getLayout();
    }

    //获取布局管理
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    }

    //设置刷新控件可用
    protected void setRefreshEnabeld(boolean bEnabel) {
        srf.setEnableRefresh(bEnabel);
    }

    //设置加载更多控件可用
    protected void setEnableLoadmore(boolean bEnabel) {
        srf.setEnableLoadMore(bEnabel);
    }

    //加载View
    protected View inflateContentView(int kResource) {
        // Passing the refresh layout as parent gives the view matching layout params, while
        // attachToRoot false leaves adding the view to the caller.
        return LayoutInflater.from(getContext()).inflate(kResource, getListLayout(), false);
    }

    /**
     * Forwards view holder creation, view type lookup and binding to the fragment's hook methods,
     * so subclasses need no adapter of their own.
     */
    protected class ListViewAdapter extends BaseRecyclerViewAdapter {

        public ListViewAdapter(Context context, ArrayList arrayModel) {
            super(context, arrayModel);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return BaseSupportRefreshFragment.this.getViewHolder(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return BaseSupportRefreshFragment.this.ItemViewType(position);
        }

        @Override
        public void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object obj) {

            BaseSupportRefreshFragment.this.BindViewHolder(holder, position, viewType, obj);
        }
    }

    /**
     * 加载recyclerView默认分隔线
     */
    public void addDefaultItemDecoration() {
        rv.addItemDecoration(setItemDecoration());
    }

    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 2, 0, 0, getResources().getColor(R.color.line_color));
    }

    //获取列表长度
    protected int getCount() {
        return _dataSource.size();
    }

    protected T getItem(int position) {
        // The cast to T is unchecked, so an item of the wrong type fails where the caller uses it,
        // not here.
        return (T) adapter.getItem(position);
    }

    //数据加载回调
    public void setListData(ArrayList<T> data) {

        reloadData(data);
    }

    /**
     * Example: with 10 items shown, a load-more page of 5 is appended to give 15, and an empty
     * page closes the footer and marks no more data; a refresh instead replaces all items.
     */
    private void reloadData(ArrayList<T> data) {

        if (data != null) {

            if (_RefreshState == RefreshStateType.LS_INIT) {

                // On the first load the items are only replaced; this branch closes no indicator.
                adapter.setDatas(data);

            } else if (_RefreshState == RefreshStateType.LS_Refresh) {

                _dataSource = data;
                adapter.setDatas(data);
                srf.finishRefresh();
            } else {

                srf.finishLoadMore();
                adapter.addItems(data);
                if (data.size() == 0) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
            // Re-reading the adapter's list keeps getCount and _dataSource in step with what is
            // displayed, after either a replace or an append.
            _dataSource = adapter.getData();
        } else {
            // Null data empties the list and closes whichever refresh or load-more indicator is open.
            adapter.setDatas(new ArrayList<>());
            if (_RefreshState == RefreshStateType.LS_Refresh) {
                srf.finishRefresh();
            } else if (_RefreshState == RefreshStateType.LS_LoadMore) {
                srf.finishLoadMore();
            }
        }
    }

    protected void loadData() {
        _RefreshState = RefreshStateType.LS_INIT;
        kPage = 0;
        // autoRefresh opens the refresh header, so the first fetch starts through the refresh
        // listener rather than through a direct call to loadListData.
        srf.autoRefresh();
    }

    public abstract void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object obj);

    public int ItemViewType(int position) {
        return 0;
    }

    public abstract void loadListData();

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // A pull-to-refresh restarts paging at page 0 before asking the subclass to fetch.
        _RefreshState = RefreshStateType.LS_Refresh;
        kPage = 0;
        loadListData();

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        _RefreshState = RefreshStateType.LS_LoadMore;
        loadListData();

    }


    /**
     * Closes the open indicator after a failed fetch; during the first load nothing is closed and
     * the items stay as they are.
     */
    protected void handleError() {
        if (_RefreshState != RefreshStateType.LS_INIT) {
            if (_RefreshState == RefreshStateType.LS_Refresh) {
                srf.finishRefresh();
            } else
                srf.finishLoadMore();
        }
    }
}
