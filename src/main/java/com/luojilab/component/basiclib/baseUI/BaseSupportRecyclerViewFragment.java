/*
 * Base for a fragment that shows a paged list with pull-to-refresh, load-more and a status view
 * for loading, content and empty states. Setup is deferred to onLazyInitView. It finds the views,
 * lets the subclass adjust the status view, builds the adapter over a shared item list, then wires
 * the refresh layout and starts an automatic refresh. Refresh clears the list and offset before
 * calling the subclass's refresh. Load-more passes the current offset to loadMore. Subclasses
 * report each page through updateList, which appends the items, advances the offset and ends the
 * running refresh or load animation.
 */
package com.luojilab.component.basiclib.baseUI;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.itemdecoration.LinearLineItemDecoration;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * desc  : 带RecyclerView的Fragment基类，简化开发，根据不同需求复写方法
 */
public abstract class BaseSupportRecyclerViewFragment<T> extends  BaseSupportFragment
        implements OnRefreshListener, OnLoadMoreListener {
    private RecyclerView rv;
    private SmartRefreshLayout srf;
    private MultipleStatusView msv;
    private BaseQuickAdapter adapter;
    
    /**
     * Passed to getAdapter and changed only in place, so the helpers below only need to call
     * notifyDataSetChanged.
     */
    private List<T> itemList = new ArrayList<>();

    @Override protected int getLayoutResId() {
        return R.layout.base_act_recyclerview;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The super call runs first, and the views are built from getContentView here instead of
        // in initView, which is left empty.
        super.onLazyInitView(savedInstanceState);
        findView(getContentView());
        initMsv(msv);
        initRecyclerView();
        // This must run after initRecyclerView, because its autoRefresh can lead to refresh being
        // called with the adapter.
        initSmartRefreshLayout();
    }
    
    /**
     * 初始化SmartRefreshLayout
     */
    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        
        srf.setEnableRefresh(canRefresh());
        srf.setEnableLoadMore(canLoadMore());
        
        srf.setRefreshHeader(new MaterialHeader(getActivity()));
        srf.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Starts the first load as soon as the list is set up, through onRefresh and then the
        // subclass's refresh.
        autoRefresh();
    }

    /*----------------------------------------------刷新加载更多----------------------------------------------*/

    /**
     * 重置数据
     */
    private void resetAll() {
        // Clearing in place and resetting start to 0 makes the next updateList count as the first
        // page.
        start=0;
        itemList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Number of items added through updateList since the last reset, passed to loadMore as the
     * offset. removeFile, addAt and addAll do not change it.
     */
    private int start;
    
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Posted to the layout's view queue; the data is reset before the subclass starts
        // reloading.
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                resetAll();
                refresh(adapter, refreshLayout);
            }
        });
    }
    
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                // For example, after pages of 20 and 20 this passes 40.
                loadMore(adapter, refreshLayout, start);
            }
        });
    }
    
    private void findView(View parent) {
        rv = parent.findViewById(R.id.rv);
        srf = parent.findViewById(R.id.srf);
        msv = parent.findViewById(R.id.msv);
    }
    
    /**
     * 设置适配器
     */
    private void initRecyclerView() {
        adapter = getAdapter(itemList);
        
        View headerView = getHeaderView();
        if (headerView != null) {
            // Header and footer are added before the adapter is attached to the RecyclerView.
            adapter.addHeaderView(headerView);
        }
        
        View footerView = getFooterView();
        if (footerView != null) {
            adapter.addFooterView(footerView);
        }
        
        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());
        
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            rv.addItemDecoration(decoration);
        }
        
        // A null return from getRvLayoutParams keeps the layout params from the layout file.
        RelativeLayout.LayoutParams layoutParams = getRvLayoutParams();
        if (layoutParams != null) {
            rv.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * 获取Rv布局参数
     *
     * @return LayoutParams
     */
    protected RelativeLayout.LayoutParams getRvLayoutParams() {
        // Default hook returning null, so the layout is not changed unless a subclass overrides
        // it.
        return null;
    }
    
    /**
     * 设置ItemDecoration
     *
     * @return RecyclerView.ItemDecoration
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        int leftDecoration = getSafeDimen(R.dimen.px30);
        return new LinearLineItemDecoration((int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px2) , leftDecoration, 0);

    }
    
    /**
     * 设置RecyclerView布局管理器
     *
     * @return LinearLayoutManager
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Vertical and not reversed; subclasses can override this to use a grid or horizontal
        // list.
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }
    
    /**
     * 设置MultipleStatusView的一些属性
     *
     * @param msv MultipleStatusView
     */
    protected void initMsv(MultipleStatusView msv) {
    
    }
    
    /**
     * 设置HeaderView
     *
     * @return View
     */
    protected View getHeaderView() {
        return null;
    }
    
    /**
     * 设置FooterView
     *
     * @return View
     */
    protected View getFooterView() {
        return null;
    }

    @Override
    protected void initView(View view) {

    }
    
    /**
     * 设置适配器
     *
     * @param itemList List<T>
     * @return BaseQuickAdapter
     */
    protected abstract BaseQuickAdapter getAdapter(List<T> itemList);
    
    /**
     * 更新监听器
     *
     * @param refreshLayout RefreshLayout
     */
    protected abstract void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout);
    
    /**
     * 加载更多监听器
     *
     * @param refreshLayout RefreshLayout
     */
    protected abstract void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start);
    
    /**
     * 刷新适配器
     */
    protected void notifyDataSetChanged(){
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }


     public int getStart(){
        return start;
     }

     /**
      * Returns the live list the adapter uses; callers that change it must call
      * notifyDataSetChanged themselves.
      */
     public List<T> getItemList(){
        return itemList;
     }

    /**
     * 更新列表
     *
     * @param list
     */
    protected void updateList(List<T> list) {

        // An empty or null first page shows the empty state. On later pages the existing items
        // stay and content is shown.
        if (start==0 && (list == null || list.size() == 0)) {
            showEmpty();
        } else {
            showContent();
            // The null check matters when start > 0, where a null page falls into this branch.
            if (list != null) {
                start+= list.size();
                itemList.addAll(list);
            }
        }
        notifyDataSetChanged();
        finishAllRefreshState();

    }

    protected void updateList(List<T> list,int count){
        updateList(list,count,true);
    }


    protected void updateList(List<T> list,int count,boolean isContentUiShow){

        if (start==0 && (list == null || list.size() == 0)) {
            if (isContentUiShow) {
                showEmpty();
            }
        } else {
            if (isContentUiShow) {
                showContent();
            }
            if (list != null) {
                start+= list.size();
                itemList.addAll(list);
            }
        }
        notifyDataSetChanged();
        // For example, with count 30 and pages of 20, start reaches 20 and then 30; only the
        // second call stops load-more. An empty first page with count 0 also stops it, because 0
        // >= 0.
        if (start>=count){
            finishAllRefreshNoMoreData();
        }else {
            finishAllRefreshState();
        }
    }


    /**
     * 结束刷新状态
     */
    protected void finishAllRefreshState() {
        if (srf == null) {
            return;
        }
        if (srf.getState() == RefreshState.Refreshing) {
            finishRefresh();
        } else if (srf.getState() == RefreshState.Loading) {
            finishLoadMore();
        }
    }

    protected void finishAllRefreshNoMoreData(){
        if (srf == null) {
            return;
        }
        if (srf.getState() == RefreshState.Refreshing) {
            finishRefresh();
        }
        // Runs whether or not a refresh was active, so the footer always ends in the no-more-data
        // state here.
        finishLoadMoreNoMoreData();

    }


    protected void finishLoadMoreNoMoreData() {
        if (srf != null) {
            srf.finishLoadMoreWithNoMoreData();
        }
    }

    protected void finishRefreshNoMoreData() {
        if (srf != null) {
            srf.finishRefreshWithNoMoreData();
        }
    }

    /**
     * 删除数据
     *
     * @param data
     */
    protected void removeFile(T data) {
        if (itemList != null && data != null) {
            // Removes the first element equal to data by equals. start is not lowered.
            itemList.remove(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 在指定下标，添加一项
     *
     * @param index
     * @param data
     */
    protected void addAt(int index, T data) {
        if (itemList != null && data != null) {
            // index must be between 0 and the list size, or List.add throws
            // IndexOutOfBoundsException.
            itemList.add(index, data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加全部项
     *
     * @param data
     */
    protected void addAll(List<T> data) {
        if (itemList != null && data != null) {
            // Unlike updateList, this neither advances start nor changes the status view or
            // refresh state.
            itemList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 自动刷新
     */
    protected void autoRefresh() {
        if (srf != null) {
            // Does nothing if the views have not been found yet, that is, before onLazyInitView.
            srf.autoRefresh();
        }
    }

    /**
     * 结束刷新
     */
    protected void finishRefresh() {
        if (srf != null) {
            srf.finishRefresh();
        }
    }

    /**
     * 结束加载更多
     */
    protected void finishLoadMore() {
        if (srf != null) {
            srf.finishLoadMore();
        }
    }
    
    
    /**
     * 是否能刷新
     *
     * @return true可以刷新
     */
    protected boolean canRefresh() {
        // Read once in initSmartRefreshLayout; returning false disables pull-to-refresh.
        return true;
    }
    
    /**
     * 是否能加载更多
     *
     * @return true可以加载更多
     */
    protected boolean canLoadMore() {
        return true;
    }


    

    protected void showLoading(){
        if (msv==null) {return;}
        msv.showLoading();
    }

    protected void showContent(){
        if (msv==null) {return;}
        msv.showContent();
    }
    protected void showEmpty(){
        if (msv==null) {return;}
        msv.showEmpty();
    }
    
    
}
