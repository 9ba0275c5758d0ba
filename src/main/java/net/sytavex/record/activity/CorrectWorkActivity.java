/*
 * Lets a teacher mark up one homework picture on a Wkb canvas and submit the result as audit JSON.
 * initView injects the Intent extras, and initWkbCore sizes the canvas and loads either the saved
 * project or the local image, but only once every permission is granted. Tool buttons switch the
 * canvas action type, and audio, video and text tags are imported onto it, with local media paths
 * tracked in CorrectOnPictureHelper. Complete uploads those files, rewrites the exported JSON to
 * net URLs and posts it. It then broadcasts EventBus events and either opens the next queued
 * sub-answer in a new instance or finishes.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bilibili.basicbean.event.AudioRecordInsertOverEvent;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.event.CorrectWorkCompleteEvent;
import com.bilibili.basicbean.event.RecordCancel;
import com.bilibili.basicbean.event.WorkRequestBeanEvent;
import com.bilibili.basicbean.parcel.AnswerParcel;
import com.bilibili.basicbean.upload.UploadImg;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.bean.AudioAndVideoBean;
import net.sytavex.record.bean.AudioAndVideoListData;
import net.sytavex.record.bean.CenterSpaceImageSpan;
import net.sytavex.record.bean.Project;
import net.sytavex.record.bean.WorkRequestBean;
import net.sytavex.record.broadcast.AudioBroadcastReceiver;
import net.sytavex.record.controller.AudioPlayController;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.popwindow.ChooseExplainPopWindow;
import net.sytavex.record.popwindow.ChooseWrongMarkPopWindow;
import net.sytavex.record.popwindow.TextEditorDialogFragment;
import net.sytavex.record.util.EasyGuideLayer;
import net.sytavex.record.util.GuideItem;
import com.luojilab.component.dimens.utils.PadUtil;
import net.sytavex.coach.view.filter.tools.ViewUtils;
import net.sytavex.record.view.RecordActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class CorrectWorkActivity extends BaseActivity {
    private static final String TAG = "CorrectOnPictureActivity";
    /**
     * Board id passed to Wkb.bind in initWkbCore, in onResume and when a screen recording returns,
     * so the same board is bound each time.
     */
    private final String WKBID = "1";

    private TopBar topBar;
    private TopBar topGuideBar;
    private FrameLayout wkbwraper;
    private RecordActionButton actionPen, actionErasear, actionRight,
            actionWrong, actionAudio, actionRecord, actionText,actionMoveBtn;
    private RecordActionButton actionRotationBtn;

    /**
     * mDensity holds the real display density handed to Wkb.setDensity; proDensity keeps the value
     * Wkb reported before that call.
     */
    private float densityScale,proDensity,mDensity;
    private int mWidth, mHeight;
    /**
     * Canvas size given to Wkb.init. It is the saved project's width and height when audit data
     * has a non-zero width, and otherwise the device's full real screen size in pixels.
     */
    private int realWidth,realHeight;
    private VideoView player;
    private CorrectOnPictureHelper helper;

    private AudioPlayController audioPlayController;


    // 以下字段由 ARouter 从 Intent 注入
    String answerid;
    String number;
    String htid;
    String id;
    String netImgUrl;
    String localImgUrl;
    String auditdata;
    /**
     * Filled only when ARouter's SerializationService can decode the JSON extra.
     */
    List<Integer> fileidlist;

    /**
     * Queue of sub-answers still to correct. initView drops its head, and after a successful
     * submit the new head is opened in a fresh instance together with the rest of the list.
     */
    ArrayList<AnswerParcel> subAnswerBeanList;

    /**
     * list, selectList and score feed ChooseWrongMarkPopWindow and are forwarded unchanged to the
     * next instance in downloadImage.
     */
    ArrayList<Integer>list;
    ArrayList<String> selectList;
    String score;

    /**
     * Registered for ADD_AUDIO in initView and unregistered in onDestroy.
     */
    AudioBroadcastReceiver audioBroadcastReceiver;

    private LinearLayout ll_insert_answer,llInsertExplain,llInsertWrong;
    private LinearLayout ll_fold_open;
    private LinearLayout ll_fold_opened;
    private AppCompatImageView iv_fold_opened;

    /**
     * Created lazily on the first wrong-mark tap and then reused. submit reads its wrong questions
     * and score, so if the popup was never opened no WorkRequestBeanEvent is posted.
     */
    ChooseWrongMarkPopWindow mChooseWrongMarkPopWindow;

    private Fragment fragment;

    /**
     * The tag clicked last, of any type. Audio playback compares against its tagid to choose
     * between stop and play, and the completion callback stops its animation.
     */
    private VVTagParams curPlayTag;
    private String ADD_AUDIO= "INTENT_ADD_AUDIO";
    IntentFilter filter = new IntentFilter();

    /**
     * Set from the screen-record result. When true, getaudioandvideo fetches the explain list
     * again instead of reusing the cached popup.
     */
    boolean isSave = false;

    private TextView tvGuideFirst,tvGuideTwo;
    private TextView tv1,tv2,tvGuideTip;

    private LinearLayout linGuideUtils;
    private LinearLayout linUtils;

    private ImageView imgIknow,imgClose;
    private CheckBox cbNoPointOut;

    private final String GUIDE_SHOW = "guide_show";
    /**
     * Mirrors the GUIDE_SHOW preference: true means the guide is not shown again.
     */
    private boolean isShow;
    private EasyGuideLayer.Controller mController;

    ChooseExplainPopWindow mChooseExplainPopWindow;

    OrientationEventListener mOrientationListener;

    /**
     * Parsed from auditdata in initView; initWkbCore takes the canvas size from it.
     */
    Project project;

    List<AudioAndVideoBean> tempAudioAndVideoBeanList;




    @Override
    protected int getLayoutResId() {
        return R.layout.re_correct_work_picture;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // Injection must come first, because every later step reads injected fields such as
        // auditdata, localImgUrl and subAnswerBeanList.
        ARouter.getInstance().inject(this);
        findView();
        initTorBar();
        initTab();
        initHelper();

        // Re-opening audited work parses the saved project for its size and never shows the guide.
        // Fresh work shows the guide unless its don't-show box was ticked earlier.
        if (!TextUtils.isEmpty(auditdata)) {
            try {
                project = new Project();
                JSONObject mJosnObject = new JSONObject(auditdata);
                project.fromJson(mJosnObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isShow = SPUtils.getInstance().getBoolean(GUIDE_SHOW);
            if (!isShow) {
                initGuide();
            }
        }


        // Canvas setup happens inside the permission callback, so the canvas stays empty until the
        // permission result arrives.
        checkNeedPermission();
        filter.addAction(ADD_AUDIO);
        audioBroadcastReceiver = new AudioBroadcastReceiver();
        registerReceiver(audioBroadcastReceiver, filter);

        // 查找当前作业在子作业列表中的位置，然后移除列表首项
        if(subAnswerBeanList!=null&&subAnswerBeanList.size()>0){
            for (int i = 0; i <subAnswerBeanList.size() && !subAnswerBeanList.get(i).getSdid().equals(answerid); i++) {
            }
            // Drops the head of the queue, so after submit subAnswerBeanList.get(0) is the next
            // answer and the shorter list is what gets passed on. For example, a queue of three
            // leaves two here.
            subAnswerBeanList.remove(0);
        }


        // Snaps the raw angle to 0, 90, 180 or 270 when it lies within ten degrees of one: 355
        // becomes 0 and 95 becomes 90. Angles between the bands, such as 45, are ignored, and the
        // snapped value is only logged.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotate) {
                if (rotate == ORIENTATION_UNKNOWN)
                    return;//手机平放时，检测不到有效的角度
                //可以根据不同角度检测处理，这里只检测四个角度的改变

                if (rotate > 350 || rotate < 10) {
                    rotate = 0;
                } else if (rotate > 80 && rotate < 100) {
                    rotate = 90;
                } else if (rotate > 170 && rotate < 190) {
                    rotate = 180;
                } else if (rotate > 260 && rotate < 280) {
                    rotate = 270;
                } else {
                    return;
                }
                Log.v("Orientationchanged", "Orientation changed to " + rotate);

            }
        };
        // The listener is disabled again in onDestroy.
        if(mOrientationListener.canDetectOrientation()){
            Log.v("Orientationchanged", "Can detect orientation");
            mOrientationListener.enable();
        }else{
            Log.v("Orientationchanged", "Cannot detect orientation");
            mOrientationListener.disable();
        }
    }

    private void initHelper() {
        // Holds the local media files to upload. New tags add their paths to it and closed tags
        // remove theirs.
        helper = new CorrectOnPictureHelper();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        answerid = bundle.getString("answerid");
        netImgUrl = bundle.getString("netImgUrl");
        localImgUrl = bundle.getString("localImgUrl");
        auditdata = bundle.getString("auditdata");
        fileidlist = bundle.getIntegerArrayList("fileidlist");
    }

    private void initTorBar() {
        topBar.setCenterText(getSafeString(R.string.re_correct_homework));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Complete uploads any pending local media first and then exports and submits; with
        // nothing pending it submits straight away.
        topBar.setRightText(getSafeString(R.string.re_complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The magic-window flag is pushed to Wkb again before the upload, after each file
                // and at the end, so it matches the configuration current at that moment.
                Wkb.setIsInMagicWindow(isPXWorld());

                if (helper == null) return;
                if (helper.hasFileToUpload()) {
                    helper.upload(new DefaultUploadProgressListener(CorrectWorkActivity.this) {
                        @Override
                        public void onUploadSingleFinish(int position, FileType fileType, String json) {
                            super.onUploadSingleFinish(position, fileType, json);
                            // Each upload response is parsed as UploadImg, and its server path is
                            // stored in helper at the upload's position.
                            UploadImg uploadImg = new Gson().fromJson(json, new TypeToken<UploadImg>() {
                            }.getType());
                            helper.updateUrlAndFileIdByIndex(position, uploadImg.getPath(), "");



                            Wkb.setIsInMagicWindow(isPXWorld());


                        }

                        @Override
                        public void onUploadFinish() {
                            super.onUploadFinish();

                            Wkb.setIsInMagicWindow(isPXWorld());

                            // Export starts only after the last upload finishes, so every uploaded
                            // path is already in helper.
                            modifyJsonLinkToNetUrl();
                        }
                    });
                } else {
                    modifyJsonLinkToNetUrl();
                }
            }
        });
    }

    /**
     * set handle wkbMsg
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        // Returns false for every message, so nothing is consumed here; the handler is only passed
        // to Wkb.init.
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Project export and path rewriting run on an io thread, then submit runs on the main thread
     * with the result. The loading indicator shown here is cleared in submit's success callback.
     */
    private void modifyJsonLinkToNetUrl() {
        showLoading();
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String json = Wkb.project2Json();
                Timber.d(json);
                // helper rewrites the local paths in the exported JSON, with netImgUrl passed
                // along for the picture.
                String netJson = helper.replaceLocalPathToNetUrl(json, netImgUrl);
                Timber.d(netJson);
                emitter.onNext(netJson);
                emitter.onComplete();
            }
        });
        DefaultObserver<String> defaultObserver = new DefaultObserver<String>() {
            @Override
            public void onNext(String json) {
                submit(json);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and submit is not called.
                Timber.d(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(defaultObserver);
    }

    /**
     * Reuses the cached explain popup when one exists, unless a screen recording was saved to the
     * list since (isSave) or the receiver is missing. Otherwise it posts the homework id to the
     * explains endpoint and builds a new popup from the response.
     */
    private void getaudioandvideo(){
        if(mChooseExplainPopWindow!=null&&(audioBroadcastReceiver==null||!isSave)){
            mChooseExplainPopWindow.showPopupWindow();
        }else{
            DefaultSubscriber<BaseDataObjResponse<AudioAndVideoListData>> defaultSubscriber = new DefaultSubscriber<BaseDataObjResponse<AudioAndVideoListData>>(CorrectWorkActivity.this, true) {
                @Override
                protected void onSafeNext(BaseDataObjResponse<AudioAndVideoListData> response) {
                    AudioAndVideoListData audioAndVideoListData=response.getData();
                    // Each fetch replaces the cached popup, so the next tap reuses this one until
                    // isSave is set.
                    mChooseExplainPopWindow = new ChooseExplainPopWindow(CorrectWorkActivity.this,audioAndVideoListData);
                    mChooseExplainPopWindow
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setPopupGravity(Gravity.BOTTOM);

                    mChooseExplainPopWindow.setFitSize(true);
                    mChooseExplainPopWindow.setOnItemClickListener(new ChooseExplainPopWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(AudioAndVideoBean audioAndVideoBean) {
                            mChooseExplainPopWindow.dismiss();
                            // Resource type "2" becomes an audio tag and any other value a video
                            // tag. resource_time is handed to formatDuration as milliseconds, so a
                            // non-numeric time throws NumberFormatException.
                            if("2".equals(audioAndVideoBean.getResource_type())){
                                Wkb.importVVTags(new VVTagParams(VVTagParams.VV_AUDIO,
                                        formatDuration(Long.parseLong(audioAndVideoBean.getResource_time())),
                                        audioAndVideoBean.getResource()));
                            }else{
                                Wkb.importVVTags(new VVTagParams(VVTagParams.VV_VIDEO,formatDuration(Long.parseLong(audioAndVideoBean.getResource_time())),
                                        audioAndVideoBean.getResource()));
                            }
                        }
                    });

                    mChooseExplainPopWindow.showPopupWindow();
                }

                @Override
                protected void _onError(WrapperException e) {
                    super._onError(e);
                }
            };
            addDisposableObserver(defaultSubscriber);
            JSONObject json = new JSONObject();
            try {
                // A JSONException here only prints its trace, and the request is still sent.
                json.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Rx2AndroidNetworking.post("https://api.example/app/teacher/homework_task/explains")
            .addJSONObjectBody(json)
            .build().getParseObservable(
                    new TypeToken<BaseDataObjResponse<AudioAndVideoListData>>(){})
                    .compose(RxSchedulers.io_obj_main())
                    .subscribe(
                      defaultSubscriber
                    );
        }
    }

    /**
     * Posts the audit JSON for answerid. answerid must be numeric, or Integer.valueOf throws
     * before any request is made.
     */
    private void submit(String json) {
        WorkRequestBean bean = new WorkRequestBean();
        bean.setId(Integer.valueOf(answerid));
        bean.setAudit_data(json);
        helper.getFileIdList();
        DefaultSubscriber<BaseDataObjResponse> defaultSubscriber = new DefaultSubscriber<BaseDataObjResponse>(CorrectWorkActivity.this, false) {
            @Override
            public void onSafeNext(BaseDataObjResponse response) {
                // Loading was shown by modifyJsonLinkToNetUrl and is cleared here, on success
                // only.
                cancelLoading();
                Timber.d("" + response.getMessage());

                // Listeners get the audit result first. The wrong-mark event follows only if the
                // wrong-mark popup was created.
                EventBus.getDefault().post(new CorrectWorkCompleteEvent(Integer.valueOf(answerid), bean.getAudit_data(), bean.getAudit_id()));
                if(mChooseWrongMarkPopWindow!=null)
                    EventBus.getDefault().post(new WorkRequestBeanEvent(answerid,mChooseWrongMarkPopWindow.getWrongquestions(),mChooseWrongMarkPopWindow.getScore()));

                // With sub-answers still queued, the next one is downloaded and opened in a fresh
                // instance; otherwise this screen closes.
                if(subAnswerBeanList!=null&&subAnswerBeanList.size()>0){
                    downloadImage(subAnswerBeanList.get(0));
                }else{
                    finish();
                }
            }
        };
        addDisposableObserver(defaultSubscriber);
        // The bean is sent as the JSON body, with id taken from answerid and audit_data holding
        // the rewritten project.
        Rx2AndroidNetworking.post("https://api.example/app/teacher/homework_task/audit")
                .addApplicationJsonBody(bean)
                .build().getParseObservable(
                new TypeToken<BaseDataObjResponse>(){})
                .compose(RxSchedulers.io_obj_main())
                .subscribe(
                        defaultSubscriber
                );
    }

    @SuppressLint("CheckResult")
    private void checkNeedPermission() {
        RxPermissions rxPermission = new RxPermissions(CorrectWorkActivity.this);

        // 将需要申请的权限罗列在这里
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        rxPermission.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 所有的权限申请成功了
                            initWkbCore();
                        } else {
                            // 只要有一个权限申请被拒绝，就会返回false
                            finish();
                        }
                    }
                });
    }

    /**
     * The setup is posted to wkbwraper so it runs on the UI thread after the view is laid out.
     */
    private void initWkbCore() {
        int res = ViewUtils.dip2px(this, 1800);
        boolean isPad = PadUtil.isPad(this);
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                Display display = getWindowManager().getDefaultDisplay();
                Point sizePoint = new Point();
                display.getRealSize(sizePoint);
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);

                int wkbRealW = wkbwraper.getWidth();
                int wkbRealH = wkbwraper.getHeight();

                mDensity = realDisplayMetrics.density;
                proDensity = Wkb.getDensity();
                // A saved project whose width is 0 falls back to the real screen size, the same as
                // a fresh picture.
                if (TextUtils.isEmpty(auditdata)||project.getWidth()==0) {

                    realWidth = sizePoint.x;
                    realHeight = sizePoint.y;
                } else {
                    realWidth = project.getWidth();
                    realHeight = project.getHeight();
                }
                float density = getResources().getDisplayMetrics().density;

                if (!TextUtils.isEmpty(auditdata)) {
                    int pos = auditdata.lastIndexOf("ISInMAGICWINDOW");

                    String inx = auditdata.substring(pos + 1 + 16, pos + 1 + 17);
                    inx.equals("t");
                }
                // The board is bound before init and configured after it; onResume binds the same
                // id again.
                Wkb.bind(WKBID);

                // The same width and height are passed for all three size pairs.
                Wkb.init(CorrectWorkActivity.this,
                        wkbwraper,
                        realWidth,
                        realHeight,
                        realWidth,
                        realHeight,
                        realWidth, realHeight,
                        wkbMsgHandler);
                Wkb.setDensity(mDensity);
                Wkb.setIsCurrentInMagicWindow(isPXWorld());
                Wkb.setCurrentPad(PadUtil.isPad(CorrectWorkActivity.this));
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);
                Wkb.ignoreLongPress(true);
                Wkb.setVVTagListener(new VVTagListener() {
                    @Override
                    public void onClose(VVTagParams vvTagParams) {
                        // Closing the tag that played last stops playback, and its path is dropped
                        // from helper so that file is not uploaded.
                        if(curPlayTag != null && vvTagParams.tagid.equals(curPlayTag.tagid)){
                            releasePlayer();
                        }
                        removeFromHelper(vvTagParams.target);
                    }

                    @Override
                    public void onTagClick(VVTagParams vvTagParams, boolean b) {
                        switch (vvTagParams.type) {
                            case VVTagParams.VV_AUDIO://音频
                                if(!TextUtils.isEmpty(vvTagParams.target)){
                                    // A second tap on the playing audio tag stops it and its
                                    // animation. Tapping any other audio tag releases the current
                                    // playback, animates the new tag and plays its target through
                                    // the shared VideoView with the audio controller.
                                    if(player.isPlaying()&&curPlayTag != null && vvTagParams.tagid.equals(curPlayTag.tagid)){
                                        Wkb.vvTagAnimate(curPlayTag.tagid,false);
                                        releasePlayer();
                                    }else{
                                        Wkb.vvTagAnimate(vvTagParams.tagid,true);
                                        releasePlayer();
                                        player.setUrl(vvTagParams.target);
                                        player.setVideoController(getController());

                                        player.start();
                                    }
                                }else{
                                    ToastUtils.showShort(getSafeString(R.string.play_url_null));
                                }
                                break;
                            case VVTagParams.VV_VIDEO://视频
                                if(!TextUtils.isEmpty(vvTagParams.target)){
                                    // Video tags open full-screen playback instead of using the
                                    // inline player.
                                    Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("",vvTagParams.target);
                                }else{
                                    ToastUtils.showShort(getSafeString(R.string.play_url_null));
                                }
                                break;
                            case VVTagParams.VV_TEXT://文本
                                // Editing a text tag reopens the editor with the tag's text and
                                // colour and writes both back into the same tag.
                                TextEditorDialogFragment.show(CorrectWorkActivity.this,
                                        vvTagParams.text,
                                        vvTagParams.textColor)
                                        .setOnTextEditorListener((inputText, colorCode) -> {
                                            vvTagParams.textColor = colorCode;
                                            vvTagParams.text = inputText;
                                            Wkb.updateVVTags(vvTagParams);
                                        });
                                break;
                        }
                        // Recorded for every tag type, including video and text taps and audio
                        // tags with an empty target.
                        curPlayTag = vvTagParams;
                    }
                });

                if (!TextUtils.isEmpty(auditdata)) {
                    try {
                        // Saved work is restored in move mode with scale locked, picture rotation
                        // off and the rotation button hidden. A parse failure only prints its
                        // trace, leaving an empty canvas.
                        Wkb.projectParseJson(auditdata);

                        actionMoveBtn.check();
                        Wkb.setCurActionType(ActionType.GLOBAL_MOVE);//移动
                        CanvasUtils.getInstance().setBitmapIsRotation(false);

                        CanvasUtils.getInstance().getPages().current().lockScale();
                        setRotationBtnGone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(localImgUrl)) {
                        // A new picture is placed at (10, 10) in move mode with rotation off and
                        // scaling unlocked, so it can be positioned and resized. Choosing any
                        // marking tool locks scaling again.
                        Wkb.addImage(Uri.fromFile(new File(localImgUrl)),10,10);
                        actionMoveBtn.check();
                        Wkb.setCurActionType(ActionType.GLOBAL_MOVE);//移动
                        CanvasUtils.getInstance().setBitmapIsRotation(false);
                        CanvasUtils.getInstance().getAction().params().setRotatable(false);
                        CanvasUtils.getInstance().getPages().current().unlockScale();
                    }
                }
            }
        });
    }

    private  void releasePlayer() {
        player.release();
    }

    /**
     * Creates the audio controller once and reuses it for every playback. On completion it stops
     * the animation of curPlayTag.
     */
    private BaseVideoController getController() {
        if (audioPlayController == null) {
            audioPlayController = new AudioPlayController(this);
            audioPlayController.setOnAudioPlayListener(new AudioPlayController.OnAudioPlayListener() {
                @Override
                public void onPlay() {
                }

                @Override
                public void onCompleted() {
                    if(curPlayTag != null){
                        Wkb.vvTagAnimate(curPlayTag.tagid,false);
                    }
                }
            });
        }
        return audioPlayController;
    }


    /**
     * Each drawing tool unchecks the others, sets its Wkb action type, locks the picture's scale,
     * turns picture rotation off and hides the rotation button. Pen and eraser allow multi-touch
     * while writing, and the right and wrong marks turn it off.
     */
    private void initTab() {
        actionPen.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                unCheckOther(checkView);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setCurActionType(ActionType.LINE);//画笔
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
            }
        });
        actionText.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                // The text tool imports a new text tag only when the editor returns, starting from
                // the red_color_picker colour. The toolbar falls back to move mode at once.
                TextEditorDialogFragment.show(CorrectWorkActivity.this, "", getApplicationContext().getResources().getColor(R.color.red_color_picker))
                        .setOnTextEditorListener((inputText, colorCode) -> {
                            VVTagParams vvTagParams = new VVTagParams(VVTagParams.VV_TEXT,inputText,"");
                                    vvTagParams.textColor = colorCode;
                            Wkb.importVVTags(vvTagParams);
                        });
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
                selectMove();
            }
        });
        actionErasear.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                unCheckOther(checkView);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setCurActionType(ActionType.ERASER);//橡皮擦
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
            }
        });
        actionRight.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                unCheckOther(checkView);
                Wkb.setMultiTouchWhenWriting(false);
                Wkb.setCurActionType(ActionType.VVTAG_RIGHT);//对号
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
            }
        });
        actionWrong.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                unCheckOther(checkView);
                Wkb.setMultiTouchWhenWriting(false);
                Wkb.setCurActionType(ActionType.VVTAG_WRONG);//错号
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
            }
        });
        actionAudio.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {

            @Override
            public void onActionClick(View checkView) {
                // The recording fragment is added to R.id.container. Its result comes back through
                // onAudioRecordOver, onAudioRecordInsertOver or onRecordCancel.
                fragment = Navigate.Companion.getAudioRecordFragment(id, number, netImgUrl);

                if (fragment != null)
                    getSupportFragmentManager()
                            .beginTransaction().add(R.id.container, fragment, "AudioRecordFragment").show(fragment).commit();
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
                selectMove();
            }
        });

        actionRecord.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View checkView) {
                // Starts the crop, then screen-record chain handled in onActivityResult. Without a
                // local image nothing opens, but the toolbar still switches to move mode.
                if (!TextUtils.isEmpty(localImgUrl))
                    Navigate.Companion.gotoFreeStyleImageCropActivity(CorrectWorkActivity.this, ConstantRequest.REQUEST_IMAGE_CROP, localImgUrl);
                CanvasUtils.getInstance().getPages().current().lockScale();
                CanvasUtils.getInstance().setBitmapIsRotation(false);
                setRotationBtnGone();
                selectMove();
            }
        });

        // Move and rotate change only the action type and the rotation flag, leaving the scale
        // lock as the previous tool set it.
        actionMoveBtn.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                unCheckOther(checkView);
                Wkb.setCurActionType(ActionType.GLOBAL_MOVE);//移动
                CanvasUtils.getInstance().setBitmapIsRotation(false);
            }
        });

        actionRotationBtn.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View checkView) {
                unCheckOther(checkView);
                Wkb.setCurActionType(ActionType.SELECTION);//旋转图片
                CanvasUtils.getInstance().setBitmapIsRotation(true);
            }
        });

    }

    /**
     * Unchecks every tool button whose id differs from checkView's; the button itself keeps its
     * state.
     */
    private void unCheckOther(View checkView) {
        int viewId = checkView.getId();
        if (viewId != actionPen.getId())
            actionPen.unCheck();
        if (viewId != actionErasear.getId())
            actionErasear.unCheck();
        if (viewId != actionRight.getId())
            actionRight.unCheck();
        if (viewId != actionWrong.getId())
            actionWrong.unCheck();
        if (viewId != actionText.getId())
            actionText.unCheck();
        if (viewId != actionAudio.getId())
            actionAudio.unCheck();
        if (viewId != actionRecord.getId())
            actionRecord.unCheck();
        if (viewId != actionMoveBtn.getId())
            actionMoveBtn.unCheck();
        if (viewId != actionRotationBtn.getId())
            actionRotationBtn.unCheck();

    }

    private void findView() {
        linUtils = (LinearLayout) findViewById(R.id.lin_utils);
        topBar = (TopBar) findViewById(R.id.topBar);
        wkbwraper = (FrameLayout) findViewById(R.id.wkbwraper);
        player = (VideoView) findViewById(R.id.player);
        actionPen = (RecordActionButton) findViewById(R.id.action_pen);
        actionErasear = (RecordActionButton) findViewById(R.id.action_erasear);
        actionRight = (RecordActionButton) findViewById(R.id.action_right);
        actionWrong = (RecordActionButton) findViewById(R.id.action_wrong);
        actionAudio = (RecordActionButton) findViewById(R.id.action_audio);
        actionRecord = (RecordActionButton) findViewById(R.id.action_record);
        actionText = (RecordActionButton) findViewById(R.id.action_text);
        actionMoveBtn = (RecordActionButton) findViewById(R.id.action_move);
        actionRotationBtn = (RecordActionButton) findViewById(R.id.action_rotation);
        llInsertExplain = (LinearLayout) findViewById(R.id.ll_insert_explain);
        llInsertWrong = (LinearLayout) findViewById(R.id.ll_insert_wrong);

        ll_fold_open = findViewById(R.id.ll_fold_open);
        ll_fold_opened = findViewById(R.id.ll_fold_opened);
        ll_insert_answer = findViewById(R.id.ll_insert_answer);
        iv_fold_opened = findViewById(R.id.iv_fold_opened);
        // At start every tool except move is unchecked. Move is checked later in initWkbCore, once
        // a picture or project loads.
        unCheckOther(actionMoveBtn);

      // The two fold layouts swap visibility on each tap of either control.
      ll_fold_open.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ll_fold_open.setVisibility(View.GONE);
              ll_fold_opened.setVisibility(View.VISIBLE);
          }
      });

        iv_fold_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_fold_open.setVisibility(View.VISIBLE);
                ll_fold_opened.setVisibility(View.GONE);
            }
        });

        ll_insert_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigate.Companion.gotoAnswerActivity(id);
            }
        });

        llInsertExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getaudioandvideo();
            }
        });

        // The wrong-mark popup is built once from the injected list, selectList and score and then
        // reused, so its selections remain when it is reopened.
        llInsertWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mChooseWrongMarkPopWindow!=null){
                    mChooseWrongMarkPopWindow.showPopupWindow();
                }else{
                    mChooseWrongMarkPopWindow = new ChooseWrongMarkPopWindow(CorrectWorkActivity.this,list,selectList,score);
                    mChooseWrongMarkPopWindow
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setPopupGravity(Gravity.BOTTOM);

                    mChooseWrongMarkPopWindow.setFitSize(true);
                    mChooseWrongMarkPopWindow.setAutoShowInputMethod(true);

                    mChooseWrongMarkPopWindow.showPopupWindow();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the board each time the activity returns to the foreground, for example after
        // the crop, screen-record or video screens.
        Wkb.bind(WKBID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screen-record result: the video becomes a tag, and its path goes to helper with type 1
        // (audio paths use 0). isSaveList is stored for getaudioandvideo.
        if (requestCode == ConstantRequest.REQUEST_SCREEN_RECORD && resultCode == RESULT_OK && data != null) {
            Wkb.bind(WKBID);
            String videopath = data.getStringExtra("videopath");
            // A missing duration defaults to 0, which formatDuration turns into an empty label.
            long duration = data.getLongExtra("duration", 0);

            isSave = data.getBooleanExtra("isSaveList",false);

            Timber.d(videopath);

            Wkb.importVVTags(new VVTagParams(VVTagParams.VV_VIDEO, formatDuration(duration), videopath));

            addToHelper(1, videopath);
        } else if (requestCode == ConstantRequest.REQUEST_IMAGE_CROP && resultCode == RESULT_OK && data != null) {
            Uri cutImageUri = data.getParcelableExtra("cutImageUri");
            Timber.d(cutImageUri.getPath());

            Bundle bundle = new Bundle();
            bundle.putParcelable("cutImageUri", cutImageUri);
            bundle.putString("htid", id);
            bundle.putString("number", number);

            readyGoForResult(RecordScreenActivity.class, ConstantRequest.REQUEST_SCREEN_RECORD, bundle);
        }
    }

    /**
     * Turns milliseconds into a label of minutes and seconds. Minutes use the minute-of-hour in
     * UTC. A part beginning with 0 loses every 0: 65000 gives "01" and "05", so 1'5". 60000 gives
     * 1' because "00" becomes empty, and 0 gives "". Minutes wrap at the hour, so 3660000 also
     * gives 1'.
     */
    private String formatDuration(long duration) {
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String minute = TimeUtils.millis2String(duration, minuteFormat);
        String seconds = TimeUtils.millis2String(duration, new SimpleDateFormat("ss"));

        if (minute.startsWith("0")) {
            minute = minute.replaceAll("0", "");
        }
        if (seconds.startsWith("0")) {
            seconds = seconds.replaceAll("0", "");
        }

        String str = "";
        str += (TextUtils.isEmpty(minute) ? "" : minute + "'")
                + (TextUtils.isEmpty(seconds) ? "" : seconds + "\"");

        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what the activity registered: the receiver from initView, the orientation
        // listener and EventBus from onCreate.
        releasePlayer();
        unregisterReceiver(audioBroadcastReceiver);
        mOrientationListener.disable();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        String audioPath = event.getPath();
        long recordTime = event.getDuration();
        Timber.d(audioPath);
        Wkb.importVVTags(new VVTagParams(VVTagParams.VV_AUDIO,
                formatDuration(recordTime),
                audioPath));
        addToHelper(0, audioPath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordCancel(RecordCancel event){
        // A cancelled recording returns the toolbar to move mode with picture rotation off.
        actionMoveBtn.check();
        unCheckOther(actionMoveBtn);
        Wkb.setCurActionType(ActionType.GLOBAL_MOVE);//移动
        CanvasUtils.getInstance().setBitmapIsRotation(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordInsertOver(AudioRecordInsertOverEvent event) {
        String audioPath = event.getPath();
        long recordTime = event.getDuration();
        Timber.d(audioPath);
        Wkb.importVVTags(new VVTagParams(VVTagParams.VV_AUDIO, formatDuration(recordTime), audioPath));
        addToHelper(0, audioPath);
    }

    /**
     * Both helper wrappers do nothing if initHelper has not run.
     */
    private void addToHelper(int type, String localPath) {
        if (helper != null) {
            helper.add(type, localPath);
        }
    }

    private void removeFromHelper(String localPath) {
        if (helper != null) {
            helper.remove(localPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the top bar's left button both ask for confirmation. Confirming finishes
        // without submitting.
        MaterialDialogUtils.warnNoTitle(this, getSafeString(R.string.ensure_to_exit_correct), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }

    /**
     * Caches the next picture under the image cache path as MD5(url).png and downloads it only if
     * that file is missing. It then opens a new CorrectWorkActivity for that answer with the
     * remaining queue and finishes this one. A failed download shows a toast and stays here.
     */
    private void downloadImage(final AnswerParcel answerBean){
        String savePath = VVConfiguration.getImageCachePath();
        String fileName = EncryptUtils.encryptMD5ToString(answerBean.getUrl())+".png";
        if(!new File(savePath+File.separator+fileName).exists()){
            showLoading();
            Rx2AndroidNetworking.download(answerBean.getUrl(), savePath, fileName)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            cancelLoading();
                            // The new instance gets htid, id, list, selectList, score and number
                            // unchanged, plus the answer's own sdid, url, cached file and audit
                            // data.
                            Navigate.Companion.gotoCorrectWorkActivity(htid,id,answerBean.getSdid()+"",answerBean.getUrl()+"",savePath+"/"+fileName,answerBean.getAuditdata(),list,
                            selectList,score,number,subAnswerBeanList);
                            finish();
                        }

                        @Override
                        public void onError(ANError anError) {
                            cancelLoading();
                            ToastUtils.showShort("图片下载失败");
                        }
                    });
        }else{
            Navigate.Companion.gotoCorrectWorkActivity(htid,id,answerBean.getSdid()+"",answerBean.getUrl()+"",savePath+"/"+fileName,answerBean.getAuditdata(),list,
            selectList,score,number,subAnswerBeanList);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        display.getRealSize(sizePoint);

        getResources().getDisplayMetrics();


        int realHeight = sizePoint.y;
        int realWidth = sizePoint.x;

        WkbCore.INSTANCE.initConfig(realWidth, realHeight, realWidth, realHeight,realWidth, realHeight);
        CanvasUtils.getInstance().resize();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private boolean isPXWorld() {
        // Returns true when the configuration's text form contains "zui-magic-windows". The flag
        // is passed to Wkb and, together with PadUtil, chooses the guide layout.
        return getResources().getConfiguration().toString().contains("zui-magic-windows");
    }

    /**
     * 设置旋转控制按钮不可见
     */
    private void setRotationBtnGone(){
        if(actionRotationBtn.getVisibility() == View.VISIBLE){
            actionRotationBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 移动控制
     */
    private void selectMove(){
        // Same as tapping move, except that the picture-rotation flag is left as the caller set
        // it.
        actionMoveBtn.check();
        Wkb.setCurActionType(ActionType.GLOBAL_MOVE);//移动
        unCheckOther(actionMoveBtn);
    }

    /**
     * 初始化引导页
     */
    private void initGuide() {
        // Builds the five guide texts. The orange #FFBD3F spans are ranges in characters; for
        // example, 2..7 in ssb1 covers 批改作业前.
        final SpannableStringBuilder ssb1 = new SpannableStringBuilder("1.批改作业前，请先调整图片大小和位置:");
        final SpannableStringBuilder ssb2 = new SpannableStringBuilder("2.点击其他工具开始批改后，或已批改的图片，不可再调整图片大小或旋转图片。");
        final SpannableStringBuilder ssb3 = new SpannableStringBuilder("①点击，，可双指开合缩放图片&拖动图片。");
        final SpannableStringBuilder ssb4 = new SpannableStringBuilder("②点击，，可单指画圈旋转图片。");
        final SpannableStringBuilder ssb5 = new SpannableStringBuilder("Tip：批改作业时，此时点击，，可拖动整个图片（含图片上的批改痕迹）来查看屏幕以外的部分哦~");
        String tvIMGStr = "  ";
        Drawable drawable = this.getResources().getDrawable(R.mipmap.move_max);
        // append(text, 0, 1) adds only the first of the two spaces.
        ssb3.append(tvIMGStr, 0, 1);
        // Icons are drawn at 70% of their intrinsic size, and the tip icon at 80%.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.7), (int) (drawable.getIntrinsicHeight() * 0.7));
        ForegroundColorSpan tv1SpanColor = new ForegroundColorSpan(Color.parseColor("#FFBD3F"));
        ForegroundColorSpan tv2SpanColor = new ForegroundColorSpan(Color.parseColor("#FFBD3F"));
        ssb3.setSpan(tv1SpanColor, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The range 6..12 colours the six characters 双指开合缩放, and the same range in ssb4 colours
        // 单指画圈旋转.
        ssb3.setSpan(tv2SpanColor, 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBD3F")), 2, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBD3F")), 8, 27, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        String tvIMGStr2 = "  ";
        Drawable drawable2 = this.getResources().getDrawable(R.mipmap.rotation);
        ssb4.append(tvIMGStr2, 0, 1);
        drawable2.setBounds(0, 0, (int) (drawable2.getIntrinsicWidth() * 0.7), (int) (drawable2.getIntrinsicHeight() * 0.7));
        ForegroundColorSpan tv3SpanColor = new ForegroundColorSpan(Color.parseColor("#FFBD3F"));
        ForegroundColorSpan tv4SpanColor = new ForegroundColorSpan(Color.parseColor("#FFBD3F"));
        ssb4.setSpan(tv3SpanColor, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb4.setSpan(tv4SpanColor, 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        String tvIMGStr3 = "  ";
        Drawable drawable3 = this.getResources().getDrawable(R.mipmap.move_min);
        ssb5.append(tvIMGStr3, 0, 1);
        drawable3.setBounds(0, 0, (int) (drawable3.getIntrinsicWidth() * 0.8), (int) (drawable3.getIntrinsicHeight() * 0.8));

        // Each icon replaces one character. Index 3 is the first full-width comma after 点击, and in
        // ssb5 index 14 is the comma after 点击.
        ssb3.setSpan(new CenterSpaceImageSpan(drawable, 10, 10), 3, 4, 1);
        ssb4.setSpan(new CenterSpaceImageSpan(drawable2, 10, 10), 3, 4, 1);
        ssb5.setSpan(new CenterSpaceImageSpan(drawable3, 10, 10), 14, 15, 1);

        // Pads in magic-window mode get the landscape guide, other pads the pad layout, and phones
        // the default layout.
        int checkLayoutRes = 0;
        if (PadUtil.isPad(CorrectWorkActivity.this) && isPXWorld()) {
            checkLayoutRes = R.layout.guide_landscape_layout;
        } else if (PadUtil.isPad(CorrectWorkActivity.this)) {
            checkLayoutRes = R.layout.guide_content_pad_layout;
        } else {
            checkLayoutRes = R.layout.guide_content_layout;
        }

        GuideItem item = GuideItem.newInstance()
                .setLayout(checkLayoutRes)
                .setOnDrawHighLightCallback(new Function3<Canvas, RectF, Paint, Unit>() {
                    @Override
                    public Unit invoke(Canvas canvas, RectF rectF, Paint paint) {
                        // Highlights are drawn as rectangles with 30-pixel rounded corners.
                        canvas.drawRoundRect(rectF, 30, 30, paint);
                        return null;
                    }
                });
        // I-know stores the checkbox state under GUIDE_SHOW, so a ticked box keeps the guide
        // hidden on later fresh pictures, and then dismisses the guide.
        item.setOnViewAttachedListener((view, controller) -> {
            mController = controller;
            imgIknow = (ImageView) view.findViewById(R.id.img_iknow);
            imgIknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbNoPointOut.isChecked()) {
                        isShow = true;
                    } else {
                        isShow = false;
                    }
                    SPUtils.getInstance().put(GUIDE_SHOW, isShow);

                    controller.dismiss();
                }
            });
            return null;
        });


        EasyGuideLayer easyGuideLayer = EasyGuideLayer.with(this).addItem(item).setDismissOnClickOutside(false);
        easyGuideLayer.show();

        // These guide views are looked up on the activity right after show. cbNoPointOut is first
        // read when I-know is tapped.
        tvGuideFirst = (TextView) findViewById(R.id.tv_guide_first);
        tvGuideTwo = (TextView) findViewById(R.id.tv_guide_two);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tvGuideTip = (TextView) findViewById(R.id.tv_tips_guide);
        linGuideUtils = (LinearLayout) findViewById(R.id.lin_guide_utils);
        cbNoPointOut = (CheckBox) findViewById(R.id.cb_no_point_out);
        imgClose = (ImageView) findViewById(R.id.img_guide_close);

        tvGuideFirst.setText(ssb3);
        tvGuideTwo.setText(ssb4);
        tv1.setText(ssb1);
        tv2.setText(ssb2);
        tvGuideTip.setText(ssb5);

        // Keeps the guide's toolbar copy the same size as the real toolbar. New params are set
        // only when the sizes differ, so a matching layout pass changes nothing.
        linUtils.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {
            @Override
            public void onGlobalLayout() {
                int width = linUtils.getWidth();
                int height = linUtils.getHeight();

                if (linGuideUtils.getWidth() != width || linGuideUtils.getHeight() != height)
                    linGuideUtils.setLayoutParams(new LinearLayout.LayoutParams(linUtils.getWidth(),linUtils.getHeight()));
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses the guide without saving the checkbox state, so the guide
                // appears again next time.
                mController.dismiss();
            }
        });
    }
}
