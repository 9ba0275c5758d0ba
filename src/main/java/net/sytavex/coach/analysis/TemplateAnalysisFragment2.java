/*
 * Shows grading statistics for one homework template, identified by an id passed in the fragment
 * arguments. lazyLoad binds every view field, styles the pie chart and then posts the id to the
 * ratio endpoint. The parsed response drives six sections, each switched between a no-data
 * placeholder and its content: a pie of proportions, a bar list of counts per score-rate bucket,
 * and four per-class tables built by inflating one row layout per entry. Every render method reads
 * the view fields bound in lazyLoad, so binding must finish before the request is sent.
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
import com.github.mikephil.charting.components.Legend;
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

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.chart.AvgScoreBean;
import net.sytavex.coach.bean.chart.AvgScoreRatioBean;
import net.sytavex.coach.bean.chart.AvgTimeBean;
import net.sytavex.coach.bean.chart.SubCountBean;
import net.sytavex.coach.bean.chart.TemplateScoringRateBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the layout through getLayoutResId and does all setup in lazyLoad, both overrides of
 * LazyFragment hooks.
 */
public class TemplateAnalysisFragment2 extends LazyFragment {

    private PieChart pic_chart;
    private AppCompatTextView tv_des;
    private AppCompatTextView tv_per60;
    private LinearLayout ll_scoring_rate;
    private LinearLayout ll_table_item1;
    private LinearLayout ll_table_item2;
    private LinearLayout ll_table_item3;
    private LinearLayout ll_table_item4;

    private LinearLayout ll_no_data1;
    private LinearLayout ll_no_data2;
    private LinearLayout ll_no_data3;
    private LinearLayout ll_no_data4;
    private LinearLayout ll_no_data5;
    private LinearLayout ll_no_data6;

    private LinearLayout ll_data1;
    private LinearLayout ll_data2;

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

    /**
     * Seven slice colours indexed by position in the proportion list, not by slice count, so that
     * list may hold at most seven entries or setPieChartData indexes past the end.
     */
    private int[] colorsStatic = new int[]{Color.parseColor("#14C780"), Color.parseColor("#F06769"), Color.parseColor("#FF8808"), Color.parseColor("#00DEFF"),
            Color.parseColor("#FCCE14"), Color.parseColor("#B163FF"), Color.parseColor("#C7C7C7")};
    /**
     * Six scales of ten evenly spaced axis labels, topping out at 10, 20, 50, 100, 500 and 1000,
     * matching the weight chosen alongside each in setDistributionData.
     */
    private String[] title1 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private String[] title2 = {"2", "4", "6", "8", "10", "12", "14", "16", "18", "20"};
    private String[] title3 = {"5", "10", "15", "20", "25", "30", "35", "40", "45", "50"};
    private String[] title4 = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
    private String[] title5 = {"50", "100", "150", "200", "250", "300", "350", "400", "450", "500"};
    private String[] title6 = {"100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};
    /**
     * Eleven bucket labels; distribution row i takes rate_title[i], so the distribution list may
     * hold at most eleven entries.
     */
    private String[] rate_title = {"<60%", "60%~65%", "65%~70%", "70%~75%", "75%~80%", "80%~85%", "85%~90%", "90%~95%", "95%~100%", "100%", "未批改"};


    public TemplateAnalysisFragment2() {
    }

    /**
     * Stores the template id under "extra_htid", the key lazyLoad reads back, so the fragment
     * should be created here rather than through the bare constructor.
     */
    public static Fragment newInstance(String htid) {
        Fragment fragment = new TemplateAnalysisFragment2();
        Bundle input = new Bundle();
        input.putString("extra_htid", htid);
        fragment.setArguments(input);
        return fragment;
    }

    /**
     * Starts empty and is replaced from the arguments in lazyLoad before it is sent as the
     * request's "htid".
     */
    private String mhtid = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_template_analysis2;
    }

