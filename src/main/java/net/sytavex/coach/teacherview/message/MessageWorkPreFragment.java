/*
 * Shows a paged list of pre-published homework reminders. loadListData posts a page request with
 * type "3" to the push-message list endpoint, keeps only the returned items whose type is "3",
 * flattens each into a MessageWorkPreBean and hands the batch to setListData. BindViewHolder then
 * draws one row per bean, formatting the creation time and turning each replace entry into a
 * clickable link inside the title. The inherited kPage counter is read when the request is built
 * and advanced after a response that leaves more items to fetch. initMsv sets up the top bar and
 * the empty view, then starts the first load.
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

import io.reactivex.Observable;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.MessagePreBean;
import net.sytavex.coach.bean.MessagePreExtReplaceListBean;
import net.sytavex.coach.bean.MessageWorkPreBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed on MessageWorkPreBean, so setListData takes the flattened rows built in loadListData
 * rather than the raw MessagePreBean items from the response.
 */
public class MessageWorkPreFragment extends BaseRefreshFragment<MessageWorkPreBean> {
    /**
     * Assigned in initMsv and null until that runs, so anything that uses it must come after
     * initMsv.
     */
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_list;
    }

    public static Fragment newInstance() {
        return new MessageWorkPreFragment();
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        topBar = getContentView().findViewById(R.ViewIds.topBar);
        topBar.setCenterText("预发布作业提醒");

        // Empty state for a list with no rows: the no_msg text with the icon_work_empty drawable.
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return getSafeString(R.string.no_msg);
            }

            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }
        });
        // Runs last, after the top bar and empty view are set up, so both are ready before any
        // response arrives.
        loadData();

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int itemViewtype) {
        // Every row uses the same layout, and itemViewtype plays no part in the choice.
        View view = inflateContentView(R.layout.rv_messageworkpre_item_view);
        return new RecycleviewViewHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewtype, Object bean) {
        final MessageWorkPreBean messageWorkPreBean = (MessageWorkPreBean) bean;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
        // The title is set before the links are applied further down, because applyLinks works on
        // the text already in this view.
        viewHolder.setText(R.id.tv_title, messageWorkPreBean.getTitle());
        viewHolder.setText(R.id.tv_score, messageWorkPreBean.getScoreText() + "分");
        viewHolder.setText(R.id.tv_user_time, messageWorkPreBean.getSumText());
        viewHolder.setText(R.id.tv_class, messageWorkPreBean.getGrandText());
        // Today and earlier this year both use the month-day-hour-minute format, so only items
        // from an earlier year fall back to the year-month-day format without a time.
        if (TimeUtil.isToday(messageWorkPreBean.getCreatetime())) {
            viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(messageWorkPreBean.getCreatetime(), TimeUtil.dateFormatMDHM));
        } else if (TimeUtil.isThisYear(messageWorkPreBean.getCreatetime())) {
            viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(messageWorkPreBean.getCreatetime(), TimeUtil.dateFormatMDHM));
        } else {
            viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(messageWorkPreBean.getCreatetime(), TimeUtil.dateFormatYMD));

        }

        // Each replace entry becomes one Link whose text is looked for inside the title. A click
        // opens its clickurl in the web detail screen, and a null or empty clickurl makes the
        // click do nothing.
        ArrayList<Link> links = new ArrayList<>();
        for (final MessagePreExtReplaceListBean messagePreExtReplaceListBean : messageWorkPreBean.getReplace()) {
            links.add(new Link(messagePreExtReplaceListBean.getText())
                    .setTextColor(Color.parseColor("#2B76FF"))
                    .setUnderlined(false)
                    .setOnClickListener(new Link.OnClickListener() {
                        @Override
                        public void onClick(String clickedText) {
                            if (!TextUtils.isEmpty(messagePreExtReplaceListBean.getClickurl())) {
                                Navigate.Companion.gotoWebDetailActivity(messagePreExtReplaceListBean.getClickurl());
                            }

                        }
                    })
                    .setHighlightAlpha(.1f)
            );
        }

        TextView tv = (TextView) viewHolder.findViewById(R.id.tv_title);
        // Highlights every link text found in the title's current text. A replace text that does
        // not occur in the title gets no link.
        ExtensionsKt.applyLinks(tv, links);

        viewHolder.findViewById(R.id.ll_item_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void loadListData() {
        // A kPage of 0 is treated as the first page, so the first request always asks for page 1.
        if (kPage == 0) {
            kPage = 1;
        }
        // The request body holds the page number, from "1" and type "3". A JSONException is only
        // printed, and the request still goes out with whatever keys were already put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", kPage);
            jsonObject.put("from", "1");
            jsonObject.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<MessagePreBean>>> d = new DefaultSubscriber<BaseResponse<List<MessagePreBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<MessagePreBean>> response) {
                List<MessagePreBean> messagePreBeans = response.getData();
                ArrayList<MessageWorkPreBean> mWorkPreBeansList = new ArrayList<MessageWorkPreBean>();
                // A null data list yields an empty batch. Items of any type other than "3" are
                // dropped, so a page can yield fewer rows than the server returned.
                if (messagePreBeans != null) for (final MessagePreBean messagePreBean : messagePreBeans) {
                    if("3".equals(messagePreBean.getType())){
                        MessageWorkPreBean messageWorkPreBean = new MessageWorkPreBean();
                        messageWorkPreBean.setCreatetime(messagePreBean.getCreatetime());
                        // This chain of getters expects each type-"3" item to carry ext with both
                        // param and content.
                        messageWorkPreBean.setClsid(messagePreBean.getExt().getParam().getClsid());
                        // Builds the summary from the content time and question count; for
                        // example, time "30" and questionnum 10 give "(30) 10道题".
                        messageWorkPreBean.setSumText("(" + messagePreBean.getExt().getContent().getTime() + ") "+messagePreBean.getExt().getContent().getQuestionnum() + "道题");
                        messageWorkPreBean.setHtid(messagePreBean.getExt().getParam().getHtid());
                        messageWorkPreBean.setTitle(messagePreBean.getTitle());
                        messageWorkPreBean.setScoreText(messagePreBean.getExt().getContent().getScore());
                        messageWorkPreBean.setReplace(messagePreBean.getExt().getReplace());
                        // Joins the class names with "、", so ["A","B","C"] gives "A、B、C". If there
                        // are no classes, grandText is not set here.
                        for (int i = 0; i < messagePreBean.getExt().getContent().getClasses().size(); i++){
                            if(i == 0){
                                messageWorkPreBean.setGrandText(messagePreBean.getExt().getContent().getClasses().get(i));
                            }else{
                                messageWorkPreBean.setGrandText(messageWorkPreBean.getGrandText() + "、" +  messagePreBean.getExt().getContent().getClasses().get(i));
                            }
                        }
                        mWorkPreBeansList.add(messageWorkPreBean);
                    }
                }
                // The batch is handed over even when it is empty, and this happens before the
                // paging calls below.
                setListData(mWorkPreBeansList);
                int total = response.getTotal();
                // A total of 0 ends paging. A non-empty page still reaches the check below, where
                // total is not greater than getCount(), so finishLoadNoData can run a second time.
                if (total == 0) {
                    finishLoadNoData();
                }
                // Paging continues only while total exceeds getCount(). With total 25 and
                // getCount() at 20, finishLoad runs and kPage moves on, so the next call asks for
                // the following page. With getCount() at 25, loading stops. A null or empty page
                // skips this block.
                if (messagePreBeans != null && messagePreBeans.size() > 0) {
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
                // Runs DefaultSubscriber's own error handling first, then the base fragment's
                // handleError.
                super._onError(e);
                handleError();
            }
        };
        // The subscriber is registered with the base fragment before the request is subscribed.
        addDisposableObserver(d);
        // The anonymous TypeToken keeps the full generic type, so the body parses into
        // BaseResponse<List<MessagePreBean>> and not a raw list.
        Observable<BaseResponse<List<MessagePreBean>>> observable = Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_LISTS)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<MessagePreBean>>>() {
                });
        // compose applies RxSchedulers.io_main() to the request, and subscribing d is what
        // actually starts it.
        observable.compose(RxSchedulers.<BaseResponse<List<MessagePreBean>>>io_main()).subscribe(d);
    }
    private void setOpenMessage() {
        topBar.setRightIcon(R.drawable.icon_message_open, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // A vertical divider between rows, drawn in the library's line_color.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
