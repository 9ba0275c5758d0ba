/*
 * Runs a paged list screen whose pull-to-refresh and load-more gestures both lead to the abstract
 * loadListData, with the page counter kPage and the current gesture kept in _RefreshState.
 * lazyLoad wires the views and an inner adapter whose view creation, view types and binding are
 * delegated back to the subclass, then starts an automatic refresh through loadData. After
 * fetching, a subclass passes results to setListData, which replaces or appends data depending on
 * _RefreshState. The subclass then calls finishLoad, finishLoadNoData or handleError to stop the
 * matching SmartRefreshLayout animation. reLoginSuccess restarts the same sequence.
 */
package com.luojilab.component.basiclib.baseUI;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.adapter.BaseRecyclerViewAdapter;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 *
 * 基类Fragment
 *
 */

public abstract class BaseRefreshFragment<T> extends LazyFragment implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rv;
    protected BaseRecyclerViewAdapter adapter;
    protected SmartRefreshLayout srf;
    private MultipleStatusView msv;
    /**
     * Reset to 0 by loadData, and by onRefresh when isSwitch is true, but never advanced in this
     * class; subclasses move it forward between pages.
     */
    public int kPage=0;
    public boolean isSwitch=true;
    /**
     * Selects the branch taken by reloadData and the finish helpers: LS_INIT for the first load,
     * LS_Refresh for a pull, and anything else counts as load-more.
     */
    protected RefreshStateType _RefreshState;
    /**
     * Rebound to the adapter's list after every reloadData call, so it tracks whatever the adapter
     * holds.
     */
    protected ArrayList<T> _dataSource =new ArrayList<T>();



    @Override
    protected int getLayoutResId() {
        return R.layout.base_frg_recycleview;
    }


    @Override
    protected void lazyLoad() {
        View rootView=getContentView();
        rv=rootView.findViewById(R.id.rv);
        srf=rootView.findViewById(R.id.srf);
        msv=rootView.findViewById(R.id.msv);
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);

        srf.setNestedScrollingEnabled(false);//关闭嵌套滑动
        initMsv(msv);
        //Item间距装饰
        addDefaultItemDecoration();
        rv.setLayoutManager(getLayoutManager());
        // Created before loadData, so a result delivered through setListData always finds an
        // adapter.
        adapter=new ListViewAdapter(mContext, _dataSource);
        loadData();
        rv.setAdapter(adapter);
        srf.setRefreshHeader(new MaterialHeader(mContext));
        srf.setRefreshFooter(new ClassicsFooter(mContext));

    }

    public ViewGroup getListLayout(){
        return srf.getLayout();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    }

    protected void setRefreshEnabeld(boolean isEnabeld){
        srf.setEnableRefresh(isEnabeld);
    }

    protected void setEnableLoadmore(boolean isEnabeld){
        srf.setEnableLoadMore(isEnabeld);
    }

    protected void finishRefresh() {
        srf.finishRefresh();
    }

    protected void finishLoadMoreWithNoMoreData() { srf.finishLoadMoreWithNoMoreData(); }

    protected void setNoMoreData(boolean isSet) { srf.setNoMoreData(isSet); }

    protected void finishRefresh(boolean isOk) {
        srf.finishRefresh(isOk);
    }


    /**
     * 以列表布局为父布局加载视图
     * @param resourceId
     */
    protected View inflateContentView(int resourceId){
        // attachToRoot is false, so the view gets layout params from the list layout but is not
        // added to it.
        return LayoutInflater.from(getContext()).inflate(resourceId, getListLayout(), false);
    }


    /**
     * 添加默认的列表分割线
     */
    public void addDefaultItemDecoration(){
        //Item间距装饰
        rv.addItemDecoration(setItemDecoration());
    };

    /**
     * 设置默认的列表分割线
     */
    protected RecyclerView.ItemDecoration setItemDecoration(){

        // Vertical divider drawn in the line_color resource.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,2, 0, 0,getResources().getColor(R.color.line_color));
    };

    protected class ListViewAdapter extends BaseRecyclerViewAdapter {

        public ListViewAdapter(Context context, ArrayList arrayData) {
            super(context, arrayData);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View creation, view types and binding all come from the enclosing fragment's
            // abstract methods, so a subclass never writes its own adapter.
            return BaseRefreshFragment.this.getViewHolder(viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return BaseRefreshFragment.this.ItemViewType(position);
        }

        @Override
        public void setUpData(RecyclerView.ViewHolder viewHolder,int position, int itemType, Object data) {
            BaseRefreshFragment.this.BindViewHolder(viewHolder,position,itemType,data);
        }
    }

    protected int getCount() {
        return _dataSource.size();
    }

    protected T getItem(int position) {
        // Unchecked cast; it fails only when the item is read as a T that it is not.
        return (T) adapter.getItem(position);
    }

    public abstract void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int itemType, Object data);

    public int ItemViewType(int position){
        return 0;
    }

    public abstract RecyclerView.ViewHolder getViewHolder(int viewType);

    protected void initMsv(MultipleStatusView msv){}

    public void setListData(ArrayList<T> list) {
        reloadData(list);
    }

    private void reloadData(ArrayList<T> list) {
        if(list != null) {
            if(_RefreshState == RefreshStateType.LS_INIT) {
                Log.i("mark", "reloadData LS_INIT");
                // The initial and refresh branches both replace the adapter's data and update the
                // status view; only load-more appends, and it leaves the status view as it is.
                adapter.setDatas(list);
                showEmpty(list);
            } else if(_RefreshState == RefreshStateType.LS_Refresh) {
                Log.i("mark", "reloadData LS_Refresh");
                _dataSource=list;
                adapter.setDatas(list);
                showEmpty(list);
            } else {
                Log.i("mark", "reloadData LS_Refresh2222222222");
                adapter.addItems(list);
            }
            // Keeps _dataSource equal to the adapter's list after either a replace or an append.
            _dataSource=adapter.getData();
        } else {
            Log.i("mark", "reloadData null");
            adapter.setDatas(new ArrayList());
            // showEmpty treats null like an empty list, so a null result clears the list and shows
            // the empty state.
            showEmpty(list);
        }
    }
    private void showEmpty(ArrayList list){
        if (list ==null || list.size() == 0){
            msv.showEmpty();
        } else {
            msv.showContent();
        }

    }

    protected void handleError() {
        // During the first load nothing is finished here; a refresh or load-more animation is
        // stopped without marking the end of data.
        if(_RefreshState != RefreshStateType.LS_INIT) {
            if(_RefreshState == RefreshStateType.LS_Refresh) {
                srf.finishRefresh();
            } else {
                srf.finishLoadMore();
            }
        }
    }

    protected void finishLoad(){
        // The first load and a pull both run as refreshes, so both end with finishRefresh.
        if(_RefreshState == RefreshStateType.LS_INIT) {
            srf.finishRefresh();
        } else if(_RefreshState == RefreshStateType.LS_Refresh) {
            srf.finishRefresh();
        } else {
            srf.finishLoadMore();
        }
    }

    protected void finishLoadNoData(){
        if(_RefreshState == RefreshStateType.LS_INIT) {
            Log.i("mark", "finishLoadNoData LS_INIT");
            srf.finishRefresh();
            // After a refresh with no further pages, load-more is also marked finished, so the
            // footer stops offering more.
            srf.finishLoadMoreWithNoMoreData();
        } else if(_RefreshState == RefreshStateType.LS_Refresh) {
            srf.finishRefresh();
            srf.finishLoadMoreWithNoMoreData();
        } else {
            Log.i("mark", "finishLoadNoData LS_Refresh1111");
            srf.finishLoadMoreWithNoMoreData();
        }
    }

    protected void loadData(){
        // A refresh under way already loads the first page; resetting kPage now would repeat it.
        if (srf != null && srf.getState() == RefreshState.Refreshing) {
            return;
        }
        // The state and page are reset before autoRefresh, since the refresh it starts goes
        // through onRefresh and loadListData.
        _RefreshState = RefreshStateType.LS_INIT;
        kPage = 0;
        if(srf != null) {
            srf.autoRefresh();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        _RefreshState = RefreshStateType.LS_Refresh;
        // With isSwitch false a pull keeps the current kPage instead of going back to the first
        // page.
        if (isSwitch) {
            kPage = 0;
        }
        loadListData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        _RefreshState = RefreshStateType.LS_LoadMore;
        loadListData();
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        // Reloads from the first page once a new login succeeds.
        loadData();
    }

    //请求加载列表数据
    public abstract void loadListData();

}
