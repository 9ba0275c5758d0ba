/*
 * Lets a coach gather photos of one student's homework for a task and submit them with the time
 * spent. goTo passes the task id, class id, student, group and subject as extras, and initView
 * reads them, builds the title and fetches the task's suggested time. Tapping the repeat button or
 * any grid item opens the image picker. Each returned image is compressed with Luban and uploaded,
 * and its server path is appended to mList, which the three-column grid shows and which can be
 * reordered by dragging. submitData sends mList with the entered minutes and seconds, then posts
 * the student on EventBus and closes the screen.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.upload.UploadedAudio;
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
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.adapter.RecyclerSubmitHomeWorkAdapter;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.HomeWorkDescription;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.helper.SimpleItemTouchHelperCallback;
import net.sytavex.coach.utils.EditNumberUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 批改作业二级页面，上传照片
 */
public class HomeWorkUpdateActivity extends BaseActivity implements OnStartDragListener {
    /**
     * 任务名称
     */
    private String mTitle = "";
    public static final String EXTRA_TITLE = "extra_title";
    /**
     * 任务id
     */
    private String mHtid = "";
    public static final String EXTRA_HTID = "extra_htid";
    public static final String EXTRA_SUBJECT = "extra_subject";
    private String mSubject = "";

    public static final String EXTRA_CLSID = "extra_clsid";
    private String mClsid = "";
    /**
     * Both beans arrive as Serializable extras and must be present, because initView dereferences
     * them to build the title.
     */
    public static final String EXTRA_STUDENTNAMEBEAN = "extra_studentnamebean";
    public static final String EXTRA_GROUPSTUDENT = "extra_groupstudent";
    private StudentNameBean mStudentNameBean;
    private StudentTaskGroupBean mGroupBean;

    private TopBar mTopBar;
    private RecyclerView recyclerView;
    /**
     * Server paths of uploaded images, passed to the adapter. uploadImage appends to it and
     * refreshes the grid, and submitData numbers the entries from 1 in their current order.
     */
    private List<String> mList = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;

    private AppCompatTextView tvRepeat;
    private AppCompatTextView tvCrop, tvWorkTitle, tv_suggestTime;
    /**
     * Request code for the image picker; onActivityResult only handles results that carry it.
     */
    private static final int REQUEST_CHOOSE_ME_IMAGE = 0x8;
    /**
     * Holds minutes, while et_second holds seconds; submitData converts both into one count of
     * seconds.
     */
    private AppCompatEditText et_minute;
    private AppCompatEditText et_second;
    private EditNumberUtil editNumberUtil;


    /**
     * Starts the screen with every extra that initView reads. The two beans go through the
     * Serializable overload of putExtra, matching getSerializableExtra on the reading side.
     */
    public static void goTo(Context context, String htid, String clsid,
                            StudentTaskGroupBean groupstudent, StudentNameBean bean, String subject) {
        Intent intent = new Intent(context,HomeWorkUpdateActivity.class);
        intent.putExtra(EXTRA_SUBJECT,subject);
        intent.putExtra(EXTRA_CLSID,clsid);
        intent.putExtra(EXTRA_HTID,htid);
        intent.putExtra(EXTRA_STUDENTNAMEBEAN,bean);
        intent.putExtra(EXTRA_GROUPSTUDENT,groupstudent);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_update;
    }

    @Override
    protected void initView() {
        editNumberUtil = new EditNumberUtil();

        mHtid = getIntent().getStringExtra(EXTRA_HTID);
        mClsid = getIntent().getStringExtra(EXTRA_CLSID);
        mGroupBean = (StudentTaskGroupBean) getIntent().getSerializableExtra(EXTRA_GROUPSTUDENT);
        mStudentNameBean = (StudentNameBean) getIntent().getSerializableExtra(EXTRA_STUDENTNAMEBEAN);
        mSubject = getIntent().getStringExtra(EXTRA_SUBJECT);

        recyclerView = findViewById(R.id.recycler);
        tvRepeat = findViewById(R.id.tv_repeat);
        tv_suggestTime = findViewById(R.id.tv_suggestTime);
        et_minute = findViewById(R.id.et_minute);
        et_second = findViewById(R.id.et_second);
        tvCrop = findViewById(R.id.tv_crop);
        tvWorkTitle = findViewById(R.id.tv_work_title);

        mTopBar = findViewById(R.id.topBar);
        mTopBar.setCenterText(getText(R.string.to_be_submitted));
        // Needs both beans to be non-null. The title takes the form username-groupname-subject.
        String workTitleText = mStudentNameBean.getUsername() + "-"
                + mGroupBean.getGroupname() + "-" + mSubject;
        tvWorkTitle.setText(workTitleText);


        RecyclerSubmitHomeWorkAdapter adapter = new RecyclerSubmitHomeWorkAdapter(this,this, mList);
        // Tapping any grid item reruns the picker through the repeat button, so it adds a photo
        // rather than opening the tapped one.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRepeat.performClick();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Drag and swipe gestures are handled by SimpleItemTouchHelperCallback around the adapter.
        // mItemTouchHelper is kept so that onStartDrag can start a drag on demand.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);


        findViewById(R.id.tv_crop).setOnClickListener(v -> {
            //提交 批改
            submitData();

        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            finish();
        });

        // The picked and cropped image comes back in onActivityResult under
        // REQUEST_CHOOSE_ME_IMAGE.
        tvRepeat.setOnClickListener(v ->
                Navigate.Companion.gotoImagePickActivity(this
                        , 0x0, REQUEST_CHOOSE_ME_IMAGE));


        et_second.addTextChangedListener(new TextWatcher() {
            private String outStr = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String str = s.toString();
                if (str.length() == 2 && Integer.parseInt(str) >= 10){
                    outStr = str;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Values above 59 empty the field and show a toast, so typing 75 leaves it blank.
                // The setText call fires this watcher again with empty text, which the isEmpty
                // check passes over.
                if (!TextUtils.isEmpty(str) && Integer.parseInt(str) > 59) {
                    et_second.setText("");
                    ToastUtils.showShort("请输入60以内的分值");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Catches negative values that get past the check in onTextChanged and empties the
                // field the same way.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) < 0) {
                    et_second.setText("");
                    ToastUtils.showShort("请输入60以内的分值");
                }
            }
        });
        // Minutes are limited to 0 to 300 and seconds to 0 to 60 through EditNumberUtil.
        editNumberUtil.setEditTextRange(et_minute,0,300);
        editNumberUtil.setEditTextRange(et_second,0,60);

        // Runs last, after mHtid has been read, because the request sends it.
        getData();
    }


