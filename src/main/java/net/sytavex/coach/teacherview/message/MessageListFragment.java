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
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged message list. Tapping a row marks it read locally, and the top-bar icon marks every
 * message read on the server.
 */
public class MessageListFragment extends BaseRefreshFragment<MessageBean> {
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_list;
    }

    public static Fragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        topBar = getContentView().findViewById(R.ViewIds.topBar);
        topBar.setCenterText(getSafeString(R.string.my_message_title));
        msv.setEmptyView(new BaseEmptyView(getActivity()) {

            @Override
            protected String getDesc() {
                return MessageListFragment.this.getSafeString(R.string.no_msg);
            }

            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }
        });
        loadData();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        View mView = inflateContentView(R.layout.rv_message_item_view);
        return new RecycleviewViewHolder(mView);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        MessageBean messageBean = (MessageBean) item;
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        recycleviewViewHolder.setText(R.ViewIds.tv_title, messageBean.getTitle());
        recycleviewViewHolder.setText(R.ViewIds.tv_sub, messageBean.getContent());
        recycleviewViewHolder.setText(R.ViewIds.tv_time, TimeUtil.getStringByFormat(messageBean.getCreatetime(), TimeUtil.dateFormatM_D));
        // Only "20" counts as read. Any other value, including null, shows the new-message dot.
        if ("20".equals(messageBean.getIsread())) {
            recycleviewViewHolder.setVisible(R.ViewIds.iv_new_dot, false);
        } else {
            recycleviewViewHolder.setVisible(R.ViewIds.iv_new_dot, true);
        }
        // A null subject clears the icon. A subject not listed below falls back to
        // icon_common.
        if (messageBean.getSubject() != null) {
            switch (messageBean.getSubject()) {
                case "化学"://化学
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_chemistry);
                    break;
                case "历史"://历史
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_history);

                    break;
                case "地理"://地理
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_geography);
                    break;
                case "奥数"://奥数
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_olympiad);

                    break;
                case "数学"://数学
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "物理"://物理
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_physics);
                    break;
                case "生物"://生物
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_biology);
                    break;
                case "科学"://科学
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_science);
                    break;
                case "英语"://英语
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_english);
                    break;
                case "语文"://语文
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_chinese);
                    break;
                case "思想品德"://思想品德
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_ideological);
                    break;
                default:
                    recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, R.drawable.icon_common);
                    break;
            }
        } else {
            recycleviewViewHolder.setBackgroundRes(R.ViewIds.iv_icon, 0);
        }
        recycleviewViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local bean shows read at once; the detail marks it read on the server.
                // Redrawing the whole list hides the dot on this row.
                messageBean.setIsread("20");
                adapter.notifyDataSetChanged();
                MessageDetailActivity.goTo(v.getContext(), messageBean);
            }
        });


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks the server to mark all messages read, then reloads so that both the read flags and the
     * top-bar icon come from the server.
     */
    private void allRead() {
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(mContext, true) {
            @Override
            public void onSafeNext(BaseResponse result) {
                loadData();

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);

            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_NEWS_ALLREAD)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }


    @Override
    public void loadListData() {
        // A page of 0 is treated as the first page, so the first request always sends page 1.
        if (kPage == 0) {
            kPage = 1;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("page", kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<MessageBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<MessageBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<MessageBean>> result) {
                List<MessageBean> beanList = result.getData();
                //是否有未读消息
                boolean isHave = false;
                // Only this response's page is scanned. Only "10" counts as unread here, so any
                // value other than "10" or "20" shows a dot but does not enable mark-all-read.
                if (beanList != null) for (MessageBean bean : beanList) {
                    if ("10".equals(bean.getIsread())) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    // The icon and its listener are set again on every load, so the last page
                    // loaded decides which icon shows.
                    topBar.setRightIcon(R.drawable.icon_message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            allRead();
                        }
                    });
                }else {
                    setOpenMessage();
                }
                // This cast relies on Gson building JSON arrays as ArrayList when the field is
                // declared as List.
                setListData((ArrayList<MessageBean>) beanList);
                int total = result.getTotal();
                // A total of 0 means there is nothing more to fetch.
                if (total == 0) {
                    finishLoadNoData();
                }
                if (beanList != null && beanList.size() > 0) {
                    // The server total is compared with getCount(). For example, with total 25 and
                    // getCount() 20, loading stays open and kPage moves on. Once getCount()
                    // reaches 25, loading stops.
                    if (total > getCount()) {
                        finishLoad();
                        // The page number advances only after a non-empty page that still leaves
                        // items to fetch.
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }


                }

            }


            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // Runs after the base subscriber's own error handling so the list can leave its
                // loading state.
                handleError();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_NEWS_LIST)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<MessageBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }

    /**
     * When nothing is unread, the icon is shown with a click listener that does nothing.
     */
    private void setOpenMessage() {
        topBar.setRightIcon(R.drawable.icon_message_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
