/*
 * Builds a homework assignment from at most five modules and sends it to the server for the chosen
 * classes or students. Each module holds uploaded pictures, questions picked from a work library,
 * or videos from a video library. mList is the flat row list the adapter draws: each module is a
 * NumTempBean head followed by its score, picture, crop or video rows, and mChangType is the
 * type-chooser row that follows the last module while that module is empty. The adapter's title
 * list mirrors the module heads, so adds and deletes update both lists and then notify the
 * adapter. Pictures go through pick, crop, compress and upload, and only the upload callback
 * inserts their rows; library picks arrive through onActivityResult, and the Done button runs a
 * chain of checks before a confirm popup calls submitData.
 */
package net.sytavex.coach;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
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
import net.sytavex.coach.bean.ArrangementWorkComplete;
import net.sytavex.coach.bean.DetailQuestionListBean;
import net.sytavex.coach.bean.GradeInfoBean;
import net.sytavex.coach.bean.HomeworkVideoLibraryBean;
import net.sytavex.coach.bean.StudentBean;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.SubjectClassListBean;
import net.sytavex.coach.bean.temp.BaseTempBean;
import net.sytavex.coach.bean.temp.CropTempBean;
import net.sytavex.coach.bean.temp.NumTempBean;
import net.sytavex.coach.bean.temp.PicTempBean;
import net.sytavex.coach.bean.temp.ScoreTempBean;
import net.sytavex.coach.bean.temp.VideoTempBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.helper.SimpleItemTouchHelperCallback;
import net.sytavex.coach.options.PopupFinishTipsViewOption;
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
 * 布置作业页面
 */
public class TemplateUpdateActivity extends BaseActivity implements OnStartDragListener {
    private TopBar mTopBar;
    private AppCompatTextView tvCrop;
    private AppCompatTextView tvRepeat;
    private NestedScrollView scrollView;
    private FrameLayout fl_edit;
    private AppCompatTextView tv_class;
    private AppCompatEditText et_text;
    private LinearLayout ll_add;
    private AppCompatImageView iv_add_item;
    private AppCompatTextView tv_add_item;
    private LinearLayout ll_clear_time;
    private AppCompatImageView iv_endtime;
    private LinearLayout ll_push_time;
    private LinearLayout ll_end_time;
    private AppCompatTextView tv_push_time;
    private AppCompatTextView tv_end_time;
    private RecyclerView recyclerView;
    /**
     * The type-chooser row, view type 6. It is in mList only while the last module has no content,
     * and its presence makes refrestStatut disable the add-module button. Content paths remove it
     * before appending their rows. mList.contains and remove compare this exact instance, so any
     * path that creates a new chooser row must also store it in this field.
     */
    BaseTempBean mChangType;
    private AppCompatEditText etWorkTitle;

    /**
     * Renders mList and keeps two things: the list of module heads (getTitleItem) and the module a
     * picture action was started from (getCurrClickBean). A null current module means the next
     * upload fills the last module.
     */
    RecyclerListMutAdapter mAdapter;
    private PopupInput popupEdit;
    private PopupScoreInput popupScore;
    PopupSubjectNewViewOption popupSubject;
    PopupTimeSelectViewOption popupTimeSelect;
    TimePickerView pvTime;
    TimePickerView pvEndTime;
    OptionsPickerView pvOptions;
    private LinearLayout ll_bottom;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Score row whose total or suggested time is being edited. The adapter callbacks set it before
     * the score popup or time picker opens, and the result callbacks of those write into it.
     */
    ScoreTempBean mSelectScoreBean;
    /**
     * Video row whose title is being edited in popupEdit; that popup's callback writes the new
     * title back here.
     */
    VideoTempBean mSelectVideoTempBean;
    
    /**
     * Request codes that onActivityResult tests in one if/else chain together with
     * ClassFilterActivity's and CropImage's codes, so they must stay distinct from those.
     */
    private static final int REQUEST_CHOOSE_ME_IMAGE = 8;
    private static final int REQUEST_CHOOSEVIDEOACTIVITY = 9;
    private static final int REQUEST_CHOOSEWORKACTIVITY = 10;
    /**
     * Result extra read from ClassFilterActivity into classOrStudent; submitData treats 1 as whole
     * classes and 2 as single students.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * Start time in "yyyy-MM-dd HH:mm". Empty means publish now, and submitData then sends the
     * current time instead.
     */
    private String mPublishTime = "";
    /**
     * Deadline in the same format. Empty means no deadline, and it is sent as an empty string.
     */
    private String mEndTime = "";
    private String mProposalTime = "20";
    /**
     * Set by any edit, including title typing, picker or popup use, activity results and
     * refrestStatut. When true, the back key asks for confirmation instead of leaving.
     */
    private Boolean isFinishTips = false;
    private LinearLayout ll_subject;
    private LinearLayout ll_class;
    private AppCompatTextView tv_subject;
    private AppCompatTextView tv_edt_qty;
    private SubjectBean mPublishSubject;

    private List<ClassNameBean> mPublishUseClass = new ArrayList<>();
    private String mClsid = "";
    private String imagePath = "";

    /**
     * Adapter rows in display order. Each module contributes its head, then either its score row,
     * pictures and crop row, or its videos. The chooser row comes last while the last module is
     * empty.
     */
    private List<BaseTempBean> mList = new ArrayList<>();
    private List<GradeInfoBean> mListClassNameBean = new ArrayList<>();
    private List<SubjectBean> mListSubject = new ArrayList<>();
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Filter selections returned by ClassFilterActivity and handed back to it on the next visit;
     * dropped when the subject changes to a different id.
     */
    ArrayList<FilterNode> saveSelectItems = new ArrayList<>();
    private final String SAVE_SELECT_LIST = "SAVE_SELECT_LIST";
    /**
     * Null until the filter screen returns. The Done check and submitData need at least one entry,
     * and picking a subject resets it to an empty list.
     */
    ArrayList<StudentBean> mStudentBeans; // 接收选择的数据
    /**
     * Last subject id seen; 0 before any subject is known, so the first pick never clears
     * saveSelectItems.
     */
    private int oldSubjectId;
    /**
     * Target kind from the filter screen: 0 until it returns, then 1 for classes or 2 for
     * students. submitData sends nothing for any other value.
     */
    private int classOrStudent = 0;

