/*
 * Lets the user draw over an optional image from the launching intent while the screen is
 * recorded, then returns the recording to the caller or uploads it and posts its URL first.
 * initView wires the views, reads the extras and asks for permissions. Only after they are granted
 * is the Wkb core set up, once the drawing wrapper has been laid out. The start tap asks
 * RecordUtil for screen capture, and onActivityResult starts capture and the timer. The end tap
 * saves the file, keeps the duration and shows a popup that replays, plays, saves or uploads. The
 * RecordUtil singleton, one lazily created TimingUtil and the canStart flag are shared across
 * these handlers.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.popwindow.ChoosePenColorPopWindow;
import net.sytavex.record.popwindow.RecordPopWindow;
import net.sytavex.record.service.CaptureScreenService;
import net.sytavex.record.util.RecordUtil;
import net.sytavex.record.util.TimingUtil;
import net.sytavex.record.view.RecordActionButton;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class RecordScreenActivity extends BaseActivity {

    private static final String TAG = "CorrectOnPictureActivity";

    private TopBar topBar;
    private FrameLayout wkbwraper;

    private View iv_start;
    private View ll_end;
    private AppCompatTextView tv_time;
    private ImageView iv_action;

    private RecordActionButton actionPen, actionColor, actionErasear, actionHand, actionUndo;
    private View bottomLine;

    /**
     * Id given to Wkb.bind both before init and in every onResume, so the same binding is restored
     * whenever this screen comes back to the front.
     */
    private final String WKBID = "2";

    /**
     * Guards RecordUtil.config so the screen position of bottomLine is measured and handed over
     * only on the first start tap; later recordings reuse that configuration.
     */
    private boolean isRecordUtilConfig = false;


    /**
     * Filled from the launching intent and sent as hid and number in postData.
     */
    private String mHtid;
    private String mNumber;
    private TimingUtil timingUtil;
    private MaterialDialog exitDialog;
    private RecordPopWindow mPopupSubmit;

    /**
     * 退出对话框 显示标识
     */
    private boolean exitDialogShow;

    /**
     * Set by the exit dialog's positive button before it dismisses, so the dismiss listener does
     * not resume the video while the activity is finishing.
     */
    private boolean isFinish;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_record_screen;
    }

    /**
     * findView must run first because every later step uses the views; recordDefaultUI runs last
     * so the screen opens in the idle state with only the start button.
     */
    @Override
    protected void initView() {
        findView();
        getInTentData();
        setListeners();
        initTorBar();
        initTab();
        checkNeedPermission();
        recordDefaultUI();
    }

    /**
     * Replaced by initHelper on each saveNext, so files added for an earlier upload are not
     * carried into the next one; addToHelper and removeFromHelper do nothing while it is null.
     */
    private CorrectOnPictureHelper helper;

    private void initHelper() {
        helper = new CorrectOnPictureHelper();
    }

    /**
     * 获取intent数据
     */
    private void getInTentData() {
        // htid and number are expected from the caller; cutImageUri may be absent, in which case
        // getParcelable gives null and initWkbCore adds no image.
        Bundle extras = getIntent().getExtras();
        cutImageUri = extras.getParcelable("cutImageUri");
        mHtid = extras.getString("htid");
        mNumber = extras.getString("number");
    }

    private void setListeners() {
        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle on one button: while RecordUtil reports recording the tap pauses video
                // and timer, otherwise it resumes both.
                if (RecordUtil.getInstance().isRecording()) {//正在录制
                    pauseAll();
                } else {
                    startAll();
                }
            }
        });
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canStart is false from the end tap until the save popup is dismissed, so a new
                // capture cannot start while a finished recording awaits a choice.
                if (canStart) {
                    requestScreenCapturePermission();
                }

            }
        });
        ll_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Ignores end taps within one second of startRecording; with startTime 10000 ms
                // and a tap at 10600 ms the gap is 600, below 1000, so nothing is saved.
                if (currentTime - startTime < 1000) {
                    return;
                }

                canStart = false;

                // endRecord must run before the popup so duration is read from the timer before it
                // is reset.
                endRecord();
                showSaveDialog1();
            }
        });

    }

    /**
     * startTime is set by startRecording for the one-second end guard; duration is copied from the
     * timer in endRecord and reported as duration and resource_time.
     */
    private long startTime;
    private long duration;

    /**
     * 视频录制模块
     */
    private void requestScreenCapturePermission() {
        if (!isRecordUtilConfig) {
            //bottomLine在屏幕中的位置
            isRecordUtilConfig = true;
            int[] locations = new int[2];
            // Read at tap time, after the layout has been drawn, rather than during initView.
            bottomLine.getLocationOnScreen(locations);
            RecordUtil.getInstance().config(locations, 0);
        }
        // With a media projection already present, the timer and recording UI start at once;
        // requestScreenCapture is called in both cases, and a granted result arrives in
        // onActivityResult.
        if (RecordUtil.getInstance().isInitMediaProjection()) {
            startRecording();
        }
        RecordUtil.getInstance().requestScreenCapture(this);
    }

    /**
     * pauseOrContinue toggles RecordUtil's state; here it resumes, the timer restarts and the
     * pause icon is shown so the next tap on iv_action pauses again.
     */
    private void startAll() {
        RecordUtil.getInstance().pauseOrContinue();
        getTimingUtil().start();
        pauseUI();
    }

    /**
     * Paired with videoContinue: the pen colour popup and the exit dialog pause the video when
     * they open and continue it when they are dismissed.
     */
    private void videoPause() {
        RecordUtil.getInstance().videoPause();
    }

    private void videoContinue() {
        RecordUtil.getInstance().videoContinue();
    }

    /**
     * Mirror of startAll: the same toggle pauses, the timer stops and the continue icon is shown.
     */
    private void pauseAll() {
        RecordUtil.getInstance().pauseOrContinue();
        getTimingUtil().pause();
        continueUI();
    }

    private boolean canStart = true;
    /**
     * Dialog form of the save choice with preview, record again and confirm buttons; confirming
     * finishes with isSaveList false, and any dismissal re-enables the start button.
     */
    private void showSaveDialog() {
        View view = View.inflate(BaseApplication.getAppContext(), R.layout.re_record_save, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .canceledOnTouchOutside(false)
                .build();

        AppCompatTextView tv_preview = view.findViewById(R.ViewIds.tv_preview);
        AppCompatTextView tv_record_new = view.findViewById(R.ViewIds.tv_record_new);
        AppCompatTextView tv_ensure = view.findViewById(R.ViewIds.tv_ensure);

        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the file at RecordUtil's save path, the same path later returned to the
                // caller.
                Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", RecordUtil.getInstance().getSavePath());
            }
        });
        tv_record_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before reset stops the ticks, so the clock stays at the 00:00 set by
                // recordDefaultUI.
                recordDefaultUI();
                getTimingUtil().pause();
                getTimingUtil().reset();
                dialog.dismiss();
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recordComplete(false);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canStart = true;
            }
        });
        dialog.show();
    }

    /**
     * Popup shown after endRecord; it does not close on outside touches, and its dismiss listener
     * is what sets canStart back to true.
     */
    private void showSaveDialog1() {
        mPopupSubmit = new RecordPopWindow(this);

        mPopupSubmit.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                .setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.CENTER);
        mPopupSubmit.setFitSize(true);
        mPopupSubmit.setOutSideDismiss(false);
        mPopupSubmit.setOnSubmitClickListener(new RecordPopWindow.OnSubmitClickListener() {
            @Override
            public void replay(RecordPopWindow popupWindow, View v) {
                // Record again returns to the idle layout and zeroes the timer without starting
                // capture; the start button must be tapped again.
                recordDefaultUI();
                getTimingUtil().pause();
                getTimingUtil().reset();
                popupWindow.dismiss();
            }

            @Override
            public void play(RecordPopWindow popupWindow, View v) {
                Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", RecordUtil.getInstance().getSavePath());
            }

            @Override
            public void save(RecordPopWindow popupWindow, View v, String title) {
                // Returns to the caller without uploading, with isSaveList false.
                popupWindow.dismiss();
                recordComplete(false);
            }

            @Override
            public void saveNext(RecordPopWindow popupWindow, View v, String title) {
                // A new helper gets the saved video as type 1; if it has something to upload, each
                // finished file's JSON response is parsed, its path stored at the returned key and
                // posted with the typed title.
                initHelper();
                addToHelper(1, RecordUtil.getInstance().getSavePath());
                if (helper.hasFileToUpload()) {
                    helper.upload(new DefaultUploadProgressListener(RecordScreenActivity.this) {
                        @Override
                        public void onUploadSingleFinish(int key, FileType fileType, String data) {
                            super.onUploadSingleFinish(key, fileType, data);
                            // The server's JSON for one file is parsed as UploadImg; its path is
                            // the resource sent by postData.
                            UploadImg uploadImg = new Gson().fromJson(data, new TypeToken<UploadImg>() {
                            }.getType());
                            helper.updateUrlAndFileIdByIndex(key, uploadImg.getPath(), "");
                            postData(uploadImg.getPath(), title);
                        }

                        @Override
                        public void onUploadFinish() {
                            super.onUploadFinish();
                        }
                    });
                }
            }
        });

        mPopupSubmit.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                canStart = true;
            }
        });
        mPopupSubmit.showPopupWindow();

    }

    /**
     * Sends the uploaded path with the ids from the intent, the recorded duration and the title as
     * a JSON body; the activity finishes with isSaveList true only when this request succeeds.
     */
    private void postData(String img, String title) {
        DefaultSubscriber<BaseResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<BaseResponse>> baseResponses) {
                recordComplete(true);
            }

            @Override
            protected void _onError(WrapperException exception) {
                super._onError(exception);
            }
        };
        // Registered through addDisposableObserver before the request is subscribed.
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hid", mHtid);
            // qid, source and resource_type are fixed values sent with every upload.
            jsonObject.put("qid", "0");
            jsonObject.put("number", mNumber);
            jsonObject.put("resource", img);
            jsonObject.put("resource_time", duration);
            jsonObject.put("title", title);
            jsonObject.put("source", "2");
            jsonObject.put("resource_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.homework.example/app/teacher/homework/upload_explain")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.<BaseResponse<List<BaseResponse>>>io_main())
                .subscribe(subscriber);
    }

    private Uri cutImageUri;

    /**
     * The caller receives the duration in the timer's units, the saved video path and whether the
     * upload-and-post path ran, with RESULT_OK.
     */
    private void recordComplete(boolean saveList) {
        Intent intent = new Intent();
        intent.putExtra("duration", duration);
        intent.putExtra("videopath", RecordUtil.getInstance().getSavePath());
        intent.putExtra("isSaveList", saveList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void pauseUI() {
        iv_action.setImageResource(R.mipmap.re_record_pause);
    }

    private void continueUI() {
        iv_action.setImageResource(R.mipmap.re_record_continue);
    }

    /**
     * Order matters: the file is saved, the elapsed time is copied into duration while the timer
     * still holds it, then UI and timer go back to idle.
     */
    private void endRecord() {
        RecordUtil.getInstance().save();
        duration = getTimingUtil().getTime();
        recordDefaultUI();
        getTimingUtil().pause();
        getTimingUtil().reset();
    }

    private void stopMediaProjection() {//结束录屏
        // Called from onDestroy so the capture is released with the activity.
        RecordUtil.getInstance().onDestroy();
    }


    /*********************************************************录屏相关的UI实现start*********************************************************/
    private void recordDefaultUI() {
        // Idle state: only the start button is visible and the clock reads 00:00.
        ll_end.setVisibility(View.GONE);
        iv_action.setVisibility(View.GONE);
        iv_start.setVisibility(View.VISIBLE);
        tv_time.setText("00:00");
    }

    private void recordingUI() {
        // Recording state: start is hidden, the end and pause or continue buttons appear.
        ll_end.setVisibility(View.VISIBLE);
        iv_action.setVisibility(View.VISIBLE);
        iv_start.setVisibility(View.GONE);
    }

    /**
     * Lazily created so every caller, onDestroy included, works on the same timer; the tick
     * listener writes the formatted elapsed time and skips when tv_time is null.
     */
    private TimingUtil getTimingUtil() {
        if (timingUtil == null) {
            timingUtil = new TimingUtil();
            timingUtil.setOnTimingListener(new TimingUtil.OnTimingListener() {
                @Override
                public void onTick(long elapsedTime) {
                    if (tv_time == null) {
                        return;
                    }
                    tv_time.setText(TimeUtil.formatTime(elapsedTime));
                }
            });
        }
        return timingUtil;
    }

    /*******************************************************录屏相关的UI实现end*********************************************************/


    private void checkNeedPermission() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when all four are granted; any denial closes the screen
        // before the Wkb core is set up.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            initWkbCore();
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Given to Wkb.init; returning false hands each message on to the Handler's own handleMessage,
     * so nothing is acted on here.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            return false;
        }
    });

    /**
     * 初始化
     */
    private void initWkbCore() {
        // Posted to wkbwraper so it runs after layout, when getWidth and getHeight hold measured
        // sizes; init gets the real display size and the wrapper size twice.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                //获得真实的设备屏幕大小
                Display display = getWindowManager().getDefaultDisplay();
                Point outPoint = new Point();
                display.getRealSize(outPoint);

                // bind comes before init and the setters, which all act on the bound core.
                Wkb.bind(WKBID);
                Wkb.init(BaseApplication.getAppContext(), wkbwraper,
                        outPoint.x, outPoint.y,
                        wkbwraper.getWidth(), wkbwraper.getHeight(),
                        wkbwraper.getWidth(), wkbwraper.getHeight(),
                        wkbMsgHandler);

                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);
                Wkb.ignoreLongPress(true);
                // Red here matches the colour actionColor is given in initTab.
                Wkb.setPenColor(Color.RED);
                Wkb.setVVTagListener(new VVTagListener() {
                    @Override
                    public void onTagClick(VVTagParams vVTagParams, boolean play) {
                        // Clicking a tag starts its animation; closing a tag does nothing.
                        Wkb.vvTagAnimate(vVTagParams.tagid, true);
                    }

                    @Override
                    public void onClose(VVTagParams vVTagParams) {
                    }
                });
                // The intent's image is placed at 10,10 and the action type switches to SELECTION
                // until a tool button is checked.
                if (cutImageUri != null) {
                    Wkb.addImage(cutImageUri, 10, 10);
                    Wkb.setCurActionType(ActionType.SELECTION);
                }
            }
        });
    }

    private void findView() {
        topBar = findViewById(R.id.topBar);
        wkbwraper = findViewById(R.id.wkbwraper);
        iv_start = findViewById(R.id.iv_start);
        ll_end = findViewById(R.id.ll_end);
        tv_time = findViewById(R.id.tv_time);
        iv_action = findViewById(R.id.iv_action);

        actionPen = findViewById(R.id.action_pen);
        actionColor = findViewById(R.id.action_color);
        actionErasear = findViewById(R.id.action_erasear);
        actionHand = findViewById(R.id.action_hand);
        actionUndo = findViewById(R.id.action_undo);

        bottomLine = findViewById(R.id.bottomLine);
    }

    private void initTorBar() {
        // The back arrow goes through onBackPressed, so a running recording asks before leaving.
        topBar.setCenterText(getSafeString(R.string.re_record));

        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Pen, eraser and hand are mutually exclusive through unCheckOther, and each sets the Wkb
     * action type.
     */
    private void initTab() {
        actionPen.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setCurActionType(ActionType.LINE);
            }
        });
        actionColor.setColor(Color.RED);
        actionColor.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                // The colour picker opens only while the pen tool is checked.
                if (actionPen.isChecked())
                    showChoosePenColorPop(v);
            }
        });
        actionErasear.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setCurActionType(ActionType.ERASER);
            }
        });
        actionHand.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setCurActionType(ActionType.GLOBAL_MOVE);
            }
        });

        actionUndo.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                // Undo steps back only when getActionIndex is above 0, so there is an earlier step
                // to return to.
                if (Wkb.getActionIndex() > 0) {
                    Wkb.preStep();
                }
            }
        });
    }

    /**
     * Compares view ids, so the button just checked keeps its state and the other two tools are
     * cleared.
     */
    private void unCheckOther(View view) {
        int id = view.getId();
        if (id != actionPen.getId())
            actionPen.unCheck();
        if (id != actionErasear.getId())
            actionErasear.unCheck();
        if (id != actionHand.getId())
            actionHand.unCheck();
    }

    /**
     * Built once on first use; its gravity, offset and listeners are set only then and reused
     * later.
     */
    private ChoosePenColorPopWindow changePenColorpopWindow;

    private void showChoosePenColorPop(View view) {
        // The video pauses while a colour is picked and continues from the dismiss listener below.
        videoPause();
        if (changePenColorpopWindow == null) {
            changePenColorpopWindow = new ChoosePenColorPopWindow(this);
            changePenColorpopWindow.setPopupGravity(Gravity.TOP);
            float dimension = getResources().getDimension(R.dimen.px106);
            // Centres the popup over the button: with the dimension at 120 px and a 60 px button,
            // the offset is -(120 - 60) / 2 = -30.
            changePenColorpopWindow.setOffsetX(-(int) ((dimension - view.getMeasuredWidth()) / 2));
            changePenColorpopWindow.setOnItemClickListener(new ChoosePenColorPopWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int color) {
                    actionColor.setColor(color);
                    Wkb.setPenColor(color);
                }
            });
            changePenColorpopWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    videoContinue();
                }
            });
        }
        changePenColorpopWindow.showPopupWindow(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-binds on each return to the foreground so Wkb calls act on this screen's id.
        Wkb.bind(WKBID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases capture, stops the timer and stops the foreground service started in
        // onActivityResult.
        stopMediaProjection();
        getTimingUtil().destroy();
        stopService(new Intent(this, CaptureScreenService.class));
    }


    /***************************************视频录制模块start*********************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted capture request continues; a denied result leaves the screen idle with
        // canStart unchanged.
        if (requestCode == ConstantRequest.CAPTURE_PERMISSION_REQUEST_CODE && resultCode == RESULT_OK) {
            // From Oreo on, the result code and data go to the foreground capture service; below
            // Oreo, RecordUtil starts with them directly. Both paths then start the timer and UI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // start the screen capture foreground service
                Intent intent = new Intent(this, CaptureScreenService.class);
                intent.putExtra("extra_code", resultCode);
                intent.putExtra("extra_data", data);
                startForegroundService(intent);
                startRecording();
            } else {
                RecordUtil.getInstance().start(resultCode, data);
                // for android versions < Oreo we can start recording already
                startRecording();
            }
        }
    }

    /**
     * startTime recorded here is what the end button compares against its one-second limit.
     */
    private void startRecording() {
        getTimingUtil().start();
        recordingUI();
        pauseUI();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        // Three cases: recording without the dialog open shows it and pauses video; not recording
        // finishes; recording with the dialog already open does nothing.
        if (exitDialogShow == false && RecordUtil.getInstance().isRecording()) {

            ensureToExit();
            videoPause();

            exitDialogShow = true;
        } else if (!RecordUtil.getInstance().isRecording()) {

            finish();
        }
    }

    /*******************************************视频录制模块end*********************************************************************/

    /*****************************************************upload************************************************************************/
    private void addToHelper(int type, String videoPath) {
        // Adds only when initHelper has created a helper.
        if (null != helper)
            helper.add(type, videoPath);
    }

    private void removeFromHelper(String videoPath) {
        if (null != helper)
            helper.remove(videoPath);
    }
    /*****************************************************upload************************************************************************/

    /**
     * 退出对话框
     */
    public void ensureToExit() {
        if (null == exitDialog) {
            exitDialog = new MaterialDialog.Builder(this)
                    .content(getSafeString(R.string.re_ensure_to_exit_record))
                    .negativeText(getSafeString(R.string.cancel))
                    .negativeColor(ContextCompat.getColor(this, R.color.app_main_color))
                    .positiveText(getSafeString(R.string.ensure))
                    .canceledOnTouchOutside(false)
                    .positiveColor(ContextCompat.getColor(this, R.color.common_gray))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // isFinish is set before dismiss so the dismiss listener does not
                            // resume the video on the way out.
                            isFinish = true;
                            dialog.dismiss();
                            RecordScreenActivity.this.finish();

                        }
                    })
                    .show();
            // Cancel dismisses without isFinish, so the video continues and back can open the
            // dialog again.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinish) {
                        videoContinue();
                        exitDialogShow = false;
                    }
                }
            });

        } else {
            exitDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//横竖切换被回调的方法
        // Only delegates to super; no layout or Wkb state is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

}
