/*
 * Shows one student's submitted homework so a teacher can grade it. On start it requests the
 * submission detail and the homework's suggested time; the detail fills the score box, a
 * horizontal strip of answer images and a flow of numbered question tags that marks the wrong
 * ones. Tapping an image caches it locally if needed and opens a correcting screen with the
 * question numbers, wrong list and current score, whose results return as EventBus events that
 * update image states and the wrong list. Confirming posts the score and wrong questions,
 * broadcasts a refresh event and closes the screen. mTotalScore, mList and wrongquestions are
 * filled by the detail response and read by validation, the tags and navigation.
 */
package net.sytavex.coach.teacherview.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import net.sytavex.coach.bean.EventUpdateGroupStudent;
import net.sytavex.coach.bean.HomeWorkDescription;
import net.sytavex.coach.bean.HomeWorkDetail;
import net.sytavex.coach.bean.HomeWorkDetailList;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.WorkRequestBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改-学生提交的作业
 */
public class StudentWorkPreActivity extends BaseActivity {
    /**
     * Extra key for the graded student; the other extras use literal keys that goTo and initView
     * must keep matched.
     */
    public static final String EXTRA_STUDENTNAMEBEAN = "extra_studentnamebean";
    TagFlowLayout mFlowLayout;
    /**
     * Question numbers starting at 1, one per question, built from the detail response and backing
     * the tag flow; each detail response appends to it.
     */
    private ArrayList<Integer> mList = new ArrayList<>();
    /**
     * Wrong question numbers held as strings, so every lookup and removal converts integers with
     * String.valueOf first; seeded from the server, toggled by tags, replaced by
     * WorkRequestBeanEvent and sent on submit.
     */
    private ArrayList<String> wrongquestions = new ArrayList<>();
    /**
     * Attached to the score box; its maximum is set to the full score once that score is known and
     * positive.
     */
    private EditInputFilter mfilter = new EditInputFilter();
    /**
     * Stays 0 until the detail response arrives; while it is 0 or less, no upper bound is checked
     * on submit.
     */
    private int mTotalScore;
    private TopBar topBar;
    private RecyclerView rvPic;
    private BaseQuickAdapter<HomeWorkDetail, BaseViewHolder> imageAdapter;
    private AppCompatEditText edt_input;
    /**
     * Set by the confirm handler just before submit reads it.
     */
    private String scoreNum;
    private AppCompatTextView tv_time, tv_submit_time, tv_score, tv_suggestTime;
    private AppCompatTextView tv_ok;
    private StudentNameBean studentNameBean;
    private String mClsid;
    private String mHtid;
    private ArrayList<StudentNameBean> subStudentList = new ArrayList<>();
    /**
     * Passed unchanged to the correcting screen on every image tap.
     */
    private ArrayList<AnswerParcel> subAnswerBeanList = new ArrayList<>();

