/*
 * Shows a paged list of the teacher's homework tasks, filtered by a date range, a set of subject
 * ids and a set of class ids. Three bottom popups (calendar, subject multi-select and class group)
 * write the filter fields, and every selection calls loadData. loadListData turns those fields and
 * the current page kPage into a JSON body, posts it, and hands each page to setListData and the
 * base class's finishLoad calls. The class ids that are sent come from jsonArrayClsidList, which a
 * ClassListBeansEvent replaces. The fragment registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassNameBean;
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
import java.util.List;

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.ClassInfoBean;
import net.sytavex.coach.bean.ClassListBeansEvent;
import net.sytavex.coach.bean.GradeInfoBean;
import net.sytavex.coach.bean.HasTaskBean;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.TaskListBean;
import net.sytavex.coach.bean.TaskListWarpBean;
import net.sytavex.coach.bean.classservice.ClassListBean;
import net.sytavex.coach.options.PopupCalenderViewOption;
import net.sytavex.coach.options.PopupClassGroupViewOption;
import net.sytavex.coach.options.PopupSubjectMutViewOption;
import net.sytavex.coach.popupwindow.SelectClassPop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description //我的任务
 */
public class MyTaskFragment extends BaseRefreshFragment<TaskListBean> {
    /**
     * Sent as "class_id" by both loadListData and getSubjectList. Each ClassListBeansEvent swaps
     * in a new array rather than appending, so an event with no classes clears the class filter.
     */
    JSONArray jsonArrayClsidList = new JSONArray();
    LinearLayout ll_calendarview;

    /**
     * Date filter bounds, formatted with TimeUtil.dateFormatYMD. The calendar listener sets or
     * clears both together, so they are either both empty or both filled.
     */
    private String mBeginTime = "";
    private String mEndTime = "";
    /**
     * Subject ids sent as "subject_id". An empty list means no subject filter, which is also what
     * choosing the "全部科目" entry produces.
     */
    private ArrayList<Integer> mSubjectListSelect = new ArrayList<>();
    /**
     * Classes chosen in the class-group popup. The listener assigns the list the popup passes to
     * this field directly.
     */
    private ArrayList<ClassNameBean> mClassNameBeanSelect = new ArrayList<>();

