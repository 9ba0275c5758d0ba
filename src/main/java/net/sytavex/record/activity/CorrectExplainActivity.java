/*
 * Records an explanation over an answer image on the Wkb board. ARouter injection supplies the
 * intent extras; once permissions are granted, the board is set up on wkbwraper and loaded from
 * the auditdata JSON, or otherwise from the local image. Pen, eraser and right/wrong tag buttons
 * work as a single choice; the audio button opens a recording fragment, and the record button
 * leads through image cropping to screen recording. Finished audio (an EventBus event) and video
 * (activity results) become tags on the board and are tracked in CorrectOnPictureHelper; clicking
 * a tag plays audio in the embedded VideoView or opens video full screen.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.controller.AudioPlayController;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.view.RecordActionButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class CorrectExplainActivity extends BaseActivity {
    private static final String TAG = "CorrectOnPictureActivity";
    private TopBar topBar;
    private FrameLayout wkbwraper;
    /**
     * Id passed to Wkb.bind before init, on every resume and before importing a recorded video.
     */
    private final String WKBID = "1";
    private RecordActionButton actionPen;
    private RecordActionButton actionErasear;
    private RecordActionButton actionRight;
    private RecordActionButton actionWrong;
    private RecordActionButton actionAudio;
    private RecordActionButton actionRecord;
    private VideoView player;

    /**
     * Created once by getController and reused for every audio tag played in player.
     */
    private AudioPlayController audioPlayController;

    // 传入参数
    String answerid;
    /**
     * These four fields are package-private so that the generated
     * CorrectExplainActivity$$ARouter$$Autowired in the same package can assign them during
     * inject.
     */
    String netImgUrl;
    String localImgUrl;
    /**
     * When auditdata is non-empty it is parsed as board JSON and takes precedence over localImgUrl
     * in initWkbCore; localImgUrl is also the image the record button sends to cropping.
     */
    String auditdata;


    /**
     * Passed to Wkb.init; returning false leaves every message to a plain Handler's empty
     * handleMessage, so board messages are ignored.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    /**
     * The most recently clicked tag; onClose compares against it to decide whether to stop
     * playback, and the controller's onCompleted stops its animation.
     */
    private VVTagParams curPlayTag;
    /**
     * Keeps the recorded audio and video paths, added by addToHelper and removed when their tag is
     * closed.
     */
    private CorrectOnPictureHelper helper;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_correct_explain_picture;
    }

    @Override
    protected void initView() {
        // Injection comes first so the extras are set before initWkbCore reads auditdata and
        // localImgUrl; findView must run before initTorBar and initTab, which use its views.
        ARouter.getInstance().inject(this);
        findView();
        initTorBar();
        initTab();
        initHelper();
        // The board is created only after permissions are granted, and the helper already exists
        // by then, so no tag can be added before it.
        checkNeedPermission();
    }

    private void initHelper() {
        helper = new CorrectOnPictureHelper();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        answerid = bundle.getString("answerid");
        netImgUrl = bundle.getString("netImgUrl");
        localImgUrl = bundle.getString("localImgUrl");
        auditdata = bundle.getString("auditdata");
    }

    private void initTorBar() {
        topBar.setCenterText("讲解录制");
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void checkNeedPermission() {
        new RxPermissions(this).request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // RxPermissions reports true only if every listed permission is granted; any
                // refusal closes the screen.
                if (granted) {
                    initWkbCore();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWkbCore() {
        // Posting to wkbwraper delays setup until after layout, so getWidth and getHeight return
        // the measured size instead of 0.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                // 获取真实物理分辨率
                Display d = CorrectExplainActivity.this.getWindowManager().getDefaultDisplay();
                Point realPoint = new Point();
                d.getRealSize(realPoint);

                Wkb.bind(WKBID);
                // Unlike AudioPlayActivity, this passes the activity itself as context and sets no
                // pen colour.
                Wkb.init(CorrectExplainActivity.this,
                        wkbwraper,
                        realPoint.x,
                        realPoint.y,
                        wkbwraper.getWidth(),
                        wkbwraper.getHeight(),
                        wkbwraper.getWidth(),
                        wkbwraper.getHeight(),
                        wkbMsgHandler);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);
                Wkb.ignoreLongPress(true);
                Wkb.setVVTagListener(new VVTagListener() {

                    @Override
                    public void onClose(VVTagParams vvTagParams) {
                        // Playback stops only when the closed tag is the one last clicked; closing
                        // any other tag leaves the current audio playing.
                        if (curPlayTag != null && vvTagParams.tagid.equals(curPlayTag.tagid)) {
                            releasePlayer();
                        }
                        // The tag's target is the file path that was given to addToHelper, so the
                        // recording is dropped from the helper's record.
                        removeFromHelper(vvTagParams.target);
                    }

                    @Override
                    public void onTagClick(VVTagParams vvTagParams, boolean play) {
                        // Stored before the type switch, so onCompleted and onClose refer to this
                        // tag even when its target turns out to be empty.
                        curPlayTag = vvTagParams;
                        switch (vvTagParams.type) {
                            case VVTagParams.VV_AUDIO:
                                if (!TextUtils.isEmpty(vvTagParams.target)) {
                                    Wkb.vvTagAnimate(vvTagParams.tagid, true);
                                    // Releasing before setUrl stops audio from an earlier tag, so
                                    // only one tag plays at a time.
                                    releasePlayer();
                                    player.setUrl(vvTagParams.target);
                                    player.setVideoController(getController());
                                    player.start();
                                } else {
                                    ToastUtils.showShort(getSafeString(R.string.play_url_null));
                                }
                                break;
                            case VVTagParams.VV_VIDEO:
                                if (!TextUtils.isEmpty(vvTagParams.target)) {
                                    Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", vvTagParams.target);
                                } else {
                                    ToastUtils.showShort(getSafeString(R.string.play_url_null));
                                }
                                break;
                        }
                    }
                });
                // 播放批复截图
                if (!TextUtils.isEmpty(auditdata)) {
                    // auditdata wins over localImgUrl. If parsing throws, the error is printed and
                    // setCurActionType is skipped.
                    try {
                        Wkb.projectParseJson(auditdata);
                        Wkb.setCurActionType(ActionType.SELECTION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(localImgUrl)) {
                    // With neither auditdata nor localImgUrl set, the board starts empty.
                    Wkb.addImage(Uri.fromFile(new File(localImgUrl)), 10, 10);
                    Wkb.setCurActionType(ActionType.SELECTION);
                }
            }
        });
    }

    private void releasePlayer() {
        player.release();
    }

    private BaseVideoController getController() {
        // Lazily created on the first audio play, so the listener is attached only once.
        if (audioPlayController == null) {
            audioPlayController = new AudioPlayController(CorrectExplainActivity.this);
            audioPlayController.setOnAudioPlayListener(new AudioPlayController.OnAudioPlayListener() {
                @Override
                public void onPlay() {

                }

                @Override
                public void onCompleted() {
                    // Stops the animation that onTagClick started for the last clicked tag.
                    if (curPlayTag != null) {
                        Wkb.vvTagAnimate(curPlayTag.tagid, false);
                    }
                }
            });
        }
        return audioPlayController;
    }

    private void initTab() {
        // Pen, eraser, right and wrong form a single-choice group through unCheckOther; the
        // writing tools keep multi-touch on, while the two tag tools turn it off.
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

        actionAudio.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                // add, rather than replace, places the recording fragment over whatever the
                // container already holds; a null fragment is skipped.
                Fragment fragment = Navigate.Companion.getAudioRecordFragment();
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "AudioRecordFragment").show(fragment).commit();
                }
            }
        });

        actionRecord.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                // 录屏
                if (!TextUtils.isEmpty(localImgUrl)) {
                    Navigate.Companion.gotoFreeStyleImageCropActivity(CorrectExplainActivity.this, ConstantRequest.REQUEST_IMAGE_CROP, localImgUrl);
                }
            }
        });
    }

    private void unCheckOther(View view) {
        // Every tool button except the clicked one is unchecked, so the clicked one is left as the
        // only checked tool; the audio and record buttons are not part of this group.
        int id = view.getId();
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

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        wkbwraper = (FrameLayout) findViewById(R.id.wkbwraper);
        player = (VideoView) findViewById(R.id.player);
        actionPen = (RecordActionButton) findViewById(R.id.action_pen);
        actionErasear = (RecordActionButton) findViewById(R.id.action_erasear);
        actionRight = (RecordActionButton) findViewById(R.id.action_right);
        actionWrong = (RecordActionButton) findViewById(R.id.action_wrong);
        actionAudio = (RecordActionButton) findViewById(R.id.action_audio);
        actionRecord = (RecordActionButton) findViewById(R.id.action_record);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-selects this screen's id each time it returns to the foreground, using the same id as
        // before init.
        Wkb.bind(WKBID);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Second step of the record chain: the recorded video comes back with its path and its
        // length in milliseconds, with 0 when the length is missing.
        if (requestCode == ConstantRequest.REQUEST_SCREEN_RECORD && resultCode == RESULT_OK) {
            if (data != null) {
                // onActivityResult runs before onResume, so the id is bound here before the tag is
                // imported.
                Wkb.bind(WKBID);
                String videopath = data.getStringExtra("videopath");
                long duration = data.getLongExtra("duration", 0);
                Timber.d(videopath);
                Wkb.importVVTags(new VVTagParams(VVTagParams.VV_VIDEO, formatDuration(duration), videopath));
                // Type 1 marks a video in the helper; audio uses type 0.
                addToHelper(1, videopath);
            }
        }
        // First step of the record chain: the cropped image URI is forwarded to
        // RecordScreenActivity, whose result returns above under REQUEST_SCREEN_RECORD.
        if (requestCode == ConstantRequest.REQUEST_IMAGE_CROP && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("cutImageUri");
                Timber.d(uri.getPath());
                Bundle bundle = new Bundle();
                bundle.putParcelable("cutImageUri", uri);
                readyGoForResult(RecordScreenActivity.class, ConstantRequest.REQUEST_SCREEN_RECORD, bundle);
            }

        }
    }

    /**
     * Builds a short label with ' after the minutes and " after the seconds, leaving out zero
     * parts. For 65000 ms, mm gives 01 and ss gives 05, and dropping the leading zeros gives 1'5".
     * For 600000 ms, 10 keeps its zero and 00 becomes empty, giving 10'. A duration of 0 yields an
     * empty string.
     */
    private String formatDuration(long duration) {
        String mostSecond = TimeUtils.millis2String(duration, utcFormat("mm"));
        String lastSecond = TimeUtils.millis2String(duration, utcFormat("ss"));
        // replaceAll removes every 0, but it only runs when the first digit is 0, so only 00 loses
        // both of its digits and becomes empty.
        if (mostSecond.startsWith("0")) {
            mostSecond = mostSecond.replaceAll("0", "");
        }
        if (lastSecond.startsWith("0")) {
            lastSecond = lastSecond.replaceAll("0", "");
        }
        mostSecond = TextUtils.isEmpty(mostSecond) ? "" : mostSecond + "'";
        lastSecond = TextUtils.isEmpty(lastSecond) ? "" : lastSecond + "\"";
        return mostSecond + lastSecond;
    }

    /**
     * UTC keeps the local zone offset out of the result, so a millisecond duration formats as
     * elapsed minutes and seconds.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and ends the EventBus registration made in onCreate.
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, paired with unregister in onDestroy, lets onAudioRecordOver receive
        // events for as long as the activity exists.
        EventBus.getDefault().register(this);
    }

    // 音频录制
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        // Runs on the main thread; the recorded file becomes an audio tag labelled by
        // formatDuration and is tracked in the helper as type 0.
        String audiopath = event.getPath();
        long duration = event.getDuration();
        Timber.d(audiopath);
        Wkb.importVVTags(new VVTagParams(VVTagParams.VV_AUDIO, formatDuration(duration), audiopath));

        addToHelper(0, audiopath);
    }

    // 帮助类记录录制的音视频
    private void addToHelper(int type, String localpath) {
        // helper is null only before initHelper runs; until then these calls do nothing.
        if (helper != null)
            helper.add(type, localpath);
    }

    // 从录制记录中移除
    private void removeFromHelper(String localpath) {
        if (helper != null)
            helper.remove(localpath);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: finish happens only in the dialog's button callback, and
        // super.onBackPressed is not called. The top bar's back button also routes here.
        MaterialDialogUtils.warnNoTitle(this, getSafeString(R.string.ensure_to_exit_correct), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }
}
