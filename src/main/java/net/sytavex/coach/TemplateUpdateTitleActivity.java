/*
 * Loads one homework record by the id passed in the launch intent and shows it for editing; only
 * the title can be changed and sent back. initView binds the views, wires the top bar and creates
 * the adapter over mList, then calls getData. getData's callback fills the header labels and
 * builds groups of rows. Each group is flattened into mList as a header row followed by its child
 * rows. The top bar's right action checks that the title is not blank and asks for confirmation.
 * It then calls submitData, which posts the title and id, notifies EventBus subscribers and closes
 * the screen.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.ClassNameBean;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.adapter.RecyclerTitleListMutAdapter;
import net.sytavex.coach.bean.QMdetailBean;
import net.sytavex.coach.bean.QMdetailContentBean;
import net.sytavex.coach.bean.QMdetailContentListBean;
import net.sytavex.coach.bean.StudentBean;
import net.sytavex.coach.bean.StudentGroupBean;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.TaskEventBean;
import net.sytavex.coach.bean.temp.BaseTempBean;
import net.sytavex.coach.bean.temp.NumTempBean;
import net.sytavex.coach.bean.temp.PicTempBean;
import net.sytavex.coach.bean.temp.ScoreTempBean;
import net.sytavex.coach.bean.temp.VideoTempBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.options.PopupTempSubmitViewOption;
import net.sytavex.coach.options.PopupTempTipsViewOption;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateUpdateTitleActivity extends BaseActivity implements OnStartDragListener {
    /**
     * Key under which goTo stores the homework id; initView reads it back into mId.
     */
    public static final String EXTRA_ID = "extra_id";
    RecyclerTitleListMutAdapter mAdapter;
    private static final int REQUEST_CHOOSEVIDEOACTIVITY = 9;
    private static final int REQUEST_CHOOSEWORKACTIVITY = 10;
    private static final int REQUEST_CHOOSE_ME_IMAGE = 8;
    private TopBar mTopBar;
    private AppCompatTextView tv_repeat;
    private AppCompatTextView tv_class;
    private AppCompatTextView tv_text;
    private AppCompatTextView tv_edt_qty;
    private AppCompatTextView tv_crop;
    private RecyclerView recycler;
    private NestedScrollView scrollView;
    private AppCompatTextView tv_subject;
    private AppCompatTextView tv_push_time;
    private AppCompatTextView tv_end_time;
    private AppCompatEditText ed_work_title;
    /**
     * Sent as "id" in both the details and the edit request bodies. It is null if the activity
     * starts without the extra, because getStringExtra returns null then.
     */
    String mId = "";
    private String mPublishTime = "";
    private String mEndTime = "";
    private String mProposalTime = "20";
    private Boolean isFinishTips = false;

    private List<ClassNameBean> mPublishUseClass = new ArrayList<>();
    private SubjectBean mPublishSubject;
    private String mClsid = "";
    private String imagePath = "";
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Passed to the adapter at construction and filled only in getData, always in
     * header-then-children order. It is never cleared in the shown code.
     */
    private List<BaseTempBean> mList = new ArrayList<>();


    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Static launcher: the id is carried in the intent, so any caller only needs a context and the
     * homework id.
     */
    public static void goTo(Context context, String id) {
        Intent intent = new Intent(context, TemplateUpdateTitleActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_template_update_title;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }

    @Override
    protected void initView() {
        // The id is read before getData runs at the end of this method, so the details request
        // always carries it.
        mId = getIntent().getStringExtra(EXTRA_ID);
        scrollView = findViewById(R.id.scrollView);
        tv_repeat = findViewById(R.id.tv_repeat);
        tv_class = findViewById(R.id.tv_class);
        tv_text = findViewById(R.id.tv_text);
        tv_subject = findViewById(R.id.tv_subject);
        tv_edt_qty = findViewById(R.id.tv_edt_qty);
        tv_push_time = findViewById(R.id.tv_push_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_crop = findViewById(R.id.tv_crop);
        recycler = findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        ed_work_title = findViewById(R.id.ed_work_title);

        mTopBar = findViewById(R.id.topBar);
        mTopBar.setCenterText("布置作业");
        mTopBar.setRightTextColor(R.color.app_main_color);
        // Submission has two gates. A title that is blank after trimming shows a tip popup whose
        // click listener does nothing. Any other title shows the confirmation popup, and only its
        // click calls submitData. The keyboard is hidden first so the popup is not covered.
        mTopBar.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(TemplateUpdateTitleActivity.this);
                if (TextUtils.isEmpty(ed_work_title.getText().toString().trim())) {
                    PopupTempTipsViewOption mPopupView = new PopupTempTipsViewOption(TemplateUpdateTitleActivity.this, "请编辑作业标题。");
                    mPopupView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setPopupGravity(Gravity.CENTER);
                    mPopupView.setFitSize(true);
                    mPopupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    mPopupView.showPopupWindow();
                } else {
                    PopupTempSubmitViewOption mPopupView = new PopupTempSubmitViewOption(TemplateUpdateTitleActivity.this);
                    mPopupView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setPopupGravity(Gravity.CENTER);
                    mPopupView.setFitSize(true);
                    mPopupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitData();
                        }
                    });
                    mPopupView.showPopupWindow();
                }

            }
        });
        mTopBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getData's callback writes into mAdapter through setTitleItem, getTitleItem and
        // notifyDataSetChanged, so the adapter is created and attached before getData is called.
        mAdapter = new RecyclerTitleListMutAdapter(this, mList);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        getData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    private void submitData() {
        DefaultSubscriber<BaseResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(this, true) {

            @Override
            protected void onSafeNext(BaseResponse<List<BaseResponse>> data) {
                // The response body is ignored. Any successful reply posts a new TaskEventBean on
                // the default EventBus and closes this screen.
                EventBus.getDefault().post(new TaskEventBean());
                finish();
            }


            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject mJSONObject = new JSONObject();
        // JSONObject.put only throws here for a null key, which cannot happen with these literals.
        // A caught exception just prints its trace, and the request is still sent.
        try {
            mJSONObject.put("title", ed_work_title.getText().toString().trim());
            mJSONObject.put("id", mId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is {"title": trimmed title, "id": mId}. The reply is parsed through the
        // TypeToken into BaseResponse of a list, and subscriber receives it.
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework/edit")
                .addJSONObjectBody(mJSONObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Builds a path under the external storage root with a trailing slash. It ignores the mkdirs
     * result and returns the path string whether or not the folder exists afterwards.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        return path;
    }

    /**
     * Gets one entry per student or per class for each details response received, appended after
     * any earlier entries.
     */
    ArrayList<StudentBean> mStudentBeans = new ArrayList<>();

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Posts {"id": mId} to the details endpoint. On success the callback rebuilds the header
     * labels and the row list from the returned QMdetailBean.
     */
    private void getData() {
        DefaultSubscriber<BaseResponse<QMdetailBean>> subscriber = new DefaultSubscriber<BaseResponse<QMdetailBean>>(this, false) {

            @Override
            protected void onSafeNext(BaseResponse<QMdetailBean> data) {
                QMdetailBean bean = data.getData();

                tv_subject.setText(bean.getSubject_name());
                mPublishSubject = new SubjectBean();
                mPublishSubject.setSubject_name(bean.getSubject_name());
                // Integer.parseInt requires subject_id to be a decimal integer string; anything
                // else throws NumberFormatException inside the callback.
                mPublishSubject.setSubject_id(Integer.parseInt(bean.getSubject_id()));
                ed_work_title.setText(bean.getTitle());
                tv_push_time.setText(bean.getStart_time());
                // an all-zero end time means no end time was set
                String endtime = "0000-00-00 00:00:00".equals(bean.getEnd_time()) ? "" : bean.getEnd_time();
                tv_end_time.setText(endtime);

                // mEndTime keeps the raw end time, unlike the tv_end_time label above.
                mPublishTime = bean.getStart_time();
                mEndTime = bean.getEnd_time();
                // After a 200 ms delay the keyboard is shown for the title field. The cursor moves
                // to the end of the loaded title when there is one; an empty title keeps the
                // default cursor.
                ed_work_title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftInput(ed_work_title);
                        if (!TextUtils.isEmpty(ed_work_title.getText().toString())) {
                            ed_work_title.setSelection(ed_work_title.getText().toString().length());
                        }
                    }
                }, 200);
                // The class description is reset to empty because the loops below build it by
                // repeated appending onto its current value.
                bean.setClassdes("");

                // Students take precedence over classes. If any student is listed, the label joins
                // student names; otherwise it joins class names. Both joins put a comma between
                // entries and none after the last: students A, B, C give "A,B,C", one student
                // gives "A". Each student adds an empty StudentBean to mStudentBeans.
                if (bean.getStudents().size() != 0) {
                    for (int j = 0; j < bean.getStudents().size(); j++) {
                        if (bean.getStudents().size() == 1) {
                            bean.setClassdes(bean.getClassdes() + bean.getStudents().get(j).getStudent_name());
                        } else if (j == bean.getStudents().size() - 1) {
                            bean.setClassdes(bean.getClassdes() + bean.getStudents().get(j).getStudent_name());
                        } else {
                            bean.setClassdes(bean.getClassdes() + bean.getStudents().get(j).getStudent_name() + ",");
                        }

                        StudentBean studentBean = new StudentBean();

                        mStudentBeans.add(studentBean);
                    }
                } else {
                    // Class branch: each class contributes its name to the label and a StudentBean
                    // carrying that class's id and name.
                    for (int i = 0; i < bean.getClass_id().size(); i++) {
                        if (bean.getStudents().size() == 1) {
                            bean.setClassdes(bean.getClassdes() + bean.getClass_id().get(i).getClassname());
                        } else if (i == bean.getClass_id().size() - 1) {
                            bean.setClassdes(bean.getClassdes() + bean.getClass_id().get(i).getClassname());
                        } else {
                            bean.setClassdes(bean.getClassdes() + bean.getClass_id().get(i).getClassname() + ",");
                        }

                        StudentBean studentBean = new StudentBean();
                        studentBean.setClass_id(bean.getClass_id().get(i).getClass_id());
                        studentBean.setClass_name(bean.getClass_id().get(i).getClassname());

                        mStudentBeans.add(studentBean);
                    }
                }
                tv_class.setText(bean.getClassdes());
                tv_text.setText(bean.getDescription());
                // A fresh empty group list is installed in the adapter. Groups are then appended
                // to whatever getTitleItem returns.
                List<NumTempBean> titleList = new ArrayList<>();
                mAdapter.setTitleItem(titleList);
                for (QMdetailContentBean item : bean.getContent()) {
                    // Resource type "1" builds a score group: a header with view type 1, then one
                    // score row with view type 2. Its source, score and time are parsed as
                    // numbers, so non-numeric values throw. After that comes one picture row with
                    // view type 3 per list entry. items holds the score row followed by the
                    // pictures; contentItems holds only the pictures.
                    if ("1".equals(item.getResource_type())) {
                        NumTempBean numTempBean = new NumTempBean();
                        numTempBean.setResourceType(1);
                        numTempBean.setItemViewType(1);
                        numTempBean.setContentItems(new ArrayList<>());
                        numTempBean.setItems(new ArrayList<>());
                        ScoreTempBean mScoreTempBean = new ScoreTempBean();
                        mScoreTempBean.setSource(Integer.parseInt(item.getSource()));
                        mScoreTempBean.setSource_id("0");
                        mScoreTempBean.setScore(Integer.parseInt(item.getScore()));
                        mScoreTempBean.setTime(Long.parseLong(item.getTime()));
                        mScoreTempBean.setItemViewType(2);
                        mScoreTempBean.setNumTempBean(numTempBean);
                        numTempBean.setScoreTempBean(mScoreTempBean);
                        numTempBean.getItems().add(mScoreTempBean);
                        mAdapter.getTitleItem().add(numTempBean);
                        for (QMdetailContentListBean qMdetailContentListBean : item.getList()) {
                            PicTempBean picBean = new PicTempBean();
                            picBean.setItemViewType(3);
                            picBean.setNumTempBean(numTempBean);
                            picBean.setPic(qMdetailContentListBean.getResource());
                            numTempBean.getContentItems().add(picBean);
                            numTempBean.getItems().add(picBean);
                        }
                    } else if ("2".equals(item.getResource_type())) {
                        NumTempBean numTempBean3 = new NumTempBean();
                        numTempBean3.setItemViewType(1);
                        numTempBean3.setContentItems(new ArrayList<>());
                        numTempBean3.setItems(new ArrayList<>());
                        numTempBean3.setResourceType(2);
                        mAdapter.getTitleItem().add(numTempBean3);
                        for (QMdetailContentListBean qMdetailContentListBean : item.getList()) {
                            VideoTempBean videoBean = new VideoTempBean();
                            videoBean.setSource_id("0");
                            videoBean.setVideoUrl(qMdetailContentListBean.getResource());
                            videoBean.setTitle(item.getSource_from());
                            videoBean.setNumTempBean(numTempBean3);
                            videoBean.setItemViewType(5);
                            numTempBean3.getContentItems().add(videoBean);
                            numTempBean3.getItems().add(videoBean);
                        }
                    }
                }
                // Flattening example: a score group with two pictures followed by a video group
                // with one video gives six rows: header, score, picture, picture, header, video.
                // The rows are appended to mList without clearing it first.
                for (NumTempBean temp : mAdapter.getTitleItem()) {
                    mList.add(temp);
                    mList.addAll(temp.getItems());
                }
                // A single full refresh after all rows are added; no per-row notifications are
                // sent.
                mAdapter.notifyDataSetChanged();

            }


            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject mJSONObject = new JSONObject();
        try {
            // org.json removes a key when its value is null, so a null mId leaves "id" out of the
            // body entirely.
            mJSONObject.put("id", mId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/homework/details")
                .addJSONObjectBody(mJSONObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<QMdetailBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroy() {
        // clear() disposes every Disposable held in mDisposable and leaves the container usable,
        // after the base class's own teardown has run.
        super.onDestroy();
        mDisposable.clear();
    }
}
