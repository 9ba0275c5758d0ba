/*
 * Shows per-question accuracy for one task, fetched once when the lazy fragment first loads.
 * lazyLoad binds the views, wires the sort popup and the chart/detail buttons, sets up the
 * RecyclerView, and posts the task id to the question-ratio endpoint. onSafeNext stores the
 * statistics and builds two parallel wrapper lists, one per row layout. The adapter always
 * displays the shared list, which setBtnStyle and the sort handlers clear and refill from
 * chartList1 (bar rows) or chartList2 (group detail rows). Sorting reorders only chartList2, so it
 * changes only the detail view.
 */
package net.sytavex.coach.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.LazyFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.chart.TaskCorrectBean;
import net.sytavex.coach.bean.chart.TaskCorrectBeanWrap;
import net.sytavex.coach.bean.chart.TaskStatisticsBean;
import net.sytavex.coach.bean.chart.UsersBean;
import net.sytavex.coach.options.PopupAnalysisSortItemViewOption;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTaskAnalysisFragment1 extends LazyFragment {
    /**
     * View type ids: each is registered with its own row layout in the adapter and stamped on the
     * wrappers in onSafeNext.
     */
    private static final int ITEM_TYPE_STATISTICAL_CHART_1 = 1;   //柱状图
    private static final int ITEM_TYPE_STATISTICAL_CHART_2 = 2;
    private RecyclerView rv;
    private LinearLayout ll_chart_1, ll_chart_2, ll_des, ll_no_data;
    private AppCompatTextView tv_questionnum, tv_chart, tv_detail, tv_des_conent, tv_allcount;
    String[] colors = new String[10];
    /**
     * The adapter keeps this exact reference, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<TaskCorrectBeanWrap> list = new ArrayList<>();
    private String mTaid = "";
    /**
     * Starts empty so setBtnStyle can run before the response arrives; onSafeNext replaces it with
     * the server list.
     */
    private List<TaskStatisticsBean> statistics = new ArrayList<>();
    private PopupAnalysisSortItemViewOption popup;
    private List<Integer> colorsArray = new ArrayList<>();
    /**
     * Both lists wrap the same statistic objects, one wrapper each in response order, and differ
     * only in view type.
     */
    private List<TaskCorrectBeanWrap> chartList1 = new ArrayList<>();
    private List<TaskCorrectBeanWrap> chartList2 = new ArrayList<>();

    /**
     * The task id travels in the fragment arguments, which lazyLoad reads back, so it survives
     * fragment recreation.
     */
    public static Fragment newInstance(String taid) {
        Fragment fragment = new TemplateTaskAnalysisFragment1();
        Bundle bundle = new Bundle();
        bundle.putString(TemplateTaskAnalysisActivity.EXTRA_TAID, taid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_template_taskanalysis1;
    }

    @Override
    protected void lazyLoad() {
        // The view fields stay null until this runs; setBtnStyle and the response handler
        // dereference them.
        View view = getContentView();
        rv = (RecyclerView) view.findViewById(R.id.recycler);
        tv_questionnum = (AppCompatTextView) view.findViewById(R.id.tv_questionnum);
        tv_chart = (AppCompatTextView) view.findViewById(R.id.tv_chart);
        ll_chart_1 = (LinearLayout) view.findViewById(R.id.ll_chart_1);
        ll_chart_2 = (LinearLayout) view.findViewById(R.id.ll_chart_2);
        ll_des = (LinearLayout) view.findViewById(R.id.ll_des);
        tv_des_conent = (AppCompatTextView) view.findViewById(R.id.tv_des_conent);
        tv_detail = (AppCompatTextView) view.findViewById(R.id.tv_detail);
        tv_allcount = (AppCompatTextView) view.findViewById(R.id.tv_allcount);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        popup = new PopupAnalysisSortItemViewOption(requireActivity());
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popup.setFitSize(true);
        //设置点击事件
        popup.setOnNumClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_des_conent.setText("按题号排序");
                // Question numbers are strings parsed as ints, so the sort is ascending
                // numerically: "9" comes before "10". A non-numeric value makes parseInt throw
                // NumberFormatException.
                Collections.sort(chartList2, new Comparator<TaskCorrectBeanWrap>() {
                    @Override
                    public int compare(TaskCorrectBeanWrap o1, TaskCorrectBeanWrap o2) {
                        return Integer.parseInt(o1.getStatistic().getQuestionnum()) - Integer.parseInt(o2.getStatistic().getQuestionnum());
                    }
                });
                list.clear();
                // The popup is reachable only through ll_des, which setBtnStyle shows only in
                // detail mode. So loading chartList2 into list matches what is on screen.
                list.addAll(chartList2);
                rv.getAdapter().notifyDataSetChanged();
            }
        });
        popup.setOnCorrectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_des_conent.setText("按正确率排序");
                // Ascending by class ratio parsed as a float, e.g. 45.5 before 80.
                // Collections.sort is stable, so equal ratios keep their previous relative order.
                Collections.sort(chartList2, new Comparator<TaskCorrectBeanWrap>() {
                    @Override
                    public int compare(TaskCorrectBeanWrap o1, TaskCorrectBeanWrap o2) {
                        if (Float.parseFloat(o1.getStatistic().getClassRatio()) > Float.parseFloat(o2.getStatistic().getClassRatio())) {
                            return 1;
                        } else if (Float.parseFloat(o1.getStatistic().getClassRatio()) == Float.parseFloat(o2.getStatistic().getClassRatio())) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                list.clear();
                list.addAll(chartList2);
                rv.getAdapter().notifyDataSetChanged();
            }
        });
        ll_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.showPopupWindow(v);
            }
        });
        // getArguments() is null unless the fragment was built with arguments, as newInstance
        // does; otherwise this call throws.
        mTaid = getArguments().getString(TemplateTaskAnalysisActivity.EXTRA_TAID);
        // The adapter must be attached before setBtnStyle runs at the end of this method, because
        // it calls rv.getAdapter().
        initRecySub();
        String[] colorArray = getResources().getStringArray(R.array.colors);
        // Each entry of R.array.colors goes through Color.parseColor, which throws
        // IllegalArgumentException on a malformed entry.
        for (int i = 0; i < colorArray.length; i++) {
            colorsArray.add(Color.parseColor(colorArray[i]));
        }

        // The request is asynchronous, so setBtnStyle below runs first with empty lists, and the
        // response calls it again once data exists.
        getQuestionratio();
        tv_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnStyle(v);
            }
        });
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnStyle(v);
            }
        });
        // Starts in chart view; while statistics is still empty, only ll_chart_1 has its
        // visibility changed here.
        setBtnStyle(tv_chart);
    }

    /**
     * v is expected to be tv_chart or tv_detail: the chosen button gets the filled style and the
     * other gets the outline style. ll_chart_2 and ll_des are toggled only when statistics is
     * non-empty, so the empty state set in onSafeNext is not undone.
     */
    private void setBtnStyle(View v) {
        tv_chart.setBackgroundResource(v == tv_chart ? R.drawable.btn_blue_shape : R.drawable.btn_gray_stroke_shape);
        tv_chart.setTextColor(v == tv_chart ? Color.parseColor("#FFFFFF") : Color.parseColor("#9496A0"));
        tv_detail.setBackgroundResource(v == tv_detail ? R.drawable.btn_blue_shape : R.drawable.btn_gray_stroke_shape);
        tv_detail.setTextColor(v == tv_detail ? Color.parseColor("#FFFFFF") : Color.parseColor("#9496A0"));
        ll_chart_1.setVisibility(v == tv_chart ? View.VISIBLE : View.GONE);
        if (!statistics.isEmpty()) {
            ll_chart_2.setVisibility(v == tv_chart ? View.VISIBLE : View.GONE);
            ll_des.setVisibility(v == tv_detail ? View.VISIBLE : View.GONE);
        }
        // Example: with 3 statistics, choosing tv_detail fills list with the 3 type-2 wrappers
        // from chartList2, in their current sort order.
        list.clear();
        list.addAll(v == tv_chart ? chartList1 : chartList2);
        rv.getAdapter().notifyDataSetChanged();
    }

    private void getQuestionratio() {
        DefaultSubscriber<BaseResponse<TaskCorrectBean>> taskcorrect = new DefaultSubscriber<BaseResponse<TaskCorrectBean>>(getActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<TaskCorrectBean> taskCorrectBeanBaseResponse) {
                statistics = taskCorrectBeanBaseResponse.getData().getStatistics();
                // An empty result hides the second chart, the list and the sort bar and shows
                // ll_no_data. ll_chart_1 is left to setBtnStyle.
                if (statistics.isEmpty()) {
                    ll_chart_2.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    ll_des.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_chart_2.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    ll_des.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    // Two wrappers per statistic: for n questions, chartList1 and chartList2 each
                    // gain n entries.
                    for (TaskStatisticsBean statistic : taskCorrectBeanBaseResponse.getData().getStatistics()) {
                        TaskCorrectBeanWrap taskCorrectBeanWrap1 = new TaskCorrectBeanWrap();
                        taskCorrectBeanWrap1.setStatistic(statistic);
                        taskCorrectBeanWrap1.setType(ITEM_TYPE_STATISTICAL_CHART_1);
                        chartList1.add(taskCorrectBeanWrap1);
                        TaskCorrectBeanWrap taskCorrectBeanWrap2 = new TaskCorrectBeanWrap();
                        taskCorrectBeanWrap2.setStatistic(statistic);
                        taskCorrectBeanWrap2.setType(ITEM_TYPE_STATISTICAL_CHART_2);
                        chartList2.add(taskCorrectBeanWrap2);
                    }
                }
                // Refills list now that data exists and switches back to chart view, even if
                // detail had been selected.
                setBtnStyle(tv_chart);
                // The three counts are shown in the order corrected / submitted / total.
                tv_allcount.setText("已批改/已提交/总人数：" + taskCorrectBeanBaseResponse.getData().getCorrectCount() + "/" + taskCorrectBeanBaseResponse.getData().getSubCount() + "/" + taskCorrectBeanBaseResponse.getData().getAllCount());
                tv_questionnum.setText("题目数:" + taskCorrectBeanBaseResponse.getData().getQuestionNum());
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }
        };
        addDisposableObserver(taskcorrect);
        // Request body is a single field, {"taid": id}. The catch only covers put's checked
        // JSONException.
        JSONObject jsonObjectQuestionratio = new JSONObject();
        try {
            jsonObjectQuestionratio.put("taid", mTaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHERTASK_QUESTIONRATIO)
                .addJSONObjectBody(jsonObjectQuestionratio)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TaskCorrectBean>>() {
                })
                .compose(RxSchedulers.<BaseResponse<TaskCorrectBean>>io_main())
                .subscribe(taskcorrect);
    }

    private void initRecySub() {
        MultipleSubItemQuickAdapter adapter = new MultipleSubItemQuickAdapter(list);
        // Span count 1 lays rows out as a single full-width column.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }


    /**
     * Joins usernames with "、" and no trailing separator: users A, B, C give "A、B、C". An empty
     * list gives "", which the caller replaces with a placeholder.
     */
    private String getUsersName(List<UsersBean> _usersBeans) {
        String userName = "";
        for (int i = 0; i < _usersBeans.size(); i++) {
            if (i == _usersBeans.size() - 1) {
                userName += _usersBeans.get(i).getUsername();
                break;
            }
            userName += _usersBeans.get(i).getUsername() + "、";
        }
        return userName;
    }


    /**
     * A single adapter renders both lists, picking each row's layout from the wrapper's type as
     * registered with addItemType.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<TaskCorrectBeanWrap, BaseViewHolder> {
        public MultipleSubItemQuickAdapter(List<TaskCorrectBeanWrap> data) {
            super(data);
            addItemType(ITEM_TYPE_STATISTICAL_CHART_1, R.layout.rv_temp_anylysistask_chart_detail);
            addItemType(ITEM_TYPE_STATISTICAL_CHART_2, R.layout.rv_temp_anylysistask_table);
        }

        @Override
        protected void convert(final BaseViewHolder helper, TaskCorrectBeanWrap taskCorrectBeanWrap) {
            switch (helper.getItemViewType()) {
                case ITEM_TYPE_STATISTICAL_CHART_1:
                    AppCompatTextView tv_title = helper.getView(R.id.tv_title);
                    AppCompatTextView tv_content1 = helper.getView(R.id.tv_content1);
                    AppCompatTextView tv_content2 = helper.getView(R.id.tv_content2);
                    View view_weight1 = helper.getView(R.id.view_weight1);
                    View view_weight2 = helper.getView(R.id.view_weight2);
                    // Bar length comes from layout weights: the ratio label gets weight =
                    // classRatio and the spacer gets 100 − classRatio. A ratio of 75 therefore
                    // fills three quarters of the row. Ratios are read as numeric strings on a
                    // 0–100 scale.
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) (tv_content1.getLayoutParams());
                    p.weight = Float.parseFloat(taskCorrectBeanWrap.getStatistic().getClassRatio());
                    tv_content1.setLayoutParams(p);
                    tv_content1.setText(taskCorrectBeanWrap.getStatistic().getClassRatio() + "%");
                    LinearLayout.LayoutParams p_1 = (LinearLayout.LayoutParams) (view_weight1.getLayoutParams());
                    p_1.weight = 100 - Float.parseFloat(taskCorrectBeanWrap.getStatistic().getClassRatio());
                    view_weight1.setLayoutParams(p_1);
                    view_weight1.setLayoutParams(p_1);

                    // The same weight split, applied to the template ratio in the second bar.
                    LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) (tv_content2.getLayoutParams());
                    p2.weight = Float.parseFloat(taskCorrectBeanWrap.getStatistic().getTemplateRatio());
                    tv_content2.setLayoutParams(p2);
                    tv_content2.setText(taskCorrectBeanWrap.getStatistic().getTemplateRatio() + "%");
                    LinearLayout.LayoutParams p2_1 = (LinearLayout.LayoutParams) (view_weight2.getLayoutParams());
                    p2_1.weight = 100 - Float.parseFloat(taskCorrectBeanWrap.getStatistic().getTemplateRatio());
                    view_weight2.setLayoutParams(p2_1);
                    view_weight2.setLayoutParams(p2_1);
                    tv_title.setText("第" + taskCorrectBeanWrap.getStatistic().getQuestionnum() + "题");
                    break;

                case ITEM_TYPE_STATISTICAL_CHART_2:
                    LinearLayout ll_item_detail = helper.getView(R.id.ll_item_detail);
                    AppCompatTextView tv_per = helper.getView(R.id.tv_per);
                    AppCompatTextView tv_num = helper.getView(R.id.tv_num);
                    // Rows are recycled, so the previous holder's group rows are removed before
                    // one row is inflated per group.
                    ll_item_detail.removeAllViews();
                    for (int i = 0; i < taskCorrectBeanWrap.getStatistic().getGroups().size(); i++) {
                        // Inflated with attachToRoot false and then added explicitly, so the child
                        // uses the layout params generated by ll_item_detail.
                        View item = LayoutInflater.from(ll_item_detail.getContext()).inflate(R.layout.rv_temp_anylysistask_table_item, ll_item_detail, false);
                        AppCompatTextView tv_group = item.findViewById(R.id.tv_group);
                        AppCompatTextView tv_name = item.findViewById(R.id.tv_name);
                        ll_item_detail.addView(item);
                        tv_group.setText(taskCorrectBeanWrap.getStatistic().getGroups().get(i).getGroupname() + "：");
                        // A group with no users has an empty joined name and shows the placeholder
                        // "无" instead.
                        tv_name.setText("".equals(getUsersName(taskCorrectBeanWrap.getStatistic().getGroups().get(i).getUsers())) ? "无" : getUsersName(taskCorrectBeanWrap.getStatistic().getGroups().get(i).getUsers()));
                    }
                    // Shows the class ratio and the template ratio side by side as percentages.
                    tv_per.setText("本班" + taskCorrectBeanWrap.getStatistic().getClassRatio() + "% 模板" + taskCorrectBeanWrap.getStatistic().getTemplateRatio() + "%");
                    tv_num.setText("第" + taskCorrectBeanWrap.getStatistic().getQuestionnum() + "题");
                    break;
                default:
                    break;
            }
        }
    }
}
