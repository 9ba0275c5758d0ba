/*
 * Records an audio explanation of one homework question over a drawing board, uploads the
 * recording and reports it to the server. Setup runs in initView. The intent gives the question
 * list and the current index, and the question's background image is fetched or taken from cache.
 * Permissions are then requested and the Wkb board is set up inside wkbwraper, while the recording
 * fragment fills the container. When recording ends, an AudioRecordOverEvent arrives over EventBus
 * and opens the submit popup. Saving uploads the file through CorrectOnPictureHelper and posts its
 * returned path with the question ids, then either finishes or opens the next question.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.parcel.ExplainParcel;
import com.bilibili.basicbean.upload.UploadImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.dialog.LoadingHelper;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.popwindow.SubmitAudioPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class AudioExplainScreenActivity extends BaseActivity {

    private static final String TAG = "AudioScreenActivity";

    final private String WKBID = "2";//wkb id 在apk中唯一

    /**
     * Passed to Wkb.init to receive the board's messages. The callback consumes none, returning
     * false, so the Handler's own handling runs.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    private TopBar topBar;
    private FrameLayout wkbwraper;
    Fragment audioFragment;

    private SubmitAudioPopWindow mPopupSubmit;
    private CorrectOnPictureHelper helper;

    /**
     * Question list and 0-based index from the intent. The index picks the background, the popup
     * title and the ids posted.
     */
    private ArrayList<ExplainParcel> mExplainParcelList;
    private int mQuestionCurr;
    /**
     * Last finished recording. save, saveNext and postData read its path and duration, and nothing
     * is uploaded until one has arrived.
     */
    private AudioRecordOverEvent mAudioRecordOverEvent;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_audio_screen;
    }

    @Override
    protected void initView() {
        // findView must run before getInTentData, because that chain can reach initWkbCore, which
        // uses wkbwraper. getInTentData must run before initPopup, which reads the list and the
        // index.
        findView();
        getInTentData();
        initTorBar();
        initAudio();
        initPopup();
        initHelper();
    }

    private void initHelper() {
        helper = new CorrectOnPictureHelper();
    }

    private void initPopup() {
        // The title shows the index plus one. The flag tells the popup whether a next question
        // exists: with 3 questions and index 2 it is false.
        mPopupSubmit = new SubmitAudioPopWindow(this, "第" + (mQuestionCurr + 1) + "题"
                , mQuestionCurr < mExplainParcelList.size() - 1);
        mPopupSubmit.setWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                .setHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.CENTER);
        mPopupSubmit.setFitSize(true);
        mPopupSubmit.setOutSideDismiss(false);
        mPopupSubmit.setOnSubmitClickListener(new SubmitAudioPopWindow.OnSubmitClickListener() {
            @Override
            public void replay(SubmitAudioPopWindow popWindow, View anchorView) {
                // Puts a fresh fragment from Navigate into the container, so a new recording can
                // be made before saving.
                initAudio();
                popWindow.dismiss();
            }

            @Override
            public void save(SubmitAudioPopWindow popWindow, View anchorView, final String title) {
                // A fresh helper for each attempt keeps files added by an earlier attempt out of
                // this upload.
                initHelper();
                if (mAudioRecordOverEvent != null) {
                    addToHelper(0, mAudioRecordOverEvent.getPath());
                    // If the helper reports nothing to upload, nothing is posted and the popup
                    // stays as it is.
                    if (helper.hasFileToUpload()) {
                        helper.upload(new DefaultUploadProgressListener(AudioExplainScreenActivity.this) {

                            @Override
                            public void onUploadSingleFinish(int seq, FileType fileType, String result) {
                                super.onUploadSingleFinish(seq, fileType, result);
                                Gson gson = new Gson();
                                // The server reply for the uploaded file is parsed as UploadImg,
                                // and its path becomes the resource posted for this question.
                                UploadImg uploadImg = gson.fromJson(result, new TypeToken<UploadImg>() {
                                }.getType());
                                helper.updateUrlAndFileIdByIndex(seq, uploadImg.getPath(), "");
                                // With false, the screen closes after posting instead of moving on
                                // to the next question.
                                postData(uploadImg.getPath(), title, false);
                            }

                            @Override
                            public void onUploadFinish() {
                                super.onUploadFinish();
                            }
                        });
                    }
                }
            }

            @Override
            public void saveNext(SubmitAudioPopWindow popWindow, View anchorView, final String title) {
                // Same upload flow as save; only the next flag passed to postData differs.
                initHelper();
                if (mAudioRecordOverEvent != null) {
                    addToHelper(0, mAudioRecordOverEvent.getPath());
                    if (helper.hasFileToUpload()) {
                        helper.upload(new DefaultUploadProgressListener(AudioExplainScreenActivity.this) {

                            @Override
                            public void onUploadSingleFinish(int seq, FileType fileType, String result) {
                                super.onUploadSingleFinish(seq, fileType, result);
                                Gson gson = new Gson();
                                UploadImg uploadImg = gson.fromJson(result, new TypeToken<UploadImg>() {
                                }.getType());
                                helper.updateUrlAndFileIdByIndex(seq, uploadImg.getPath(), "");
                                postData(uploadImg.getPath(), title, true);

                            }

                            @Override
                            public void onUploadFinish() {
                                super.onUploadFinish();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initAudio() {
        // First setup and replay both come through here. replace drops any earlier fragment in the
        // container, and a null from Navigate leaves the container unchanged.
        audioFragment = Navigate.Companion.getAudioRecordExplainFragment();
        if (audioFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, audioFragment, "AudioRecordExplainFragment").show(audioFragment).commit();
        }
    }

    private void getInTentData() {
        // The extras bundle and the list are dereferenced directly, so both must be present, and
        // questionCurr must lie within the list.
        Bundle bundle = getIntent().getExtras();
        mExplainParcelList = bundle.getParcelableArrayList("explainParcelList");
        mQuestionCurr = bundle.getInt("questionCurr");
        // Starts the cache-or-download step, which leads to the permission request and then to
        // board setup.
        downloadImage(mExplainParcelList.get(mQuestionCurr).getResource_bg());
    }

    private void checkNeedPermission(final String localImgUrl) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The emitted Boolean is true only when every listed permission is granted. Any denial
        // closes the screen.
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO, // 申请录音权限
                        Manifest.permission.INTERNET,       // 申请网络权限
                        Manifest.permission.READ_EXTERNAL_STORAGE,  // 申请文件读写权限 (wkb需要使用)
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) // 申请文件读写权限)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            initWkbCore(localImgUrl);
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void initWkbCore(final String localImgUrl) {
        // Posting to wkbwraper's message queue runs setup after the current layout pass, so
        // getWidth and getHeight report the laid-out size.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                Display display = getWindowManager().getDefaultDisplay();
                Point realSize = new Point();
                display.getRealSize(realSize);//获取屏幕逻辑分辨率

                // Binding by WKBID selects which board instance the static Wkb calls that follow
                // act on.
                Wkb.bind(WKBID); //bind to instance
                Wkb.init(BaseApplication.getAppContext(), wkbwraper,//make Wkb views changed along with it.
                        realSize.x, realSize.y,//the whole screen resolution.
                        wkbwraper.getWidth(), wkbwraper.getHeight(),//the visible screen(resolution)
                        wkbwraper.getWidth(), wkbwraper.getHeight(),//the writing allowed domain.
                        wkbMsgHandler);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);
                Wkb.ignoreLongPress(true);
                Wkb.setPenColor(Color.RED);


                Wkb.setVVTagListener(new VVTagListener() {
                    @Override
                    public void onTagClick(VVTagParams vvTagParams, boolean b) {
                        // Tapping a tag animates that tag by its id.
                        Wkb.vvTagAnimate(vvTagParams.tagid, true);
                    }

                    @Override
                    public void onClose(VVTagParams vvTagParams) {

                    }
                });

                if (localImgUrl != null) {
                    // 将背景图片加入画板，并直接进入画笔模式
                    Wkb.addImage(Uri.fromFile(new File(localImgUrl)), 10, 10);
                    Wkb.setCurActionType(ActionType.SELECTION);
                }
            }
        });
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        wkbwraper = (FrameLayout) findViewById(R.id.wkbwraper);
    }

    private void initTorBar() {
        topBar.setCenterText("音频录制");
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy and lets onAudioRecordOver receive events.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent audioRecordOverEvent) {
        String path = audioRecordOverEvent.getPath();
        audioRecordOverEvent.getDuration();
        Timber.d(path);
        this.mAudioRecordOverEvent = audioRecordOverEvent;
        mPopupSubmit.showPopupWindow();
    }

    private void postData(String resourcePath, String title, final boolean next) {
        DefaultSubscriber<BaseResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<BaseResponse>> listBaseResponse) {
                // If next is asked on the last question, nothing happens and the screen stays
                // open. Otherwise the next question opens with the same list and this screen
                // closes.
                if (next) {
                    if (mQuestionCurr < mExplainParcelList.size() - 1) {
                        Navigate.Companion.gotoAudioScreenActivity(mQuestionCurr + 1, mExplainParcelList);
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            protected void _onError(WrapperException ae) {
                super._onError(ae);
            }
        };
        addDisposableObserver(subscriber);

        // The body combines the current question's ids with the uploaded path, the recording
        // duration and the title entered in the popup.
        JSONObject json = new JSONObject();
        try {
            json.put("hid", mExplainParcelList.get(mQuestionCurr).getHid());
            json.put("qid", mExplainParcelList.get(mQuestionCurr).getQtid());
            json.put("number", mExplainParcelList.get(mQuestionCurr).getNumber());
            json.put("resource", resourcePath);
            // Reads the stored event, so postData depends on a recording having finished first.
            json.put("resource_time", mAudioRecordOverEvent.getDuration());
            json.put("title", title);
            json.put("source", "1");
            json.put("resource_type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking
                .post("https://api.example/app/teacher/homework/upload_explain")
                .addJSONObjectBody(json)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding again on every resume points the static Wkb calls back at this screen's instance
        // id.
        Wkb.bind(WKBID);//rebind to instance
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void addToHelper(int type, String path) {
        if (helper != null) {
            helper.add(type, path);
        }
    }

    private void removeFromHelper(String path) {
        if (helper != null) {
            helper.remove(path);
        }
    }

    private void downloadImage(final String resourceUrl) {
        final String dirPath = VVConfiguration.getImageCachePath();
        // The cache name is the MD5 hex of the URL plus .png, so the same URL always maps to the
        // same file and later visits skip the download.
        final String fileName = EncryptUtils.encryptMD5ToString(resourceUrl) + ".png";
        File file = new File(dirPath + File.separator + fileName);
        // A cached file goes straight to the permission step; otherwise a loading dialog stays up
        // while the download runs.
        if (!file.exists()) {
            LoadingHelper.showLoading(this);
            Rx2AndroidNetworking.
                    download(resourceUrl, dirPath, fileName)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            LoadingHelper.cancelLoading();
                            checkNeedPermission(dirPath + "/" + fileName);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed download hides the loading, tells the user, and sets up the
                            // board without a background image.
                            LoadingHelper.cancelLoading();
                            Timber.e(anError);
                            ToastUtils.showShort("背景图片下载失败");
                            checkNeedPermission(null);
                        }
                    });
        } else {
            checkNeedPermission(dirPath + "/" + fileName);
        }

    }
}
