/*
 * Loads one homework task's detail by task id, then shows its existing score, submitted images,
 * linked video lessons and recorded audio, and lets the user submit a score or send the task back
 * with a description. initView reads the launch extras and wires the views. initData then posts
 * the detail request, and when the response arrives four display methods each fill one section
 * from the shared `data` field. Tapping an image caches it on disk and opens the per-picture
 * correction screen. An EventBus event sent on return marks that image with status "10". Scoring
 * and sending back finish with RESULT_OK, while leaving through back or the top bar finishes with
 * RESULT_CANCELED.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bilibili.basicbean.event.CorrectOnPicCompleteEvent;
import com.bilibili.basicbean.file.TeaAFile;
import com.bilibili.basicbean.file.TeaVFile;
import com.bilibili.basicbean.file.TeaVImage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.classic.common.MultipleStatusView;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.EditInputFilter;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.bean.CorrectedDetail;
import net.sytavex.homework.bean.TeaHomeWorkDetail;
import net.sytavex.homework.controller.CommonAudioRecordController;
import net.sytavex.homework.fragment.ReWorkDialogFragment;
import net.sytavex.homework.fragment.ScoreDialogFragment;
import net.sytavex.homework.manager.ResItemClickHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectHomeWorkActivity extends BaseActivity {
    private TopBar mTopbar;
    private RecyclerView mRyc;
    private TextView mTvRework;
    private TextView mTvCommit;
    private static final String TAG = "CorrectHomeWorkActivity";
    /**
     * Task id taken from the launch intent; it is 0 when the extra is missing, and then no detail
     * request is made.
     */
    private int taskid;
    private String name;
    private TextView tv_scor;
    private AppCompatEditText edt_input;
    private TagFlowLayout tfl_wk;
    private TagFlowLayout homework_audio;
    private TextView tv_audio_text;
    /**
     * Kept so the adapter instance can be referred to outside displayLastSubmitAudio; it is only
     * assigned when the task has at least one audio.
     */
    private TagAdapter submitAudioAdapter;
    /**
     * Audio controllers keyed by adapter position, so a position gets the same controller back
     * whenever its tag view is inflated again.
     */
    private SparseArray<CommonAudioRecordController> controllerSparseArray = new SparseArray<>();
    private MultipleStatusView msv;
    /**
     * Detail of the current task; null until the detail response arrives with non-null data, and
     * read again by correctOnPicSuccess.
     */
    private TeaHomeWorkDetail data;
    /**
     * Only created when the detail has images; correctOnPicSuccess refreshes it after a picture
     * correction completes.
     */
    private BaseQuickAdapter<TeaVImage, BaseViewHolder> imageAdapter;
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_photo_text;
    /**
     * Score text that is sent to the server and returned in the "tag_score" result extra; it holds
     * the user's text, not a parsed number.
     */
    private String scoreNum;

    /**
     * Builds the intent this activity expects; initView reads back the "tag_taskid" and "tag_name"
     * extras written here.
     */
    public static Intent getLaunchIntent(Context context, int taskid, String name) {
        Intent intent = new Intent(context, CorrectHomeWorkActivity.class);
        intent.putExtra("tag_taskid", taskid);
        intent.putExtra("tag_name", name);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.ho_activity_detail;
    }

    @Override
    protected void initView() {
        findView();
        Intent intent = getIntent();
        // Reads with a default of 0, which the check below treats as "no task", leaving the status
        // view untouched.
        taskid = intent.getIntExtra("tag_taskid", 0);
        name = intent.getStringExtra("tag_name");
        initTopView();
        if (taskid != 0) {
            initData();
        }
        initClick();

    }

    private void initTopView() {
        // Without a name the generic title is used; otherwise the title is the correct string,
        // then the name, then the de_homework string.
        if (TextUtils.isEmpty(name)) {
            mTopbar.setCenterText(getSafeString(R.string.correct_homework));
        } else {
            mTopbar.setCenterText(getSafeString(R.string.correct) + name+getSafeString(R.string.de_homework));

        }
        // The top bar's left button leaves through the same cancel path as the back key.
        mTopbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCorrect();
            }
        });

    }

    /**
     * Posts a JSON body of the form {"taskid": 42} and fills every section from the parsed
     * BaseResponse on the main thread.
     */
    private void initData() {
        msv.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskid", taskid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<TeaHomeWorkDetail>> subscriber = new DefaultSubscriber<BaseResponse<TeaHomeWorkDetail>>(CorrectHomeWorkActivity.this, false) {
            @Override
            public void onSafeNext(BaseResponse<TeaHomeWorkDetail> response) {
                // The content view is shown before the null check, so a response without data
                // still replaces the loading state, just with nothing filled in.
                msv.showContent();
                data = response.getData();
                if (data == null)
                    return;
                // Each display method hides or shows its own section independently, so a detail
                // with only images leaves the audio and video sections hidden.
                displaySocre(data);
                displayHomeworkImgs(data);
                disPlayLessonAndRes(data);
                displayLastSubmitAudio(data);
            }
        };
        // The subscriber is handed to the activity's addDisposableObserver before the request is
        // subscribed.
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_HOMEWORK_DETAIL)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<TeaHomeWorkDetail>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private void displaySocre(TeaHomeWorkDetail data) {

        // The score is prefilled only when the task's status is "10"; for example a score of 85
        // becomes the text "85" with the cursor placed after it, and any other status leaves the
        // input empty.
        if ("10".equals(data.getAuditstatus())) {
            edt_input.setText("" + data.getScore());
            edt_input.setSelection(edt_input.getText().length());
        }
    }

    private void displayLastSubmitAudio(TeaHomeWorkDetail detail) {
        List<TeaAFile> audios = detail.getAudios();
        // No audio hides both the label and the flow layout, so no empty header is left on screen.
        if (audios == null || audios.size() == 0) {
            homework_audio.setVisibility(View.GONE);
            tv_audio_text.setVisibility(View.GONE);
        } else {
            homework_audio.setVisibility(View.VISIBLE);
            tv_audio_text.setVisibility(View.VISIBLE);
            submitAudioAdapter = new TagAdapter<TeaAFile>(audios) {
                @Override
                public View getView(FlowLayout parent, final int position, TeaAFile teaAFile) {
                    // A new item view is inflated on every call, but its controller comes from
                    // controllerSparseArray, so playback UI state follows the position rather than
                    // the view.
                    View inflate = LayoutInflater.from(CorrectHomeWorkActivity.this).inflate(R.layout.ho_item_delete_audio, parent, false);
                    VideoView player = inflate.findViewById(R.id.player);
                    String url = teaAFile.getUrl();
                    int length = teaAFile.getLength();
                    // An empty URL leaves the player with neither a source nor a controller.
                    if (!TextUtils.isEmpty(url)) {
                        initPlayer(player, url, length, position);
                    }
                    return inflate;
                }


            };
            homework_audio.setAdapter(submitAudioAdapter);
        }
    }

    /**
     * Sets the source first, then attaches the cached or new controller for this position with the
     * recording's length.
     */
    private void initPlayer(VideoView player, String url, int length, int position) {
        player.setUrl(url);
        CommonAudioRecordController controller = (CommonAudioRecordController) getController(position, length);
        player.setVideoController(controller);
    }

    /**
     * Returns the cached controller for the position or creates and caches one; either way the
     * length is applied through visTime.
     */
    private BaseVideoController getController(int position, int length) {
        BaseVideoController controller = null;
        if (controllerSparseArray.get(position) != null) {
            controller = controllerSparseArray.get(position);
            // A cached controller may still be attached to a view inflated earlier; Android lets a
            // view have only one parent, so it is detached before the new player adopts it.
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) {
                parent.removeView(controller);
            }
            ((CommonAudioRecordController) controller).visTime(length);
        } else {
            controller = new CommonAudioRecordController(CorrectHomeWorkActivity.this);
            ((CommonAudioRecordController) controller).visTime(length);
            controllerSparseArray.put(position, (CommonAudioRecordController) controller);
        }
        return controller;
    }


    private void findView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mRyc = (RecyclerView) findViewById(R.id.ryc);
        mTvRework = (TextView) findViewById(R.id.tv_rework);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        edt_input = (AppCompatEditText) findViewById(R.id.edt_input);
        // The filter is installed before any score text is written by displaySocre or fastGrade.
        InputFilter[] filters = {new EditInputFilter()};
        edt_input.setFilters(filters);
        tv_scor = (TextView) findViewById(R.id.tv_scor);
        tfl_wk = (TagFlowLayout) findViewById(R.id.tfl_wk);
        homework_audio = (TagFlowLayout) findViewById(R.id.homework_audio);
        msv = (MultipleStatusView) findViewById(R.id.msv);
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        tv_photo_text = (AppCompatTextView) findViewById(R.id.tv_photo_text);
        tv_audio_text = (TextView) findViewById(R.id.tv_audio_text);


    }


    /**
     * Shows one tag per linked video with thumbnail, title and a watch summary; tapping a tag
     * opens that video's preview.
     */
    private void disPlayLessonAndRes(TeaHomeWorkDetail data) {
        List<TeaVFile> videos = data.getVideos();
        if (videos == null || videos.size() == 0) {
            tfl_wk.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tfl_wk.setVisibility(View.VISIBLE);
            TagAdapter adapter = new TagAdapter<TeaVFile>(videos) {
                @Override
                public View getView(FlowLayout parent, final int position, TeaVFile teaVFile) {
                    LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
                    View microLesson = mInflater.inflate(R.layout.ho_item_micro_lesson,
                            parent, false);
                    ImageView cover = microLesson.findViewById(R.id.cover);
                    AppCompatTextView name = microLesson.findViewById(R.id.name);
                    AppCompatTextView desc = microLesson.findViewById(R.id.desc);
                    ImageLoadUtils.display(cover, teaVFile.getThumbnail(), R.mipmap.icon_perch);
                    name.setText(teaVFile.getTitle());
                    // The watch summary needs a last-watch time and a non-zero total length; the
                    // total check also keeps the division below from dividing by zero.
                    if (!TextUtils.isEmpty(teaVFile.getLastwatchtime()) && teaVFile.getVideototallen() != 0) {
                        desc.setVisibility(View.VISIBLE);
                        int playNum = teaVFile.getWatchcount();
                        // Watched share as a percentage, for example 30 of 120 gives 0.25 × 100 =
                        // 25; watching 150 of 120 would give 125, which is capped to 100 below.
                        float progressInt = teaVFile.getVideowatchlen() * 1.0f / teaVFile.getVideototallen() * 100;
                        if (progressInt > 100) {
                            progressInt = 100;
                        }
                        // The cast truncates, so 33.9 percent is shown as 33.
                        desc.setText(String.format(getSafeString(R.string.play_record), Integer.valueOf(playNum), Integer.valueOf((int) progressInt)));

                    } else {
                        // Videos never watched show a play count of zero instead of the
                        // play_record format.
                        desc.setText(getSafeString(R.string.play)+"0"+getSafeString(R.string.times));
                    }
                    return microLesson;
                }

                // TagFlowLayout toggles selection on each tap, so both onSelected and unSelected
                // open the preview; otherwise every second tap would do nothing.
                @Override
                public void onSelected(final int position, View view) {
                    super.onSelected(position, view);
                    seeVideo(position, videos);
                }

                @Override
                public void unSelected(final int position, View view) {
                    super.unSelected(position, view);
                    seeVideo(position, videos);
                }

            };
            tfl_wk.setAdapter(adapter);
        }

    }

    /**
     * Releases the shared player when the screen is paused so audio does not keep playing in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VideoViewManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back key first; only when it does not consume it does the
        // screen close as cancelled.
        if (!VideoViewManager.instance().onBackPressed()) {
            exitCorrect();
        }
    }

    /**
     * The resource id is passed as a string along with the title for the preview lookup.
     */
    private void seeVideo(final int position, List<TeaVFile> videos) {
        ResItemClickHelper.getPreviewVideoUrl(CorrectHomeWorkActivity.this, "" + videos.get(position).getResid(), videos.get(position).getTitle());
    }


    /**
     * Fills the horizontal image strip; each item shows a status label and opens the correction
     * screen when tapped.
     */
    private void displayHomeworkImgs(final TeaHomeWorkDetail data) {
        List<TeaVImage> images = data.getImages();
        if (images == null || images.size() == 0) {
            mRyc.setVisibility(View.GONE);
            tv_photo_text.setVisibility(View.GONE);
        } else {
            tv_photo_text.setVisibility(View.VISIBLE);
            mRyc.setVisibility(View.VISIBLE);
            imageAdapter = new BaseQuickAdapter<TeaVImage, BaseViewHolder>(R.layout.ho_item_display_iamge, images) {
                @Override
                protected void convert(BaseViewHolder helper, final TeaVImage item) {
                    ImageView imageView = helper.getView(R.id.image);
                    TextView tv_state = helper.getView(R.id.tv_state);
                    tv_state.setVisibility(View.VISIBLE);
                    // Images with status "10" get the work_y label and background; every other
                    // status gets the click_work_img prompt.
                    if ("10".equals(item.getAuditstatus())) {
                        tv_state.setText(getSafeString(R.string.work_y));
                        tv_state.setBackgroundResource(R.drawable.shape_work_state_yet);
                    } else {
                        tv_state.setText(getSafeString(R.string.click_work_img));
                        tv_state.setBackgroundResource(R.drawable.shape_work_state_no);
                    }
                    ImageLoadUtils.display(imageView, item.getUrl());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadImage(item);

                        }
                    });
                }
            };

            // A horizontal LinearLayoutManager lays the images out in a single scrolling row.
            mRyc.setAdapter(imageAdapter);
            mRyc.setLayoutManager(new LinearLayoutManager(CorrectHomeWorkActivity.this, LinearLayoutManager.HORIZONTAL, false));
        }


    }

    /**
     * The loading indicator shown here is cleared by the download callbacks or by
     * toCorrectOnImage, depending on the path taken.
     */
    private void downloadImage(final TeaVImage item) {
        showLoading();
        final String dirPath = VVConfiguration.getImageCachePath();
        // The cache file name is the MD5 of the image URL plus ".png", so the same URL always maps
        // to the same file and a second tap skips the download.
        final String fileName = EncryptUtils.encryptMD5ToString(item.getUrl()) + ".png";
        File file = new File(dirPath + File.separator + fileName);
        if (!file.exists()) {
            Rx2AndroidNetworking.download(item.getUrl(), dirPath, fileName)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            cancelLoading();
                            toCorrectOnImage(item, dirPath, fileName);
                        }

                        // A failed download hides the loading indicator, shows a message and does
                        // not open the correction screen.
                        @Override
                        public void onError(ANError anError) {
                            cancelLoading();
                            ToastUtils.showShort("图片下载失败");
                        }
                    });
        } else {
            // A cached file goes straight on; loading stays visible until toCorrectOnImage cancels
            // it.
            toCorrectOnImage(item, dirPath, fileName);
        }
    }

    /**
     * Images with status "10" first fetch their saved correction (audit data and file ids) by
     * answer id, then navigate; any other status navigates at once with empty audit data and an
     * empty id list.
     */
    private void toCorrectOnImage(final TeaVImage item, final String dirPath, final String fileName) {
        if ("10".equals(item.getAuditstatus())) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Request body is just the answer id, for example {"answerid": 7}.
                jsonObject.put("answerid", item.getAnswerid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DefaultSubscriber<BaseResponse<CorrectedDetail>> subscriber = new DefaultSubscriber<BaseResponse<CorrectedDetail>>(CorrectHomeWorkActivity.this, false) {
                @Override
                public void onSafeNext(BaseResponse<CorrectedDetail> response) {
                    // Loading is cleared before the null check, so an empty response still hides
                    // the indicator but opens nothing.
                    cancelLoading();
                    CorrectedDetail correctedDetail = response.getData();
                    if (correctedDetail == null)
                        return;
                    String auditdata = correctedDetail.getAuditdata();
                    List<Integer> fileid = correctedDetail.getFileid();
                    // The local path joins directory and name with "/", the same separator
                    // File.separator gives on Android, so it names the file checked in
                    // downloadImage.
                    Navigate.Companion.gotoCorrectOnPictureActivity("" + item.getAnswerid(), "" + item.getUrl(), dirPath + "/" + fileName, auditdata, fileid);

                }
            };
            addDisposableObserver(subscriber);
            Rx2AndroidNetworking.post(HomeWorkApiConstant.HOMEWORK_CORRECTED_PICTURE)
                    .addJSONObjectBody(jsonObject)
                    .build()
                    .getParseObservable(new TypeToken<BaseResponse<CorrectedDetail>>() {
                    })
                    .compose(RxSchedulers.io_main())
                    .subscribe(subscriber);
        } else {
            // Nothing to fetch on this path, so loading is cleared here before navigating.
            cancelLoading();
            Navigate.Companion.gotoCorrectOnPictureActivity("" + item.getAnswerid(), "" + item.getUrl(), dirPath + "/" + fileName, "", new ArrayList<Integer>());
        }
    }


    /**
     * Wires quick grading, send-back and commit; only the commit button sends a score to the
     * server.
     */
    private void initClick() {
        tv_scor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastGrade();
            }
        });
        mTvRework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reHomeWork();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed input is cleaned up before validation; for example "85." ends with a
                // dot, the dot is removed and "85" is parsed.
                String input = edt_input.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    if (input.endsWith(".")){
                        input = input.replaceAll("\\.", "");
                    }
                    try {
                        // The parse only validates; scoreNum keeps the text itself, and input that
                        // does not parse shows the marking_score message instead of sending.
                        Float.parseFloat(input);
                        scoreNum = input;
                        markingScore();
                    } catch (Exception e) {
                        ToastUtils.showShort(getSafeString(R.string.marking_score));
                    }

                } else {
                    // Empty input shows the same message as unparsable input.
                    ToastUtils.showShort(getSafeString(R.string.marking_score));
                }
            }
        });
    }

    /**
     * Opens the send-back dialog; the text confirmed there becomes the description posted by
     * sendback.
     */
    private void reHomeWork() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ReWorkDialogFragment reWorkDialogFragment = ReWorkDialogFragment.newInstance();
        reWorkDialogFragment.show(transaction, "df");
        reWorkDialogFragment.setOnEnsureClickListener(new ReWorkDialogFragment.OnClickListener() {
            @Override
            public void setEnsureListener(String data) {
                sendback(data);
            }
        });

    }

    /**
     * Opens the score picker; a chosen score only fills the input and is not sent until commit is
     * pressed.
     */
    private void fastGrade() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ScoreDialogFragment scoreDialogFragment = ScoreDialogFragment.newInstance();
        scoreDialogFragment.show(transaction, "df");
        scoreDialogFragment.setOnItemClickListener(new ScoreDialogFragment.OnClickListener() {
            @Override
            public void setScoreListener(int score) {
                // The picked score is written into the input. The commit button later reads the
                // score back from the input, which overwrites this value.
                scoreNum = String.valueOf(score);
                edt_input.setText("" + score);
                edt_input.setSelection(edt_input.getText().length());
            }
        });

    }


    /**
     * 评分
     */
    private void markingScore() {
        // Posts the task id with the score text, for example {"taskid": 42, "score": "85"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskid", taskid);
            jsonObject.put("score", scoreNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(CorrectHomeWorkActivity.this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                // On success the caller receives RESULT_OK with the submitted score under
                // "tag_score", and the screen closes.
                Intent intent = new Intent();
                intent.putExtra("tag_score", scoreNum);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_HOMEWORK_SCORE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }


    /**
     * 打回
     */
    private void sendback(String content) {
        // Posts the task id with the description entered in the send-back dialog.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskid", taskid);
            jsonObject.put("redodescription", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(CorrectHomeWorkActivity.this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                // Success returns RESULT_OK with an empty intent; unlike scoring, no score extra
                // is attached.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(HomeWorkApiConstant.TEA_API_HOMEWORK_SENDBACK)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);

    }

    /**
     * Registration makes correctOnPicSuccess receive events; it is paired with unregistering in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancel exit used by back and the top bar; the caller still gets the task id under "taskid".
     */
    private void exitCorrect(){
        Intent intent = new Intent()
                .putExtra("taskid", taskid);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Runs on the main thread after a picture correction completes and updates the shared `data`
     * list in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void correctOnPicSuccess(CorrectOnPicCompleteEvent event) {
        List<TeaVImage> images = data.getImages();
        if (images == null || images.size() == 0) {
            return;
        } else {
            for (int i = 0; i < images.size(); i++) {
                TeaVImage teaVImage = images.get(i);
                // Every image with the event's answer id is set to status "10", so after the
                // refresh it shows the work_y label and a later tap fetches its saved correction.
                if (event.getAnswerid() == teaVImage.getAnswerid()) {
                    teaVImage.setAuditstatus("10");
                }
            }
            // The whole adapter is refreshed rather than single items, since more than one image
            // may have matched.
            imageAdapter.notifyDataSetChanged();
        }
    }

}
