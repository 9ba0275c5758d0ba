/*
 * Lets a teacher edit a published homework assignment. It loads the assignment by id and shows its
 * subject, title, times, target classes or students and description. It also shows numbered
 * sections of pictures or videos, and then posts the edited whole back. Sections live twice: as
 * the adapter's title-item list of NumTempBean headers, and flattened in mList as each header
 * followed by its rows, plus the chooser row mChangType while a section is empty. Edits change
 * both lists and then call refrestStatut. Pictures go through pick, crop, compress and upload
 * before joining a section, while videos and works come back from chooser activities.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bilibili.basicbean.event.ClassNameBean;
import com.bilibili.basicbean.upload.UploadImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.theartofdev.edmodo.cropper.CropImage;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.adapter.RecyclerListMutAdapter;
import net.sytavex.coach.bean.CloseActivityEventBean;
import net.sytavex.coach.bean.DetailQuestionListBean;
import net.sytavex.coach.bean.GradeInfoBean;
import net.sytavex.coach.bean.HomeworkVideoLibraryBean;
import net.sytavex.coach.bean.QMdetailBean;
import net.sytavex.coach.bean.QMdetailContentBean;
import net.sytavex.coach.bean.QMdetailContentListBean;
import net.sytavex.coach.bean.StudentBean;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.SubjectClassListBean;
import net.sytavex.coach.bean.TaskEventBean;
import net.sytavex.coach.bean.temp.BaseTempBean;
import net.sytavex.coach.bean.temp.CropTempBean;
import net.sytavex.coach.bean.temp.NumTempBean;
import net.sytavex.coach.bean.temp.PicTempBean;
import net.sytavex.coach.bean.temp.ScoreTempBean;
import net.sytavex.coach.bean.temp.VideoTempBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.helper.SimpleItemTouchHelperCallback;
import net.sytavex.coach.options.PopupInput;
import net.sytavex.coach.options.PopupScoreInput;
import net.sytavex.coach.options.PopupSubjectNewViewOption;
import net.sytavex.coach.options.PopupTempSubmitViewOption;
import net.sytavex.coach.options.PopupTempTipsViewOption;
import net.sytavex.coach.options.PopupTimeSelectViewOption;
import net.sytavex.coach.view.filter.FilterNode;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Screen that edits one homework assignment. It also acts as the adapter's drag starter, so rows
 * can be dragged by their handles through the ItemTouchHelper built in initView.
 */
public class TemplateModifyActivity extends BaseActivity implements OnStartDragListener {
    /**
     * Intent key for the assignment id; goTo writes it and initView reads it into mId before
     * getData sends it to the details request.
     */
    public final static String EXTRA_ID = "extra_id";
    /**
     * Request codes for the child activities; onActivityResult tells the image picker, the video
     * chooser and the work chooser apart by these values.
     */
    private final static int REQUEST_CHOOSE_ME_IMAGE = 0x08;
    private final static int REQUEST_CHOOSEVIDEOACTIVITY = 0x09;
    private final static int REQUEST_CHOOSEWORKACTIVITY = 10;
    /**
     * Adapter over mList; it also keeps the list of section headers (title items) and the section
     * last clicked for picture actions.
     */
    RecyclerListMutAdapter mAdapter;
    /**
     * Score row currently edited by the minutes picker or the score popup; both pickers write
     * their result into this bean.
     */
    ScoreTempBean mSelectScoreBean;
    /**
     * Video row whose title is being edited in popupEdit; the popup's confirm listener writes the
     * new title into it.
     */
    VideoTempBean mSelectVideoTempBean;
    private TopBar mTopBar;
    private NestedScrollView scrollView;
    private AppCompatTextView tv_class;

    private AppCompatTextView tvCrop;
    private AppCompatTextView tvRepeat;
    private FrameLayout fl_edit;
    private AppCompatEditText et_text;
    TimePickerView pvTime;
    TimePickerView pvEndTime;
    PopupSubjectNewViewOption popupSubject;
    PopupTimeSelectViewOption popupTimeSelect;
    private PopupScoreInput popupScore;
    private PopupInput popupEdit;

    private LinearLayout ll_add;
    private LinearLayout ll_clear_time;
    private AppCompatImageView iv_add_item;
    private AppCompatTextView tv_add_item;
    private ItemTouchHelper mItemTouchHelper;

    private LinearLayout ll_push_time;
    private LinearLayout ll_end_time;

    private LinearLayout ll_subject;
    private LinearLayout ll_class;
    private AppCompatTextView tv_subject;
    private AppCompatTextView tv_edt_qty;
    private LinearLayout ll_bottom;

    private AppCompatTextView tv_push_time;
    private AppCompatTextView tv_end_time;
    private AppCompatImageView iv_endtime;

    private RecyclerView recyclerView;
    private AppCompatEditText etWorkTitle;

    private SubjectBean mPublishSubject;
    /**
     * Start time as "yyyy-MM-dd HH:mm", or empty for "publish now"; the Done checks compare it
     * with the current time and submitData sends the current time when it is empty.
     */
    private String mPublishTime = "";
    /**
     * Optional end time as "yyyy-MM-dd HH:mm"; empty means no end time, and submitData then sends
     * an empty string.
     */
    private String mEndTime = "";
    private String mProposalTime = "20";
    /**
     * Set to true after any edit to the title, sections, scores, times or pictures.
     */
    private Boolean isFinishTips = false;
    private List<ClassNameBean> mPublishUseClass = new ArrayList<>();
    private String mClsid = "";
    /**
     * Path of the last picture returned by the image picker; the crop actions reuse it, so they do
     * nothing until a picture has been picked.
     */
    private String imagePath = "";
    /**
     * Flat row list shown by the adapter: each section header is followed by its score, picture or
     * video and crop rows, with the chooser row after the section being filled.
     */
    private List<BaseTempBean> mList = new ArrayList<>();
    private List<GradeInfoBean> mListClassNameBean = new ArrayList<>();
    private List<SubjectBean> mListSubject = new ArrayList<>();
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    int type;
    /**
     * Chosen targets. In class mode each bean carries class and campus ids; in student mode it
     * carries student id too. Loaded in getData and replaced by the class filter result.
     */
    ArrayList<StudentBean> mStudentBeans = new ArrayList<>();
    List<String> mStudentBeanStuids = new ArrayList<>();
    List<String> mStudentBeanClsids = new ArrayList<>();

    /**
     * Ids handed to the class filter so it can preselect the current targets; rebuilt from
     * mStudentBeans on each open unless isFirstSwitch is set.
     */
    List<String> stuIds = new ArrayList<>();
    List<String> classIds = new ArrayList<>();
    /**
     * Kind of the current targets: 1 for classes, 2 for students, 0 until loaded; submitData stops
     * on any other value.
     */
    private int classOrStudent = 0;
    boolean isFirstSwitch;//多次进入班级筛选页时,修改过科目后置为true
    /**
     * Filter tree selection returned by the class filter, sent back on the next open; cleared when
     * the subject changes.
     */
    ArrayList<FilterNode> saveSelectItems = new ArrayList<>();
    /**
     * Id of the assignment being edited, sent both to the details request and as "id" in the edit
     * request.
     */
    String mId = "";

