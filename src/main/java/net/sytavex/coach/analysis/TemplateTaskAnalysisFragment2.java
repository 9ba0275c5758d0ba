/*
 * Loads one task's scoring statistics from the teacher task ratio endpoint and renders them in
 * four panels: a pie chart of score-rate shares, a horizontal bar list of how many students fall
 * in each score-rate bucket, a comparison table of counts, times, scores and score rates, and a
 * per-student table whose rows open a student or group screen. The task id comes from the fragment
 * arguments. lazyLoad binds the views and prepares the chart before it issues the single request.
 * The response handler stores the htid and clsid that later row clicks pass on, then fills or
 * hides each panel according to whether its part of the response is empty.
 */
package net.sytavex.coach.analysis;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.LazyFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytavex.coach.GroupStudentActivity;
import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.chart.AllStudentsBean;
import net.sytavex.coach.bean.chart.TaskScoringRateBean;
import net.sytavex.coach.teacherview.work.StudentWorkActivity;
import net.sytavex.coach.teacherview.work.StudentWorkPreActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each panel has a no-data layout and a data layout, and the response handler toggles the pair for
 * it.
 */
public class TemplateTaskAnalysisFragment2 extends LazyFragment {
    private PieChart pic_chart;
    private AppCompatTextView tv_des;
    private LinearLayout ll_scoring_rate;
    private LinearLayout ll_table_item1;
    private LinearLayout ll_ratio;
    private AppCompatTextView tv_per60;
    private AppCompatTextView tv_content_title1;
    private AppCompatTextView tv_content_title2;
    private AppCompatTextView tv_content_title3;
    private AppCompatTextView tv_content_title4;
    private AppCompatTextView tv_content_title5;
    private AppCompatTextView tv_content_title6;
    private AppCompatTextView tv_content_title7;
    private AppCompatTextView tv_content_title8;
    private AppCompatTextView tv_content_title9;
    private AppCompatTextView tv_content_title10;
    private LinearLayout ll_no_data1;
    private LinearLayout ll_no_data2;
    private LinearLayout ll_no_data3;
    private LinearLayout ll_no_data4;
    private LinearLayout ll_data1;
    private LinearLayout ll_data2;
    /**
     * Task id sent as "taid" in the request body; it is replaced from the arguments in lazyLoad
     * before any request is made.
     */
    private String mTaid = "";
    /**
     * Both ids are set from the response before any student row is built, so the row click
     * handlers read filled values.
     */
    private String mHtid;
    private String mClsid;

