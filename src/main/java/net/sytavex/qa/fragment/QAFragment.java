/*
 * Shows questions from TEA_NO_ANSWER_LIST as a single page with no load-more, plus a footer that
 * opens QAHistoryActivity. getData posts with no body and reads a QATeaList wrapper. The wrapper's
 * list fills the rows, and its logbtn value decides both the empty state and whether the footer is
 * shown. The footer can only be toggled if getFooterView has run before the response arrives,
 * because getData touches footerView only when it is set. Rows use the same layout as the other
 * question lists, but with the swipe menu switched off.
 */
package net.sytavex.qa.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.BaseRecyclerViewFragment;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CommonUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.List;

import net.sytavex.qa.R;
import net.sytavex.qa.activity.QAHistoryActivity;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.QATeaList;
import net.sytavex.qa.bean.QATeaListItem;

public class QAFragment extends BaseRecyclerViewFragment<QATeaListItem> {

    public static Fragment newInstance() {
        return new QAFragment();
    }

    @Override
    protected boolean canLoadMore() {
        // Paging is turned off, which is why loadMore below does nothing.
        return false;
    }

    @Override
    protected BaseQuickAdapter getAdapter(final List<QATeaListItem> list) {

        // Rows are bound the same way as in the classic and history lists. Only the swipe menu
        // handling differs.
        return new BaseQuickAdapter<QATeaListItem, BaseViewHolder>(R.layout.qa_list_item, list) {

            @Override
            protected void convert(BaseViewHolder helper, final QATeaListItem item) {
                helper.setText(R.id.tv_title, item.getDescription());
                helper.setText(R.id.tv_time,
                        TimeUtils.millis2String(TimeUtils.string2Millis(item.getUpdatetime()), new SimpleDateFormat("MM/dd HH:mm")));
                helper.setText(R.id.tv_username, item.getUsername());
                ImageLoadUtils.display((ImageView) helper.getView(R.id.iv_head), item.getUseravatar(), R.mipmap.def_user_icon);
                //红色提示点是否显示
                String questionflag = item.getQuestionflag();
                //学科标签
                SuperTextView tv_subject = (SuperTextView) helper.getView(R.id.tv_subject);
                String subject = item.getSubject();
                int color = CommonUtils.getSectionColor(subject);
                tv_subject.setSolid(ContextCompat.getColor(BaseApplication.getAppContext(), color));
                // The chip shows the subject's first character, so "Math" gives "M". It is blank
                // when the subject is null or empty.
                tv_subject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
                // The notice dot shows only for exactly "1". Null or any other value hides it.
                helper.setVisible(R.id.tv_notice, "1".equals(questionflag));
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int questionid = item.getQuestionid();
                        Intent intent = QaDetailActivity.getLaunchIntent(getActivity(), questionid);
                        startActivity(intent);
                    }
                });

                SwipeMenuView sm = (SwipeMenuView) helper.getView(R.id.sm);
                // Swiping is turned off and bt_add_classic gets no listener, so rows here offer no
                // mark or cancel action.
                sm.setLeftSwipe(false);
                sm.setSwipeEnable(false);
            }
        };
    }


    @Override
    protected void refresh(BaseQuickAdapter adapter, RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void loadMore(BaseQuickAdapter adapter, RefreshLayout refreshLayout, int start) {
    }

    /**
     * Holds the footer last made by getFooterView so getData can show or hide it. It stays null
     * until then.
     */
    private View footerView;

    @Override
    protected View getFooterView() {
        // Inflated with the application context and no parent. Each call makes a new view and
        // replaces the field.
        footerView = View.inflate(BaseApplication.getAppContext(), R.layout.qa_home_list_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click anywhere on the footer opens QAHistoryActivity.
                readyGo(QAHistoryActivity.class);
            }
        });
        return footerView;
    }

    @Override
    protected void reLoginSuccess() {
        super.reLoginSuccess();
        autoRefresh();
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        // The empty view shows the no_qa text and the qa_empty_view icon. getData shows it only
        // when the list is empty and logbtn is "0".
        BaseEmptyView baseEmptyView = new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return getSafeString(R.string.no_qa);
            }

            @Override
            protected int getIconResId() {
                return R.mipmap.qa_empty_view;
            }
        };
        msv.setEmptyView(baseEmptyView);
    }

    private void getData() {
        DefaultSubscriber<BaseResponse<QATeaList>> defaultSubscriber = new DefaultSubscriber<BaseResponse<QATeaList>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<QATeaList> baseResponse) {
                QATeaList data = baseResponse.getData();
                // With no data, only the refresh is closed. The rows, status view and footer keep
                // their previous state.
                if (data == null) {
                    finishRefresh();
                    return;
                }
                String logbtn = data.getLogbtn();
                List<QATeaListItem> _list = data.getList();
                // An empty list with logbtn "0" shows the empty view. An empty list with any other
                // logbtn, including "1" or null, shows content so the footer can still be seen. A
                // non-empty list always shows content and passes the new rows to updateList.
                if (_list == null || _list.size() == 0) {
                    notifyDataSetChanged();
                    if ("0".equals(logbtn)) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                } else {
                    showContent();
                    // false is passed where the other list fragments pass the server total.
                    updateList(_list, false);
                }
                // If getFooterView has not run yet, the method returns here and skips both the
                // footer update and the finishRefresh below.
                if (footerView == null) {
                    return;
                }
                // The footer is visible only for exactly "1". A "0", null or any other value hides
                // it.
                if ("1".equals(logbtn)) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                finishRefresh();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                finishAllRefreshState();
            }
        };
        addDisposableObserver(defaultSubscriber);

        // No body is sent, because the list is never paged.
        Rx2AndroidNetworking.post(getUrlByType())
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QATeaList>>() {
                })
                .compose(RxSchedulers.<BaseResponse<QATeaList>>io_main())
                .subscribe(defaultSubscriber);
    }

    private String getUrlByType() {
        return QaApiConstant.TEA_NO_ANSWER_LIST;
    }
}