    private void submitData() {
        String hour = et_minute.getText().toString().trim();
        String minute = et_second.getText().toString().trim();
        // The time is in seconds: 5 in et_minute and 30 in et_second give 5*60+30 = 330. An empty
        // field adds nothing, so two empty fields send 0.
        long time = 0;
        if (!"".equals(hour)) {
            time += Long.parseLong(hour) * 60;
        }
        if (!"".equals(minute)) {
            time += Long.parseLong(minute);
        }
        // On success the student bean is posted on EventBus for any subscribers, and then the
        // screen closes.
        DefaultSubscriber<BaseResponse<String>> subscriber = new DefaultSubscriber<BaseResponse<String>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<String> stringBaseResponse) {
                EventBus.getDefault().post(mStudentNameBean);
                finish();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            JSONObject item;
            // Each photo becomes an object numbered from 1 in mList order. A list [a, b] gives
            // {num:1,url:a} and {num:2,url:b}, so reordering before submitting changes the
            // numbers.
            for (int i = 0; i < mList.size(); i++) {
                item = new JSONObject();
                item.put("num", i + 1);
                item.put("url", mList.get(i));
                array.put(item);
            }
            obj.put("groupid", mGroupBean.getGroupid());
            obj.put("htid", mHtid);
            // The time is sent as a string, for example "330", not as a number.
            obj.put("time",String.valueOf(time));
            obj.put("userid", mStudentNameBean.getUserid());
            obj.put("sex", mStudentNameBean.getSex());
            obj.put("username", mStudentNameBean.getUsername());
            obj.put("answer", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Posts the JSON body and parses the reply as BaseResponse<String>. RxSchedulers.io_main
        // decides the threads used, and the subscriber was registered through
        // addDisposableObserver beforehand.
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_TASKSUBMIT)
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<String>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returned data is handled. The image is expected under the
        // cutImageUri extra, and its file path is then compressed.
        if (requestCode == REQUEST_CHOOSE_ME_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra("cutImageUri");
            compressImage(uri.getPath());
        }
    }

    /**
     * Luban skips compressing files under 100 KB and writes its output to getPath(). If
     * compression fails, the original file is uploaded instead.
     */
    private void compressImage(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadImage(new File(path));
                    }
                }).launch();
    }

    private void uploadImage(File file) {
        // The screen may have been closed while the picture was compressed.
        if (isDestroyed()) return;
        final SingleUploaderBuilder builder = new SingleUploaderBuilder();

        // Each image is uploaded as JPG under the student_homework resource type, using the
        // SCHOOL_TASK_UPLOAD signature endpoint.
        builder.setFile(file)
                .setFileType(FileType.JPG)//示例为图片文件，若是其他类型,修改这枚举值
                .setSignatureUrl(ApiConstant.SCHOOL_TASK_UPLOAD)
                .setResourceType("student_homework")
                .setOnUploadListener(new DefaultUploadProgressListener(HomeWorkUpdateActivity.this) {
                    @Override
                    public void onUploadSingleFinish(int position, FileType fileType, String result) {
                        super.onUploadSingleFinish(position, fileType, result);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse<UploadedAudio>>() {
                        }.getType();
                        // The upload reply is parsed as BaseResponse<UploadedAudio>, and only the
                        // path of its data is kept.
                        BaseResponse<UploadedAudio> auth = gson.fromJson(result, type);
                        UploadedAudio data = auth.getData();
                        mList.add(data.getPath());
                        // Posting to the RecyclerView runs the refresh on the view's UI thread
                        // queue, whatever thread delivered the upload callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish() {
                        super.onUploadFinish();
                    }
                });
        builder.build().upload();
    }

    /**
     * Returns the Luban target folder under external storage. mkdirs returns false when the folder
     * already exists; that result is ignored, and the path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    /**
     * Called through OnStartDragListener so that a grid item can start a drag on mItemTouchHelper.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }

    /**
     * Fetches the task description by htid, only to show its suggested time.
     */
    private void getData() {
        DefaultSubscriber<BaseResponse<HomeWorkDescription>> subscriber = new DefaultSubscriber<BaseResponse<HomeWorkDescription>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<HomeWorkDescription> stringBaseResponse) {
                if (!TextUtils.isEmpty(stringBaseResponse.getData().getSuggestTime())) {
                    // The suggested time arrives as seconds and is shown in whole minutes by
                    // integer division, so "150" shows 2. An empty value leaves the label
                    // unchanged.
                    tv_suggestTime.setText("（建议用时：" + Long.parseLong(stringBaseResponse.getData().getSuggestTime()) / 60 + "分钟）");
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject obj = new JSONObject();
        try {
            obj.put("htid", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_HOMEWORKDESCRIPTION)
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<HomeWorkDescription>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }
}
