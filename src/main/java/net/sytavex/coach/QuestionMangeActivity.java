/*
 * Shows one homework template's details as a pull-to-refresh list and lets the teacher edit or
 * delete it. The template id comes from the intent. Every refresh re-posts that id to the details
 * endpoint and rebuilds mItems as a flat list of typed rows for RecyclerQMAdapter; this includes
 * the automatic one at start and any TaskEventBean posted on the EventBus. The loaded publish
 * state and title are kept in fields so the top-right menu, wired once in initView, can later pick
 * the edit screen and label the delete prompt. Deletion posts the id to a second endpoint and, on
 * success, closes this screen and posts an ArrangementWorkComplete event.
 */
package net.sytavex.coach;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.adapter.RecyclerQMAdapter;
import net.sytavex.coach.bean.ArrangementWorkComplete;
import net.sytavex.coach.bean.QMSourceBean;
import net.sytavex.coach.bean.QMdetailBean;
import net.sytavex.coach.bean.QMdetailContentBean;
import net.sytavex.coach.bean.QMdetailContentListBean;
import net.sytavex.coach.bean.TaskEventBean;
import net.sytavex.coach.options.PopupDelTemplateTipsViewOption;
import net.sytavex.coach.options.PopupDelTemplateViewOption;
import net.sytavex.coach.options.PopupTopRightItemViewOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionMangeActivity extends BaseActivity implements OnRefreshListener {
    public static final String EXTRA_HTID = "extra_htid";
    private TopBar mTopBar;
    private RecyclerView rv;
    protected SmartRefreshLayout srf;
    private MultipleStatusView msv;
    private PopupTopRightItemViewOption popup;
    RecyclerQMAdapter mAdapter;
    /**
     * Set from is_publish on each successful load; "2" sends the edit action to
     * TemplateModifyActivity, and anything else, including this initial empty string, sends it to
     * TemplateUpdateTitleActivity.
     */
    private String mIspublish = "";
    /**
     * Template id read from the intent in initView and sent as "id" in both the details and the
     * delete request.
     */
    private String mHtid = "";
    /**
     * Last loaded title, shown in the delete confirmation popup; empty until the first load
     * succeeds.
     */
    private String mTitle = "";

    /**
     * The adapter is built on this same list, so getData clears and refills it in place and then
     * calls notifyDataSetChanged rather than handing the adapter a new list.
     */
    private List<MultiItemEntity> mItems = new ArrayList<>();

    public QuestionMangeActivity() {

    }

    /**
     * Opens the screen for one template; htid is read back into mHtid by initView.
     */
    public static void goTo(Context context, String htid) {
        Intent intent = new Intent(context, QuestionMangeActivity.class);
        intent.putExtra(QuestionMangeActivity.EXTRA_HTID, htid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_manage;
    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.topBar);
        mHtid = getIntent().getStringExtra(EXTRA_HTID);
        rv = findViewById(R.id.rv);
        srf = findViewById(R.id.srf);
        findViewById(R.id.tv_explain).setOnClickListener(v->ExplainListActivity.goTo(v.getContext(), mHtid));
        findViewById(R.id.tv_answer).setOnClickListener(v->AnswerActivity.goTo(v.getContext(), mHtid));

        getResources().getConfiguration().toString().contains("zui-magic-windows");
        popup = new PopupTopRightItemViewOption(this);
        popup.setWidth(WRAP_CONTENT).setHeight(WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        popup.setFitSize(true);
        //初始化SmartRefreshLayout的Header样式
        srf.setRefreshHeader(new MaterialHeader(this));
        // Both a pull-down and autoRefresh end up in onRefresh, which calls getData.
        srf.setOnRefreshListener(this);
        mAdapter = new RecyclerQMAdapter(this, mItems);
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Triggers the first load, so the rows, the centre title and the menu icon stay empty
        // until the details request answers.
        srf.autoRefresh();
        initPopup();
    }


    /**
     * Wires the two menu actions; both read fields that getData fills, so they act on the most
     * recently loaded template.
     */
    private void initPopup() {
        popup.setOnModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("2".equals(mIspublish)){
                    TemplateModifyActivity.goTo(QuestionMangeActivity.this,mHtid);
                }else {
                    TemplateUpdateTitleActivity.goTo(QuestionMangeActivity.this, mHtid);
                }
            }
        });
        popup.setOnDelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation popup is rebuilt on every delete tap with the current mTitle,
                // and its click runs remove().
                PopupDelTemplateViewOption popupView = new PopupDelTemplateViewOption(QuestionMangeActivity.this, mTitle);
                popupView.setWidth(MATCH_PARENT).setHeight(WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                popupView.setFitSize(true);
                popupView.setOnClickListener(view -> {
                    remove();
                });
                popupView.showPopupWindow();
            }
        });
    }


    /**
     * Fetches the details for mHtid and turns them into adapter rows; the request body is {"id":
     * mHtid} and the reply is parsed as BaseDataObjResponse<QMdetailBean>. Both the success and
     * the error path end the refresh animation.
     */
    private void getData() {
        DefaultSubscriber observer = new DefaultSubscriber<BaseDataObjResponse<QMdetailBean>>(this, false) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<QMdetailBean> data) {
                // Clearing first means each refresh replaces the rows rather than appending to
                // them.
                mItems.clear();
                QMdetailBean mdetailBean = data.getData();
                mIspublish = mdetailBean.getIs_publish();
                // The more icon is only set after a successful load, so the menu cannot be opened
                // before mIspublish and mTitle hold the fetched values.
                mTopBar.setRightIcon(R.drawable.icon_right_more,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.showPopupWindow(v);
                            }
                        });
                mTopBar.setCenterText(mdetailBean.getTitle());
                mTitle = mdetailBean.getTitle();
                // classdes is rebuilt from empty: the assigned students' names, or the class names
                // when there are no students, joined by commas with none after the last; e.g.
                // students A, B and C give "A,B,C".
                mdetailBean.setClassdes("");
                if(mdetailBean.getStudents().size()!=0) {
                    for(int j = 0;j<mdetailBean.getStudents().size();j++){
                        if(mdetailBean.getStudents().size()==1){
                            mdetailBean.setClassdes(mdetailBean.getClassdes()+mdetailBean.getStudents().get(j).getStudent_name());
                        }else if(j==mdetailBean.getStudents().size()-1){
                            mdetailBean.setClassdes(mdetailBean.getClassdes()+mdetailBean.getStudents().get(j).getStudent_name());
                        }else{
                            mdetailBean.setClassdes(mdetailBean.getClassdes()+mdetailBean.getStudents().get(j).getStudent_name()+",");
                        }
                    }
                }else{
                    // Reached only when the student list is empty, so class names are used
                    // instead.
                    for(int j = 0;j<mdetailBean.getClass_id().size();j++){
                        if(mdetailBean.getStudents().size()==1){
                            mdetailBean.setClassdes(mdetailBean.getClassdes()+mdetailBean.getClass_id().get(j).getClassname());
                        }else if(j==mdetailBean.getClass_id().size()-1){
                            mdetailBean.setClassdes(mdetailBean.getClassdes()+mdetailBean.getClass_id().get(j).getClassname());
                        }else{
                            mdetailBean.setClassdes(mdetailBean.getClassdes()+mdetailBean.getClass_id().get(j).getClassname()+",");
                        }
                    }
                }
                // Row type 4 is the header made from the template itself and is always the first
                // row.
                mdetailBean.setItemType(4);
                mItems.add(mdetailBean);

                // Each content block adds its own row and then one row per list entry: resource
                // type "1" gives a type-2 row followed by type-3 entries, type "2" a type-1 row
                // followed by type-5 entries; any other resource type adds neither.
                for (QMdetailContentBean imgBean : mdetailBean.getContent()) {
                    if ("1".equals(imgBean.getResource_type())) {
                        imgBean.setItemType(2);
                        mItems.add(imgBean);
                        for (QMdetailContentListBean contentBean :
                                imgBean.getList()) {
                            contentBean.setItemType(3);
                            // Numbers entries by their 1-based position within their block, so the
                            // first entry gets "1" and the second "2".
                            contentBean.setNum(String.valueOf(imgBean.getList().indexOf(contentBean) + 1));
                            mItems.add(contentBean);
                        }
                    }else if("2".equals(imgBean.getResource_type())){
                        imgBean.setItemType(1);
                        mItems.add(imgBean);
                        for (QMdetailContentListBean contentBean :
                                imgBean.getList()) {
                            contentBean.setItemType(5);
                            // Type-5 entries copy source_from and video_time from their block so
                            // each row carries them on its own.
                            contentBean.setSource_from(imgBean.getSource_from());
                            contentBean.setVideo_time(imgBean.getVideo_time());
                            mItems.add(contentBean);
                        }
                    }

                    // A block whose source is "2" and that names a source_from gets a trailing
                    // type-6 row after its entries, whatever its resource type.
                    if(imgBean.getSource().equals("2")&&!TextUtils.isEmpty(imgBean.getSource_from())){
                        QMSourceBean bean = new QMSourceBean();
                        bean.setSource_from(imgBean.getSource_from());
                        bean.setItemType(6);
                        mItems.add(bean);
                    }
                }

                mAdapter.notifyDataSetChanged();
                srf.finishRefresh();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                srf.finishRefresh();
            }
        };
        addDisposableObserver(observer);
        JSONObject params = new JSONObject();
        try {
            params.put("id", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking
                .post("https://api.example/app/teacher/homework/details")
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<QMdetailBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(observer);
    }

    /**
     * Deletes the template on the server. On success it finishes the static GroupWorkActivity
     * instance if one is set and clears that reference. It then shows a toast, finishes this
     * screen and posts an ArrangementWorkComplete with success true. On failure it shows a tips
     * popup and leaves the screen open.
     */
    private void remove() {
        DefaultSubscriber observer = new DefaultSubscriber<BaseNetResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseNetResponse data) {
                if (GroupWorkActivity.groupWorkActivity != null) {
                    GroupWorkActivity.groupWorkActivity.finish();
                    GroupWorkActivity.groupWorkActivity = null;
                }
                ToastUtils.showShort("删除作业模板成功！");
                finish();
                //删除作业模板成功
                ArrangementWorkComplete complete = new ArrangementWorkComplete();
                complete.setSuccess(true);
                EventBus.getDefault().post(complete);
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
                //删除作业模板出错
                PopupDelTemplateTipsViewOption popupView = new PopupDelTemplateTipsViewOption(QuestionMangeActivity.this);
                popupView.setWidth(MATCH_PARENT).setHeight(WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                popupView.setFitSize(true);
                popupView.setOnClickListener(view -> {

                });
                popupView.showPopupWindow();
            }
        };
        addDisposableObserver(observer);
        JSONObject params = new JSONObject();
        try {
            params.put("id", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking
                .post("https://api.example/app/teacher/homework/delete_template")
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(observer);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskEvent(TaskEventBean bean) {
        getData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds the span in which taskEvent can
        // be called; register needs at least one @Subscribe method, which taskEvent supplies.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only while the static GroupWorkActivity instance exists and is neither finishing nor
     * destroyed.
     */
    public boolean isActivityEnable() {
        return GroupWorkActivity.groupWorkActivity != null && !GroupWorkActivity.groupWorkActivity.isDestroyed() && !GroupWorkActivity.groupWorkActivity.isFinishing();
    }
}