    /**
     * The sub-student list must be an ArrayList so it travels as a Serializable extra; initView
     * reads back the same four keys.
     */
    public static void goTo(Context context, StudentNameBean studentBean, String htId, String clsId, ArrayList<StudentNameBean> subStudentList) {
        Intent intent = new Intent(context, StudentWorkPreActivity.class);
        intent.putExtra(EXTRA_STUDENTNAMEBEAN, studentBean);
        intent.putExtra("extra_htid", htId);
        intent.putExtra("extra_substudentlist", subStudentList);
        intent.putExtra("extra_clsid", clsId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_work_pre;
    }

    @Override
    protected void initView() {
        // The student extra is dereferenced right away for the title, so every caller must supply
        // it.
        mClsid = getIntent().getStringExtra("extra_clsid");
        mHtid = getIntent().getStringExtra("extra_htid");
        subStudentList = (ArrayList<StudentNameBean>) getIntent().getSerializableExtra("extra_substudentlist");
        edt_input = findViewById(R.id.edt_input);
        tv_score = findViewById(R.id.tv_score);
        tv_suggestTime = findViewById(R.id.tv_suggestTime);
        topBar = findViewById(R.id.topbar);
        mFlowLayout = findViewById(R.id.flow_layout);
        rvPic = findViewById(R.id.rv_pic);
        studentNameBean = (StudentNameBean) getIntent().getSerializableExtra(EXTRA_STUDENTNAMEBEAN);
        topBar.setCenterText(studentNameBean.getUsername() + "的作业");
        tv_time = findViewById(R.id.tv_time);
        tv_submit_time = findViewById(R.id.tv_submit_time);
        tv_ok = findViewById(R.id.tv_ok);
        // The filter is installed before the detail response writes the saved score into the box.
        InputFilter[] filters = {mfilter};
        edt_input.setFilters(filters);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows the prompt; otherwise a trailing dot is stripped, so
                // "8." becomes "8", before the value is parsed.
                String trim = edt_input.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showShort(getSafeString(R.string.marking_score));
                    return;
                }
                try {
                    //过滤.
                    if (trim.endsWith(".")) {
                        trim = trim.replaceAll("\\.", "");
                    }
                    // Parsing validates the text; a NumberFormatException falls to the catch
                    // below, which shows the same prompt as an empty box.
                    Float.parseFloat(trim);
                    scoreNum = trim;
                    // With a full score of 10, "12" is rejected with a message and nothing is
                    // sent, while "9.5" reaches submit.
                    if (mTotalScore > 0) {
                        if (Float.parseFloat(trim) > mTotalScore) {
                            ToastUtils.showShort("作业评分不能超过满分");
                            return;
                        }
                    }
                    submit();
                } catch (Exception e) {
                    ToastUtils.showShort(getSafeString(R.string.marking_score));
                }
            }
        });
        getData();
        getHomeworkdescription();
    }

    /**
     * The body carries the submission id, homework id, student id, score text and the current
     * wrong list. On success an EventUpdateGroupStudent is posted so listeners can refresh, and
     * the activity closes; errors go to the base subscriber handling.
     */
    private void submit() {
        WorkRequestBean requestBean = new WorkRequestBean();
        requestBean.setId(studentNameBean.getSmid());
        requestBean.setTid(mHtid);
        requestBean.setStuid(studentNameBean.getUserid());
        requestBean.setScore(scoreNum);
        requestBean.setWrong(wrongquestions);
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse data) {
                EventBus.getDefault().post(new EventUpdateGroupStudent());
                finish();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_CORRECT_SUBMIT)
                .addApplicationJsonBody(requestBean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Posts the submission id and, on response, fills every field the other methods read. mList
     * and wrongquestions must be filled before setFlowAdapter, because the adapter reads them when
     * building its views.
     */
    private void getData() {

        DefaultSubscriber<BaseResponse<HomeWorkDetailList>> subscriber = new DefaultSubscriber<BaseResponse<HomeWorkDetailList>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkDetailList> data) {
                final HomeWorkDetailList workDetail = data.getData();
                // The full score is shown in the label and bounds the filter only when it is
                // positive.
                mTotalScore = data.getData().getTotalScore();
                tv_score.setText("(满分：" + mTotalScore + "分)");
                if (mTotalScore > 0) {
                    mfilter.setMaxValue(mTotalScore);
                }
                // A count of 4 yields the tags 1, 2, 3 and 4.
                for (int i = 0; i < workDetail.getCountNum(); i++) {
                    mList.add(i + 1);
                }
                // This local list shadows the field; its integers are copied into the field as
                // strings, so 2 becomes "2".
                List<Integer> wrongquestions = workDetail.getWrongquestions();
                for (Integer question : wrongquestions) {
                    StudentWorkPreActivity.this.wrongquestions.add(String.valueOf(question));
                }
                // The time string is parsed as a whole number of seconds and formatted by getTime.
                tv_time.setText(getTime(Long.parseLong(workDetail.getTime())));
                String createtime = workDetail.getCreatetime();
                tv_submit_time.setText(createtime + "提交");
                // Prefills any score already given, so a regrade starts from it.
                edt_input.setText(workDetail.getScore());
                displayHomeworkImgs(workDetail.getList());
                setFlowAdapter();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject header = new JSONObject();
        try {
            header.put("smid", studentNameBean.getSmid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking
                .post(ApiConstant.SCHOOL_COACHTEACHER_GETSTUDENTCOLLECTINDFO)
                .addJSONObjectBody(header)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkDetailList>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * 展示作业图片
     */
    private void displayHomeworkImgs(List<HomeWorkDetail> mImages) {
        // With no images the strip is hidden and no adapter is created, so later correction events
        // are ignored.
        if (mImages == null || mImages.size() == 0) {
            rvPic.setVisibility(View.GONE);
            return;
        }
        rvPic.setVisibility(View.VISIBLE);
        imageAdapter = new BaseQuickAdapter<HomeWorkDetail, BaseViewHolder>(R.layout.work_item_display_image_pre, mImages) {

            @Override
            protected void convert(BaseViewHolder helper, HomeWorkDetail item) {
                ImageView imageView = helper.getView(R.id.image);
                TextView tv_state = helper.getView(R.id.tv_state);
                tv_state.setVisibility(View.VISIBLE);
                // "20" marks an image as already corrected; correctOnPicSuccess writes the same
                // value, so both must agree.
                if ("20".equals(item.getIscorrect())) {
                    tv_state.setText(getSafeString(R.string.work_y));
                    tv_state.setBackgroundResource(R.drawable.shape_work_state_yet);
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                ImageLoadUtils.display(imageView, item.getAnswerurl());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadImage(item);
                    }
                });
            }
        };
        rvPic.setAdapter(imageAdapter);
        // A horizontal layout makes the answer images scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvPic.setLayoutManager(linearLayoutManager);
    }

    /**
     * Matches images by sdid compared as strings, marks each match corrected with its new audit
     * data, then redraws the whole list. Does nothing before the image adapter exists or when it
     * holds no items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void correctOnPicSuccess(CorrectWorkCompleteEvent event) {
        if (imageAdapter != null && imageAdapter.getData() != null && imageAdapter.getData().size() != 0) {
            for (int i = 0; i < imageAdapter.getData().size(); i++) {
                HomeWorkDetail item = imageAdapter.getData().get(i);
                if (item.getSdid().equals(String.valueOf(event.getSdid()))) {
                    item.setIscorrect("20");
                    item.setAuditdata(event.getAuitdata());
                }
            }
            //刷新适配器
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The cache name is the MD5 hex of the answer URL plus ".png", so the same URL always maps to
     * the same file and a second tap skips the download. Both branches open the correcting screen
     * with identical arguments: homework id, an empty string, sdid, URL, local path, audit data or
     * an empty string, question numbers, wrong list, current score text, "0" and the sub-answer
     * list.
     */
    private void downloadImage(final HomeWorkDetail vImage) {
        String path = VVConfiguration.getImageCachePath();
        String filename = EncryptUtils.encryptMD5ToString(vImage.getAnswerurl()) + ".png";
        final File file = new File(path + File.separator + filename);
        if (!file.exists()) {
            showLoading();
            Rx2AndroidNetworking.download(vImage.getAnswerurl(), path, filename)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            cancelLoading();
                            // The arguments are read when the download finishes, so a score edited
                            // during the download is the one passed along.
                            Navigate.Companion.gotoCorrectWorkActivity(mHtid, "", "" + vImage.getSdid(), "" + vImage.getAnswerurl(),
                                    path + "/" + filename, vImage.getAuditdata() == null ? "" : vImage.getAuditdata(), mList, wrongquestions, edt_input.getText().toString().trim(), "0", subAnswerBeanList);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the loading indicator is dismissed, a message is shown,
                            // and no navigation happens.
                            cancelLoading();
                            ToastUtils.showShort("图片下载失败");
                        }
                    });
        } else {
            Navigate.Companion.gotoCorrectWorkActivity(mHtid, "", "" + vImage.getSdid(), "" + vImage.getAnswerurl(),
                    path + "/" + filename, vImage.getAuditdata() == null ? "" : vImage.getAuditdata(), mList, wrongquestions, edt_input.getText().toString().trim(), "0", subAnswerBeanList);
        }
    }

    /**
     * Builds a fresh TagAdapter on each call, redrawing every tag from mList and wrongquestions;
     * it runs after the detail loads and after each WorkRequestBeanEvent.
     */
    private void setFlowAdapter() {
        mFlowLayout.setAdapter(new TagAdapter<Integer>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, Integer integer) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_sroce_select_view, mFlowLayout, false);
                AppCompatTextView tvQuestionCount = layout.findViewById(R.id.tv_questionCount);
                tvQuestionCount.setText(String.valueOf(integer));
                // A tag is drawn selected, with its check icon visible, exactly when its number is
                // in the wrong list.
                if (wrongquestions.contains(String.valueOf(integer))) {
                    layout.findViewById(R.id.fl_select).setSelected(true);
                    layout.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(R.id.fl_select).setSelected(false);
                    layout.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                }
                return layout;
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.findViewById(R.id.fl_select).setSelected(false);
                view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
                // Removes the first matching string; the add path below never stores duplicates,
                // so this clears the number fully.
                wrongquestions.remove(String.valueOf(mList.get(position)));
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                view.findViewById(R.id.fl_select).setSelected(true);
                view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                // The contains check keeps each question number in the wrong list at most once.
                if (!wrongquestions.contains(String.valueOf(mList.get(position)))) {
                    wrongquestions.add(String.valueOf(mList.get(position)));
                }
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    /**
     * 更新选择题数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workRequestBeanEvent(WorkRequestBeanEvent event) {
        // The field is replaced, not edited; adapter callbacks read the field on every call, so
        // the rebuilt adapter below works on the new list.
        wrongquestions = event.getWrongs();
        // Guards against an event arriving before initView has found the score box.
        if (null != edt_input) {
            edt_input.setText(event.getScore());
        }
        setFlowAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets both @Subscribe methods receive events; the unregister in onDestroy
        // stops delivery to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns seconds into minutes and seconds without padding: 125 becomes 2'5'' and 65 becomes
     * 1'5''; zero or negative values give an empty string.
     */
    private String getTime(Long time) {
        if (time > 0) {
            Long s = time / 60;
            Long f = time % 60;
            return s + "'" + f + "''";
        } else {
            return "";
        }
    }

    /**
     * 获取作业建议用时
     */
    private void getHomeworkdescription() {
        // Posts the homework id; a non-empty suggested time in seconds is shown in whole minutes
        // by integer division, so "150" shows 2 minutes. An empty value leaves the label
        // unchanged.
        DefaultSubscriber<BaseResponse<HomeWorkDescription>> subscriber = new DefaultSubscriber<BaseResponse<HomeWorkDescription>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkDescription> data) {
                if (!TextUtils.isEmpty(data.getData().getSuggestTime())) {
                    tv_suggestTime.setText("（建议用时：" + Long.parseLong(data.getData().getSuggestTime()) / 60 + "分钟）");
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_HOMEWORKDESCRIPTION)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkDescription>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }
}