    PopupCalenderViewOption popup;
    PopupSubjectMutViewOption popupSubject;
    PopupClassGroupViewOption popupClassGroup;
    List<SubjectBean> mSubjectList = new ArrayList<>();
    AppCompatTextView tv_subject;
    AppCompatTextView tv_class;
    public SelectClassPop pop;
    /**
     * Set by the first ClassListBeansEvent and never cleared in this class. After any such event,
     * every tap on the class row also calls pop.refreshList.
     */
    private boolean isRefresh; //是否刷新班级列表

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_task;
    }

    /**
     * The arguments bundle is empty, and this class reads no arguments.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MyTaskFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initMsv(MultipleStatusView msv) {
        super.initMsv(msv);
        pop = new SelectClassPop(requireContext());
        msv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }

            @Override
            protected String getDesc() {
                return MyTaskFragment.this.getSafeString(R.string.no_task);
            }
        });
        popup = new PopupCalenderViewOption(requireContext());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        popup.setOnItemClickListener(new PopupCalenderViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(long startTime, long endTime) {
                // A date range needs both ends. If startTime or endTime is 0, both strings are
                // cleared and the list reloads with no date filter, so a half-picked range gives
                // the same result as no range.
                if (0 == startTime) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                } else if (endTime == 0) {
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                } else {
                    // Only the date part of each millisecond value is kept, so the server receives
                    // two day strings in dateFormatYMD.
                    mBeginTime = TimeUtil.getStringByFormat(startTime, TimeUtil.dateFormatYMD);
                    mEndTime = TimeUtil.getStringByFormat(endTime, TimeUtil.dateFormatYMD);
                    loadData();
                }
            }
        });

        popupSubject = new PopupSubjectMutViewOption(requireContext());
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupSubject.setFitSize(true);
        popupSubject.setOnItemClickListener(new PopupSubjectMutViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<SubjectBean> data) {
                // The previous selection is dropped first, so the list always reflects exactly the
                // popup's current choice.
                mSubjectListSelect.clear();
                if (data.size() == 1) {
                    // This compares against the placeholder entry that getSubjectList inserts with
                    // subject_id 0. Choosing it leaves the id list empty and shows "全部" instead of
                    // sending id 0.
                    if ("全部科目".equals(data.get(0).getSubject_name())) {
                        mSubjectListSelect.clear();
                        tv_subject.setText("全部");
                    } else {
                        mSubjectListSelect.add(data.get(0).getSubject_id());
                        tv_subject.setText(data.get(0).getSubject_name());
                    }

                } else {
                    // Two or more subjects: every id is added and the names are joined with
                    // commas, with none after the last. For example, picks A, B and C give
                    // "A,B,C". An empty pick also lands here and leaves the label blank and the
                    // filter empty.
                    tv_subject.setText("");
                    for (int i = 0; i < data.size(); i++) {
                        mSubjectListSelect.add(data.get(i).getSubject_id());
                        if (data.size() == 1) {
                            tv_subject.setText(tv_subject.getText().toString() + data.get(i).getSubject_name());
                        } else {
                            if (i == data.size() - 1) {
                                tv_subject.setText(tv_subject.getText().toString() + data.get(i).getSubject_name());
                            } else {
                                tv_subject.setText(tv_subject.getText().toString() + data.get(i).getSubject_name() + ",");
                            }
                        }
                    }
                }

                loadData();


            }
        });
        popupClassGroup = new PopupClassGroupViewOption(requireContext());
        popupClassGroup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupClassGroup.setFitSize(true);
        popupClassGroup.setOnItemClickListener(new PopupClassGroupViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ClassNameBean> classNameBeanList) {
                // An empty list shows "全部" and sends no class filter. Otherwise the class names
                // are comma-joined the same way as the subjects, e.g. two classes X and Y give
                // "X,Y".
                mClassNameBeanSelect = classNameBeanList;
                if (classNameBeanList.isEmpty()) {
                    tv_class.setText("全部");
                } else {
                    tv_class.setText("");
                }
                for (int i = 0; i < classNameBeanList.size(); i++) {
                    if (classNameBeanList.size() == 1) {
                        tv_class.setText(tv_class.getText().toString() + classNameBeanList.get(i).getClassname());
                    } else {
                        if (i == classNameBeanList.size() - 1) {
                            tv_class.setText(tv_class.getText().toString() + classNameBeanList.get(i).getClassname());
                        } else {
                            tv_class.setText(tv_class.getText().toString() + classNameBeanList.get(i).getClassname() + ",");
                        }
                    }
                }
                loadData();
            }
        });

        tv_subject = (AppCompatTextView) getContentView().findViewById(R.id.tv_subject);
        tv_class = (AppCompatTextView) getContentView().findViewById(R.id.tv_class);
        ll_calendarview = (LinearLayout) getContentView().findViewById(R.id.ll_calendarview);
        // Every tap on the date row reopens the same calendar popup, so it keeps its own state
        // between openings.
        ll_calendarview.setOnClickListener(v -> popup.showPopupWindow());
        // The class row opens SelectClassPop, not popupClassGroup. Because outside taps do not
        // dismiss it, it must be closed from inside.
        getContentView().findViewById(R.id.ll_class).setOnClickListener(view -> {
            pop.setPopupGravity(Gravity.BOTTOM)
                    .setOutSideDismiss(false);
            pop.showPopupWindow();
            if (isRefresh)
                pop.refreshList();
        });
        getContentView().findViewById(R.id.ll_subject).setOnClickListener(view -> popupSubject.showPopupWindow());
        // Subjects are fetched once, when the status view is set up; the subject popup is empty
        // until this request succeeds.
        getSubjectList();
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(int type) {
        // A single row layout serves every view type.
        return new RecycleviewViewHolder(inflateContentView(R.layout.rv_taks_list_item_view));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int pos, int type, Object obj) {
        TaskListBean result = (TaskListBean) obj;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
        // The second line shows the comma-joined student names that loadListData builds. When a
        // task has no student names it falls back to the class name.
        viewHolder.setText(R.id.tv_title, result.getTitle())
                .setText(R.id.tv_subject, TextUtils.isEmpty(result.getStudentsname())?result.getClass_name():result.getStudentsname());

        // An empty end time or the zero timestamp string shows only the start time. Otherwise the
        // row shows "start~end".
        if (TextUtils.isEmpty(result.getEnd_time()) || result.getEnd_time().equals("0000-00-00 00:00:00")) {
            viewHolder.setText(R.id.tv_time, result.getStart_time());
        } else {
            viewHolder.setText(R.id.tv_time, result.getStart_time() + "~" + result.getEnd_time());
        }
        // Both icons are set on every bind, so a recycled row never keeps the previous task's
        // flags. The publish icon shows for is_publish "2" and the redo tag for redo "1".
        viewHolder.setVisible(R.id.iv_publish, "2".equals(result.getIs_publish()));
        viewHolder.setVisible(R.id.iv_redo_tag, "1".equals(result.getRedo()));
        String subject = result.getSubject_name();
        // A null subject clears the icon, so a recycled view does not keep its previous icon. An
        // unknown subject name gets the mathematics icon.
        if (subject != null) {
            switch (subject) {
                case "语文":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chinese);
                    break;
                case "数学":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "奥数":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "化学":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chemistry);
                    break;
                case "物理":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
                case "生物":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                case "英语":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_english);
                    break;
                case "思想品德":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "地理":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_geography);
                    break;
                case "历史":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                    break;
                case "科学":
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                    break;
                default:
                    viewHolder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                    break;
            }
        } else {
            viewHolder.setBackgroundRes(R.id.iv_icon, 0);
        }
        // The bean is kept as the view's tag so the click listener opens the task currently bound
        // to this row. Without it, a recycled view could open the task it showed before.
        viewHolder.itemView.setTag(result);
        viewHolder.itemView.setOnClickListener(view -> {
            TaskListBean taskListBean = (TaskListBean) view.getTag();
            // Opens the task detail using the class id, task id and hid of the tapped task.
            GroupWorkActivity.goTo(requireActivity(),taskListBean.getClass_id(),taskListBean.getId(),taskListBean.getHid());
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Every onStart reloads with the current filters, so coming back to this screen refreshes
        // the list.
        loadData();
    }

    @Override
    public void loadListData() {
        // A page of 0 is treated as the first page, so requests are numbered from 1.
        if (kPage == 0) {
            kPage = 1;
        }
        // Body: start_time and end_time (empty means no date filter), publish fixed at 1,
        // subject_id as an array of ids, class_id from jsonArrayClsidList, and page.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArrayClsid = new JSONArray();
        try {
            for (int i = 0; i < mSubjectListSelect.size(); i++) {
                jsonArray.put(mSubjectListSelect.get(i));
            }
            for (int i = 0; i < mClassNameBeanSelect.size(); i++) {
                if (!"".equals(mClassNameBeanSelect.get(i).getClass_id()))
                    jsonArrayClsid.put(mClassNameBeanSelect.get(i).getClass_id());
            }
            jsonObject.put("start_time", mBeginTime);
            jsonObject.put("end_time", mEndTime);
            jsonObject.put("publish", 1);
            jsonObject.put("subject_id", jsonArray);
            jsonObject.put("class_id", jsonArrayClsidList);
            jsonObject.put("page", kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        DefaultSubscriber<BaseDataObjResponse<TaskListWarpBean>> subscriber = new DefaultSubscriber<BaseDataObjResponse<TaskListWarpBean>>(requireActivity(), false) {
            @Override
            public void onSafeNext(BaseDataObjResponse<TaskListWarpBean> response) {
                List<TaskListBean> list = response.getData().getList();
                // Flattens each task's students_name list into studentsname, comma-separated. It
                // is reset to "" first so a reused bean does not accumulate names. For example,
                // ["A","B"] gives "A,B". A null page skips this step.
                if (list != null) for (TaskListBean taskListBean:list){
                    taskListBean.setStudentsname("");
                    for (int i=0;i<taskListBean.getStudents_name().size();i++){
                        if (taskListBean.getStudents_name().size()==1)
                            taskListBean.setStudentsname(taskListBean.getStudentsname()+taskListBean.getStudents_name().get(i));
                        else {
                            if (i==taskListBean.getStudents_name().size()-1)
                                taskListBean.setStudentsname(taskListBean.getStudentsname()+taskListBean.getStudents_name().get(i));
                            else
                                taskListBean.setStudentsname(taskListBean.getStudentsname()+taskListBean.getStudents_name().get(i)+",");
                        }

                    }
                }
                // The page is handed to the base class even when it is null.
                setListData((ArrayList<TaskListBean>) list);
                int total = response.getData().getTotal();
                // Paging rule: a total of 0 ends loading with no data. For a non-empty page, more
                // pages remain while total exceeds getCount(). Example: total 25 and getCount() 20
                // call finishLoad and advance kPage. Once getCount() reaches 25, finishLoadNoData
                // is called.
                if (total == 0) {
                    finishLoadNoData();
                }
                if (list != null && list.size() > 0) {
                    if (total > getCount()) {
                        finishLoad();
                        kPage += 1;

                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                // On failure kPage is not advanced, so the next load asks for the same page again.
                handleError();
            }
        };
        // The subscriber is registered with the fragment's disposables before the request starts.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework_task/lists")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<TaskListWarpBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(subscriber);

    }


    /**
     * Flattens the grades into one list for the class-group popup. Each grade contributes an empty
     * bean typed ITEM_TYPE_TITLE, followed by its classes typed ITEM_TYPE_ITEM. For example,
     * grades with 3 and 2 classes give 7 rows. The title bean gets no grade data here.
     */
    private void getClassList() {
        DefaultSubscriber<BaseResponse<ClassInfoBean>> subscriber = new DefaultSubscriber<BaseResponse<ClassInfoBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<ClassInfoBean> response) {
                List<GradeInfoBean> list = response.getData().getClassinfo();
                //设置班级分组List的参数
                ArrayList<ClassNameBean> gradeInfoBeanList = new ArrayList<>();
                for (GradeInfoBean data : list) {
                    // 年级
                    ClassNameBean gradeInfoBean = new ClassNameBean();
                    gradeInfoBean.setType(PopupClassGroupViewOption.ITEM_TYPE_TITLE);
                    gradeInfoBeanList.add(gradeInfoBean);
                    // 班级
                    for (ClassNameBean classNameBean : data.getClassinfo()) {
                        classNameBean.setType(PopupClassGroupViewOption.ITEM_TYPE_ITEM);
                        gradeInfoBeanList.add(classNameBean);
                    }
                }
                popupClassGroup.setAdapter(gradeInfoBeanList);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        // The request is sent with an empty JSON object as its body.
        JSONObject jsonObject = new JSONObject();
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHERTASK_CLASSINFO)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<ClassInfoBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void getSubjectList() {
        DefaultSubscriber<BaseNetResponse<SubjectBean>> subscriber = new DefaultSubscriber<BaseNetResponse<SubjectBean>>(requireActivity(), false) {

            @Override
            protected void onSafeNext(BaseNetResponse<SubjectBean> response) {
                // The clear acts on the old list, and the next line replaces the reference with
                // the response data.
                mSubjectList.clear();
                mSubjectList = response.getData();
                SubjectBean subjectBean = new SubjectBean();
                subjectBean.setSubject_id(0);
                subjectBean.setSubject_name("全部科目");
                // A placeholder entry with id 0 goes in at index 0, so the popup lists it first.
                // The subject listener recognises it by its name and maps it to an empty id
                // filter.
                mSubjectList.add(0, subjectBean);
                popupSubject.setAdapter(mSubjectList);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (ClassNameBean classNameBean : mClassNameBeanSelect) {
                if (!"".equals(classNameBean.getClass_id()))
                    jsonArray.put(classNameBean.getClass_id());
            }
            // This uses the class ids from the most recent ClassListBeansEvent. At setup time that
            // is still the initial empty array unless an event has already arrived.
            jsonObject.put("class_id", jsonArrayClsidList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.example/app/teacher/subject_list")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<SubjectBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(subscriber);
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registering here and unregistering in onDestroy must stay paired, or the bus would keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the selected subject ids and the non-empty class ids of the chosen classes under the
     * keys "subject" and "clsid", which differ from the list request. The response list goes to
     * the calendar popup through setHasTaskBean.
     */
    private void getHasTask() {
        DefaultSubscriber<BaseResponse<List<HasTaskBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<HasTaskBean>>>(requireActivity(), false) {

            @Override
            protected void onSafeNext(BaseResponse<List<HasTaskBean>> response) {
                popup.setHasTaskBean(response.getData());
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArrayClsid = new JSONArray();
        try {
            for (int i = 0; i < mSubjectListSelect.size(); i++) {
                jsonArray.put(mSubjectListSelect.get(i));
            }
            for (int i = 0; i < mClassNameBeanSelect.size(); i++) {
                if (!"".equals(mClassNameBeanSelect.get(i).getClass_id()))
                    jsonArrayClsid.put(mClassNameBeanSelect.get(i).getClass_id());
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
                .subscribe(subscriber);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // A vertical divider drawn in the library's line_color between task rows.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ClassListBeansEvent classListEvent) {
        isRefresh = true;
        jsonArrayClsidList = new JSONArray();
        if (classListEvent.getClassListBeans() != null && classListEvent.getClassListBeans().size() > 0) {
            for (ClassListBean classListBean : classListEvent.getClassListBeans()) {
                jsonArrayClsidList.put(classListBean.getClass_id());
            }
        }
        loadData();
    }

    /**
     * Formats a count of seconds as minutes'seconds'', without zero-padding. For example, 125
     * gives "2'5''". Zero or a negative value gives "0".
     */
    private String getTime(Long wtime) {
        if (wtime > 0) {
            Long minute = wtime / 60;
            Long second = wtime % 60;
            return minute + "'" + second + "''";
        } else {
            return "0";
        }
    }
}
