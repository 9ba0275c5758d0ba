/*
 * Builds a homework submission from an ordered list of image paths and posts it. The list starts
 * with the cut image from the arguments; retaking a photo or re-cropping the original opens a crop
 * screen, and each crop result is uploaded and its returned path is added to the list. The adapter
 * shows the list and lets rows be dragged, while a bottom popup edits the title. The top-bar
 * button checks the list and title, opens the submit popup, and its click calls submitData, which
 * posts the list and title and then opens the submitted-work screen.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.upload.UploadedAudio;
import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.ObserverReporter;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.theartofdev.edmodo.cropper.CropImage;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.adapter.RecyclerListAdapter;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.SubmitDataBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.helper.SimpleItemTouchHelperCallback;
import net.sytavex.coach.options.PopupInput;
import net.sytavex.coach.options.PopupSubmitViewOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业编辑页面（裁剪后的编辑页面）
 */
public class WorkEditFragment extends AbsBoxingViewFragment implements OnStartDragListener {
    private TopBar mTopBar;
    private RecyclerView recyclerView;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Ordered image paths: the first comes from the arguments and later ones are upload results.
     * The same instance is given to the adapter, and submitData numbers the entries from 1 in this
     * order.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Stays null until addDisposableObserver first runs, so onDestroy must check it before
     * disposing.
     */
    private ObserverReporter observerReporter;
    private PopupInput popup;
    private PopupSubmitViewOption popupSubmit;
    /**
     * Source image for the Crop button; onCameraFinish replaces it with the new photo's path.
     */
    private String imagePath = "";
    private AppCompatTextView tvRepeat;
    private AppCompatTextView tvCrop;
    private AppCompatTextView tvWorkTitle;
    private String mSubject = "";
    private String mClsid = "";

