/*
 * Shows a paged list of homework tasks for a teacher, filtered by a date range, a publish flag,
 * selected subject ids and class ids. The filter popups and EventBus handlers write these values
 * into shared fields (mBeginTime, mEndTime, mPublish, mSubjectListSelect, jsonArrayClsidList) and
 * then call loadData. loadListData is the override that reads those fields into a JSON body, posts
 * it, and feeds the result into the base refresh list. getSubjectList fills the subject popup from
 * the server and puts a synthetic "全部科目" entry first. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, so these calls must stay paired.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.ArrangementWorkComplete;
import net.sytavex.coach.bean.ClassListBeansEvent;
import net.sytavex.coach.bean.HasTaskBean;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.TaskListBean;
import net.sytavex.coach.bean.TaskListWarpBean;
import net.sytavex.coach.bean.classservice.ClassListBean;
import net.sytavex.coach.options.PopupCalenderViewOption;
import net.sytavex.coach.options.PopupSubjectMutViewOption;
import net.sytavex.coach.options.PopupTimeLatelyViewOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListFragment extends BaseRefreshFragment<TaskListBean> {
    /**
     * Replaced as a whole by selectClassNameBean. Whenever class ids are read from it, entries
     * whose class_id is an empty string are skipped.
     */
    private ArrayList<ClassNameBean> mClassNameBeanSelect = new ArrayList<>();
    AppCompatTextView tv_time, tv_subject;
    PopupCalenderViewOption popup;
    PopupTimeLatelyViewOption popupTimeLately;
    PopupSubjectMutViewOption popupSubject;
    List<SubjectBean> mSubjectList = new ArrayList<>();
    /**
     * Subject ids from the subject popup, sent as subject_id. The list is emptied when "全部科目" is
     * picked, so the request then carries an empty array.
     */
    private ArrayList<Integer> mSubjectListSelect = new ArrayList<>();
    LinearLayout ll_calendarview, ll_subject;
    /**
     * Class ids sent as class_id by both the task list request and the subject request.
     * refreshTaskList replaces it with a new array rather than appending to it.
     */
    JSONArray jsonArrayClsidList = new JSONArray();//班级id的数组

    /**
     * Date bounds in TimeUtil.dateFormatYMD form. The calendar popup sets both to empty strings
     * when it reports a zero timestamp, and the request then sends those empty values.
     */
    private String mBeginTime = "";
    private String mEndTime = "";
    /**
     * Sent as publish. It is only ever set to "1" or "2", from the time popup's mark.
     */
    private String mPublish = "1";//(1显示/2不显示)

    public static Fragment newInstance() {
        return new ClassListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_fragment_class_list;
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        tv_time = getContentView().findViewById(R.id.tv_time);

        // The default range ends today and starts three days earlier. For example, on day 10 of a
        // month the range is day 7 to day 10. The empty view text below describes this default, so
        // the two must change together.
        mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
        mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, java.util.Calendar.DATE, -3);
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }

            @Override
            protected String getDesc() {
                return "默认显示近3天内作业，30天内作业可在右上方\n筛选，全部作业可前往“我的-我的任务”查看";
            }

        });
        popupTimeLately = new PopupTimeLatelyViewOption(requireContext());
        popupTimeLately.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popupTimeLately.setFitSize(true);
        // The handler is matched on the label text. Each known label resets both bounds relative
        // to the current moment: "近7天" gives end = today and begin = today minus 7. An unknown
        // label leaves the previous range in place. An unknown mark leaves mPublish unchanged. The
        // list is reloaded in every case.
        popupTimeLately.setOnItemClickListener(new PopupTimeLatelyViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(String time, String mark) {
                tv_time.setText(time);
                if ("近3天".equals(time)) {
                    mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
                    mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, java.util.Calendar.DATE, -3);
                } else if ("近7天".equals(time)) {
                    mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
                    mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, java.util.Calendar.DATE, -7);
                } else if ("近15天".equals(time)) {
                    mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
                    mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, java.util.Calendar.DATE, -15);
                } else if ("近30天".equals(time)) {
                    mEndTime = TimeUtil.getStringByFormat(new Date(), TimeUtil.dateFormatYMD);
                    mBeginTime = TimeUtil.getStringByOffset(new Date(), TimeUtil.dateFormatYMD, java.util.Calendar.DATE, -30);
                }
                if ("显示".equals(mark)) {//(1显示/2不显示)
                    mPublish = "1";
                } else if ("不显示".equals(mark)) {
                    mPublish = "2";
                }
                loadData();
            }
        });
        popup = new PopupCalenderViewOption(requireContext());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        popup.setOnItemClickListener(new PopupCalenderViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(long startTimestamp, long endTimestamp) {
                if (0 == startTimestamp) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                    return;
                } else if (endTimestamp == 0) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                    return;
                }
                mBeginTime = TimeUtil.getStringByFormat(startTimestamp, TimeUtil.dateFormatYMD);
                mEndTime = TimeUtil.getStringByFormat(endTimestamp, TimeUtil.dateFormatYMD);
                loadData();
            }
        });

        tv_subject = getContentView().findViewById(R.id.tv_subject);
        popupSubject = new PopupSubjectMutViewOption(requireContext());
        popupSubject.setOutSideDismiss(false);
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popupSubject.setFitSize(true);

        //科目
        popupSubject.setOnItemClickListener(new PopupSubjectMutViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<SubjectBean> mSubjectBean) {
                mSubjectListSelect.clear();
                if (mSubjectBean.size() == 1) {
                    if ("全部科目".equals(mSubjectBean.get(0).getSubject_name())) {
                        mSubjectListSelect.clear();
                        tv_subject.setText("全部");
                    } else {
                        mSubjectListSelect.add(mSubjectBean.get(0).getSubject_id());
                        tv_subject.setText(mSubjectBean.get(0).getSubject_name());
                    }

                } else {
                    tv_subject.setText("");
                    for (int i = 0; i < mSubjectBean.size(); i++) {
                        mSubjectListSelect.add(mSubjectBean.get(i).getSubject_id());
                        if (mSubjectBean.size() == 1) {
                            tv_subject.setText(tv_subject.getText().toString() + mSubjectBean.get(i).getSubject_name());
                        } else if (i == mSubjectBean.size() - 1) {
                            tv_subject.setText(tv_subject.getText().toString() + mSubjectBean.get(i).getSubject_name());
                        } else {
                            tv_subject.setText(tv_subject.getText().toString() + mSubjectBean.get(i).getSubject_name() + ",");
                        }
                    }
                }
                loadData();
            }
        });


        ll_calendarview = getContentView().findViewById(R.id.ll_calendarview);
        // The date row opens the preset-range popup (popupTimeLately), not the calendar popup.
        ll_calendarview.setOnClickListener(v -> {
            popupTimeLately.showPopupWindow();
        });

        ll_subject = getContentView().findViewById(R.id.ll_subject);
        ll_subject.setOnClickListener(v -> {
            // If the subject list is still empty, it is fetched again. The popup opens straight
            // away with its current adapter, and the fetch replaces the adapter when it returns.
            if (mSubjectList.isEmpty()) {
                getSubjectList();
            }
            popupSubject.showPopupWindow();
        });

        // Fetches subjects up front so the popup usually has data by the time it is first opened.
        getSubjectList();
    }

    /**
     * Posts jsonArrayClsidList as class_id. On success, mSubjectList becomes the response data
     * with an id-0 "全部科目" entry added at index 0. The subject callback recognises that entry by
     * its name, not by its id.
     */
    private void getSubjectList() {
        DefaultSubscriber<BaseNetResponse<SubjectBean>> defaultSubscriber = new DefaultSubscriber<BaseNetResponse<SubjectBean>>(
                requireActivity(), false
        ) {

            @Override
            protected void onSafeNext(BaseNetResponse<SubjectBean> subjectBean) {
                mSubjectList.clear();
                mSubjectList = subjectBean.getData();
                SubjectBean subjectBean1 = new SubjectBean();
                subjectBean1.setSubject_id(0);
                subjectBean1.setSubject_name("全部科目");
                // Putting it at index 0 makes "all subjects" the first choice in the popup.
                mSubjectList.add(0, subjectBean1);
                popupSubject.setAdapter(mSubjectList);

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }

        };
        // Hands the subscriber to the base fragment's disposable tracking before subscribing.
        addDisposableObserver(defaultSubscriber);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();//班级id的数组
        try {
            for (ClassNameBean v : mClassNameBeanSelect) {
                if (!"".equals(v.getClass_id())) {
                    jsonArray.put(v.getClass_id());
                }
            }
            jsonObject.put("class_id", jsonArrayClsidList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/subject_list")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<SubjectBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(defaultSubscriber);
    }

    //有作业的标识
    private void getHasTask() {

        // Sends the selected subject ids as subject and the non-empty class ids from
        // mClassNameBeanSelect as clsid. The returned list is passed to the calendar popup through
        // setHasTaskBean.
        DefaultSubscriber<BaseResponse<List<HasTaskBean>>> defaultSubscriber = new DefaultSubscriber<BaseResponse<List<HasTaskBean>>>
                (requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<List<HasTaskBean>> listBaseResponse) {
                popup.setHasTaskBean(listBaseResponse.getData());

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(defaultSubscriber);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();//科目id的数组
        JSONArray jsonArrayClsid = new JSONArray();
        try {
            for (int i = 0; i < mSubjectListSelect.size(); i++) {
                jsonArray.put(mSubjectListSelect.get(i));
            }
            for (int i = 0; i < mClassNameBeanSelect.size(); i++) {
                if (!"".equals(mClassNameBeanSelect.get(i).getClass_id())) {
                    jsonArrayClsid.put(mClassNameBeanSelect.get(i).getClass_id());
                }
            }
            jsonObject.put("subject", jsonArray);
            jsonObject.put("clsid", jsonArrayClsid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHERTASK_HASTASK)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<HasTaskBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int type) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.coach_class_list_item_view));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int type, Object obj) {
        // The base adapter must pass a TaskListBean here, otherwise the cast throws.
        TaskListBean bean = (TaskListBean) obj;
        RecycleviewViewHolder holder2 = (RecycleviewViewHolder) holder;
        holder2.setText(R.id.tv_title, bean.getTitle());
        // Shows the student names that loadListData joined into studentsname. When that is empty,
        // the class name is shown instead.
        holder2.setText(R.id.tv_subject, TextUtils.isEmpty(bean.getStudentsname()) ? bean.getClass_name() : bean.getStudentsname());
        // An empty end time, or the all-zero datetime placeholder, shows only the start time.
        // Otherwise the row shows "start~end".
        if (TextUtils.isEmpty(bean.getEnd_time()) || "0000-00-00 00:00:00".equals(bean.getEnd_time())) {
            holder2.setText(R.id.tv_time, bean.getStart_time());
        } else {
            holder2.setText(R.id.tv_time, bean.getStart_time() + "~" + bean.getEnd_time());
        }
        // The three flags are compared as strings. is_publish "2" shows iv_publish, redo "1" shows
        // the redo tag, and uncorrected "1" shows the red dot.
        holder2.setVisible(R.id.iv_publish, "2".equals(bean.getIs_publish()));
        holder2.setVisible(R.id.iv_redo_tag, "1".equals(bean.getRedo()));
        holder2.setVisible(R.id.iv_red_dot, "1".equals(bean.getUncorrected()));
        // A null subject name clears the icon, so the view drops what it had. Any unlisted name gets
        // the mathematics icon.
        if (bean.getSubject_name() != null) {
            switch (bean.getSubject_name()) {
                case "奥数":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "科学":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                case "语文":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chinese);
                    break;
                case "英语":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_english);
                    break;
                case "思想品德":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "物理":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "数学":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "化学":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chemistry);
                    break;
                case "地理":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_geography);
                    break;
                case "历史":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "生物":
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                default:
                    holder2.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
            }
        } else {
            holder2.setBackgroundRes(R.id.iv_icon, 0);
        }


        // The bean is stored as the tag and read back on click. A recycled holder is re-tagged on
        // each bind, so a click always opens the bean bound last.
        holder2.itemView.setTag(bean);


        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskListBean taskListBean = (TaskListBean) v.getTag();
                // Opens the group work screen with the task's class id, id and hid.
                GroupWorkActivity.goTo(requireActivity(), taskListBean.getClass_id(), taskListBean.getId(), taskListBean.getHid());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, so the list is refreshed after returning from
        // another screen.
        loadData();
    }

    private String getTime(Long time) {
        if (time > 0) {
            Long minute = time / 60;
            Long second = time % 60;
            return minute.toString() + "'" + second.toString() + "''";
        } else {
            return "0";
        }
    }

    @Override
    public void loadListData() {
        // A page of 0 is sent as page 1. kPage only advances after a successful response that
        // still leaves items to load.
        if (kPage == 0) {
            kPage = 1;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();//科目id的数组
        JSONArray jsonArrayClsid = new JSONArray();
        try {
            for (int i = 0; i < mSubjectListSelect.size(); i++) {
                jsonArray.put(mSubjectListSelect.get(i));
            }
            // The body carries every current filter at once: date bounds, publish flag, subject
            // ids, class ids and page. Any field changed by a popup or event takes effect on the
            // next load.
            jsonObject.put("start_time", mBeginTime);
            jsonObject.put("end_time", mEndTime);
            jsonObject.put("publish", mPublish);
            jsonObject.put("subject_id", jsonArray);
            jsonObject.put("class_id", jsonArrayClsidList);
            jsonObject.put("page", kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultSubscriber<BaseDataObjResponse<TaskListWarpBean>> defaultSubscriber = new DefaultSubscriber<BaseDataObjResponse<TaskListWarpBean>>(
                mContext, false
        ) {

            @Override
            public void onSafeNext(BaseDataObjResponse<TaskListWarpBean> obj) {
                // The response data is read without a null check, so getData() must be non-null.
                List<TaskListBean> beans = obj.getData().getList();

                // Joins students_name into studentsname with commas between names, so ["A", "B"]
                // becomes "A,B". studentsname is reset to "" first because the loop builds on its
                // own current value.
                if (beans != null) for (TaskListBean bean : beans) {
                    bean.setStudentsname("");
                    for (int i = 0; i < bean.getStudents_name().size(); i++) {
                        if (bean.getStudents_name().size() == 1) {
                            bean.setStudentsname(bean.getStudentsname() + bean.getStudents_name().get(i));
                        } else if (i == bean.getStudents_name().size() - 1) {
                            bean.setStudentsname(bean.getStudentsname() + bean.getStudents_name().get(i));
                        } else {
                            bean.setStudentsname(bean.getStudentsname() + bean.getStudents_name().get(i) + ",");
                        }
                    }
                }

                // The list is passed on as an ArrayList even when it is null; the null case is
                // only checked afterwards.
                setListData((ArrayList<TaskListBean>) beans);
                // A total of 0 ends loading at once. With a non-empty page, loading continues only
                // while total exceeds getCount(). For example, with total 25 and getCount() at 10,
                // finishLoad runs and kPage moves to 2. At 25 or more, finishLoadNoData runs.
                int total = obj.getData().getTotal();
                if (total == 0) {
                    finishLoadNoData();
                }

                if (null != beans && beans.size() > 0) {
                    if (total > getCount()) {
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
                // Runs the base error handling first, then handleError from the base refresh
                // fragment.
                handleError();
            }
        };
        addDisposableObserver(defaultSubscriber);

        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework_task/lists")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<TaskListWarpBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(defaultSubscriber);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // A vertical divider in the library's line color. The three zero arguments are passed to
        // RecycleViewDivider as they stand.
        return new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 0, 0, 0,
                getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received across the
        // fragment's whole lifetime, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    //班级选择之后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectClassNameBean(ClassNameListEvent event) {
        // A new class selection replaces the stored classes and resets the subject filter to all
        // subjects, both in the id list and in the label. It then reloads the task list and
        // fetches the subject list again.
        mClassNameBeanSelect = event.getClassNameBeans();
        mSubjectListSelect.clear();
        tv_subject.setText("全部");
        loadData();
        getSubjectList();
    }

    //按事件中的班级列表更新班级id并刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ClassListBeansEvent event) {
        // Starts a new array each time, so earlier ids never remain. A null or empty class list
        // leaves it empty, and the request then sends an empty class_id array.
        jsonArrayClsidList = new JSONArray();
        if (event.getClassListBeans() != null && event.getClassListBeans().size() > 0) {
            for (ClassListBean classListBean : event.getClassListBeans()) {
                jsonArrayClsidList.put(classListBean.getClass_id());
            }
        }
        loadData();
    }

    //布置作业完成后，需要刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ArrangementWorkComplete(ArrangementWorkComplete workComplete) {
        // Reloads the list after an assignment is completed, so the new task shows up under the
        // current filters.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
