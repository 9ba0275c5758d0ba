/*
 * Shows a paged list of class reports fetched by POST, with each row showing a title, a date and
 * an unread dot, and a tap opening the detail screen for that report. Refresh and load-more both
 * call getData. getData sends the base class's current start offset and passes the response to
 * updateList; a failure only closes the refresh states. The fragment is registered on the default
 * EventBus from onViewCreated until onDestroy. While registered, a ClassReportReadEvent marks
 * matching rows as read in place and redraws the list, so the dot clears without a new request.
 */
package net.sytavex.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassReportReadEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseUI.itemdecoration.LinearLineItemDecoration;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.ClassReportDetailActivity;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.ClassReportItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云模考列表
 */
public class ClassReportListFragment extends BaseRecyclerViewFragment<ClassReportItem> {

    public static Fragment newInstance() {
        return new ClassReportListFragment();
    }

    @Override
    protected BaseQuickAdapter getAdapter(List<ClassReportItem> list) {
        return new BaseQuickAdapter<ClassReportItem, BaseViewHolder>(R.layout.mi_item_class_report, list) {
            @Override
            protected void convert(BaseViewHolder helper, ClassReportItem item) {
                helper.setText(R.id.tv_title, item.getTitle());
                // The createtime string is parsed to a Date by TimeUtils and printed as
                // year-month-day, so only the date part is shown; a new formatter is built on
                // every bind.
                helper.setText(R.id.tv_time, TimeUtils.date2String(
                        TimeUtils.string2Date(item.getCreatetime()), new SimpleDateFormat("yyyy-MM-dd")));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ClassReportDetailActivity.class);
                        // Concatenating with an empty string stores the ttid as a String extra
                        // whatever type getTtid returns.
                        intent.putExtra("ttid", "" + item.getTtid());
                        startActivity(intent);
                    }
                });
                // The dot shows only when readflag is exactly "0"; "1", null or any other value
                // hides it. classReportRead relies on this to clear the dot.
                helper.setVisible(R.id.point,"0".equals(item.getReadflag()));
            }
        };
    }

    @Override
    protected void refresh(BaseQuickAdapter baseQuickAdapter, RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter baseQuickAdapter, RefreshLayout refreshLayout, int start) {
        // The start argument is not used; getData reads getStart() from the base class, so that
        // state decides which page is fetched.
        getData();
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        // After a successful re-login the list is reloaded through the base class's auto refresh.
        autoRefresh();
    }


    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        // Replaces the base empty state with the no-report text and the shared empty icon.
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return ClassReportListFragment.this.getSafeString(R.string.no_cloud_report);
            }

            @Override
            protected int getIconResId() {
                return R.mipmap.common_empty;
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new LinearLineItemDecoration(getSafeDimen(R.dimen.px2), getSafeDimen(R.dimen.px30), 0);
    }


    private void getData() {
        DefaultSubscriber<BaseResponse<List<ClassReportItem>>> subscriber = new DefaultSubscriber<BaseResponse<List<ClassReportItem>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<ClassReportItem>> data) {
                List<ClassReportItem> items = data.getData();
                // Hands the page and the server's total count to the base class, which merges them
                // into the adapter.
                updateList(items, data.getTotal(), true);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // No updateList call follows a failure, so the refresh states are closed here
                // instead.
                finishAllRefreshState();
            }
        };
        // Registered with the base class before subscribing, so the request is tracked together
        // with the fragment's other subscriptions.
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a number is not expected to throw; if it did, the body would go out without
            // start.
            jsonObject.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gson parses the reply into the generic response type through the anonymous TypeToken,
        // and io_main moves the result back to the main thread for the callbacks above.
        Rx2AndroidNetworking.post(MineApiConstant.TEA_CLASS_REPORT_LIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassReportItem>>>() {
                })
                .compose(RxSchedulers.io_main()).subscribe(subscriber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void classReportRead(ClassReportReadEvent classReportReadEvent) {
        // The adapter can still be null if the event arrives before the list is built, so nothing
        // is done then.
        BaseQuickAdapter adapter = getAdapter();
        if (adapter != null) {
            List<ClassReportItem> classReportItems = adapter.getData();
            if (classReportItems != null && classReportItems.size() > 0) {
                for (ClassReportItem classReportItem : classReportItems) {
                    // Every row whose ttid equals the event's is marked read, including
                    // duplicates. One notifyDataSetChanged then rebinds all rows so that convert
                    // hides their dots.
                    if (classReportItem.getTtid().equals(classReportReadEvent.getTtid()))
                        classReportItem.setReadflag("1");
                }
                notifyDataSetChanged();
            }
        }
    }

}
