/*
 * Runs a one-screen audio recording flow. A press on the action button asks for the microphone
 * permission, creates a timestamped .aac file in the audio cache directory, records into it
 * through a Recorder over an Encoder, and shows the elapsed time once per second. A second press
 * stops recording and hands the file to a VideoView whose controller plays it back. From the
 * controller, the user either completes the take, which posts an AudioRecordOverEvent with the
 * file path and duration and then calls the subclass's removeMyself, or deletes it and returns to
 * the start state. curState, file and time are shared by the click handlers, the timer task and
 * the dialog callbacks.
 */
package net.sytavex.media.fragment;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.audiorecord.Encoder;
import com.bilibili.audiorecord.Recorder;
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
import net.sytavex.media.controller.AudioRecordExplainController;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAudioRecordExplainFragment extends BaseFragment {
    /**
     * Of these state codes, only the first two change what the action button does; STATE_PLAYING
     * changes nothing in switchState.
     */
    private static final int STATE_RECORD_START = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_PLAYING = 4;
    /**
     * Starts as STATE_RECORD_START and is changed only through switchState.
     */
    private int curState = 0;

    private static final int GAP_TIME = 1000;
    /**
     * Elapsed recording time in milliseconds, written by each timer tick and sent in the
     * completion event.
     */
    private long time = 0;
    /**
     * Wall-clock start of the current recording in milliseconds. For example, a start at 10000 and
     * a tick at 13200 give time = 3200.
     */
    private long currentTime = 0;
    private RelativeLayout rl_record;
    private ImageView iv_action;
    private AppCompatTextView tv_time;
    private AppCompatTextView tv_tips;
    private View iv_close;
    private VideoView player;
    private AudioRecordExplainController controller;

    private Recorder recorder;
    private Encoder encoder;
    private File file;
    private ScheduledExecutorService scheduledExecutorService;
    private TimerTask timerTask;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_audio_record;
    }

    @Override
    protected void initView(View root) {
        findView(root);
        initPlayer();
    }

    /**
     * 播放器的初始化
     */
    private void initPlayer() {
        controller = new AudioRecordExplainController(getActivity());
        controller.setOnElementClickListener(new AudioRecordExplainController.OnElementClickListener() {
            @Override
            public void onClose(View v) {
                ensureExit();
            }

            @Override
            public void onDelete(View v) {
                ensureDelete();
            }

            @Override
            public void onComplete(View v) {
                // The timer is stopped before playback begins, so time holds the value from the
                // last tick and can be up to about one second short of the real length.
                EventBus.getDefault().post(new AudioRecordOverEvent(file.getPath(), time));
                removeMyself();
            }

			@Override
			public void onCompleteInsert(View v) {
				EventBus.getDefault().post(new AudioRecordOverEvent(file.getPath(), time));
				removeMyself();
			}
		});
        player.setVideoController(controller);
    }

    private void findView(View root) {
        rl_record = (RelativeLayout) root.findViewById(R.id.rl_record);
        iv_action = (ImageView) root.findViewById(R.id.iv_action);
        tv_time = (AppCompatTextView) root.findViewById(R.id.tv_time);
        tv_tips = (AppCompatTextView) root.findViewById(R.id.tv_tips);
        iv_close = root.findViewById(R.id.iv_close);
        player = (VideoView) root.findViewById(R.id.player);
        // The first press starts recording and the second press stops it. In the play and pause
        // states, a press does nothing.
        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curState == STATE_RECORD_START) {
                    checkPermmssion();
                } else if (curState == STATE_RECORDING) {
                    // The state changes before the recorder stops, and the URL is set last, once
                    // file and time have their final values.
                    switchState(STATE_PLAY);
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
     * 确认退出录音
     */
    public void ensureExit() {
        MaterialDialogUtils.warn(getActivity(), getString(R.string.cancle_audio_record), getString(R.string.ensure_to_cancel_audio_record), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The recorder is stopped only while recording is live. In the other states it has
                // already been stopped.
                if (curState == STATE_RECORDING) {
                    stopRecord();
                }
                // Deleting the file before finishing discards both partial and finished takes, so
                // no orphan file is left in the cache.
                deleteTempFile();
                requireActivity().finish();
            }
        });
    }

    /**
     * 确认删除
     */
    private void ensureDelete() {
        MaterialDialogUtils.warn(getActivity(), getString(R.string.delete), getString(R.string.ensure_to_delete_this_audio), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The player is released before its source file is deleted. The return to the
                // start state then resets the time display for a new take.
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

    /**
     * 设置录音的播放地址
     */
    private void setUpPlayUrl() {
        player.setUrl(file.getPath());
        controller.setAllTime(TimeUtil.formatTime(time));
    }

    /**
     * 检查权限
     */
    private void checkPermmssion() {
        // The permission result arrives asynchronously, and recording starts only on a grant.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Order matters: initTimer must create the executor and task before
                    // checkRecord reaches startRecord, which schedules them.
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
     * 创建计时器
     */
    private void initTimer() {
        // Both objects are reused while they are non-null. destroyTimer clears them so that a new
        // take gets a fresh executor, because a shut-down executor does not run newly scheduled
        // tasks.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks run on the executor's thread, so the text update is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_time == null) {
                                return;
                            }
                            time = System.currentTimeMillis() - currentTime;
                            tv_time.setText(TimeUtil.formatTime(time));
                        }
                    });
                }
            };
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        // The timer stops first, so the displayed time freezes at the moment recording ends.
        destroyTimer();
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        if (scheduledExecutorService != null) {
            // shutdown prevents further periodic runs, but a tick already in progress may still
            // finish.
            scheduledExecutorService.shutdown();
        }
    }

    public void destroyTimer() {
        cancelTimer();
        // Clearing both fields makes the next initTimer call build a new executor and task.
        scheduledExecutorService = null;
        timerTask = null;
    }


    /**
     * 开始录音
     */
    private void checkRecord() {
        // The file name is the current millisecond timestamp, so each take gets its own file.
        file = new File(VVConfiguration.getAudioCachePath() + "/" + System.currentTimeMillis() + ".aac");
        // file has already been reassigned here, so this removes only a same-named leftover, not
        // the previous take.
        deleteTempFile();
        try {
            file.createNewFile();
            startRecord(file);
        } catch (IOException e) {
            e.printStackTrace();
            destroyTimer();
            switchState(STATE_RECORD_START);
        }

    }

    /**
     * 删除文件
     */
    private void deleteTempFile() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 开始录音
     */
    private void startRecord(File file) throws IOException {
        encoder = new Encoder(file);
        recorder = new Recorder(encoder);
        recorder.prepare();
        recorder.start();
        // The start time is taken after prepare and start, so the preparation delay is not counted
        // as recorded time.
        currentTime = System.currentTimeMillis();
        time = 0l;
        // The zero initial delay shows the first tick at once, and later ticks follow every
        // second.
        scheduledExecutorService.scheduleAtFixedRate(timerTask, 0l, 1l, TimeUnit.SECONDS);
    }

    private void switchState(int state) {
        curState = state;
        switch (state) {
            case STATE_RECORD_START:
                // Resetting the time clears the previous take's duration from both the field and
                // the display.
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
            // The play and pause states share one layout: the recording panel is hidden and the
            // player is shown.
            case STATE_PLAY:
                rl_record.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSE:
                rl_record.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                break;
            case STATE_PLAYING:

                break;
        }
    }

    private void resetTime() {
        time = 0l;
        tv_time.setText("00:00");
    }

    /**
     * This only stops the recorder. The file is kept, because onDestroy does not delete it.
     */
    private void destroyRecorder() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: the timer stops updating, the player is released, and then
        // recording stops.
        destroyTimer();
        destroyPlayer();
        destroyRecorder();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses while the fragment is out of the foreground and resumes when it returns.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }
    /**
     * 销毁自己
     */
    abstract protected void removeMyself();
}
