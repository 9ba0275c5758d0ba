/*
 * Shows question-and-answer statistics: a drop-down menu whose only popup is a RecyclerView driven
 * by QaCountAdapter, above a content view that holds a pie chart and count labels. On start it
 * loads the class list and requests statistics for all classes over the week range the adapter
 * exposes. Tapping the class or date header swaps the adapter between the class list and a
 * one-item time list, then opens the menu. Item clicks update the chosen class id and request
 * statistics again, and each response refills the labels and rebuilds the pie.
 */
package net.sytavex.mine.activity;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.adapter.QaCountAdapter;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.ClassFolder;
import net.sytavex.mine.bean.StatisticsData;
import net.sytavex.mine.dropdown.DropDownMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  答疑统计页面
 */
public class QaCountActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Type tags stored on ClassFolder items so the item-click handler can tell a class pick from a
     * time pick; setTextDrawable also treats 1 as its highlighted state.
     */
    private final static int TYPE_SELECT_CLASS = 1;
    private final static int TYPE_SELECT_TIME = 2;

    private TopBar mTopBar;
    private TextView mTvAll;
    private TextView mTvDay;
    private DropDownMenu mDd;
    /**
     * Holds the server's classes followed by one "all" entry, and is the adapter's data whenever
     * the class header is tapped.
     */
    private List<ClassFolder> list = new ArrayList<>();
    /**
     * Rebuilt on every date-header tap as a single time-type item.
     */
    private List<ClassFolder> allList = new ArrayList<>();
    private QaCountAdapter qaCountAdapter;
    private List<View> popupViews = new ArrayList<>();
    private AppCompatTextView tv_score,tv_answer_num;
    private TextView tv_ye_answer,tv_no_answer;
    private PieChart pic_chart;
    /**
     * Runs after the default error handling of both requests; it does nothing here.
     */
    protected void handleError() {
    }
    /**
     * Holds the clsid of the last class picked. Until then it is 0, so menu-triggered requests
     * send the string "0", while the first request from initView sends null.
     */
    private int itemClsid;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_qa_count;
    }

    @Override
    protected void initView() {
        // Order matters: initDD needs mDd from findView, and both requests below need the
        // qaCountAdapter that initDD creates, including its week bounds.
        findView();
        topBar();
        initDD();
        //默认先获取班级列表
        getClassList();
        //默认选择全部班级，本周日期
        upQaStatistics(null, TimeUtil.formatDate4(qaCountAdapter.nextDayFormat),TimeUtil.formatDate4(qaCountAdapter.lastDayOfWeek));

    }

    private void getClassList() {
        DefaultSubscriber subscriber = new DefaultSubscriber<BaseResponse<List<ClassFolder>>>(this, false){
            @Override
            public void onSafeNext(BaseResponse<List<ClassFolder>> classListBaseResponse) {
                // A null or empty response leaves list as it was. Otherwise list is rebuilt, e.g.
                // two classes give three entries with the preselected "all" entry last.
                List<ClassFolder> data = classListBaseResponse.getData();
                if (data!=null&&data.size()>0){
                    list.clear();
                    for (int i = 0;i <data.size();i++){
                        ClassFolder classFolder = data.get(i);
                        classFolder.setType(TYPE_SELECT_CLASS);
                        list.add(classFolder);
                    }
                    ClassFolder classFolderAll=new ClassFolder(getSafeString(R.string.mi_all));
                    classFolderAll.setType(TYPE_SELECT_CLASS);
                    classFolderAll.setChoose(true);
                    list.add(classFolderAll);
                    qaCountAdapter.setNewData(list);
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                handleError();
            }
        };

        addDisposableObserver(subscriber);
        // The TypeToken keeps the generic BaseResponse<List<ClassFolder>> type so the body parses
        // into ClassFolder items.
        Rx2AndroidNetworking.post(MineApiConstant.GET_CLASS_LIST_URL)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<ClassFolder>>>() {
                }).compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }

    private void initDD() {
        // This RecyclerView is the only popup, at index 0, matching the single header below, which
        // is why both headers open it with switchMenu(0).
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        qaCountAdapter = new QaCountAdapter(list);
        recyclerView.setAdapter(qaCountAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        popupViews.add(recyclerView);

        // Inflated without a parent; it becomes the menu's content view and holds the chart and
        // all four statistic labels filled by upQaStatistics.
        View view = LayoutInflater.from(this).inflate(R.layout.mi_item_comment_layout, null);
        pic_chart = (PieChart) view.findViewById(R.id.pic_chart);
        tv_ye_answer = (TextView) view.findViewById(R.id.tv_ye_answer);
        tv_no_answer = (TextView) view.findViewById(R.id.tv_no_answer);
        tv_score = (AppCompatTextView) view.findViewById(R.id.tv_score);
        tv_answer_num = (AppCompatTextView) view.findViewById(R.id.tv_answer_num);

        initPieChart();
        //初始化数据
        List<String> headers = new ArrayList<>();
        headers.add(getSafeString(R.string.mi_type));
        mDd.setDropDownMenu(headers, popupViews, view,false);

        // Closing the menu always returns both headers to the plain style, since 0 takes the
        // non-highlighted branch.
        mDd.setOnCloseMenuListener(new DropDownMenu.OnCloseMenuListener() {
            @Override
            public void setOnCloseMenuListener() {
                setTextDrawable(mTvDay,0);
                setTextDrawable(mTvAll,0);
            }
        });
        qaCountAdapter.setOnItemClickListener(new QaCountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClassFolder classFolder,String startTime,String endTime) {
                // A time pick keeps the current class and sends the adapter's times. A class pick
                // marks every entry whose clsid matches as chosen and clears the rest.
                if (classFolder.getType()==TYPE_SELECT_TIME){
                    upQaStatistics(itemClsid+"",startTime,endTime);
                }else {
                    for (ClassFolder folder:list){
                        if (folder.getClsid() == (classFolder.getClsid())){
                            folder.setChoose(true);
                        }else {
                            folder.setChoose(false);
                        }
                    }
                    mTvAll.setText(classFolder.getClassname());
                    itemClsid = classFolder.getClsid();
                    // With exactly one class, list has two entries (that class plus "all"), and a
                    // class pick then updates the header and selection without a new request.
                    if (list.size()!=2){
                        upQaStatistics(itemClsid+"",startTime,endTime);
                    }
                }
                mDd.closeMenu();
            }
            @Override
            public void onLookClick() {
                // The request uses the formatDate4 versions of the adapter's week bounds, while
                // the header shows the raw values joined by "-".
                String startData = TimeUtil.formatDate4(qaCountAdapter.nextDayFormat);
                String endData = TimeUtil.formatDate4(qaCountAdapter.lastDayOfWeek);
                mTvDay.setText(qaCountAdapter.nextDayFormat+"-"+qaCountAdapter.lastDayOfWeek);
                upQaStatistics(itemClsid+"",startData,endData);
                mDd.closeMenu();
            }
        });
    }

    //饼图
    private void initPieChart(){
        // Tap highlighting is off and the legend is hidden, so the registered selection callbacks
        // below have nothing to act on.
        pic_chart.getDescription().setEnabled(false);
        // 初始化拖拽的速率，松开手之后慢慢减速至停下来的动画
        pic_chart.setDragDecelerationFrictionCoef(0.95f);
        // 饼图正中间的文字文本的大小
        pic_chart.setCenterTextSize(15);
        // 内圈半径占饼图半径的百分比
        pic_chart.setHoleRadius(70f);
        // 整个饼图可以旋转
        pic_chart.setRotationEnabled(true);
        // 点击饼图块不变大
        pic_chart.setHighlightPerTapEnabled(false);
        pic_chart.setOnChartValueSelectedListener(this);
        // 绘制动画
        pic_chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // 关闭图例
        Legend legend = pic_chart.getLegend();
        legend.setEnabled(false);

        pic_chart.animateX(1400);

    }
    /**
     * 居中文字
     */
    private SpannableStringBuilder generateCenterSpannableText(int questionnum) {
        // Puts the total question count in front of a localized suffix, e.g. 12 followed by the
        // mi_zong_answer string.
        return SpannableStringBuilder.valueOf(questionnum+getSafeString(R.string.mi_zong_answer));
    }

    /**
     * Entries are appended, so the caller must pass an empty list. Colors match by index: the
     * first slice (answered) gets app_main_color and the second (unanswered) gets color_e0e0e0.
     * For example, 8 answered and 4 unanswered draw two-thirds and one-third.
     */
    private void setPieChartData(ArrayList<PieEntry> entries, StatisticsData statisticsData) {
        pic_chart.setCenterText(generateCenterSpannableText(statisticsData.getQuestionnum()));
        entries.add(new PieEntry(statisticsData.getAnswernum(), ""));
        entries.add(new PieEntry(statisticsData.getUnanswerednum(), ""));
        //创建dataset
        PieDataSet dataSet = new PieDataSet(entries, "");
        //块与块间隙
        dataSet.setSliceSpace(0f);
        // 选中态多出的长度
        dataSet.setSelectionShift(0f);
        // 塞进颜色数据
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.app_main_color));
        colors.add(getResources().getColor(R.color.color_e0e0e0));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        //不展示数值
        data.setDrawValues(false);
        // Replaces the previous data, so each response redraws the pie rather than adding to it.
        pic_chart.setData(data);
        // 清除高亮
        pic_chart.highlightValues(null);
        // 刷新渲染
        pic_chart.invalidate();
    }


    public void setTextDay(String textDay) {
        mTvDay.setText(textDay);
    }



    private void topBar() {
        mTopBar.setCenterText(getSafeString(R.string.qa_count));
    }

    private void findView() {
        mTopBar = (TopBar) findViewById(R.id.topBar);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvDay = (TextView) findViewById(R.id.tv_day);
        mDd = (DropDownMenu) findViewById(R.id.dd);

        // Both headers share one click handler that branches on view id.
        mTvAll.setOnClickListener(this);
        mTvDay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The class header highlights itself, dims the date header, and restores the class list
        // into the adapter. The menu is opened only if closed; when it is already showing, only
        // its content changes.
        if (v.getId()==R.id.tv_all){
            setTextDrawable(mTvAll,TYPE_SELECT_CLASS);
            setTextDrawable(mTvDay,0);
            qaCountAdapter.setNewData(list);
            if(!mDd.isShowing()){
                mDd.switchMenu(0);
            }
        }else if (v.getId()==R.id.tv_day){
            setTextDrawable(mTvDay,1);
            setTextDrawable(mTvAll,0);
            // A fresh default ClassFolder tagged as a time item is the adapter's only entry while
            // the date header is active.
            allList.clear();
            ClassFolder classFolder = new ClassFolder();
            classFolder.setType(TYPE_SELECT_TIME);
            allList.add(classFolder);
            qaCountAdapter.setNewData(allList);
            if(!mDd.isShowing()){
                mDd.switchMenu(0);
            }
        }
    }

    /**
     * Type 1 sets the highlighted arrow and main color, and any other value sets the down arrow
     * and normal text color. The type is also stored as the view's tag.
     */
    private void setTextDrawable(TextView textView,int type) {
        if (type==TYPE_SELECT_CLASS){
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bx_sla), null);
            textView.setTextColor(getResources().getColor(R.color.app_main_color));
            textView.setTag(type);
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ckbx_xl_down), null);
            textView.setTextColor(getResources().getColor(R.color.app_main_text_color));
            textView.setTag(type);
        }

    }

    public void upQaStatistics(String clsid, String starttime, String endtime) {
        // With org.json, putting a null clsid removes the key, so the first request from initView
        // sends only the two times.
        JSONObject info = new JSONObject();
        try {
            info.put("clsid", clsid);
            info.put("starttime", starttime);
            info.put("endtime", endtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber subscriber =new DefaultSubscriber<BaseResponse<StatisticsData>>(this, true) {
            @Override
            public void onSafeNext(BaseResponse<StatisticsData> statisticsDataBaseResponse) {
                StatisticsData statisticsData = statisticsDataBaseResponse.getData();
                // A response with null data leaves the labels and chart showing the previous
                // values.
                if (statisticsData!=null){
                    tv_answer_num.setText(statisticsData.getResolvednum()+"");
                    tv_score.setText(statisticsData.getScore()+"");
                    tv_ye_answer.setText(getSafeString(R.string.mi_answer)+statisticsData.getAnswernum());
                    tv_no_answer.setText(getSafeString(R.string.mi_unanswered)+statisticsData.getUnanswerednum());
                    // A new list on each response means setPieChartData always receives exactly
                    // two entries.
                    ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
                    entries.clear();
                    setPieChartData(entries,statisticsData);
                }

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                handleError();
            }
        };

        addDisposableObserver(subscriber);
        // The statistics request posts the JSON body built above and parses the data into
        // StatisticsData.
        Rx2AndroidNetworking.post(MineApiConstant.QUESTION_STATISTICS_URL)
                .addJSONObjectBody(info)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<StatisticsData>>() {}).compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Left empty because tap highlighting is disabled in initPieChart.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }


}
