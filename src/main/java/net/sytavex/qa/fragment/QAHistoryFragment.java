/*
 * Shows a pageable list of questions from TEA_QA_HISTORY. Each row has a classic badge and a swipe
 * button that marks or cancels the question as a classic post. Paging works as in the classic
 * list: refresh and loadMore both call getData, which posts the offset from getStart(). A button
 * press sends the question id to MARK_CLASSIC. On success the item's boutiqueflag is flipped
 * locally, the rows are redrawn and an AddClassicEvent is posted. This fragment and
 * QAClassicFragment both subscribe to that event, so both lists then reload while they are
 * registered.
 */
package net.sytavex.qa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.AddClassicEvent;
import net.sytavex.qa.bean.QATeaListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QAHistoryFragment extends BaseRecyclerViewFragment<QATeaListItem> {

    public static Fragment newInstance() {
        return new QAHistoryFragment();
    }

    /**
     * Listeners are set again on every bind, so a recycled row always acts on the item it is
     * showing now.
     */
    @Override
    protected BaseQuickAdapter getAdapter(final List<QATeaListItem> list) {

        return new BaseQuickAdapter<QATeaListItem, BaseViewHolder>(R.layout.qa_list_item, list) {

            @Override
            protected void convert(BaseViewHolder helper, final QATeaListItem item) {
                helper.setText(R.id.tv_title, item.getDescription());
                // Unlike the other lists, this one shows resolvedtime rather than updatetime, as
                // month/day and 24-hour time.
                helper.setText(R.id.tv_time,
                        TimeUtils.millis2String(TimeUtils.string2Millis(item.getResolvedtime()), new SimpleDateFormat("MM/dd HH:mm")));
                helper.setText(R.id.tv_username, item.getUsername());
                ImageLoadUtils.display((ImageView) helper.getView(R.id.iv_head), item.getUseravatar(), R.mipmap.def_user_icon);
                //红色提示点是否显示
                helper.setVisible(R.id.tv_notice, false);
                //学科标签
                String subject = item.getSubject();
                SuperTextView tv_subject = (SuperTextView) helper.getView(R.id.tv_subject);
                int color = CommonUtils.getSectionColor(subject);
                tv_subject.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), color));
                // The chip shows the subject's first character, so "Math" gives "M". It is blank
                // when the subject is null or empty, though its colour is still looked up.
                tv_subject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
                SuperTextView tv_classic = (SuperTextView) helper.getView(R.id.tv_classic);
                // The badge shows only when boutiqueflag is exactly "1". A "0", null or any other
                // value hides it.
                tv_classic.setVisibility("1".equals(item.getBoutiqueflag()) ? View.VISIBLE : View.GONE);
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int questionid = item.getQuestionid();
                        Intent intent = QaDetailActivity.getLaunchIntent(getActivity(), questionid);
                        startActivity(intent);
                    }
                });
                //是否精华帖子
                boolean classic = "1".equals(item.getBoutiqueflag());
                //加入精华
                SwipeMenuView sm = (SwipeMenuView) helper.getView(R.id.sm);
                // The button follows the same flag: "1" gives cancel_classic and any other value
                // gives classic_qa. A row therefore shows either the badge with a cancel button,
                // or no badge with a mark button.
                helper.setText(R.id.bt_add_classic, classic ? getSafeString(R.string.cancel_classic) : getSafeString(R.string.classic_qa));
                View bt_add_classic = helper.getView(R.id.bt_add_classic);
                bt_add_classic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The open swipe menu is closed first, and the request is then sent for
                        // the item bound to this row.
                        sm.quickClose();
                        markClassic(item);
                    }
                });

            }
        };
    }

    /**
     * 标记为精华帖子
     */
    private void markClassic(final QATeaListItem item) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Only the question id is sent. The same request is used to mark and to cancel, so the
            // body does not say which is meant.
            jsonObject.put("questionid", item.getQuestionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse> defaultSubscriber = new DefaultSubscriber<BaseResponse>(getActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse baseResponse) {

                // The server message is shown as a toast before the local state changes.
                ToastUtils.showShort("" + baseResponse.getMsg());
                String boutiqueflag = item.getBoutiqueflag();
                // The flag toggles like this: "1" becomes "0", and "0", null or any other value
                // becomes "1". For example, a row holding "0" becomes "1", so after the redraw its
                // badge appears and its button reads cancel_classic.
                item.setBoutiqueflag("1".equals(boutiqueflag) ? "0" : "1");
                notifyDataSetChanged();
                // This fragment also receives its own event. Through autoRefresh it reloads this
                // list after the local flip, and it reloads QAClassicFragment's list too.
                EventBus.getDefault().post(new AddClassicEvent());
            }
        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(QaApiConstant.MARK_CLASSIC)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(defaultSubscriber);
    }

    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
        // The start argument is not used. getData reads the offset from getStart() for every page.
        getData();
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        // After a new login the list is reloaded through autoRefresh.
        autoRefresh();
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<List<QATeaListItem>>> defaultSubscriber = new DefaultSubscriber<BaseResponse<List<QATeaListItem>>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<QATeaListItem>> baseResponse) {

                // A null data list is swapped for an empty one, so updateList always gets a list
                // along with the server's total.
                List<QATeaListItem> _list = baseResponse.getData();
                if (_list == null) {
                    _list = new ArrayList<>();
                }

                updateList(_list, baseResponse.getTotal());
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // No updateList call follows a failed request, so the refresh states are closed
                // here after the default error handling.
                finishAllRefreshState();
            }
        };
        addDisposableObserver(defaultSubscriber);

        JSONObject jsonObject = new JSONObject();
        try {
            // "start" is the only value that differs between the first page and later pages.
            jsonObject.put("start", getStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post(getUrlByType())
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<QATeaListItem>>>() {
                })
                .compose(RxSchedulers.<BaseResponse<List<QATeaListItem>>>io_main())
                .subscribe(defaultSubscriber);
    }

    private String getUrlByType() {

        return QaApiConstant.TEA_QA_HISTORY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate until onDestroy, for the fragment's whole life rather
        // than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted after a mark here or a cancel in QAClassicFragment; reloads so the badges follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addClassicSuccess(AddClassicEvent event) {
        // The event is delivered on the main thread. Before isInit is set it causes no reload.
        if (isInit) {
            autoRefresh();
        }
    }
}
