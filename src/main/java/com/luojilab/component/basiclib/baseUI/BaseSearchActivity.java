/*
 * Drives a search screen whose results appear in a paged list with pull-to-refresh and load-more.
 * Pressing the search icon or the keyboard search action empties the list and passes the typed
 * keyword to the subclass's search. The subclass later hands each page of results to updateList.
 * The list, the adapter and the running offset start are shared by the search, refresh and
 * load-more paths. updateList appends the page, switches the status view between empty and
 * content, and ends whichever refresh or load animation is running. initView must run before any
 * of these, because it looks up the views and creates the adapter.
 */
package com.luojilab.component.basiclib.baseUI;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseUI.itemdecoration.LinearLineItemDecoration;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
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
 * desc   : 搜索
 */
public abstract class BaseSearchActivity<T> extends BaseActivity implements  OnRefreshListener, OnLoadMoreListener{

    private EditText etSearch;
    private AppCompatTextView tvCancel;
    private RecyclerView rv;
    private MultipleStatusView msv;
    private SmartRefreshLayout srf;
    /**
     * Created once in initRecyclerView from getAdapter and passed back to subclasses in refresh
     * and loadMore.
     */
    private BaseQuickAdapter adapter;
    /**
     * The list handed to getAdapter. It is only cleared or appended in place and never reassigned,
     * so the adapter and this class keep working on the same data.
     */
    private List<T> itemList = new ArrayList<>();
    /**
     * Count of items appended through updateList since the last reset. It is passed to loadMore as
     * the paging offset; for example, after two pages of 20 it is 40.
     */
    private int start;

    /**
     * Called with a non-empty keyword after the list has been reset, so results should be
     * delivered through updateList starting from offset 0.
     */
    protected abstract void search(String str);


    private ImageView iv_search;
    @Override protected int getLayoutResId() {
        return R.layout.base_search;
    }

    @Override
    protected void initView() {
        // findView must come first, since the listener, refresh and RecyclerView setup below all
        // use the fields it fills.
        findView();
        setListeners();
        initSmartRefreshLayout();
        initRecyclerView();
    }

    private void initSmartRefreshLayout() {
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);

        // Both switches are read only once here, so overriding canRefresh or canLoadMore has no
        // effect after initView.
        srf.setEnableRefresh(canRefresh());
        srf.setEnableLoadMore(canLoadMore());

