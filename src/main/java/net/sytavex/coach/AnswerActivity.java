/*
 * Shows a homework's answer images grouped by number and lets the user add or delete them.
 * initView reads the homework id and fetches the groups. updateList flattens them into title rows
 * followed by their answer rows. Tapping a title row's upload control records that group and opens
 * a multi-image picker. The picked paths are compressed and uploaded one at a time in pick order,
 * and the server paths are collected. Once all are uploaded, they are submitted under the group's
 * number. A successful submit or delete refetches the list.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.bilibili.basicbean.upload.UploadImg;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.bean.AnswersBean;
import net.sytavex.coach.bean.AnswersListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnswerActivity extends BaseActivity {
    public static final String EXTRA_HTID = "extra_htid";
    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_CHOOSE_ME_IMAGE = 8;
    /**
     * Local paths from the picker, replaced as a whole on each result. Their order sets the upload
     * order.
     */
    private ArrayList<String> mCutImageUri = new ArrayList<>();
    private static final int ITEM_TYPE_CONTENT = 0;
    private static final int ITEM_TYPE_TITLE = 1;
    /**
     * Flattened rows: each AnswersListBean title followed by its AnswersBean items.
     */
    private List<MultiItemEntity> list = new ArrayList<>();
    /**
     * Server paths of the uploaded images; entry i belongs to mCutImageUri entry i.
     */
    private List<String> picPathList = new ArrayList<>();
    /**
     * Homework id sent with every request. It is read from the launching intent.
     */
    private String mHtid = "";

    /**
     * Starts this screen for one homework id, which is stored under EXTRA_HTID.
     */
    public static void goTo(Context context, String htid) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra(EXTRA_HTID, htid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer;
    }

    private RecyclerView recyclerView;
    private TopBar mTopBar;

    @Override
    protected void initView() {
        // getStringExtra returns null when the extra is absent, replacing the "" default.
        mHtid = getIntent().getStringExtra(EXTRA_HTID);
        recyclerView = findViewById(R.id.recycler);
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setCenterText("答案");
        // The adapter is attached before getData, so updateList always has an adapter to notify.
        initRecySub();
        getData();
    }

    private void initRecySub() {
        MultipleSubItemQuickAdapter multipleSubItemQuickAdapter = new MultipleSubItemQuickAdapter(list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(multipleSubItemQuickAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册类图片选择回调
        if (requestCode == REQUEST_CHOOSE_ME_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns its paths under the key "cutImageUri".
                mCutImageUri = data.getStringArrayListExtra("cutImageUri");
                compressImage();
            }
        }
    }

    /**
     * Compresses one file into the directory from getPath. Luban leaves files under 100 KB as they
     * are. If compression fails, the original file is uploaded instead, so the chain continues.
     */
    private void compressImage(String filePath) {
        Luban.with(this)
                .load(filePath)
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
                        uploadImage(new File(filePath));
                    }
                }).launch();
    }

    //从第一张开始逐张压缩并上传
    private void compressImage() {
        // Clearing makes picPathList.size() 0, so the chain starts with the first picked path.
        picPathList.clear();
        compressImage(mCutImageUri.get(picPathList.size()));
    }

    private String getPath() {
        // Builds a directory under the external storage root. The mkdirs result is ignored, so an
        // existing directory is fine.
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    private void uploadImage(File file) {
        // The screen may have been closed while the picture was compressed.
        if (isDestroyed()) return;
        SingleUploaderBuilder builder = new SingleUploaderBuilder();
        builder.setFile(file)
                .setFileType(FileType.JPG)
                .setSignatureUrl("https://api.service.example/common/upload/signature")
                .setResourceType("template_answer")
                .setOnUploadListener(new DefaultUploadProgressListener(this) {
                    @Override
                    public void onUploadSingleFinish(int uploadIndex, FileType fileType, String resultObject) {
                        super.onUploadSingleFinish(uploadIndex, fileType, resultObject);
                        // The finished upload's JSON arrives in resultObject. Its path is kept in
                        // pick order.
                        UploadImg img = new Gson().fromJson(resultObject, new TypeToken<UploadImg>() {
                        }.getType());
                        picPathList.add(img.getPath());
                        // With 3 picks: after the first upload, size 1 differs from 3, so index 1
                        // is compressed next. After the third upload, sizes match and the batch is
                        // submitted.
                        if (mCutImageUri.size() == picPathList.size()) {
                            submitData();
                        } else {
                            compressImage(mCutImageUri.get(picPathList.size()));
                        }
                    }

                    @Override
                    public void onUploadFinish() {
                        super.onUploadFinish();
                    }
                });
        builder.build().upload();
    }

    private void updateList() {
        // Nothing to show before the first fetch succeeds.
        if (mAnswersListBeans == null) return;
        // Rebuilt from scratch each time, so a refetch never duplicates rows.
        list.clear();
        for (AnswersListBean mData : mAnswersListBeans) {
            // The type set here decides which layout the adapter uses for the row.
            mData.setType(ITEM_TYPE_TITLE);
            list.add(mData);
            for (AnswersBean answersBean : mData.getList()) {
                answersBean.setType(ITEM_TYPE_CONTENT);
                list.add(answersBean);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Groups from the most recent fetch; null until one succeeds.
     */
    List<AnswersListBean> mAnswersListBeans;

    private void getData() {
        DefaultSubscriber<BaseNetResponse<AnswersListBean>> subscriber = new DefaultSubscriber<BaseNetResponse<AnswersListBean>>(this, true) {
            @Override
            protected void onSafeNext(BaseNetResponse<AnswersListBean> baseResponse) {
                // The fetched groups replace the old ones, and the rows are rebuilt.
                mAnswersListBeans = baseResponse.getData();
                updateList();
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }
        };
        // The subscriber is registered with the activity before the request subscribes it.
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mHtid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Body is {"id": mHtid}. The response lists the groups, each with its answers.
        Rx2AndroidNetworking.post("https://api.service.example/app/teacher/homework/answers")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<AnswersListBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(subscriber);
    }

    /**
     * Group whose upload control was tapped last. It is set before the picker opens, and its
     * number tags the submitted images.
     */
    private AnswersListBean currSelectPic;

    private void submitData() {
        // Without a selected group there is no number to submit, and the uploaded paths are not
        // sent.
        if (currSelectPic == null) return;
        DefaultSubscriber<BaseResponse<List<BaseResponse>>> subscriber = new DefaultSubscriber<BaseResponse<List<BaseResponse>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<BaseResponse>> listBaseResponse) {
                // On success the list is refetched, so the new images appear.
                getData();
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONArray array = new JSONArray();
            JSONObject jsonObjectItem = new JSONObject();
            // For two uploads the body becomes {"id": mHtid, "content": [{"number": n, "list":
            // [p1, p2]}]}.
            jsonObjectItem.put("number", currSelectPic.getNumber());
            for (String url : picPathList) {
                array.put(url);
            }
            jsonObjectItem.put("list", array);
            jsonArray.put(jsonObjectItem);
            jsonObject.put("id", mHtid);
            jsonObject.put("content", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post("https://api.service.example/app/teacher/homework/upload_answer")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<BaseResponse>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Deletes one answer by its hid and id, then refetches the list on success.
     */
    private void delete(AnswersBean answersBean) {
        DefaultSubscriber<BaseNetResponse> subscriber = new DefaultSubscriber<BaseNetResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseNetResponse baseResponse) {
                getData();
            }

            @Override
            protected void _onError(WrapperException error) {
                super._onError(error);
            }
        };
        addDisposableObserver(subscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hid", answersBean.getHid());
            jsonObject.put("id", answersBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post("https://api.service.example/app/teacher/homework/delete_answer")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(subscriber);
    }

    /**
     * Two-layout adapter over list; each row's type picks its layout.
     */
    public class MultipleSubItemQuickAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


        public MultipleSubItemQuickAdapter(List<MultiItemEntity> list) {
            super(list);
            //第一个参数是条目类型，根据这个判断是标题还是内容。
            // 第二个参数是对应的布局文件。
            addItemType(ITEM_TYPE_CONTENT, R.layout.rv_answer_item_view);
            addItemType(ITEM_TYPE_TITLE, R.layout.rv_answer_title_item_view);
        }

        @Override
        protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
            // The view type matches the row's setType value from updateList, so the casts below
            // match the objects.
            switch (helper.getItemViewType()) {
                case ITEM_TYPE_CONTENT:
                    final AnswersBean answersBean = (AnswersBean) item;
                    ImageLoadUtils.display((AppCompatImageView) helper.getView(R.id.iv_pic), answersBean.getResource());
                    // The bean is kept as the view's tag, so the listener reads the bound item
                    // from the clicked view.
                    helper.getView(R.id.ll_delete).setTag(answersBean);
                    helper.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnswersBean vb = (AnswersBean) v.getTag();
                            delete(vb);
                        }
                    });
                    helper.getView(R.id.iv_pic).setTag(answersBean);
                    helper.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnswersBean mAnswersBean = (AnswersBean) v.getTag();
                            List<ImageBean> list = new ArrayList<>();
                            list.add(new ImageBean(mAnswersBean.getResource()));
                            // Opens the gallery with this single answer image at index 0.
                            Navigate.Companion.gotoImageGalleryActivity(0,list);
                        }
                    });
                    break;
                case ITEM_TYPE_TITLE:
                    final AnswersListBean mAnswersListBean = (AnswersListBean) item;
                    // The empty hint shows only for a group with no answers.
                    helper.setVisible(R.id.tv_empty, mAnswersListBean.getList().isEmpty());
                    helper.setText(R.id.tv_num, mAnswersListBean.getNumber());
                    helper.getView(R.id.ll_update).setTag(mAnswersListBean);
                    helper.getView(R.id.ll_update).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the group before the picker opens, so submitData knows which
                            // number the picked images belong to.
                            currSelectPic = (AnswersListBean) helper.getView(R.id.ll_update).getTag();
                            Navigate.Companion.gotoImageMultiPickActivity(AnswerActivity.this,REQUEST_CHOOSE_ME_IMAGE);
                        }
                    });
                    break;
            }
        }
    }
}
