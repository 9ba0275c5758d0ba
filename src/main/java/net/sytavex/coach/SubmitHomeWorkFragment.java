/*
 * Collects homework photos and submits them for one student. A photo taken through Boxing's
 * startCamera is compressed with Luban and uploaded, and the server path from each upload is
 * appended to mList, which the grid adapter shows. submitData posts every collected path, numbered
 * from 1, together with the group, homework and student fields. On success it posts the student
 * bean on EventBus and closes the activity. Network observers are kept in an ObserverReporter and
 * disposed in onDestroy.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.adapter.RecyclerSubmitHomeWorkAdapter;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.helper.OnStartDragListener;
import net.sytavex.coach.options.PopupWorkSubmitViewOption;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SubmitHomeWorkFragment extends AbsBoxingViewFragment implements OnStartDragListener {

    private RecyclerView recyclerView;
    private AppCompatTextView tvRepeat, tvCrop, tvWorkTitle;
    /**
     * Server paths of uploaded images, in the order their uploads finished. The adapter holds this
     * same list, so uploads append to it and then notify the adapter. The position plus one
     * becomes each answer's num.
     */
    private List<String> mList = new ArrayList<>();
    private StudentTaskGroupBean mGroupBean;
    private StudentNameBean mStudentNameBean;
    private PopupWorkSubmitViewOption popupSubmit;
    private TopBar mTopBar;
    /**
     * These start empty and are overwritten in onViewCreated with the argument values, which can
     * be null.
     */
    private String mSubject = "", mClsid = "", mHtid = "";
    private ObserverReporter observerReporter;

    /**
     * Bundle keys must match the ones onViewCreated reads. The fragment is returned as
     * AbsBoxingViewFragment so the host can pass it to Boxing.setupFragment.
     */
    public static AbsBoxingViewFragment newInstance(String htid, String clsId,
                                                    StudentTaskGroupBean groupBean,
                                                    StudentNameBean nameBean, String subject) {
        AbsBoxingViewFragment fragment = new SubmitHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_groupstudent", groupBean);
        bundle.putSerializable("extra_studentnamebean", nameBean);
        bundle.putString("extra_subject", subject);
        bundle.putString("extra_clsid", clsId);
        bundle.putString("extra_htid", htid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the reporter on first use. Everything registered here is disposed together in
     * onDestroy.
     */
    public void addDisposableObserver(DisposableObserver observer) {
        if (this.observerReporter == null) {
            this.observerReporter = new ObserverReporter();
        }
        this.observerReporter.addDisposableObserver(observer);
    }

    /**
     * Does nothing, so Boxing's load request has no effect here. Images arrive only through
     * onCameraFinish.
     */
    @Override
    public void startLoading() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_homework, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        mGroupBean = (StudentTaskGroupBean) getArguments().getSerializable("extra_groupstudent");
        mStudentNameBean = (StudentNameBean) getArguments().getSerializable("extra_studentnamebean");
        mSubject = getArguments().getString("extra_subject");
        mClsid = getArguments().getString("extra_clsid");
        mHtid = getArguments().getString("extra_htid");
        popupSubmit = new PopupWorkSubmitViewOption(requireContext());
        popupSubmit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setPopupGravity(Gravity.CENTER);
        popupSubmit.setFitSize(true);
        popupSubmit.setOnClickListener(v -> submitData());
        recyclerView = view.findViewById(R.id.recycler);
        tvRepeat = view.findViewById(R.id.tv_repeat);
        tvCrop = view.findViewById(R.id.tv_crop);
        tvWorkTitle = view.findViewById(R.id.tv_work_title);
        mTopBar = view.findViewById(R.id.topBar);
        mTopBar.setCenterText(getText(R.string.to_be_submitted));
        // Both beans must be non-null here. For example, username "u1", group "g1" and subject
        // "math" give "u1-g1-math".
        String workTitle = mStudentNameBean.getUsername() + "-" + mGroupBean.getGroupname() + "-" + mSubject;
        tvWorkTitle.setText(workTitle);
        RecyclerSubmitHomeWorkAdapter adapter = new RecyclerSubmitHomeWorkAdapter(
                requireActivity(), this, mList);
        // A tap reported by the adapter starts the same camera flow as tvRepeat.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRepeat.performClick();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        tvCrop.setOnClickListener(v -> submitData());
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> requireActivity().finish());
        // The captured photo is returned through onCameraFinish.
        tvRepeat.setOnClickListener(v -> startCamera(requireActivity(), this, "/bili/boxing"));
    }

    @Override
    public void onCameraFinish(@javax.annotation.Nullable BaseMedia result) {
        // A null result ends the flow and nothing is uploaded.
        if (result == null) {
            return;
        }
        List<BaseMedia> medias = new ArrayList<>();
        medias.add(result);
        compressImage(result.getPath());
    }

    private void compressImage(String sourceFile) {
        // Files of 100 KB or less are passed through uncompressed. Both callbacks end in
        // uploadImage, so if compression fails the original file is uploaded instead.
        Luban.with(requireActivity())
                .load(sourceFile)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadImage(new File(sourceFile));
                    }
                }).launch();
    }

    private void uploadImage(File file) {
        // The screen may have been closed while the photo was compressed.
        if (!isAdded()) return;
        // Each call uploads one JPG to the signed upload URL. Separate uploads finish
        // independently, which is why mList follows completion order.
        SingleUploaderBuilder builder = new SingleUploaderBuilder();
        builder.setFile(file)
                .setFileType(FileType.JPG)
                .setSignatureUrl(ApiConstant.SCHOOL_TASK_UPLOAD)
                .setOnUploadListener(new DefaultUploadProgressListener(requireActivity()) {
                    @Override
                    public void onUploadFinish() {
                        super.onUploadFinish();

                    }

                    @Override
                    public void onUploadSingleFinish(int position, FileType fileType, String data) {
                        super.onUploadSingleFinish(position, fileType, data);
                        // The reply is parsed only to read the path inside its data. A reply
                        // without data would fail at getPath.
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseResponse<UploadedAudio>>() {
                        }.getType();
                        BaseResponse<UploadedAudio> response = gson.fromJson(data, type);
                        UploadedAudio audio = response.getData();
                        mList.add(audio.getPath());
                        // The adapter refresh is posted to the RecyclerView, so it runs on the
                        // main thread whatever thread delivers this callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }
                });
        builder.build().upload();
    }

    /**
     * Builds the Luban output directory under the external storage root. mkdirs runs on every
     * call, and a directory that already exists is acceptable.
     */
    private String getPath() {
        String path;
        String file = "/Luban/image/";
        path = Environment.getExternalStorageDirectory() + file;
        File fileCompress = new File(path);
        fileCompress.mkdirs();
        return path;
    }

    /**
     * Drag starts are not handled, even though the adapter receives this fragment as its listener.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * With an empty mList the answer array is empty, and the request is still sent.
     */
    private void submitData() {
        DefaultSubscriber<BaseResponse<String>> subscriber = new DefaultSubscriber<BaseResponse<String>>(requireActivity(), true) {
            @Override
            protected void onSafeNext(BaseResponse<String> entity) {
                // The student bean is broadcast so EventBus subscribers for that type can react
                // before the screen closes.
                EventBus.getDefault().post(mStudentNameBean);
                requireActivity().finish();
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        // The subscriber is registered before the request starts, so onDestroy can dispose it if
        // the screen goes away mid-request.
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        JSONArray answer = new JSONArray();
        try {
            // num is 1-based. For example, mList [p0, p1] produces
            // [{num:1,url:p0},{num:2,url:p1}].
            for (int i = 0; i < mList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("num", i + 1);
                object.put("url", mList.get(i));
                answer.put(object);
            }
            jsonObject.put("groupid", mGroupBean.getGroupid());
            jsonObject.put("htid", mHtid);
            jsonObject.put("userid", mStudentNameBean.getUserid());
            jsonObject.put("sex", mStudentNameBean.getSex());
            jsonObject.put("username", mStudentNameBean.getUsername());
            jsonObject.put("answer", answer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_TASKSUBMIT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<String>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Disposes every registered observer so a late response does not reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.observerReporter != null) {
            this.observerReporter.dispose();
        }
    }
}