    /**
     * Pie slice colours indexed by bucket position in the proportion list, so at most seven
     * buckets can be drawn.
     */
    private int[] colorsStatic = {
            Color.parseColor("#14C780"),
            Color.parseColor("#F06769"),
            Color.parseColor("#FF8808"),
            Color.parseColor("#00DEFF"),
            Color.parseColor("#FCCE14"),
            Color.parseColor("#B163FF"),
            Color.parseColor("#C7C7C7")};
    /**
     * Axis labels for the distribution bars, one set per scale chosen in setDistributionData; each
     * set has ten entries to match the ten title views.
     */
    private String[] title1 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private String[] title2 = {"2", "4", "6", "8", "10", "12", "14", "16", "18", "20"};
    private String[] title3 = {"5", "10", "15", "20", "25", "30", "35", "40", "45", "50"};
    private String[] title4 = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
    private String[] title5 = {"50", "100", "150", "200", "250", "300", "350", "400", "450", "500"};
    private String[] title6 = {"100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};
    /**
     * Row labels for the distribution buckets in response order; eleven entries, so the
     * distribution list may have no more than eleven items.
     */
    private String[] rate_title = {"<60%", "60%~65%", "65%~70%", "70%~75%", "75%~80%", "80%~85%", "85%~90%", "90%~95%", "95%~100%", "100%", "未批改"};

    /**
     * Arguments must be set through this factory, because lazyLoad reads "extra_taid" from
     * getArguments() without a null check.
     */
    public static Fragment newInstance(String taid) {
        Fragment fragment = new TemplateTaskAnalysisFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("extra_taid", taid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_template_taskanalysis2;
    }

    @Override
    protected void lazyLoad() {
        // The chart is configured in initPieChart before the request starts, so data set later
        // draws with those settings.
        mTaid = getArguments().getString("extra_taid");
        View contentView = getContentView();
        pic_chart = contentView.findViewById(R.id.pic_chart);
        tv_des = contentView.findViewById(R.id.tv_des);
        ll_scoring_rate = contentView.findViewById(R.id.ll_scoring_rate);
        ll_table_item1 = contentView.findViewById(R.id.ll_table_item1);
        tv_per60 = contentView.findViewById(R.id.tv_per60);
        ll_ratio = contentView.findViewById(R.id.ll_ratio);
        tv_per60.setText("<60%");
        tv_content_title1 = contentView.findViewById(R.id.tv_content_title1);
        tv_content_title2 = contentView.findViewById(R.id.tv_content_title2);
        tv_content_title3 = contentView.findViewById(R.id.tv_content_title3);
        tv_content_title4 = contentView.findViewById(R.id.tv_content_title4);
        tv_content_title5 = contentView.findViewById(R.id.tv_content_title5);
        tv_content_title6 = contentView.findViewById(R.id.tv_content_title6);
        tv_content_title7 = contentView.findViewById(R.id.tv_content_title7);
        tv_content_title8 = contentView.findViewById(R.id.tv_content_title8);
        tv_content_title9 = contentView.findViewById(R.id.tv_content_title9);
        tv_content_title10 = contentView.findViewById(R.id.tv_content_title10);
        ll_no_data1 = contentView.findViewById(R.id.ll_no_data1);
        ll_no_data2 = contentView.findViewById(R.id.ll_no_data2);
        ll_no_data3 = contentView.findViewById(R.id.ll_no_data3);
        ll_no_data4 = contentView.findViewById(R.id.ll_no_data4);
        ll_data1 = contentView.findViewById(R.id.ll_data1);
        ll_data2 = contentView.findViewById(R.id.ll_data2);
        initPieChart();
        getQuestionratio();
    }

    /**
     * Builds the subscriber first and registers it through addDisposableObserver, then posts
     * {"taid": mTaid} and parses the reply into BaseResponse<TaskScoringRateBean>.
     * RxSchedulers.io_main is applied before subscribe, so the handler below can touch views
     * directly.
     */
    private void getQuestionratio() {
        DefaultSubscriber<BaseResponse<TaskScoringRateBean>> subscriber = new DefaultSubscriber<BaseResponse<TaskScoringRateBean>>(getActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<TaskScoringRateBean> result) {
                mHtid = result.getData().getHtid();
                mClsid = result.getData().getClsid();
                // An empty proportion list shows the first no-data view; otherwise the pie is
                // drawn.
                if (result.getData().getProportion().isEmpty()) {
                    ll_no_data1.setVisibility(View.VISIBLE);
                    ll_data1.setVisibility(View.GONE);
                } else {
                    ll_no_data1.setVisibility(View.GONE);
                    ll_data1.setVisibility(View.VISIBLE);
                    setPieChartData(result.getData().getProportion());
                }
                // setDistributionData calls Collections.max, which throws on an empty list, so
                // this empty check must stay ahead of that call.
                if (result.getData().getDistribution().isEmpty()) {
                    ll_no_data2.setVisibility(View.VISIBLE);
                    ll_scoring_rate.setVisibility(View.GONE);
                    ll_data2.setVisibility(View.GONE);
                } else {
                    ll_no_data2.setVisibility(View.GONE);
                    ll_scoring_rate.setVisibility(View.VISIBLE);
                    ll_data2.setVisibility(View.VISIBLE);
                    setDistributionData(result.getData().getDistribution());
                }
                // A null allCount in the class averages is the only condition tested here; when it
                // is present, setRatio also reads every other average field.
                if (result.getData().getAvgRatio().getAllCount() == null) {
                    ll_no_data3.setVisibility(View.VISIBLE);
                    ll_ratio.setVisibility(View.GONE);
                } else {
                    ll_no_data3.setVisibility(View.GONE);
                    ll_ratio.setVisibility(View.VISIBLE);
                    setRatio(result.getData());
                }

                // Only the no-data view is toggled here; the table container itself keeps its
                // visibility.
                if (result.getData().getAllStudents().isEmpty()) {
                    ll_no_data4.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data4.setVisibility(View.GONE);
                    setAllStudentsBean(result.getData());
                }
                // Score and suggested time come from the task; the time string must parse as a
                // long and is divided by 60 with integer division, so "900" shows 15 minutes and
                // "90" shows 1.
                tv_des.setText("满分:" + result.getData().getScore() + "分" + "   建议用时:" + (Long.parseLong(result.getData().getTime()) / 60) + "分钟");
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taid", mTaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHERTASK_HOMEWORKRATIO)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TaskScoringRateBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Each positive value becomes one slice labelled with its value plus "%", coloured by its
     * original index. For example, [30, 0, 70] gives a 30% slice in colour 0 and a 70% slice in
     * colour 2. The skipped zero does not shift the colours of later buckets.
     */
    private void setPieChartData(List<Float> data) {
        ArrayList<PieEntry> yVals1 = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();
        pic_chart.setCenterText(generateCenterSpannableText());
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) > 0) {
                yVals1.add(new PieEntry(data.get(i), String.valueOf(data.get(i)) + "%"));
                colorList.add(colorsStatic[i]);
            }
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // No gap between slices and no offset on selection, with values hidden, so only the slice
        // colours carry the data.
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colorList);
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        pic_chart.setData(pieData);
        // Clears any highlight left from earlier data before redrawing.
        pic_chart.highlightValues(null);
        pic_chart.invalidate();
    }

    /**
     * Picks a scale lv from the largest bucket count and labels the axis to match. Each row then
     * gets two weighted parts: the count bar with weight count, and a filler with weight lv minus
     * count. The bar therefore fills count/lv of the row. For example, a max of 37 selects lv 50
     * with labels 5 to 50, and a bucket of 12 gets weights 12 and 38, which fills 24% of the row.
     */
    private void setDistributionData(List<Integer> data) {
        int maxValue = Collections.max(data);
        int lv;
        if (maxValue <= 10) {
            lv = 10;
            setTitles(title1);
        } else if (maxValue <= 20) {
            lv = 20;
            setTitles(title2);
        } else if (maxValue <= 50) {
            lv = 50;
            setTitles(title3);
        } else if (maxValue <= 100) {
            lv = 100;
            setTitles(title4);
        } else if (maxValue <= 500) {
            lv = 500;
            setTitles(title5);
        } else {
            lv = 1000;
            setTitles(title6);
        }
        for (int i = 0; i < data.size(); i++) {
            // Inflated with attachToRoot false so the LinearLayout params from the row layout can
            // be cast and adjusted before addView.
            View rvView = LayoutInflater.from(getContext()).inflate(R.layout.rv_temp_anylysis_scoringrate_detailchild, ll_scoring_rate, false);
            AppCompatTextView tv_title = rvView.findViewById(R.id.tv_title);
            AppCompatTextView tv_content = rvView.findViewById(R.id.tv_content);
            tv_title.setText(rate_title[i]);
            View view_weight = rvView.findViewById(R.id.view_weight);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
            params.weight = data.get(i);
            tv_content.setText(String.valueOf(data.get(i)));
            tv_content.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view_weight.getLayoutParams();
            params2.weight = lv - data.get(i);
            view_weight.setLayoutParams(params2);
            ll_scoring_rate.addView(rvView);
        }
    }

    /**
     * Writes the label at index i into the i-th title view; entries beyond the tenth are ignored.
     */
    private void setTitles(String[] titls) {
        for (int i = 0; i < titls.length; i++) {
            if (i == 0)
                tv_content_title1.setText(titls[i]);
            else if (i == 1)
                tv_content_title2.setText(titls[i]);
            else if (i == 2)
                tv_content_title3.setText(titls[i]);
            else if (i == 3)
                tv_content_title4.setText(titls[i]);
            else if (i == 4)
                tv_content_title5.setText(titls[i]);
            else if (i == 5)
                tv_content_title6.setText(titls[i]);
            else if (i == 6)
                tv_content_title7.setText(titls[i]);
            else if (i == 7)
                tv_content_title8.setText(titls[i]);
            else if (i == 8)
                tv_content_title9.setText(titls[i]);
            else if (i == 9)
                tv_content_title10.setText(titls[i]);
        }
    }

    /**
     * Sizes the table container explicitly before adding rows: one px70 header, one px70 per
     * student, and px15 extra. Three students, for example, give 4 × px70 + px15. Each row shows
     * the name, score rate, time used, the difference from the task's suggested time, and the
     * create time.
     */
    private void setAllStudentsBean(TaskScoringRateBean data) {
        final List<AllStudentsBean> list_data = data.getAllStudents();
        ViewGroup.LayoutParams lp = ll_table_item1.getLayoutParams();
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.px70) +
                (getContext().getResources().getDimensionPixelSize(R.dimen.px70) * list_data.size()) +
                getContext().getResources().getDimensionPixelSize(R.dimen.px15);
        ll_table_item1.setLayoutParams(lp);
        for (int i = 0; i < list_data.size(); i++) {
            View rvView = LayoutInflater.from(ll_table_item1.getContext()).inflate(R.layout.rv_temp_rate_table_item2, ll_table_item1, false);
            AppCompatTextView tv_item1 = rvView.findViewById(R.id.tv_item1);
            AppCompatTextView tv_item2 = rvView.findViewById(R.id.tv_item2);
            AppCompatTextView tv_item3 = rvView.findViewById(R.id.tv_item3);
            AppCompatTextView tv_item33 = rvView.findViewById(R.id.tv_item33);
            AppCompatTextView tv_item4 = rvView.findViewById(R.id.tv_item4);
            LinearLayout ll_item4 = rvView.findViewById(R.id.ll_item4);
            View view_line = rvView.findViewById(R.id.view_line);
            // The divider under the last row is made INVISIBLE rather than GONE, so the row keeps
            // its height and matches the fixed px70 sizing.
            if (i + 1 == list_data.size()) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            tv_item1.setText(list_data.get(i).getUsername());
            // A score rate of exactly "0" is shown as "-" instead of "0%".
            tv_item2.setText("0".equals(list_data.get(i).getScoreRatio()) ? "-" : list_data.get(i).getScoreRatio() + "%");
            // Time used must parse as a long even when it is not "0", because the next line parses
            // it unconditionally.
            tv_item3.setText("0".equals(list_data.get(i).getTime()) ? "--" : getTime(Long.parseLong(list_data.get(i).getTime())));
            if (Long.parseLong(list_data.get(i).getTime()) == 0)
                tv_item33.setText("");
            else {
                // Difference from the task time, in seconds, shown with a sign. With a task time
                // of 600, a student time of 700 shows "+1'40''" in the first colour and 500 shows
                // "-1'40''" in the second colour. An equal time shows nothing, and a zero student
                // time is treated as not recorded and shows nothing.
                if (Long.parseLong(list_data.get(i).getTime()) - Long.parseLong(data.getTime()) > 0) {
                    tv_item33.setText("+" + getTime(Long.parseLong(list_data.get(i).getTime()) - Long.parseLong(data.getTime())));
                    tv_item33.setTextColor(Color.parseColor("#F06769"));
                } else if (Long.parseLong(list_data.get(i).getTime()) - Long.parseLong(data.getTime()) < 0) {
                    tv_item33.setText("-" + getTime(Long.parseLong(data.getTime()) - Long.parseLong(list_data.get(i).getTime())));
                    tv_item33.setTextColor(Color.parseColor("#14C780"));
                } else
                    tv_item33.setText("");
            }
            // The bean is stored on the view's tag, so the click handler reads the row it belongs
            // to rather than capturing the loop index.
            ll_item4.setTag(list_data.get(i));
            ll_item4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllStudentsBean bean = (AllStudentsBean) v.getTag();
                    // Routes by correction status: "-10" and "30" open the group screen for the
                    // bean's group, "10" opens the student work screen, and "20" opens the preview
                    // screen with a copied StudentNameBean. Any other status does nothing.
                    if ("-10".equals(bean.getCorrectstatus())) {
                        GroupStudentActivity.goTo(requireContext(), mClsid, mHtid, bean.getGroupid());
                    } else if ("10".equals(bean.getCorrectstatus())) {
                        StudentNameBean studentNameBean = new StudentNameBean();
                        studentNameBean.setUserid(bean.getUserid());
                        studentNameBean.setUsername(bean.getUsername());
                        studentNameBean.setScore(bean.getScore());
                        studentNameBean.setSmid(bean.getSmid());
                        studentNameBean.setSex(bean.getSex());
                        studentNameBean.setCorrectstatus(bean.getCorrectstatus());
                        StudentWorkActivity.goTo(requireActivity(), bean.getUserid(), bean.getUsername(), mHtid, mClsid, new ArrayList<>(), new ArrayList<>(), false, "");
                    } else if ("20".equals(bean.getCorrectstatus())) {
                        StudentNameBean studentNameBean = new StudentNameBean();
                        studentNameBean.setUserid(bean.getUserid());
                        studentNameBean.setUsername(bean.getUsername());
                        studentNameBean.setScore(bean.getScore());
                        studentNameBean.setSmid(bean.getSmid());
                        studentNameBean.setSex(bean.getSex());
                        studentNameBean.setCorrectstatus(bean.getCorrectstatus());
                        StudentWorkPreActivity.goTo(requireContext(), studentNameBean, mHtid, mClsid, new ArrayList<>());
                    } else if ("30".equals(bean.getCorrectstatus())) {
                        GroupStudentActivity.goTo(requireContext(), mClsid, mHtid, bean.getGroupid());
                    }
                }
            });
            // A create time of "0" is shown as "--"; any other value is displayed as received.
            tv_item4.setText("0".equals(list_data.get(i).getCreatetime()) ? "--" : list_data.get(i).getCreatetime());
            ll_table_item1.addView(rvView);
        }
    }

    /**
     * Formats seconds as minutes'seconds'' without zero padding, so 125 gives "2'5''" and 65 gives
     * "1'5''". Zero or negative input returns an empty string, which is why callers map a "0" time
     * to "--" first.
     */
    private String getTime(Long time) {
        if (time > 0) {
            Long min = time / 60;
            Long sec = time % 60;
            return min + "'" + sec + "''";
        } else {
            return "";
        }
    }

    /**
     * Turns off the description and legend, sets a 50% hole for the centre text, and disables tap
     * highlighting. Both animations are started here, before any data exists.
     */
    private void initPieChart() {
        pic_chart.getDescription().setEnabled(false);
        pic_chart.setDragDecelerationFrictionCoef(0.95f);
        pic_chart.setCenterTextSize(13f);
        pic_chart.setHoleRadius(50f);
        pic_chart.setRotationEnabled(true);
        pic_chart.setHighlightPerTapEnabled(false);
        pic_chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pic_chart.getLegend().setEnabled(false);
        pic_chart.animateX(1400);
    }

    /**
     * The bold span starts at index 1, so every character after the first is bold.
     */
    private SpannableStringBuilder generateCenterSpannableText() {
        SpannableStringBuilder s = new SpannableStringBuilder("本班\n得分率");
        s.setSpan(new StyleSpan(Typeface.BOLD), 1, s.length(), 0);
        return s;
    }

    /**
     * Builds four rows from the same cell ids: counts, times, scores and score rates. In each row,
     * the plain fields show getAvgRatio values and the "Temp" fields show getAllClassAvgRatio
     * values. The views are inflated against ll_ratio without attaching and then added at the end
     * in this order, which sets the row order on screen.
     */
    private void setRatio(TaskScoringRateBean data) {
        View inflate1 = LayoutInflater.from(ll_ratio.getContext()).inflate(R.layout.rv_temp_anylysis_table_item2, ll_ratio, false);
        View inflate2 = LayoutInflater.from(ll_ratio.getContext()).inflate(R.layout.rv_temp_anylysis_table_item2, ll_ratio, false);
        View inflate3 = LayoutInflater.from(ll_ratio.getContext()).inflate(R.layout.rv_temp_anylysis_table_item2, ll_ratio, false);
        View inflate4 = LayoutInflater.from(ll_ratio.getContext()).inflate(R.layout.rv_temp_anylysis_table_item3, ll_ratio, false);
        AppCompatTextView tv_allCount = inflate1.findViewById(R.id.tv_allCount);
        AppCompatTextView tv_subCount = inflate1.findViewById(R.id.tv_subCount);
        AppCompatTextView tv_correctCount = inflate1.findViewById(R.id.tv_correctCount);
        AppCompatTextView tv_TempAllCount = inflate1.findViewById(R.id.tv_TempAllCount);
        AppCompatTextView tv_tempSubCount = inflate1.findViewById(R.id.tv_tempSubCount);
        AppCompatTextView tv_tempCorrectCount = inflate1.findViewById(R.id.tv_tempCorrectCount);
        tv_allCount.setText("总人数：" + data.getAvgRatio().getAllCount());
        tv_subCount.setText("已提交：" + data.getAvgRatio().getSubCount());
        tv_correctCount.setText("已批改：" + data.getAvgRatio().getCorrectCount());
        tv_TempAllCount.setText("总人数：" + data.getAllClassAvgRatio().getAllCount());
        tv_tempSubCount.setText("已提交：" + data.getAllClassAvgRatio().getSubCount());
        tv_tempCorrectCount.setText("已批改：" + data.getAllClassAvgRatio().getCorrectCount());

        AppCompatTextView tv_allCount2 = inflate2.findViewById(R.id.tv_allCount);
        AppCompatTextView tv_subCount2 = inflate2.findViewById(R.id.tv_subCount);
        AppCompatTextView tv_correctCount2 = inflate2.findViewById(R.id.tv_correctCount);
        AppCompatTextView tv_TempAllCount2 = inflate2.findViewById(R.id.tv_TempAllCount);
        AppCompatTextView tv_tempSubCount2 = inflate2.findViewById(R.id.tv_tempSubCount);
        AppCompatTextView tv_tempCorrectCount2 = inflate2.findViewById(R.id.tv_tempCorrectCount);
        // The average time may be fractional, so it is parsed as a float and truncated to whole
        // seconds; "125.7" becomes 125 and shows "2'5''". The min and max times must be integer
        // strings for Long.parseLong.
        tv_allCount2.setText("平均用时：" + getTime((long) Float.parseFloat(data.getAvgRatio().getAvgTimeRatio())));
        tv_subCount2.setText("最快：" + getTime(Long.parseLong(data.getAvgRatio().getMinTime())));
        tv_correctCount2.setText("最慢：" + getTime(Long.parseLong(data.getAvgRatio().getMaxTime())));
        tv_TempAllCount2.setText("平均用时：" + getTime((long) Float.parseFloat(data.getAllClassAvgRatio().getAvgTimeRatio())));
        tv_tempSubCount2.setText("最快：" + getTime(Long.parseLong(data.getAllClassAvgRatio().getMinTime())));
        tv_tempCorrectCount2.setText("最慢：" + getTime(Long.parseLong(data.getAllClassAvgRatio().getMaxTime())));

        AppCompatTextView tv_allCount3 = inflate3.findViewById(R.id.tv_allCount);
        AppCompatTextView tv_subCount3 = inflate3.findViewById(R.id.tv_subCount);
        AppCompatTextView tv_correctCount3 = inflate3.findViewById(R.id.tv_correctCount);
        AppCompatTextView tv_TempAllCount3 = inflate3.findViewById(R.id.tv_TempAllCount);
        AppCompatTextView tv_tempSubCount3 = inflate3.findViewById(R.id.tv_tempSubCount);
        AppCompatTextView tv_tempCorrectCount3 = inflate3.findViewById(R.id.tv_tempCorrectCount);
        tv_allCount3.setText("平均得分：" + data.getAvgRatio().getAvgScore());
        tv_subCount3.setText("最高：" + data.getAvgRatio().getMaxScore());
        tv_correctCount3.setText("最低：" + data.getAvgRatio().getMinScore());
        tv_TempAllCount3.setText("平均得分：" + data.getAllClassAvgRatio().getAvgScore());
        tv_tempSubCount3.setText("最高：" + data.getAllClassAvgRatio().getMaxScore());
        tv_tempCorrectCount3.setText("最低：" + data.getAllClassAvgRatio().getMinScore());

        AppCompatTextView tv_allCount4 = inflate4.findViewById(R.id.tv_allCount);
        AppCompatTextView tv_subCount4 = inflate4.findViewById(R.id.tv_subCount);
        AppCompatTextView tv_correctCount4 = inflate4.findViewById(R.id.tv_correctCount);
        AppCompatTextView tv_TempAllCount4 = inflate4.findViewById(R.id.tv_TempAllCount);
        AppCompatTextView tv_tempSubCount4 = inflate4.findViewById(R.id.tv_tempSubCount);
        AppCompatTextView tv_tempCorrectCount4 = inflate4.findViewById(R.id.tv_tempCorrectCount);
        // Score rates are shown as received with "%" appended; no rounding or parsing is done.
        tv_allCount4.setText("平均得分率：" + data.getAvgRatio().getAvgScoreRatio() + "%");
        tv_subCount4.setText("最高：" + data.getAvgRatio().getMaxScoreRatio() + "%");
        tv_correctCount4.setText("最低：" + data.getAvgRatio().getMinScoreRatio() + "%");
        tv_TempAllCount4.setText("平均得分率：" + data.getAllClassAvgRatio().getAvgScoreRatio() + "%");
        tv_tempSubCount4.setText("最高：" + data.getAllClassAvgRatio().getMaxScoreRatio() + "%");
        tv_tempCorrectCount4.setText("最低：" + data.getAllClassAvgRatio().getMinScoreRatio() + "%");

        ll_ratio.addView(inflate1);
        ll_ratio.addView(inflate2);
        ll_ratio.addView(inflate3);
        ll_ratio.addView(inflate4);
    }
}
