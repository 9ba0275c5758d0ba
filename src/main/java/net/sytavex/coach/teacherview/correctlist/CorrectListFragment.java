/*
 * Shows one page of correction tasks, filtered by class ids, an optional subject and an optional
 * date range. newInstance stores the class ids and subject in the arguments bundle, and initMsv
 * reads them back. initMsv also sets the empty view and wires a calendar popup whose choice
 * rewrites mBeginTime/mEndTime and reloads. loadListData posts those filters with the page counter
 * kPage and hands the reply to the base class. It then uses the reply's total to decide whether
 * more pages can load. BindViewHolder fills each row with submission and correction counts, shown
 * or hidden by status, plus a subject icon, and makes the row open GroupStudentActivity for that
 * task.
 */
package net.sytavex.coach.teacherview.correctlist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.CorrectTaskBean;
import net.sytavex.coach.options.PopupCalenderViewOption;
import net.sytavex.coach.teacherview.group.GroupStudentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectListFragment extends BaseRefreshFragment<CorrectTaskBean> {

    /**
     * An empty string means no bound, and it is sent as-is in the starttime/endtime filters.
     */
    private String mBeginTime = "";
    private String mEndTime = "";
    LinearLayout ll_calendarview;
    PopupCalenderViewOption popup;
    private ArrayList<String> mClsid = new ArrayList<>();
    private String mSubject = "";
    /**
     * An empty subject marks the all-subjects page; the keys are shared with CorrectListActivity.
     */
    public static Fragment newInstance(ArrayList<String> clsid, String subject) {
        Fragment fr = new CorrectListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(CorrectListActivity.EXTRA_CLSID, clsid);
        args.putString(CorrectListActivity.EXTRA_SUBJECT, subject);
        fr.setArguments(args);
        return fr;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_correct_list;
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return CorrectListFragment.this.getSafeString(R.string.no_task);
            }

            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }
        });

        // Both fields are set only here, and loadListData reads them. requireArguments throws if
        // the fragment was made without an arguments bundle, as newInstance always supplies one.
        mClsid = requireArguments().getStringArrayList(CorrectListActivity.EXTRA_CLSID);
        mSubject = requireArguments().getString(CorrectListActivity.EXTRA_SUBJECT);

        popup = new PopupCalenderViewOption(requireContext());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        popup.setOnItemClickListener(new PopupCalenderViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(long starttime, long endtime) {
                // Only a choice with both times non-zero sets a range. If either is 0, both bounds
                // are cleared: a start with endtime 0 gives no filter. Every branch reloads the
                // list.
                if (0 == starttime) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                } else {
                    if (endtime == 0) {
                        mBeginTime = "";
                        mEndTime = "";
                        loadData();
                    } else {
                        mBeginTime = TimeUtil.getStringByFormat(starttime, TimeUtil.dateFormatYMD);
                        mEndTime = TimeUtil.getStringByFormat(endtime, TimeUtil.dateFormatYMD);
                        loadData();
                    }

                }

            }
        });
        // Tapping the calendar row opens the popup at the bottom of the screen.
        ll_calendarview = getContentView().findViewById(R.id.ll_calendarview);
        ll_calendarview.setOnClickListener(v -> popup.showPopupWindow());
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.task_list_item_view));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType, Object item) {
        CorrectTaskBean correctTaskBean = (CorrectTaskBean) item;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;
        holder.setText(R.id.tv_title, correctTaskBean.getTitle());
        holder.setText(R.id.tv_subject, correctTaskBean.getClassname() + "(" + correctTaskBean.getGrade() + ")");
        holder.setText(R.id.tv_time, correctTaskBean.getAddtime());
        // Statuses "10" and "20" show the four count views and "30" hides them. Any other value
        // leaves the visibility a recycled holder had from its previous item.
        switch (correctTaskBean.getCorrectstatus()) {
            case "10":
                holder.setVisible(R.id.tv_sub_count, true);
                holder.setVisible(R.id.tv_sub_total, true);
                holder.setVisible(R.id.tv_correct_count, true);
                holder.setVisible(R.id.tv_correct_total, true);
                break;
            case "20":
                holder.setVisible(R.id.tv_sub_count, true);
                holder.setVisible(R.id.tv_sub_total, true);
                holder.setVisible(R.id.tv_correct_count, true);
                holder.setVisible(R.id.tv_correct_total, true);
                break;
            case "30":
                holder.setVisible(R.id.tv_sub_count, false);
                holder.setVisible(R.id.tv_sub_total, false);
                holder.setVisible(R.id.tv_correct_count, false);
                holder.setVisible(R.id.tv_correct_total, false);
                break;
        }
        // The texts are set whatever the visibility. The second ratio uses submissions as its
        // total. With count 40, subCount 30 and correctCount 12, the row reads 提交:30/ 40 and
        // 批改:12/ 30.
        holder.setText(R.id.tv_sub_count, "提交:" + correctTaskBean.getSubCount() + "/");
        holder.setText(R.id.tv_sub_total, String.valueOf(correctTaskBean.getCount()));
        holder.setText(R.id.tv_correct_count, "批改:" + correctTaskBean.getCorrectCount() + "/");
        holder.setText(R.id.tv_correct_total, String.valueOf(correctTaskBean.getSubCount()));
        // With a null subject the icon is cleared, so a recycled row does not keep the previous
        // item's icon.
        if (null != correctTaskBean.getSubject()) {
            // Several names share an icon, and any name not listed falls back to the mathematics
            // icon.
            switch (correctTaskBean.getSubject()) {
                case "语文":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chinese);
                    break;
                case "数学":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "英语":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_english);
                    break;
                case "生物":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                case "化学":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chemistry);
                    break;
                case "地理":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_geography);
                    break;
                case "科学":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                case "历史":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "思想品德":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "奥数":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "物理":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                default:
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
            }
        } else {
            holder.setBackgroundRes(R.id.iv_icon, 0);
        }
        // The listener is set again on every bind, so a recycled row opens the task it currently
        // shows, passing its title, class id, htid and subject.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupStudentActivity.goTo(requireActivity(), correctTaskBean.getTitle(), correctTaskBean.getClsid(), correctTaskBean.getHtid(), correctTaskBean.getSubject());
            }
        });
    }

    /**
     * The list is requested again each time the fragment starts, including on return from the task
     * screen a row opens.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    //获取作业列表数据
    @Override
    public void loadListData() {
        // A page counter of 0 is sent as page 1.
        if (0 == kPage) {
            kPage = 1;
        }
        JSONObject filters = new JSONObject();
        JSONObject args = new JSONObject();
        JSONArray clsid = new JSONArray();
        JSONArray subject = new JSONArray();
        try {
            // Empty class ids are dropped, and the subject array holds at most one name, staying
            // empty on the all-subjects page.
            for (String item : mClsid) {
                if (!"".equals(item)) {
                    clsid.put(item);
                }
            }
            if (!"".equals(mSubject)) {
                subject.put(mSubject);
            }
            filters.put("starttime", mBeginTime);
            filters.put("endtime", mEndTime);
            filters.put("subject", subject);
            args.put("clsid", clsid);
            args.put("filters", filters);
            args.put("page", kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply's data goes to the base list first; total then decides how loading finishes.
        DefaultSubscriber subResult = new DefaultSubscriber<BaseResponse<List<CorrectTaskBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<CorrectTaskBean>> result) {
                List<CorrectTaskBean> data = result.getData();
                // Gson builds a List field as an ArrayList by default, which is what this cast
                // relies on.
                setListData((ArrayList<CorrectTaskBean>) data);
                int total = result.getTotal();
                // A total of 0 finishes loading with no more data, even when data is null.
                if (total == 0) {
                    finishLoadNoData();
                }
                if (data != null && data.size() > 0) {
                    // More pages remain while total exceeds getCount() after setListData. Only
                    // then is kPage advanced. For example, if getCount() is 20 and total is 25,
                    // the next request asks for the following page; once getCount() reaches 25,
                    // loading stops.
                    if (total > CorrectListFragment.this.getCount()) {
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException wrapper) {
                super._onError(wrapper);
                // The fragment's own error state is applied after the subscriber's default error
                // handling.
                CorrectListFragment.this.handleError();
            }
        };
        addDisposableObserver(subResult);

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_CORRECTLIST)
                .addJSONObjectBody(args).build().getParseObservable(new TypeToken<BaseResponse<List<CorrectTaskBean>>>() {
        }).compose(RxSchedulers.io_main()).subscribe(subResult);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // The divider uses the basiclib line color.
        return new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 0, 0,
                0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }
}
