/*
 * Shows one student's homework answer for marking and sends the result back to the server.
 * initView reads the intent extras and starts two requests: getData loads the answer images, total
 * score and question count, and getHomeworkdescription loads the suggested time. The teacher ticks
 * wrong question numbers, types a score and either submits it or sends a redo reason. Either way
 * the screen reopens itself for the next student in the group, or the first student of the next
 * group, and then finishes. EventBus events from the image-correction screen update the shared
 * lists mSelectList and subAnswerBeanList while this screen stays open.
 */
package net.sytavex.coach.teacherview.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bilibili.basicbean.event.CorrectWorkCompleteEvent;
import com.bilibili.basicbean.event.WorkRequestBeanEvent;
import com.bilibili.basicbean.parcel.AnswerParcel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.klinker.android.link_builder.ExtensionsKt;
import com.klinker.android.link_builder.Link;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.EditInputFilter;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.AnswerBean;
import net.sytavex.coach.bean.AnswerList;
import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.HomeWorkDescription;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.bean.WorkRequestBean;
import net.sytavex.coach.options.work.PopupReWorkListOption;
import net.sytavex.coach.options.work.PopupReWorkTipsViewOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles one student; moving through a group or a list of groups is done by
 * starting a fresh instance with shortened lists, never by reloading this one.
 */
public class StudentWorkActivity extends BaseActivity {

    TagFlowLayout mFlowLayout;
    private RecyclerView rvPic;
    private TopBar topBar;
    private AppCompatEditText edt_input;
    private AppCompatTextView tv_ok;
    private AppCompatTextView tv_time;
    private AppCompatTextView tv_score;
    private AppCompatTextView tv_suggestTime;
    private AppCompatTextView tv_rework;
    private AppCompatTextView tv_submit_time;
    private String mUserid;
    private String mHtid;
    private String mClsid;
    private String mUsername;
    private BaseQuickAdapter<AnswerBean,BaseViewHolder> imageAdapter;
    private AnswerList mAnswerList;
    /**
     * Question numbers 1..questionCount, filled once in getData; these are the tags shown in the
     * flow layout.
     */
    private ArrayList<Integer> mList = new ArrayList<>();
    /**
     * Question numbers the teacher marked wrong, kept as strings; sent as the wrong list on submit
     * and replaced wholesale by WorkRequestBeanEvent.
     */
    private ArrayList<String> mSelectList = new ArrayList<>();
    /**
     * Set from the score field only after it parses as a float, just before submit reads it.
     */
    private String scoreNum;
    /**
     * Zero until getData returns; while it is 0 or less, neither the input filter limit nor the
     * over-maximum check applies.
     */
    private int mTotalScore;
    private PopupReWorkListOption popupReWork;
    /**
     * Remaining students of the current group; initView drops the one on screen, so this holds
     * only those after it.
     */
    private ArrayList<StudentNameBean> subStudentList = new ArrayList<>();
    /**
     * Answer images whose iscorrect is not "20", handed to the correction screen; built in getData
     * and rebuilt in correctOnPicSuccess.
     */
    private ArrayList<AnswerParcel> subAnswerBeanList = new ArrayList<>();
    /**
     * Groups still to be marked after the current one; the head is taken with remove(0) when the
     * current group runs out.
     */
    private ArrayList<StudentTaskGroupBean> groupBeans = new ArrayList<>();

    /**
     * Both lists travel as Serializable extras, so their element types must be serializable for
     * the intent to be delivered; needShowToast and groupName only drive the group tip toast in
     * initView.
     */
    public static void goTo(Activity activity, String id, String username, String htid, String clsid,
                            ArrayList<StudentTaskGroupBean> groupBeans,ArrayList<StudentNameBean> studentBeans,
                            boolean needShowToast,String groupName) {
        Intent intent = new Intent(activity, StudentWorkActivity.class);
        intent.putExtra("extra_userid", id);
        intent.putExtra("extra_username", username);
        intent.putExtra("extra_toast",needShowToast);
        intent.putExtra("extra_groupname",groupName);
        intent.putExtra("extra_htid", htid);
        intent.putExtra("extra_clsid", clsid);
        intent.putExtra("extra_substudentlist",studentBeans);
        intent.putExtra("extra_studenttaskgroupbean",groupBeans);
        activity.startActivity(intent);
    }

