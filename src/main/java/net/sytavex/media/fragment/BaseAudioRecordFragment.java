/*
 * Drives a record-then-review audio screen: the action button asks for microphone permission,
 * records into a timestamped .aac file while a one-second scheduled task shows elapsed time, and a
 * second tap stops recording and hands the file to the embedded player. The player's controller
 * then lets the user discard and re-record, finish locally by posting an AudioRecordOverEvent, or
 * upload the file and send its URL with a typed title to the server before broadcasting the
 * result. curState, file and time are shared by the tap handler, the timer, the stop path and the
 * upload path. Subclasses decide how the fragment removes itself and what cancelling means.
 */
package net.sytavex.media.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.audiorecord.Encoder;
import com.bilibili.audiorecord.Recorder;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.upload.UploadImg;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sytavex.media.R;
import net.sytavex.media.bean.AudioAndVideoBean;
import net.sytavex.media.controller.AudioRecordController;
import net.sytavex.media.helper.CorrectOnPictureHelper;
import net.sytavex.media.popup.ExplainPopupInput;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAudioRecordFragment extends BaseFragment
{
	/**
	 * Held only for callers through the getter and setter; no other code in this class reads it.
	 */
	AudioAndVideoBean audioAndVideoBean;

	public AudioAndVideoBean getAudioAndVideoBean()
	{
		return audioAndVideoBean;
	}

	public void setAudioAndVideoBean(AudioAndVideoBean audioAndVideoBean)
	{
		this.audioAndVideoBean = audioAndVideoBean;
	}

	/**
	 * helper stays null until initHelper runs, so a call made before then adds nothing and raises
	 * no error.
	 */
	private void addToHelper(int type, String path)
	{
		if (null != helper)
		{
			helper.add(type, path);
		}
	}

	private RelativeLayout rl_record;

	private ImageView iv_action;

	private AppCompatTextView tv_time;

	private AppCompatTextView tv_tips;

	private View iv_close;

	/**
	 * curState decides what a tap on the action button does, and switchState changes the visible
	 * views for the first four values.
	 */
	private static final int STATE_RECORD_START = 0;

	private static final int STATE_RECORDING = 1;

	private static final int STATE_PLAY = 2;

	private static final int STATE_PAUSE = 3;

	private static final int STATE_PLAYING = 4;

	private int curState = STATE_RECORD_START;

	private static final int GAP_TIME = 1000;

	private ScheduledExecutorService scheduledExecutorService;

	private TimerTask timerTask;

	/**
	 * Elapsed recording time in milliseconds, recomputed on each tick as now minus currentTime. It
	 * changes only on ticks, so a stop at about 3.7 s leaves roughly 3000. It becomes the duration
	 * in AudioRecordOverEvent and resource_time on upload.
	 */
	private long time = 0L;

	private long currentTime = 0L;

	private Encoder encoder;

	private Recorder recorder;

	/**
	 * The current recording; checkRecord gives it a new path for each start, and exit or delete
	 * removes it from disk.
	 */
	private File file;


	private VideoView player;

	private AudioRecordController controller;


	@Override
	protected int getLayoutResId()
	{
		return R.layout.media_audio_record;
	}

	@Override
	protected void initView(View view)
	{
		// findView must run before initPlayer, because initPlayer attaches the controller to the
		// player that findView looks up.
		findView(view);

		initPlayer();

		// A fragment created without arguments (AudioRecordActivity) has no hid, number or resourcebg.
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// Bundle.getString returns null for a missing key, so any of these three fields can
			// stay null even when arguments exist.
			mHid = arguments.getString("hid");
			mNumber = arguments.getString("number");
			mResourcebg = arguments.getString("resourcebg");
		}
		
	}

	private String mHid;

	private String mNumber;

	private String mQid;

	private String mResourcebg;
	
	private CorrectOnPictureHelper helper;

	private void initHelper()
	{
		helper = new CorrectOnPictureHelper();
	}

	/**
	 * Called after a local finish, after a successful upload, and on a confirmed exit.
	 */
	protected abstract void removeMyself();

	private void initPlayer()
	{
		// These callbacks serve the review stage that follows a stopped recording.
		controller=new AudioRecordController(getActivity());
		controller.setOnElementClickListener(new AudioRecordController.OnElementClickListener()
		{
			@Override
			public void onClose(View view)
			{
				ensureExit();
			}

			@Override
			public void onDelete(View view)
			{
				ensureDelete();
			}

			@Override
			public void onComplete(View view)
			{
				// Sends the file path and the duration in milliseconds to subscribers and then
				// leaves; the file is kept, not deleted.
				EventBus.getDefault().post(new AudioRecordOverEvent(file.getPath(),time));
				removeMyself();
			}

			@Override
			public void onCompleteInsert(View view) {
				ExplainPopupInput explainPopupInput = new ExplainPopupInput(requireContext());
				ExplainPopupInput popupInput = (ExplainPopupInput) explainPopupInput
						.setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
						.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
						.setPopupGravity(Gravity.CENTER);
				popupInput.setFitSize(true);
				popupInput.setAutoShowInputMethod(true);
				// title is the text typed into the popup. A new helper is built on each
				// confirmation, so only this recording is queued, with type 0.
				popupInput.setOnItemClickListener(title -> {
					//上传资源
					initHelper();
					addToHelper(0, file.getPath());
					// If the helper reports nothing to upload, nothing happens and the fragment
					// stays open.
					if(helper.hasFileToUpload()){
						helper.upload(new DefaultUploadProgressListener(requireActivity())
						{
							@Override
							public void onUploadSingleFinish(int index, FileType fileType, String response)
							{
								super.onUploadSingleFinish(index, fileType, response);
								// The server reply is parsed as an UploadImg, and its path becomes
								// the resource URL passed on to postData.
								UploadImg uploadImg=new Gson().fromJson(response,new TypeToken<UploadImg>()
								{
								}.getType());
								helper.updateUrlAndFileIdByIndex(index, uploadImg.getPath(), "");
								postData(uploadImg.getPath(),title);
							}

							@Override
							public void onUploadFinish()
							{
								super.onUploadFinish();
					
							}
						});
					}
				});
				popupInput.showPopupWindow();

			}

		});


		player.setVideoController(controller);
	}

	/**
	 * Copies of the posted values, filled while the JSON body is built and read later by
	 * onSafeNext to fill the broadcast extras.
	 */
	private String strNumber;
	private String strSource;
	private String strResourceType;
	private String strTime;
	private String ADD_AUDIO="INTENT_ADD_AUDIO";



	/**
	 * Registers the subscriber with the fragment for disposal, builds the JSON body, then posts it
	 * on an io thread and handles the reply on the main thread.
	 */
	private void postData(String picUrl, String title) {
		DefaultSubscriber<BaseResponse<List<BaseResponse>>> defaultSubscriber=new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(requireActivity(),true) {
			@Override
			protected void onSafeNext(BaseResponse<List<BaseResponse>> response) {
				// On success the local finish event is still posted, then a broadcast with action
				// INTENT_ADD_AUDIO repeats the posted values, and the fragment removes itself.
				EventBus.getDefault().post(new AudioRecordOverEvent(file.getPath(),time));
				Intent intent = new Intent(ADD_AUDIO);
				intent.putExtra("numeber",strNumber);
				intent.putExtra("resource",picUrl);
				intent.putExtra("resource_time",strTime);
				intent.putExtra("title", title);
				intent.putExtra("source", strSource);
				getActivity().sendBroadcast(intent);
				removeMyself();
			}

			@Override
			protected void _onError(WrapperException error) {
				super._onError(error);
			}
		};
		addDisposableObserver(defaultSubscriber);

		String URL_POST_COMPLETE_INSETR="https://api.example/app/teacher/homework/upload_explain";

		JSONObject object = new JSONObject();
		try {
			object.put("hid",mHid);
			object.put("qid","0");
			// A null or empty number goes into the body as the integer 0 but into the broadcast as
			// the string "0".
			object.put("number",TextUtils.isEmpty(mNumber)?0:mNumber);
			object.put("resource",picUrl);
			// Milliseconds: a 12-second recording sends 12000, and strTime becomes "12000".
			object.put("resource_time",time);
			object.put("title",title);
			object.put("source","2");
			object.put("resource_type","2");
			strTime = time+"";
			strSource="2";
			strResourceType = "2";
			strNumber = TextUtils.isEmpty(mNumber)?"0":mNumber;
		}catch (JSONException e){
			e.printStackTrace();
		}

		Rx2AndroidNetworking.post(URL_POST_COMPLETE_INSETR)
				.addJSONObjectBody(object)
				.build()
				.getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>(){
				})
				.compose(RxSchedulers.io_main())
				.subscribe(defaultSubscriber);
	}

	/**
	 * Called after removeMyself when the user confirms an exit.
	 */
	protected abstract void recordCancel();

	private void findView(View rootView)
	{
		rl_record = (RelativeLayout) rootView.findViewById(R.id.rl_record);

		iv_action = (ImageView) rootView.findViewById(R.id.iv_action);

		tv_time = (AppCompatTextView) rootView.findViewById(R.id.tv_time);

		tv_tips = (AppCompatTextView) rootView.findViewById(R.id.tv_tips);

		iv_close = rootView.findViewById(R.id.iv_close);


		player = (VideoView) rootView.findViewById(R.id.player);


		iv_action.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps in any later state do nothing here, because the player's controller handles
				// the review stage.
				if (curState == STATE_RECORD_START)
				{
					checkPermmssion();
				} else if (curState == STATE_RECORDING)
				{
					switchState(STATE_PLAY);

					// Stopping also ends the timer, so time is fixed before setUpPlayUrl passes it
					// to the controller as the total length.
					stopRecord();

					setUpPlayUrl();
				}
			}
		});

		iv_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ensureExit();
			}
		});
	}

	/**
	 * Confirming stops an active recording first, so the recorder has stopped writing before the
	 * file is deleted; in every state the recording is thrown away.
	 */
	public void ensureExit()
	{
		MaterialDialogUtils.warn(getActivity(), getString(R.string.cancle_audio_record), getString(R.string.ensure_to_cancel_audio_record), new MaterialDialog.SingleButtonCallback()
		{
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
			{
				if (curState == STATE_RECORDING)
				{
					stopRecord();
				}

				deleteTempFile();

				removeMyself();

				recordCancel();
			}
		});
	}

	/**
	 * The player is released before the file it was playing is deleted, and the return to the
	 * start state resets time and shows the record panel again.
	 */
	private void ensureDelete()
	{
		MaterialDialogUtils.warn(getActivity(), getString(R.string.delete), getString(R.string.ensure_to_delete_this_audio), new MaterialDialog.SingleButtonCallback()
		{
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
			{
				destroyPlayer();

				deleteTempFile();

				switchState(STATE_RECORD_START);
			}
		});
	}

	private void destroyPlayer()
	{
		if (null != player)
		{
			player.release();
		}
	}

	private void setUpPlayUrl()
	{
		player.setUrl(file.getPath());

        controller.setAllTime(TimeUtil.formatTime(time));
	}

	/**
	 * The permission result arrives asynchronously. The timer must be built before checkRecord,
	 * because startRecord schedules timerTask on scheduledExecutorService.
	 */
	private void checkPermmssion()
	{
		new RxPermissions(getActivity()).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>()
		{
			@Override
			public void accept(Boolean aBoolean) throws Exception
			{
				if (aBoolean)
				{
					switchState(STATE_RECORDING);

					initTimer();

					checkRecord();
				} else
				{
					ToastUtils.showShort(R.string.permission_denied);
				}

			}
		});
	}

	/**
	 * Builds the executor and task only when absent. destroyTimer nulls both, so each recording
	 * gets fresh ones, which matters because a shut-down executor rejects new tasks.
	 */
	private void initTimer()
	{
		if (null == scheduledExecutorService)
		{
			scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
		}

		if (null == timerTask)
		{
			timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// The tick runs on a pool thread, so the view update is moved to the UI
					// thread.
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (null == tv_time)
							{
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

	private void stopRecord()
	{
		destroyTimer();

		if (null != recorder)
		{
			recorder.stop();
		}
	}

	/**
	 * After shutdown, the executor's default policy stops the periodic tick from running again.
	 */
	private void cancelTimer()
	{
		if (null != scheduledExecutorService)
		{
			scheduledExecutorService.shutdown();
		}
	}

	public void destroyTimer()
	{
		cancelTimer();

		scheduledExecutorService = null;

		timerTask = null;
	}

	/**
	 * The name is the current time in milliseconds plus .aac. deleteTempFile here acts on this new
	 * path, not on the previous recording, because file was just reassigned.
	 */
	private void checkRecord()
	{
		file = new File(VVConfiguration.getAudioCachePath() + "/" + System.currentTimeMillis() + ".aac");

		deleteTempFile();

		try
		{
			file.createNewFile();

			startRecord(file);
		} catch (IOException e)
		{
			e.printStackTrace();

			destroyTimer();

			switchState(STATE_RECORD_START);
		}
	}

	private void deleteTempFile()
	{
		if (null != file && file.exists())
		{
			file.delete();
		}
	}

	/**
	 * currentTime is taken only after the recorder starts, and the tick is scheduled with no delay
	 * and a one-second period, so the first tick shows about 00:00.
	 */
	private void startRecord(File captureFile) throws IOException
	{
		encoder = new Encoder(captureFile);
		recorder = new Recorder(encoder);

		recorder.prepare();
		recorder.start();

		currentTime = System.currentTimeMillis();
		time = 0L;

		scheduledExecutorService.scheduleAtFixedRate(timerTask, 0L, 1L, TimeUnit.SECONDS);
	}


	/**
	 * curState is set first for every value. STATE_PLAY and STATE_PAUSE show the same views, and
	 * any other value changes only curState.
	 */
	private void switchState(int state)
	{
		curState = state;

		switch (state)
		{
			case STATE_RECORD_START:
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

			default:
				break;
		}
	}

	private void resetTime()
	{
		time = 0;
		tv_time.setText("00:00");
	}

	/**
	 * Like stopRecord, but it leaves the timer alone.
	 */
	private void destroyRecorder()
	{
		if (null != recorder)
		{
			recorder.stop();
		}
	}

	/**
	 * Releases the timer, the player and the recorder, in that order.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		destroyTimer();

		destroyPlayer();

		destroyRecorder();
	}

	/**
	 * Keeps playback in step with the fragment lifecycle; onResume below resumes it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if (null != player)
		{
			player.pause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (null != player)
		{
			player.resume();
		}
	}

}
