/*
 * Shows a teacher the submission summary for one homework, whose id comes through newInstance, in
 * a pull-to-refresh grid. Each refresh posts that id to the summary endpoint. The response sends
 * the appointed count, average score and commit count to the host activity, and initCommitData
 * flattens submitted and unsubmitted students into one list of headers, student cells and a
 * divider for MultipleSubItemQuickAdapter to render. startShowDialog then offers to resume any
 * submission the current user left in status "05". Opening a submission launches the correction
 * screen for a result; on return the summary refreshes, and a cancelled return first reports the
 * task as exited.
 */
package net.sytavex.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.homework.CommitlistBean;
import com.bilibili.basicbean.homework.GeneralizeData;
import com.bilibili.basicbean.homework.HomeWork;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.extension.FragmentKt;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.homework.R;
import net.sytavex.homework.activity.CorrectHomeWorkActivity;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.homework.api.HomeWorkApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be HomeWorkGeneralizeActivity, because getArgumentsData casts getActivity() to it
 * and every successful load calls setScoreOrCommit on it.
 */
public class HomeWorkGeneralizeFragment extends BaseFragment implements OnRefreshListener {
    /**
     * These view-type codes are shared by the flattened list, the adapter layouts and the span
     * lookup: 4 is a section header, 1 is a student cell and 2 is the divider after the submitted
     * section.
     */
    private static final int ITEM_TYPE_FOUR = 4;
    private static final int ITEM_TYPE_ONE = 1;
    private static final int ITEM_TYPE_TWO = 2;
    private RecyclerView rv_sub;
    private SmartRefreshLayout srf;
    private String hwid;
    /**
     * Holds the flattened rows the adapter shows. It is cleared and rebuilt on every successful
     * load, and the same list object is handed to each new adapter.
     */
    private List<CommitlistBean> list = new ArrayList<>();
    private HomeWorkGeneralizeActivity actFivity;
    /**
     * Holds submissions in status "05" whose audit user is the current user. It is rebuilt in
     * startShowDialog, and the dialog button opens the first entry.
     */
    private List<CommitlistBean> auditUserList = new ArrayList<>();
    private List<CommitlistBean> commitlist;
    private List<CommitlistBean> uncommitlist;
    private HomeWork homeWork;

