/*
 * Shows a paged list of system messages for the teacher view, fetched by POST from the
 * push-message endpoint. loadListData asks for page kPage, flattens each returned MessagePreBean
 * into a MessageSysBean and hands the batch to the base refresh fragment, and the total decides
 * whether another page may load. BindViewHolder then draws each row by message type: type "1"
 * shows a subtitle that may open a web page, and type "3" shows content with tappable highlighted
 * phrases. kPage is the only paging state, and it advances only after a non-empty page that leaves
 * items still unfetched.
 */
package net.sytavex.coach.teacherview.message;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.klinker.android.link_builder.ExtensionsKt;
import com.klinker.android.link_builder.Link;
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

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.MessagePreBean;
import net.sytavex.coach.bean.MessagePreExtReplaceListBean;
import net.sytavex.coach.bean.MessageSysBean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSysFragment extends BaseRefreshFragment<MessageSysBean> {
    private static final int MESSAGESYS_TYPE_1 = 1;
    private static final int MESSAGESYS_TYPE_2 = 2;
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_list;
    }

    public static Fragment newInstance() {
        return new MessageSysFragment();
    }

    /**
     * Runs when the base class hands over the status view: it sets the bar title, installs an
     * empty-state view with the no-message text and icon, and then starts the first load.
     */
    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        topBar = getContentView().findViewById(R.ViewIds.topBar);
        topBar.setCenterText("系统消息");
        msv.setEmptyView(new BaseEmptyView(getActivity()) {

            @Override
            protected String getDesc() {
                return MessageSysFragment.this.getSafeString(R.string.no_msg);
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
        View mView = inflateContentView(R.layout.rv_messagesys_item2_view);
        return new RecycleviewViewHolder(mView);
    }

    /**
     * Each row is filled from scratch because holders are reused, so every branch below also
     * resets visibility or click listeners left by an earlier row.
     */
    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        MessageSysBean messageBean = (MessageSysBean) item;
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        recycleviewViewHolder.setText(R.ViewIds.tv_title, messageBean.getTitle());
        recycleviewViewHolder.setText(R.ViewIds.tv_sub, messageBean.getContent());
        // Today and this-year dates both use month-day-hour-minute; only dates from earlier years
        // switch to year-month-day.
        if (TimeUtil.isToday(messageBean.getCreatetime())) {
            recycleviewViewHolder.setText(R.ViewIds.tv_time, TimeUtil.getStringByFormat(messageBean.getCreatetime(), TimeUtil.dateFormatMDHM));
        } else if (TimeUtil.isThisYear(messageBean.getCreatetime())) {
            recycleviewViewHolder.setText(R.ViewIds.tv_time, TimeUtil.getStringByFormat(messageBean.getCreatetime(), TimeUtil.dateFormatMDHM));
        } else {
            recycleviewViewHolder.setText(R.ViewIds.tv_time, TimeUtil.getStringByFormat(messageBean.getCreatetime(), TimeUtil.dateFormatYMD));
        }
        // Type "1" uses the subtitle view and type "3" uses the content view; any other type hides
        // both and shows only title and time.
        recycleviewViewHolder.setVisible(R.ViewIds.tv_sub, "1".equals(messageBean.getType()));
        recycleviewViewHolder.setVisible(R.ViewIds.tv_content, "3".equals(messageBean.getType()));
        if ("3".equals(messageBean.getType())) {
            TextView contentTv = (TextView) recycleviewViewHolder.findViewById(R.ViewIds.tv_content);
            if (!TextUtils.isEmpty(messageBean.getContent())) {
                // Turns literal backslash-n pairs into real line breaks and drops double quotes.
                // The cleaned text is written back to the bean, so binding the same row again
                // leaves it unchanged.
                messageBean.setContent(messageBean.getContent().replace("\\n", "\n").replace("\"", ""));
            }
            recycleviewViewHolder.setText(R.ViewIds.tv_content, messageBean.getContent());
            List<Link> list = new ArrayList<>();
            // Each replace entry becomes a link on every spot where its text appears in the
            // content, drawn in blue without underline. Tapping opens that entry's clickurl, and
            // nothing happens when the url is empty.
            for (final MessagePreExtReplaceListBean messagePreExtReplaceListBean : messageBean.getReplace()) {
                list.add(new Link(messagePreExtReplaceListBean.getText())
                        .setTextColor(Color.parseColor("#2B76FF"))
                        .setUnderlined(false)
                        .setOnClickListener(new Link.OnClickListener() {
                            @Override
                            public void onClick(@NotNull String s) {
                                if (!TextUtils.isEmpty(messagePreExtReplaceListBean.getClickurl())) {
                                    Navigate.Companion.gotoWebDetailActivity(messagePreExtReplaceListBean.getClickurl());
                                }
                            }
                        })
                        .setHighlightAlpha(.1f));

            }
            ExtensionsKt.applyLinks(contentTv, list);

        } else if ("1".equals(messageBean.getType()) && !messageBean.getReplace().isEmpty()) {
            recycleviewViewHolder.findViewById(R.ViewIds.tv_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigate.Companion.gotoWebDetailActivity(messageBean.getReplace().get(0).getClickurl());

                }
            });
        } else {
            // Clears a listener a recycled holder may still carry from a type "1" row.
            recycleviewViewHolder.findViewById(R.ViewIds.tv_sub).setOnClickListener(null);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void loadListData() {
        // A page of 0 is read as not started, so the first request always asks for page 1.
        if (kPage == 0) {
            kPage = 1;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("page", kPage);
            params.put("from", "1");
            params.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<MessagePreBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<MessagePreBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<MessagePreBean>> result) {
                List<MessagePreBean> beanList = result.getData();
                ArrayList<MessageSysBean> listData = new ArrayList<>();
                // A null data list yields an empty batch instead of failing. Type and replace list
                // come from the ext.param and ext objects of each item.
                if (beanList != null) for (MessagePreBean bean : beanList) {
                    MessageSysBean messageSysBean = new MessageSysBean();
                    messageSysBean.setType(bean.getExt().getParam().getType());
                    messageSysBean.setContent(bean.getContent());
                    messageSysBean.setCreatetime(bean.getCreatetime());
                    messageSysBean.setTitle(bean.getTitle());
                    messageSysBean.setReplace(bean.getExt().getReplace());
                    listData.add(messageSysBean);
                }
                setListData(listData);
                // Example: total 25 with 20 items held after this page means 25 > 20, so loading
                // stays open and kPage moves to the next page. Once the count reaches 25 the list
                // is marked as fully loaded.
                int total = result.getTotal();
                // A total of 0 ends loading even if the page brought items; an empty page with a
                // non-zero total falls through both checks, and loading state is left unchanged.
                if (total == 0) {
                    finishLoadNoData();
                }
                if (beanList != null && beanList.size() > 0) {
                    // The comparison runs after setListData, so getCount is read once this page
                    // has been handed to the base class.
                    if (total > getCount()) {
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }


                }

            }


            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // Errors are passed to the default handling first, then handleError lets the base
                // fragment update its refresh and status state.
                handleError();
            }
        };
        // Registers the subscriber with the base fragment before the request is subscribed to.
        addDisposableObserver(subscriber);
        // The response is parsed into the generic response type on an I/O thread, and onSafeNext
        // is delivered on the main thread.
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_LISTS)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<MessagePreBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }

    private void setOpenMessage() {
        topBar.setRightIcon(R.drawable.icon_message_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // Draws a plain vertical-list divider in the shared line color between message rows.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