    /**
     * The Bundle keys written here must match the ones onViewCreated reads. Note that clsid is the
     * first parameter, not the last.
     */
    public static AbsBoxingViewFragment newInstance(String clsid, String subject, String imageUri, String cutImageUri) {
        AbsBoxingViewFragment fragment = new net.sytavex.coach.WorkEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_imageuri", imageUri);
        bundle.putString("extra_cutimageuri", cutImageUri);
        bundle.putString("extra_subject", subject);
        bundle.putString("extra_clsid", clsid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void startLoading() {

    }

    /**
     * Creates the reporter on first use so that each subscriber can be disposed together in
     * onDestroy.
     */
    public void addDisposableObserver(DisposableObserver disposableObserver) {
        if (observerReporter == null) {
            observerReporter = new ObserverReporter();
        }
        observerReporter.addDisposableObserver(disposableObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the arguments were set by newInstance; without them getArguments returns null
        // and these reads throw.
        imagePath = getArguments().getString("extra_imageuri");
        mSubject = getArguments().getString("extra_subject");
        mClsid = getArguments().getString("extra_clsid");
        // The cut image becomes the first row before the adapter is created, so the list shows it
        // straight away.
        mList.add(getArguments().getString("extra_cutimageuri"));
        popupSubmit = new PopupSubmitViewOption(requireContext());
        popupSubmit.setWidth(WindowManager.LayoutParams.MATCH_PARENT).setHeight(WindowManager.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
        popupSubmit.setFitSize(true);
        // Only a click in the submit popup sends data; the top-bar button below just validates and
        // shows this popup.
        popupSubmit.setOnClickListener(v -> submitData());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        tvRepeat = (AppCompatTextView) view.findViewById(R.id.tv_repeat);
        tvCrop = (AppCompatTextView) view.findViewById(R.id.tv_crop);
        tvWorkTitle = (AppCompatTextView) view.findViewById(R.id.tv_work_title);
        mTopBar = view.findViewById(R.id.topBar);
        mTopBar.setCenterText(getText(R.string.update_work_home));
        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // button itself and can take the click listener.
        View tvRight = LayoutInflater.from(mTopBar.getContext()).inflate(R.layout.tv_right_blue, mTopBar.getRightView(), false);
        mTopBar.getRightView().addView(tvRight);
        tvRight.setOnClickListener(v -> {
            // Stops if there are no images or the trimmed title is blank; each case shows its own
            // toast and the popup does not open.
            if (mList.isEmpty()) {
                ToastUtils.showShort(R.string.empty_photo_item);
                return;
            } else if("".equals(tvWorkTitle.getText().toString().trim())) {
                ToastUtils.showShort(R.string.empty_template_title);
                return;

            }
            popupSubmit.showPopupWindow();
        });

        // The default title is the current date, formatted with dateFormatYMD, followed directly
        // by the subject with no separator. With subject "Math", for example, it is the formatted
        // date followed by "Math".
        String titleDefault = TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD) + mSubject;
        tvWorkTitle.setText(titleDefault);
        popup = new PopupInput(requireContext());
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT).setHeight(WindowManager.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.BOTTOM);
        popup.setFitSize(true);
        popup.setAutoShowInputMethod(true);
        // The popup starts with the default title, and confirming it writes the entered text back
        // into the title view that submitData reads.
        popup.setOnItemClickListener(text -> tvWorkTitle.setText(text));
        popup.setText(titleDefault);
        view.findViewById(R.id.ll_work_title).setOnClickListener(v -> popup.showPopupWindow());

        //每一行的数据
        RecyclerListAdapter mAdapter = new RecyclerListAdapter(requireActivity(), mList, WorkEditFragment.this);
        // The adapter gets this fragment as its OnStartDragListener, so a drag request from a row
        // goes through onStartDrag to the helper attached below.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        //添加回调函数
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        // SimpleItemTouchHelperCallback is built around the adapter, so drag events reach the list
        // through that callback.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // Retake opens the camera, and the captured photo arrives in onCameraFinish.
        tvRepeat.setOnClickListener(v -> startCamera(requireActivity(), WorkEditFragment.this, "/bili/boxing"));
        // Re-crops the current imagePath as a file URI. The crop result is handled in
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        tvCrop.setOnClickListener(v -> CropImage.activity(new Uri.Builder().scheme("file").appendPath(imagePath).build())
                .start(requireActivity()));
    }

    @Override
    public void onCameraFinish(BaseMedia media) {
        // A null media means no photo came back, so nothing changes.
        if (media == null) return;
        List<BaseMedia> medias = new ArrayList<>();
        medias.add(media);
        // Keeps the new photo as imagePath so a later Crop tap works on it instead of the original
        // image.
        imagePath = media.getPath();
        CropImage.activity(new Uri.Builder().scheme("file").appendPath(media.getPath()).build())
                .start(requireActivity());
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled. A result code that is neither OK nor the crop error code
        // is ignored silently.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // 上传裁剪后的图片，返回地址后加入列表并刷新
                Uri resultUri = result.getUri();
                // The upload is signed through the homework template upload URL. The list only
                // grows once the server response is parsed, not when the crop finishes.
                SingleUploaderBuilder singleUploaderBuilder = new SingleUploaderBuilder();
                singleUploaderBuilder.setUri(resultUri).setFileType(FileType.JPG).setSignatureUrl(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_UPLOAD);
                singleUploaderBuilder.setOnUploadListener(new DefaultUploadProgressListener(requireActivity()) {
                    @Override
                    public void onUploadSingleFinish(int uploadIndex, FileType fileType, String result) {
                        super.onUploadSingleFinish(uploadIndex, fileType, result);
                        Gson gson = new Gson();
                        // The response body is read as BaseResponse<UploadedAudio>, and only its
                        // path is used: it is appended to the end of the list.
                        BaseResponse<UploadedAudio> data = gson.fromJson(result, new TypeToken<BaseResponse<UploadedAudio>>() {
                        }.getType());
                        UploadedAudio data1 = data.getData();
                        mList.add(data1.getPath());
                        // The refresh is posted to the RecyclerView's UI thread, and
                        // notifyDataSetChanged redraws every row, including the newly appended
                        // one.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish() {
                        super.onUploadFinish();
                    }
                });
                singleUploaderBuilder.build().upload();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                ToastUtils.showShort("图片裁剪失败");
            }
        }
    }

    private void submitData() {
        // On success it opens SubmitWorkListActivity with the returned htid and finishes the host
        // activity, so this screen does not stay on the back stack.
        DefaultSubscriber<BaseResponse<SubmitDataBean>> defaultSubscriber = new DefaultSubscriber<BaseResponse<SubmitDataBean>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<SubmitDataBean> networkData) {
                SubmitWorkListActivity.goTo(requireActivity(),networkData.getData().getHtid());
                requireActivity().finish();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        // Registering the subscriber lets onDestroy dispose a request that is still pending.
        addDisposableObserver(defaultSubscriber);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // num is the 1-based position in the current list order. For example, paths [a, b]
            // become [{"num":1,"url":a},{"num":2,"url":b}].
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("num", i + 1);
                jsonObject1.put("url", mList.get(i));
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("clsid", mClsid);
            jsonObject.put("subject", mSubject);
            jsonObject.put("title", tvWorkTitle.getText().toString().trim());
            jsonObject.put("content", mClsid);
            // The content field of the body that is sent is this numbered array.
            jsonObject.put("content", jsonArray);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }

        // The response is parsed into BaseResponse<SubmitDataBean> and passed to the subscriber
        // registered above.
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_SUBMIT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<SubmitDataBean>>(){})
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that never submitted, since the reporter is only
        // created when submitData adds a subscriber.
        if (observerReporter != null) {
            observerReporter.dispose();
        }
    }
}