    @Override
    protected void lazyLoad() {
        // getArguments() is null unless the fragment came from newInstance, which would throw
        // here.
        mhtid = getArguments().getString("extra_htid");
        View view = getContentView();
        pic_chart = (PieChart) view.findViewById(R.id.pic_chart);
        tv_des = (AppCompatTextView) view.findViewById(R.id.tv_des);
        ll_scoring_rate = (LinearLayout) view.findViewById(R.id.ll_scoring_rate);
        ll_table_item1 = (LinearLayout) view.findViewById(R.id.ll_table_item1);
        ll_table_item2 = (LinearLayout) view.findViewById(R.id.ll_table_item2);
        ll_table_item3 = (LinearLayout) view.findViewById(R.id.ll_table_item3);
        ll_table_item4 = (LinearLayout) view.findViewById(R.id.ll_table_item4);
        ll_no_data1 = (LinearLayout) view.findViewById(R.id.ll_no_data1);
        ll_no_data2 = (LinearLayout) view.findViewById(R.id.ll_no_data2);
        ll_no_data3 = (LinearLayout) view.findViewById(R.id.ll_no_data3);
        ll_no_data4 = (LinearLayout) view.findViewById(R.id.ll_no_data4);
        ll_no_data5 = (LinearLayout) view.findViewById(R.id.ll_no_data5);
        ll_no_data6 = (LinearLayout) view.findViewById(R.id.ll_no_data6);
        ll_data1 = (LinearLayout) view.findViewById(R.id.ll_data1);
        ll_data2 = (LinearLayout) view.findViewById(R.id.ll_data2);

        tv_per60 = (AppCompatTextView) view.findViewById(R.id.tv_per60);
        // This label is filled directly rather than in setDistributionData's rows.
        tv_per60.setText(rate_title[0]);

        tv_content_title1 = (AppCompatTextView) view.findViewById(R.id.tv_content_title1);
        tv_content_title2 = (AppCompatTextView) view.findViewById(R.id.tv_content_title2);
        tv_content_title3 = (AppCompatTextView) view.findViewById(R.id.tv_content_title3);
        tv_content_title4 = (AppCompatTextView) view.findViewById(R.id.tv_content_title4);
        tv_content_title5 = (AppCompatTextView) view.findViewById(R.id.tv_content_title5);
        tv_content_title6 = (AppCompatTextView) view.findViewById(R.id.tv_content_title6);
        tv_content_title7 = (AppCompatTextView) view.findViewById(R.id.tv_content_title7);
        tv_content_title8 = (AppCompatTextView) view.findViewById(R.id.tv_content_title8);
        tv_content_title9 = (AppCompatTextView) view.findViewById(R.id.tv_content_title9);
        tv_content_title10 = (AppCompatTextView) view.findViewById(R.id.tv_content_title10);


        // Chart styling runs after pic_chart is bound and before the request, so data arriving
        // later lands on an already configured chart.
        initPieChart();

        // Sent last because the response handler touches every field bound above.
        getQuestionratio();

    }

