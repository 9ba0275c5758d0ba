/*
 * Shows a paged list of homework templates for one class, filtered by subject and by a date range.
 * newInstance stores the class id in the arguments, and initMsv reads it back. initMsv then builds
 * the calendar and subject bottom popups, wires the header clicks, sets the empty view and
 * requests the subject list that fills the subject popup. Each popup callback writes mSubject or
 * mBeginTime/mEndTime and calls loadData, as onStart also does. loadListData reads those same
 * fields together with kPage to build the request, and the response drives setListData and the
 * load-more state.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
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

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.HomeWorkTemplateBean;
import net.sytavex.coach.options.PopupCalenderViewOption;
import net.sytavex.coach.options.PopupSubjectViewOption;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTemplateFragment extends BaseRefreshFragment<HomeWorkTemplateBean> {


    /**
     * Sent as the "subject" filter; an empty string means no subject filter and is set whenever
     * the subject popup returns an empty selection.
     */
    private String mSubject="";
    AppCompatTextView tv_subject;
    LinearLayout ll_subject;
    /**
     * Filled only by getSubjectList from the server response and handed to popupSubject as its
     * adapter data.
     */
    private ArrayList<String> mSubjectList;

    PopupSubjectViewOption popupSubject;
    PopupCalenderViewOption popup;
    LinearLayout ll_calendarview;
    LinearLayout add_template;

    private String mClsid="";        //班级id
    /**
     * Both bounds are either empty together or both formatted with TimeUtil.dateFormatYMD by the
     * calendar callback, so loadListData never sends only one of them.
     */
    private String mBeginTime="";      //开始时间
    private String mEndTime="";        //结束时间

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_fragment_create_template;
    }

    /**
     * The class id is stored under "extra_clsid" and is read back both in initMsv and in
     * loadListData, so the fragment should be created through this method.
     */
    public static Fragment newInstance(String clsid){
        Fragment fragment =new CreateTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_clsid",clsid);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reloads every time the fragment starts, so the list is fetched again when the user comes
     * back, for example from TemplateUpdateActivity opened by add_template.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    protected void initMsv(MultipleStatusView mMsv) {
        super.initMsv(mMsv);

        // mClsid must be set here before getSubjectList runs at the end of this method, because
        // that request posts it.
        mClsid = getArguments().getString("extra_clsid");

        popup=new PopupCalenderViewOption(requireContext());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        // A zero beginTime or a zero endTime clears both bounds, so a half-open range is never
        // kept. For example, beginTime 0 with any endTime leaves both strings empty, and only two
        // nonzero values are formatted.
        popup.setOnItemClickListener(new PopupCalenderViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(long beginTime, long endTime) {
                if (0L==beginTime){
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                }else if (endTime==0L){
                    mBeginTime = "";
                    mEndTime = "";
                    loadData();
                }else {
                    mBeginTime = TimeUtil.getStringByFormat(beginTime, TimeUtil.dateFormatYMD);
                    mEndTime = TimeUtil.getStringByFormat(endTime, TimeUtil.dateFormatYMD);
                    loadData();
                }
            }
        });

        tv_subject = getContentView().findViewById(R.id.tv_subject);
        popupSubject=new PopupSubjectViewOption(requireContext());
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popupSubject.setFitSize(true);
        // Only the first selected subject is used: a selection of ["数学", "物理"] sets mSubject to
        // "数学", and an empty selection resets the filter and shows "全部" in the header.
        popupSubject.setOnItemClickListener(new PopupSubjectViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> subjectList) {
                if (subjectList.isEmpty()){
                    mSubject = "";
                    tv_subject.setText("全部");
                }else {
                    mSubject = subjectList.get(0);
                    tv_subject.setText(mSubject);
                }
                loadData();
            }
        });

        ll_subject = getContentView().findViewById(R.id.ll_subject);
        ll_subject.setOnClickListener(v -> popupSubject.showPopupWindow());
        ll_calendarview = getContentView().findViewById(R.id.ll_calendarview);
        ll_calendarview.setOnClickListener(v -> popup.showPopupWindow());
        add_template = getContentView().findViewById(R.id.add_template);
        add_template.setOnClickListener(v -> TemplateUpdateActivity.goTo(v.getContext()));
        // The empty view shows the no_work_template text and icon_work_empty when the status view
        // switches to its empty state.
        mMsv.setEmptyView(new BaseEmptyView(getActivity()) {
            @Override
            protected String getDesc() {
                return getSafeString(R.string.no_work_template);
            }

            @Override
            protected int getIconResId() {
                return R.drawable.icon_work_empty;
            }
        });

        getSubjectList();
    }

    /**
     * Posts {"clsid": mClsid} and, on success, casts the returned list to ArrayList, keeps it in
     * mSubjectList and gives it to popupSubject. An error goes only to the default _onError
     * handling, so the popup's list is not set in that case.
     */
    private void getSubjectList(){
        DefaultSubscriber<BaseResponse<List<String>>> getState = new DefaultSubscriber<BaseResponse<List<String>>>(getActivity(),false) {
            @Override
            protected void onSafeNext(BaseResponse<List<String>> data) {
                mSubjectList = (ArrayList<String>) data.getData();
                popupSubject.setAdapter(mSubjectList);
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }
        };
        // The subscriber is registered with the base fragment before it is subscribed to the
        // request below.
        addDisposableObserver(getState);

        JSONObject jsonObject1 = new JSONObject();

        try {
            jsonObject1.put("clsid", mClsid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TypeToken typeToken = new TypeToken<BaseResponse<List<String>>>() {};
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_BASEINFO_GETTEACHERCLASSSUBJECLIST)
                .addJSONObjectBody(jsonObject1)
                .build()
                .getParseObservable(typeToken)
                .compose(RxSchedulers.io_main()).subscribe(getState);
    }

    /**
     * Every row uses the same coach_subject_item_view layout, whatever itemViewType is passed.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(int itemViewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.coach_subject_item_view));
    }

    /**
     * Fills the title, subject and add time, then picks the icon, badge background and badge text
     * color from the subject name. Every branch sets all three, so a recycled row never keeps the
     * styling of the row it showed before. Several subjects share physics_subject_shape and
     * color_2EA4FF, and any unlisted subject falls to the default branch.
     */
    @Override
    public void BindViewHolder(RecyclerView.ViewHolder recyclerViewholder, int i, int itemViewType, Object bean) {
        HomeWorkTemplateBean homeWorkTemplateBean = (HomeWorkTemplateBean) bean;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) recyclerViewholder;

        holder.setText(R.id.tv_title,homeWorkTemplateBean.getTitle());
        holder.setText(R.id.tv_subject,homeWorkTemplateBean.getSubject());
        holder.setText(R.id.tv_time,homeWorkTemplateBean.getAddtime());

        // A null subject is mapped to "" because switching on a null String throws
        // NullPointerException; "" then takes the default branch.
        switch (homeWorkTemplateBean.getSubject()!=null ? homeWorkTemplateBean.getSubject() : ""){

            case "语文":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chinese);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.chinese_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_6586FF));
                break;
            case "数学":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_mathematics);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.mathematics_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_2EA4FF));
                break;
            case "奥数":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_olympiad);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.physics_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_2EA4FF));
                break;
            case "英语":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_english);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.english_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_FF831A));
                break;
            case "物理":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_physics);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.physics_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_2EA4FF));
                break;
            case "化学":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_chemistry);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.chemistry_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_CCB200));
                break;
            case "生物":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_biology);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.biology_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_01BE90));
                break;
            case "地理":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_geography);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.geography_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_FA3A90));
                break;
            case "历史":

                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_history);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.history_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_F76854));
                break;
            case "科学":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_science);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.physics_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_01BE90));
                break;
            case "思想品德":
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_ideological);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.ideological_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_F76854));
                break;
            default:
                holder.setBackgroundRes(R.id.iv_icon, R.drawable.icon_common);
                holder.setBackgroundRes(R.id.tv_subject, R.drawable.physics_subject_shape);
                holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(holder.itemView.getContext(), R.color.color_2EA4FF));
                break;
        }

        // Tapping a row opens SubmitWorkListActivity for that template's htid.
        holder.itemView.setOnClickListener(view -> SubmitWorkListActivity.goTo(requireActivity(), homeWorkTemplateBean.getHtid()));
    }

    /**
     * Builds the body {"clsid": ..., "filters": {"starttime", "endtime", "subject"}, "page":
     * kPage}. A kPage of 0 is raised to 1, so the first request always asks for page 1.
     */
    @Override
    public void loadListData() {
        if (kPage == 0) {
            kPage = 1;
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("starttime",mBeginTime);
            jsonObject1.put("endtime",mEndTime);
            jsonObject1.put("subject",mSubject);

            // requireArguments throws IllegalStateException when no arguments were set, which is
            // another reason to create the fragment through newInstance.
            jsonObject.put("clsid",requireArguments().getString("extra_clsid"));
            jsonObject.put("filters",jsonObject1);
            jsonObject.put("page",kPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultSubscriber<BaseResponse<List<HomeWorkTemplateBean>>> getState = new DefaultSubscriber<BaseResponse<List<HomeWorkTemplateBean>>>(mContext, false) {
            @Override
            public void onSafeNext(BaseResponse<List<HomeWorkTemplateBean>> listResponse) {
                List<HomeWorkTemplateBean> homeWorkTemplateBeans = listResponse.getData();
                setListData((ArrayList<HomeWorkTemplateBean>) homeWorkTemplateBeans);

                // A total of 0 ends loading with no more data. For a non-empty page, if total is
                // 25 and getCount() returns 10, finishLoad is called and kPage moves on to the
                // next page. Once getCount() reaches 25, finishLoadNoData is called. An empty or
                // null page with a nonzero total calls neither finish method.
                int total = listResponse.getTotal();
                if (total == 0) {
                    finishLoadNoData();
                }

                if (homeWorkTemplateBeans != null && homeWorkTemplateBeans.size() > 0) {
                    if (total > getCount()) {
                        finishLoad();
                        kPage++;
                    } else {
                        finishLoadNoData();
                    }
                }
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
                // handleError runs after the default error handling, so the base fragment can
                // update its loading state.
                handleError();
            }
        };
        addDisposableObserver(getState);
        TypeToken typeToken = new TypeToken<BaseResponse<List<HomeWorkTemplateBean>>>() {};
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_LIST)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(typeToken)
                .compose(RxSchedulers.io_main()).subscribe(getState);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // Vertical divider with all zero size and margin arguments, colored with the library's
        // line_color.
        return new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 0, 0, 0, getResources().getColor(com.luojilab.component.basiclib.R.color.line_color));//List的分割线
    }
}
