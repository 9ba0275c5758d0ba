/*
 * Shows a paged list of homework submission updates. loadListData posts a request with type "2"
 * and keeps the items whose type is "2". Each kept item becomes a MessageWorkSubmitBean that sorts
 * student names into three buckets by label, and the batch goes to setListData. BindViewHolder
 * prints each bucket's count and joined names along with the formatted creation time. Paging state
 * sits in the inherited kPage, which the request reads and the response handler advances. initMsv
 * sets the top bar and the empty view, then triggers the first load.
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

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.MessagePreBean;
import net.sytavex.coach.bean.MessagePreExtDataBean;
import net.sytavex.coach.bean.MessagePreExtDataListBean;
import net.sytavex.coach.bean.MessageWorkSubmitBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWorkSubmitFragment extends BaseRefreshFragment<MessageWorkSubmitBean> {
    /**
     * The only view type this list reports.
     */
    private static final int MESSAGESYS_TYPE_1 = 1;
    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_list;
    }

    public static Fragment newInstance() {
        return new MessageWorkSubmitFragment();
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        topBar = getContentView().findViewById(R.ViewIds.topBar);
        topBar.setCenterText("作业提交动态");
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
        // Runs after the top bar and empty view are set up, so both are ready before the first
        // response.
        loadData();

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int itemViewtype) {
        // One row layout for every item, matching the single view type.
        View view = inflateContentView(R.layout.rv_messageworksubmit_item_view);
        return new RecycleviewViewHolder(view);
    }

    @Override
    public int ItemViewType(int position) {
        // Every position reports the same type, so the adapter never needs a second layout.
        return MESSAGESYS_TYPE_1;
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewtype, Object bean) {
        final MessageWorkSubmitBean messageWorkSubmitBean = (MessageWorkSubmitBean) bean;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
        viewHolder.setText(R.id.tv_title, messageWorkSubmitBean.getTitle());
        // Each count is a string made from a list size in loadListData. A bucket missing from the
        // response shows whatever the bean held before.
        viewHolder.setText(R.id.tv_count1, "待批改(" + messageWorkSubmitBean.getCorrectCount() + "): ");
        viewHolder.setText(R.id.tv_name1, messageWorkSubmitBean.getCorrectText());
        viewHolder.setText(R.id.tv_count2, "待提交(" + messageWorkSubmitBean.getSubmitCount() + "): ");
        viewHolder.setText(R.id.tv_name2, messageWorkSubmitBean.getSubmitText());
        viewHolder.setText(R.id.tv_count3, "已批改(" + messageWorkSubmitBean.getCorrectedCount() + "): ");
        viewHolder.setText(R.id.tv_name3, messageWorkSubmitBean.getCorrectedText());
        // Today and this year both get month-day-hour-minute, and only earlier years use
        // year-month-day.
        if (TimeUtil.isToday(messageWorkSubmitBean.getCreatetime())) {
            viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(messageWorkSubmitBean.getCreatetime(), TimeUtil.dateFormatMDHM));
        } else if (TimeUtil.isThisYear(messageWorkSubmitBean.getCreatetime())) {
            viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(messageWorkSubmitBean.getCreatetime(), TimeUtil.dateFormatMDHM));
        } else {
            viewHolder.setText(R.id.tv_time, TimeUtil.getStringByFormat(messageWorkSubmitBean.getCreatetime(), TimeUtil.dateFormatYMD));
        }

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
        // A kPage of 0 is treated as the first page, so the first request asks for page 1.
        if (kPage == 0) {
            kPage = 1;
        }
        // The body holds page, from "1" and type "2". A JSONException is only printed, and the
        // request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", kPage);
            jsonObject.put("from", "1");
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<MessagePreBean>>> d = new DefaultSubscriber<BaseResponse<List<MessagePreBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<MessagePreBean>> response) {
                List<MessagePreBean> messagePreBeans = response.getData();
                ArrayList<MessageWorkSubmitBean> messageWorkSubmitBeans = new ArrayList<MessageWorkSubmitBean>();
                // A null data list gives an empty batch, and items not of type "2" are skipped, so
                // rows can number fewer than the items returned.
                if (messagePreBeans != null) for (MessagePreBean messagePreBean : messagePreBeans) {
                    if ("2".equals(messagePreBean.getType())) {
                        MessageWorkSubmitBean messageWorkSubmitBean = new MessageWorkSubmitBean();
                        // The bean is added before its fields are filled. The list holds this same
                        // object, so the setters below still reach the row.
                        messageWorkSubmitBeans.add(messageWorkSubmitBean);
                        messageWorkSubmitBean.setTitle(messagePreBean.getTitle());
                        messageWorkSubmitBean.setCreatetime(messagePreBean.getCreatetime());
                        // These getters expect each type-"2" item to carry ext with param and
                        // data.
                        messageWorkSubmitBean.setClsid(messagePreBean.getExt().getParam().getClsid());
                        messageWorkSubmitBean.setHtid(messagePreBean.getExt().getParam().getHtid());
                        messageWorkSubmitBean.setSchid(messagePreBean.getExt().getParam().getSchid());


                        // Each data entry's text label picks a bucket, and entries with any other
                        // label are ignored.
                        for (MessagePreExtDataBean messagePreExtDataBean : messagePreBean.getExt().getData()) {
                            if ("待批改".equals(messagePreExtDataBean.getText())) {
                                // Count and names come from the same list. Usernames A and B give
                                // count "2" and text "A、B", while an empty list gives "0" and
                                // leaves the text unset. If a label repeats, the later entry
                                // replaces both, because index 0 restarts the text.
                                messageWorkSubmitBean.setCorrectCount(String.valueOf(messagePreExtDataBean.getLists().size()));
                                for (int i = 0; i < messagePreExtDataBean.getLists().size(); i++) {
                                    if (i == 0) {
                                        messageWorkSubmitBean.setCorrectText(messagePreExtDataBean.getLists().get(i).getUsername());
                                    } else {
                                        messageWorkSubmitBean.setCorrectText(messageWorkSubmitBean.getCorrectText() + "、" + messagePreExtDataBean.getLists().get(i).getUsername());
                                    }
                                }
                            } else if ("待提交".equals(messagePreExtDataBean.getText())) {
                                // Same joining as the first bucket, applied to the 待提交 entry.
                                messageWorkSubmitBean.setSubmitCount(String.valueOf(messagePreExtDataBean.getLists().size()));
                                for (int i = 0; i < messagePreExtDataBean.getLists().size(); i++) {
                                    if (i == 0) {
                                        messageWorkSubmitBean.setSubmitText(messagePreExtDataBean.getLists().get(i).getUsername());
                                    } else {
                                        messageWorkSubmitBean.setSubmitText(messageWorkSubmitBean.getSubmitText() + "、" + messagePreExtDataBean.getLists().get(i).getUsername());
                                    }
                                }
                            } else if ("已批改".equals(messagePreExtDataBean.getText())) {
                                // Same joining as the first bucket, applied to the 已批改 entry.
                                messageWorkSubmitBean.setCorrectedCount(String.valueOf(messagePreExtDataBean.getLists().size()));
                                for (int i = 0; i < messagePreExtDataBean.getLists().size(); i++) {
                                    if (i == 0) {
                                        messageWorkSubmitBean.setCorrectedText(messagePreExtDataBean.getLists().get(i).getUsername());
                                    } else {
                                        messageWorkSubmitBean.setCorrectedText(messageWorkSubmitBean.getCorrectedText() + "、" + messagePreExtDataBean.getLists().get(i).getUsername());
                                    }
                                }
                            }
                        }
                    }
                }
                // The batch is handed over even when empty, before the paging calls below.
                setListData(messageWorkSubmitBeans);

                int total = response.getTotal();
                // A total of 0 ends paging. A non-empty page then also reaches finishLoadNoData
                // below, since total cannot exceed getCount().
                if (total == 0) {
                    finishLoadNoData();
                }
                // Paging goes on only while total is greater than getCount(). For example, total
                // 30 with getCount() at 20 runs finishLoad and bumps kPage, while getCount() at 30
                // stops it.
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
                // Runs DefaultSubscriber's error handling, then the base fragment's handleError.
                super._onError(e);
                handleError();
            }
        };
        // Registered with the base fragment before the request is subscribed.
        addDisposableObserver(d);
        Observable<BaseResponse<List<MessagePreBean>>> observable = Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_LISTS)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<MessagePreBean>>>() {
                });
        // Subscribing d after applying RxSchedulers.io_main() is what sends the request.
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
        // A vertical divider between rows in the library's line_color.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