    /**
     * 获取作业批改统计
     */
    private void getQuestionratio(){
        // Each section below is checked on its own, so one empty list hides only its own block;
        // getData() and each list it returns must be non-null, as isEmpty() is called on them
        // directly.
        DefaultSubscriber<BaseResponse<TemplateScoringRateBean>> dataSubscriber=new DefaultSubscriber<BaseResponse<TemplateScoringRateBean>>(getActivity(),true){
            @Override
            protected void onSafeNext(BaseResponse<TemplateScoringRateBean> success) {
                if(success.getData().getProportion().isEmpty()){
                    ll_no_data1.setVisibility(View.VISIBLE);
                    ll_data1.setVisibility(View.GONE);
                }else{
                    ll_no_data1.setVisibility(View.GONE);
                    ll_data1.setVisibility(View.VISIBLE);
                    setPieChartData(success.getData().getProportion());
                }

                // An empty distribution also hides ll_scoring_rate, the container
                // setDistributionData appends rows into.
                if(success.getData().getDistribution().isEmpty()){
                    ll_no_data2.setVisibility(View.VISIBLE);
                    ll_scoring_rate.setVisibility(View.GONE);
                    ll_data2.setVisibility(View.GONE);
                }else{
                    ll_no_data2.setVisibility(View.GONE);
                    ll_scoring_rate.setVisibility(View.VISIBLE);
                    ll_data2.setVisibility(View.VISIBLE);
                    setDistributionData(success.getData().getDistribution());
                }
                // Placeholder numbering does not follow table order: sub counts use ll_no_data3,
                // average time ll_no_data4, average score ll_no_data5 and score ratio ll_no_data6.
                if(success.getData().getStatistics().getSubCount().isEmpty()){
                    ll_no_data3.setVisibility(View.VISIBLE);
                    ll_table_item1.setVisibility(View.GONE);
                }else{
                    ll_no_data3.setVisibility(View.GONE);
                    ll_table_item1.setVisibility(View.VISIBLE);
                    setSubCount(success.getData().getStatistics().getSubCount());
                }
                if(success.getData().getStatistics().getAvgScore().isEmpty()){
                    ll_no_data5.setVisibility(View.VISIBLE);
                    ll_table_item3.setVisibility(View.GONE);
                }else{
                    ll_no_data5.setVisibility(View.GONE);
                    ll_table_item3.setVisibility(View.VISIBLE);
                    setAvgScore(success.getData().getStatistics().getAvgScore());
                }
                if(success.getData().getStatistics().getAvgScoreRatio().isEmpty()){
                    ll_no_data6.setVisibility(View.VISIBLE);
                    ll_table_item4.setVisibility(View.GONE);
                }else{
                    ll_no_data6.setVisibility(View.GONE);
                    ll_table_item4.setVisibility(View.VISIBLE);
                    setAvgScoreRatio(success.getData().getStatistics().getAvgScoreRatio());
                }
                if(success.getData().getStatistics().getAvgTime().isEmpty()){
                    ll_no_data4.setVisibility(View.VISIBLE);
                    ll_table_item2.setVisibility(View.GONE);
                }else{
                    ll_no_data4.setVisibility(View.GONE);
                    ll_table_item2.setVisibility(View.VISIBLE);
                    setAvgTime(success.getData().getStatistics().getAvgTime());
                }
                // getTime() must be a whole-number string, read as seconds; integer division
                // truncates to minutes, e.g. "150" gives 2. A non-numeric value throws
                // NumberFormatException.
                tv_des.setText("满分:" + success.getData().getScore() + "分   建议用时:" + Long.parseLong(success.getData().getTime()) / 60 + "分钟");

            }

            // Only delegates to the base subscriber; no placeholder is shown on failure, so the
            // sections keep their layout defaults.
            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        // Registered before the request is built, so the subscriber is tracked from the moment it
        // is subscribed.
        addDisposableObserver(dataSubscriber);
        // Request body is a single-field JSON object {"htid": mhtid}; the catch only prints the
        // trace, and the request is sent regardless.
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("htid", mhtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResponse<TemplateScoringRateBean> so Gson can parse the nested bean.
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_HOMEWORKRATIO)
                .addJSONObjectBody(jsonObject2)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TemplateScoringRateBean>>() {
                })
                .compose(RxSchedulers.<BaseResponse<TemplateScoringRateBean>>io_main())
                .subscribe(dataSubscriber);

    }

