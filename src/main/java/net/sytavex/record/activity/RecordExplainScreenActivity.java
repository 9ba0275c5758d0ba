/*
 * Records the screen while the user draws on a whiteboard that shows the current question's
 * background image, then uploads the video and reports it against that question. initView reads
 * the question list and index from the intent extras and downloads the background image, or reuses
 * a cached copy. It then asks for runtime permissions and, once they are granted, sets up the Wkb
 * board inside wkbwraper. The start button configures the RecordUtil singleton and asks for screen
 * capture, and onActivityResult starts capture and TimingUtil. The end button saves the video,
 * keeps its duration and opens a submit popup whose save actions upload the file through
 * CorrectOnPictureHelper and then call postData. RecordUtil holds the recording state, while
 * canStart, startTime and duration coordinate the buttons, dialogs and upload.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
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
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.helper.CorrectOnPictureHelper;
import net.sytavex.record.popwindow.ChoosePenColorPopWindow;
import net.sytavex.record.popwindow.SubmitRecordPopWindow;
import net.sytavex.record.service.CaptureScreenService;
import net.sytavex.record.util.RecordUtil;
import net.sytavex.record.util.TimingUtil;
import net.sytavex.record.view.RecordActionButton;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class RecordExplainScreenActivity extends BaseActivity {

    private static final String TAG = "RecordExplainScreenActivity";

    private TopBar topBar;
    private FrameLayout wkbwraper;
    private View iv_start;
    private View ll_end;
    private AppCompatTextView tv_time;
    private ImageView iv_action;
    private View bottomLine;
    /**
     * Toolbar buttons: pen, eraser and hand are made mutually exclusive by unCheckOther, color
     * opens the picker only while pen is checked, and undo steps the board back.
     */
    private RecordActionButton actionPen, actionColor, actionErasear, actionHand, actionUndo;

    /**
     * Board id passed to Wkb.bind in initWkbCore and again in onResume, so later static Wkb calls
     * act on this activity's board.
     */
    private final String WKBID = "2";
    /**
     * Set on the first start press so RecordUtil.config runs once per activity instance, with the
     * bottomLine position measured at that moment.
     */
    private boolean isRecordUtilConfig = false;
    /**
     * Timer value captured in endRecord before the timer is reset; it is sent as resource_time by
     * postData and returned as "duration" by recordComplete.
     */
    private long duration;
    /**
     * Set in startRecording; the end button ignores clicks within 1000 ms of it, e.g. started at
     * 5000 ms, a click at 5800 ms is dropped and one at 6100 ms ends the recording.
     */
    private long startTime;

    /**
     * Cleared when recording ends and set again only when the submit popup or save dialog is
     * dismissed, so the start button does nothing while one of them is open.
     */
    private boolean canStart = true;

    private TimingUtil timingUtil;
    private MaterialDialog exitDialog;
    /**
     * True while the exit confirmation is up, so a second back press during recording neither
     * reopens it nor finishes.
     */
    private boolean exitDialogShow;
    /**
     * Set by the dialog's positive button so its dismiss listener does not resume the paused video
     * while the activity is finishing.
     */
    private boolean isFinish;

    private ChoosePenColorPopWindow changePenColorpopWindow;

    private Uri cutImageUri;
    /**
     * Recreated before each upload, so the queue holds only the file just recorded.
     */
    private CorrectOnPictureHelper helper;

    private SubmitRecordPopWindow mPopupSubmit;

    private ArrayList<ExplainParcel> mExplainParcelList;

    // 根据questionCurr的值获取当前是第几题
    private int mQuestionCurr;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_record_explain_screen;
    }

    /**
     * findView must run first because every later step uses the views; getInTentData starts the
     * download → permission → board setup chain, which ends asynchronously after initView returns.
     */
    @Override
    protected void initView() {
        findView();
        getInTentData();
        setListeners();
        initTorBar();
        initTab();
        recordDefaultUI();
        initHelper();
    }

    /**
     * Requires the extras to be present, with "explainParcelList" non-null and "questionCurr" a
     * valid index; otherwise this throws before any UI is usable.
     */
    private void getInTentData() {
        Bundle bundle = getIntent().getExtras();
        mExplainParcelList = bundle.getParcelableArrayList("explainParcelList");
        mQuestionCurr = bundle.getInt("questionCurr");

        downloadImage(mExplainParcelList.get(mQuestionCurr).getResource_bg());
    }

    private void initHelper() {
        helper = new CorrectOnPictureHelper();
    }

    /**
     * The cache file name is the MD5 hex string of the URL plus ".png", so a URL that was
     * downloaded before goes straight to the permission check with no loading indicator or network
     * call.
     */
    private void downloadImage(String imgUrl) {
        final String savePath = VVConfiguration.getImageCachePath();
        final String fileName = EncryptUtils.encryptMD5ToString(imgUrl) + ".png";
        File f = new File(savePath + File.separator + fileName);
        if (!f.exists()) {
            LoadingHelper.showLoading(RecordExplainScreenActivity.this);
            Rx2AndroidNetworking.download(imgUrl, savePath, fileName)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            LoadingHelper.cancelLoading();
                            checkNeedPermission(savePath + "/" + fileName);
                        }

                        @Override
                        public void onError(ANError anError) {
                            LoadingHelper.cancelLoading();
                            // A failed download still continues with a null path, so the board is
                            // set up without a background image rather than the screen being
                            // closed.
                            checkNeedPermission(null);
                        }
                    });
        } else {
            checkNeedPermission(savePath + "/" + fileName);
        }

    }

    private void setListeners() {
        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches toggle RecordUtil through pauseOrContinue; the branch chosen by
                // isRecording decides whether the timer pauses or runs and which icon is shown.
                if (RecordUtil.getInstance().isRecording()) {
                    pauseAll();
                } else {
                    startAll();
                }
            }
        });

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canStart) {
                    return;
                }
                requestScreenCapturePermission();
            }
        });

        ll_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
                // Blocks the start button from this point until the submit popup is dismissed.
                canStart = false;
                endRecord();
                // 显示保存or预览视频界面
                showSaveDialog1();
            }
        });
    }

    /**
     * The bottomLine screen position is passed to RecordUtil.config on the first call only. If a
     * media projection already exists, recording UI and the timer start at once, and screen
     * capture is still requested in both cases.
     */
    private void requestScreenCapturePermission() {
        if (!isRecordUtilConfig) {
            isRecordUtilConfig = true;
            int[] location = new int[2];
            bottomLine.getLocationOnScreen(location);
            RecordUtil.getInstance().config(location, 0);
        }

        if (RecordUtil.getInstance().isInitMediaProjection()) {
            startRecording();
        }
        RecordUtil.getInstance().requestScreenCapture(RecordExplainScreenActivity.this);
    }

    /**
     * Resumes a paused recording: the timer runs again and the icon switches to the pause image,
     * so the next tap goes to pauseAll.
     */
    private void startAll() {
        RecordUtil.getInstance().pauseOrContinue();
        getTimingUtil().start();
        pauseUI();
    }

    /**
     * Pauses only the video through RecordUtil and leaves the timer running; used while the color
     * picker or exit dialog is open.
     */
    private void videoPause() {
        RecordUtil.getInstance().videoPause();
    }

    private void videoContinue() {
        RecordUtil.getInstance().videoContinue();
    }

    /**
     * Pauses recording and timer together and shows the continue icon, so the next tap goes to
     * startAll.
     */
    private void pauseAll() {
        RecordUtil.getInstance().pauseOrContinue();
        getTimingUtil().pause();
        continueUI();
    }

    /**
     * 显示保存or预览视频界面
     */
    private void showSaveDialog1() {
        // The label uses the one-based question number, and the flag is true when another question
        // follows, e.g. with 3 questions index 1 gives 1 < 2, true, and index 2 gives false.
        mPopupSubmit = new SubmitRecordPopWindow(this, "第" + (mQuestionCurr + 1) + "题", mQuestionCurr < mExplainParcelList.size() - 1);
        mPopupSubmit
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.CENTER);
        mPopupSubmit.setFitSize(true);
        // Touching outside does not close the popup, so canStart is restored only through an
        // explicit dismiss.
        mPopupSubmit.setOutSideDismiss(false);

        mPopupSubmit.setOnSubmitClickListener(new SubmitRecordPopWindow.OnSubmitClickListener() {
            @Override
            public void replay(SubmitRecordPopWindow pop, View v) {
                recordDefaultUI();
                getTimingUtil().pause();
                getTimingUtil().reset();
                pop.dismiss();
            }


            @Override
            public void play(SubmitRecordPopWindow pop, View v) {
                Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", RecordUtil.getInstance().getSavePath());
            }


            @Override
            public void save(SubmitRecordPopWindow pop, View v, final String title) {
                initHelper();
                addToHelper(1, RecordUtil.getInstance().getSavePath());

                if (helper.hasFileToUpload()) {
                    helper.upload(new DefaultUploadProgressListener(RecordExplainScreenActivity.this) {
                        @Override
                        public void onUploadSingleFinish(int index, FileType fileType, String result) {
                            super.onUploadSingleFinish(index, fileType, result);

                            Gson gson = new Gson();
                            UploadImg img = gson.fromJson(result, (new TypeToken<UploadImg>() {
                            }.getType()));

                            helper.updateUrlAndFileIdByIndex(index, img.getPath(), "");
                            postData(img.getPath(), title, false);
                        }

                        @Override
                        public void onUploadFinish() {
                            super.onUploadFinish();
                        }
                    });
                }
            }

            @Override
            public void saveNext(SubmitRecordPopWindow pop, View v, final String title) {
                initHelper();
                addToHelper(1, RecordUtil.getInstance().getSavePath());
                if (helper.hasFileToUpload()) {
                    helper.upload(new DefaultUploadProgressListener(RecordExplainScreenActivity.this) {
                        @Override
                        public void onUploadSingleFinish(int index, FileType fileType, String result) {
                            super.onUploadSingleFinish(index, fileType, result);

                            Gson gson = new Gson();
                            UploadImg img = gson.fromJson(result, (new TypeToken<UploadImg>() {
                            }.getType()));

                            helper.updateUrlAndFileIdByIndex(index, img.getPath(), "");
                            postData(img.getPath(), title, true);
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
     * On success: with next and a later question, it opens this screen for index + 1 with the same
     * list and finishes this one; with next on the last question it stays open; without next it
     * finishes. Errors go to DefaultSubscriber's default handling.
     */
    private void postData(String url, String title, final boolean next) {
        DefaultSubscriber<BaseResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<BaseResponse>> response) {
                if (next) {
                    if (mQuestionCurr < mExplainParcelList.size() - 1) {
                        Navigate.Companion.gotoRecordExplainScreenActivity(mQuestionCurr + 1, mExplainParcelList);
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jo = new JSONObject();
        try {
            // hid, qid and number come from the current question's parcel; resource is the
            // uploaded path and source and resource_type are fixed at "1".
            jo.put("hid", mExplainParcelList.get(mQuestionCurr).getHid());
            jo.put("qid", mExplainParcelList.get(mQuestionCurr).getQtid());
            jo.put("number", mExplainParcelList.get(mQuestionCurr).getNumber());
            jo.put("resource", url);
            jo.put("resource_time", duration);
            jo.put("title", title);
            jo.put("source", "1");
            jo.put("resource_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://service.example/app/teacher/homework/upload_explain")
                .addJSONObjectBody(jo)
                .build().getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
        }).compose(RxSchedulers.io_main()).subscribe(subscriber);
    }

    /**
     * 显示保存or预览视频界面
     */
    private void showSaveDialog() {
        View view = View.inflate(BaseApplication.getAppContext(), R.layout.re_record_save, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .canceledOnTouchOutside(false)
                .build();

        AppCompatTextView tv_preview = (AppCompatTextView) view.findViewById(R.ViewIds.tv_preview);
        AppCompatTextView tv_record_new = (AppCompatTextView) view.findViewById(R.ViewIds.tv_record_new);
        AppCompatTextView tv_ensure = (AppCompatTextView) view.findViewById(R.ViewIds.tv_ensure);

        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", RecordUtil.getInstance().getSavePath());
            }
        });
        tv_record_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                recordComplete();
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
     * 录制完成 返回录制时长和路径
     */
    private void recordComplete() {
        Intent intent = new Intent();
        intent.putExtra("duration", duration);
        intent.putExtra("videopath", RecordUtil.getInstance().getSavePath());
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
     * 停止录制
     */
    private void endRecord() {
        RecordUtil.getInstance().save();

        duration = getTimingUtil().getTime();

        recordDefaultUI();
        getTimingUtil().pause();
        getTimingUtil().reset();
    }

    private void stopMediaProjection() {
        RecordUtil.getInstance().onDestroy();
    }

    /**
     * Idle layout: only the start button shows and the clock reads 00:00; recordingUI is the
     * reverse, showing end and pause/continue and hiding start.
     */
    private void recordDefaultUI() {
        ll_end.setVisibility(View.GONE);
        iv_action.setVisibility(View.GONE);
        iv_start.setVisibility(View.VISIBLE);
        tv_time.setText("00:00");
    }

    private void recordingUI() {
        ll_end.setVisibility(View.VISIBLE);
        iv_action.setVisibility(View.VISIBLE);
        iv_start.setVisibility(View.GONE);
    }

    /**
     * The timer is created lazily once and reused; each tick is formatted with TimeUtil into
     * tv_time, and the null check skips ticks that arrive before the view is found.
     */
    private TimingUtil getTimingUtil() {
        if (null == timingUtil) {
            timingUtil = new TimingUtil();
            timingUtil.setOnTimingListener(new TimingUtil.OnTimingListener() {
                @Override
                public void onTick(long currentTime) {
                    if (null == tv_time) {
                        return;
                    }
                    String time = TimeUtil.formatTime(currentTime);
                    tv_time.setText(time);
                }
            });
        }
        return timingUtil;
    }

    /**
     * RxPermissions emits one Boolean for the whole set, true only if all four are granted; any
     * denial finishes the activity, so the board is set up only after a grant.
     */
    private void checkNeedPermission(final String localImgUrl) {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            initWkbCore(localImgUrl);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Passed to Wkb.init; it returns false, so board messages are not consumed here.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    /**
     * Runs through wkbwraper.post so the wrapper is laid out and getWidth/getHeight are non-zero
     * when passed to Wkb.init together with the display's real pixel size.
     */
    private void initWkbCore(final String localImgUrl) {
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {

                Display display = RecordExplainScreenActivity.this.getWindowManager().getDefaultDisplay();
                Point realPoint = new Point();
                display.getRealSize(realPoint);
                Wkb.bind(WKBID);

                Wkb.init(BaseApplication.getAppContext(), wkbwraper,
                        realPoint.x, realPoint.y,
                        wkbwraper.getWidth(), wkbwraper.getHeight(),
                        wkbwraper.getWidth(), wkbwraper.getHeight(), wkbMsgHandler);
                // Board defaults: red pen, matching the red set on actionColor in initTab,
                // multitouch while writing, editable tags and long presses ignored.
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);
                Wkb.ignoreLongPress(true);
                Wkb.setPenColor(Color.RED);
                Wkb.setVVTagListener(new VVTagListener() {
                    @Override
                    public void onTagClick(VVTagParams vvTagParams, boolean play) {
                        // Clicking a tag plays its animation by tag id; closing a tag needs no
                        // handling.
                        Wkb.vvTagAnimate(vvTagParams.tagid, true);
                    }

                    @Override
                    public void onClose(VVTagParams vvTagParams) {
                    }
                });
                // With a downloaded image, it is placed at offset 10, 10 and the board switches to
                // SELECTION; with null the board starts in its default mode with no background.
                if (localImgUrl != null) {
                    Wkb.addImage(Uri.fromFile(new File(localImgUrl)), 10, 10);
                    Wkb.setCurActionType(ActionType.SELECTION);
                }
            }
        });
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.ViewIds.topBar);
        wkbwraper = (FrameLayout) findViewById(R.ViewIds.wkbwraper);
        iv_start = findViewById(R.ViewIds.iv_start);
        ll_end = findViewById(R.ViewIds.ll_end);
        tv_time = (AppCompatTextView) findViewById(R.ViewIds.tv_time);
        iv_action = (ImageView) findViewById(R.ViewIds.iv_action);
        actionPen = (RecordActionButton) findViewById(R.ViewIds.action_pen);
        actionColor = (RecordActionButton) findViewById(R.ViewIds.action_color);
        actionErasear = (RecordActionButton) findViewById(R.ViewIds.action_erasear);
        actionHand = (RecordActionButton) findViewById(R.ViewIds.action_hand);
        actionUndo = (RecordActionButton) findViewById(R.ViewIds.action_undo);
        bottomLine = findViewById(R.ViewIds.bottomLine);
    }

    /**
     * The left button goes through onBackPressed, so leaving during a recording still asks for
     * confirmation.
     */
    private void initTorBar() {
        topBar.setCenterText(getSafeString(R.string.re_record));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initTab() {
        actionPen.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View v) {
                unCheckOther(v);
                Wkb.setCurActionType(ActionType.LINE);
            }
        });
        actionColor.setColor(Color.RED);
        actionColor.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                // The color picker opens only while the pen is the active tool; taps in eraser or
                // hand mode do nothing.
                if (actionPen.isChecked()) {
                    showChoosePenColorPop(v);
                }
            }
        });
        actionErasear.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View v) {
                unCheckOther(v);
                Wkb.setCurActionType(ActionType.ERASER);
            }
        });
        actionHand.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View v) {
                unCheckOther(v);
                Wkb.setCurActionType(ActionType.GLOBAL_MOVE);
            }
        });
        actionUndo.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View v) {
                // Undo runs only when the board reports at least one step, i.e. getActionIndex() >
                // 0.
                if (Wkb.getActionIndex() > 0) {
                    Wkb.preStep();
                }
            }
        });
    }

    /**
     * Unchecks whichever of pen, eraser and hand is not the clicked view; color and undo are
     * action buttons and take no part in this.
     */
    private void unCheckOther(View v) {
        int id = v.getId();
        if (id != actionPen.getId()) {
            actionPen.unCheck();
        }
        if (id != actionErasear.getId()) {
            actionErasear.unCheck();
        }
        if (id != actionHand.getId()) {
            actionHand.unCheck();
        }
    }

    /**
     * The video is paused while the picker is open and resumed by its dismiss listener. The popup
     * is built once and reused, and its X offset centers the px106-wide popup over the button: a
     * 60 px button and 106 px popup give -(106 - 60) / 2 = -23.
     */
    private void showChoosePenColorPop(View v) {
        videoPause();
        if (null == changePenColorpopWindow) {
            changePenColorpopWindow = new ChoosePenColorPopWindow(this);
            changePenColorpopWindow.setPopupGravity(Gravity.TOP);
            changePenColorpopWindow.setOffsetX(-(int) ((getResources().getDimension(R.dimen.px106) - v.getMeasuredWidth()) / 2));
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
        changePenColorpopWindow.showPopupWindow(v);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the board id each time the screen returns, since Wkb is accessed through static
        // calls.
        Wkb.bind(WKBID);
    }

    /**
     * Releases the media projection through RecordUtil, destroys the timer and stops
     * CaptureScreenService, which is started on Android O and above.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMediaProjection();
        getTimingUtil().destroy();
        Intent intent = new Intent(this, CaptureScreenService.class);
        stopService(intent);
    }

    /**
     * On Android O and above, the capture result goes to a foreground CaptureScreenService through
     * the "extra_code" and "extra_data" extras; below that, RecordUtil.start takes it directly. A
     * denied or other request leaves the idle UI unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ConstantRequest.CAPTURE_PERMISSION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent captureIntent = new Intent(this, CaptureScreenService.class);
                    captureIntent.putExtra("extra_code", resultCode);
                    captureIntent.putExtra("extra_data", intent);
                    startForegroundService(captureIntent);
                    startRecording();
                } else {
                    RecordUtil.getInstance().start(resultCode, intent);
                    startRecording();
                }
            }
        }
    }

    /**
     * startTime is set here, so the one-second guard on the end button counts from the moment
     * recording UI appears.
     */
    private void startRecording() {
        getTimingUtil().start();
        recordingUI();
        pauseUI();
        startTime = System.currentTimeMillis();
    }

    /**
     * Recording with no dialog open: show the confirmation and pause video. Recording with the
     * dialog already open: nothing. Not recording: finish at once.
     */
    @Override
    public void onBackPressed() {
        if (!exitDialogShow && RecordUtil.getInstance().isRecording()) {
            ensureToExit();
            videoPause();
            exitDialogShow = true;
        } else {
            if (!RecordUtil.getInstance().isRecording()) {
                finish();
            }
        }
    }

    /**
     * The dialog is built once and shown again on later calls. Confirm sets isFinish before
     * dismissing so the listener skips the resume, and any other dismiss resumes the video and
     * re-enables the dialog.
     */
    public void ensureToExit() {
        if (null == exitDialog) {
            exitDialog = new MaterialDialog.Builder(this).content(getSafeString(R.string.re_ensure_to_exit_record))
                    .negativeText(getSafeString(R.string.cancel))
                    .negativeColor(ContextCompat.getColor(this, R.color.app_main_color))
                    .positiveText(getSafeString(R.string.ensure))
                    .canceledOnTouchOutside(false)
                    .positiveColor(ContextCompat.getColor(this, R.color.common_gray))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            isFinish = true;
                            dialog.dismiss();
                            finish();

                        }
                    }).show();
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


    /**
     * Both helpers ignore calls before initHelper has created the helper.
     */
    private void addToHelper(int type, String localFullPath) {
        if (helper != null) {
            helper.add(type, localFullPath);
        }
    }

    private void removeFromHelper(String localFullPath) {
        if (helper != null) {
            helper.remove(localFullPath);
        }
    }

    /**
     * Only delegates to the superclass; no layout or board state is changed on a configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
