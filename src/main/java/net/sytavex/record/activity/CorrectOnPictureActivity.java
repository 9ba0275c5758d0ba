/*
 * Activity for marking up a picture on a Wkb canvas with pen, eraser and right or wrong tags, and
 * for attaching recorded audio and screen-recorded video as tags. initView injects the Intent
 * extras, binds the views, wires the top bar and tool buttons, creates the helper and then
 * requests permissions. Wkb is set up only after permission is granted. CorrectOnPictureHelper is
 * the shared record of attached media: it gains a path when audio or video comes back and loses it
 * when a tag is closed. On Complete, pending files are uploaded, local paths in the project JSON
 * are swapped for network URLs, and the result is posted to the audit endpoint.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.event.CorrectOnPicCompleteEvent;
import com.bilibili.basicbean.upload.UploadedAudio;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.ScreenUtils;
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
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.api.RecordApiConstant;
import net.sytavex.record.bean.CorrectOnPictureRequestBean;
import net.sytavex.record.controller.AudioPlayController;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.view.RecordActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class CorrectOnPictureActivity extends BaseActivity {

    private static final String TAG = "CorrectOnPictureActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.re_correct_on_picture;
    }

    @Override
    protected void initView() {
        // Injection must come first because initWkbCore and submit read the injected fields.
        // findView must come before initTorBar and initTab because they dereference the views.
        // checkNeedPermission is last because its grant callback starts the canvas.
        ARouter.getInstance().inject(this);
        findView();
        initTorBar();
        initTab();
        initHelper();
        checkNeedPermission();
    }

    private void initHelper() {
        helper = new CorrectOnPictureHelper();
    }

    /**
     * These fields are package-private so that the generated syringe in this package can assign
     * them directly.
     */
    String answerid ;

    String netImgUrl;

    String localImgUrl;

    String auditdata;

    /**
     * This stays unset when no SerializationService is registered.
     */
    List<Integer> fileidlist;
    /**
     * Reads the same keys straight from the extras Bundle instead of through ARouter. It returns
     * early and leaves every field untouched when the Intent carries no extras.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null){
            return;
        }
        answerid = extras.getString("answerid") ;
        netImgUrl = extras.getString("netImgUrl");
        localImgUrl = extras.getString("localImgUrl");
        auditdata = extras.getString("auditdata");
        fileidlist =  extras.getIntegerArrayList("fileidlist") ;
    }

    private void initTorBar() {
        topBar.setCenterText(getSafeString(R.string.re_correct_homework));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The Complete button takes one of two paths. If the helper holds files still to upload,
        // it uploads first and rewrites afterwards; otherwise it rewrites at once. A click before
        // the helper exists is ignored.
        topBar.setRightText(getSafeString(R.string.re_complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper == null) {
                    return;
                }
                if (helper.hasFileToUpload()) {
                    helper.upload(new DefaultUploadProgressListener(CorrectOnPictureActivity.this){
                        @Override
                        public void onUploadSingleFinish(int index, FileType fileType, String response) {
                            super.onUploadSingleFinish(index, fileType, response);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponse<UploadedAudio>>(){}.getType();
                            BaseResponse<UploadedAudio> res = gson.fromJson(response, type);
                            UploadedAudio data = res.getData();
                            helper.updateUrlAndFileIdByIndex(index, data.getPath(), data.getFileid());
                        }
                        @Override
                        public void onUploadFinish() {
                            super.onUploadFinish();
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
     * Serialises the Wkb project on an io thread and passes it through
     * helper.replaceLocalPathToNetUrl, with netImgUrl given as the picture's network address. It
     * then hands the rewritten JSON to submit on the main thread. The loading indicator shown here
     * is cancelled only in submit's success callback.
     */
    private void modifyJsonLinkToNetUrl() {
        showLoading();
        Observable<String> isRunning = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                String json = Wkb.project2Json();
                Timber.d(json);
                String jsonNet = helper.replaceLocalPathToNetUrl(json,netImgUrl);
                Timber.d(jsonNet);
                emitter.onNext(jsonNet);
                emitter.onComplete();
            }
        });
        isRunning.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {

                    @Override
                    public void onNext(String s) {
                        submit(s);
                    }

                    // A failure in serialising or rewriting is only logged, and submit is never
                    // reached.
                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the request from an empty fileids list, the answer id and the edited JSON as audit
     * data. Integer.valueOf throws NumberFormatException when answerid is null or not a decimal
     * number, for example "12a".
     */
    private void submit(String json) {
        final CorrectOnPictureRequestBean correctOnPictureBean = new CorrectOnPictureRequestBean();
        correctOnPictureBean.setFileids(new ArrayList<Integer>());
        correctOnPictureBean.setAnswerid(Integer.valueOf(answerid));
        correctOnPictureBean.setAuitdata(json);
        DefaultSubscriber<BaseResponse> subscriberCorrectOnPicture = new DefaultSubscriber<BaseResponse>(this, false) {
            @Override
            public void onSafeNext(BaseResponse baseResponse) {
                cancelLoading();
                Timber.d("" + baseResponse.getMsg());
                EventBus.getDefault().post(new CorrectOnPicCompleteEvent(Integer.valueOf(answerid)));
                finish();
            }
        };
        addDisposableObserver(subscriberCorrectOnPicture);
        // The request bean is sent as a JSON body and the reply is parsed into a raw BaseResponse.
        // RxSchedulers.io_main is composed in before subscribing.
        Rx2AndroidNetworking
                .post(RecordApiConstant.HOMEWORK_AUDIT_PICTURE)
                .addApplicationJsonBody(correctOnPictureBean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(subscriberCorrectOnPicture);
    }

    private void checkNeedPermission() {
        final RxPermissions rxPermission = new RxPermissions(this);
        // All four permissions are requested in one call, and the Consumer receives a single
        // Boolean for them together. A false value finishes the activity, so Wkb is never
        // initialised.
        rxPermission.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            initWkbCore();
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void initWkbCore() {
        // View.post queues the setup on the UI thread through wkbwraper instead of running it
        // directly inside the permission callback.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int w_px;
                int h_px;
                // Width and height are swapped in landscape, so the sizes passed to Wkb keep
                // portrait order. For example, a 1920x1080 landscape screen gives w_px 1080 and
                // h_px 1920.
                if (ScreenUtils.isLandscape()) {
                    w_px = dm.heightPixels;
                    h_px = dm.widthPixels;
                } else {
                    w_px = dm.widthPixels;
                    h_px = dm.heightPixels;
                }
                // The same WKBID is bound before init and again in onResume and before a returned
                // video is imported.
                Wkb.bind(WKBID);
                Wkb.init(CorrectOnPictureActivity.this, wkbwraper, w_px, h_px, w_px, h_px, w_px, h_px, wkbMsgHandler);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);//只能系统叉叉
                Wkb.ignoreLongPress(true);//禁用长按事件
                Wkb.setVVTagListener(new VVTagListener() {
                    @Override
                    public void onClose(VVTagParams vvtag) {
                        //如果当前关闭的正在播放，停止它干掉播放器
                        if (curPlayTag != null && vvtag.tagid.equals(curPlayTag.tagid)) {
                            releasePlayer();
                        }
                        //并从音频理中删除
                        removeFromHelper(vvtag.target);
                    }

                    @Override
                    public void onTagClick(VVTagParams  vvtag, boolean play) {
                        // curPlayTag is recorded for every tapped tag, video and empty-target tags
                        // included. onClose and the audio controller's completion callback compare
                        // against it.
                        curPlayTag = vvtag;
                        switch (vvtag.type) {
                            case VVTagParams.VV_AUDIO:
                                //语音
                                if (!TextUtils.isEmpty(vvtag.target)) {
                                    // The tag animation starts first, then any previous playback
                                    // is released before the new URL and controller are set.
                                    // AudioPlayController.onCompleted later stops the animation.
                                    Wkb.vvTagAnimate(vvtag.tagid, true);
                                    releasePlayer();
                                    player.setUrl(vvtag.target);
                                    player.setVideoController(getController());
                                    player.start();
                                } else {
                                    ToastUtils.showShort(getSafeString(R.string.play_url_null));
                                }
                                break;
                            case VVTagParams.VV_VIDEO:
                                //视频
                                if (!TextUtils.isEmpty(vvtag.target)) {
                                    // Video tags open a separate full-screen player instead of
                                    // playing in the inline VideoView.
                                    Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("",vvtag.target);
                                } else {
                                    ToastUtils.showShort(getSafeString(R.string.play_url_null));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

                // Saved audit data takes priority and restores earlier markup. Without it, the
                // local picture is placed at (10,10). If neither is present the canvas stays
                // blank. A parse failure is only printed, and the action type is then not switched
                // to SELECTION.
                if (!TextUtils.isEmpty(auditdata)) {
                    try {
                        Wkb.projectParseJson(auditdata);
                        Wkb.setCurActionType(ActionType.SELECTION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(localImgUrl)) {
                        Wkb.addImage(Uri.fromFile(new File(localImgUrl)),10,10);
                        Wkb.setCurActionType(ActionType.SELECTION);
                    }
                }
            }
        });


    }

    private void releasePlayer() {
        player.release();
    }

    private AudioPlayController audioPlayController;

    /**
     * Creates the controller once and reuses it for every audio play. Its completion callback
     * stops the animation of whichever tag curPlayTag points to at that moment.
     */
    private BaseVideoController getController() {
        if (audioPlayController == null) {
            audioPlayController = new AudioPlayController(this);
            audioPlayController.setOnAudioPlayListener(new AudioPlayController.OnAudioPlayListener() {
                @Override
                public void onCompleted() {
                    if (curPlayTag != null) {
                        Wkb.vvTagAnimate(curPlayTag.tagid, false);
                    }
                }

                @Override
                public void onPlay() {

                }
            });
        }
        return audioPlayController;
    }

    private VideoView player;
    private VVTagParams curPlayTag;

    private final String WKBID = "1";

    /**
     * The callback returns false for every message, so each message falls through to the Handler's
     * own handleMessage.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private void initTab() {
        // Pen and eraser allow multi-touch while writing, while the right and wrong tag tools turn
        // it off. Each tool first unchecks the others.
        actionPen.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setCurActionType(ActionType.LINE);
            }
        });

        actionErasear.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setCurActionType(ActionType.ERASER);
            }
        });

        actionRight.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setMultiTouchWhenWriting(false);
                Wkb.setCurActionType(ActionType.VVTAG_RIGHT);
            }
        });

        actionWrong.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setMultiTouchWhenWriting(false);
                Wkb.setCurActionType(ActionType.VVTAG_WRONG);
            }
        });


        // Each tap adds the fragment from Navigate.Companion.getAudioRecordFragment into
        // R.id.container. If that returns null, nothing happens. A finished clip is taken in by
        // onAudioRecordOver when an AudioRecordOverEvent is posted.
        actionAudio.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                Fragment audioRecordFragment = Navigate.Companion.getAudioRecordFragment();
                if (audioRecordFragment != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, audioRecordFragment, "AudioRecordFragment")
                            .show(audioRecordFragment)
                            .commit();
                }
            }
        });
        // This is the first step of the video flow. Cropping returns with REQUEST_IMAGE_CROP,
        // onActivityResult then opens RecordScreenActivity with the cropped image, and its
        // REQUEST_SCREEN_RECORD result adds a video tag. Without a local image the tap does
        // nothing.
        actionRecord.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                if (!TextUtils.isEmpty(localImgUrl)) {
                    Navigate.Companion.gotoFreeStyleImageCropActivity(CorrectOnPictureActivity.this,ConstantRequest.REQUEST_IMAGE_CROP,localImgUrl);
                }
            }
        });
    }

    /**
     * Only the pen, eraser, right and wrong buttons act as one exclusive group. The audio and
     * record buttons are never unchecked here.
     */
    private void unCheckOther(View view) {
        final int id = view.getId();
        if (id != actionPen.getId()) {
            actionPen.unCheck();
        }
        if (id != actionErasear.getId()) {
            actionErasear.unCheck();
        }
        if (id != actionRight.getId()) {
            actionRight.unCheck();
        }
        if (id != actionWrong.getId()) {
            actionWrong.unCheck();
        }
    }

    private TopBar topBar;
    private FrameLayout wkbwraper;
    private RecordActionButton actionPen;
    private RecordActionButton actionErasear;
    private RecordActionButton actionRight;
    private RecordActionButton actionWrong;
    private RecordActionButton actionAudio;
    private RecordActionButton actionRecord;

    /**
     * These lookups must run before initTorBar, initTab and initWkbCore, all of which dereference
     * these views.
     */
    private void findView() {
        topBar = findViewById(R.id.topBar);
        wkbwraper = findViewById(R.id.wkbwraper);
        player = findViewById(R.id.player);
        actionPen = findViewById(R.id.action_pen);
        actionErasear = findViewById(R.id.action_erasear);
        actionRight = findViewById(R.id.action_right);
        actionWrong = findViewById(R.id.action_wrong);
        actionAudio = findViewById(R.id.action_audio);
        actionRecord = findViewById(R.id.action_record);
    }

    @Override
    public void onResume() {
        super.onResume();
        Wkb.bind(WKBID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantRequest.REQUEST_SCREEN_RECORD && resultCode == RESULT_OK) {
            if (data != null) {
                Wkb.bind(WKBID);
                String videopath = data.getStringExtra("videopath");
                long duration = data.getLongExtra("duration", 0);
                Timber.d(videopath);
                // The imported tag carries the formatted duration and the local video path. Type 1
                // is passed to the helper for video, while onAudioRecordOver passes 0 for audio.
                Wkb.importVVTags(new VVTagParams(VVTagParams.VV_VIDEO, formatDuration(duration), videopath));
                addToHelper(1, videopath);
            }
        } else if (requestCode == ConstantRequest.REQUEST_IMAGE_CROP && resultCode == RESULT_OK) {
            //裁剪完成回来
            if (data != null) {
                // The cropped image Uri is forwarded unchanged in a new Bundle under the same key.
                Uri cutImageUri = data.getParcelableExtra("cutImageUri");
                Timber.d(cutImageUri.getPath());
                Bundle bundle = new Bundle();
                bundle.putParcelable("cutImageUri",cutImageUri);
                readyGoForResult(RecordScreenActivity.class, ConstantRequest.REQUEST_SCREEN_RECORD, bundle);
            }
        }
    }

    /**
     * Builds a short label from the minutes and seconds fields. For 65000 ms, "01" and "05" become
     * "1" and "5", giving 1'5". For 30000 ms, the minutes "00" become empty, giving just 30".
     */
    private String formatDuration(long duration) {
        SimpleDateFormat minFormat = new SimpleDateFormat("mm");
        minFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timemin = TimeUtils.millis2String(duration, minFormat);
        String timessec = TimeUtils.millis2String(duration, new SimpleDateFormat("ss"));
        // Because replaceAll removes every "0", "00" turns into an empty string, and that section
        // is then left out of the label.
        if (timemin.startsWith("0")) {
            timemin = timemin.replaceAll("0", "");
        }
        if (timessec.startsWith("0")) {
            timessec = timessec.replaceAll("0", "");
        }

        return (TextUtils.isEmpty(timemin) ? "" : timemin + "'") + (TextUtils.isEmpty(timessec) ? "" : timessec + "\"");
    }


    @Override
    protected void onDestroy() {
        // The player is released before the superclass tears down the activity, and EventBus
        // unregistration follows. This pairs with the registration in onCreate.
        releasePlayer();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent audioRecordOverEvent) {
        String path = audioRecordOverEvent.getPath();
        long duration = audioRecordOverEvent.getDuration();
        Timber.d(path);
        Wkb.importVVTags(new VVTagParams(VVTagParams.VV_AUDIO, formatDuration(duration), path));
        addToHelper(0, path);
    }

    /**
     * Callers pass 0 for audio and 1 for video. The call is skipped if the helper has not been
     * created yet.
     */
    private void addToHelper(int type, String path) {
        if (helper != null) {
            helper.add(type, path);
        }
    }

    private CorrectOnPictureHelper helper;

    private void removeFromHelper(String path) {
        if (helper != null) {
            helper.remove(path);
        }

    }

    @Override
    public void onBackPressed() {
        // Both the hardware back button and the top bar's left button come here. Confirming
        // finishes the activity without submitting the markup.
        MaterialDialogUtils.warnNoTitle(this, getSafeString(R.string.ensure_to_exit_correct), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }
}
