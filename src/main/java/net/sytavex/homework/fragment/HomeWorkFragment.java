/*
 * Shows a refreshable list of homework rows in one of two modes chosen by an int argument. Type 0
 * posts to API_HOMEWORK_LIST with load-more off and may append a footer row that opens
 * HomeWorkRecord; any other type pages through API_HOMEWORK_LOGLIST and turns load-more on or off
 * from the server total. Both requests send kPage as the "start" offset and advance it by the
 * number of rows received. Each row can open its detail when published, be deleted after a confirm
 * dialog and a remove call, or be edited, in which case the returned item replaces the row with
 * the same hwid. Between onCreate and onDestroy the fragment listens on EventBus and reloads when
 * a PublishHomeworkEvent arrives.
 */
package net.sytavex.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.event.PublishHomeworkEvent;
import com.bilibili.basicbean.homework.HomeWorkData;
import com.bilibili.basicbean.homework.HomeWorkList;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRefreshFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.homework.R;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.homework.activity.HomeWorkRecord;
import net.sytavex.homework.activity.UpdateHomeWorkActivity;
import net.sytavex.homework.api.HomeWorkApiConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkFragment extends BaseRefreshFragment<HomeWorkList> {
    /**
     * Set from the "tag_type" argument in lazyLoad. 0 selects the homework list with footer and no
     * load-more; any other value selects the paged log list, and 1 also hides the edit button.
     */
    private int type = 0;


    /**
     * Stores the mode under "tag_type"; getArgumentData reads the same key back, so the two must
     * stay in step.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new HomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void lazyLoad() {
        // Reads the argument first so type holds the passed mode before the base lazy load and the
        // load-more toggle below run.
        getArgumentData();
        super.lazyLoad();
        // For non-zero types load-more starts enabled; loadListData later turns it off once the
        // server total has been reached.
        if (type == 0) {
            //作业 - 禁止加载更多
            setEnableLoadmore(false);
        } else {
            setEnableLoadmore(true);
        }
    }

    private void getArgumentData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to 0, the homework-list mode.
            type = arguments.getInt("tag_type", 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // viewType comes from ItemViewType, which returns the entity's own type; footer rows built
        // in loadListData carry type 1 and get the annal layout, every other row gets the homework
        // item layout.
        if (viewType == 1) {
            return new RecycleviewViewHolder(inflateContentView(R.layout.ho_layout_annal));
        } else {
            return new RecycleviewViewHolder(inflateContentView(R.layout.ho_fragment_main));
        }
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 2,
                30, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));

    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int itemtype, Object o) {
        RecycleviewViewHolder recycleHolder = (RecycleviewViewHolder) holder;

        HomeWorkList entity = (HomeWorkList) o;

        // Branches on the entity's type rather than the itemtype argument; footer rows only get
        // the click that opens HomeWorkRecord, everything else is bound by setListItemData.
        if (entity.getType() != 1) {
            setListItemData(recycleHolder, entity);
        } else {
            recycleHolder.findViewById(R.id.tv_footr_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readyGo(HomeWorkRecord.class);
                }
            });
        }
    }


    @Override
    protected void initMsv(MultipleStatusView multipleStatusView) {
        super.initMsv(multipleStatusView);
        // Replaces the base empty view with one that shows this module's empty icon and the
        // no-homework text.
        multipleStatusView.setEmptyView(new BaseEmptyView(getActivity()) {
            protected int getIconResId() {
                return R.mipmap.ho_empty_view;
            }

            protected String getDesc() {
                return getSafeString(R.string.no_homework);
            }
        });
    }

    /**
     * 绑定页面
     */
    private void setListItemData(RecycleviewViewHolder recycleHolder, final HomeWorkList entity) {

        // Both start and end times must be non-null and at least 16 characters long, or
        // substring(5, 16) throws; the kept characters 5 to 15 have each "-" swapped for "/".
        String taskName = entity.getTitle();
        //班级名称
        recycleHolder.setText(R.id.tv_class_name, entity.getClassname());
        //作业名称
        recycleHolder.setText(R.id.tv_work_des, taskName);
        //提交时间
        recycleHolder.setText(R.id.tv_work_time, String.format("%s - %s",
                entity.getStarttime().substring(5, 16).replace("-", "/"), entity
                        .getEndtime().substring(5, 16).replace("-", "/")));

        //已提交个数/应提交个数
        String sumitNum = String.format("%s/%s 已提交", entity.getCommitnum(), entity.getAppointnum());
        // Shows submitted count over expected count, e.g. commitnum 3 and appointnum 20 give "3/20
        // 已提交".
        recycleHolder.setText(R.id.tv_submit_num, sumitNum);

        // hwtype "10" and "20" pick the tag text; any other hwtype leaves the tag text unchanged.
        if ("10".equals(entity.getHwtype())) {
            recycleHolder.setText(R.id.tv_work_tag, getString(R.string.home_jtzy));
        } else if ("20".equals(entity.getHwtype())) {
            recycleHolder.setText(R.id.tv_work_tag, getString(R.string.home_stzy));
        }

        //已结束状态(已过期)
        if ("1".equals(entity.getExpireflag())) {
            // For expired rows the state view is always shown; only its text, color and background
            // vary below.
            recycleHolder.setVisible(R.id.tv_work_state, true);
            // Switching on a String calls hashCode, so auditstatus must be non-null here and
            // below. "01" with commits shows work_d in white on shape_state, "05" with commits
            // shows work_p in the main color on shape_lan; no commits or any other status shows
            // the grey stu_work_j state.
            switch (entity.getAuditstatus()) {
                case "01":
                case "05":
                    if (entity.getCommitnum() > 0) {
                        if ("01".equals(entity.getAuditstatus())) {
                            recycleHolder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_state);
                            recycleHolder.setText(R.id.tv_work_state, getString(R.string.work_d));
                            recycleHolder.setTextColor(R.id.tv_work_state, getResources().getColor(R.color.white));
                        } else {
                            recycleHolder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_lan);
                            recycleHolder.setText(R.id.tv_work_state, getString(R.string.work_p));
                            recycleHolder.setTextColor(R.id.tv_work_state, getResources().getColor(R.color.app_main_color));
                        }
                    }else{
                        //未提交 - 已过期不显示批阅、待点评
                        recycleHolder.setText(R.id.tv_work_state, getString(R.string.stu_work_j));
                        recycleHolder.setTextColor(R.id.tv_work_state, getResources().getColor(R.color.tab_text_color));
                        recycleHolder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_hw_hui);
                    }
                    break;
                default:
                    recycleHolder.setText(R.id.tv_work_state, getString(R.string.stu_work_j));
                    recycleHolder.setTextColor(R.id.tv_work_state, getResources().getColor(R.color.tab_text_color));
                    recycleHolder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_hw_hui);
                    break;
            }
        } else {
            // For rows not yet expired, "01"/"05" with commits show the same two styles as above
            // but zero commits hide the state view; "10" sets work_y yet keeps the view hidden;
            // other statuses leave text and visibility as they were.
            switch (entity.getAuditstatus()) {
                case "01":
                case "05":
                    if (entity.getCommitnum() > 0) {
                        if ("01".equals(entity.getAuditstatus())) {
                            recycleHolder.setText(R.id.tv_work_state, getString(R.string.work_d));
                            recycleHolder.setVisible(R.id.tv_work_state, true);
                            recycleHolder.setTextColor(R.id.tv_work_state, getResources().getColor(R.color.white));
                            recycleHolder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_state);
                        } else {
                            recycleHolder.setText(R.id.tv_work_state, getString(R.string.work_p));
                            recycleHolder.setVisible(R.id.tv_work_state, true);
                            recycleHolder.setTextColor(R.id.tv_work_state, getResources().getColor(R.color.app_main_color));
                            recycleHolder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_lan);
                        }
                    } else {
                        recycleHolder.setVisible(R.id.tv_work_state, false);
                    }
                    break;
                case "10":
                    recycleHolder.setText(R.id.tv_work_state, getString(R.string.work_y));
                    recycleHolder.setVisible(R.id.tv_work_state, false);
                    break;
                default:
                    break;
            }
        }
        // The item layout's root must be a SwipeMenuView or this cast throws; footer rows never
        // reach here because BindViewHolder filters them out.
        SwipeMenuView swipeMenuView = (SwipeMenuView) recycleHolder.itemView;
        swipeMenuView.setSwipeEnable(true);
        swipeMenuView.setLeftSwipe(true);
        // A tap on the row opens HomeWorkGeneralizeActivity with title and hwid only when
        // publishflag is "1"; otherwise a short toast is shown instead.
        recycleHolder.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果已发布 1 可查看
                if ("1".equals(entity.getPublishflag())) {
                    Intent intent = HomeWorkGeneralizeActivity.
                            getLaunchIntent(mContext, entity.getTitle(), entity.getHwid());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(getString(R.string.work_no_submit));
                }
            }
        });

        // Only type 1 hides the edit button; type 0 and any other value show it.
        if (type == 1) {
            recycleHolder.findViewById(R.id.bt_option).setVisibility(View.GONE);
        } else {
            recycleHolder.findViewById(R.id.bt_option).setVisibility(View.VISIBLE);
        }

        recycleHolder.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeWork runs only from the dialog's confirm callback, so dismissing the
                // dialog sends no request.
                MaterialDialogUtils.warn(getActivity(), getSafeString(R.string.delete), getSafeString(R.string.ensure_to_delete_this_homework), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //删除作业
                        removeWork(entity);
                    }
                });
            }
        });
        //编辑作业
        recycleHolder.findViewById(R.id.bt_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited item comes back through onActivityResult, matched by
                // REQUEST_CODE_HOME_WORK.
                Intent intent = UpdateHomeWorkActivity.getLaunchIntent(mContext, entity);
                startActivityForResult(intent, ConstantRequest.REQUEST_CODE_HOME_WORK);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; the result intent is then read in
        // requestData, so it must be non-null.
        if (requestCode == ConstantRequest.REQUEST_CODE_HOME_WORK && resultCode == Activity.RESULT_OK) {
            //修改作业详情
            requestData(data);
        }
    }

    /**
     * 用修改后的作业替换列表中的同一作业
     */
    private void requestData(Intent data) {
        // Reads the edited item from the "tag_bean" extra and replaces the first row whose hwid
        // equals it. With rows of hwid A, B, C and a returned B, index 1 is replaced and the loop
        // stops; an empty hwid or no match leaves the list as it was.
        HomeWorkList homeWorkData = data.getParcelableExtra("tag_bean");
        if (homeWorkData != null) {
            String hwid = homeWorkData.getHwid();
            ArrayList<HomeWorkList> workData = adapter.getData();
            for (int j = 0; j < workData.size(); j++) {
                HomeWorkList _tmp = workData.get(j);
                if (!TextUtils.isEmpty(hwid)) {
                    if (hwid.equals(_tmp.getHwid())) {
                        adapter.replaceItem(j, homeWorkData);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public int ItemViewType(int position) {
        // Returns the entity's own type, so a footer row built with setType(1) maps to the annal
        // layout in getViewHolder.
        return _dataSource.get(position).getType();
    }

    @Override
    public void loadListData() {

        // "start" is a row offset, not a page number: kPage grows by the count of rows each
        // response returns.
        JSONObject postData = new JSONObject();
        try {
            postData.put("start", kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type 0 expects an object holding the list plus a logbtn flag; other types expect a bare
        // list and a total in the response.
        if (type == 0) {
            DefaultSubscriber<BaseResponse<HomeWorkData>> observer = new DefaultSubscriber<BaseResponse<HomeWorkData>>(mContext, false) {
                @Override
                public void onSafeNext(BaseResponse<HomeWorkData> t) {
                    HomeWorkData homeWorkData = t.getData();

                    int logbtn = homeWorkData.getLogbtn();
                    List<HomeWorkList> list = homeWorkData.getList();

                    // The footer row is appended only on a non-load-more response with logbtn 1; a
                    // null list is first replaced by an empty one so the footer can still show on
                    // its own.
                    if (_RefreshState != RefreshStateType.LS_LoadMore) {
                        if (type == 0) {
                            if (logbtn == 1) {
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                HomeWorkList footLayout = new HomeWorkList();
                                footLayout.setType(1);
                                list.add(footLayout);
                            }
                        }
                    }

                    // The size counted here includes the footer, e.g. five homework rows plus the
                    // footer advance kPage by 6.
                    if (list != null && list.size() > 0) {
                        kPage = kPage + list.size();
                    }
                    // The cast needs the list to be an ArrayList or null; Gson builds List fields
                    // as ArrayList and the footer path creates one too.
                    setListData((ArrayList<HomeWorkList>) list);
                    finishLoad();
                }

                @Override
                protected void _onError(WrapperException exception) {
                    super._onError(exception);
                    // Runs the base error handling first, then handleError so the list leaves its
                    // loading state.
                    handleError();
                }
            };
            // Registered with the base class before subscribing, so the request is tracked for the
            // fragment's observers.
            addDisposableObserver(observer);
            Rx2AndroidNetworking.post(HomeWorkApiConstant.API_HOMEWORK_LIST)
                    .addJSONObjectBody(postData).build()
                    .getParseObservable(new TypeToken<BaseResponse<HomeWorkData>>() {
                    }).compose(RxSchedulers.io_main()).subscribe(observer);
        } else {
            // Here the response data is the list itself, and getTotal gives the full row count
            // used for the load-more decision.
            DefaultSubscriber<BaseResponse<List<HomeWorkList>>> observer = new DefaultSubscriber<BaseResponse<List<HomeWorkList>>>(mContext, false) {
                @Override
                public void onSafeNext(BaseResponse<List<HomeWorkList>> t) {

                    List<HomeWorkList> data = t.getData();
                    //总数
                    int total = t.getTotal();
                    if (data != null && data.size() > 0) {
                        // Load-more stays on only while the server total is larger than the rows
                        // loaded so far, this page included. For example, a total of 25 with 10 rows returned moves
                        // kPage on by 10. An empty or null page leaves both kPage and load-more
                        // unchanged.
                        if (total > kPage + data.size()) {
                            setEnableLoadmore(true);
                            kPage = kPage + data.size();
                        } else {
                            setEnableLoadmore(false);
                        }
                    }
                    // A null page is passed through to setListData unchanged, after kPage and
                    // load-more were left alone above.
                    setListData((ArrayList<HomeWorkList>) data);
                    finishLoad();
                }

                @Override
                protected void _onError(WrapperException exception) {
                    super._onError(exception);
                    handleError();
                }
            };

            addDisposableObserver(observer);
            Rx2AndroidNetworking.post(HomeWorkApiConstant.API_HOMEWORK_LOGLIST)
                    .addJSONObjectBody(postData).build()
                    .getParseObservable(new TypeToken<BaseResponse<List<HomeWorkList>>>() {
                    }).compose(RxSchedulers.io_main()).subscribe(observer);
        }
    }


    /**
     * 删除作业
     */
    private void removeWork(final HomeWorkList entity) {
        // The remove request carries only the row's hwid.
        String hwid = entity.getHwid();
        JSONObject postData = new JSONObject();

        try {
            postData.put("hwid", hwid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultSubscriber<BaseResponse> observer = new DefaultSubscriber<BaseResponse>(mContext, true) {
            @Override
            public void onSafeNext(BaseResponse t) {
                // Code 1 removes this same entity object from the adapter; any other code keeps
                // the row and toasts the server's message. No _onError override is given, so
                // failures get only the base subscriber's handling.
                if (t.getCode() == 1) {
                    adapter.removeItem(entity);
                } else {
                    ToastUtils.showShort(t.getMsg());
                }
            }
        };

        addDisposableObserver(observer);

        Rx2AndroidNetworking.post(HomeWorkApiConstant.API_HOMEWORK_REMOVE)
                .addJSONObjectBody(postData).build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                }).compose(RxSchedulers.io_main()).subscribe(observer);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so reload events are received
        // for the fragment's whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the main thread, so loadData can reload the list after a homework
     * is published elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishHomeworkSuccess(PublishHomeworkEvent event) {
        loadData();
    }

}
