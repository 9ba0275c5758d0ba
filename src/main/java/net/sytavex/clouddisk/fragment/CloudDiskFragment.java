/*
 * Lists the cloud-disk classes returned by CLASS_LIST and opens CloudDiskDetailActivity for the
 * tapped class. The whole list comes from one request with no body; load-more is turned off, and
 * both pull-to-refresh and a successful re-login lead to getData. Rows reuse the folder item
 * layout with its swipe menu turned off, and an empty result shows a custom empty view.
 */
package net.sytavex.clouddisk.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.activity.CloudDiskDetailActivity;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;
import net.sytavex.clouddisk.bean.CloudDiskClass;

/**
 * <li><b>@all：</b> 网盘资源</li>
 */

public class CloudDiskFragment extends BaseRecyclerViewFragment<CloudDiskClass> {

    public static Fragment newInstance() {
        return new CloudDiskFragment();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<CloudDiskClass> list) {
        // Reuses the folder row layout; the swipe menu in that layout is turned off in convert so
        // a class row cannot be swiped open.
        return new BaseQuickAdapter<CloudDiskClass, BaseViewHolder>(R.layout.cl_item_folder, list) {
            @Override
            protected void convert(BaseViewHolder helper, CloudDiskClass item) {
                helper.setText(R.id.name, item.getClassname());
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击直接跳转到详情
                        Intent intent = new Intent(getActivity(), CloudDiskDetailActivity.class);
                        // Each class opens with folderid 0 as its starting folder; the class id
                        // and name go along as clsid and title.
                        intent.putExtra("folderid", 0);
                        intent.putExtra("clsid", item.getClsid());
                        intent.putExtra("title", item.getClassname());
                        startActivity(intent);
                    }
                });
                SwipeMenuView swipeMenuView = helper.getView(R.id.sw);
                swipeMenuView.setLeftSwipe(false);
                swipeMenuView.setSwipeEnable(false);
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * Load-more is off because a single CLASS_LIST response holds every class.
     */
    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {

    }

    /**
     * A successful re-login reloads the class list through autoRefresh.
     */
    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        autoRefresh();
    }

    /**
     * Replaces the empty view with one showing the "no cloud disk" text and icon.
     */
    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return getSafeString(R.string.no_cloud_disk);
            }

            @Override
            protected int getIconResId() {
                return R.mipmap.cl_empty_view;
            }
        });
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<List<CloudDiskClass>>> subscriber = new DefaultSubscriber<BaseResponse<List<CloudDiskClass>>>(getActivity(), false) {

            @Override
            protected void onSafeNext(BaseResponse<List<CloudDiskClass>> baseResponse) {
                List<CloudDiskClass> cloudDiskClasses = baseResponse.getData();
                updateList(cloudDiskClasses, true);
            }

            // On failure the refresh indicator is stopped so the list does not stay in a loading
            // state.
            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
                finishAllRefreshState();
            }

        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(CloudDiskApiConstant.CLASS_LIST)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<CloudDiskClass>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

}
