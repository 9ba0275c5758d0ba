/*
 * Records audio into a timestamped .m4a file in the audio cache and then replays it, with curState
 * deciding what the action button does. In STATE_RECORD_START the button asks for RECORD_AUDIO,
 * and once that is granted it starts a one-second timer and a RecordingService. Pressed again in
 * STATE_RECORDING, it stops both and loads the file into the VideoView. The
 * AudioRecordController's callbacks then either post an AudioRecordOverEvent with the file path
 * and the counted milliseconds, or, after a confirmation dialog, discard the file. The executor,
 * timer task, file and recorder are shared fields that onDestroy tears down.
 */
package net.sytavex.media.fragment;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sytavex.media.R;
import net.sytavex.media.controller.AudioRecordController;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAudioAdifRecordFragment extends BaseFragment {
    /**
     * curState holds one of these values; switchState has cases for the first four, and the action
     * button reacts only to STATE_RECORD_START and STATE_RECORDING.
     */
    private static final int STATE_RECORD_START = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_PLAYING = 4;
    private RelativeLayout rl_record;
    private ImageView iv_action;
    private VideoView player;
    private View iv_close;
    private AppCompatTextView tv_time;
    private AppCompatTextView tv_tips;
    /**
     * The current recording target, replaced with a fresh timestamped path on each checkRecord and
     * removed by deleteTempFile when the user discards or cancels.
     */
    private File file;
    /**
     * Created lazily by initTimer and set back to null by destroyTimer, so each recording run gets
     * a live executor instead of one that has been shut down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private TimerTask timerTask;
    /**
     * Elapsed recording length in milliseconds, grown by GAP_TIME on every timer tick on the UI
     * thread and reset to 0 in STATE_RECORD_START.
     */
    private long time = 0;
    private RecordingService recordingService;
    private int curState = STATE_RECORD_START;
    /**
     * Milliseconds added per tick, matching the one-second period that startRecord passes to
     * scheduleAtFixedRate.
     */
    private static final int GAP_TIME = 1000;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_audio_record;
    }

    @Override
    protected void initView(View view) {
        // findView must run first, because initPlayer attaches the controller to the player view
        // that findView looks up.
        findView(view);
        initPlayer();
    }

    private void initPlayer() {
        AudioRecordController controller = new AudioRecordController(getActivity());
        controller.setOnElementClickListener(new AudioRecordController.OnElementClickListener() {
            @Override
            public void onClose(View ivClose) {
                ensureExit();
            }

            @Override
            public void onDelete(View ivDelete) {
                ensureDelete();
            }

            @Override
            public void onComplete(View ivComplete) {
                // Subscribers receive the path and the time in milliseconds, so a recording
                // stopped after four ticks reports 4000. The fragment then removes itself, and
                // onDestroy releases the player.
                AudioRecordOverEvent recordOverEvent = new AudioRecordOverEvent(file.getPath(), time);
                EventBus.getDefault().post(recordOverEvent);
                removeMyself();
            }

            @Override
            public void onCompleteInsert(View ivInsert) {

            }
        });
        player.setVideoController(controller);
    }

    private void findView(View view) {
        rl_record = view.findViewById(R.id.rl_record);
        iv_action = view.findViewById(R.id.iv_action);
        tv_time = view.findViewById(R.id.tv_time);
        tv_tips = view.findViewById(R.id.tv_tips);
        iv_close = view.findViewById(R.id.iv_close);
        player = view.findViewById(R.id.player);
        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any state other than these two, the click has no effect.
                if (curState == STATE_RECORD_START) {
                    checkPermmssion();
                } else if (curState == STATE_RECORDING) {
                    switchState(STATE_PLAY);
                    // Stopping the recorder comes before setUpPlayUrl points the player at the
                    // same file path.
                    stopRecord();
                    setUpPlayUrl();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureExit();
            }
        });
    }

    /**
     * Leaves the screen after confirmation. A running recording is stopped first so the recorder
     * and timer end before deleteTempFile removes the file; in other states any existing file is
     * simply deleted.
     */
    public void ensureExit() {
        MaterialDialogUtils.warn(getActivity(),
                getString(R.string.cancle_audio_record),
                getString(R.string.ensure_to_cancel_audio_record),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (curState == STATE_RECORDING) {
                            stopRecord();
                        }
                        deleteTempFile();
                        removeMyself();
                    }
                });
    }

    /**
     * Discards the finished recording but keeps the screen: it releases the player, deletes the
     * file and returns to STATE_RECORD_START, which resets time to 0 and the label to 00:00 for a
     * new recording.
     */
    private void ensureDelete() {
        MaterialDialogUtils.warn(getActivity(),
                getString(R.string.delete),
                getString(R.string.ensure_to_delete_this_audio),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        destroyPlayer();
                        deleteTempFile();
                        switchState(STATE_RECORD_START);
                    }
                });
    }


    private void destroyPlayer() {
        if (player != null) {
            player.release();
        }
    }

    private void setUpPlayUrl() {
        // Passes the path with null headers; this is called only from the STATE_RECORDING click,
        // after stopRecord.
        player.setUrl(file.getPath(), null);
    }

    private void checkPermmssion() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The order matters: initTimer must create the executor and task
                            // before checkRecord reaches startRecord, which schedules that task.
                            // On denial curState stays STATE_RECORD_START, so the button can be
                            // pressed again.
                            switchState(STATE_RECORDING);
                            initTimer();
                            checkRecord();
                        } else {
                            ToastUtils.showShort(R.string.permission_denied);
                        }
                    }
                });
    }

    /**
     * Builds a single-thread executor and a task only when they are missing, so repeated calls
     * reuse them. The task runs off the UI thread and posts each update back through
     * runOnUiThread, returning early if tv_time was never found.
     */
    private void initTimer() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(tv_time == null){
                                return;
                            }
                            // The first run happens at once because the initial delay is 0, so
                            // time is 1000 at the start and 3000 two seconds later, displayed
                            // through TimeUtil.formatTime.
                            time = time + GAP_TIME;
                            tv_time.setText(TimeUtil.formatTime(time));
                        }
                    });
                }
            };
        }

    }

    private void stopRecord() {
        // The timer stops first while time keeps its last count, which is the value onComplete
        // later reports.
        destroyTimer();
        if (recordingService != null) {
            recordingService.stopRecording();
        }
    }

    private void cancelTimer() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Under ScheduledThreadPoolExecutor's default policy, shutdown cancels the periodic tick.
     * Nulling both fields makes the next initTimer build new ones rather than schedule on a
     * shut-down executor, which would throw RejectedExecutionException.
     */
    public void destroyTimer() {
        cancelTimer();
        scheduledExecutorService = null;
        timerTask = null;
    }


    /**
     * This runs after initTimer in the permission callback, so on success startRecord can schedule
     * the tick. Each call points file at a new name built from the current epoch milliseconds.
     */
    private void checkRecord() {
        // Deleting before createNewFile means an existing file at this path does not make
        // createNewFile return false. On IOException the trace is printed, the user is told, and
        // curState returns to STATE_RECORD_START without a recorder or timer.
        file = new File(VVConfiguration.getAudioCachePath() + "/" + System.currentTimeMillis() + ".m4a");
        deleteTempFile();
        try {
            file.createNewFile();
            startRecord(file);
        } catch (IOException e) {
            e.printStackTrace();
            destroyTimer();
            deleteTempFile();
            switchState(STATE_RECORD_START);
            ToastUtils.showShort(String.valueOf(e.getLocalizedMessage()));
        }
    }

    /**
     * Does nothing when no file has been chosen yet or the file is already gone; the result of
     * delete is not checked.
     */
    private void deleteTempFile() {
        if(file!=null&&file.exists()) {
            file.delete();
        }
    }

    /**
     * A new RecordingService is made for each file and replaces any earlier reference; the tick is
     * scheduled with no initial delay and a one-second period.
     */
    private void startRecord(File audiofile) {
        recordingService = new RecordingService(audiofile);
        recordingService.startRecording();
        scheduledExecutorService.scheduleAtFixedRate(timerTask, 0, 1, TimeUnit.SECONDS);
    }


    /**
     * curState is set before any view changes. The play and pause cases only swap which panel is
     * visible, leaving iv_action and tv_tips as they were.
     */
    private void switchState(int state) {
        curState = state;
        switch (state) {
            case STATE_RECORD_START:
                // Returning to the start always clears the elapsed time, which is why ensureDelete
                // and the IOException path in checkRecord come back here.
                resetTime();
                rl_record.setVisibility(View.VISIBLE);
                player.setVisibility(View.GONE);
                iv_action.setImageResource(R.mipmap.record_play_start);
                tv_tips.setText(getString(R.string.click_to_record_audio));
                break;
            case STATE_RECORDING:
                rl_record.setVisibility(View.VISIBLE);
                player.setVisibility(View.GONE);
                iv_action.setImageResource(R.mipmap.record_end);
                tv_tips.setText(getString(R.string.click_to_completer_record_audio));
                break;
            case STATE_PLAY:
                rl_record.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSE:
                rl_record.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetTime() {
        time = 0;
        tv_time.setText("00:00");
    }


    /**
     * Makes the same recorder call as stopRecord but leaves the timer alone, since onDestroy calls
     * destroyTimer separately.
     */
    private void destroyRecorder() {
        if (recordingService != null) {
            recordingService.stopRecording();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first, then the player is released, then the recorder is stopped.
        destroyTimer();
        destroyPlayer();
        destroyRecorder();


    }
    /**
     * Subclasses choose which fragment manager detaches the screen; this is called after
     * completion and after a confirmed exit.
     */
    protected abstract void removeMyself();

    @Override
    public void onPause() {
        super.onPause();
        // Only the player follows pause and resume; the recorder and timer are untouched, so a
        // recording keeps running and counting while the fragment is paused.
        if(player!=null) {
            player.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(player!=null) {
            player.resume();
        }
    }
}
