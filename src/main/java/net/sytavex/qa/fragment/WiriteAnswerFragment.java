/*
 * Shows a bottom-anchored dialog where a user writes an answer to the question whose id arrives in
 * the fragment arguments, with optional local images, audio recordings and videos. A popup offers
 * three ways to add media. The image picker and the video recorder return through
 * onActivityResult, while the audio recorder is a child fragment that reports back with an
 * EventBus event. On submit, any media are uploaded together in one mixed upload. Each file's JSON
 * response is parsed into the shared answerRequest, and once every file finishes the request is
 * posted. Without media the request is posted at once, and a successful post broadcasts
 * WiriteAnswerEvent and closes the dialog.
 */
package net.sytavex.qa.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.bilibili.basicbean.event.WiriteAnswerEvent;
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
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.utils.util.BaseUtils;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.observers.DisposableObserver;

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

/**
 * Handles clicks for both the close and submit views; mediaList is shared by the adapter, the
 * upload arrays and response parsing, so its order should not change while an upload is running.
 */
public class WiriteAnswerFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "WiriteAnswerFragment";
    /**
     * Request codes that onActivityResult matches to decide whether to build a MediaLocalPic or a
     * MediaLocalVideo from the returned Intent.
     */
    private static final int REQUEST_CHOOSE_QA_IMAGE = 1;
    private static final int REQUEST_CHOOSE_QA_VIDEO = 2;

    private AppCompatTextView mTvClose;
    private AppCompatEditText mEtWriteAnswer;
    private RecyclerView mRvFile;
    private AppCompatTextView mTvSubmit;
    private SlideFromBottomPopup slideFromBottomPopup;
    private AnswerMediaChooseAdapter answerMediaChooseAdapter;
    /**
     * Read from the "tag_id" argument in onViewCreated; stays 0 when there are no arguments, and
     * is copied into the request on every submit.
     */
    int questionId;
    /**
     * Rebuilt on each submit; the upload callbacks append uploaded file descriptors to it before
     * submitAnswer sends it.
     */
    private AnswerRequest answerRequest;
    /**
     * Handed to the AnswerMediaChooseAdapter constructor; this class itself never compares the
     * list size against it.
     */
    private static final int MAXCOUNT = 5;
    /**
     * The adapter holds this same list, so every add or remove here must be followed by
     * notifyDataSetChanged; its index order also becomes the upload order.
     */
    private List<IMedia> mediaList = new ArrayList<>();

    /**
     * 构造函数 传值
     */
    public static WiriteAnswerFragment newInstance(int id) {
        WiriteAnswerFragment fragment = new WiriteAnswerFragment();
        Bundle bundle = new Bundle();
        // Storing the id in the arguments Bundle keeps it across fragment recreation;
        // onViewCreated reads it back under the same key.
        bundle.putInt("tag_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        /**设置对话框布局*/
        Window window = getDialog().getWindow();
        //获取对话框当前的布局属性
        WindowManager.LayoutParams params = window.getAttributes();
        //设置对话框布局显示在屏幕底部
        params.gravity = Gravity.BOTTOM;
        //设置对话框布局宽占满全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Edits to params only take effect once they are written back through setAttributes.
        window.setAttributes(params);
        //设置窗口背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must provide tv_close, et_write_answer, rv_file and tv_submit, plus the
        // container id that the audio recording child fragment is added into.
        return inflater.inflate(R.layout.qa_write_answer_act, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; this registration is what lets onAudioRecordOver
        // receive finished recordings.
        EventBus.getDefault().register(this);
        /**设置fragment布局*/
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_warp_content);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            questionId = bundle.getInt("tag_id", 0);
        }
        // Order matters: findView sets mRvFile, which initRecyclerView uses, and showPop creates
        // the popup that the add button opens.
        findView(view);
        initRecyclerView();
        showPop(view);
    }


    private void findView(View view) {
        mTvClose = view.findViewById(R.id.tv_close);
        mEtWriteAnswer = view.findViewById(R.id.et_write_answer);
        mRvFile = view.findViewById(R.id.rv_file);
        mTvSubmit = view.findViewById(R.id.tv_submit);
        mTvClose.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void initRecyclerView(){
        answerMediaChooseAdapter = new AnswerMediaChooseAdapter(mediaList, getActivity(), MAXCOUNT);
        answerMediaChooseAdapter.setOnItemClickListener(new AnswerMediaChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For TYPE_ITEM the position indexes mediaList directly, so the adapter's item
                // positions must line up with the list.
                int itemViewType = answerMediaChooseAdapter.getItemViewType(position);
                //0 为已选媒体项, 1 为添加按钮
                switch (itemViewType) {
                    case AnswerMediaChooseAdapter.TYPE_ITEM:
                        IMedia media = mediaList.get(position);
                        // Pictures open a gallery and local videos open a fullscreen player;
                        // tapping audio items does nothing.
                        if (BaseUtils.isPic(media)) {
                            openImage(media);
                        } else if (media.getType() == IMedia.TYPE_LOCAL_VIDEO) {
                            //播放视频
                            Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("视频播放",media.getUrl());
                        }
                        break;
                    case AnswerMediaChooseAdapter.TYPE_ADD:
                        // Hides the keyboard first so it does not cover the popup that addFile
                        // shows.
                        KeyboardUtils.hideSoftInput(view);
                        addFile();
                        break;
                }
            }

            @Override
            public void onItemDelete(View view, int position) {
                // Removing an item shifts every later index down by one, and the adapter sees the
                // change through the shared list.
                mediaList.remove(position);
                answerMediaChooseAdapter.notifyDataSetChanged();
            }
        });
        mRvFile.setAdapter(answerMediaChooseAdapter);
        mRvFile.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * 选择图片或者音视频
     */
    private void addFile(){
        slideFromBottomPopup.showPopupWindow();
    }

    /**
     * 打开图片放大
     *
     * @param media
     */
    private void openImage(IMedia media) {
        // Only pictures are collected, so the gallery index is the tapped item's position among
        // images: with [pic A, voice, pic B], tapping pic B gives index 1.
        List<IMedia> imediaImages = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            IMedia imedia = mediaList.get(i);
            if (BaseUtils.isPic(imedia)) {
                imediaImages.add(imedia);
            }
        }
        if (imediaImages.size() > 0) {
            Navigate.Companion.gotoImageGalleryActivity(imediaImages.indexOf(media),getImages(imediaImages));
        }
    }


    private List<ImageBean> getImages(@NonNull List<IMedia> mImages) {
        List<ImageBean> imageBeans = new ArrayList<>();
        // An empty input gives an empty list; each ImageBean wraps only the media URL.
        if (mImages != null && mImages.size() > 0) {
            for (int i = 0; i < mImages.size(); i++) {
                imageBeans.add(new ImageBean(mImages.get(i).getUrl()));
            }
        }
        return imageBeans;
    }

    private void showPop(View view) {
        // The item order here fixes the switch positions below: 0 image, 1 audio, 2 video.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.image));
        items.add(getString(R.string.audio));
        items.add(getString(R.string.video));
        slideFromBottomPopup = new SlideFromBottomPopup(this);
        slideFromBottomPopup.setListData(items);
        slideFromBottomPopup.setOnItemCliclListener(new SlideFromBottomPopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {
                switch (positon) {
                    //图片
                    case 0:
                        // The request code is what onActivityResult later matches to turn the
                        // result into a MediaLocalPic.
                        Navigate.Companion.gotoImagePickActivity(requireActivity(),0,REQUEST_CHOOSE_QA_IMAGE);
                        break;
                    //音频
                    case 1:
                        // The recorder fragment can be null, in which case nothing opens; when
                        // added, it reports back through AudioRecordOverEvent, not through a
                        // result code.
                        Fragment audioRecordFragmentInFragment = Navigate.Companion.getAudioRecordFragmentInFragment();
                        if (audioRecordFragmentInFragment != null) {
                            FragmentManager childFragmentManager = getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            transaction.add(R.id.container, audioRecordFragmentInFragment,"AudioRecordFragmentInFragment").show(audioRecordFragmentInFragment).commit();
                        }
                        break;
                    //视频
                    case 2:
                        // Completes under REQUEST_CHOOSE_QA_VIDEO, which carries the "duration"
                        // and "videopath" extras.
                        Navigate.Companion.gotoRecordScreenActivity(requireActivity(), REQUEST_CHOOSE_QA_VIDEO);
                        break;
                    default:
                        break;
                }
                // The popup closes after any choice, including positions that match no case.
                slideFromBottomPopup.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the shared player whenever the dialog leaves the foreground.
        VideoViewManager.instance().release();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When the video manager's onBackPressed returns true, the superclass dismissal handling
        // is skipped.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // observerReporter exists only if a submit created it, hence the null check.
        if (observerReporter != null) {
            //解除订阅,防止内存泄漏
            observerReporter.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOver(AudioRecordOverEvent event) {
        String path = event.getPath();
        // 音频总时长 毫秒
        long duration = event.getDuration();
        MediaLocalVoice mediaLocalVoice = new MediaLocalVoice();
        mediaLocalVoice.setUrl(path);
        mediaLocalVoice.setType(IMedia.TYPE_LOCAL_VOICE);
        // Integer division drops the remainder, so 65400 ms becomes 65 seconds.
        mediaLocalVoice.setSeconds((int) (duration/1000));
        // Despite its name, this appends the voice item to mediaList.
        showLocalVideo(mediaLocalVoice);
    }

    private void showLocalVideo(MediaLocalVoice mediaLocalVoice) {
        mediaList.add(mediaLocalVoice);
        answerMediaChooseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_close){
            dismiss();
        }else if (v.getId()==R.id.tv_submit){
            String answarText = mEtWriteAnswer.getText().toString().trim();
            // Submitting needs non-empty trimmed text or at least one media item; whitespace-only
            // text with no media only shows a toast.
            if (TextUtils.isEmpty(answarText)&&(mediaList==null || mediaList.size()==0)){
                ToastUtils.showShort(getString(R.string.please_input_answer));
            }else {
                answer(answarText);
            }
        }
    }

    /**
     * 回答问题
     */
    private void answer(String answerText) {
        // A fresh request per submit means descriptors from an earlier attempt are not carried
        // into this one.
        answerRequest = new AnswerRequest();
        AnswerDescription answerDescription = new AnswerDescription();
        // Empty lists are set up front so ResponseData can append to them without null checks.
        answerDescription.setImages(new ArrayList<VImage>());
        answerDescription.setText(answerText);
        answerDescription.setAudios(new ArrayList<VAudio>());
        answerDescription.setVideos(new ArrayList<VAudio>());
        answerRequest.setQuestionid(questionId);
        answerRequest.setDescription(answerDescription);
        // With media, submitAnswer runs later from onUploadFinish; without media it runs right
        // away.
        if (mediaList!=null && mediaList.size()>0){
            //有涉及到上传的文件
            upload(new uploadListener(getActivity()));
        }else {
            submitAnswer(answerRequest);
        }
    }

    private void submitAnswer(AnswerRequest answerRequest){
        DefaultSubscriber<BaseResponse> defaultSubscriber = new DefaultSubscriber<BaseResponse>(getActivity(),true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                Timber.d(response.getMsg());
                ToastUtils.showShort(getString(R.string.answered_succd));
                // Broadcast before dismiss so other subscribers learn that an answer was posted.
                EventBus.getDefault().post(new WiriteAnswerEvent());
                dismiss();
            }
        };
        // Registered so that onDestroy can dispose the request if it is still pending.
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(QaApiConstant.TEA_ANSWER_SUBMIT)
                .addApplicationJsonBody(answerRequest)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    private ObserverReporter observerReporter;

    /**
     * 用于Observer订阅并自动添加到统一管理池中
     * ObserverReporter可以取消Observer的执行,避免内存泄露
     * 建议使用该方法来执行RxJava的订阅操作
     * 在{@link #onDestroy}方法中调用{@link ObserverReporter#dispose()}的方法
     */

    public void addDisposableObserver(DisposableObserver observer) {
        // Created lazily on the first subscription.
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }

        observerReporter.addDisposableObserver(observer);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_QA_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The picker returns a Uri under "cutImageUri"; its path is stored as the URL
                    // and is later used as the upload file path.
                    Uri fileUri = data.getParcelableExtra("cutImageUri");
                    MediaLocalPic mediaLocalPic = new MediaLocalPic();
                    mediaLocalPic.setUrl(fileUri.getPath());
                    mediaLocalPic.setType(IMedia.TYPE_LOCAL_IMG);
                    mediaList.add(mediaLocalPic);
                    answerMediaChooseAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_QA_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Duration arrives in milliseconds and is stored in whole seconds, so 9800
                    // becomes 9.
                    long duration = data.getLongExtra("duration", 0);
                    String videopath = data.getStringExtra("videopath");
                    MediaLocalVideo mediaLocalVideo = new MediaLocalVideo();
                    mediaLocalVideo.setUrl(videopath);
                    mediaLocalVideo.setType(IMedia.TYPE_LOCAL_VIDEO);
                    mediaLocalVideo.setLength((int) (duration / 1000));
                    mediaList.add(mediaLocalVideo);
                    answerMediaChooseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 上传文件的监听回调
     */
    private class uploadListener extends DefaultUploadProgressListener {
        /**
         * Bridges upload progress to this fragment: each finished file is merged into
         * answerRequest, and completion triggers the submit.
         */
        public uploadListener(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onUploadSingleFinish(int pos, FileType fileType, String data) {
            super.onUploadSingleFinish(pos, fileType, data);
            // pos is the file's index in the arrays that upload built from mediaList.
            ResponseData(pos,fileType,data);
        }

        @Override
        public void onUploadFinish() {
            super.onUploadFinish();
            // By this point answerRequest holds one descriptor per parsed response, appended in
            // the order the callbacks arrived.
            submitAnswer(answerRequest);
        }


    }

    /**
     * 对应请求mediaList数据服务端返回的数据Json
     * @param pos
     * @param fileType
     * @param data
     */
    private void ResponseData(int pos, FileType fileType, String data){
        //返回图片资源
        if (fileType == FileType.JPG) {
            // The upload response is JSON wrapping an UploadedImage; Integer.parseInt throws
            // NumberFormatException if the file id is not numeric.
            BaseResponse<UploadedImage> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<UploadedImage>>() {
            }.getType());
            UploadedImage uploadAudio = baseResponse.getData();
            VImage vImage = new VImage.Builder().setFileid(Integer.parseInt(uploadAudio.getFileid())).setHeigth(uploadAudio.getHeight()).setUrl(uploadAudio.getPath()).setWidth(uploadAudio.getWidth()).setFileid(Integer.parseInt(uploadAudio.getFileid())).bulider();
            answerRequest.getDescription().getImages().add(vImage);
        } else if (fileType == FileType.VIDEO) {
            // pos reads the local item to copy its length, so mediaList must still match the
            // arrays the upload was built from.
            IMedia mMedia = mediaList.get(pos);
            BaseResponse<UploadedAudio> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<UploadedAudio>>() {}.getType());
            UploadedAudio uploadAudio = baseResponse.getData();
            VAudio video = new VAudio.Builder().setFileid(Integer.parseInt(uploadAudio.getFileid())).setUrl(uploadAudio.getPath()).setLength(mMedia.getLength()).bulider();
            // Video descriptors use the VAudio type and go into the videos list.
            answerRequest.getDescription().getVideos().add(video);
        }else if (fileType == FileType.AUDIO){
            // Audio follows the same path as video, except that the descriptor goes into the
            // audios list.
            IMedia mMedia = mediaList.get(pos);
            BaseResponse<UploadedAudio> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<UploadedAudio>>() {}.getType());
            UploadedAudio uploadAudio = baseResponse.getData();
            VAudio audio = new VAudio.Builder().setFileid(Integer.parseInt(uploadAudio.getFileid())).setUrl(uploadAudio.getPath()).setLength(mMedia.getLength()).bulider();
            answerRequest.getDescription().getAudios().add(audio);
        }
    }

    /**
     * 上传资源
     * @param onUploadListener
     */
    private void upload(IUpload.OnUploadListener onUploadListener) {
        // All three arrays are built from the same mediaList in the same order, so index i in each
        // refers to the same file.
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
        // Each path is the local URL set when the media item was created.
        String[] strings = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            strings[i] = mediaList.get(i).getUrl();
        }
        return strings;
    }

    private String[] getSignArr() {
        String[] strings = new String[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            //04图片、05视频、06-音频
            switch (mediaList.get(i).getType()) {
                case IMedia.TYPE_LOCAL_IMG:
                    strings[i] = QaApiConstant.TEA_ANSWER_IMAGES_SIGNATURE;
                    break;
                case IMedia.TYPE_LOCAL_VIDEO:
                    strings[i] = QaApiConstant.TEA_ANSWER_VIDEO_SIGNATURE;
                    break;
                case IMedia.TYPE_LOCAL_VOICE:
                    strings[i] = QaApiConstant.TEA_ANSWER_ADUIO_SIGNATURE;
                    break;
            }
        }
        return strings;
    }

    private FileType[] getFileTypeArr() {
        // Types other than image, video and voice upload as FileType.FILE, and ResponseData
        // ignores their responses.
        FileType[] strings = new FileType[mediaList.size()];
        for (int i = 0; i < mediaList.size(); i++) {
            switch (mediaList.get(i).getType()) {
                case IMedia.TYPE_LOCAL_IMG:
                    strings[i] = FileType.JPG;
                    break;
                case IMedia.TYPE_LOCAL_VIDEO:
                    strings[i] = FileType.VIDEO;
                    break;
                case IMedia.TYPE_LOCAL_VOICE:
                    strings[i] = FileType.AUDIO;
                    break;
                default:
                    strings[i] = FileType.FILE;
                    break;
            }
        }
        return strings;
    }
}
