/*
 * Shows per-question correctness for one homework template, loaded once through lazyLoad. A POST
 * carrying the htid returns statistics per question and per class. Each question is wrapped twice,
 * as a bar-chart row in chartList1 and as a table row in chartList2. Two toggle buttons choose
 * which of those lists is copied into the list the RecyclerView adapter shows; chart mode also
 * shows the class color legend. Colors come from a resource array and are picked by position, so
 * the i-th class in the legend and in each chart share a color.
 */
package net.sytavex.coach.analysis;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.chart.AllClassBean;
import net.sytavex.coach.bean.chart.StatisticsBean;
import net.sytavex.coach.bean.chart.TemplateCorrectBean;
import net.sytavex.coach.bean.chart.TemplateCorrectBeanWrap;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateAnalysisFragment1 extends LazyFragment {
    /**
     * Adapter view types: type 1 draws a question as one bar per class, type 2 as a table with one
     * row per class.
     */
    private static final int ITEM_TYPE_STATISTICAL_CHART_1 = 1;
    private static final int ITEM_TYPE_STATISTICAL_CHART_2 = 2;
    private RecyclerView rv;
    private AppCompatTextView tv_chart;
    private AppCompatTextView tv_detail;
    private LinearLayout ll_chart_1;
    private LinearLayout ll_chart_2;
    private LinearLayout ll_no_data;
    String[] colors = new String[10];
    private AppCompatTextView tv_allcount;
    private AppCompatTextView tv_questionnum;
    /**
     * Rows the RecyclerView currently shows; setBtnStyle refills it from chartList1 or chartList2.
     */
    private List<TemplateCorrectBeanWrap> list = new ArrayList<>();
    /**
     * Template id read from the arguments and sent as the htid field of the request body.
     */
    private String mhtid = "";
    private TagFlowLayout mFlowLayout;
    /**
     * Parsed palette in the order of the colors resource array; index i colors the i-th class
     * throughout this screen.
     */
    private List<Integer> colorsArray = new ArrayList<>();
    /**
     * Chart-mode and table-mode rows built from the same statistics, one of each per question, so
     * both lists grow by the same count.
     */
    private List<TemplateCorrectBeanWrap> chartList1 = new ArrayList<>();
    private List<TemplateCorrectBeanWrap> chartList2 = new ArrayList<>();
    /**
     * Per-question statistics from the last response. It stays empty until the response arrives,
     * and setBtnStyle only shows the second chart block when it is non-empty.
     */
    private List<StatisticsBean> mStatistics = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_template_analysis1;
    }

    /**
     * Stores htid under the activity's extra key so lazyLoad can read it back from the arguments.
     */
    public static Fragment newInstance(String htid) {
        Fragment fragment = new TemplateAnalysisFragment1();
        Bundle bundle = new Bundle();
        bundle.putString(TemplateAnalysisActivity.EXTRA_HTID, htid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs the whole setup: finds the views, builds the adapter, fills the palette, starts the
     * request, then selects chart mode. initRecySub must run before setBtnStyle, which calls
     * rv.getAdapter(). The first setBtnStyle call shows an empty list, because chartList1 is only
     * filled when the response arrives.
     */
    @Override
    protected void lazyLoad() {
        View view = getContentView();
        rv = view.findViewById(R.id.recycler);
        tv_questionnum = view.findViewById(R.id.tv_questionnum);
        tv_chart = view.findViewById(R.id.tv_chart);
        ll_chart_1 = view.findViewById(R.id.ll_chart_1);
        ll_chart_2 = view.findViewById(R.id.ll_chart_2);
        tv_detail = view.findViewById(R.id.tv_detail);
        tv_allcount = view.findViewById(R.id.tv_allcount);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        mFlowLayout = view.findViewById(R.id.flow_layout);
        mhtid = getArguments().getString(TemplateAnalysisActivity.EXTRA_HTID);
        initRecySub();
        //班级颜色列表
        String[] stringArray = getResources().getStringArray(R.array.colors);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // entry of the array must be a valid color string.
        for (int i = 0; i < stringArray.length; i++) {
            colorsArray.add(Color.parseColor(stringArray[i]));
        }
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
        setBtnStyle(tv_chart);
    }

    /**
     * Chart mode is chosen when v is tv_chart, and any other view selects detail mode. The method
     * highlights the chosen button, shows the bar block and legend only in chart mode, and swaps
     * the rows. While there are no statistics, ll_chart_2 is left untouched, so the GONE that
     * onSafeNext sets for empty data survives later taps.
     */
    private void setBtnStyle(View v) {
        tv_chart.setBackgroundResource(v == tv_chart ? R.drawable.btn_blue_shape : R.drawable.btn_gray_stroke_shape);
        tv_chart.setTextColor(v == tv_chart ? Color.parseColor("#FFFFFF") : Color.parseColor("#9496A0"));
        tv_detail.setBackgroundResource(v == tv_detail ? R.drawable.btn_blue_shape : R.drawable.btn_gray_stroke_shape);
        tv_detail.setTextColor(v == tv_detail ? Color.parseColor("#FFFFFF") : Color.parseColor("#9496A0"));
        ll_chart_1.setVisibility(v == tv_chart ? View.VISIBLE : View.GONE);
        if (!mStatistics.isEmpty()) {
            ll_chart_2.setVisibility(v == tv_chart ? View.VISIBLE : View.GONE);
        }
        mFlowLayout.setVisibility(v == tv_chart ? View.VISIBLE : View.GONE);
        // The adapter was built on this list, so the list is refilled in place and the adapter is
        // notified rather than replaced.
        list.clear();
        list.addAll(v == tv_chart ? chartList1 : chartList2);
        rv.getAdapter().notifyDataSetChanged();
    }

    /**
     * 题目正确率
     */
    private void getQuestionratio() {
        DefaultSubscriber<BaseResponse<TemplateCorrectBean>> subscriber = new DefaultSubscriber<BaseResponse<TemplateCorrectBean>>(getActivity(), true) {

            @Override
            protected void onSafeNext(BaseResponse<TemplateCorrectBean> response) {
                // getStatistics() must not return null, because isEmpty is called on the result
                // directly.
                mStatistics = response.getData().getStatistics();
                // With no statistics the list and second chart block are hidden and the empty view
                // is shown; the legend and counts below are still filled.
                if (mStatistics.isEmpty()) {
                    ll_chart_2.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_chart_2.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    // For a response with 3 questions this adds three type-1 wraps to chartList1
                    // and three type-2 wraps to chartList2, each pair sharing one StatisticsBean.
                    for (StatisticsBean statistic : response.getData().getStatistics()) {
                        TemplateCorrectBeanWrap wrap = new TemplateCorrectBeanWrap();
                        wrap.setStatistic(statistic);
                        wrap.setType(ITEM_TYPE_STATISTICAL_CHART_1);
                        chartList1.add(wrap);
                        TemplateCorrectBeanWrap wrap1 = new TemplateCorrectBeanWrap();
                        wrap1.setStatistic(statistic);
                        wrap1.setType(ITEM_TYPE_STATISTICAL_CHART_2);
                        chartList2.add(wrap1);
                    }
                    // Re-applies chart mode now that chartList1 has rows, which also moves the
                    // toggle back to the chart button whichever button was chosen before.
                    setBtnStyle(tv_chart);

                }
                setFlowLayout(response.getData().getAllClass());
                // Reads as corrected/submitted/total; for counts 12, 20 and 30 it shows 12/20/30.
                tv_allcount.setText("已批改/已提交/总人数:" + response.getData().getCorrectCount() + "/" + response.getData().getSubCount() + "/" + response.getData().getAllCount());
                tv_questionnum.setText("题目数:" + response.getData().getQuestionNum());
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                // Errors get only the base class handling, and the views keep their current state.
                super._onError(wrapperException);
            }
        };

        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent.
            jsonObject.put("htid", mhtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_QUESTIONRATIO)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TemplateCorrectBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void initRecySub() {
        MultipleSubItemQuickAdapter adapter = new MultipleSubItemQuickAdapter(list);
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    /**
     * Builds the class legend: one tag per class, with its circle background tinted by the palette
     * entry at the same position. The palette must have at least as many entries as there are
     * classes, because colorsArray.get(position) is indexed directly.
     */
    private void setFlowLayout(List<AllClassBean> dataList) {
        TagAdapter<AllClassBean> adapter = new TagAdapter<AllClassBean>(dataList) {
            @Override
            public View getView(FlowLayout parent, int position, AllClassBean bean) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_analysis_class_view, mFlowLayout, false);
                AppCompatTextView tv = layout.findViewById(R.id.tv_class);
                FrameLayout view = layout.findViewById(R.id.circle_view);
                tv.setText(String.valueOf(bean.getClassname()));
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                gradientDrawable.setColor(colorsArray.get(position));
                return layout;
            }

        };
        mFlowLayout.setAdapter(adapter);
    }

    /**
     * Picks each row's layout from its wrap's type, so the same adapter serves both modes.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<TemplateCorrectBeanWrap, BaseViewHolder> {

        public MultipleSubItemQuickAdapter(List<TemplateCorrectBeanWrap> list) {
            super(list);
            addItemType(ITEM_TYPE_STATISTICAL_CHART_2, R.layout.rv_temp_anylysis_table);
            addItemType(ITEM_TYPE_STATISTICAL_CHART_1, R.layout.rv_temp_anylysis_chart_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, TemplateCorrectBeanWrap item) {
            switch (helper.getItemViewType()) {
                case ITEM_TYPE_STATISTICAL_CHART_1:
                    /**题目图表*/
                    LinearLayout date_layout = helper.getView(R.id.ll_item);
                    // Rows are recycled, so old bars are removed before new ones are added. After
                    // removal the child count is 0, so ischild is false and every class gets a
                    // bar.
                    date_layout.removeAllViews();
                    boolean ischild = date_layout.getChildCount() > 0;
                    for (int i = 0; i < item.getStatistic().getClasses().size(); i++) {
                        if (!ischild) {
                            ((AppCompatTextView) helper.getView(R.id.tv_title)).setText("第" + item.getStatistic().getQuestionnum() + "题");
                            View child = LayoutInflater.from(date_layout.getContext()).inflate(R.layout.rv_temp_anylysis_chart_detailchild, date_layout, false);
                            AppCompatTextView day = child.findViewById(R.id.tv_content);
                            View view = child.findViewById(R.id.view2);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) day.getLayoutParams();
                            // templateRatio is a percent string parsed as a float. For "75" the
                            // bar gets weight 75 and the spacer 25, so the two weights always sum
                            // to 100. A string that Float.parseFloat cannot read throws
                            // NumberFormatException.
                            params.weight = Float.parseFloat(item.getStatistic().getClasses().get(i).getTemplateRatio());
                            GradientDrawable gradientDrawable = (GradientDrawable) day.getBackground();
                            gradientDrawable.setColor(colorsArray.get(i));
                            day.setText(item.getStatistic().getClasses().get(i).getTemplateRatio() + "%");
                            day.setLayoutParams(params);
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                            params2.weight = 100 - Float.parseFloat(item.getStatistic().getClasses().get(i).getTemplateRatio());
                            view.setLayoutParams(params2);
                            date_layout.addView(child);
                        }
                    }
                    break;
                case ITEM_TYPE_STATISTICAL_CHART_2:
                    /**题目数据表格*/
                    LinearLayout layout = helper.getView(R.id.ll_item);
                    LinearLayout tv_layout = helper.getView(R.id.ll_item_detail);
                    int count = tv_layout.getChildCount();
                    tv_layout.removeAllViews();
                    ViewGroup.LayoutParams layoutParams1 = layout.getLayoutParams();
                    // Sizes the block from the class count n as px78 + n × px62 + px30; for 3
                    // classes that is px78 plus three px62 rows plus px30.
                    layoutParams1.height = helper.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.px78) + helper.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.px62) * item.getStatistic().getClasses().size() + helper.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.px30);
                    layout.setLayoutParams(layoutParams1);
                    for (int i = 0; i < item.getStatistic().getClasses().size(); i++) {
                        View v = LayoutInflater.from(layout.getContext()).inflate(R.layout.rv_temp_anylysis_table_item, tv_layout, false);
                        AppCompatTextView tv_classname = v.findViewById(R.id.tv_classname);
                        AppCompatTextView tv_templateratio = v.findViewById(R.id.tv_templateratio);
                        AppCompatTextView tv_rightnum = v.findViewById(R.id.tv_rightnum);
                        AppCompatTextView tv_wrongtnum = v.findViewById(R.id.tv_wrongtnum);
                        View view_line = v.findViewById(R.id.view_line);
                        tv_layout.addView(v);
                        // The divider of the last class row is INVISIBLE rather than GONE, so it
                        // keeps its space but is not drawn.
                        view_line.setVisibility(i + 1 == item.getStatistic().getClasses().size() ? View.INVISIBLE : View.VISIBLE);
                        tv_classname.setText(item.getStatistic().getClasses().get(i).getClassname());
                        tv_templateratio.setText(item.getStatistic().getClasses().get(i).getTemplateRatio() + "%");
                        tv_rightnum.setText(item.getStatistic().getClasses().get(i).getRightNum());
                        tv_wrongtnum.setText(item.getStatistic().getClasses().get(i).getWrongNum());
                    }
                    ((AppCompatTextView) helper.getView(R.id.tv_num)).setText("第" + item.getStatistic().getQuestionnum() + "题");
                    break;
                default:
                    break;
            }
        }
    }

    public int px2dip(float pxValue) {
        return (int) (pxValue + 0.5F);
    }
}
