/*
 * Lets a user write an answer to the question whose id arrives in the "tag_id" extra, combining
 * trimmed text with images, voice clips and videos. Images and videos come back through
 * onActivityResult, and voice clips arrive as an EventBus event; all of them are appended to
 * mediaList, which the horizontal adapter shows. On submit, answer builds a fresh AnswerRequest
 * and, if there is media, uploads every file through one mixed uploader whose arrays are indexed
 * like mediaList. Each per-file callback adds a server record to the request, and the finish
 * callback posts it; without media the request is posted at once.
 */
package net.sytavex.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.file.IMedia;
import com.bilibili.basicbean.file.MediaLocalPic;
import com.bilibili.basicbean.file.MediaLocalVideo;
import com.bilibili.basicbean.file.MediaLocalVoice;
import com.bilibili.basicbean.file.VAudio;
import com.bilibili.basicbean.file.VImage;
import com.bilibili.basicbean.img.ImageBean;
import com.bilibili.basicbean.upload.UploadedAudio;
import com.bilibili.basicbean.upload.UploadedImage;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.utils.util.BaseUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.qa.R;
import net.sytavex.qa.adapter.AnswerMediaChooseAdapter;
import net.sytavex.qa.api.QaApiConstant;
import net.sytavex.qa.bean.AnswerDescription;
import net.sytavex.qa.bean.AnswerRequest;
import net.sytavex.qa.pop.SlideFromBottomPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WriteAnswerActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView mTvClose;
    private AppCompatEditText mEtWriteAnswer;
    private RecyclerView mRvFile;
    private AppCompatTextView mTvSubmit;
    /**
     * The adapter is given this same list instance, so code here mutates it directly and then
     * calls notifyDataSetChanged. Its order also fixes the upload indices that ResponseData reads
     * back.
     */
    private List<IMedia> mediaList = new ArrayList<>();
    private AnswerMediaChooseAdapter answerMediaChooseAdapter;
    /**
     * Handed to the adapter at construction as its count argument (5).
     */
    private static final int MAXCOUNT = 5;
    private SlideFromBottomPopup slideFromBottomPopup;
    /**
     * Stays 0 when the launching intent carries no "tag_id" extra, because of the default used in
     * initView.
     */
    int questionId;

    private final static String TAG = "WriteAnswerActivity";

    /**
     * The "tag_id" key must match the one initView reads, or questionId silently falls back to 0.
     */
    public static Intent getLaunchIntent(Context context, int qaId) {
        Intent intent = new Intent(context, WriteAnswerActivity.class);
        intent.putExtra("tag_id", qaId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qa_write_answer_act;
    }

    @Override
    protected void initView() {

        questionId = getIntent().getIntExtra("tag_id", 0);

        // findView must run before initRecyclerView, which attaches the adapter to mRvFile.
        // showPop creates slideFromBottomPopup, which addFile dereferences on the first tap of the
        // add cell.
        findView();
        initRecyclerView();
        showPop();
    }

    private void findView() {
        mTvClose = findViewById(R.id.tv_close);
        mEtWriteAnswer = findViewById(R.id.et_write_answer);
        mRvFile = findViewById(R.id.rv_file);
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvClose.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void initRecyclerView() {
        answerMediaChooseAdapter = new AnswerMediaChooseAdapter(mediaList, this, MAXCOUNT);
        answerMediaChooseAdapter.setOnItemClickListener(new AnswerMediaChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                int itemViewType = answerMediaChooseAdapter.getItemViewType(position);
                // view type 1 is the "add" cell, 0 is a media item
                switch (itemViewType) {
                    case AnswerMediaChooseAdapter.TYPE_ADD:
                        addFile();
                        break;
                    case AnswerMediaChooseAdapter.TYPE_ITEM:
                        // The adapter position is used directly as a mediaList index, which relies
                        // on media cells occupying positions 0 to size-1.
                        IMedia iMedia = mediaList.get(position);
                        // Voice clips match neither branch, so tapping one does nothing here.
                        if (BaseUtils.isPic(iMedia)) {
                            openImage(iMedia);
                        } else if (iMedia.getType() == IMedia.TYPE_LOCAL_VIDEO) {
                            Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("视频播放", iMedia.getUrl());
                        }
                        break;
                }
            }

            @Override
            public void onItemDelete(View view, int postion) {
                // Removing shifts every later item down by one, so the whole list is refreshed
                // rather than a single cell.
                mediaList.remove(postion);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        });
        mRvFile.setAdapter(answerMediaChooseAdapter);
        mRvFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void openImage(IMedia iMedia) {
        // The gallery sees only pictures, so the tapped item's index is taken in this filtered
        // list. For example, with [video, picA, voice, picB], tapping picB gives [picA, picB] and
        // index 1.
        ArrayList<IMedia> imagesMedias = new ArrayList<>();
        IMedia media;
        for (int i = 0; i < mediaList.size(); i++) {
            media = mediaList.get(i);
            if (BaseUtils.isPic(media)) {
                imagesMedias.add(media);
            }
        }
        if (imagesMedias.size() > 0) {
            int index = imagesMedias.indexOf(iMedia);
            Navigate.Companion.gotoImageGalleryActivity(index, getImages(imagesMedias));
        }
    }

    /**
     * Wraps each item's URL in an ImageBean, keeping order; a null or empty input yields an empty
     * list.
     */
    private List<ImageBean> getImages(List<IMedia> imagesMedias) {
        List<ImageBean> images = new ArrayList<>();
        if (imagesMedias != null && imagesMedias.size() > 0) {
            for (int i = 0; i < imagesMedias.size(); i++) {
                images.add(new ImageBean(imagesMedias.get(i).getUrl()));
            }
        }
        return images;
    }

    private void addFile() {
        slideFromBottomPopup.showPopupWindow();
    }

    private void showPop() {
        // The order of these three strings fixes the popup positions 0, 1 and 2 that the switch
        // below relies on.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getSafeString(R.string.image));
        arrayList.add(getSafeString(R.string.audio));
        arrayList.add(getSafeString(R.string.video));
        slideFromBottomPopup = new SlideFromBottomPopup(this);
        slideFromBottomPopup.setListData(arrayList);
        slideFromBottomPopup.setOnItemCliclListener(new SlideFromBottomPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // The picked image returns through onActivityResult under
                        // REQUEST_CHOOSE_QA_IMAGE.
                        Navigate.Companion.gotoImagePickActivity(WriteAnswerActivity.this, 0, REQUEST_CHOOSE_QA_IMAGE);
                        break;
                    case 1:
                        Fragment audioRecordFragment = Navigate.Companion.getAudioRecordFragment();
                        if (audioRecordFragment != null) {
                            // The recorder fragment is placed in R.id.container. Its result does
                            // not come through onActivityResult but as an AudioRecordOverEvent
                            // handled by onAudioRecordOver. Nothing is added when Navigate returns
                            // null.
                            getSupportFragmentManager().beginTransaction().add(R.id.container, audioRecordFragment, "AudioRecordFragment").show(audioRecordFragment).commit();
                        }
                        break;
                    case 2:
                        // The recorded video returns through onActivityResult under
                        // REQUEST_CHOOSE_QA_VIDEO.
                        Navigate.Companion.gotoRecordScreenActivity(WriteAnswerActivity.this, REQUEST_CHOOSE_QA_VIDEO);
                        break;
                }
                // Runs after every choice, including a position with no case.
                slideFromBottomPopup.dismiss();
            }
        });
    }

    /**
     * The two request codes must differ, because onActivityResult tells the image and video
     * results apart only by this value.
     */
    private final static int REQUEST_CHOOSE_QA_IMAGE = 0x01;
    private final static int REQUEST_CHOOSE_QA_VIDEO = 0x02;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes fall through both branches, after super has
        // seen them. For an image, the path of the "cutImageUri" parcelable becomes the item's
        // URL.
        if (requestCode == REQUEST_CHOOSE_QA_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri cutImageUri = data.getParcelableExtra("cutImageUri");
                MediaLocalPic mediaLocalPic = new MediaLocalPic();
                mediaLocalPic.setUrl(cutImageUri.getPath());
                mediaLocalPic.setType(IMedia.TYPE_LOCAL_IMG);
                mediaList.add(mediaLocalPic);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CHOOSE_QA_VIDEO && resultCode == RESULT_OK) {

            if (data != null) {
                long duration = data.getLongExtra("duration", 0);
                String videoPath = data.getStringExtra("videopath");
                MediaLocalVideo localVideo = new MediaLocalVideo();
                localVideo.setUrl(videoPath);
                localVideo.setType(IMedia.TYPE_LOCAL_VIDEO);
                // Milliseconds are truncated to whole seconds by integer division, so 12750
                // becomes 12. A missing "duration" extra gives 0.
                localVideo.setLength((int) (duration / 1000));
                mediaList.add(localVideo);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that both the enter and exit animations for this close are
        // 0, meaning none.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the shared player whenever the screen leaves the foreground, for example when a
        // full-screen player or a picker opens.
        VideoViewManager.instance().release();
    }

    @Override
    public void onBackPressed() {
        // The shared player gets the back press first; the activity closes only when the player
        // returns false.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole created lifetime, not only while resumed, so an event posted
        // while the screen is paused is still handled. The unregister in onDestroy balances this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps mediaList and the adapter changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        String path = event.getPath();
        long duration = event.getDuration();
        MediaLocalVoice mediaLocalVoice = new MediaLocalVoice();
        mediaLocalVoice.setUrl(path);
        mediaLocalVoice.setType(IMedia.TYPE_LOCAL_VOICE);
        // Same truncation as for video: 3999 ms becomes 3 seconds.
        mediaLocalVoice.setSeconds((int) (duration / 1000));
        showLocalVideo(mediaLocalVoice);
    }

    private void showLocalVideo(MediaLocalVoice mediaLocalVoice) {
        mediaList.add(mediaLocalVoice);
        answerMediaChooseAdapter.notifyDataSetChanged();
    }

    /**
     * Kept as a field because the upload callbacks run after answer returns and must add to this
     * request and then submit it.
     */
    AnswerRequest answerRequest;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            String toString = mEtWriteAnswer.getText().toString().trim();
            // Submission is refused only when the trimmed text is empty and there is no media, so
            // whitespace-only text with no attachments is refused. Either text or media alone is
            // enough.
            if (TextUtils.isEmpty(toString) && (mediaList == null || mediaList.size() == 0)) {
                ToastUtils.showShort(getString(R.string.please_input_answer));
            } else {
                answer(toString);
            }
        }
    }

    private void answer(String toString) {
        // A new request is built on each submit, so a second attempt does not append to the lists
        // of an earlier one.
        answerRequest = new AnswerRequest();
        AnswerDescription answerDescription = new AnswerDescription();
        // All three lists start empty, so ResponseData can add without null checks, and a
        // text-only answer still carries empty lists.
        answerDescription.setImages(new ArrayList<>());
        answerDescription.setText(toString);
        answerDescription.setAudios(new ArrayList<>());
        answerDescription.setVideos(new ArrayList<>());
        answerRequest.setQuestionid(questionId);
        answerRequest.setDescription(answerDescription);

        if (mediaList != null && mediaList.size() > 0) {
            // With media present, submitAnswer is not called here but from
            // uploadListener.onUploadFinish once the uploader reports completion.
            upload(new uploadListener(WriteAnswerActivity.this));
        } else {
            submitAnswer(answerRequest);
        }
    }

    private void submitAnswer(AnswerRequest answerRequest) {

        DefaultSubscriber<BaseResponse> subscribe = new DefaultSubscriber<BaseResponse>(WriteAnswerActivity.this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                Timber.d(response.getMsg());
                ToastUtils.showShort(WriteAnswerActivity.this.getSafeString(R.string.answered_succd));
                WriteAnswerActivity.this.setResult(RESULT_OK);
                WriteAnswerActivity.this.finish();
            }
        };
        addDisposableObserver(subscribe);

        // The whole request object is serialized as the JSON body, including the upload records
        // added by ResponseData.
        Rx2AndroidNetworking.post(QaApiConstant.TEA_ANSWER_SUBMIT).addApplicationJsonBody(answerRequest).build().getParseObservable(new TypeToken<BaseResponse>() {
        }).compose(RxSchedulers.io_main()).subscribe(subscribe);
    }


    /**
     * An inner class, so its callbacks can reach answerRequest and mediaList. Each override calls
     * super before its own step.
     */
    private class uploadListener extends DefaultUploadProgressListener {
        public uploadListener(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onUploadSingleFinish(int uploadIndex, FileType fileType, String data) {
            super.onUploadSingleFinish(uploadIndex, fileType, data);
            ResponseData(uploadIndex, fileType, data);
        }

        @Override
        public void onUploadFinish() {
            super.onUploadFinish();
            // Relies on every onUploadSingleFinish having been delivered before this call;
            // otherwise the posted request would miss those records.
            submitAnswer(answerRequest);
        }
    }

    /**
     * Turns one upload response into an entry in answerRequest's description. uploadIndex is used
     * as a position in mediaList, so mediaList must not change between upload() and the last
     * callback. Entries are appended in the order the callbacks arrive.
     */
    private void ResponseData(int uploadIndex, FileType fileType, String data) {

        // The JPG branch does not use uploadIndex. Integer.parseInt throws NumberFormatException
        // if the returned file id is not a decimal integer.
        if (fileType == FileType.JPG) {
            Gson gson = new Gson();
            BaseResponse<UploadedImage> temp = gson.fromJson(data, new TypeToken<BaseResponse<UploadedImage>>() {
            }.getType());
            UploadedImage object = temp.getData();
            VImage vImage = new VImage.Builder()
                    .setFileid(Integer.parseInt(object.getFileid()))
                    .setHeigth(object.getHeight())
                    .setUrl(object.getPath())
                    .setWidth(object.getWidth())
                    .setFileid(Integer.parseInt(object.getFileid()))
                    .bulider();
            answerRequest.getDescription().getImages().add(vImage);
        } else if (fileType == FileType.VIDEO) {
            // The length is taken from the local item at uploadIndex, not from the server
            // response. For a video, this is the seconds value set in onActivityResult.
            IMedia iMedia = mediaList.get(uploadIndex);
            Gson gson = new Gson();
            BaseResponse<UploadedAudio> temp = gson.fromJson(data, new TypeToken<BaseResponse<UploadedAudio>>() {
            }.getType());
            UploadedAudio object = temp.getData();
            VAudio vAudio = new VAudio.Builder()
                    .setFileid(Integer.parseInt(object.getFileid()))
                    .setUrl(object.getPath())
                    .setLength(iMedia.getLength())
                    .bulider();
            // Video uploads are parsed and built with the same audio types but are added to the
            // videos list.
            answerRequest.getDescription().getVideos().add(vAudio);
        } else if (fileType == FileType.AUDIO) {
            // Voice clips also read the length from the local item at uploadIndex.
            IMedia iMedia = mediaList.get(uploadIndex);
            Gson gson = new Gson();
            BaseResponse<UploadedAudio> temp = gson.fromJson(data, new TypeToken<BaseResponse<UploadedAudio>>() {
            }.getType());
            UploadedAudio object = temp.getData();
            VAudio vAudio = new VAudio.Builder()
                    .setFileid(Integer.parseInt(object.getFileid()))
                    .setUrl(object.getPath())
                    .setLength(iMedia.getLength())
                    .bulider();
            answerRequest.getDescription().getAudios().add(vAudio);
        }
    }

    private void upload(IUpload.OnUploadListener onUploadListener) {

        // All three arrays are built from mediaList in the same order, so slot i describes the
        // same file in each. The uploadIndex in the callbacks refers back to that i.
        String[] filePathArr = getFilePathArr();

        String[] signArr = getSignArr();

        FileType[] fileTypeArr = getFileTypeArr();

        new MixUploaderBuilder()
                .setFilePathArr(filePathArr)
                .setFileTypeArr(fileTypeArr)
                .setSignatureUrlArr(signArr)
                .setOnUploadListener(onUploadListener)
                .build()
                .upload();

    }

    private String[] getFilePathArr() {
        String[] filePathArr = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            filePathArr[i] = mediaList.get(i).getUrl();
        }
        return filePathArr;
    }

    /**
     * Each media type gets its own signature URL. A type outside the three cases leaves its slot
     * null.
     */
    private String[] getSignArr() {
        String[] signArr = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case IMedia.TYPE_LOCAL_IMG:
                    signArr[i] = QaApiConstant.TEA_ANSWER_IMAGES_SIGNATURE;
                    break;
                case IMedia.TYPE_LOCAL_VIDEO:
                    signArr[i] = QaApiConstant.TEA_ANSWER_VIDEO_SIGNATURE;
                    break;
                case IMedia.TYPE_LOCAL_VOICE:
                    signArr[i] = QaApiConstant.TEA_ANSWER_ADUIO_SIGNATURE;
                    break;
                default:
            }
        }
        return signArr;
    }

    /**
     * Example: [picture, voice, video] maps to [JPG, AUDIO, VIDEO]. Any other type becomes FILE,
     * and ResponseData records nothing for a FILE result.
     */
    private FileType[] getFileTypeArr() {
        FileType[] fileTypeArr = new FileType[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case IMedia.TYPE_LOCAL_IMG:
                    fileTypeArr[i] = FileType.JPG;
                    break;
                case IMedia.TYPE_LOCAL_VIDEO:
                    fileTypeArr[i] = FileType.VIDEO;
                    break;
                case IMedia.TYPE_LOCAL_VOICE:
                    fileTypeArr[i] = FileType.AUDIO;
                    break;
                default:
                    fileTypeArr[i] = FileType.FILE;
            }
        }
        return fileTypeArr;
    }


    @Override
    protected boolean keyboardEnable() {
        return true;
    }
}