    /**
     * Opens this screen without extras; all data is loaded in initView.
     */
    public static void goTo(Context mContext) {
        Intent intent = new Intent(mContext, TemplateUpdateActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template_update;
    }

    /**
     * Real screen size in pixels, filled at the end of initView and used to centre the title
     * editor when a magic window is detected.
     */
    int width;

    int height;

    /**
     * Binds views and wires every listener, then starts the subject request and seeds mList with
     * one empty module plus the chooser row. After that it builds the pickers and popups and
     * finally measures the display. The subject request starts before popupSubject and the title
     * watcher exist, so its callback, which uses both, relies on arriving after this method has
     * returned.
     */
    @Override
    protected void initView() {
        initPickerView();
        getTeacherInfo();
        scrollView = findViewById(R.id.scrollView);
        tvRepeat = findViewById(R.id.tv_repeat);
        fl_edit = findViewById(R.id.fl_edit);
        tv_class = findViewById(R.id.tv_class);
        et_text = findViewById(R.id.et_text);
        ll_add = findViewById(R.id.ll_add);
        iv_add_item = findViewById(R.id.iv_add_item);
        tv_add_item = findViewById(R.id.tv_add_item);
       
        ll_clear_time = findViewById(R.id.ll_clear_time);
        iv_endtime = findViewById(R.id.iv_endtime);
        ll_push_time = findViewById(R.id.ll_push_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        ll_subject = findViewById(R.id.ll_subject);
        ll_class = findViewById(R.id.ll_class);
        tv_subject = findViewById(R.id.tv_subject);
        tv_edt_qty = findViewById(R.id.tv_edt_qty);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_push_time = findViewById(R.id.tv_push_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tvCrop = findViewById(R.id.tv_crop);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        etWorkTitle = findViewById(R.id.ed_work_title);
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setCenterText("布置作业");

        // Clearing the deadline swaps the clear control back for the calendar icon; the pvEndTime
        // callback does the reverse.
        ll_clear_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_end_time.setText("");
                mEndTime = "";
                ll_clear_time.setVisibility(View.GONE);
                iv_endtime.setVisibility(View.VISIBLE);
            }
        });
        // Add-module action, attached to ll_add only by refrestStatut. It appends an empty head
        // and a fresh chooser row and registers the head in the adapter's title list. After 100
        // ms, once the new rows are laid out, it refreshes the button and scrolls to the bottom.
        // The contains check stops a second empty module from being added while one is still
        // waiting for content.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mList.contains(mChangType)) {
                    // 增加一个模块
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
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refrestStatut();
                            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        };
        // Tapping the frame around the description makes the field focusable on demand, focuses it
        // and opens the keyboard.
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
        // Checks run in a fixed order, and the first failure shows a tip popup and stops: subject,
        // title, start time not in the past, deadline after now or after the start, at least one
        // class or student, a score above zero in every picture module, and content in the first
        // module. Only when all pass does a confirm popup offer submission.
        mTopBar.setRightText("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPublishSubject == null) {
                            PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "请选择科目");
                            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            option.setFitSize(true);
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            option.showPopupWindow();
                            return;
                        }
                        if (TextUtils.isEmpty(etWorkTitle.getText().toString().trim())) {
                            PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "请编辑作业标题。");
                            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            option.setFitSize(true);
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            option.showPopupWindow();
                            return;
                        }
                        // Both sides are minute-precision dates, and compareTo > 0 means now is
                        // already past the chosen start. For example, a start of 09:00 checked at
                        // 09:05 is rejected. An empty start (publish now) skips this check.
                        if (!TextUtils.isEmpty(mPublishTime) && TimeUtils.getNowDate().compareTo(TimeUtils.string2Date(mPublishTime, new SimpleDateFormat("yyyy-MM-dd HH:mm"))) > 0) {
                            PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "开始时间需晚于当前完成时间，请返回修改。");
                            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            option.setFitSize(true);
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            option.showPopupWindow();
                            return;
                        }
                        // Without a start time the deadline is compared with now; with one, it is
                        // compared with the start. Equal times pass, because only a result above
                        // zero is rejected.
                        if (!TextUtils.isEmpty(mEndTime)){
                            if (TextUtils.isEmpty(mPublishTime) ){
                                if (TimeUtils.getNowDate().compareTo(TimeUtils.string2Date(mEndTime, new SimpleDateFormat("yyyy-MM-dd HH:mm")))>0){
                                    PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "截止时间需晚于当前编辑完成的时间，请返回修改。");
                                    option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                                    option.setFitSize(true);
                                    option.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                    option.showPopupWindow();
                                    return;
                                }
                            }else if (TimeUtils.string2Date(mPublishTime, new SimpleDateFormat("yyyy-MM-dd HH:mm")).compareTo(TimeUtils.string2Date(mEndTime, new SimpleDateFormat("yyyy-MM-dd HH:mm")))>0){
                                PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "截止时间需晚于开始时间，\n请返回修改。");
                                option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                                option.setFitSize(true);
                                option.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                option.showPopupWindow();
                                return;
                            }
                        }

                        // mStudentBeans is set only from the filter result and emptied on every
                        // subject pick, so after changing subject the targets must be chosen
                        // again.
                        if (mStudentBeans == null || mStudentBeans.isEmpty()) {
                            PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "请选择应用到的答题班级/学生。");
                            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            option.setFitSize(true);
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            option.showPopupWindow();
                            return;
                        }

                        // Only modules whose resource type is 1, built from pictures or library
                        // questions, carry a score row to check. Video modules use type 2 and are
                        // not checked here.
                        for (NumTempBean numBean : mAdapter.getTitleItem()) {
                            if (numBean.getResourceType() == 1L) {
                                if (numBean.getScoreTempBean().getScore() <= 0) {
                                    PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "请填写子作业总分。");
                                    option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                                    option.setFitSize(true);
                                    option.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                    option.showPopupWindow();
                                    return;
                                }
                            }
                        }
                        // Only the first module must have content. Later modules without content,
                        // such as the trailing empty one, are skipped by submitData.
                        if (mAdapter.getTitleItem().size() == 0 || mAdapter.getTitleItem().get(0).getContentItems().size() == 0) {
                            PopupTempTipsViewOption option = new PopupTempTipsViewOption(TemplateUpdateActivity.this, "请完成作业布置。");
                            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                            option.setFitSize(true);
                            option.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            option.showPopupWindow();
                            return;
                        }

                        // This confirm popup's click listener is the only caller of submitData.
                        PopupTempSubmitViewOption option = new PopupTempSubmitViewOption(TemplateUpdateActivity.this);
                        option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
                        option.setFitSize(true);
                        option.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitData();
                            }
                        });
                        option.showPopupWindow();
                    }
                });
        mTopBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 添加标题
        NumTempBean numTempBean = new NumTempBean();
        numTempBean.setItems(new ArrayList<>());
        numTempBean.setContentItems(new ArrayList<>());
        numTempBean.setItemViewType(1);
        mList.add(numTempBean);
        // Starting state is one empty module head plus the chooser row; the delete handlers
        // rebuild the same pair when the last module goes.
        ArrayList<NumTempBean> titles = new ArrayList<>();
        titles.add(numTempBean);
        mChangType = new BaseTempBean();
        mChangType.setItemViewType(6);
        mList.add(mChangType);
        mAdapter = new RecyclerListMutAdapter(TemplateUpdateActivity.this, mList, this);
        mAdapter.setTitleItem(titles);
        mAdapter.setChangTypeListener(new RecyclerListMutAdapter.OnChangTypeListener() {
            @Override
            public void onChangType(int type) {
                // Number of modules still available, counting the current empty one: with 1 module
                // i is 5, and with 5 modules it is 1. It is passed as the count to the work and
                // video choosers. Each picked entry fills a module of its own in onActivityResult,
                // which is why the count shrinks as modules grow.
                int i = 5 - mAdapter.getTitleItem().size() + 1;
                switch (type) {
                    case 1:
                        // 选择图片
                        mAdapter.setCurrClickBean(null);
                        // Clearing the current module first makes the upload callback put the
                        // picture into the last module as a new picture module.
                        Navigate.Companion.gotoImagePickActivity(TemplateUpdateActivity.this, 2, REQUEST_CHOOSE_ME_IMAGE);
                        break;
                    case 2:
                        // 作业
                        ChooseWorkActivity.goTo(TemplateUpdateActivity.this, REQUEST_CHOOSEWORKACTIVITY, i);
                        break;
                    case 3:
                        // 视频库
                        ChooseVideoActivity.goTo(TemplateUpdateActivity.this, REQUEST_CHOOSEVIDEOACTIVITY, i);
                        break;
                }
            }
        });
        // Row actions from the adapter. Picture actions record their module in the adapter before
        // picking or cropping, so uploadImage knows where the new picture goes.
        mAdapter.setClickMutListener(new RecyclerListMutAdapter.OnClickMutListener() {

            @Override
            public void onClickCrop(View view, NumTempBean bean) {
                // Re-crops the most recently picked picture and adds the result to this module;
                // nothing happens before any picture has been picked.
                if (!TextUtils.isEmpty(imagePath)) {
                    mAdapter.setCurrClickBean(bean);
                    cropImage(imagePath);
                }
            }

            @Override
            public void onClickRepeat(View view, NumTempBean bean) {
                // Picks another picture for this module; the upload then inserts it after the
                // module's last picture.
                mAdapter.setCurrClickBean(bean);
                Navigate.Companion.gotoImagePickActivity(TemplateUpdateActivity.this, 2, REQUEST_CHOOSE_ME_IMAGE);
            }

            @Override
            public void onClickUseTime(View view, ScoreTempBean bean) {
                // Presets the picker to the row's stored digits, so it opens on the current
                // suggested time.
                mSelectScoreBean = bean;
                isFinishTips = true;
                KeyboardUtils.hideSoftInput(TemplateUpdateActivity.this);
                pvOptions.setSelectOptions(mSelectScoreBean.getOptions1(), mSelectScoreBean.getOptions2(), mSelectScoreBean.getOptions3());
                pvOptions.show();
            }

            @Override
            public void onClickTotal(View view, ScoreTempBean bean) {
                mSelectScoreBean = bean;
                isFinishTips = true;
                // A score of 0 is shown as an empty field rather than "0".
                popupScore.setText(mSelectScoreBean.getScore() == 0 ? "" : String.valueOf(mSelectScoreBean.getScore()));
                popupScore.showPopupWindow();
            }

            @Override
            public void onClickModifyTitle(View view, VideoTempBean bean) {
                mSelectVideoTempBean = bean;
                isFinishTips = true;
                popupEdit.setText(mSelectVideoTempBean.getTitle());
                // The magic-window check reads the configuration text on every edit. Only when it
                // matches is the popup placed at the centre using the measured width and height.
                String config = getResources().getConfiguration().toString();
                isInMagicWindow = config.contains("zui-magic-windows");
                if (isInMagicWindow){
                    popupEdit.showPopupWindow(width / 2, height / 2);
                }else{
                    popupEdit.showPopupWindow();
                }
            }

            @Override
            public void onClickDel(View view, NumTempBean bean) {
                // Deleting the only module rebuilds the starting pair but reuses the current
                // mChangType instance, so identity checks still match it.
                if (mAdapter.getTitleItem().size() == 1) {
                    mList.clear();
                    // 添加标题
                    NumTempBean numTempBean = new NumTempBean();
                    numTempBean.setItems(new ArrayList<>());
                    numTempBean.setContentItems(new ArrayList<>());
                    numTempBean.setItemViewType(1);
                    mList.add(numTempBean);
                    ArrayList<NumTempBean> titles = new ArrayList<>();
                    titles.add(numTempBean);
                    mList.add(mChangType);
                    mAdapter.setTitleItem(titles);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A module's getItems holds its score, picture, crop and video rows, so
                    // removing them clears all of its rows from mList. A module with no items is
                    // the one waiting for content, followed by the chooser row, so that row goes
                    // too and refrestStatut re-enables the add button.
                    mList.remove(bean);
                    for (BaseTempBean baseTempBean : bean.getItems()) {
                        mList.remove(baseTempBean);
                    }
                    if (bean.getItems().size() == 0) {
                        mList.remove(mChangType);
                    }
                    mAdapter.getTitleItem().remove(bean);
                    mAdapter.notifyDataSetChanged();
                }
                refrestStatut();
            }

            @Override
            public void onClickDelItem(View view, PicTempBean bean) {
                // Removing the last picture of a module removes the whole module, including its
                // score and crop rows. If it was the only module, the screen returns to its
                // starting state with a new chooser row.
                if (bean.getNumTempBean().getContentItems().size() == 1) {
                    if (mAdapter.getTitleItem().size() == 1) {
                        mList.clear();
                        // 添加标题
                        NumTempBean numTempBean = new NumTempBean();
                        numTempBean.setItems(new ArrayList<>());
                        numTempBean.setContentItems(new ArrayList<>());
                        numTempBean.setItemViewType(1);
                        mList.add(numTempBean);
                        ArrayList<NumTempBean> titles = new ArrayList<>();
                        titles.add(numTempBean);
                        mChangType = new BaseTempBean();
                        mChangType.setItemViewType(6);
                        mList.add(mChangType);
                        mAdapter.setTitleItem(titles);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Removing a filled module this way leaves any chooser row in place, since
                        // that row follows the empty last module.
                        mList.remove(bean.getNumTempBean());
                        for (BaseTempBean baseTempBean : bean.getNumTempBean().getItems()) {
                            mList.remove(baseTempBean);
                        }
                        mAdapter.getTitleItem().remove(bean.getNumTempBean());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Otherwise only this picture leaves the module's content, its row list and
                    // mList; the score and crop rows stay.
                    bean.getNumTempBean().getContentItems().remove(bean);
                    bean.getNumTempBean().getItems().remove(bean);
                    mList.remove(bean);
                    mAdapter.notifyDataSetChanged();
                }
                refrestStatut();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Drag reordering uses a callback that wraps the adapter. This activity is passed to the
        // adapter as its OnStartDragListener, and onStartDrag hands the row to mItemTouchHelper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // These top crop and repeat controls do not set the current module. The upload therefore
        // goes to whichever module the adapter last recorded, or to the last module if none is
        // recorded.
        tvCrop.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(imagePath)) cropImage(imagePath);
        });

        tvRepeat.setOnClickListener(view -> {
            Navigate.Companion.gotoImagePickActivity(TemplateUpdateActivity.this, 2, REQUEST_CHOOSE_ME_IMAGE);
        });

        // The start time goes through popupTimeSelect first, which either sets publish-now or
        // opens pvTime.
        ll_push_time.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(TemplateUpdateActivity.this);
            popupTimeSelect.showPopupWindow();
        });

        // The deadline opens pvEndTime directly, with the keyboard hidden first.
        ll_end_time.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(TemplateUpdateActivity.this);
            pvEndTime.show();
        });
        ll_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSubject.showPopupWindow();
            }
        });
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class filtering needs the subject id, so it is blocked until a subject is
                // chosen. The saved selections and the current target kind are handed over with
                // it.
                if (mPublishSubject == null) {
                    ToastUtils.showShort("请先选择科目");
                    return;
                }
                ClassFilterActivity.goTo(TemplateUpdateActivity.this, mPublishSubject.getSubject_id(), saveSelectItems,classOrStudent);

            }
        });
        KeyboardUtils.hideSoftInput(TemplateUpdateActivity.this);
        // Both time pickers share this range, from the current moment up to the end date below.
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //设置起始时间
        selectedDate.setTime(new Date(System.currentTimeMillis()));
        selectedDate.set(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE));
        // Calendar months are zero-based, so 11 is December; the time of day stays as it was when
        // initView ran.
        endDate.set(2028, 11, 31);
        // 时间选择器
        pvTime = new TimePickerBuilder(TemplateUpdateActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date becomes mPublishTime in the minute format that the Done checks
                // and submitData parse.
                mPublishTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm"),
                        0, 1000);
                tv_push_time.setText(mPublishTime);
            }
        })
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the start picker reopens the publish-now/appoint popup
                        // instead of ending the choice.
                        popupTimeSelect.showPopupWindow();
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setOutSideCancelable(false)
                .setRangDate(selectedDate, endDate)
                .build(true);
        pvEndTime = new TimePickerBuilder(TemplateUpdateActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mEndTime = TimeUtils.getString(date, new SimpleDateFormat("yyyy-MM-dd HH:mm"),
                        0, 1000);
                tv_end_time.setText(mEndTime);
                // Shows the clear control only when a deadline is set; the clear handler reverses
                // this.
                if (TextUtils.isEmpty(mEndTime)){
                    ll_clear_time.setVisibility(View.GONE);
                    iv_endtime.setVisibility(View.VISIBLE);
                }else{
                    ll_clear_time.setVisibility(View.VISIBLE);
                    iv_endtime.setVisibility(View.GONE);
                }
            }
        })
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "-", " ", ":", " ", "")
                .isCyclic(false)
                .setOutSideCancelable(false)
                .setRangDate(selectedDate, endDate)//起始终止年月日设定
                .build(false);

        // Any change to the title arms the exit confirmation, including setText calls from the
        // subject callbacks made after this watcher is attached.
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

        // Bottom subject sheet; outside taps do not dismiss it.
        popupSubject = new PopupSubjectNewViewOption(this);
        popupSubject.setOutSideDismiss(false);
        popupSubject.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);

        popupSubject.setFitSize(true);

        // 监听
        popupSubject.setOnItemClickListener(new PopupSubjectNewViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<SubjectBean> bean) {
                // Only the first selected subject is used. Changing subject resets the targets:
                // the class text, student list and published classes are cleared. The saved filter
                // selections are dropped when the new id differs from a previous nonzero one.
                tv_subject.setText(bean.get(0).getSubject_name());
                mPublishSubject = bean.get(0);
                if (oldSubjectId != 0 && oldSubjectId != mPublishSubject.getSubject_id()) {
                    saveSelectItems.clear();
                }
                tv_class.setText("");
                mStudentBeans = new ArrayList<>();
                oldSubjectId = mPublishSubject.getSubject_id();
                mPublishUseClass.clear();
                // The title is regenerated as today's date plus the subject name, overwriting any
                // title typed earlier.
                etWorkTitle.setText(TimeUtil.getStringByFormat(System.currentTimeMillis(),
                        TimeUtil.dateFormatYMD) + " " + mPublishSubject.getSubject_name());
            }
        });
        // Start-time sheet offering publish now or a chosen time; outside taps do not dismiss it.
        popupTimeSelect = new PopupTimeSelectViewOption(this);
        popupTimeSelect.setOutSideDismiss(false);
        popupTimeSelect.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);

        popupTimeSelect.setFitSize(true);
        // Publish now is stored as an empty mPublishTime. The Done checks skip it, and submitData
        // replaces it with the current time.
        popupTimeSelect.setOnNowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_push_time.setText("立即发布");
                mPublishTime = "";
            }
        });
        popupTimeSelect.setOnAppointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.show();
            }
        });


        // Score input opens with the keyboard shown, and its result is written into
        // mSelectScoreBean.
        popupScore = new PopupScoreInput(this);
        popupScore.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);

        popupScore.setFitSize(true);
        popupScore.setAutoShowInputMethod(true);
        // 监听
        popupScore.setOnItemClickListener(new PopupScoreInput.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // The keyboard is hidden after a 200 ms delay, while the score is stored and the
                // list redrawn at once.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideSoftInput(TemplateUpdateActivity.this);
                    }
                }, 200);
                // The score row is shared with its module through setScoreTempBean, so the Done
                // check and submitData see the new value.
                mSelectScoreBean.setScore(Integer.parseInt(text));
                mAdapter.notifyDataSetChanged();
            }
        });


        // Title input for video rows, opened with the keyboard shown.
        popupEdit = new PopupInput(this);
        popupEdit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);

        popupEdit.setFitSize(true);
        popupEdit.setAutoShowInputMethod(true);
        // 监听
        popupEdit.setOnItemClickListener(new PopupInput.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // The edited title is stored on the row; submitData sends it as the video module's
                // title.
                mSelectVideoTempBean.setTitle(text);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Sets the add button's first state. It also sets isFinishTips, so the exit confirmation
        // is active from the start.
        refrestStatut();

        // getRealMetrics includes the system bars, so width and height are the full display size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        width = dm.widthPixels;
        height = dm.heightPixels;

    }
    /**
     * True when the configuration text contains the magic-window marker; recomputed on each title
     * edit.
     */
    boolean isInMagicWindow;


    /**
     * Enables the add-module button only when there are fewer than five modules and no chooser row
     * is waiting, meaning the last module already has content. Otherwise it greys the icon and
     * text and removes the click listener. Example: two modules with the second filled enables it,
     * while five modules disable it regardless.
     */
    private void refrestStatut() {
        isFinishTips = true;
        if (mAdapter.getTitleItem().size() < 5) {
            if (mList.contains(mChangType)) {
                iv_add_item.setBackgroundResource(R.drawable.icon_temp_add1);
                tv_add_item.setTextColor(Color.parseColor("#B7C0C7"));
                ll_add.setOnClickListener(null);
            } else {
                iv_add_item.setBackgroundResource(R.drawable.icon_temp_add);
                tv_add_item.setTextColor(Color.parseColor("#2EA4FF"));
                ll_add.setOnClickListener(listener);
            }
        } else {
            iv_add_item.setBackgroundResource(R.drawable.icon_temp_add1);
            tv_add_item.setTextColor(Color.parseColor("#B7C0C7"));
            ll_add.setOnClickListener(null);
        }
    }

    /**
     * Add-module click action, built in initView and attached to ll_add by refrestStatut only
     * while a module may be added.
     */
    View.OnClickListener listener;

    /**
     * Feeds the loaded subjects to the subject sheet and preselects the first. Its id goes into
     * oldSubjectId, so a later pick of a different subject clears the saved filter selections.
     * With an empty list the sheet is still set, but nothing is preselected.
     */
    public void setAdapterSubject() {
        popupSubject.setAdapter(mListSubject);
        if (!mListSubject.isEmpty()) {
            oldSubjectId = mListSubject.get(0).getSubject_id();
            tv_subject.setText(mListSubject.get(0).getSubject_name());
            popupSubject.setSelectList(mListSubject.get(0));
        }
    }

    /**
     * 获取科目和班级
     */
    private void getTeacherInfo() {
        // On success the first subject becomes the publish subject, and the title becomes today's
        // date plus its name, with the cursor at the end. An empty subject list leaves
        // mPublishSubject null, so Done asks for a subject.
        DefaultSubscriber<BaseDataObjResponse<SubjectClassListBean>> subscriber = new DefaultSubscriber<BaseDataObjResponse<SubjectClassListBean>>(this, true) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<SubjectClassListBean> response) {
                mListSubject = response.getData().getTotal_subject();
                setAdapterSubject();
                if (!mListSubject.isEmpty()) {
                    mPublishSubject = mListSubject.get(0);
                    String title = TimeUtil.getStringByFormat(System.currentTimeMillis(),
                            TimeUtil.dateFormatYMD) + " " + mPublishSubject.getSubject_name();
                    etWorkTitle.setText(title);
                    etWorkTitle.setSelection(title.length());
                }
            }

            @Override
            protected void _onError(WrapperException ex) {
                super._onError(ex);
            }
        };
        addDisposableObserver(subscriber);
        final JSONObject jsonObject = new JSONObject();
        // The request body is an empty JSON object.
        Rx2AndroidNetworking.post("https://api.example/app/teacher/lecture_info")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<SubjectClassListBean>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(subscriber);
    }

    // 提交数据
    private void submitData() {
        // On success, posts a completed-arrangement event with success true on EventBus and closes
        // this screen; errors go to the default handling.
        DefaultSubscriber<BaseDataObjResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseDataObjResponse<List<BaseResponse>>>(this, true) {
            @Override
            protected void onSafeNext(BaseDataObjResponse<List<BaseResponse>> response) {
                ArrangementWorkComplete bean = new ArrangementWorkComplete();
                bean.setSuccess(true);
                EventBus.getDefault().post(bean);
                TemplateUpdateActivity.this.finish();
            }

            @Override
            protected void _onError(WrapperException ex) {
                super._onError(ex);
            }
        };
        addDisposableObserver(subscriber);
        // The body carries subject_id, target, classes or students, description, start_time,
        // end_time, title and sub_config. sub_config has one entry per module that has content.
        final JSONObject jsonObject = new JSONObject();
        try {
            JSONArray subConfig = new JSONArray();
            JSONArray classes = new JSONArray();

            // Each target entry sends class_id and campus_id in class mode, and adds student_id in
            // student mode. Any other classOrStudent value, such as 0 when the filter gave no
            // type, returns here without a request.
            switch (classOrStudent){
                case 1:
                    for (int i = 0; i < mStudentBeans.size(); i++) {
                        JSONObject aClass = new JSONObject();
                        aClass.put("class_id", mStudentBeans.get(i).getClass_id());
                        aClass.put("campus_id", mStudentBeans.get(i).getCampus_id());
                        classes.put(aClass);
                    }
                    break;
                case 2:
                    for (int i = 0; i < mStudentBeans.size(); i++) {
                        JSONObject aClass = new JSONObject();
                        aClass.put("class_id", mStudentBeans.get(i).getClass_id());
                        aClass.put("student_id", mStudentBeans.get(i).getStudent_id());
                        aClass.put("campus_id", mStudentBeans.get(i).getCampus_id());
                        classes.put(aClass);
                    }
                    break;
                default:
                    ToastUtils.showShort("");
                    return;
            }

            // Modules without content, such as the trailing empty one, are left out of sub_config.
            for (NumTempBean numBean : mAdapter.getTitleItem()) {
                if (numBean.getContentItems().isEmpty()) {
                    continue;
                }
                // Picture modules send score, time in seconds and the picture paths. The source is
                // 2 with the library id when the score row came from a work-library question,
                // otherwise 1 with source_id 0.
                if (numBean.getResourceType() == 1L) {
                    JSONObject item = new JSONObject();
                    item.put("score", numBean.getScoreTempBean().getScore());
                    item.put("time", numBean.getScoreTempBean().getTime());
                    if (!TextUtils.isEmpty(numBean.getScoreTempBean().getSource_id())) {
                        item.put("source", 2);
                        item.put("source_id", numBean.getScoreTempBean().getSource_id());
                    } else {
                        item.put("source", 1);
                        item.put("source_id", 0);
                    }
                    JSONArray arrays = new JSONArray();
                    for (BaseTempBean baseTempBean : numBean.getContentItems()) {
                        arrays.put(((PicTempBean) baseTempBean).getPic());
                    }
                    item.put("content", arrays);
                    subConfig.put(item);

                    item.put("resource_type", 1);
                } else if (numBean.getResourceType() == 2L) {
                    // Video modules send source 3 with zero score and time as strings. title,
                    // resource_time and source_id are written again on each pass, so with several
                    // videos in one module the last video's values remain, while content lists
                    // every URL.
                    JSONObject item = new JSONObject();
                    JSONArray arrays = new JSONArray();
                    item.put("source", 3);
                    item.put("score", "0");
                    item.put("time", "0");
                    item.put("resource_type", 2);
                    for (BaseTempBean baseTempBean : numBean.getContentItems()) {
                        VideoTempBean videoTempBean = (VideoTempBean) baseTempBean;
                        arrays.put(videoTempBean.getVideoUrl());
                        item.put("title", videoTempBean.getTitle());
                        item.put("resource_time", videoTempBean.getVideoTime());
                        item.put("source_id", videoTempBean.getSource_id());
                    }
                    item.put("content", arrays);
                    subConfig.put(item);
                }
            }
            // Subject from the sheet or the first loaded subject; Done guarantees it is set before
            // this runs.
            jsonObject.put("subject_id", mPublishSubject.getSubject_id());

            // target becomes 2 when the first selected entry has both a class id and a student id,
            // otherwise 1. Only the first entry is examined.
            int target = 1;
            if (!TextUtils.isEmpty(mStudentBeans.get(0).getClass_id())
                    && !TextUtils.isEmpty(mStudentBeans.get(0).getStudent_id())) {
                target = 2;
            }
            jsonObject.put("target", target);
            // The list built above goes under "students" in student mode and under "classes"
            // otherwise.
            if (classOrStudent == 2) {
                jsonObject.put("students", classes);
            } else {
                jsonObject.put("classes", classes);
            }
            jsonObject.put("description", et_text.getText().toString().trim());
            // An empty start time is replaced by the current time in the same minute format.
            jsonObject.put("start_time", TextUtils.isEmpty(mPublishTime) ? TimeUtils.getString(TimeUtils.getNowDate(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm"), 0, 1000) : mPublishTime);
            jsonObject.put("end_time", TextUtils.isEmpty(mEndTime) ? "" : mEndTime);
            jsonObject.put("title", etWorkTitle.getText().toString().trim());
            jsonObject.put("sub_config", subConfig);
        } catch (JSONException e) {
            // A JSON error is only printed; the request below is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework/create")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(subscriber);
    }

    /**
     * Wraps the local path in a file-scheme Uri and starts the crop screen, whose result returns
     * through onActivityResult with CropImage's request code.
     */
    private void cropImage(String path) {

        Uri imgUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_FILE)
                .appendPath(path)
                .build();
        CropImage.activity(imgUri).start(this);
    }

    /**
     * Dispatches the results of every screen launched from here. A picked picture leads to crop,
     * and a crop to compress and upload; the filter sets the targets. Video and work picks add
     * rows to the last module and open a new empty module after each entry while fewer than five
     * exist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen, even a cancelled one, arms the exit confirmation.
        isFinishTips = true;
        if (requestCode == REQUEST_CHOOSE_ME_IMAGE && resultCode == RESULT_OK) {
            //相册选取
            if (data != null) {
                // The picked path is kept in imagePath so the crop controls can re-crop the same
                // picture later.
                imagePath = data.getStringExtra("cutImageUri");

                cropImage(imagePath);
            }
        } else if (requestCode == ClassFilterActivity.REQUEST_CODE_CLASSFILTERACTIVITY && resultCode == RESULT_OK) {
            if (data != null) {
                // Replaces the targets with the filter's result; the saved selections are replaced
                // only when the result carries them.
                mStudentBeans = (ArrayList<StudentBean>) data.getExtras().getSerializable("searchClass");

                if (data.getParcelableArrayListExtra(SAVE_SELECT_LIST) != null) {
                    saveSelectItems = data.getParcelableArrayListExtra(SAVE_SELECT_LIST);
                }
                classOrStudent = data.getIntExtra(EXTRA_TYPE,0);
                // Builds the label from class names, falling back to the student name when an
                // entry has no class name, and joins them with "、". Example: a class entry "A" and
                // a student entry "B" give "A、B"; a single entry gets no separator.
                String s1 = "";
                for (int i = 0; i < mStudentBeans.size(); i++) {
                    if (mStudentBeans.size() == 1) {
                        s1 = s1 + (TextUtils.isEmpty(mStudentBeans.get(i).getClass_name()) ? mStudentBeans.get(i).getStudent_name() : mStudentBeans.get(i).getClass_name());
                    } else {
                        if (i == mStudentBeans.size() - 1) {
                            s1 = s1 + (TextUtils.isEmpty(mStudentBeans.get(i).getClass_name()) ? mStudentBeans.get(i).getStudent_name() : mStudentBeans.get(i).getClass_name());
                        } else {
                            s1 = s1 + (TextUtils.isEmpty(mStudentBeans.get(i).getClass_name()) ? mStudentBeans.get(i).getStudent_name() : mStudentBeans.get(i).getClass_name()) + "、";
                        }
                    }
                }
                tv_class.setText(s1);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful crop passes the cropped file's path on to compression, and a crop error
            // only shows a toast.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                compressImage(result.getUri().getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                ToastUtils.showShort("图片裁剪失败");
            }
        } else if (requestCode == REQUEST_CHOOSEVIDEOACTIVITY && resultCode == RESULT_OK) {
            //视频库
            if (data != null) {
                // Each video goes into the current last module, marked resource type 2 with time
                // "0", and the chooser row is removed. While fewer than five modules exist, a new
                // empty module is then appended, so the next video lands in that new module.
                // Example: one empty module and two videos give modules 1 and 2 with one video
                // each, plus a third empty module. Once five modules exist, further videos share
                // the fifth.
                List<HomeworkVideoLibraryBean> aa = data.getParcelableArrayListExtra("video_bean");
                if (aa != null && aa.size() > 0) {
                    for (int i = 0; i < aa.size(); i++) {
                        String videoUrl = aa.get(i).getVideoUrl();
                        String source_id = aa.get(i).getId();
                        String title = aa.get(i).getTitle();
                        NumTempBean bean = mAdapter.getTitleItem().get(mAdapter.getTitleItem().size() - 1);
                        bean.setResourceType(2L);
                        VideoTempBean picTempBean = new VideoTempBean();
                        picTempBean.setSource_id(source_id);
                        picTempBean.setVideoUrl(videoUrl);
                        picTempBean.setVideoTime("0");
                        picTempBean.setTitle(title);
                        picTempBean.setNumTempBean(bean);
                        picTempBean.setItemViewType(5);
                        bean.getContentItems().add(picTempBean);
                        bean.getItems().add(picTempBean);
                        mList.remove(mChangType);
                        mList.add(picTempBean);
                        int size = mAdapter.getTitleItem().size();
                        if (!mList.contains(mChangType) && mAdapter.getTitleItem().size() < 5) {
                            // 增加一个模块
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
                // After the loop, a posted task refreshes the add button and redraws the list,
                // then scrolls to the bottom once the rows are laid out.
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
        } else if (requestCode == REQUEST_CHOOSEWORKACTIVITY && resultCode == RESULT_OK) {
            //作业
            if (data != null) {
                // Each picked question becomes a picture module with a score row, one picture row
                // per resource URL and a crop row. Like videos, it fills the last module and opens
                // a new empty module while fewer than five exist.
                ArrayList<DetailQuestionListBean> mQualityWorkDetails = data.getParcelableArrayListExtra("detail_question");
                for (int i = 0; i < mQualityWorkDetails.size(); i++) {
                    // This list is read again on every pass, and its entry i supplies the picture
                    // URLs for question i, so both extras must be in the same order and of the
                    // same length.
                    ArrayList<DetailResourceBean> details = data.getParcelableArrayListExtra("content");
                    DetailQuestionListBean bean = mQualityWorkDetails.get(i);
                    String id = bean.getId();
                    String advise_time = bean.getAdviseTime();
                    String total_score = bean.getTotalScore();


                    // Questions always fill the current last module; a missing content list is
                    // created first.
                    NumTempBean bean1 = mAdapter.getTitleItem().get(mAdapter.getTitleItem().size() - 1);
                    if (bean1.getContentItems() == null) {
                        bean1.setContentItems(new ArrayList<>());
                    }
                    bean1.setResourceType(1L);
                    ScoreTempBean scoreTempBean = new ScoreTempBean();
                    scoreTempBean.setSource(2);
                    scoreTempBean.setSource_id(id);
                    // The question's total score becomes the module score, so a library question
                    // passes the Done score check without editing.
                    scoreTempBean.setScore(Integer.parseInt(total_score));

                    // Suggested minutes become seconds for setTime and one picker digit per
                    // column: hundreds, tens, ones. Empty or "0" gives 1200 s and 0,2,0 (20
                    // minutes); "7" gives 420 s and 0,0,7; "45" gives 2700 s and 0,4,5; "125"
                    // gives 7500 s and 1,2,5. Four or more digits match no branch, so time and
                    // options stay unset here.
                    if (TextUtils.isEmpty(advise_time)) {
                        scoreTempBean.setTime(1200);
                        scoreTempBean.setOptions1(0);
                        scoreTempBean.setOptions2(2);
                        scoreTempBean.setOptions3(0);
                    } else {
                        int time = Integer.parseInt(advise_time);

                        if (String.valueOf(time).length() == 1) {
                            if (time == 0) {
                                scoreTempBean.setTime(1200);
                                scoreTempBean.setOptions1(0);
                                scoreTempBean.setOptions2(2);
                                scoreTempBean.setOptions3(0);
                            } else {
                                scoreTempBean.setTime(time * 60L);
                                scoreTempBean.setOptions1(0);
                                scoreTempBean.setOptions2(0);
                                scoreTempBean.setOptions3(time);
                            }
                        } else if (String.valueOf(time).length() == 2) {
                            scoreTempBean.setTime(time * 60L);
                            scoreTempBean.setOptions1(0);
                            scoreTempBean.setOptions2(time / 10);
                            scoreTempBean.setOptions3(time % 10);
                        } else if (String.valueOf(time).length() == 3) {
                            scoreTempBean.setTime(time * 60L);
                            scoreTempBean.setOptions1(time / 100);
                            scoreTempBean.setOptions2(time % 100 / 10);
                            scoreTempBean.setOptions3(time % 100 % 10);
                        }
                    }
                    // Same row order as for picture uploads: score row first, then pictures, then
                    // the crop row, each linked back to its module.
                    scoreTempBean.setItemViewType(2);
                    scoreTempBean.setNumTempBean(bean1);
                    bean1.setScoreTempBean(scoreTempBean);
                    bean1.getItems().add(scoreTempBean);
                    // Removing the chooser row before appending keeps the new rows directly after
                    // the module head.
                    mList.remove(mChangType);
                    mList.add(scoreTempBean);
                    for (String url : details.get(i).getResourceUrl()) {
                        PicTempBean picTempBean = new PicTempBean();
                        picTempBean.setItemViewType(3);
                        picTempBean.setNumTempBean(bean1);
                        picTempBean.setPic(url);
                        bean1.getContentItems().add(picTempBean);
                        bean1.getItems().add(picTempBean);
                        mList.add(picTempBean);
                    }

                    // The crop row closes the module's rows and is listed in getItems, so deleting
                    // the module removes it too.
                    CropTempBean cropTempBean = new CropTempBean();
                    bean1.getItems().add(cropTempBean);
                    cropTempBean.setNumTempBean(bean1);
                    cropTempBean.setItemViewType(4);
                    mList.add(cropTempBean);


                    // Same new-module step as the add button, so the next question gets its own
                    // module.
                    if (!mList.contains(mChangType) && mAdapter.getTitleItem().size() < 5) {
                        // 增加一个模块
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

    /**
     * Without isFinishTips the normal back handling runs. Otherwise a tip popup asks first, and
     * its click listener finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isFinishTips) {
            super.onBackPressed();
        } else {
            PopupFinishTipsViewOption option = new PopupFinishTipsViewOption(TemplateUpdateActivity.this, "退出后，当前内容需要重新编辑， 是否确认返回？");
            option.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
            option.setFitSize(true);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TemplateUpdateActivity.this.finish();
                }
            });
            option.showPopupWindow();
        }
    }

    /**
     * Touches not consumed by a child view reach here and close the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    /**
     * Compresses the cropped picture into the getPath directory and hands the resulting file to
     * uploadImage.
     */
    private void compressImage(String path) {
        Luban.with(this)
                .load(path) //传入要压缩的图片
                .ignoreBy(100)  //忽略不压缩图片的大小
                .setTargetDir(getPath())  //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImage(file);
                    }

                    // A compression failure uploads nothing and shows a short message.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("图片压缩失败");
                    }
                }).launch();    //启动压缩
    }

    /**
     * 上传图片
     */
    private void uploadImage(File file) {
        // The screen may have been closed while the picture was compressed.
        if (isDestroyed()) return;
        // Uploads the file as JPG under the template_question resource type, with progress handled
        // by DefaultUploadProgressListener.
        SingleUploaderBuilder builder = new SingleUploaderBuilder();
        builder.setFile(file).setFileType(FileType.JPG)
                .setSignatureUrl("https://api.example/common/upload/signature")
                .setResourceType("template_question")
                .setOnUploadListener(new DefaultUploadProgressListener(TemplateUpdateActivity.this) {
                    @Override
                    public void onUploadSingleFinish(int index, FileType fileType, String json) {
                        super.onUploadSingleFinish(index, fileType, json);
                        // The stored path is parsed from the upload response; it becomes the
                        // picture row's content and later a sub_config content entry.
                        UploadImg fileInfo = new Gson().fromJson(json, new TypeToken<UploadImg>() {
                        }.getType());
                        // With no current module, as for a picture started from the type chooser,
                        // the last module becomes a picture module. It gets a score row (score 0,
                        // source 1, the 20-minute default of 1200 s and digits 0,2,0), the picture
                        // and a crop row, which replace the chooser row. No empty module is added
                        // here, so refrestStatut re-enables the add button while fewer than five
                        // modules exist.
                        if (mAdapter.getCurrClickBean() == null) {
                            NumTempBean bean = mAdapter.getTitleItem().get(mAdapter.getTitleItem().size() - 1);
                            if (bean.getContentItems() == null) {
                                bean.setContentItems(new ArrayList<>());
                            }
                            bean.setResourceType(1L);
                            ScoreTempBean scoreTempBean = new ScoreTempBean();
                            scoreTempBean.setScore(0);
                            scoreTempBean.setSource(1);
                            scoreTempBean.setTime(1200);
                            scoreTempBean.setOptions1(0);
                            scoreTempBean.setOptions2(2);
                            scoreTempBean.setOptions3(0);
                            scoreTempBean.setItemViewType(2);
                            scoreTempBean.setNumTempBean(bean);
                            bean.setScoreTempBean(scoreTempBean);
                            bean.getItems().add(scoreTempBean);

                            PicTempBean picTempBean = new PicTempBean();
                            picTempBean.setItemViewType(3);
                            picTempBean.setNumTempBean(bean);
                            picTempBean.setPic(fileInfo.getPath());
                            bean.getContentItems().add(picTempBean);
                            bean.getItems().add(picTempBean);

                            // The chooser row goes first so the new rows follow the module head
                            // directly.
                            mList.remove(mChangType);
                            mList.add(scoreTempBean);
                            mList.add(picTempBean);

                            CropTempBean cropTempBean = new CropTempBean();
                            bean.getItems().add(cropTempBean);
                            cropTempBean.setNumTempBean(bean);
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
                            // With a current module, the picture is inserted into mList right
                            // after that module's last picture, before its crop row. Example: with
                            // rows head, score, a picture at index 2 and crop, the new picture
                            // goes to index 3 and the crop row moves to 4.
                            NumTempBean numTempBean = mAdapter.getCurrClickBean();
                            PicTempBean picTempBean = new PicTempBean();
                            picTempBean.setItemViewType(3);
                            picTempBean.setNumTempBean(numTempBean);
                            picTempBean.setPic(fileInfo.getPath());
                            int index2 = mList.indexOf(numTempBean.getContentItems().get(numTempBean.getContentItems().size() - 1));
                            numTempBean.getContentItems().add(picTempBean);
                            numTempBean.getItems().add(picTempBean);
                            mList.add(index2 + 1, picTempBean);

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
        builder.build()
                .upload();
    }

    // 得到图片的压缩路径
    private String getPath() {
        // Compressed files go to a Luban/image folder on external storage. mkdirs creates it when
        // needed, and the returned path keeps its trailing slash.
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    /**
     * The adapter holds this activity as its OnStartDragListener; this starts a drag of the given
     * row through mItemTouchHelper.
     */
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
     * Builds the suggested-time picker as three digit columns: hundreds 0–3, tens 0–9 and ones
     * 0–9, so 0 to 399 minutes can be chosen. It opens preset to 0,2,0, which is 20 minutes, the
     * same default the score rows use.
     */
    private void initPickerView() {
        OnOptionsSelectListener onOptionsSelectListener = new OnOptionsSelectListener() { //选中事件回调
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mSelectScoreBean.setOptions1(options1);
                mSelectScoreBean.setOptions2(options2);
                mSelectScoreBean.setOptions3(options3);
                // The digits are joined into a string with leading zeros dropped, which equals
                // options1×100 + options2×10 + options3. Examples: 1,0,5 gives "105" and 6300 s;
                // 0,0,7 gives "7" and 420 s; 0,2,0 gives "20" and 1200 s.
                String time = "";
                if (options1 > 0) {
                    time = String.valueOf(options1);
                }
                if (options2 > 0) {
                    time = time.concat(String.valueOf(options2));
                } else {
                    if (options1 != 0) {
                        time = time.concat(String.valueOf(options2));
                    }
                }
                time = time.concat(String.valueOf(options3));
                // Stored in seconds, like the 1200-second default, and shown after the adapter
                // redraws.
                mSelectScoreBean.setTime(Long.parseLong(time) * 60);
                mAdapter.notifyDataSetChanged();
            }
        };

        ArrayList<String> options1Items = new ArrayList<>();
        List<List<String>> options2Items = new ArrayList<>();
        List<List<List<String>>> options3Items = new ArrayList<>();
        options1Items.add("0");
        options1Items.add("1");
        options1Items.add("2");
        options1Items.add("3");

        List<String> in2 = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            in2.add(String.valueOf(i));
        }

        // Every hundreds value shares the same 0–9 list for the tens column, and every tens value
        // the same list for the ones column.
        for (int i = 4; i > 0; i--) {
            options2Items.add(in2);
        }

        List<List<String>> lsit1 = new ArrayList<>();
        for (int i = 10; i > 0; i--) {
            lsit1.add(in2);
        }
        for (int i = 10; i > 0; i--) {
            options3Items.add(lsit1);
        }

        // Outside taps do not close the picker.
        pvOptions = new OptionsPickerBuilder(this, onOptionsSelectListener)
                .setOutSideCancelable(false)
                .setTitleText("建议用时（分钟）")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
        // The initial selection matches the 20-minute default; onClickUseTime presets it again
        // from each row before showing.
        pvOptions.setSelectOptions(0, 2, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static final int REQUEST_READ_WRITE_CODE = 0;

    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }
}
