/*
 * Shows a paged list of homework that can be filtered by subject, date range and class, and opens
 * a homework's question list when a row is tapped. Filter state lives in fields shared by the
 * subject popup, the calendar popup and the EventBus handlers. Each of these updates the fields
 * and then calls loadData, which resets paging and asks the refresh layout to refresh.
 * loadListData turns the current filters into a JSON POST body, and its subscriber decides whether
 * more pages remain. The subject list is fetched separately and fed into the subject popup, which
 * must already exist when the response arrives.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassNameBean;
import com.bilibili.basicbean.event.ClassNameListEvent;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseRefreshFragment;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleViewDivider;
import com.luojilab.component.basiclib.baseUI.adapter.RecycleviewViewHolder;
import com.luojilab.component.basiclib.baseUI.adapter.RefreshStateType;
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.ArrangementWorkComplete;
import net.sytavex.coach.bean.ClassListBeansEvent;
import net.sytavex.coach.bean.HasTaskBean;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.WorkListBean;
import net.sytavex.coach.bean.WorkListWarpBean;
import net.sytavex.coach.bean.classservice.ClassListBean;
import net.sytavex.coach.options.PopupCalenderViewOption;
import net.sytavex.coach.options.PopupSubjectMutViewOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkListFragment extends BaseRefreshFragment<WorkListBean> {

    /**
     * Subjects shown in the subject popup; replaced by each subject_list response, with a
     * synthetic "全部科目" entry (id 0) always inserted first.
     */
    private List<SubjectBean> mSubjectList = new ArrayList<>();
    private ArrayList<Integer> mSubjectSelect = new ArrayList<>();           //选中的科目
    private ArrayList<ClassNameBean> mClassNameBeanSelect = new ArrayList<>(); //选中的班级

    AppCompatTextView tv_subject;

    /**
     * Date filter as yyyy-MM-dd strings; an empty string in both fields means no date limit, and
     * they are sent as-is in the start_time and end_time fields.
     */
    private String mBeginTime = "";
    private String mEndTime = "";

    PopupSubjectMutViewOption popupSubject;
    PopupCalenderViewOption popup;
    LinearLayout ll_calendarview,ll_subject;
    /**
     * Class ids collected from the latest ClassListBeansEvent; this array, not
     * mClassNameBeanSelect, is what both the subject and homework requests send as class_id.
     */
    JSONArray jsonArrayClsidList = new JSONArray();

    public static Fragment newInstance() {

        return new WorkListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_fragment_work_list;
    }

    @Override
    protected void initMsv(MultipleStatusView multipleStatusView) {
        super.initMsv(multipleStatusView);
        // The default window runs from four days before today up to today, so the first load
        // covers today plus the four previous days.
        mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
        mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, Calendar.DAY_OF_MONTH, -4);

        multipleStatusView.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return WorkListFragment.this.getSafeString(R.string.no_work);
            }

            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }
        });

        tv_subject = getContentView().findViewById(net.sytavex.coach.R.ViewIds.tv_subject);

        // The subject popup must be created before getSubjectList runs, because the response
        // handler calls popupSubject.setAdapter.
        initPopupSubject();
        initPopupTime();
        ll_calendarview = getContentView().findViewById(net.sytavex.coach.R.ViewIds.ll_calendarview);
        // The lambda reads the popup field when clicked, so it opens whichever calendar popup
        // initPopupTime created most recently.
        ll_calendarview.setOnClickListener(v -> popup.showPopupWindow());
        ll_subject = getContentView().findViewById(net.sytavex.coach.R.ViewIds.ll_subject);
        ll_subject.setOnClickListener(v -> popupSubject.showPopupWindow());
        getSubjectList();

    }



    //初始化科目选择弹窗，已创建则不再重复创建
    private void initPopupSubject(){
        // Guard keeps a single subject popup even though selectClassNameBean calls this again on
        // every class change.
        if(popupSubject!= null){
            return;
        }
        popupSubject = new PopupSubjectMutViewOption(requireContext());
        popupSubject
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popupSubject.setFitSize(true);
        popupSubject.setOnItemClickListener(new PopupSubjectMutViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<SubjectBean> list) {
                // An empty selection changes nothing and triggers no reload.
                if (!list.isEmpty()) {
                    mSubjectSelect.clear();
                    // Picking the synthetic first entry leaves mSubjectSelect empty, so the
                    // request sends an empty subject_id array, and the label shows "全部".
                    if ("全部科目".equals(list.get(0).getSubject_name())) {
                        tv_subject.setText("全部");
                    } else {
                        tv_subject.setText("");
                        // Builds a comma-joined label with no trailing comma, e.g. selections 数学
                        // and 语文 give "数学,语文", while each id is collected for the request.
                        for (int i = 0; i < list.size(); i++) {
                            mSubjectSelect.add(list.get(i).getSubject_id());
                            if(list.size() == 1){
                                tv_subject.setText(tv_subject.getText().toString() + list.get(i).getSubject_name());
                            }else if(i == list.size() -1 ){
                                tv_subject.setText(tv_subject.getText().toString() + list.get(i).getSubject_name());
                            }else{
                                tv_subject.setText(tv_subject.getText().toString() + list.get(i).getSubject_name() + ",");
                            }
                        }
                    }
                    // Reloads from page 1 with the new subject filter.
                    loadData();
                }
            }
        });
    }


    //初始化时间
    private void initPopupTime(){
        // Unlike the subject popup there is no guard, so every call replaces the calendar popup
        // with a fresh one.
        popup = new PopupCalenderViewOption(requireContext());
        popup
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        popup.setOnItemClickListener(new PopupCalenderViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(long startTime, long endTime) {
                // If either end of the range is unset (0), both bounds are cleared rather than
                // keeping a half-open range.
                if (0==startTime) {     //未选开始时间时不限时间
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                } else if(endTime == 0){    //未选结束时间时不限时间
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                }else {
                    // Both millisecond timestamps are formatted to day precision, so the time of
                    // day is dropped.
                    mBeginTime = TimeUtil.getStringByFormat(startTime, TimeUtil.dateFormatYMD);
                    mEndTime = TimeUtil.getStringByFormat(endTime, TimeUtil.dateFormatYMD);
                    loadData();
                }
            }
        });
    }

    //查询科目
    private void getSubjectList() {
        DefaultSubscriber defaultSubscriber = new DefaultSubscriber<BaseNetResponse<SubjectBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseNetResponse<SubjectBean> subjectBeanResponse) {
                // The old list is cleared and then the field is pointed at the list from the
                // response, so later edits such as adding the first entry apply to the response's
                // list.
                mSubjectList.clear();
                mSubjectList = subjectBeanResponse.getData();
                SubjectBean subjectBeanU = new SubjectBean();
                subjectBeanU.setSubject_id(0);
                subjectBeanU.setSubject_name("全部科目");
                // Index 0 is where the popup click handler looks for "全部科目".
                mSubjectList.add(0, subjectBeanU);
                popupSubject.setAdapter(mSubjectList);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(defaultSubscriber);
        JSONObject clsJson = new JSONObject();
        JSONArray clsJsonList = new JSONArray();
        try {

                for (ClassNameBean classNameBean : mClassNameBeanSelect) {
                    if(!"".equals(classNameBean.getClass_id())){
                        clsJsonList.put(classNameBean.getClass_id());
                    }
                }

            // The request body carries jsonArrayClsidList; the loop above fills clsJsonList, which
            // is not put into the body.
            clsJson.put("class_id", jsonArrayClsidList);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://coach-api.example/app/teacher/subject_list")
                .addJSONObjectBody(clsJson)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<SubjectBean>>() {})
                .compose(RxSchedulers.io_net_main())
                .subscribe(defaultSubscriber);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        View rootView = inflateContentView(R.layout.coach_subject_item_view);
        return new RecycleviewViewHolder(rootView);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object obj) {
        WorkListBean itemBean = (WorkListBean) obj;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
        //作业名
        viewHolder.setText(R.id.tv_title, itemBean.getTitle());
        //班级名
        viewHolder.setText(R.id.tv_subject, itemBean.getClassname());
        //起始时间
        if (!TextUtils.isEmpty(itemBean.getEnd_time()) && !"0000-00-00 00:00:00".equals(itemBean.getEnd_time())) {
            viewHolder.setText(R.id.tv_time, itemBean.getStart_time() + "~" + itemBean.getEnd_time());
        }else{
            viewHolder.setText(R.id.tv_time, itemBean.getStart_time());
        }

            // The publish marker is shown only when is_publish is the string "2".
            viewHolder.setVisible(R.id.iv_publish, "2".equals(itemBean.getIs_publish()));


        //科目图标
        if(itemBean.getSubject_name() != null){
            switch (itemBean.getSubject_name()) {
                case "奥数":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_olympiad);
                    break;

                case "数学":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;

                case "语文":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chinese);
                    break;

                case "英语":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_english);
                    break;

                case "物理":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_physics);
                    break;

                case "化学":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chemistry);
                    break;

                case "生物":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;

                case "历史":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;

                case "地理":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_geography);
                    break;

                case "科学":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_science);
                    break;

                case "思想品德":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_ideological);
                    break;

                default:
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_common);
                    break;
            }
        } else {
            viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_common);
        }
        // The bean is stored as the tag so the click handler reads the bean bound most recently to
        // this recycled row.
        holder.itemView.setTag(itemBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {           //跳转作业题目列表
                WorkListBean itemBean = (WorkListBean) v.getTag();
                QuestionMangeActivity.goTo(requireActivity(), itemBean.getId());
            }
        });


    }

    @Override
    public void loadListData() {
        // loadData sets kPage to 0, and this maps it to 1, so a reset always requests the first
        // page.
        if (kPage == 0) {
            kPage = 1;
        }
        JSONObject reqJson = new JSONObject();
        JSONArray subkJsonList = new JSONArray();
        JSONArray clsJsonList = new JSONArray();

        try {
            // Selected subject ids go into the body unfiltered; entries from mClassNameBeanSelect
            // with an empty class_id are skipped while building clsJsonList.
            for (int i = 0; i < mSubjectSelect.size(); i++) {
                    subkJsonList.put(mSubjectSelect.get(i));
            }

                for (int i = 0; i < mClassNameBeanSelect.size(); i++) {
                    if(!"".equals(mClassNameBeanSelect.get(i).getClass_id())){
                    clsJsonList.put(mClassNameBeanSelect.get(i).getClass_id());}
                }

            reqJson.put("start_time", mBeginTime);
            reqJson.put("end_time", mEndTime);
            reqJson.put("subject_id", subkJsonList);
            reqJson.put("class_id", jsonArrayClsidList);
            reqJson.put("page", kPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber defaultSubscriber = new DefaultSubscriber<BaseDataObjResponse<WorkListWarpBean>>(mContext, false ) {
            @Override
            public void onSafeNext(BaseDataObjResponse<WorkListWarpBean> userBeanResponse) {
                // For each item the display name is rebuilt from scratch: class names joined with
                // commas, then student names joined the same way and appended directly after the
                // class names. For example, classes [A, B] and students [C] give "A,BC".
                List<WorkListBean> list = userBeanResponse.getData().getList();
                if (list != null) for (WorkListBean per : list) {
                    //拼接班级名和学生名
                    per.setClassname("");
                    if (per.getClass_name()!= null && !per.getClass_name().isEmpty()) {
                        for (int i = 0; i < per.getClass_name().size(); i++) {
                            if(per.getClass_name().size() == 1){
                            per.setClassname(per.getClassname() + per.getClass_name().get(i));
                            }else if(i == per.getClass_name().size()-1){
                                per.setClassname(per.getClassname() + per.getClass_name().get(i));
                            }else{
                                per.setClassname(per.getClassname() + per.getClass_name().get(i) + ",");
                            }
                        }
                    }
                    if (per.getStudents_name()!= null && !per.getStudents_name().isEmpty()) {
                        for (int i = 0; i < per.getStudents_name().size(); i++) {
                            if(per.getStudents_name().size() == 1){
                            per.setClassname(per.getClassname() + per.getStudents_name().get(i));
                            }else if(i == per.getStudents_name().size()-1){
                                per.setClassname(per.getClassname() + per.getStudents_name().get(i));
                            }else{
                                per.setClassname(per.getClassname() + per.getStudents_name().get(i) + ",");
                            }
                        }
                    }
                }
                // The page's items are handed to the base class before the paging decision below,
                // which reads getCount().
                setListData((ArrayList<WorkListBean>) list);
                int totalSize = userBeanResponse.getData().getTotal();
                // A total of zero marks the list as finished even when the list is null or empty.
                if (totalSize == 0) {
                    finishLoadNoData();
                }
                if (list != null && list.size() > 0) {
                    // More pages remain while the server total exceeds getCount(). For example,
                    // with a total of 25 and getCount() at 10, finishLoad runs and kPage goes from
                    // 1 to 2; once getCount() reaches 25 the list is marked as having no more
                    // data.
                    if (totalSize > getCount()) {
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // Lets the base refresh fragment end its loading state after a failed request.
                handleError();
            }
        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post("https://coach-api.example/app/teacher/homework/lists")
                .addJSONObjectBody(reqJson)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<WorkListWarpBean>>() {})
                .compose(RxSchedulers.io_obj_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * Asks the server which days have homework for the selected subjects and classes, and passes
     * the result to the calendar popup through setHasTaskBean.
     */
    private void getHasTask() {
        DefaultSubscriber defaultSubscriber = new DefaultSubscriber<BaseResponse<List<HasTaskBean>>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<HasTaskBean>> subjectBeanResponse) {
                popup.setHasTaskBean(subjectBeanResponse.getData());
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(defaultSubscriber);
        JSONObject clsJson = new JSONObject();
        JSONArray subjJsonList = new JSONArray();
        JSONArray clsJsonList = new JSONArray();
        try {
            for (int i = 0; i < mSubjectSelect.size(); i++) {
                subjJsonList.put(mSubjectSelect.get(i));
            }
            for (int i = 0; i < mClassNameBeanSelect.size(); i++) {
                if(!"".equals(mClassNameBeanSelect.get(i).getClass_id())) {
                    clsJsonList.put(mClassNameBeanSelect.get(i).getClass_id());
                }
            }

            // This endpoint uses the keys "subject" and "clsid", and clsid is built from
            // mClassNameBeanSelect with empty ids skipped, unlike the class_id array the list
            // request sends.
            clsJson.put("subject", subjJsonList);
            clsJson.put("clsid", clsJsonList);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHERTASK_HASTASK)
                .addJSONObjectBody(clsJson)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<HasTaskBean>>>() {})
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    @Override
    protected void loadData() {
        // Resets the refresh state and page so that the refresh started by srf.autoRefresh loads
        // from the first page; nothing happens if the refresh layout is not yet available.
        _RefreshState = RefreshStateType.LS_INIT ;
        kPage = 0;
        if (srf != null) {
            srf.autoRefresh();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so returning to this screen shows current data.
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events are received for
        // the fragment's whole lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0
                , getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    //选择班级的EventBus事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(ClassNameListEvent classNameListEvent){
        mClassNameBeanSelect =  classNameListEvent.getClassNameBeans();
        mBeginTime = "";
        mEndTime = "";
        mSubjectSelect.clear();
        // The event can arrive before initMsv has looked up the label view, in which case
        // tv_subject is still null.
        if(tv_subject!=null){
        tv_subject.setText("全部");}
        initPopupSubject();
        initPopupTime();
        getSubjectList();

        loadData();
    }

    //选择班级的EventBus事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ClassListBeansEvent classListBeansEvent){
        // Starts a new array on each event so earlier class ids do not carry over; a null or empty
        // class list leaves class_id as an empty array.
        jsonArrayClsidList = new JSONArray();
        if(classListBeansEvent.getClassListBeans()!= null && classListBeansEvent.getClassListBeans().size()>0) {
            for (ClassListBean classListBean : classListBeansEvent.getClassListBeans()) {
                jsonArrayClsidList.put(classListBean.getClass_id());
            }
        }
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ArrangementWorkComplete(ArrangementWorkComplete arrangementWorkComplete){
        loadData();
    }
}
