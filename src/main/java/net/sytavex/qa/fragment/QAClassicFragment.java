/*
 * Shows a pageable list of questions loaded from the CLASSIC_QA endpoint and lets a row be
 * cancelled by swiping it open and pressing its button. Both refresh and loadMore go through
 * getData, which posts the paging offset from getStart() and passes the returned items and total
 * to updateList. A cancel sends the question id to MARK_CLASSIC, removes the row when the request
 * succeeds and then posts an AddClassicEvent. The fragment stays registered on EventBus from
 * onCreate to onDestroy, so that event reloads this list too, as does the same event posted by
 * QAHistoryFragment.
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

public class QAClassicFragment extends BaseRecyclerViewFragment<QATeaListItem> {

    public static Fragment newInstance() {
        return new QAClassicFragment();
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
                // Parses updatetime into millis and prints it as month/day and 24-hour time, so
                // the year and seconds are not shown.
                helper.setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(item.getUpdatetime()), new SimpleDateFormat("MM/dd HH:mm")));
                helper.setText(R.id.tv_username, item.getUsername());
                ImageLoadUtils.display((ImageView) helper.getView(R.id.iv_head), item.getUseravatar(), R.mipmap.def_user_icon);
                //红色提示点是否显示
                String questionflag = item.getQuestionflag();
                //学科标签
                String subject = item.getSubject();
                SuperTextView tv_subject = (SuperTextView) helper.getView(R.id.tv_subject);
                // The chip colour comes from the subject, and the chip shows only its first
                // character, so "Math" gives "M". A null or empty subject gives a blank chip, but
                // its colour is still looked up.
                int color = CommonUtils.getSectionColor(subject);
                tv_subject.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), color));
                tv_subject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
                // "1".equals also accepts null, so the dot shows only for exactly "1". A null, "0"
                // or any other value hides it.
                helper.setVisible(R.id.tv_notice, "1".equals(questionflag));
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int questionid = item.getQuestionid();
                        // Opens the detail screen for the question id of the item bound to this
                        // row.
                        Intent intent = QaDetailActivity.getLaunchIntent(getActivity(), questionid);
                        startActivity(intent);
                    }
                });
                //取消精华
                SwipeMenuView sm = (SwipeMenuView) helper.getView(R.id.sm);
                // The button always reads cancel_classic in this list, whatever the item's
                // boutique flag holds.
                helper.setText(R.id.bt_add_classic, getSafeString(R.string.cancel_classic));
                View bt_add_classic = helper.getView(R.id.bt_add_classic);
                bt_add_classic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The swiped-open menu is closed at once, and the request is then sent for
                        // the same item.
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

        // The body carries only the question id. The catch is there because put declares the
        // checked JSONException.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("questionid", item.getQuestionid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a response, the server message is shown as a toast and the item is dropped from this
        // list before the event goes out.
        DefaultSubscriber<BaseResponse> defaultSubscriber = new DefaultSubscriber<BaseResponse>(getActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse baseResponse) {

                ToastUtils.showShort("" + baseResponse.getMsg());
                remove(item);
                // Tells QAHistoryFragment to refresh, so its classic badge follows.
                EventBus.getDefault().post(new AddClassicEvent());
            }
        };
        addDisposableObserver(defaultSubscriber);
        // QAHistoryFragment sends this same MARK_CLASSIC request with the same body both to mark
        // and to cancel, so nothing in the body says which is meant.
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
        // The start argument is not used. getData reads the offset from getStart() for the first
        // page and for later pages alike.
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
        return QaApiConstant.CLASSIC_QA;
    }


    /****
     * EventBus
     */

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addClassicSuccess(AddClassicEvent event) {

        // This handler also fires for the event this fragment posts itself in markClassic. It is
        // delivered on the main thread, and nothing happens until isInit is set.
        if (isInit) {
            autoRefresh();
        }
    }
}