    /**
     * Skips zero and negative shares but picks each colour by original index, so a bucket keeps
     * its colour when earlier ones drop out. Example: [40, 0, 60] yields two slices labelled
     * "40.0%" and "60.0%" coloured colorsStatic[0] and colorsStatic[2].
     */
    private void setPieChartData(List<Float> data){
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer>colors=new ArrayList<>();
        pic_chart.setCenterText(generateCenterSpannableText());
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i)>0){
                entries.add(new PieEntry(data.get(i), String.valueOf(data.get(i))+"%"));
                colors.add(colorsStatic[i]);
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        // No gap between slices and no outward shift on selection keep the ring solid.
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        // Slice values are not drawn on the chart; each entry still carries its percentage string
        // as its label.
        pieData.setDrawValues(false);
        pic_chart.setData(pieData);
        // undo all highlights
        pic_chart.highlightValues(null);
        pic_chart.invalidate();

    }
    /**
     * Chooses the smallest scale among 10, 20, 50, 100 and 500 that holds the largest count, else
     * 1000, then sizes each row's bar by layout weight against that scale. Example: max 37 selects
     * title3 and weight 50; a bucket of 37 gets content weight 37 and spacer weight 13, so its bar
     * fills 37/50 of the row. Collections.max would throw on an empty list, which the caller rules
     * out.
     */
    private void setDistributionData(List<Integer> data){
        int max =Collections.max(data);
        int weight=500;
        if(max<=10){
            setTitles(title1);
            weight=10;
        }else if(max<=20){
            setTitles(title2);
            weight=20;
        }else if(max<=50){
            setTitles(title3);
            weight=50;
        }else if(max<=100){
            setTitles(title4);
            weight=100;
        }else if(max<=500){
            setTitles(title5);
            weight=500;
        }else{
            setTitles(title6);
            weight=1000;
        }

        for (int i = 0; i < data.size(); i++) {
            // Inflated with attachToRoot false so the row gets LinearLayout params from
            // ll_scoring_rate, which the casts below rely on, and is then added explicitly.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.rv_temp_anylysis_scoringrate_detailchild,ll_scoring_rate,false);
            AppCompatTextView tv_title=itemView.findViewById(R.id.tv_title);
            AppCompatTextView tv_content=itemView.findViewById(R.id.tv_content);
            tv_title.setText(rate_title[i]);
            View view=itemView.findViewById(R.id.view_weight);

            LinearLayout.LayoutParams contentParams=(LinearLayout.LayoutParams)tv_content.getLayoutParams();
            // Content and spacer weights together equal the scale weight, giving every row the
            // same total so bar lengths compare across rows.
            contentParams.weight=data.get(i);
            tv_content.setText(String.valueOf(data.get(i)));
            tv_content.setLayoutParams(contentParams);

            LinearLayout.LayoutParams restParams=(LinearLayout.LayoutParams)view.getLayoutParams();
            // The spacer takes whatever the count leaves of the scale, e.g. 50 - 37 = 13.
            restParams.weight=weight-data.get(i);
            view.setLayoutParams(restParams);

            ll_scoring_rate.addView(itemView);
        }
    }
    /**
     * Maps array positions 0 to 9 onto tv_content_title1 to tv_content_title10; entries past the
     * tenth are ignored, and every title array holds exactly ten.
     */
    private void setTitles(String[]periods){
        for (int i = 0; i < periods.length; i++) {
            if(i==0){
                tv_content_title1.setText(periods[i]);
            }else if(i==1){
                tv_content_title2.setText(periods[i]);
            }else if(i==2){
                tv_content_title3.setText(periods[i]);
            }else if(i==3){
                tv_content_title4.setText(periods[i]);
            }else if(i==4){
                tv_content_title5.setText(periods[i]);
            }else if(i==5){
                tv_content_title6.setText(periods[i]);
            }else if(i==6){
                tv_content_title7.setText(periods[i]);
            }else if(i==7){
                tv_content_title8.setText(periods[i]);
            }else if(i==8){
                tv_content_title9.setText(periods[i]);
            }else if(i==9){
                tv_content_title10.setText(periods[i]);
            }
        }
    }
    /**
     * Sets the container height explicitly to one header row plus one row per entry plus bottom
     * padding, e.g. three classes give 4 × px70 + px15. Each row shows class name, correct count,
     * sub count and all count.
     */
    private void setSubCount( List<SubCountBean> data){
        ViewGroup.LayoutParams params=ll_table_item1.getLayoutParams();
        params.height=getContext().getResources().getDimensionPixelSize(R.dimen.px70)+
                getContext().getResources().getDimensionPixelSize(R.dimen.px70)*data.size()+getContext().getResources().getDimensionPixelSize(R.dimen.px15);
        ll_table_item1.setLayoutParams(params);
        for (int i =0; i <data.size(); i++) {
            View itemView = LayoutInflater.from(ll_table_item1.getContext()).inflate(R.layout.rv_temp_rate_table_item,ll_table_item1,false);
            AppCompatTextView tv_item1=itemView.findViewById(R.id.tv_item1);
            AppCompatTextView tv_item2=itemView.findViewById(R.id.tv_item2);
            AppCompatTextView tv_item3=itemView.findViewById(R.id.tv_item3);
            AppCompatTextView tv_item4=itemView.findViewById(R.id.tv_item4);
            View view_line=itemView.findViewById(R.id.view_line);
            // The divider under the last row is hidden but keeps its space, so row heights stay
            // equal to px70.
            view_line.setVisibility(i+1==data.size()? View.INVISIBLE:View.VISIBLE);
            tv_item1.setText(data.get(i).getClassname());
            tv_item2.setText(data.get(i).getCorrectCount());
            tv_item3.setText(data.get(i).getSubCount());
            tv_item4.setText(data.get(i).getAllCount());
            ll_table_item1.addView(itemView);
        }
    }

    /**
     * Same row pattern as setSubCount; the columns are class name, average, minimum and maximum
     * time, each formatted by getTime.
     */
    private void setAvgTime( List<AvgTimeBean> data){
        ViewGroup.LayoutParams params=ll_table_item2.getLayoutParams();
        params.height=getContext().getResources().getDimensionPixelSize(R.dimen.px70)+
                getContext().getResources().getDimensionPixelSize(R.dimen.px70)*data.size()+getContext().getResources().getDimensionPixelSize(R.dimen.px15);
        ll_table_item2.setLayoutParams(params);
        for (int i =0; i <data.size(); i++) {
            View itemView = LayoutInflater.from(ll_table_item2.getContext()).inflate(R.layout.rv_temp_rate_table_item,ll_table_item2,false);
            AppCompatTextView tv_item1=itemView.findViewById(R.id.tv_item1);
            AppCompatTextView tv_item2=itemView.findViewById(R.id.tv_item2);
            AppCompatTextView tv_item3=itemView.findViewById(R.id.tv_item3);
            AppCompatTextView tv_item4=itemView.findViewById(R.id.tv_item4);
            View view_line=itemView.findViewById(R.id.view_line);
            view_line.setVisibility(i+1==data.size()? View.INVISIBLE:View.VISIBLE);
            tv_item1.setText(data.get(i).getClassname());
            // The average arrives as a decimal string, so it is parsed as a float and truncated to
            // whole seconds, e.g. "125.7" becomes 125 and shows 2'5''.
            tv_item2.setText(getTime(Long.valueOf((long) Float.parseFloat(data.get(i).getAvgTimeRatio()))));
            // Minimum and maximum must be whole-number strings, since Long.parseLong rejects
            // decimals.
            tv_item3.setText(getTime(Long.parseLong(data.get(i).getMinTime())));
            tv_item4.setText((getTime(Long.parseLong(data.get(i).getMaxTime()))));
            ll_table_item2.addView(itemView);
        }
    }
    /**
     * Same row pattern; note the column order here is average, maximum, minimum, the reverse of
     * setAvgTime's minimum then maximum.
     */
    private void setAvgScore( List<AvgScoreBean> data){
        ViewGroup.LayoutParams params=ll_table_item3.getLayoutParams();
        params.height=getContext().getResources().getDimensionPixelSize(R.dimen.px70)+
                getContext().getResources().getDimensionPixelSize(R.dimen.px70)*data.size()+getContext().getResources().getDimensionPixelSize(R.dimen.px15);
        ll_table_item3.setLayoutParams(params);
        for (int i =0; i <data.size(); i++) {
            View itemView = LayoutInflater.from(ll_table_item3.getContext()).inflate(R.layout.rv_temp_rate_table_item,ll_table_item3,false);
            AppCompatTextView tv_item1=itemView.findViewById(R.id.tv_item1);
            AppCompatTextView tv_item2=itemView.findViewById(R.id.tv_item2);
            AppCompatTextView tv_item3=itemView.findViewById(R.id.tv_item3);
            AppCompatTextView tv_item4=itemView.findViewById(R.id.tv_item4);
            View view_line=itemView.findViewById(R.id.view_line);
            view_line.setVisibility(i+1==data.size()? View.INVISIBLE:View.VISIBLE);

            tv_item1.setText(data.get(i).getClassname());
            tv_item2.setText(data.get(i).getAvgScore());
            tv_item3.setText(data.get(i).getMaxScore());
            tv_item4.setText((data.get(i).getMinScore()));
            ll_table_item3.addView(itemView);
        }
    }
    /**
     * Same row pattern for score ratios; each ratio column gets a "%" suffix appended to the raw
     * value.
     */
    private void setAvgScoreRatio( List<AvgScoreRatioBean> data){
        ViewGroup.LayoutParams params=ll_table_item4.getLayoutParams();
        params.height=getContext().getResources().getDimensionPixelSize(R.dimen.px70)+
                getContext().getResources().getDimensionPixelSize(R.dimen.px70)*data.size()+getContext().getResources().getDimensionPixelSize(R.dimen.px15);
        ll_table_item4.setLayoutParams(params);
        for (int i =0; i <data.size(); i++) {
            View itemView = LayoutInflater.from(ll_table_item4.getContext()).inflate(R.layout.rv_temp_rate_table_item,ll_table_item4,false);
            AppCompatTextView tv_item1=itemView.findViewById(R.id.tv_item1);
            AppCompatTextView tv_item2=itemView.findViewById(R.id.tv_item2);
            AppCompatTextView tv_item3=itemView.findViewById(R.id.tv_item3);
            AppCompatTextView tv_item4=itemView.findViewById(R.id.tv_item4);
            View view_line=itemView.findViewById(R.id.view_line);
            view_line.setVisibility(i+1==data.size()? View.INVISIBLE:View.VISIBLE);

            tv_item1.setText(data.get(i).getClassname());
            tv_item2.setText(data.get(i).getAvgScoreRatio()+"%");
            tv_item3.setText(data.get(i).getMaxScoreRatio()+"%");
            tv_item4.setText(data.get(i).getMinScoreRatio()+"%");
            ll_table_item4.addView(itemView);
        }

    }
    /**
     * Converts seconds into a minutes'seconds'' string without zero padding, e.g. 125 gives 2'5''
     * and 60 gives 1'0''. Zero or negative input returns "0", and a null argument throws on
     * unboxing.
     */
    private String getTime(Long time){
        if(time>0){
            // Integer division and remainder on Long split the total without rounding.
            Long min= time/60;
            Long second= time%60;
            return min+"'"+second+"''";
        }
        return "0";
    }
    /**
     * Styles the chart before any data is set: no description or legend, a hole of half the
     * radius, rotation on and tap highlighting off.
     */
    private void initPieChart() {
        pic_chart.getDescription().setEnabled(false);
        pic_chart.setDragDecelerationFrictionCoef(0.95f);
        pic_chart.setCenterTextSize(13f);
        //指定PieChart的孔，此孔为中间空出部分，设置半径
        pic_chart.setHoleRadius(50f);
        pic_chart.setRotationEnabled(true);
        //当用户点击的时候，是否高亮显示
        pic_chart.setHighlightPerTapEnabled(false);
        //启动动画
        pic_chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        //获得图例Legend对象，Legend能够描述一个饼状图的每一个部分所指示的含义
        Legend l = pic_chart.getLegend();
        //设置是否显示
        l.setEnabled(false);
        // Both Y and X animations run for 1400 ms; the X call uses the library's default easing.
        pic_chart.animateX(1400);

    }

    /**
     * Builds the two-line centre label and applies a bold span from index 1 to the end, so every
     * character except the first is bold.
     */
    private SpannableStringBuilder generateCenterSpannableText() {
        SpannableStringBuilder s = SpannableStringBuilder.valueOf("模板\n得分率");
        s.setSpan(new StyleSpan(Typeface.BOLD), 1, s.length(), 0);
        return s;
    }

}
