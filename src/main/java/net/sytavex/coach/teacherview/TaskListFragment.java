/*
 * Shows a teacher's paged list of correction tasks, filtered by class, subject, correction status
 * and submission date range. The filter values live in fields set by three popups (status, date
 * range, subject) and by EventBus class-selection events. Each change to a filter calls loadData.
 * loadListData then builds a JSON body from those fields, posts it, and feeds the result and the
 * paging state back to the base refresh fragment. The subject choices come from the server for the
 * currently selected classes, so getSubjectList is run again whenever the class selection changes.
 */
package net.sytavex.coach.teacherview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.luojilab.component.basiclib.baseView.BaseEmptyView;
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

import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.ClassListBeansEvent;
import net.sytavex.coach.bean.CorrectTaskBean;
import net.sytavex.coach.bean.classservice.ClassListBean;
import net.sytavex.coach.options.PopupArrowOption;
import net.sytavex.coach.options.PopupCalenderViewOption;
import net.sytavex.coach.options.PopupSubjectViewOption;
import net.sytavex.coach.options.work.PopupStatusOption;
import net.sytavex.coach.teacherview.group.GroupStudentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListFragment extends BaseRefreshFragment<CorrectTaskBean> {

    LinearLayout ll_status;
    LinearLayout ll_subject;
    PopupCalenderViewOption popup;
    PopupSubjectViewOption popupSubject;
    /**
     * Subjects sent as the "subject" filter array; it stays empty when "全部科目" is chosen and is
     * cleared whenever the class selection changes.
     */
    private ArrayList<String> mSubjectListSelect = new ArrayList<>();
    /**
     * Options for the subject popup: the server list with "全部科目" inserted at index 0, so that
     * entry is always first.
     */
    private ArrayList<String> mSubjectList = new ArrayList<>();
    AppCompatTextView tv_subject;
    AppCompatTextView tv_status;

    private PopupStatusOption popupStatus;


    /**
     * Both bounds are formatted with TimeUtil.dateFormatYMD; initMsv sets a default range, and the
     * calendar callback clears both to "" together.
     */
    private String mBeginTime = "";
    private String mEndTime = "";

    private String mClsid = "";
    /**
     * Correction status code sent as "correctstatus": "10", "20", "30", or "" for the 全部 entry.
     */
    private String mStatus = "";
    /**
     * Replaced wholesale by class events; entries whose class id is "" are skipped when building
     * any request body.
     */
    private ArrayList<ClassNameBean> mClassNameBeanSelect = new ArrayList<>();


    public static Fragment newInstance() {
        return new TaskListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_task_list;
    }

    @Override
    protected void initMsv(MultipleStatusView multipleStatusView) {
        super.initMsv(multipleStatusView);

        // 设置默认时间
        mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
        // The default window runs from four days before today up to today; for example, day 15
        // gives a begin date of day 11 and an end date of day 15.
        mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, Calendar.DATE, -4);

        multipleStatusView.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }

            @Override
            protected String getDesc() {
                // This text is shown by the empty view whenever the filtered list comes back
                // empty.
                return "此处仅显示三天内及未发布任务，\n可前往“我的-批改列表” 查看全部";
            }
        });

        // 批改 状态选择
        popupStatus = new PopupStatusOption(requireContext());
        popupStatus.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popupStatus.setFitSize(true); // 适配屏幕宽高
        // Each status option carries its code in the value read back by getCampus_id and its label
        // in getClassname; the 全部 entry carries "", which clears the status filter.
        List<ClassNameBean> classList = new ArrayList<>();
        ClassNameBean a1 = new ClassNameBean("","全部","");
        classList.add(a1);
        ClassNameBean a2 = new ClassNameBean("10","未批改","");
        classList.add(a2);
        ClassNameBean a3 = new ClassNameBean("20","批改中","");
        classList.add(a3);
        ClassNameBean a4 = new ClassNameBean("30","已完成","");
        classList.add(a4);
        popupStatus.setmClassList(classList);
        popupStatus.setOnItemClickListener(new PopupArrowOption.OnItemClickListener() {
            @Override
            public void onItemClick(ClassNameBean cls, int position) {

                // Picking a status updates the label and the filter together, then reloads the
                // list with the new status.
                tv_status.setText(cls.getClassname());
                mStatus = cls.getCampus_id();
                loadData();
            }
        });


        // 提交 时间选择

        popup = new PopupCalenderViewOption(requireContext());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true); // 适配屏幕宽高
        popup.setOnItemClickListener(new PopupCalenderViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(long beginTimes, long endTimes) {
                // If either bound comes back as 0, both are cleared, so a request never carries
                // only one side of the range.
                if (0L == beginTimes) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                    return;
                }

                if (endTimes == 0L) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                    return;
                }
                mBeginTime = TimeUtil.getStringByFormat(beginTimes, TimeUtil.dateFormatYMD);
                mEndTime = TimeUtil.getStringByFormat(endTimes, TimeUtil.dateFormatYMD);
                loadData();
            }
        });

        // 选择科目
        tv_subject = getContentView().findViewById(R.ViewIds.tv_subject);
        tv_status = getContentView().findViewById(R.ViewIds.tv_status);
        popupSubject = new PopupSubjectViewOption(requireContext());
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupSubject.setFitSize(true); // 适配屏幕宽高
        popupSubject.setOnItemClickListener(new PopupSubjectViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> strings) {
                // The selection is rebuilt from scratch each time. A lone "全部科目" gives an empty
                // filter and the label 全部. Any other single entry becomes the only filter and the
                // label. Several entries are all kept and joined with commas, so ["语文","数学"] shows
                // "语文,数学". An empty list leaves the label blank and the filter empty.
                mSubjectListSelect.clear();
                if (strings.size() == 1) {
                    if ("全部科目".equals(strings.get(0))) {
                        mSubjectListSelect.clear();

                        tv_subject.setText("全部");

                    } else {
                        mSubjectListSelect.add(strings.get(0));
                        tv_subject.setText(strings.get(0));
                    }

                } else {
                    tv_subject.setText("");
                    for (int i = 0; i < strings.size(); i++) {
                        mSubjectListSelect.add(strings.get(i));
                        if (strings.size() == 1) {
                            tv_subject.setText(tv_subject.getText().toString() + strings.get(i));
                        } else if (i == strings.size() - 1) {
                            tv_subject.setText(tv_subject.getText().toString() + strings.get(i));
                        } else {
                            tv_subject.setText(tv_subject.getText().toString() + strings.get(i) + ",");
                        }
                    }
                }


                loadData();
            }
        });
        ll_status = getContentView().findViewById(R.ViewIds.ll_status);
        // Only the status popup is anchored to the clicked view; the subject and calendar popups
        // are shown without an anchor.
        ll_status.setOnClickListener( view -> popupStatus.showPopupWindow(view));
        ll_subject = getContentView().findViewById(R.ViewIds.ll_subject);
        ll_subject.setOnClickListener( view -> popupSubject.showPopupWindow());
        getContentView().findViewById(R.ViewIds.ll_calendarview).setOnClickListener(view -> popup.showPopupWindow());
        // The first fetch uses whatever classes are selected at this point; if none are, the
        // request sends an empty clsid array.
        getSubjectList();

    }

    // 获取已选班级科目列表
    private void getSubjectList() {


        // Fetches the subjects taught in the selected classes and hands them to the subject popup.
        DefaultSubscriber<BaseResponse<List<String>>> subscriber = new DefaultSubscriber<BaseResponse<List<String>>>(requireActivity(), false) {


            @Override
            protected void onSafeNext(BaseResponse<List<String>> baseResponse) {

                // This clears the old list object before the field is pointed at the response
                // list, which is cast to ArrayList and given the "全部科目" head entry.
                mSubjectList.clear();

                mSubjectList = (ArrayList<String>) baseResponse.getData();
                mSubjectList.add(0, "全部科目");

                popupSubject.setAdapter(mSubjectList);
            }


            @Override
            protected void _onError(WrapperException baseException) {
                super._onError(baseException);
            }
        };

        // The subscriber is handed to the base class before the request is subscribed.
        addDisposableObserver(subscriber);

        // The body has the form {"clsid":[...]}, built with the same skip-empty-id rule that
        // loadListData uses.
        JSONObject mJsonObject = new JSONObject();
        JSONArray clidArray = new JSONArray();
        try {
            for ( ClassNameBean cls : mClassNameBeanSelect ) {
                if(!"".equals(cls.getClass_id())){
                    clidArray.put(cls.getClass_id());
                }
            }
            mJsonObject.put("clsid", clidArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHER_GETSUBJECTBYCLASS)
                .addJSONObjectBody(mJsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<String>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);


    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        View view = inflateContentView(R.layout.task_list_item_view);
        return new RecycleviewViewHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int type, Object o) {

        CorrectTaskBean correctTaskBean = (CorrectTaskBean) o;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;

        holder.setText(R.id.tv_title, correctTaskBean.getTitle());
        holder.setText(R.id.tv_subject, correctTaskBean.getSubject());
        holder.setText(R.id.tv_time, correctTaskBean.getAddtime());

        // Statuses 10 and 20 show the four counter views and 30 hides them; any other value leaves
        // the visibility a recycled row already had.
        switch (correctTaskBean.getCorrectstatus()) {
            case "10":

                //  提交  批改  显示
                holder.setVisible(R.id.tv_sub_count, true);
                holder.setVisible(R.id.tv_sub_total, true);
                holder.setVisible(R.id.tv_correct_count, true);
                holder.setVisible(R.id.tv_correct_total, true);



                break;
            case "20":

                //  提交  批改  显示
                holder.setVisible(R.id.tv_sub_count, true);
                holder.setVisible(R.id.tv_sub_total, true);
                holder.setVisible(R.id.tv_correct_count, true);
                holder.setVisible(R.id.tv_correct_total, true);
                break;
            case "30":

                //  提交  批改  隐藏
                holder.setVisible(R.id.tv_sub_count, false);
                holder.setVisible(R.id.tv_sub_total, false);
                holder.setVisible(R.id.tv_correct_count, false);
                holder.setVisible(R.id.tv_correct_total, false);
                break;
        }
        // The counters are written even when hidden. For example, subCount 12, count 30 and
        // correctCount 5 give "提交:12/" "30" and "批改:5/" "12". The correction total is the
        // submission count, not the task count.
        holder.setText(R.id.tv_sub_count, "提交:" + correctTaskBean.getSubCount() + "/");
        holder.setText(R.id.tv_sub_total, String.valueOf(correctTaskBean.getCount()));
        holder.setText(R.id.tv_correct_count, "批改:" + correctTaskBean.getCorrectCount() + "/");
        holder.setText(R.id.tv_correct_total, String.valueOf(correctTaskBean.getSubCount()));


        // A null subject clears whatever icon the recycled view held. Unlisted subjects fall
        // through to the mathematics icon.
        if (correctTaskBean.getSubject() != null) {
            // Several subjects share an icon: 物理 and 奥数 use the mathematics icon, and 科学 and 生物
            // use the biology icon.
            switch (correctTaskBean.getSubject()) {
                case "化学":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chemistry);
                    break;
                case "语文":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chinese);
                    break;
                case "历史":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "思想品德":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history1);
                    break;
                case "物理":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "科学":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                case "生物":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                case "地理":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_geography);
                    break;
                case "英语":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_english);
                    break;
                case "数学":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "奥数":
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                default:
                    holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
            }
        } else {
            holder.setBackgroundRes(R.id.iv_icon, 0);
        }

        // The listener is set again on every bind, so a recycled row opens the task it currently
        // shows, passing its title, clsid, htid and subject.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupStudentActivity.goTo(requireActivity(),correctTaskBean.getTitle(), correctTaskBean.getClsid(), correctTaskBean.getHtid(), correctTaskBean.getSubject());
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // The list reloads every time the fragment starts, including on return from
        // GroupStudentActivity.
        loadData();
    }

    @Override
    public void loadListData() {

        // A page counter of 0 is treated as the first page, so the first request always asks for
        // page 1.
        if (0 == kPage) {
            kPage = 1;
        }


        // The body has the form
        // {"clsid":[...],"filters":{"starttime","endtime","subject":[...],"correctstatus"},"page":n},
        // taken from the current field values.
        JSONObject mJsonObject = new JSONObject();
        JSONObject mFilterObject = new JSONObject();

        JSONArray clidArray = new JSONArray();
        JSONArray subjectListSelect = new JSONArray();

        try {
            for ( ClassNameBean cls : mClassNameBeanSelect ) {
                if(!"".equals(cls.getClass_id())){
                    clidArray.put(cls.getClass_id());
                }
            }
            for (int i = 0; i < mSubjectListSelect.size(); i++) {
                subjectListSelect.put(mSubjectListSelect.get(i));
            }

            mFilterObject.put("starttime", mBeginTime);
            mFilterObject.put("endtime", mEndTime);
            mFilterObject.put("subject", subjectListSelect);
            mFilterObject.put("correctstatus", mStatus);

            mJsonObject.put("clsid", clidArray);
            mJsonObject.put("filters", mFilterObject);
            mJsonObject.put("page", kPage);


        } catch (JSONException e) {
            // On a JSONException, the request still goes out with whatever keys were added before
            // the failure.
            e.printStackTrace();
        }


        DefaultSubscriber<BaseResponse<List<CorrectTaskBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<CorrectTaskBean>>>(mContext, false) {


            @Override
            public void onSafeNext(BaseResponse<List<CorrectTaskBean>> correctTaskListBeanBaseResponse) {

                // The whole response list is passed to setListData before any paging decision is
                // made.
                List<CorrectTaskBean> correctTaskBeans = correctTaskListBeanBaseResponse.getData();
                setListData((ArrayList<CorrectTaskBean>) correctTaskBeans);

                // A total of 0 ends loading. Otherwise, for a non-empty page, a total above
                // getCount() advances kPage; for example, total 25 with 10 rows loaded moves to
                // the next page, while 25 rows loaded ends loading. An empty page with a nonzero
                // total calls neither finish method.
                int total = correctTaskListBeanBaseResponse.getTotal();
                if (0 == total) {
                    finishLoadNoData();
                }
                if (null != correctTaskBeans && correctTaskBeans.size() > 0) {
                    if (total > getCount()) {
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException baseException) {
                // After the base error handling, handleError lets the refresh view react to the
                // failed request.
                super._onError(baseException);
                handleError();
            }
        };

        addDisposableObserver(subscriber);

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_CORRECTLIST)
                .addJSONObjectBody(mJsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<CorrectTaskBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);


    }


    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {

        // Vertical divider drawn in the shared line colour, with the three numeric arguments all
        // set to 0.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }


//    班级切换监听回调
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so class events can arrive while the view is
        // hidden; onDestroy must keep the matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //班级选择框选定的班级同样按班级筛选
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ClassListBeansEvent event) {
        // Converts a class picker result into the ClassNameBean form, with the numeric class id
        // turned into a string; a null list becomes an empty selection, so no class filter is
        // sent.
        ArrayList<ClassNameBean> classes = new ArrayList<>();
        if (event.getClassListBeans() != null) {
            for (ClassListBean cls : event.getClassListBeans()) {
                classes.add(new ClassNameBean("", cls.getClass_name(), String.valueOf(cls.getClass_id())));
            }
        }
        selectClassNameBean(new ClassNameListEvent(classes));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(ClassNameListEvent classNameListEvent) {

        //  设置班级选择监听，监听切换班级
        mClassNameBeanSelect = classNameListEvent.getClassNameBeans();
        tv_subject.setText("全部");
        mSubjectListSelect.clear();
        loadData();
        getSubjectList();

    }
}