    /**
     * The id is stored under "tag_hwid" and read back by getArgumentsData, so the fragment must be
     * created here for hwid to be set.
     */
    public static Fragment newInstance(String hwid) {
        Fragment fragment = new HomeWorkGeneralizeFragment();
        Bundle args = new Bundle();
        args.putString("tag_hwid", hwid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_generalize;
    }

    @Override
    protected void initView(View view) {
        // Arguments and views must be resolved before initSrf, because the refresh it starts
        // reaches initData, which uses hwid, srf and rv_sub.
        getArgumentsData();
        findView(view);
        initSrf();
    }

    private void getArgumentsData() {
        Bundle arguments = getArguments();
        actFivity = (HomeWorkGeneralizeActivity) getActivity();
        hwid = arguments.getString("tag_hwid");
    }

    private void initSrf() {
        // Starts the first load, which arrives through onRefresh and then initData. Load-more is
        // turned off because the whole summary comes back in one response.
        srf.autoRefresh();
        srf.setRefreshHeader(new MaterialHeader(mContext));
        srf.setRefreshFooter(new ClassicsFooter(mContext));
        srf.setEnableLoadMore(false);
        srf.setOnRefreshListener(this);
    }

    /**
     * Posts {"hwid": id} to the summary endpoint. The subscriber is registered through
     * addDisposableObserver so the base fragment can dispose of it.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hwid", hwid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<GeneralizeData>> subscriber = new DefaultSubscriber<BaseResponse<GeneralizeData>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<GeneralizeData> response) {
                // The indicator is stopped and list is cleared before rebuilding, so repeated
                // refreshes do not stack duplicate rows.
                srf.finishRefresh();
                list.clear();
                GeneralizeData data = response.getData();
                int appointnum = data.getAppointnum();
                String avgscore = data.getAvgscore();
                int commitnum = data.getCommitnum();
                actFivity.setScoreOrCommit(appointnum, avgscore, commitnum);

                commitlist = data.getCommitlist();
                uncommitlist = data.getUncommitlist();
                homeWork = data.getHomework();
                // Both calls read the commitlist and uncommitlist fields assigned just above, so
                // they must follow these assignments.
                initCommitData();
                startShowDialog();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // On failure only the refresh indicator stops, and rows from the previous load
                // stay on screen.
                handleError();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_SUMMARY)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<GeneralizeData>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void handleError() {
        srf.finishRefresh();
    }

    /**
     * 进入提交的作业列表时候 如果有老师正在批改作业 可以弹窗提示
     * Put up ContinueDialog
     * 继续批改 dialog
     */
    private void startShowDialog() {
        // With no submissions there is nothing to resume, so no dialog is shown.
        if (commitlist == null || commitlist.size() == 0) return;
        // getUser hands the current user to this callback. The callback returns null because its
        // function type requires a return value.
        FragmentKt.getUser(this, user -> {
            if (user == null) return null;
            auditUserList.clear();
            String userid = user.getUserid();

            for (CommitlistBean bean : commitlist) {
                if ("05".equals(bean.getAuditstatus())) {
                    // audituserid is concatenated with "" so it compares as text against the user
                    // id string; for example, audituserid 42 matches userid "42".
                    if (("" + bean.getAudituserid()).equals(userid)) {
                        auditUserList.add(bean);
                    }
                }
            }
            if (auditUserList == null || auditUserList.size() == 0) return null;
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ContinueDialogFragment dialogFragment = ContinueDialogFragment.newInstance();
            dialogFragment.setTv_Title(getSafeString(R.string.correct_dialog_tip));
            dialogFragment.setTv_Bt(getSafeString(R.string.continue_correct));
            // The dialog is shown through the child fragment manager with a fade transition and
            // the tag "df". Its button listener is attached after show.
            dialogFragment.show(fragmentTransaction, "df");
            dialogFragment.setOnDefiniteClickListener(new ContinueDialogFragment.OnClickListener() {
                @Override
                public void setDefiniteListener() {
                    // Only the first match is opened, so with two in-progress submissions the one
                    // earlier in commitlist is offered.
                    CommitlistBean commitlistBean = auditUserList.get(0);
                    Intent intent = CorrectHomeWorkActivity.getLaunchIntent(mContext,
                            commitlistBean.getTaskid(), commitlistBean.getUsername());
                    startActivityForResult(intent, ConstantRequest.REQUEST_CODE_HOME_WORK);
                }
            });
            return null;
        });
    }

    /**
     * Returns null until the first load succeeds.
     */
    public HomeWork getHomeWork() {
        return homeWork;
    }

    /**
     * Builds rows in this order: header, submitted cells, divider, header, unsubmitted cells. For
     * 3 submitted and 2 unsubmitted students that is 1+3+1+1+2 = 8 rows. A section is skipped
     * entirely when its source list is null or empty.
     */
    private void initCommitData() {
        //提交数据
        if (commitlist != null && commitlist.size() > 0) {
            CommitlistBean headerboean = new CommitlistBean();
            headerboean.setType(ITEM_TYPE_FOUR);
            headerboean.setUsername(getSafeString(R.string.work_yet_commit));
            list.add(0, headerboean);
            // The beans are added before their type is set. This still works because list holds
            // the same objects that the loop then marks as type 1.
            list.addAll(commitlist);
            for (CommitlistBean bean : commitlist) {
                bean.setType(ITEM_TYPE_ONE);
            }
            CommitlistBean lineBean = new CommitlistBean();
            lineBean.setType(ITEM_TYPE_TWO);
            list.add(lineBean );
        }
        //未提交数据
        if (uncommitlist != null && uncommitlist.size() > 0) {
            CommitlistBean headerboea = new CommitlistBean();
            headerboea.setType(ITEM_TYPE_FOUR);
            headerboea.setUsername(getSafeString(R.string.work_not_commit));
            list.add(headerboea);
            for (CommitlistBean unbean : uncommitlist) {
                unbean.setType(ITEM_TYPE_ONE);
            }
            list.addAll(uncommitlist);

        }
        // An empty result hides the grid. Otherwise a fresh adapter is built on every load.
        if (list.size() > 0) {
            rv_sub.setVisibility(View.VISIBLE);
            initRecySub();
        } else {
            rv_sub.setVisibility(View.GONE);
        }

    }

    private void findView(View view) {
        srf = (SmartRefreshLayout) view.findViewById(R.id.srf);

        rv_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initData();
    }


    /**
     * Picks badge text, text colour and a rounded background (radius 16) from the status code.
     * "05" and "06" show fixed strings and "10" shows the score. Any other value, null included,
     * gets the pending style.
     */
    private void auditStatusData(String auditstatus, TextView tvCheckState, String score) {
        if ("05".equals(auditstatus)) {
            GradientDrawable bg1 = new GradientDrawable();
            bg1.setCornerRadius(16);
            bg1.setColor(getResources().getColor(R.color.color_e0e0e0));

            tvCheckState.setText(getResources().getString(R.string.work_p));
            tvCheckState.setTextColor(getResources().getColor(R.color.color_666666));
            tvCheckState.setBackgroundDrawable(bg1);
        } else if ("10".equals(auditstatus)) {
            GradientDrawable bg2 = new GradientDrawable();
            bg2.setCornerRadius(16);
            bg2.setColor(getResources().getColor(R.color.color_cf2f));
            tvCheckState.setTextColor(getResources().getColor(R.color.app_main_text_color));
            tvCheckState.setText(score + "");
            tvCheckState.setBackgroundDrawable(bg2);

        } else if ("06".equals(auditstatus)) {
            //老师打回

            GradientDrawable bg3 = new GradientDrawable();
            bg3.setCornerRadius(16);
            bg3.setColor(getResources().getColor(R.color.color_0e24));

            tvCheckState.setText(getResources().getString(R.string.work_return));
            tvCheckState.setTextColor(getResources().getColor(R.color.common_color_white));

            tvCheckState.setBackgroundDrawable(bg3);
        } else {
            GradientDrawable bg3 = new GradientDrawable();
            bg3.setCornerRadius(16);
            bg3.setColor(getResources().getColor(R.color.app_main_color));
            //待批改
            tvCheckState.setText(getResources().getString(R.string.work_d));
            tvCheckState.setTextColor(getResources().getColor(R.color.common_color_white));
            tvCheckState.setBackgroundDrawable(bg3);
        }
    }

    private void initRecySub() {
        final MultipleSubItemQuickAdapter multipleSubItemQuickAdapter = new MultipleSubItemQuickAdapter(list);
        // The grid has four columns. Student cells take one span each, and every other type takes
        // all four, so headers and the divider get rows of their own. Six submitted students
        // therefore fill one row of four and a second row of two.
        final GridLayoutManager mg = new GridLayoutManager(mContext, 4);
        rv_sub.setLayoutManager(mg);
        rv_sub.setAdapter(multipleSubItemQuickAdapter);

        mg.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = multipleSubItemQuickAdapter.getItemViewType(position);
                if (itemViewType == ITEM_TYPE_ONE) {
                    return 1;
                } else {
                    return 4;
                }

            }
        });

        multipleSubItemQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only student cells with commitflag "1" respond to taps; headers, the divider and
                // unsubmitted students are ignored.
                int itemViewType = adapter.getItemViewType(position);
                if (ITEM_TYPE_ONE == itemViewType) {
                    final CommitlistBean bean = (CommitlistBean) adapter.getData().get(position);
                    String commitflag = bean.getCommitflag();
                    if ("1".equals(commitflag)) {
                        FragmentKt.getUser(HomeWorkGeneralizeFragment.this, user -> {
                            if (user != null) {
                                if ("05".equals(bean.getAuditstatus())) {
                                    // A submission in status "05" whose audit user is someone else
                                    // is blocked with a toast. The user's own in-progress
                                    // submission, and any other status, open normally.
                                    if (Integer.valueOf(user.getUserid()).intValue() != bean.getAudituserid()) {
                                        ToastUtils.showShort(getSafeString(R.string.other_teacher_is_correcting));
                                        return null;
                                    }
                                }
                                Intent intent = CorrectHomeWorkActivity.getLaunchIntent(mContext,
                                        bean.getTaskid(), bean.getUsername());
                                // The result comes back to onActivityResult under
                                // REQUEST_CODE_HOME_WORK.
                                startActivityForResult(intent, ConstantRequest.REQUEST_CODE_HOME_WORK);
                            }
                            return null;
                        });
                    }
                }
            }
        });

    }


    /**
     * Binds the flattened rows, choosing the layout from the type that initCommitData set on each
     * bean.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<CommitlistBean, BaseViewHolder> {

        public MultipleSubItemQuickAdapter(List<CommitlistBean> data) {
            super(data);
            addItemType(ITEM_TYPE_FOUR, R.layout.ho_commitlis_heard);
            addItemType(ITEM_TYPE_ONE, R.layout.ho_commitlis_item);
            addItemType(ITEM_TYPE_TWO, R.layout.ho_commit_line);


        }

        @Override
        protected void convert(BaseViewHolder helper, CommitlistBean item) {
            int itemViewType = helper.getItemViewType();
            switch (itemViewType) {
                case ITEM_TYPE_FOUR:
                    String username = item.getUsername();
                    helper.setText(R.id.tv_heard, username);
                    break;
                case ITEM_TYPE_ONE:
                    TextView tvCheckState = helper.getView(R.id.tv_check_state);
                    String commitflag = item.getCommitflag();
                    String auditstatus;
                    // Submitted students always get a badge. Unsubmitted ones get one only when
                    // the status is "06", and the "0" passed as score is never shown by the "06"
                    // style.
                    if ("1".equals(commitflag)) {
                        // 状态（10:已批改；06:教师退回;05:正在批改;00:等待批改）
                        helper.setVisible(R.id.tv_check_state, true);
                        auditstatus = item.getAuditstatus();
                        String score = item.getScore();
                        auditStatusData(auditstatus, tvCheckState, score);
                    } else {
                        auditstatus = item.getAuditstatus();
                        if ("06".equals(auditstatus)) {
                            helper.setVisible(R.id.tv_check_state, true);
                            auditStatusData(auditstatus, tvCheckState, "0");
                        } else {
                            helper.setVisible(R.id.tv_check_state, false);
                        }
                    }


                    helper.setText(R.id.tv_name, item.getUsername());
                    CircleImageView imageView = helper.getView(R.id.profile_image);
                    ImageLoadUtils.display(imageView, item.getUseravatar(),
                            R.mipmap.def_user_icon);
                    break;
                // The divider row has no data to bind.
                case ITEM_TYPE_TWO:

                    break;
                default:
                    break;
            }


        }
    }

    /**
     * Handles the return from CorrectHomeWorkActivity; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConstantRequest.REQUEST_CODE_HOME_WORK:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // A successful correction reloads the summary.
                        srf.autoRefresh();
                    }
                    break;
                    case Activity.RESULT_CANCELED: {
                        // A cancelled return acts only when the activity sent data back. The
                        // taskid extra defaults to 0 when it is absent.
                        if (data == null) return;
                        int taskid = data.getIntExtra("taskid", 0);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("taskid", taskid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Tells the server that correcting this task was exited, then reloads so
                        // the badge reflects the new status. The reload happens only while srf is
                        // set.
                        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_HOMEWORK_EXIT_CORRECT)
                                .addJSONObjectBody(jsonObject)
                                .build()
                                .getParseObservable(new TypeToken<BaseResponse>() {
                                })
                                .compose(RxSchedulers.io_main())
                                .subscribe(new DefaultSubscriber<BaseResponse>(getActivity(), false) {
                                    @Override
                                    protected void onSafeNext(BaseResponse response) {
                                        if (srf != null) {
                                            srf.autoRefresh();
                                        }
                                    }
                                });
                    }
                    break;
                }
                break;
        }
    }
}
