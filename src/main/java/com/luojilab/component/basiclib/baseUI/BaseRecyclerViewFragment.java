/*
 * Drives a lazily built list screen in which pull-to-refresh and load-more gestures feed a shared
 * item list that is shown through a subclass-supplied BaseQuickAdapter. lazyLoad finds the views,
 * then builds the RecyclerView, then wires the SmartRefreshLayout, which may start an automatic
 * refresh at once. onRefresh and onLoadMore record the gesture in cutState and hand off to the
 * abstract refresh or loadMore. The subclass answers through an updateList variant, which clears
 * the list after a refresh, appends the new items, advances start, and ends the refresh or
 * load-more animation. A MultipleStatusView switches between empty and content states from the
 * same code path.
 */
package com.luojilab.component.basiclib.baseUI;

import android.view.View;
import android.widget.RelativeLayout;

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
 *
 * 基类Fragment
 *
 */

public abstract class BaseRecyclerViewFragment<T> extends LazyFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Values of cutState; checkIfNeedClearAll drops the old items only while it is REFRESH.
     */
    private static final int REFRESH = 0;
    private static final int LOAD_MORE = 1;

    /**
     * Handed to getAdapter and changed in place by every add, remove and update helper. Those
     * changes appear on screen only if the adapter displays this same list.
     */
    private List<T> itemList=new ArrayList<>();

    /**
     * These four stay null until lazyLoad runs, which is why most helpers below check srf, msv or
     * adapter before use.
     */
    private RecyclerView rv;
    private BaseQuickAdapter adapter;
    private SmartRefreshLayout srf;
    private MultipleStatusView msv;
    //当前请求的状态
    private int cutState=REFRESH;
    //当前请求的列表大小
    private int start;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_act_recyclerview;
    }


    @Override
    protected void lazyLoad() {
        // The order matters: the views must exist before the adapter is built. The adapter must
        // exist before initSmartRefreshLayout, because its autoRefresh leads to onRefresh, which
        // passes the adapter on.
        findView(getContentView());
        initMsv(msv);
        initRecyclerView();
        initSmartRefreshLayout();
    }


    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        srf.setRefreshHeader(new MaterialHeader(getActivity()));
        srf.setRefreshFooter(new ClassicsFooter(getActivity()));
        //是否可以刷新和加载更多
        srf.setEnableRefresh(canRefresh());
        srf.setEnableLoadMore(canLoadMore());
        //可以刷新时上来就自动刷新
        if (canRefresh()){
            // Done last, after both listeners are set, so the started refresh reaches onRefresh.
            autoRefresh();
        }
    }

    protected boolean canLoadMore(){
        return true;
    }

    protected boolean canRefresh(){
        return true;
    }

    /**
     * 子类可在此对状态视图进行初始化
     */
    protected void initMsv(MultipleStatusView msv){}


    /**
     * 重置所有数据,刷新的时候将原有数据移除
     */
    private void resetAll() {
        //清空数据,恢复初始值
        itemList.clear();
        start = 0;
        notifyDataSetChanged();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Posting runs the reset and the subclass request from the layout's message queue after
        // this callback returns, not inside it.
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                cutState=REFRESH;
                // Clears data and notifies, so the list stays empty until the next update
                // redraws.
                resetAll();
                refresh(adapter,refreshLayout);
            }
        });

    }

    protected abstract void refresh(BaseQuickAdapter adapter,RefreshLayout refreshLayout);

    protected abstract void loadMore(BaseQuickAdapter adapter,RefreshLayout refreshLayout, int start);

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                cutState=LOAD_MORE;
                // start is the number of items added so far, so it serves as the offset of the
                // next page.
                loadMore(adapter,refreshLayout,start);
            }
        });
    }

    protected abstract BaseQuickAdapter getAdapter(List<T> itemList);

    private void findView(View rootView) {
        rv=rootView.findViewById(R.id.rv);
        srf=rootView.findViewById(R.id.srf);
        msv=rootView.findViewById(R.id.msv);
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        adapter=getAdapter(itemList);
        View headerView=getHeaderView();
        // Header and footer go on the adapter before it is attached to the RecyclerView.
        if (headerView!=null)adapter.addHeaderView(headerView);
        View footerView=getFooterView();
        if (footerView!=null)adapter.addFooterView(footerView);
        View emptyView=getEmptyView();
        if (emptyView!=null) {
            adapter.setEmptyView(emptyView);
            //隐藏emptyView
            hideListEmpty();
        }
        // Asks BaseQuickAdapter to keep the header shown together with the empty view.
        adapter.setHeaderAndEmpty(true);
        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration itemDecoration=getItemDecoration();
        if (itemDecoration!=null)rv.addItemDecoration(itemDecoration);
        RelativeLayout.LayoutParams rvLp=getRvLayoutParams();
        // Applied only when a subclass returns params; otherwise the RecyclerView keeps its layout
        // from the XML.
        if (rvLp!=null)rv.setLayoutParams(rvLp);
    }

    /**
     * 设置头部view
     */
    protected View getHeaderView(){return null;}
    /**
     * 设置尾部view
     */
    protected View getFooterView(){return null;}

    /**
     * 设置空数据情况下view
     */
    protected View getEmptyView(){return null;}

    /**
     * 设置rv的layoutParams
     * rv默认的全屏,如果是要部分区域,则需要设置此项
     */
    protected RelativeLayout.LayoutParams getRvLayoutParams(){return null;}

    /**
     * 初始化数据
     * @param itemList
     */
    protected void initItemList(List<T> itemList){}

    public RecyclerView getRv() {
        return rv;
    }

    public MultipleStatusView getMsv() {
        return msv;
    }

    public int getStart() {
        return start;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * 分割线
     */
    protected RecyclerView.ItemDecoration getItemDecoration(){
        int padding=getSafeDimen(R.dimen.px30);
        // The line thickness is px2 and the side padding is px30, both read as dimension
        // resources.
        return new LinearLineItemDecoration((int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px2), padding,0);
    }

    /**
     * 获取布局
     * 可以自己定义gridlayout等
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected void notifyDataSetChanged(){
        // Redraws the whole list; no item-level change events are sent.
        if (adapter!=null)adapter.notifyDataSetChanged();
    }

    /**
     * 删除相应的项
     * @param item
     */
    protected void remove(T item){
        if (itemList==null)return;
        itemList.remove(item);
        notifyDataSetChanged();
    }


    /**
     * 在指定的位置添加相应的项
     * @param item
     */
    protected void addAt(int index,T item){
        if (itemList==null)return;
        itemList.add(index,item);
        notifyDataSetChanged();
    }

    /**
     * 添加相应的项
     * @param item
     */
    protected void add(T item){
        if (itemList==null)return;
        itemList.add(item);
        notifyDataSetChanged();
    }


    protected List<T> getItemList() {
        return itemList;
    }

    /**
     * 更新当前页的数据
     * @param newItemList
     */
    protected void updateList(List<T> newItemList){
        updateList(newItemList,false);
    }

    /**
     * 更新当前页的数据,新数据插入到最后一项之前
     * @param newItemList
     */
    protected void updateListBeforeLast(List<T> newItemList,int totalPage,boolean showState){
        // After a refresh this empties the list and lets initItemList seed it again, so the insert
        // below lands before whatever item was seeded last.
        checkIfNeedClearAll();
        // Inserts at size()-1. For example, with [a, b, tail] and new items [c, d], the list
        // becomes [a, b, c, d, tail].
        realAddByIndex(itemList.size()-1,newItemList,showState);
        // start counts items, so totalPage is compared against an item total.
        if (start>=totalPage){
            finishAllRefreshNoMoreData();
        }else {
            finishAllRefreshState();
        }
    }

    /**
     * 更新当前页的数据
     * @param newItemList
     */
    protected void updateList(List<T> newItemList,int total){
        updateList(newItemList,total,true);
    }


    /**
     * 更新当前页的数据
     * @param newItemList
     */
    protected void updateList(List<T> newItemList,boolean showState){
        realAdd(newItemList,showState);
        finishAllRefreshState();
    }

    private void checkIfNeedClearAll(){
        // cutState is changed only by the two gesture callbacks, so any update that comes after a
        // refresh and before the next load-more clears the list again.
        if (cutState==REFRESH){
            if (itemList!=null){
                itemList.clear();
                start = 0;
                // Hook for subclasses to put fixed items back after the clear.
                initItemList(itemList);
            }
        }
    }

    private void realAddByIndex(int atIndex,List<T> newItemList,boolean showState){
        // The list is empty only when nothing has been loaded yet and this batch is empty or null.
        // An empty later page still shows content and adds nothing.
        if (start == 0 && (newItemList==null || newItemList.size() == 0)){
            if(showState){
                showEmpty();
            }
        }else {
            if (showState){
                showContent();
            }
            if (newItemList!=null){
                // Example: pages of 10, 10 and then 5 leave start at 25.
                start+=newItemList.size();
                itemList.addAll(atIndex,newItemList);
            }
        }
        notifyDataSetChanged();
    }

    private void realAdd(List<T> newItemList,boolean showState){
        checkIfNeedClearAll();
        // Appending at size() places the new items after all existing ones.
        realAddByIndex(itemList.size(),newItemList,showState);
    }

    /**
     * @param newItemList
     * @param totalPage
     */
    protected void updateList(List<T> newItemList,int totalPage,boolean showState){
        realAdd(newItemList,showState);
        //全部加载完毕
        if (start >= totalPage){
            finishAllRefreshNoMoreData();
        }else {
            finishAllRefreshState();
        }
    }

    /**
     * 完成所有刷新状态
     */
    protected void finishAllRefreshState(){
        if (srf==null)return;
        // Ends whichever animation is running. If neither a refresh nor a load-more is active,
        // nothing happens.
        if (srf.getState()==RefreshState.Refreshing){
            finishRefresh();
        }else if (srf.getState()==RefreshState.Loading){
            finishLoadMore();
        }
    }

    /**
     * 完成所有刷新状态
     */
    protected void finishAllRefreshNoMoreData(){
        if (srf==null)return;
        // A running refresh is closed first. Load-more is then marked as having no more data in
        // either case.
        if (srf.getState()==RefreshState.Refreshing)finishRefresh();
        finishLoadMoreNoMoreData();
    }


    protected void finishRefresh(){
        if (srf!=null) srf.finishRefresh();
    }

    protected void finishLoadMore(){
        if (srf!=null) srf.finishLoadMore();
    }


    protected void finishLoadMoreNoMoreData(){
        if (srf!=null) srf.finishLoadMoreWithNoMoreData();
    }


    protected void finishRefreshNoMoreData(){
        if (srf!=null) srf.finishRefreshWithNoMoreData();
    }


    protected void showLoading(){
        if (msv==null)return;
        msv.showLoading();
    }

    protected void showContent(){
        if (msv==null)return;
        msv.showContent();
    }


    protected void showEmpty(){
        if (msv==null)return;
        msv.showEmpty();
    }

    /**
     * 显示列表空视图
     */
    protected void showListEmpty(){
        View emptyView=getListEmptyView();
        if (emptyView==null)return;
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏列表空视图
     */
    protected void hideListEmpty(){
        View emptyView=getListEmptyView();
        if (emptyView==null)return;
        emptyView.setVisibility(View.INVISIBLE);
    }

    private View getListEmptyView(){
       if (adapter==null)return null;
        // May still be null when getEmptyView supplied nothing, so callers must handle a null
        // result.
        View emptyView=adapter.getEmptyView();
        if (emptyView==null)return null;
        return emptyView;
    }

    public void autoRefresh(){
        if (srf!=null)srf.autoRefresh();
    }

}
