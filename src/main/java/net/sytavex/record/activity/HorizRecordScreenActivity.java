/*
 * Hosts a drawing board with screen recording. Once audio and storage permissions are granted, it
 * sets up the Wkb board inside wkbwraper, and the tool buttons switch its action type and pen
 * colour. The start button asks for screen-capture consent, and onActivityResult then starts the
 * capture service and calls startRecording, which runs TimingUtil to show elapsed time in tv_time.
 * The end button saves the recording and opens a dialog to preview, re-record or confirm.
 * Confirming returns the duration and video path as the activity result. The flags canStart,
 * exitDialogShow, isFinish and isRecordUtilConfig sequence the dialogs and the one-time recorder
 * config.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.R.ViewIds;
import net.sytavex.record.popwindow.HorizChoosePenColorPopWindow;
import net.sytavex.record.service.CaptureScreenService;
import net.sytavex.record.util.RecordUtil;
import net.sytavex.record.util.TimingUtil;
import net.sytavex.record.view.HorizRecordActionButton;
import net.sytavex.record.view.RecordActionButton;

import razerdp.basepopup.BasePopupWindow;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class HorizRecordScreenActivity extends BaseActivity {
    private static final String TAG = "CorrectOnPictureActivity";

    private View bottomLine;
    /**
     * Passed to Wkb.init as its message handler. The callback returns false for every message, so
     * each one falls through to Handler.handleMessage, which this plain Handler does not override.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Id given to Wkb.bind both in initWkbCore and in onResume, so the board is bound to this id
     * again each time the activity resumes.
     */
    private final String WKBID = "2";

    private FrameLayout wkbwraper;

    private LinearLayout ll_back;


    private View iv_start;
    private View ll_end;

    private AppCompatTextView tv_time;
    private ImageView iv_action;
    private HorizRecordActionButton horiz_action_pen;

    private RecordActionButton actionErasear;
    private RecordActionButton actionHand;
    private RecordActionButton actionUndo;
    private RecordActionButton action_redo;
    private RecordActionButton action_poly;
    private RecordActionButton action_cursor;

    private HorizChoosePenColorPopWindow changePenColorpopWindow;
    private int tempColor;
    private TimingUtil timingUtil;
    /**
     * Set in startRecording; the end button compares against it to ignore taps in the first 1000
     * ms.
     */
    private long startTime;
    /**
     * Cleared when recording ends and set back only by the save dialog's dismiss listener, so the
     * start button does nothing while that dialog is up.
     */
    private boolean canStart = true;
    /**
     * Read from TimingUtil in endRecord before the timer is reset, then returned under "duration"
     * by recordComplete.
     */
    private long duration;
    private Uri cutImageUri;
    private static final int PATH_TYPE_SMARTPEN = ActionType.SMART_PEN;
    /**
     * Colour-popup position last chosen; stays -1 until a colour is picked.
     */
    private int tempAdapterPosition = -1;
    /**
     * True while the exit confirmation is open, so further back presses neither reopen it nor
     * pause again.
     */
    private boolean exitDialogShow;
    private MaterialDialog exitDialog;
    /**
     * Set when exit is confirmed, so the exit dialog's dismiss listener does not resume the video
     * as the activity finishes.
     */
    private boolean isFinish;
    /**
     * Ensures RecordUtil.config receives the bottom line's screen position only once per activity.
     */
    private boolean isRecordUtilConfig;

    @Override
    protected int getLayoutResId() {
        return R.layout.re_horiz_record_screen;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView() {
        tempColor = ContextCompat.getColor(this, R.color.re_pen_color_blue);
        findView();
        getInTentData();
        setListeners();
        initTab();
        checkNeedPermission();
        recordDefaultUI();
    }

    private void getInTentData() {
        // Optional image; when present, initWkbCore places it on the board and selects the cursor
        // tool.
        cutImageUri = getIntent().getExtras().getParcelable("cutImageUri");
    }

    private void setListeners() {
        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: while recording it pauses recorder and timer and shows the
                // continue icon, otherwise it resumes both and shows the pause icon.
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
                if (canStart){
                    requestScreenCapturePermission();
                }
            }
        });
        ll_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ignore taps within the first second of recording
                if (System.currentTimeMillis()-startTime<1000){
                    return;
                }
                // After the guard, the start button is blocked, the recording is saved and reset,
                // and the save dialog offers what to do with the file.
                canStart = false;
                endRecord();
                showSaveDialog();
            }
        });
    }

    private void requestScreenCapturePermission(){
        // getLocationOnScreen writes x into location[0] and y into location[1]; 0 is passed as the
        // second config argument here.
        if (!isRecordUtilConfig){
            isRecordUtilConfig = true;
            int[] location = new int[2];
            bottomLine.getLocationOnScreen(location);
            RecordUtil.getInstance().config(location,0);
        }
        // With a media projection already initialised, the timer and recording UI start at once;
        // the capture request below is issued in both cases.
        if (RecordUtil.getInstance().isInitMediaProjection()){
            startRecording();
        }
        RecordUtil.getInstance().requestScreenCapture(this);
    }

    /**
     * pauseOrContinue flips RecordUtil between paused and running, so it is shared with pauseAll.
     * The click handler calls this only when isRecording is false.
     */
    private void startAll() {
        RecordUtil.getInstance().pauseOrContinue();
        getTimingUtil().start();
        pauseUI();
    }

    private void videoPause() {
        RecordUtil.getInstance().videoPause();
    }

    private void videoContinue() {
        RecordUtil.getInstance().videoContinue();
    }

    private void pauseAll() {
        RecordUtil.getInstance().pauseOrContinue();
        getTimingUtil().pause();
        continueUI();
    }

    private void showSaveDialog() {
        View view = View.inflate(BaseApplication.getAppContext(), R.layout.re_record_save, null);
        MaterialDialog build = new MaterialDialog.Builder(HorizRecordScreenActivity.this)
                .customView(view, false)
                .canceledOnTouchOutside(false)
                .build();
        final AppCompatTextView previewText = view.findViewById(ViewIds.tv_preview);
        final AppCompatTextView recordNewText = view.findViewById(ViewIds.tv_record_new);
        final AppCompatTextView ensureText = view.findViewById(ViewIds.tv_ensure);
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the saved file with an empty title; the dialog stays open.
                Navigate.Companion.gotoFullScreenVideoPlayActivity(
                        "",
                        RecordUtil.getInstance().getSavePath()
                );
            }
        });
        recordNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-record clears the UI and timer back to 00:00, and dismissing re-enables the
                // start button through the dismiss listener.
                recordDefaultUI();
                getTimingUtil().pause();
                getTimingUtil().reset();
                build.dismiss();
            }
        });
        ensureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, then recordComplete returns the
                // result and finishes.
                build.dismiss();
                recordComplete();
            }
        });
        // Any dismissal restores canStart; outside touches cannot dismiss this dialog.
        build.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canStart = true;
            }
        });
        build.show();
    }

    private void recordComplete() {
        // Returns RESULT_OK with extras "duration" (the TimingUtil time read in endRecord) and
        // "videopath" (RecordUtil's save path).
        Intent intent = new Intent();
        intent.putExtra("duration",duration);
        intent.putExtra("videopath",RecordUtil.getInstance().getSavePath());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private void pauseUI() {
        iv_action.setImageResource(R.mipmap.re_new_record_pause);
    }

    private void continueUI() {
        iv_action.setImageResource(R.mipmap.re_new_record_continue);
    }

    private void endRecord() {
        // Duration must be read before reset, or the returned value would be the reset timer's
        // time.
        RecordUtil.getInstance().save();
        duration = getTimingUtil().getTime();
        recordDefaultUI();
        getTimingUtil().pause();
        getTimingUtil().reset();
    }

    private void stopMediaProjection() {
        RecordUtil.getInstance().onDestroy();
    }

    private void startRecord() {
        // Same one-time config as requestScreenCapturePermission but with 1 as the second
        // argument, followed by RecordUtil.start without capture data.
        if (!isRecordUtilConfig){
            int[] location = new int[2];
            bottomLine.getLocationOnScreen(location);
            RecordUtil.getInstance().config(location,1);
            isRecordUtilConfig = true;
        }
        RecordUtil.getInstance().start();

    }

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

    private TimingUtil getTimingUtil() {
        // Created lazily on first use; each tick formats the time into tv_time, skipped if that
        // view is null.
        if (timingUtil == null) {
            timingUtil = new TimingUtil();
            timingUtil.setOnTimingListener(new TimingUtil.OnTimingListener() {
                @Override
                public void onTick(long time) {
                    if (tv_time==null) return;
                    tv_time.setText(TimeUtil.formatTime(time));
                }
            });
        }
        return timingUtil;
    }

    @SuppressLint("CheckResult")
    private void checkNeedPermission() {
        // RxPermissions emits a single true only when all four permissions are granted; any denial
        // closes the activity, so the board is never set up without them.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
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

    private void initWkbCore() {
        // Posting defers the setup until wkbwraper has been laid out, so getWidth and getHeight
        // return measured sizes rather than 0.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                Display display = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                Wkb.bind(WKBID);
                // Passes the real display size, then the wrapper's width and height twice, plus
                // wkbMsgHandler.
                Wkb.init(BaseApplication.getAppContext(), wkbwraper, point.x, point.y,
                        wkbwraper.getWidth(), wkbwraper.getHeight(),
                        wkbwraper.getWidth(), wkbwraper.getHeight(),
                        wkbMsgHandler);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.ignoreLongPress(true);
                Wkb.setPenColor(ContextCompat.getColor(HorizRecordScreenActivity.this, R.color.re_pen_color_blue));
                // Starting tool: with an image it is selection with the cursor button checked,
                // otherwise the pen in LINE mode.
                if (cutImageUri != null) {
                    Wkb.addImage(cutImageUri, 10, 10);
                    Wkb.setCurActionType(ActionType.SELECTION);
                    action_cursor.check();
                } else {
                    horiz_action_pen.check();
                    Wkb.setCurActionType(ActionType.LINE);
                }
            }
        });

    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(ViewIds.ll_back);
        wkbwraper = (FrameLayout) findViewById(ViewIds.wkbwraper);

        iv_start = findViewById(ViewIds.iv_start);
        ll_end =  findViewById(ViewIds.ll_end);
        tv_time =  findViewById(ViewIds.tv_time);
        iv_action =  findViewById(ViewIds.iv_action);

        actionErasear = findViewById(ViewIds.action_erasear);
        actionHand = findViewById(ViewIds.action_hand);
        actionUndo = findViewById(ViewIds.action_undo);
        bottomLine = findViewById(ViewIds.bottomLine);
        action_redo = findViewById(ViewIds.action_redo);
        action_poly = findViewById(ViewIds.action_poly);
        action_cursor = findViewById(ViewIds.action_cursor);
        horiz_action_pen = findViewById(ViewIds.horiz_action_pen);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow goes through the same exit rules as the system back key.
                onBackPressed();
            }
        });
    }

    private void initTab() {
        // Each tool's check listener unchecks the other tools, then sets the matching Wkb action
        // type; the pen also opens the colour popup on its action click.
        horiz_action_pen.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setCurActionType(ActionType.LINE);
            }
        });
        horiz_action_pen.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                showChoosePenColorPop(view);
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
        action_poly.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                // Smart pen sets its action type, applies the colour last picked in the popup,
                // then sets the action type again.
                Wkb.setCurActionType(PATH_TYPE_SMARTPEN);
                Wkb.setPenColor(tempColor);
                Wkb.setCurActionType(PATH_TYPE_SMARTPEN);
            }
        });
        action_cursor.setOnCheckListener(new RecordActionButton.OnCheckListener() {
            @Override
            public void onCheck(View view) {
                unCheckOther(view);
                Wkb.setCurActionType(ActionType.SELECTION);
            }
        });
        actionUndo.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                // Undo only when an earlier step exists, i.e. the action index is above 0.
                if (Wkb.getActionIndex() > 0) {
                    Wkb.preStep();
                }
            }
        });
        action_redo.setOnActionClickListener(new RecordActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view) {
                // Redo only when a later step exists: with 3 actions and index 2, 2 < 2 is false,
                // so nothing happens.
                if (Wkb.getActionIndex() < Wkb.getCurActionSize() - 1) {
                    Wkb.nextStep();
                }
            }
        });
    }

    private void unCheckOther(View checkedV) {
        // Matches by view id across the five tools; undo and redo are not part of this group.
        int id = checkedV.getId();

        if (id != horiz_action_pen.getId()) {
            horiz_action_pen.unCheck();
        }
        if (id != actionErasear.getId()) {
            actionErasear.unCheck();
        }
        if (id != actionHand.getId()) {
            actionHand.unCheck();
        }
        if (id != action_poly.getId()) {
            action_poly.unCheck();
        }
        if (id != action_cursor.getId()) {
            action_cursor.unCheck();
        }
    }

    private void showChoosePenColorPop(View anchor) {
        // Video is paused while the popup is open and continued by the popup's dismiss listener.
        videoPause();
        if (changePenColorpopWindow == null) {
            // Built once; later calls reuse the window with its offset and listeners.
            changePenColorpopWindow = new HorizChoosePenColorPopWindow(this);

            changePenColorpopWindow.setPopupGravity(Gravity.BOTTOM);
            // center the popup horizontally over the anchor
            int offsetPX = (int) ((getResources().getDimension(R.dimen.px106) - anchor.getMeasuredWidth()) / 2);
            changePenColorpopWindow.setOffsetX(-offsetPX);
            changePenColorpopWindow.setOnItemClickListener(new HorizChoosePenColorPopWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int color, int position) {
                    tempColor = color;
                    tempAdapterPosition = position;
                    // Positions 0, 1 and 2 swap the pen icon to blue, red and black; any other
                    // position keeps the icon, but the colour below is still applied.
                    if (position == 0) {
                        horiz_action_pen.setCheckRes(R.mipmap.action_pen_blue);
                    } else if (position == 1) {
                        horiz_action_pen.setCheckRes(R.mipmap.action_pen_red);
                    } else if (position == 2) {
                        horiz_action_pen.setCheckRes(R.mipmap.action_pen_black);
                    }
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
        changePenColorpopWindow.showPopupWindow(anchor);
    }

    @Override
    public void onResume() {
        super.onResume();
        Wkb.bind(WKBID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media projection, stops the timer and stops the capture service.
        stopMediaProjection();
        getTimingUtil().destroy();
        stopService(new Intent(this, CaptureScreenService.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantRequest.CAPTURE_PERMISSION_REQUEST_CODE) {
            // A refused capture returns early, leaving the start UI in place.
            if (resultCode != Activity.RESULT_OK) {
                return ;
            }
            // The consent code and data go to CaptureScreenService as "extra_code" and
            // "extra_data".
            Intent intent = new Intent(this, CaptureScreenService.class);
            intent.putExtra("extra_code", resultCode);
            intent.putExtra("extra_data", data);
            // On Android O and above only the foreground service gets the consent data; below O,
            // RecordUtil.start also receives it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
                startRecording();
                return;
            }
            RecordUtil.getInstance().start(resultCode, data);
            startRecording();
        }
    }

    private void startRecording() {
        // Starts the timer, shows the end and pause controls, and stamps startTime for the end
        // button's one-second guard.
        getTimingUtil().start();
        recordingUI();
        pauseUI();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        // While recording, the first back press pauses and opens the exit dialog, and later
        // presses do nothing until it closes. When not recording, the activity finishes.
        if (!exitDialogShow && RecordUtil.getInstance().isRecording()) {
            ensureToExit();
            videoPause();
            exitDialogShow = true;
        } else if (!RecordUtil.getInstance().isRecording()) {
            finish();
        }
    }


    public void ensureToExit() {
        // Built on first use and reused afterwards. Confirming sets isFinish and finishes;
        // dismissing any other way resumes the video and clears exitDialogShow.
        if (exitDialog == null) {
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
                            isFinish = true;
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();

            // Attached after show on first creation; it stays on the reused dialog for later
            // shows.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinish){
                        videoContinue();
                        exitDialogShow = false;
                    }
                }
            });
        } else {
            exitDialog.show();
        }
    }
}
