/*
 * Lists the user's classes and opens the member detail screen for the tapped class. Each load
 * posts to the class-list endpoint with no body or paging parameters and replaces the list. Paging
 * is then marked finished, so the full list arrives in one response.
 */
package net.sytavex.member.fragment;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.sytavex.member.R;
import net.sytavex.member.activity.MemberDetailActivity;
import net.sytavex.member.api.MeApiConstant;
import net.sytavex.member.bean.ClassFolder;

public class MemberFragment extends BaseRecyclerViewFragment<ClassFolder> {

    @Override
    protected BaseQuickAdapter getAdapter(List<ClassFolder> list) {

        return new  BaseQuickAdapter<ClassFolder, BaseViewHolder>(R.layout.me_item_class,list) {
            // Each cell shows the class name. The class id and name are read from the bound item
            // when it is tapped.
            @Override protected void convert(BaseViewHolder helper, final ClassFolder item) {
                helper.setText(R.id.name, item.getClassname());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id and name go to the detail activity, which is expected to host the
                        // member lists for that class.
                        Intent intent = MemberDetailActivity.getLaunchIntent(getActivity(), item.getClsid(),item.getClassname());
                        startActivity(intent);
                    }
                });
            }

        };
    }

    @Override
    protected void refresh(BaseQuickAdapter ada, RefreshLayout lay) {
        // 刷新
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter ada, RefreshLayout lay, int start) {
        // 刷新和加载都是取第一页的数据
        getData();
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        msv.setEmptyView(new BaseEmptyView(getActivity()){

            @Override
            protected String getDesc() {
                return getSafeString(R.string.no_class);
            }

            @Override
            protected int getIconResId() {
                return R.mipmap.me_no_class;
            }
        });
    }


    private void getData() {

        DefaultSubscriber<BaseResponse<List<ClassFolder>>> subscriber =
                new DefaultSubscriber<BaseResponse<List<ClassFolder>>>(getActivity(), false) {

                    @Override
                    protected void onSafeNext(BaseResponse<List<ClassFolder>> response) {
                        List<ClassFolder> data = response.getData();
                        updateList(data, true);
                        // Marks loading as complete after every success, so a pull-up never asks
                        // for a second page.
                        finishAllRefreshNoMoreData();
                    }

                    @Override
                    protected void _onError(WrapperException e) {
                        super._onError(e);
                        // Ends the spinners on failure, and the current list stays in place.
                        finishAllRefreshState();
                    }
                };

        addDisposableObserver(subscriber);

        // No parameters are sent, so a refresh and a load-more make the same request.
        Rx2AndroidNetworking.post(MeApiConstant.ME_CLASS_LIST)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassFolder>>>() {
                })
                .compose(RxSchedulers.<BaseResponse<List<ClassFolder>>>io_main())
                .subscribe(subscriber);

    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        // Reloads the class list after the base class has handled the new login.
        autoRefresh();
    }


}
