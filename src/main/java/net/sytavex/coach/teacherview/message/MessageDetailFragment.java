/*
 * Drives a pull-to-refresh list of HomeWorkTemplateBean rows on top of BaseRefreshFragment, which
 * calls getViewHolder and BindViewHolder to build rows, loadListData to fetch a page, and
 * setItemDecoration for dividers. Each time the fragment starts it calls loadData. loadListData
 * then posts the current page number kPage to the school news list endpoint and sends failures to
 * handleError. When the list is empty, the status view shows an empty-work icon with the no_msg
 * text.
 */
package net.sytavex.coach.teacherview.message;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRefreshFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.HomeWorkTemplateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailFragment extends BaseRefreshFragment<HomeWorkTemplateBean> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_list;
    }

    public static Fragment newInstance() {
        return new MessageDetailFragment();
    }


    /**
     * super runs first so the base class finishes its own status-view setup before the empty view
     * is replaced.
     */
    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }

            @Override
            protected String getDesc() {
                // Qualified with the outer fragment because this code runs inside the anonymous
                // BaseEmptyView subclass, which has no getSafeString of its own.
                return MessageDetailFragment.this.getSafeString(R.string.no_msg);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // viewType is ignored, so every row inflates the same item layout.
        return new RecycleviewViewHolder(inflateContentView(R.layout.rv_message_detail_item_view));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object bean) {
        // The base class passes rows as Object, so this cast holds only while the list contains
        // HomeWorkTemplateBean items alone.
        HomeWorkTemplateBean hb = (HomeWorkTemplateBean) bean;
        RecycleviewViewHolder vh = (RecycleviewViewHolder) holder;
        vh.setText(R.ViewIds.tv_text, hb.getTitle());
        vh.setText(R.ViewIds.tv_time, hb.getAddtime());
        // Same subject-to-icon table as MessageDetailActivity. Because holders are recycled, a row
        // with a null subject keeps whatever background the view had from its last binding.
        if (hb.getSubject() != null) {
            switch (hb.getSubject()) {
                case "语文":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_chinese);
                    break;
                case "数学":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "英语":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_english);
                    break;
                case "化学":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_chemistry);
                    break;
                case "物理":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_physics);
                    break;
                case "生物":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_biology);
                    break;
                case "历史":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_history);
                    break;
                case "科学":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_science);
                    break;
                case "地理":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_geography);
                    break;
                case "思想品德":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_ideological);
                    break;
                case "奥数":
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_olympiad);
                    break;

                default:
                    vh.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_common);
                    break;
            }
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reloads on every start, so coming back from another screen fetches the list again.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }


    @Override
    public void loadListData() {
        // kPage 0 is treated as page 1, so the server is always sent a page of 1 or higher.
        if (kPage == 0)
            kPage = 1;

        // Request body is {"page": kPage}. For example, kPage 0 becomes {"page": 1}.
        JSONObject json = new JSONObject();
        try {
            json.put("page", kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<HomeWorkTemplateBean> dataSet = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            HomeWorkTemplateBean hb = new HomeWorkTemplateBean();
            hb.setHtid("iii" + i);
            hb.setAddtime("19-12");
            hb.setTitle("物理");
            hb.setSubject("xxxxxxxxxxxxxxxxxxxxxxxxxxxxaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaax");

            dataSet.add(hb);
        }

        setListData(dataSet);


        DefaultSubscriber<BaseResponse<List<BaseResponse>>> ds = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<BaseResponse>> baseResponse) {

            }

            // After the base error handling, handleError lets the fragment's list and status view
            // react to the failed load.
            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                MessageDetailFragment.this.handleError();
            }
        };
        // Registered before subscribe so the fragment tracks the request from the start.
        addDisposableObserver(ds);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_NEWS_LIST)
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(ds);
    }


    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {

        // Vertical-list divider drawn in basiclib's line_color, with the three numeric arguments
        // all left at zero.
        return new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 0, 0, 0,
                getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
