/*
 * Lets the user pick a subject for the class passed in the intent, then a homework template for
 * that subject, and opens GroupStudentActivity with the class id and that template's htid.
 * initView sets up the template popup and buttons, then requests the class's subjects; the reply
 * fills mList and builds the tag adapter. Selecting a tag requests that subject's templates: none
 * gives a toast, one is stored and enables OK, several open the popup. mSubject is the shared
 * state: the popup and the single-template case set it, deselecting clears it, and the OK button
 * acts only when it is set.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.HomeWorkBean;
import net.sytavex.coach.bean.HomeWorkTitleListBean;
import net.sytavex.coach.options.PopupSubjectGroupChoiceOption;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSelectSubjectActivity extends BaseActivity {
    /**
     * Intent extra keys; this activity reads only EXTRA_CLSID and EXTRA_HTID, and goTo sets only
     * EXTRA_CLSID.
     */
    public static final String EXTRA_CLSID = "extra_clsid";
    public static final String EXTRA_GROUPID = "extra_groupid";
    public static final String EXTRA_GROUPNAME = "extra_groupname";
    public static final String EXTRA_HTID = "extra_htid";
    public static final String EXTRA_ISPUBLISH = "extra_ispublish";
    public static final String EXTRA_STUDENTTASKGROUPBEAN = "extra_studenttaskgroupbean";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_SUBSTUDENTLIST = "extra_substudentlist";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TOAST = "extra_toast";
    public static final String EXTRA_USERID = "extra_userid";
    public static final String EXTRA_USERNAME = "extra_username";
    /**
     * Shows one tag per subject name in mList, in the same order.
     */
    TagFlowLayout mFlowLayout;
    /**
     * Subject names from the server; a tag's position indexes this list, which is how onSelected
     * finds the subject to query.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * The chosen template; null means nothing is chosen yet, and the OK click then does nothing.
     */
    private HomeWorkTitleListBean mSubject = null;
    /**
     * Replaced in initView by the intent value, which is null if the extra was not set; sent as
     * clsid in every request.
     */
    private String mClsid = "";
    /**
     * Read from the intent but sent only by getHomeWorkTemplate.
     */
    private String mHtid = "";
    /**
     * Lists the templates when a subject has more than one, so the user can pick one.
     */
    PopupSubjectGroupChoiceOption popupSubject;
    AppCompatTextView tv_ok;

    /**
     * Starts the screen with only the class id, so mHtid will be null there.
     */
    public static void goTo(Context context, String clsid) {
        Intent intent = new Intent(context, WorkSelectSubjectActivity.class);
        intent.putExtra(EXTRA_CLSID, clsid);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_work_select_subject;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView() {
        mClsid = getIntent().getStringExtra(EXTRA_CLSID);
        mHtid = getIntent().getStringExtra(EXTRA_HTID);
        popupSubject = new PopupSubjectGroupChoiceOption(this);
        // Full width, content height, centred on screen.
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
        popupSubject.setFitSize(true);
        // A popup pick is stored and then the OK click is simulated, so one tap in the popup goes
        // straight on to the next screen; a null pick changes nothing.
        popupSubject.setOnItemClickListener(new PopupSubjectGroupChoiceOption.OnItemClickListener() {
            @Override
            public void onItemClick(HomeWorkTitleListBean homeWorkTitleListBean) {
                if (homeWorkTitleListBean != null) {
                    mSubject = homeWorkTitleListBean;
                    // The popup only opens after a network reply, which comes after initView has
                    // assigned tv_ok, so tv_ok is set here.
                    tv_ok.performClick();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());
        tv_ok = findViewById(R.id.tv_ok);
        //完成
        tv_ok.setOnClickListener(view -> {
            if (mSubject == null) return;
            // Passes the chosen template's htid, not mHtid from the intent.
            GroupStudentActivity.goTo(WorkSelectSubjectActivity.this, mClsid, mSubject.getHtid());
        });
        mFlowLayout = findViewById(R.id.flow_layout);
        // Called last so tv_ok and mFlowLayout are assigned before the reply builds the adapter.
        getSubjectList();
    }

    /**
     * Built once the subject list has arrived; the adapter reads mList by position, so mList must
     * not change afterwards without rebuilding it.
     */
    private void setFlowAdapter() {
        //适配器
        mFlowLayout.setAdapter(new TagAdapter<String>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, String subject) {
                // attachToRoot is false because the returned view is added to the layout by the
                // flow layout itself.
                LinearLayout textView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_subject_select_view, mFlowLayout, false);
                AppCompatImageView icon = textView.findViewById(R.id.icon);
                AppCompatTextView tv_name = textView.findViewById(R.id.tv_subject);
                // Known subjects get their own icon, any other the generic one; the name shows
                // under it.
                tv_name.setText(subject);
                switch (subject) {
                    case "数学":
                        icon.setBackgroundResource(R.drawable.icon_mathematics_select);
                        break;
                    case "语文":
                        icon.setBackgroundResource(R.drawable.icon_chinese_select);
                        break;
                    case "英语":
                        icon.setBackgroundResource(R.drawable.icon_english_select);
                        break;
                    case "物理":
                        icon.setBackgroundResource(R.drawable.icon_physics_select);
                        break;
                    case "化学":
                        icon.setBackgroundResource(R.drawable.icon_chemistry_select);
                        break;
                    case "生物":
                        icon.setBackgroundResource(R.drawable.icon_biology_select);
                        break;
                    case "历史":
                        icon.setBackgroundResource(R.drawable.icon_history_select);
                        break;
                    case "科学":
                        icon.setBackgroundResource(R.drawable.icon_science_select);
                        break;
                    case "思想品德":
                        icon.setBackgroundResource(R.drawable.icon_ideological_select);
                        break;
                    case "奥数":
                        icon.setBackgroundResource(R.drawable.icon_olympiad_select);
                        break;
                    case "地理":
                        icon.setBackgroundResource(R.drawable.icon_geography_select);
                        break;
                    default:
                        tv_name.setText(subject);
                        icon.setBackgroundResource(R.drawable.icon_common_select);
                        break;
                }
                return textView;
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.findViewById(R.id.icon_select).setBackgroundResource(R.drawable.subject_select_normal_bg);
                mSubject = null;
                tv_ok.setEnabled(false);
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                view.findViewById(R.id.icon_select).setBackgroundResource(R.drawable.subject_select_checked_bg);
                getHomeworktitlelist(mList.get(position));
            }
        });
        // The listener only returns true; the work for a tapped tag is done in onSelected and
        // unSelected above.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

    }

    /**
     * 获取科目列表
     */
    private void getSubjectList() {
        // The reply's names are appended to mList before the adapter is built from it; this runs
        // once, from initView.
        DefaultSubscriber<BaseResponse<List<String>>> basesubscriber = new DefaultSubscriber<BaseResponse<List<String>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<String>> response) {

                mList.addAll(response.getData());
                setFlowAdapter();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(basesubscriber);
        // With org.json, putting a null value removes the key, so if the intent had no class id
        // the body is sent without clsid.
        JSONObject params = new JSONObject();
        try {
            params.put("clsid", mClsid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the body and parses the reply as BaseResponse<List<String>>, delivering it to
        // basesubscriber.
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHER_GETSUBJECTBYCLASS)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<String>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(basesubscriber);
    }

    /**
     * 获取可布置作业的模版
     */
    private void getHomeworktitlelist(String subject) {

        // Picks the next step by how many templates the subject has.
        DefaultSubscriber<BaseResponse<List<HomeWorkTitleListBean>>> basesubscriber = new DefaultSubscriber<BaseResponse<List<HomeWorkTitleListBean>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<HomeWorkTitleListBean>> response) {
                if (response.getData().size() == 0) {
                    // No template for this subject: only a toast asking the user to create one; OK
                    // stays as unSelected left it.
                    ToastUtils.showShort("请先创建作业模板");
                } else if (response.getData().size() == 1) {
                    // Exactly one template: it is taken directly and OK is enabled, but the user
                    // still has to tap OK.
                    mSubject = response.getData().get(0);
                    tv_ok.setEnabled(true);
                } else {
                    // Two or more: the popup gets the list and its pick then sets mSubject and
                    // clicks OK.
                    popupSubject.setmClassList(response.getData());
                    popupSubject.showPopupWindow();
                }

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(basesubscriber);
        JSONObject params = new JSONObject();
        try {
            // The server filters templates by class and subject name.
            params.put("clsid", mClsid);
            params.put("subject", subject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_HOMEWORKTITLELIST)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<HomeWorkTitleListBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(basesubscriber);
    }

    /**
     * 根据科目 班级 题目id获取作业模板详情
     */
    private void getHomeWorkTemplate() {

        // The reply is received and nothing is done with it.
        DefaultSubscriber<BaseResponse<HomeWorkBean>> basesubscriber = new DefaultSubscriber<BaseResponse<HomeWorkBean>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkBean> response) {

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(basesubscriber);
        JSONObject params = new JSONObject();
        try {
            // Body carries the class id, the chosen template object under "subject" and the htid
            // from the intent.
            params.put("clsid", mClsid);
            params.put("subject", mSubject);
            params.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_GETHOMEWORKTEMPLATE)
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(basesubscriber);
    }

}