        srf.setRefreshHeader(new MaterialHeader(this));
        srf.setRefreshFooter(new ClassicsFooter(this));
    }

    /**
     * 重置数据
     */
    private void resetAll() {
        // Resetting start to 0 makes the next updateList treat its page as the first one, which is
        // the only case where an empty page shows the empty state.
        start = 0;
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The work is posted to the refresh layout's view queue instead of running inside the
        // listener callback; the list is cleared before the subclass reloads.
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                resetAll();
                refresh(adapter,refreshLayout);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().post(new Runnable() {
            @Override
            public void run() {
                // The current offset is passed through unchanged; it only grows when updateList
                // appends items.
                loadMore(adapter,refreshLayout,start);
            }
        });
    }

    /**
     * 设置适配器
     */
    private void initRecyclerView() {
        // The adapter is built before the layout manager and decoration are attached, and before
        // any refresh can fire.
        adapter = getAdapter(itemList);
        rv.setAdapter(adapter);
        rv.setLayoutManager(getLayoutManager());

        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            rv.addItemDecoration(decoration);
        }
    }



    /**
     * 设置ItemDecoration
     *
     * @return RecyclerView.ItemDecoration
     */
    private RecyclerView.ItemDecoration getItemDecoration() {
        int leftDecoration = getSafeDimen(R.dimen.px30);
        // The line thickness comes from R.dimen.px2 read through the application context, and the
        // left inset comes from R.dimen.px30.
        return new LinearLineItemDecoration((int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.px2) , leftDecoration, 0);

    }

    /**
     * 设置RecyclerView布局管理器
     *
     * @return LinearLayoutManager
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }


    private void setListeners() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String s = etSearch.getText().toString();
                // An empty keyword shows a toast and returns early, leaving the current list and
                // offset untouched.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getSafeString(R.string.please_input_keyword));
                    return;
                }
                KeyboardUtils.hideSoftInput(BaseSearchActivity.this);
                resetAll();
                search(s);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning true consumes it, even when the
                // keyword is empty, while returning false leaves other actions to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = etSearch.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showShort(getSafeString(R.string.please_input_keyword));
                        return true;
                    }
                    KeyboardUtils.hideSoftInput(BaseSearchActivity.this);
                    resetAll();
                    search(s);
                    return true;
                }
                return false;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 更新列表
     *
     * @param list
     */
    protected void updateList(List<T> list) {
        // Passes false, so the status view is never switched; only the list, the offset and the
        // refresh state change.
        updateList(list, false);
    }


    protected void updateList(List<T> list, int count) {
        // Passes true, so the status view follows the result and count decides whether load-more
        // is shut off.
        updateList(list, count, true);
    }



    /**
     * 更新列表
     *
     * @param list
     * @param isContentUiShow 根据网络结果显示内容UI
     */
    protected void updateList(List<T> list, boolean isContentUiShow) {

        // The empty state applies only to the first page (start == 0). An empty later page falls
        // into the else branch and leaves the existing items in place.
        if (start == 0 && (list == null || list.size() == 0)) {
            if (isContentUiShow) {
                showEmpty();
            }
        } else {
            if (isContentUiShow) {
                showContent();
            }
            // The offset advances by the page size; for example, start 20 and a page of 15 gives
            // 35.
            start += list.size();
            itemList.addAll(list);
        }
        notifyDataSetChanged();
        finishAllRefreshState();

    }

    protected void updateList(List<T> list, int count, boolean isContentUiShow) {

        if (start == 0 && (list == null || list.size() == 0)) {
            if (isContentUiShow) {
                showEmpty();
            }
        } else {
            if (isContentUiShow) {
                showContent();
            }
            start += list.size();
            itemList.addAll(list);
        }
        notifyDataSetChanged();
        // count is the total the server reports. With count 45 and pages of 20, start goes 20, 40,
        // 45, and only the third call marks that there is no more data. On an empty first page,
        // start stays 0, so a count of 0 also ends loading.
        if (start >= count) {
            finishAllRefreshNoMoreData();
        } else {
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
        // Only the animation that is running is finished; if neither state is active, nothing
        // happens.
        if (srf.getState() == RefreshState.Refreshing) {
            finishRefresh();
        } else if (srf.getState() == RefreshState.Loading) {
            finishLoadMore();
        }
    }

    protected void finishAllRefreshNoMoreData() {
        if (srf == null) {
            return;
        }
        if (srf.getState() == RefreshState.Refreshing) {
            finishRefresh();
        }
        // Called even when a refresh was running, so the footer switches to its no-more-data state
        // in both cases.
        finishLoadMoreNoMoreData();

    }


    protected void finishRefresh() {
        if (srf != null) {
            srf.finishRefresh();
        }
    }

    protected void finishLoadMore() {
        if (srf != null) {
            srf.finishLoadMore();
        }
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
     * 刷新适配器
     */
    protected void notifyDataSetChanged(){
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        if (msv!=null) {
            msv.showLoading();
        }
    }

    protected void showContent() {
        if (msv!=null) {
            msv.showContent();
        }
    }

    protected void showEmpty() {
        if (msv!=null) {
            msv.showEmpty();
        }
    }

    /**
     * Lets subclasses read the current paging offset outside the loadMore callback.
     */
    protected int getStart() {
        return start;
    }

    /**
     * 初始化View
     */
    private void findView() {
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        rv = findViewById(R.id.rv);
        msv = findViewById(R.id.msv);
        srf = findViewById(R.id.srf);
        iv_search = findViewById(R.id.iv_search);
    }

    /**
     * 是否能加载更多
     *
     * @return true可以加载更多
     */
    protected boolean canLoadMore() {
        // Default hook; subclasses override it to disable the footer. It is read only during
        // initSmartRefreshLayout.
        return true;
    }

    /**
     * 是否能刷新
     *
     * @return true可以刷新
     */
    protected boolean canRefresh() {
        return true;
    }

    /**
     * 设置适配器
     *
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
}