    /**
     * Attached to the score field in initView; its maximum is raised to the total score once
     * getData knows it.
     */
    private EditInputFilter mfilter = new EditInputFilter();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_work;
    }

    @Override
    protected void initView() {
        rvPic = (RecyclerView) findViewById(R.id.rv_pic);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        tv_suggestTime = (AppCompatTextView) findViewById(R.id.tv_suggestTime);
        topBar = (TopBar) findViewById(R.id.topbar);
        edt_input = (AppCompatEditText) findViewById(R.id.edt_input);
        tv_time = (AppCompatTextView) findViewById(R.id.tv_time);
        tv_score = (AppCompatTextView) findViewById(R.id.tv_score);
        tv_submit_time = (AppCompatTextView) findViewById(R.id.tv_submit_time);
        tv_ok = (AppCompatTextView) findViewById(R.id.tv_ok);
        tv_rework = (AppCompatTextView) findViewById(R.id.tv_rework);
        // popupReWork is assigned further down in initView, before any click can happen, so the
        // reference is set by the time this runs.
        tv_rework.setOnClickListener(view -> popupReWork.showPopupWindow());
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field and text that fails to parse both end in the same marking_score
                // toast, without a request.
                String content = edt_input.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // Every dot is removed when the text ends with one, so "8." becomes "8" before
                    // parsing.
                    if (content.endsWith(".")) {
                        content = content.replaceAll("\\.", "");
                    }
                    try {
                        Float value = Float.parseFloat(content);
                        scoreNum = content;
                        // With a total of 10, an entry of "12" shows the over-maximum toast and
                        // returns without submitting; with a total of 0 any value is accepted.
                        if (mTotalScore>0&&Float.parseFloat(content)>mTotalScore){
                            ToastUtils.showShort("作业评分不能超过满分");
                            return;
                        }
                        submit();
                    }catch (Exception e){
                        ToastUtils.showShort(getSafeString(R.string.marking_score));
                    }
                }else {
                    ToastUtils.showShort(getSafeString(R.string.marking_score));
                }
            }
        });
        InputFilter[] filters = {mfilter};
        edt_input.setFilters(filters);

        popupReWork = new PopupReWorkListOption(this);
        popupReWork.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.CENTER);
        popupReWork.setFitSize(true);
        popupReWork.setOnClickListener(new PopupReWorkListOption.OnClickListener() {
            @Override
            public void onClick(View view, String reason) {
                postRedoreason(reason);
            }
        });
        // Extras must be read before getData and getHomeworkdescription, because both put mUserid
        // or mHtid into their request bodies.
        mUserid = getIntent().getStringExtra("extra_userid");
        mHtid = getIntent().getStringExtra("extra_htid");
        mUsername = getIntent().getStringExtra("extra_username");
        mClsid = getIntent().getStringExtra("extra_clsid");
        // Unchecked casts of the Serializable extras; either may be null if the caller left it
        // out, which the size check below guards for this loop only.
        subStudentList = (ArrayList<StudentNameBean>) getIntent().getSerializableExtra("extra_substudentlist");
        groupBeans = (ArrayList<StudentTaskGroupBean>) getIntent().getSerializableExtra("extra_studenttaskgroupbean");
        topBar.setCenterText(mUsername + "的作业");
        getData();
        getHomeworkdescription();
        if (subStudentList!=null&& subStudentList.size()>0){
            // Dropping the student now on screen leaves only the students still to be marked, so
            // after a submit or redo, get(0) is the next student.
            for (int i = 0; i < subStudentList.size(); i++) {
                if (subStudentList.get(i).getUserid().equals(mUserid)) {
                    subStudentList.remove(i);
                    break;
                }
            }
        }
        String groupName = getIntent().getStringExtra("extra_groupname");
        boolean needShowToast = getIntent().getBooleanExtra("extra_toast", false);
        // Only true when goTo was called for the first student of a new group, so the group name
        // tip appears once per group.
        if (needShowToast){
            View toastView = LayoutInflater.from(this).inflate(R.layout.toast_group_tips_view,null,false);
            TextView tv_tips = (TextView) toastView.findViewById(R.id.tv_tips);
            tv_tips.setText("当前小组是\""+groupName+"\"");
            // Highlights the group name inside the tip text with the given colour and no
            // underline.
            ExtensionsKt.applyLinks(tv_tips, new Link(groupName)
                    .setTextColor(Color.parseColor("#37B9FF"))
                    .setUnderlined(false)
                    .setHighlightAlpha(.1f));
            ToastUtils.showCustomLong(toastView);
        }
    }

    /**
     * Fetches the student's answers for this homework and fills the score label, input limit,
     * question tags, time labels and image list from one response.
     */
    private void getData() {
        DefaultSubscriber observer = new DefaultSubscriber<BaseResponse<AnswerList>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<AnswerList> response) {
                mAnswerList = response.getData();
                mTotalScore = response.getData().getTotalScore();
                tv_score.setText("(满分：" + mTotalScore + "分)");
                if (mTotalScore>0){
                    mfilter.setMaxValue(mTotalScore);
                }
                // Seeds the list of images still to correct, skipping those whose iscorrect is
                // already "20".
                for (AnswerBean item : mAnswerList.getAnswer()) {
                    if (!"20".equals(item.getIscorrect())) {
                        AnswerParcel bean = new AnswerParcel();
                        bean.setAuditdata(item.getAuditdata());
                        bean.setIscorrect(item.getIscorrect());
                        bean.setSdid(item.getSdid());
                        bean.setUrl(item.getUrl());
                        subAnswerBeanList.add(bean);
                    }
                }
                // A question count of 3 gives mList [1, 2, 3]; a count of 0 leaves the flow layout
                // empty.
                for (int i = 0; i < response.getData().getQuestionCount(); i++) {
                    mList.add(i + 1);
                }
                // The time comes as a string of seconds and is parsed to a long; "125" is shown as
                // 2'5''.
                tv_time.setText(getTime(Long.parseLong(mAnswerList.getTime())));
                tv_submit_time.setText(mAnswerList.getCreateTime() + "提交");
                displayHomeworkImgs(response.getData().getAnswer());
                setFlowAdapter();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(observer);
        // Request body is {"userid": ..., "htid": ...}; a JSONException only prints a stack trace
        // and the request still goes out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", mUserid);
            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_GETSTUDENTHOMEWORKINFO)
                .addJSONObjectBody(jsonObject).build()
                .getParseObservable(new TypeToken<BaseResponse<AnswerList>>() {
                })
                .compose(RxSchedulers.<BaseResponse<AnswerList>>io_main())
                .subscribe(observer);
    }

    /**
     * Hides the horizontal image list when there are no answers; otherwise binds each answer to an
     * item with a status label and a tap action.
     */
    private void displayHomeworkImgs(List<AnswerBean> vImages) {
        if (vImages==null||vImages.size()==0){
            rvPic.setVisibility(View.GONE);
            return;
        }
        rvPic.setVisibility(View.VISIBLE);
        imageAdapter = new BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.work_item_display_image, vImages) {
            @Override
            protected void convert(BaseViewHolder helper, final AnswerBean vImage) {
                ImageView imageView = (ImageView) helper.getView(R.id.image);
                TextView tv_state = (TextView) helper.getView(R.id.tv_state);
                tv_state.setVisibility(View.VISIBLE);
                // "20" is the marked state: its label uses work_y and the "yet" background, while
                // any other value invites a tap to mark.
                if ("20".equals(vImage.getIscorrect())) {
                    tv_state.setText(getSafeString(R.string.work_y));
                    tv_state.setBackgroundResource(R.drawable.shape_work_state_yet);
                } else {
                    tv_state.setText(getSafeString(R.string.click_work_img));
                    tv_state.setBackgroundResource(R.drawable.shape_work_state_no);
                }
                ImageLoadUtils.display(imageView, vImage.getUrl());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an image opens the correction screen through downloadImage,
                        // which first makes sure a local copy exists.
                        downloadImage(vImage);
                    }
                });
            }
        };
        rvPic.setAdapter(imageAdapter);
        rvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Builds a new tag adapter from mList each time it is called; getView reads mSelectList, so
     * calling this again after mSelectList is replaced redraws the ticks.
     */
    private void setFlowAdapter() {
        TagAdapter tagAdapter = new TagAdapter<Integer>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, Integer integer) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_sroce_select_view,
                        mFlowLayout, false);
                AppCompatTextView tvCount = (AppCompatTextView) linearLayout.findViewById(R.id.tv_questionCount);
                tvCount.setText(String.valueOf(integer));
                if (mSelectList.contains(String.valueOf(integer))) {
                    linearLayout.findViewById(R.id.fl_select).setSelected(true);
                    linearLayout.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    linearLayout.findViewById(R.id.fl_select).setSelected(false);
                    linearLayout.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                }
                return linearLayout;
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.findViewById(R.id.fl_select).setSelected(false);
                view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                // String.valueOf makes this remove(Object), taking the question number out by
                // value rather than by position.
                mSelectList.remove(String.valueOf(mList.get(position)));
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                view.findViewById(R.id.fl_select).setSelected(true);
                view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                // Guards against duplicates when the same tag is reported selected again.
                if (!mSelectList.contains(String.valueOf(mList.get(position)))) {
                    mSelectList.add(String.valueOf(mList.get(position)));
                }
            }
        };
        mFlowLayout.setAdapter(tagAdapter);
        // The listener adds no action of its own; selection is tracked only through onSelected and
        // unSelected.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    /**
     * Caches the image under the MD5 of its URL plus ".png", so a second tap on the same image
     * skips the download and opens the correction screen at once.
     */
    private void downloadImage(AnswerBean vImage) {
        final String dirPath = VVConfiguration.getImageCachePath();
        final String fileName = EncryptUtils.encryptMD5ToString(vImage.getUrl()) + ".png";
        File file = new File(dirPath + File.separator + fileName);
        if (!file.exists()) {
            showLoading();
            Rx2AndroidNetworking.download(vImage.getUrl(), dirPath, fileName)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            cancelLoading();
                            // Passes the current question list, selected wrong numbers, typed
                            // score and unmarked images so the correction screen starts from this
                            // screen's state.
                            Navigate.Companion.gotoCorrectWorkActivity(mHtid, "",
                                    "" + vImage.getSdid(), "" + vImage.getUrl(), dirPath + "/" + fileName, vImage.getAuditdata(),
                                    mList, mSelectList, edt_input.getText().toString().trim(), "0", subAnswerBeanList);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the loading indicator is closed and a toast is shown; the
                            // correction screen is not opened.
                            cancelLoading();
                            ToastUtils.showShort("图片下载失败");
                        }
                    });
        } else {
            Navigate.Companion.gotoCorrectWorkActivity(mHtid, "",
                    "" + vImage.getSdid(), "" + vImage.getUrl(), dirPath + "/" + fileName, vImage.getAuditdata(),
                    mList, mSelectList, edt_input.getText().toString().trim(), "0", subAnswerBeanList);
        }
    }


    /**
     * Sends the score and wrong list for this submission; scoreNum must already hold the validated
     * score, which the tv_ok handler sets before calling here.
     */
    private void submit() {
        WorkRequestBean bean = new WorkRequestBean();
        bean.setId(mAnswerList.getSmid());
        bean.setTid(mHtid);
        bean.setStuid(mUserid);
        bean.setScore(scoreNum);
        bean.setWrong(mSelectList);
        DefaultSubscriber observer = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                // Tells other subscribers the group's student states changed before this screen
                // moves on.
                EventBus.getDefault().post(new EventUpdateGroupStudent());
                // subStudentList is passed whole, including get(0); the new instance removes that
                // student from it in initView.
                if (subStudentList.size()>0){
                    goTo(StudentWorkActivity.this, subStudentList.get(0).getUserid(),
                            subStudentList.get(0).getUsername(), mHtid,
                            mClsid,groupBeans,subStudentList,false,"");
                }else {//小组纠错完成，进行下一小组纠错
                    // The next group's first student opens with the rest of its students and the
                    // remaining groups, and needShowToast true so its name is shown.
                    if (groupBeans.size()>0){
                        StudentTaskGroupBean groupBean = groupBeans.remove(0);
                        goTo(StudentWorkActivity.this, groupBean.getSubStudents().get(0).getUserid(),
                                groupBean.getSubStudents().get(0).getUsername(), mHtid,
                                mClsid,groupBeans,groupBean.getSubStudents(),true,groupBean.getGroupname());
                    }
                }
                // Runs in every success case, so when no student and no group is left the screen
                // simply closes.
                finish();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(observer);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_SUBMIT)
                .addApplicationJsonBody(bean).build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(observer);
    }


    /**
     * Sends a redo request for this submission with the chosen reason; navigation to the next
     * student waits for the tips popup to be tapped.
     */
    private void postRedoreason(String reason) {
        DefaultSubscriber observer = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                // Only code 1 counts as success; any other code shows the server message and
                // leaves the reason popup open.
                if (response.getCode() == 1) {
                    EventBus.getDefault().post(new EventUpdateGroupStudent());
                    popupReWork.dismiss();
                    PopupReWorkTipsViewOption popupReWorkTipsView = new PopupReWorkTipsViewOption(StudentWorkActivity.this);
                    popupReWorkTipsView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setPopupGravity(Gravity.CENTER);
                    popupReWorkTipsView.setFitSize(true);
                    popupReWorkTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (subStudentList.size()>0){
                                goTo(StudentWorkActivity.this, subStudentList.get(0).getUserid(),
                                        subStudentList.get(0).getUsername(), mHtid,
                                        mClsid,groupBeans,subStudentList,false,"");
                            }else {
                                if (groupBeans.size()>0){
                                    StudentTaskGroupBean groupBean = groupBeans.remove(0);
                                    goTo(StudentWorkActivity.this, groupBean.getSubStudents().get(0).getUserid(),
                                            groupBean.getSubStudents().get(0).getUsername(), mHtid,
                                            mClsid,groupBeans,groupBean.getSubStudents(),true,groupBean.getGroupname());
                                }
                            }
                            finish();
                        }
                    });
                    popupReWorkTipsView.showPopupWindow();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(observer);

        // Body is {"smid": ..., "redoreason": ...}; smid comes from mAnswerList, so this relies on
        // getData having completed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("smid", mAnswerList.getSmid());
            jsonObject.put("redoreason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_REDO)
                .addJSONObjectBody(jsonObject).build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(observer);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events from the correction screen reach this
        // instance while it is underneath.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the corrected image as "20" with its new audit data and rebuilds the unmarked list
     * from the adapter's items; with three images of which one was just corrected and none before,
     * two remain. Returns early if the images have not loaded yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void correctOnPicSuccess(CorrectWorkCompleteEvent event) {
        if (imageAdapter == null || imageAdapter.getData() == null || imageAdapter.getData().size() == 0) {
            return;
        }
        subAnswerBeanList.clear();
        for (int i = 0; i < imageAdapter.getData().size(); i++) {
            AnswerBean item = imageAdapter.getData().get(i);
            // The event's sdid is turned into a string because the answer items hold sdid as a
            // string.
            if (item.getSdid().equals(String.valueOf(event.getSdid()))) {
                item.setIscorrect("20");
                item.setAuditdata(event.getAuitdata());
            }
            if (!"20".equals(item.getIscorrect())) {
                AnswerParcel bean = new AnswerParcel();
                bean.setAuditdata(item.getAuditdata());
                bean.setIscorrect(item.getIscorrect());
                bean.setSdid(item.getSdid());
                bean.setUrl(item.getUrl());
                subAnswerBeanList.add(bean);
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Adopts the wrong list and score chosen on the correction screen, then rebuilds the tags so
     * the ticks match the new list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workRequestBeanEvent(WorkRequestBeanEvent event1) {
        mSelectList=  event1.getWrongs();
        // The field is assigned in initView; the check only covers an event arriving before that.
        if (edt_input != null){
            edt_input.setText(event1.getScore());
        }
        setFlowAdapter();
    }

    /**
     * 秒 计算分秒
     */
    private String getTime(Long second) {
        // Zero or negative input gives an empty string; 59 seconds gives 0'59''.
        if(second > 0) {
            Long minute = second / 60;
            Long s = second % 60;
            return minute + "'" + s + "''";
        }
        return "";
    }

    /**
     * Loads the homework's suggested time and shows it in minutes; any failure is left to the
     * default error handling.
     */
    private void getHomeworkdescription() {
        DefaultSubscriber observer = new DefaultSubscriber<BaseResponse<HomeWorkDescription>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkDescription> response) {
                // An empty value leaves the label untouched; "1500" seconds shows as 25 minutes,
                // and "90" as 1 because of integer division.
                if(!TextUtils.isEmpty(response.getData().getSuggestTime())){
                    tv_suggestTime.setText("（建议用时：" + (Long.parseLong(response.getData().getSuggestTime())/60) + "分钟）");
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(observer);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_HOMEWORKDESCRIPTION)
                .addJSONObjectBody(jsonObject).build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkDescription>>() {
                })
                .compose(RxSchedulers.<BaseResponse<HomeWorkDescription>>io_main())
                .subscribe(observer);
    }

}