    /**
     * Opens this screen for the assignment with the given id.
     */
    public static void goTo(Context context, String id) {
        Intent intent = new Intent(context, TemplateModifyActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template_modify;
    }

    @Override
    protected void initView() {
        // Builds pvOptions first, so the score rows' minute picker exists before any adapter click
        // can reach it.
        initPickerView();
        mId = getIntent().getStringExtra(EXTRA_ID);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        tvRepeat = (AppCompatTextView) findViewById(R.id.tv_repeat);
        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        tv_class = (AppCompatTextView) findViewById(R.id.tv_class);
        et_text = (AppCompatEditText) findViewById(R.id.et_text);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);

        ll_clear_time = (LinearLayout) findViewById(R.id.ll_clear_time);
        iv_endtime = (AppCompatImageView) findViewById(R.id.iv_endtime);
        iv_add_item = (AppCompatImageView) findViewById(R.id.iv_add_item);
        tv_add_item = (AppCompatTextView) findViewById(R.id.tv_add_item);

        ll_push_time = (LinearLayout) findViewById(R.id.ll_push_time);
        ll_end_time= (LinearLayout) findViewById(R.id.ll_end_time);

        ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
        ll_class= (LinearLayout) findViewById(R.id.ll_class);
        tv_subject = (AppCompatTextView) findViewById(R.id.tv_subject);
        tv_edt_qty = (AppCompatTextView) findViewById(R.id.tv_edt_qty);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        tv_push_time = (AppCompatTextView) findViewById(R.id.tv_push_time);
        tv_end_time = (AppCompatTextView) findViewById(R.id.tv_end_time);
        tvCrop = (AppCompatTextView) findViewById(R.id.tv_crop);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        etWorkTitle = (AppCompatEditText)findViewById(R.id.ed_work_title);
        mTopBar=findViewById(R.id.topBar);
        mTopBar.setCenterText("布置作业");

        // Clears the end time; swapping the clear button back for the picker icon keeps the UI in
        // step with the empty mEndTime.
        ll_clear_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_end_time.setText("");
                mEndTime = "";
                ll_clear_time.setVisibility(View.GONE);
                iv_endtime.setVisibility(View.VISIBLE);
            }
        });
        // Add-section handler that refrestStatut attaches to ll_add. It appends an empty header
        // plus a fresh chooser row to mList and adds the header to the adapter's title items.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加大题再次判定
                if (mList.contains(mChangType)) {
                    // A chooser row still present means a section is still empty; adding another
                    // would leave two empty sections, so the click is ignored.
                    return;
                }
                NumTempBean numTempBean = new NumTempBean();
                numTempBean.setItems(new ArrayList<>());
                numTempBean.setContentItems(new ArrayList<>());
                numTempBean.setItemViewType(1);
                mList.add(numTempBean);
                mAdapter.getTitleItem().add(numTempBean);
                mChangType = new BaseTempBean();
                mChangType.setItemViewType(6);
                mList.add(mChangType);
                mAdapter.notifyDataSetChanged();
                // Deferred 100 ms so the RecyclerView has laid out the new rows before
                // refrestStatut updates the add button and the scroll view jumps to the bottom.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refrestStatut();
                        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }
        };
        // Tapping anywhere in the description frame makes the edit text focusable and opens the
        // keyboard for it.
        fl_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_text.setFocusable(true);
                et_text.setFocusableInTouchMode(true);
                et_text.requestFocus();
                KeyboardUtils.showSoftInput(et_text);
            }
        });


        mTopBar.setRightTextColor(R.color.app_main_color);
        // Done button. The checks run in order and the first failure shows a centered tip and
        // stops: subject, title, start time, end time, targets, section scores, content. Only if
        // all pass is a confirm popup shown, and its click calls submitData.
        mTopBar.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is needed because submitData reads its id and the class filter is
                // opened per subject.
                if (mPublishSubject == null) {
                    PopupTempTipsViewOption popupTempTipsViewOption
                            = new PopupTempTipsViewOption(TemplateModifyActivity.this, "请选择科目");
                    popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                    popupTempTipsViewOption.setFitSize(true);
                    popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    popupTempTipsViewOption.showPopupWindow();
                    return;
                }
                // The title is trimmed first, so a title of only spaces counts as empty and shows
                // the tip.
                if (TextUtils.isEmpty(etWorkTitle.getText().toString().trim())) {
                    PopupTempTipsViewOption popupTempTipsViewOption
                            = new PopupTempTipsViewOption(TemplateModifyActivity.this, "请编辑作业标题。");
                    popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                    popupTempTipsViewOption.setFitSize(true);
                    popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    popupTempTipsViewOption.showPopupWindow();
                    return;
                }
                if (!TextUtils.isEmpty(mPublishTime)) {

                    // Both sides are parsed with the same minute pattern. A start time one minute
                    // in the past gives now.compareTo(start) > 0, so the tip asks for a later
                    // start; an equal minute passes.
                    if ((TimeUtils.getNowDate()).compareTo(TimeUtils.string2Date(mPublishTime, new SimpleDateFormat("yyyy-MM-dd HH:mm"))) > 0) {
                        PopupTempTipsViewOption popupTempTipsViewOption
                                = new PopupTempTipsViewOption(TemplateModifyActivity.this, "开始时间需晚于当前完成时间，请返回修改。");
                        popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                        popupTempTipsViewOption.setFitSize(true);
                        popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        popupTempTipsViewOption.showPopupWindow();
                        return;
                    }
                }
                // The end time is checked only when set. Without a start time it must not be
                // before now; with one it must not be before the start.
                if (!TextUtils.isEmpty(mEndTime)) {
                    //开始时间为空时，截止时间需晚于当前时间
                    if (TextUtils.isEmpty(mPublishTime)) {
                        if ((TimeUtils.getNowDate()).compareTo(TimeUtils.string2Date(mEndTime, new SimpleDateFormat("yyyy-MM-dd HH:mm"))) > 0) {
                            PopupTempTipsViewOption popupTempTipsViewOption
                                    = new PopupTempTipsViewOption(TemplateModifyActivity.this, "截止时间需晚于当前编辑完成的时间，请返回修改。");
                            popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            popupTempTipsViewOption.setFitSize(true);
                            popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            popupTempTipsViewOption.showPopupWindow();
                            return;
                        }
                    } else {
                        // Start compared with end; for a start of 10:30 and an end of 10:00 on the
                        // same day the result is positive and the tip is shown, while equal times
                        // pass.
                        if (TimeUtils.string2Date(mPublishTime, new SimpleDateFormat("yyyy-MM-dd HH:mm")).compareTo(TimeUtils.string2Date(mEndTime, new SimpleDateFormat("yyyy-MM-dd HH:mm"))) > 0) {
                            PopupTempTipsViewOption popupTempTipsViewOption
                                    = new PopupTempTipsViewOption(TemplateModifyActivity.this, "截止时间需晚于开始时间，\n请返回修改。");
                            popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            popupTempTipsViewOption.setFitSize(true);
                            popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            popupTempTipsViewOption.showPopupWindow();
                            return;
                        }

                    }
                }
                //班级学生必须要选一个
                if (mStudentBeans == null || mStudentBeans.isEmpty()) {
                    PopupTempTipsViewOption popupTempTipsViewOption
                            = new PopupTempTipsViewOption(TemplateModifyActivity.this, "请选择应用到的答题班级/学生。");
                    popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                    popupTempTipsViewOption.setFitSize(true);
                    popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    popupTempTipsViewOption.showPopupWindow();
                    return;
                }
                // Each picture section needs a positive total score, so a section with score 0
                // (the default for newly uploaded pictures) blocks submitting until the teacher
                // enters one.
                for (NumTempBean numTempBean : mAdapter.getTitleItem()) {
                    if (numTempBean.getResourceType() == 1
                            && numTempBean.getScoreTempBean().getScore() <= 0) {
                        PopupTempTipsViewOption popupTempTipsViewOption
                                = new PopupTempTipsViewOption(TemplateModifyActivity.this, "请填写子作业总分。");
                        popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                        popupTempTipsViewOption.setFitSize(true);
                        popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        popupTempTipsViewOption.showPopupWindow();
                        return;
                    }
                }


                // At least one section must exist and the first section must hold content items; a
                // freshly reset list with only its empty section fails here.
                if (mAdapter.getTitleItem().size() == 0 || mAdapter.getTitleItem().get(0).getContentItems().size() == 0) {
                    PopupTempTipsViewOption popupTempTipsViewOption
                            = new PopupTempTipsViewOption(TemplateModifyActivity.this, "请完成作业布置。");
                    popupTempTipsViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                    popupTempTipsViewOption.setFitSize(true);
                    popupTempTipsViewOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    popupTempTipsViewOption.showPopupWindow();
                    return;
                }
                PopupTempSubmitViewOption popupTempSubmitViewOption
                        = new PopupTempSubmitViewOption(TemplateModifyActivity.this);
                popupTempSubmitViewOption.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                popupTempSubmitViewOption.setFitSize(true);
                popupTempSubmitViewOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitData();
                    }
                });
                popupTempSubmitViewOption.showPopupWindow();

            }
        });
        mTopBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter shares mList with this activity, so every change below edits mList in place
        // and then notifies the adapter.
        mAdapter = new RecyclerListMutAdapter(this, mList, this);
        mAdapter.setChangTypeListener(new RecyclerListMutAdapter.OnChangTypeListener() {
            @Override
            public void onChangType(int type) {
                // Number of items the choosers may return. The title items include the section
                // being filled, so with a cap of five sections and 3 sections present (5 - 3) + 1
                // = 3, one per section still free.
                int size = mAdapter.getTitleItem().size();
                int toChooseSize = (5 - size) + 1;
                switch (type) {
                    // Clearing the clicked section makes the uploaded picture start a new picture
                    // section in the last, empty section instead of joining an existing one.
                    case 1:
                        //选取图片
                        mAdapter.setCurrClickBean(null);
                        Navigate.Companion
                                .gotoImagePickActivity(TemplateModifyActivity.this, 2, REQUEST_CHOOSE_ME_IMAGE);
                        break;
                    case 3:
                        //视频
                        ChooseVideoActivity.goTo(TemplateModifyActivity.this, REQUEST_CHOOSEVIDEOACTIVITY, toChooseSize);
                        break;
                    case 2:
                        //作业
                        ChooseWorkActivity.goTo(TemplateModifyActivity.this, REQUEST_CHOOSEWORKACTIVITY, toChooseSize);
                        break;
                }
            }
        });
        // Row actions from the adapter; each stores the bean it acts on in a field so the picker
        // or popup callbacks know which row to update.
        mAdapter.setClickMutListener(new RecyclerListMutAdapter.OnClickMutListener() {
            @Override
            public void onClickCrop(View textView, NumTempBean numTempBean) {
                // Crops the last picked picture again and marks the section, so the upload adds
                // the result to that section.
                if (!TextUtils.isEmpty(imagePath)) {
                    mAdapter.setCurrClickBean(numTempBean);
                    cropImage(imagePath);
                }
            }

            @Override
            public void onClickRepeat(View textView, NumTempBean numTempBean) {
                // Picks another picture for this section; the clicked bean stays set so
                // uploadImage appends the picture after the section's last picture.
                mAdapter.setCurrClickBean(numTempBean);
                Navigate.Companion
                        .gotoImagePickActivity(TemplateModifyActivity.this, 2, REQUEST_CHOOSE_ME_IMAGE);
            }

            @Override
            public void onClickUseTime(View textView, ScoreTempBean scoreTempBean) {
                // Opens the minutes picker on the row's saved wheel positions, so it starts at the
                // current value; the keyboard is hidden first.
                mSelectScoreBean = scoreTempBean;
                isFinishTips = true;
                KeyboardUtils.hideSoftInput(TemplateModifyActivity.this);
                pvOptions.setSelectOptions(mSelectScoreBean.getOptions1(), mSelectScoreBean.getOptions2(),
                        mSelectScoreBean.getOptions3());
                pvOptions.show();
            }

            @Override
            public void onClickTotal(View textView, ScoreTempBean mSelectScoreBean) {
                // Shows the score popup with the current score, or empty when it is 0, so the hint
                // is visible instead of a zero.
                TemplateModifyActivity.this.mSelectScoreBean = mSelectScoreBean;
                isFinishTips = true;
                popupScore.setText(TemplateModifyActivity.this.mSelectScoreBean.getScore() == 0 ? ""
                        : String.valueOf(TemplateModifyActivity.this.mSelectScoreBean.getScore()));
                popupScore.showPopupWindow();
            }

            @Override
            public void onClickModifyTitle(View textView, VideoTempBean videoTempBean) {
                // Edits a video section's title in a popup prefilled with the current title.
                TemplateModifyActivity.this.mSelectVideoTempBean = videoTempBean;
                isFinishTips = true;
                popupEdit.setText(videoTempBean.getTitle());
                popupEdit.showPopupWindow();
            }

            @Override
            public void onClickDel(View textView, NumTempBean numTempBean) {
                // Deleting the only section never leaves the list empty. It is replaced by one
                // empty section plus a new chooser row.
                if (mAdapter.getTitleItem().size() == 1) {
                    mList.clear();
                    NumTempBean numTempBeanInitEmty = new NumTempBean();
                    numTempBeanInitEmty.setItems(new ArrayList<>());
                    numTempBeanInitEmty.setContentItems(new ArrayList<>());
                    numTempBeanInitEmty.setItemViewType(1);
                    mList.add(numTempBeanInitEmty);
                    ArrayList<NumTempBean> numTempBeans = new ArrayList<>();
                    numTempBeans.add(numTempBeanInitEmty);
                    mChangType = new BaseTempBean();
                    mChangType.setItemViewType(6);
                    mList.add(mChangType);
                    mAdapter.setTitleItem(numTempBeans);
                    mAdapter.notifyDataSetChanged();
                    refrestStatut();
                    return;
                }
                // Removes the header and all its rows from mList. If the section had no rows it
                // was the empty one, so the chooser row after it goes too.
                mList.remove(numTempBean);
                for (BaseTempBean baseTempBean : numTempBean.getItems()) {
                    mList.remove(baseTempBean);
                }
                // Only the empty section has no rows, and it is the one followed by the chooser
                // row; removing it re-enables the add button through refrestStatut.
                if (numTempBean.getItems().size() == 0) {
                    mList.remove(mChangType);
                }
                mAdapter.getTitleItem().remove(numTempBean);
                mAdapter.notifyDataSetChanged();
                refrestStatut();

            }

            @Override
            public void onClickDelItem(View textView, PicTempBean picTempBean) {

                // Deleting the last picture of a section deletes the whole section; if that was
                // the only section the list is reset to one empty section with a chooser row, as
                // in onClickDel.
                if (picTempBean.getNumTempBean().getContentItems().size() == 1) {
                    if (mAdapter.getTitleItem().size() == 1) {
                        mList.clear();
                        NumTempBean numTempBeanInitEmty = new NumTempBean();
                        numTempBeanInitEmty.setItems(new ArrayList<>());
                        numTempBeanInitEmty.setContentItems(new ArrayList<>());
                        numTempBeanInitEmty.setItemViewType(1);
                        mList.add(numTempBeanInitEmty);
                        ArrayList<NumTempBean> numTempBeans = new ArrayList<>();
                        numTempBeans.add(numTempBeanInitEmty);
                        mChangType = new BaseTempBean();
                        mChangType.setItemViewType(6);
                        mList.add(mChangType);
                        mAdapter.setTitleItem(numTempBeans);
                        mAdapter.notifyDataSetChanged();
                        refrestStatut();
                        return;
                    }
                    mList.remove(picTempBean.getNumTempBean());
                    for (BaseTempBean baseTempBean : picTempBean.getNumTempBean().getItems()) {
                        mList.remove(baseTempBean);
                    }
                    mAdapter.getTitleItem().remove(picTempBean.getNumTempBean());
                } else {
                    // The picture is dropped from all three places it is listed: the section's
                    // content list, its row list and the flat mList.
                    picTempBean.getNumTempBean().getContentItems().remove(picTempBean);
                    picTempBean.getNumTempBean().getItems().remove(picTempBean);
                    mList.remove(picTempBean);
                }
                mAdapter.notifyDataSetChanged();
                refrestStatut();
            }
        });
        // Dragging is handled by SimpleItemTouchHelperCallback over the adapter; onStartDrag hands
        // the chosen holder to this helper.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // Crops the last picked picture; unlike the row action it does not change the adapter's
        // clicked section.
        tvCrop.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(imagePath)) {
                cropImage(imagePath);
            }
        });
        // Picks a new picture without touching the clicked section, so the upload goes wherever
        // the last section action pointed.
        tvRepeat.setOnClickListener(view -> Navigate.Companion.gotoImagePickActivity(this, 2, REQUEST_CHOOSE_ME_IMAGE));
        // The start-time popup offers "now" or a specific time; the keyboard is hidden first so
        // the popup is not covered.
        ll_push_time.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(this);
            popupTimeSelect.showPopupWindow();
        });
        // Opens the end-time wheel picker directly; there is no "now" choice for the end time.
        ll_end_time.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(this);
            pvEndTime.show();
        });

        ll_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSubject.showPopupWindow();
            }
        });

        // Opens the class filter for the current subject, passing the current targets so the
        // filter can preselect them.
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPublishSubject == null) {
                    ToastUtils.showShort("请先选择科目");
                    return;
                }
                // The kind is the one the targets were loaded or picked as: classes (1) or
                // students (2).
                if (classOrStudent == 1) {//发布的是班级
                    // type mirrors classOrStudent: 1 for classes, anything else is treated as
                    // students and sent as 2.
                    type = 1;
                } else {
                    type = 2;
                }
                // Until a subject change sets isFirstSwitch, the preselection ids are rebuilt from
                // the current targets. In student mode each student also adds its class id, so a
                // student in class 7 adds 7 to classIds.
                if (!isFirstSwitch) {
                    classIds.clear();
                    stuIds.clear();
                    if (type == 1) {
                        for (int i = 0; i < mStudentBeans.size(); i++) {
                            classIds.add(mStudentBeans.get(i).getClass_id());
                        }
                    } else if (type == 2) {
                        for (int i = 0; i < mStudentBeans.size(); i++) {
                            classIds.add(mStudentBeans.get(i).getClass_id());
                            stuIds.add(mStudentBeans.get(i).getStudent_id());
                        }
                    }
                }
                ClassFilterActivity.modifyGoToClassFilter(TemplateModifyActivity.this, mPublishSubject.getSubject_id(),
                        saveSelectItems, classOrStudent, classIds, stuIds, type);
            }
        });

        KeyboardUtils.hideSoftInput(this);
        // Both pickers share a range from the current minute to a fixed last day, so earlier times
        // cannot be chosen.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        selectedDate.setTime(new Date(System.currentTimeMillis()));
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
        endDate.set(2028, 11, 31);
        // Start-time wheel picker showing year to minute without seconds; the choice is stored in
        // mPublishTime in the same pattern the Done checks parse. Cancel reopens the start-time
        // popup.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mPublishTime = TimeUtils.getString(date,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm"), 0, 1000);
                tv_push_time.setText(mPublishTime);
            }

        }).addOnCancelClickListener((v) -> popupTimeSelect.showPopupWindow())

                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build(true);

        // End-time wheel picker with the same range and format; after a choice the clear button
        // replaces the picker icon, while cancel changes nothing.
        pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mEndTime = TimeUtils.getString(date,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm"), 0, 1000);
                tv_end_time.setText(mEndTime);
                if (TextUtils.isEmpty(mEndTime)) {
                    ll_clear_time.setVisibility(View.GONE);
                    iv_endtime.setVisibility(View.VISIBLE);
                } else {
                    ll_clear_time.setVisibility(View.VISIBLE);
                    iv_endtime.setVisibility(View.GONE);
                }
            }

        }).addOnCancelClickListener((v) -> {
        })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build(false);
        // Any change to the title text, including the text set by getData or a subject change,
        // sets isFinishTips.
        etWorkTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isFinishTips = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Subject popup; it stays open on outside taps and its list is filled by setAdapterSubject
        // once the teacher's subjects arrive.
        popupSubject = new PopupSubjectNewViewOption(this);
        popupSubject.setOutSideDismiss(false);
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupSubject.setFitSize(true);
        popupSubject.setOnItemClickListener(new PopupSubjectNewViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<SubjectBean> strings) {
                // Only the first selected subject is used.
                tv_subject.setText(strings.get(0).getSubject_name());
                mPublishSubject = strings.get(0);
                // oldSubjectId 0 means no subject yet. Changing from subject 3 to 5 clears the
                // saved filter state and marks isFirstSwitch, so the class filter no longer
                // preselects the old targets.
                if (oldSubjectId != 0 && oldSubjectId != mPublishSubject.getSubject_id()) {
                    saveSelectItems.clear();
                    classIds.clear();
                    stuIds.clear();
                    isFirstSwitch = true;
                }
                tv_class.setText("");
                // Any subject pick, even the same one, clears the chosen targets, so the Done
                // check requires picking targets again.
                mStudentBeans = new ArrayList<>();
                oldSubjectId = mPublishSubject.getSubject_id();
                mPublishUseClass.clear();
                String time = TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD);
                // The title is replaced with today's date and the subject name, as in "<today>
                // Math".
                etWorkTitle.setText(time + " " + mPublishSubject.getSubject_name());
            }
        });
        // Start-time popup: "now" clears mPublishTime and shows the now label; "appoint" opens the
        // wheel picker.
        popupTimeSelect = new PopupTimeSelectViewOption(this);
        popupTimeSelect.setOutSideDismiss(false);
        popupTimeSelect.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupTimeSelect.setFitSize(true);
        popupTimeSelect.setOnNowClickListener((View.OnClickListener) view -> {
            tv_push_time.setText("立即发布");
            mPublishTime = "";
        });
        popupTimeSelect.setOnAppointClickListener((View.OnClickListener) view
                -> {
            pvTime.show();
        });
        // Score popup that writes into mSelectScoreBean; the keyboard is hidden 200 ms later.
        popupScore = new PopupScoreInput(this);
        popupScore.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupScore.setFitSize(true);
        popupScore.setAutoShowInputMethod(true);
        popupScore.setOnItemClickListener(text -> {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideSoftInput(TemplateModifyActivity.this);
                }
            }, 200);
            // The entered text is parsed as an int, so the popup's text must be a plain whole
            // number.
            mSelectScoreBean.setScore(Integer.parseInt(text));
            mAdapter.notifyDataSetChanged();
        });
        // Title popup for video sections; the confirmed text becomes the title of
        // mSelectVideoTempBean.
        popupEdit = new PopupInput(this);
        popupEdit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popupEdit.setFitSize(true);
        popupEdit.setAutoShowInputMethod(true);
        popupEdit.setOnItemClickListener(text -> {
            mSelectVideoTempBean.setTitle(text);
            mAdapter.notifyDataSetChanged();
        });


        // Loaded last because the response handler fills mAdapter and the views found above.
        getData();


    }

    /**
     * Updates the add-section button after every list change. Below five sections it is active
     * only when no chooser row is in mList. At five sections it is inactive, so the list stops at
     * five.
     */
    private void refrestStatut() {
        isFinishTips = true;
        int size = mAdapter.getTitleItem().size();
        if (size < 5) {
            iv_add_item.setBackgroundResource(mList.contains(mChangType) ? R.drawable.icon_temp_add1 : R.drawable.icon_temp_add);
            tv_add_item.setTextColor(Color.parseColor((mList.contains(mChangType)) ? "#B7C0C7" : "#2EA4FF"));
            if (mList.contains(mChangType)) {
                ll_add.setOnClickListener(null);
            } else {
                ll_add.setOnClickListener(listener);
            }
        } else {
            iv_add_item.setBackgroundResource(R.drawable.icon_temp_add1);
            tv_add_item.setTextColor(Color.parseColor("#B7C0C7"));
            ll_add.setOnClickListener(null);
        }

    }

    /**
     * Add-section click handler built in initView; refrestStatut attaches or detaches it.
     */
    View.OnClickListener listener;

    /**
     * Chooser row of view type 6 placed after the section being filled; mList.contains(mChangType)
     * is how the code tells that an empty section exists.
     */
    BaseTempBean mChangType;

    /**
     * Fills the subject popup and preselects the current subject. It reads mPublishSubject, so it
     * must run after getData set it; setting oldSubjectId here makes a later change of subject
     * detectable.
     */
    public void setAdapterSubject() {
        popupSubject.setAdapter(mListSubject);
        oldSubjectId = mPublishSubject.getSubject_id();
        for (SubjectBean subjectBean : mListSubject) {
            if (mPublishSubject.getSubject_id() == subjectBean.getSubject_id()) {
                popupSubject.setSelectList(subjectBean);
                return;
            }
        }
    }

    /**
     * Loads the teacher's subjects and, on success, fills the subject popup through
     * setAdapterSubject.
     */
    private void getTeacherInfo() {

        DefaultSubscriber<BaseResponse<SubjectClassListBean>> subscriber = new DefaultSubscriber<BaseResponse<SubjectClassListBean>>(this, true) {

            @Override
            protected void onSafeNext(BaseResponse<SubjectClassListBean> response) {
                mListSubject = response.getData().getTotal_subject();
                setAdapterSubject();
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);

            }
        };
        addDisposableObserver(subscriber);
        JSONObject params = new JSONObject();
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/lecture_info")
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<SubjectClassListBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Id of the subject in effect, so a new pick can tell whether the subject actually changed.
     */
    private int oldSubjectId;

    /**
     * Posts the edited assignment. Success broadcasts TaskEventBean and CloseActivityEventBean and
     * closes this screen; errors go to the subscriber's default handling.
     */
    private void submitData() {
        DefaultSubscriber<BaseResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<BaseResponse>> response) {
                EventBus.getDefault().post(new TaskEventBean());
                EventBus.getDefault().post(new CloseActivityEventBean());
                finish();
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
            }


        };
        addDisposableObserver(subscriber);

        JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArray2 = new JSONArray();
            // Target list: classes send class and campus ids, students also send the student id.
            if (classOrStudent == 1) {
                for (int i = 0; i < mStudentBeans.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("class_id", mStudentBeans.get(i).getClass_id());
                    jsonObject1.put("campus_id", mStudentBeans.get(i).getCampus_id());
                    jsonArray2.put(jsonObject1);
                }
            } else if (classOrStudent == 2) {
                for (int i = 0; i < mStudentBeans.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("class_id", mStudentBeans.get(i).getClass_id());
                    jsonObject1.put("student_id", mStudentBeans.get(i).getStudent_id());
                    jsonObject1.put("campus_id", mStudentBeans.get(i).getCampus_id());
                    jsonArray2.put(jsonObject1);
                }
            } else {
                ToastUtils.showShort("");
                return;
            }

            // Builds one sub_config entry per section in header order, skipping sections with no
            // content items, such as the trailing empty section.
            for (NumTempBean numTempBean : mAdapter.getTitleItem()) {
                if (numTempBean.getContentItems().isEmpty()) {
                    continue;
                }

                // Picture section: score, time in seconds, number, then the pictures as id and
                // resource URL pairs.
                if (numTempBean.getResourceType() == 1) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("score", numTempBean.getScoreTempBean().getScore());
                    jsonObject.put("time", numTempBean.getScoreTempBean().getTime());
                    jsonObject.put("number", numTempBean.getNumber());
                    // A section from a picked work keeps its source_id and is sent with source 2;
                    // a section from uploaded pictures is sent with source 1 and source_id 0.
                    if (!TextUtils.isEmpty(numTempBean.getScoreTempBean().getSource_id())) {
                        jsonObject.put("source", 2);
                        jsonObject.put("source_id", numTempBean.getScoreTempBean().getSource_id());
                    } else {
                        jsonObject.put("source", 1);
                        jsonObject.put("source_id", 0);
                    }
                    JSONArray jsonArrayPic = new JSONArray();
                    for (BaseTempBean baseTempBean : numTempBean.getContentItems()) {
                        JSONObject jsonObjectPic = new JSONObject();
                        PicTempBean picTempBean = (PicTempBean) baseTempBean;
                        jsonObjectPic.put("id", picTempBean.getId());
                        jsonObjectPic.put("resource", picTempBean.getPic());
                        jsonArrayPic.put(jsonObjectPic);

                    }
                    jsonObject.put("content", jsonArrayPic);
                    jsonArray.put(jsonObject);
                    jsonObject.put("resource_type", 1);

                } else if (numTempBean.getResourceType() == 2) {
                    // Video section: source 3 with score and time "0", and one id and URL pair per
                    // video in content.
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArrayPic = new JSONArray();
                    jsonObject.put("source", 3);
                    jsonObject.put("score", "0");
                    jsonObject.put("time", "0");
                    jsonObject.put("number", numTempBean.getNumber());
                    jsonObject.put("resource_type", 2);
                    for (BaseTempBean baseTempBean : numTempBean.getContentItems()) {
                        JSONObject jsonObjectPic = new JSONObject();
                        VideoTempBean picTempBean = (VideoTempBean) baseTempBean;
                        jsonObjectPic.put("id", picTempBean.getId());
                        jsonObjectPic.put("resource", picTempBean.getVideoUrl());
                        jsonArrayPic.put(jsonObjectPic);
                        // resource_time, title and source_id are written on each loop pass, so the
                        // section object keeps the values of its last video.
                        jsonObject.put("resource_time", picTempBean.getVideoTime());
                        jsonObject.put("title", picTempBean.getTitle());
                        jsonObject.put("source_id", picTempBean.getSource_id());
                    }
                    jsonObject.put("content", jsonArrayPic);
                    jsonArray.put(jsonObject);
                }
            }
            //subject_id,target,classes,description,start_time,end_time,title,id,sub_config
            params.put("subject_id", mPublishSubject.getSubject_id());
            // The first target decides the mode: with both a class id and a student id it is a
            // student list sent as "students" with target 2, otherwise it is sent as "classes"
            // with target 1.
            params.put("target", (!TextUtils.isEmpty(mStudentBeans.get(0).getClass_id()) && !TextUtils.isEmpty(mStudentBeans.get(0).getStudent_id())) ? 2 : 1);
            if ((!TextUtils.isEmpty(mStudentBeans.get(0).getClass_id())
                    && !TextUtils.isEmpty(mStudentBeans.get(0).getStudent_id()))) {
                params.put("students", jsonArray2);
                type = 2;
            } else {
                params.put("classes", jsonArray2);
                type = 1;
            }


            params.put("description", et_text.getText().toString().trim());
            // With "publish now" chosen, the start time becomes the current minute in the same
            // pattern.
            params.put("start_time", TextUtils.isEmpty(mPublishTime)
                    ? TimeUtils.getString(TimeUtils.getNowDate(), new SimpleDateFormat("yyyy-MM-dd HH:mm"), 0L, 1000) : mPublishTime);
            params.put("end_time", TextUtils.isEmpty(mEndTime) ? "" : mEndTime);
            params.put("title", etWorkTitle.getText().toString().trim());
            params.put("id", mId);
            params.put("sub_config", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework/edit")
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    OptionsPickerView pvOptions;

    /**
     * Starts the crop activity on a file URI built from the local path; its result returns through
     * onActivityResult with the crop library's request code.
     */
    private void cropImage(final String url) {
        CropImage.activity(new Uri.Builder()
                .scheme("file")
                .appendPath(url)
                .build()).start(TemplateModifyActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked picture is remembered for later crops and cropped right away.
        if (requestCode == REQUEST_CHOOSE_ME_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                imagePath = data.getStringExtra("cutImageUri");
                cropImage(imagePath);

            }
        } else if (requestCode == ClassFilterActivity.REQUEST_CODE_CLASSFILTERACTIVITY && resultCode == RESULT_OK) {
            if (data != null) {
                String groupNames = "";
                // Replaces the targets and takes the kind from EXTRA_TYPE, which submitData and
                // the next filter open both read.
                mStudentBeans = (ArrayList<StudentBean>) data.getExtras().getSerializable("searchClass");
                if (data.getParcelableArrayListExtra("SAVE_SELECT_LIST") != null) {
                    saveSelectItems = data.getParcelableArrayListExtra("SAVE_SELECT_LIST");
                }
                classOrStudent = data.getIntExtra("EXTRA_TYPE", 0);
                // Joins the names with "、". A target with a class name shows it, otherwise its
                // student name, so "Class 1", "Ann" and "Bo" give "Class 1、Ann、Bo".
                for (int i = 0; i < mStudentBeans.size(); i++) {
                    if (mStudentBeans.size() == 1) {
                        if (TextUtils.isEmpty(mStudentBeans.get(i).getClass_name())) {
                            groupNames = groupNames + mStudentBeans.get(i).getStudent_name();
                        } else {
                            groupNames = groupNames + mStudentBeans.get(i).getClass_name();
                        }
                    } else {
                        if (i == mStudentBeans.size() - 1) {
                            if (TextUtils.isEmpty(mStudentBeans.get(i).getClass_name())) {
                                groupNames = groupNames + mStudentBeans.get(i).getStudent_name();
                            } else {
                                groupNames = groupNames + mStudentBeans.get(i).getClass_name();
                            }
                        } else {
                            if (TextUtils.isEmpty(mStudentBeans.get(i).getClass_name())) {
                                groupNames = groupNames + mStudentBeans.get(i).getStudent_name() + "、";
                            } else {
                                groupNames = groupNames + mStudentBeans.get(i).getClass_name() + "、";
                            }

                        }
                    }
                }

                tv_class.setText(groupNames);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Only a successful crop continues to compression; a crop error shows a toast and the
            // picture is dropped.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                compressImage(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                ToastUtils.showShort("图片裁剪失败，请重试");
            }
        } else if (requestCode == REQUEST_CHOOSEVIDEOACTIVITY && resultCode == RESULT_OK){
            if (data != null) {
                // Each chosen video fills the last section and then, below five sections, appends
                // a new empty section. With one empty section and two videos, the first fills it
                // and adds section two, which the second fills.
                ArrayList<HomeworkVideoLibraryBean> parcelableArrayListExtra = data.getParcelableArrayListExtra("video_bean");
                if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
                    for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                        String videoUrl = parcelableArrayListExtra.get(i).getVideoUrl();
                        String videoId = parcelableArrayListExtra.get(i).getId();
                        String videoTitle = parcelableArrayListExtra.get(i).getTitle();
                        // The last title item is the empty section the chooser row belongs to, so
                        // the video goes there.
                        NumTempBean titleitem = mAdapter.getTitleItem().get(mAdapter.getTitleItem().size() - 1);
                        titleitem.setResourceType(2);
                        VideoTempBean picTempBean = new VideoTempBean();
                        picTempBean.setSource_id(videoId);
                        picTempBean.setVideoUrl(videoUrl);
                        picTempBean.setVideoTime("0");
                        picTempBean.setTitle(videoTitle);
                        picTempBean.setNumTempBean(titleitem);
                        picTempBean.setItemViewType(5);
                        titleitem.getContentItems().add(picTempBean);
                        titleitem.getItems().add(picTempBean);
                        mList.remove(mChangType);
                        mList.add(picTempBean);
                        int size = mAdapter.getTitleItem().size();
                        // The chooser row was removed just above, so a new empty section and
                        // chooser row are added while fewer than five sections exist; at five,
                        // further items join the fifth section.
                        if (!mList.contains(mChangType) && size < 5) {
                            NumTempBean numTempBeanInitEmty = new NumTempBean();
                            numTempBeanInitEmty.setItems(new ArrayList<>());
                            numTempBeanInitEmty.setContentItems(new ArrayList<>());
                            numTempBeanInitEmty.setItemViewType(1);
                            mList.add(numTempBeanInitEmty);
                            mAdapter.getTitleItem().add(numTempBeanInitEmty);
                            mChangType = new BaseTempBean();
                            mChangType.setItemViewType(6);
                            mList.add(mChangType);
                            mAdapter.notifyDataSetChanged();
                            scrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refrestStatut();
                                    scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                                }
                            }, 100);
                        }
                    }
                }

                // Runs after the loop on the next frame, refreshing the add button and the whole
                // list once and scrolling to the end.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        refrestStatut();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        }, 100);

                    }
                });
            }

        } else if (requestCode == REQUEST_CHOOSEWORKACTIVITY && resultCode == RESULT_OK){
            if (data != null) {
                // Each chosen work becomes a picture section in the last section, with score,
                // suggested time and pictures from the parallel "content" list at the same index.
                ArrayList<DetailQuestionListBean> detailQuestionListBeans = data.getParcelableArrayListExtra("detail_question");
                for (int i = 0; i < detailQuestionListBeans.size(); i++) {
                    ArrayList<DetailResourceBean> recyclerListBeans = data.getParcelableArrayListExtra("content");
                    DetailQuestionListBean detailQuestionListBean = detailQuestionListBeans.get(i);
                    String id = detailQuestionListBean.getId();
                    String timeSuggest = detailQuestionListBean.getAdviseTime();
                    String score = detailQuestionListBean.getTotalScore();
                    NumTempBean numTempBean = mAdapter.getTitleItem().get(mAdapter.getTitleItem().size() - 1);
                    if (numTempBean.getContentItems() == null) {
                        numTempBean.setContentItems(new ArrayList<>());
                    }
                    numTempBean.setResourceType(1);
                    ScoreTempBean scoreTempBean = new ScoreTempBean();
                    scoreTempBean.setSource(2);
                    scoreTempBean.setSource_id(id);
                    // The work's total score is parsed as an int, so the chooser must return a
                    // whole number.
                    scoreTempBean.setScore(Integer.parseInt(score));
                    // Without a suggestion the time defaults to 20 minutes, stored as 1200 seconds
                    // with wheel positions 0, 2, 0.
                    if (TextUtils.isEmpty(timeSuggest)) {
                        scoreTempBean.setTime(1200);
                        scoreTempBean.setOptions1(0);
                        scoreTempBean.setOptions2(2);
                        scoreTempBean.setOptions3(0);
                    } else {
                        int time = Integer.parseInt(timeSuggest);
                        // Splits the suggested minutes into the three wheel digits: 7 gives 0, 0,
                        // 7; 45 gives 0, 4, 5 and 2700 s; 120 gives 1, 2, 0 and 7200 s; 0 falls
                        // back to the 20-minute default.
                        if (String.valueOf(time).length() == 1) {
                            if (time == 0) {
                                //默认展示20值
                                scoreTempBean.setTime(1200);
                                scoreTempBean.setOptions1(0);
                                scoreTempBean.setOptions2(2);
                                scoreTempBean.setOptions3(0);

                            } else {
                                scoreTempBean.setTime(time * 60);
                                scoreTempBean.setOptions1(0);
                                scoreTempBean.setOptions2(0);
                                scoreTempBean.setOptions3(time);
                            }
                        } else if (String.valueOf(time).length() == 2) {
                            scoreTempBean.setTime(time * 60);
                            scoreTempBean.setOptions1(0);
                            scoreTempBean.setOptions2(time / 10);
                            scoreTempBean.setOptions3(time % 10);
                        } else if (String.valueOf(time).length() == 3) {
                            scoreTempBean.setTime(time * 60);
                            scoreTempBean.setOptions1(time / 100);
                            scoreTempBean.setOptions2(time % 100 / 10);
                            scoreTempBean.setOptions3(time % 100 % 10);
                        }
                    }

                    scoreTempBean.setItemViewType(2);
                    scoreTempBean.setNumTempBean(numTempBean);
                    numTempBean.setScoreTempBean(scoreTempBean);
                    numTempBean.getItems().add(scoreTempBean);
                    mList.remove(mChangType);
                    mList.add(scoreTempBean);
                    // The work's picture URLs become picture rows in order, each linked back to
                    // its section.
                    for (String worksListBean : recyclerListBeans.get(i).getResourceUrl()) {
                        PicTempBean picTempBean = new PicTempBean();
                        picTempBean.setItemViewType(3);
                        picTempBean.setNumTempBean(numTempBean);
                        picTempBean.setPic(worksListBean);
                        numTempBean.getContentItems().add(picTempBean);
                        numTempBean.getItems().add(picTempBean);
                        mList.add(picTempBean);
                    }
                    // A crop row closes the section; it is listed in the section's rows but not in
                    // its content items, so it is not submitted.
                    CropTempBean cropTempBean = new CropTempBean();
                    numTempBean.getItems().add(cropTempBean);
                    cropTempBean.setNumTempBean(numTempBean);
                    cropTempBean.setItemViewType(4);
                    mList.add(cropTempBean);
                    int size = mAdapter.getTitleItem().size();
                    // As for videos, a new empty section and chooser row are appended while below
                    // five sections.
                    if (!mList.contains(mChangType) && size < 5) {
                        NumTempBean numTempBeanInitEmty = new NumTempBean();
                        numTempBeanInitEmty.setItems(new ArrayList<>());
                        numTempBeanInitEmty.setContentItems(new ArrayList<>());
                        numTempBeanInitEmty.setItemViewType(1);
                        mList.add(numTempBeanInitEmty);
                        mAdapter.getTitleItem().add(numTempBeanInitEmty);
                        mChangType = new BaseTempBean();
                        mChangType.setItemViewType(6);
                        mList.add(mChangType);
                        mAdapter.notifyDataSetChanged();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refrestStatut();
                                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        }, 100);
                    }
                }
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        refrestStatut();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        }, 100);

                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    /**
     * 线程异步压缩图片
     *
     * @param filePath 压缩原图
     */
    private void compressImage(String filePath) {
        // Compresses the cropped picture off the main thread into getPath; Luban skips compression
        // for files under 100 KB. Success uploads the file, failure shows a toast.
        Luban.with(this)
                .load(filePath)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        isFinishTips = true;
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("图片处理失败，请重试");
                    }
                }).launch();
    }

    /**
     * Uploads the compressed picture and, when the upload finishes, adds it to a section: a new
     * picture section if no section was clicked, otherwise the clicked one.
     */
    private void uploadImage(File file) {
        // The screen may have been closed while the picture was compressed.
        if (isDestroyed()) return;
        SingleUploaderBuilder singleUploaderBuilder = new SingleUploaderBuilder();
        singleUploaderBuilder.setFile(file)
                .setFileType(FileType.JPG)
                .setSignatureUrl("https://schoolapi.example/common/upload/signature")
                .setResourceType("template_question")
                .setOnUploadListener(new DefaultUploadProgressListener(this) {
                    @Override
                    public void onUploadSingleFinish(int index, FileType fileType, String url) {
                        super.onUploadSingleFinish(index, fileType, url);
                        // The upload result string is parsed as JSON into UploadImg, whose path
                        // becomes the picture's URL.
                        UploadImg uploadImg = new Gson().fromJson(url, new TypeToken<UploadImg>() {
                        }.getType());
                        // No clicked section: the last, empty section becomes a picture section
                        // with score 0, 20 minutes, one picture and a crop row. No new empty
                        // section is added, so the add button becomes active instead.
                        if (mAdapter.getCurrClickBean() == null) {
                            NumTempBean titleitem = mAdapter.getTitleItem().get(mAdapter.getTitleItem().size() - 1);
                            if (titleitem.getContentItems() == null) {
                                titleitem.setContentItems(new ArrayList<>());
                            }
                            titleitem.setResourceType(1);
                            ScoreTempBean scoreTempBean = new ScoreTempBean();
                            scoreTempBean.setScore(0);
                            scoreTempBean.setSource(1);
                            scoreTempBean.setTime(1200);
                            scoreTempBean.setOptions1(0);
                            scoreTempBean.setOptions2(2);
                            scoreTempBean.setOptions3(0);
                            scoreTempBean.setItemViewType(2);
                            scoreTempBean.setNumTempBean(titleitem);
                            titleitem.setScoreTempBean(scoreTempBean);
                            titleitem.getItems().add(scoreTempBean);
                            PicTempBean picTempBean = new PicTempBean();
                            picTempBean.setItemViewType(3);
                            picTempBean.setNumTempBean(titleitem);
                            picTempBean.setPic(uploadImg.getPath());
                            titleitem.getContentItems().add(picTempBean);
                            titleitem.getItems().add(picTempBean);
                            mList.remove(mChangType);
                            mList.add(scoreTempBean);
                            mList.add(picTempBean);
                            CropTempBean cropTempBean = new CropTempBean();
                            titleitem.getItems().add(cropTempBean);
                            cropTempBean.setNumTempBean(titleitem);
                            cropTempBean.setItemViewType(4);
                            mList.add(cropTempBean);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    refrestStatut();
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                                        }
                                    }, 100);

                                }
                            });
                        } else {
                            NumTempBean numTempBean = mAdapter.getCurrClickBean();
                            PicTempBean picTempBean = new PicTempBean();
                            picTempBean.setItemViewType(3);
                            picTempBean.setNumTempBean(numTempBean);
                            picTempBean.setPic(uploadImg.getPath());
                            // Inserts the picture right after the section's last picture: for rows
                            // header, score, p1, p2, crop, p2 is at index 3, so the new one goes
                            // to 4, before the crop row.
                            int thisIndex = mList.indexOf(numTempBean.getContentItems().get(numTempBean.getContentItems().size() - 1));
                            numTempBean.getContentItems().add(picTempBean);
                            numTempBean.getItems().add(picTempBean);
                            mList.add(thisIndex + 1, picTempBean);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    refrestStatut();
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onUploadFinish() {
                        super.onUploadFinish();

                    }
                });
        singleUploaderBuilder.build().upload();
    }

    /**
     * Compression output folder on external storage, created if missing.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.clear();
    }

    /**
     * Builds the three-wheel minutes picker: hundreds 0 to 3, then tens and units 0 to 9, so it
     * covers 0 to 399 minutes.
     */
    private void initPickerView() {
        //选项选择器
        //选项1
        final ArrayList<String> options1Items = new ArrayList<>();
        options1Items.add("0");
        options1Items.add("1");
        options1Items.add("2");
        options1Items.add("3");
        //选项2
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();

        //选项3
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();

        final ArrayList<String> options2 = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            options2.add(String.valueOf(i));
        }
        // The same ten-entry digit list is reused for every parent entry, since the choices do not
        // depend on the wheel before.
        for (int i = 4; i > 0; i--) {
            options2Items.add(options2);
        }

        final ArrayList<ArrayList<String>> group2 = new ArrayList<ArrayList<String>>();
        for (int i = 10; i > 0; i--) {
            group2.add(options2);
        }
        for (int i = 10; i > 0; i--) {
            options3Items.add(group2);
        }

        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mSelectScoreBean.setOptions1(options1);
                mSelectScoreBean.setOptions2(option2);
                mSelectScoreBean.setOptions3(options3);
                // Builds the minutes from the wheel digits, omitting leading zeros: 0, 2, 0 gives
                // "20" and 1200 s; 1, 0, 5 gives "105" and 6300 s; 0, 0, 7 gives "7" and 420 s.
                String time = (options1 > 0 ? String.valueOf(options1) : "")
                        + (option2 > 0 ? String.valueOf(option2) : (options1 == 0 ? "" : String.valueOf(option2)))
                        + String.valueOf(options3);
                mSelectScoreBean.setTime(Long.parseLong(time) * 60);
                mAdapter.notifyDataSetChanged();
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("建议用时（分钟）")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);


        // Starts the wheels at 0, 2, 0, the 20-minute default used for new picture sections.
        pvOptions.setSelectOptions(0, 2, 0);
    }

    /**
     * Sets the wheels from a minute count: 125 gives 1, 2, 5; a value of 0 or less leaves them
     * unchanged.
     */
    private void setSelectOptions(int optionTime) {
        if (optionTime > 0) {
            pvOptions.setSelectOptions(optionTime / 100, optionTime % 100 / 10, optionTime % 100 % 10);
        }
    }

    /**
     * Loads the assignment by mId and rebuilds the whole screen from it: subject, title, times,
     * targets, description and sections. It then asks for the teacher's subjects.
     */
    private void getData() {
        DefaultSubscriber<BaseResponse<QMdetailBean>> subscriber = new DefaultSubscriber<BaseResponse<QMdetailBean>>(this, false) {

            @Override
            protected void onSafeNext(BaseResponse<QMdetailBean> response) {
                QMdetailBean qMdetailBean = response.getData();
                tv_subject.setText(qMdetailBean.getSubject_name());
                mPublishSubject = new SubjectBean();
                mPublishSubject.setSubject_name(qMdetailBean.getSubject_name());
                mPublishSubject.setSubject_id(Integer.parseInt(qMdetailBean.getSubject_id()));
                etWorkTitle.setText(qMdetailBean.getTitle());
                tv_push_time.setText(qMdetailBean.getStart_time());
                // The all-zero end time from the server means no end time, so it is shown and
                // stored as empty.
                tv_end_time.setText("0000-00-00 00:00".equals(qMdetailBean.getEnd_time()) ? "" : qMdetailBean.getEnd_time());
                mPublishTime = qMdetailBean.getStart_time();
                mEndTime = "0000-00-00 00:00".equals(qMdetailBean.getEnd_time()) ? "" : qMdetailBean.getEnd_time();
                if (TextUtils.isEmpty(mEndTime)) {
                    ll_clear_time.setVisibility(View.GONE);
                    iv_endtime.setVisibility(View.VISIBLE);
                } else {
                    ll_clear_time.setVisibility(View.VISIBLE);
                    iv_endtime.setVisibility(View.GONE);
                }
                qMdetailBean.setClassdes("");
                //全是班级id
                if (qMdetailBean.getStudents() == null || qMdetailBean.getStudents().size() == 0) {
                    // With no students the targets are classes: each class becomes a target bean,
                    // and its name joins the label.
                    classOrStudent = 1;
                    for (int j = 0; j < qMdetailBean.getClass_id().size(); j++) {
                        // Names are joined with commas; one class gives just its name, and classes
                        // A, B and C give "A,B,C".
                        if (qMdetailBean.getClass_id().size() == 1) {
                            qMdetailBean.setClassdes(qMdetailBean.getClassdes() + qMdetailBean.getClass_id().get(j).getClassname());
                        } else {
                            if (j == qMdetailBean.getClass_id().size() - 1) {
                                qMdetailBean.setClassdes(qMdetailBean.getClassdes() + qMdetailBean.getClass_id().get(j).getClassname());
                            } else {
                                qMdetailBean.setClassdes(qMdetailBean.getClassdes() + qMdetailBean.getClass_id().get(j).getClassname() + ",");
                            }
                        }
                        StudentBean studentBean = new StudentBean();
                        studentBean.setClass_id(qMdetailBean.getClass_id().get(j).getClass_id());
                        studentBean.setClass_name(qMdetailBean.getClass_id().get(j).getClassname());
                        studentBean.setCampus_id(qMdetailBean.getClass_id().get(j).getCampus_id());
                        mStudentBeans.add(studentBean);
                    }
                } else {
                    //全部学生id
                    classOrStudent = 2;
                    for (int j = 0; j < qMdetailBean.getStudents().size(); j++) {
                        if (qMdetailBean.getStudents().size() == 1) {
                            qMdetailBean.setClassdes(qMdetailBean.getClassdes() + qMdetailBean.getStudents().get(j).getStudent_name());
                        } else {
                            if (j == qMdetailBean.getStudents().size() - 1) {
                                qMdetailBean.setClassdes(qMdetailBean.getClassdes() + qMdetailBean.getStudents().get(j).getStudent_name());
                            } else {
                                qMdetailBean.setClassdes(qMdetailBean.getClassdes() + qMdetailBean.getStudents().get(j).getStudent_name() + ",");
                            }
                        }
                        StudentBean studentBean = new StudentBean();
                        studentBean.setStudent_id(qMdetailBean.getStudents().get(j).getStudent_id());
                        studentBean.setStudent_name(qMdetailBean.getStudents().get(j).getStudent_name());
                        studentBean.setCampus_id(qMdetailBean.getStudents().get(j).getCampus_id());
                        studentBean.setClass_id(qMdetailBean.getStudents().get(j).getClass_id());
                        mStudentBeans.add(studentBean);
                    }
                }

                tv_class.setText(qMdetailBean.getClassdes());
                et_text.setText(qMdetailBean.getDescription());
                ArrayList<NumTempBean> lists = new ArrayList<>();
                // A fresh header list replaces the adapter's, and the loop below fills it in
                // server order.
                mAdapter.setTitleItem(lists);
                for (QMdetailContentBean qMdetailContentBean : qMdetailBean.getContent()) {
                    // Picture section: header, score row with source, score and time in seconds,
                    // then one picture row per resource and a closing crop row.
                    if ("1".equals(qMdetailContentBean.getResource_type())) {
                        NumTempBean titleitem = new NumTempBean();
                        titleitem.setNumber(Integer.parseInt(qMdetailContentBean.getNumber()));
                        titleitem.setResourceType(1);
                        titleitem.setItemViewType(1);
                        titleitem.setContentItems(new ArrayList<>());
                        titleitem.setItems(new ArrayList<>());
                        ScoreTempBean scoreTempBean = new ScoreTempBean();
                        // Sections from a picked work have source "2" and keep their source_id.
                        // Any other source stores an empty id.
                        scoreTempBean.setSource(Integer.parseInt(qMdetailContentBean.getSource()));
                        if (qMdetailContentBean.getSource().equals("2")) {
                            scoreTempBean.setSource_id(qMdetailContentBean.getSource_id());
                        } else {
                            scoreTempBean.setSource_id("");
                        }
                        scoreTempBean.setScore(Integer.parseInt(qMdetailContentBean.getScore()));
                        scoreTempBean.setTime(Long.parseLong(qMdetailContentBean.getTime()));
                        scoreTempBean.setItemViewType(2);
                        scoreTempBean.setNumTempBean(titleitem);
                        titleitem.setScoreTempBean(scoreTempBean);
                        titleitem.getItems().add(scoreTempBean);
                        mAdapter.getTitleItem().add(titleitem);
                        for (QMdetailContentListBean qMdetailContentListBean : qMdetailContentBean.getList()) {
                            PicTempBean picTempBean = new PicTempBean();
                            picTempBean.setId(Integer.parseInt(qMdetailContentListBean.getId()));
                            picTempBean.setItemViewType(3);
                            picTempBean.setNumTempBean(titleitem);
                            picTempBean.setPic(qMdetailContentListBean.getResource());
                            titleitem.getContentItems().add(picTempBean);
                            titleitem.getItems().add(picTempBean);
                        }
                        // The crop row goes only into the section's rows, not its content items.
                        CropTempBean cropTempBean = new CropTempBean();
                        titleitem.getItems().add(cropTempBean);
                        cropTempBean.setNumTempBean(titleitem);
                        cropTempBean.setItemViewType(4);
                    } else if ("2".equals(qMdetailContentBean.getResource_type())) {
                        NumTempBean titleitem = new NumTempBean();
                        titleitem.setNumber(Integer.parseInt(qMdetailContentBean.getNumber()));
                        titleitem.setItemViewType(1);
                        titleitem.setContentItems(new ArrayList<>());
                        titleitem.setItems(new ArrayList<>());
                        titleitem.setResourceType(2);
                        mAdapter.getTitleItem().add(titleitem);
                        for (QMdetailContentListBean qMdetailContentListBean : qMdetailContentBean.getList()) {
                            VideoTempBean videoTempBean = new VideoTempBean();
                            videoTempBean.setId(Integer.parseInt(qMdetailContentListBean.getId()));
                            videoTempBean.setSource_id(qMdetailContentBean.getSource_id());
                            videoTempBean.setVideoUrl(qMdetailContentListBean.getResource());
                            videoTempBean.setVideoTime(qMdetailContentListBean.getResource_time());
                            videoTempBean.setTitle(qMdetailContentBean.getSource_from());
                            videoTempBean.setNumTempBean(titleitem);
                            videoTempBean.setItemViewType(5);
                            titleitem.getContentItems().add(videoTempBean);
                            titleitem.getItems().add(videoTempBean);
                        }
                    }
                }
                // Flattens each header followed by its rows into mList. No chooser row is added,
                // so after loading the add button is active while fewer than five sections exist.
                for (NumTempBean numTempBean : mAdapter.getTitleItem()) {
                    mList.add(numTempBean);
                    mList.addAll(numTempBean.getItems());

                }

                mAdapter.notifyDataSetChanged();
                refrestStatut();
                // Requested only now because setAdapterSubject reads the mPublishSubject set
                // above.
                getTeacherInfo();
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject params = new JSONObject();
        try {
            params.put("id", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework/details")
                .addJSONObjectBody(params)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QMdetailBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }
}
