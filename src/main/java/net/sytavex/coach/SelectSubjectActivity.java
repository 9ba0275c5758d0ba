/*
 * Lets the teacher choose a subject, then photograph, crop and upload a page before moving on to
 * the work editor. SelectSubjectFragment is hosted inside a Boxing single-image setup. It reports
 * the chosen subject through onSubject and opens the camera. Boxing then returns the photo to
 * onBoxingFinish, which starts the cropper, and onActivityResult uploads the cropped JPG. When the
 * upload answers, WorkEditActivity opens with the class id, subject, local photo path and uploaded
 * path, and this screen finishes. mSubject and imagePath carry state between these steps, so
 * onSubject and onBoxingFinish run before the upload callback reads them.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bilibili.basicbean.upload.UploadedAudio;
import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.helper.SubjectSelectListener;

public class SelectSubjectActivity extends BaseActivity implements Boxing.OnBoxingFinishListener, SubjectSelectListener {


    private String mSubject = "";
    private String mClsid = "";
    private ArrayList<String> subjects = new ArrayList<>();


    /**
     * The class id and subject list travel as the extras that initView reads back.
     */
    public static void goTo(Context context,String clsid, ArrayList<String> subjects) {
        Intent intent = new Intent(context, SelectSubjectActivity.class);
        intent.putExtra("extra_clsid", clsid);
        intent.putStringArrayListExtra("extra_subject", subjects);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_select_subject;
    }

    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView() {
        mClsid = getIntent().getStringExtra("extra_clsid");
        subjects = getIntent().getStringArrayListExtra("extra_subject");
        // The fragment gets the same subject list; the config asks for a single image with the
        // camera option, and setupFragment registers this activity as the finish listener.
        AbsBoxingViewFragment fragment = SelectSubjectFragment.newInstance(getIntent().getStringArrayListExtra("extra_subject"));
        BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.icon_expan);
        Boxing.of(singleImgConfig).setupFragment(fragment, this);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, "SelectSubjectFragment").show(fragment).commit();
    }

    @Override
    public void onBoxingFinish(Intent bundle, List<BaseMedia> medias) {

        // Only the first medium is used; its path is kept in imagePath for WorkEditActivity, and a
        // file Uri built from it goes to the cropper, whose result comes back under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (!medias.isEmpty()) {
            imagePath = medias.get(0).getPath();
            CropImage.activity(new Uri.Builder().scheme("file").appendPath(medias.get(0).getPath()).build()).start(this);
        }
    }
    String imagePath = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // Uploads the cropped file as a JPG, signed through the template-upload URL, with
                // a progress listener bound to this activity.
                SingleUploaderBuilder builder = new SingleUploaderBuilder();
                builder.setUri(resultUri)
                        .setFileType(FileType.JPG)
                        .setSignatureUrl(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_UPLOAD)
                        .setOnUploadListener(new DefaultUploadProgressListener(this) {
                            @Override
                            public void onUploadSingleFinish(int index, FileType fileType, String remoteUrl) {
                                super.onUploadSingleFinish(index, fileType, remoteUrl);
                                // The string passed in as remoteUrl is parsed here as a JSON
                                // response whose data holds the uploaded path.
                                BaseResponse<UploadedAudio> base = new Gson().fromJson(remoteUrl, new TypeToken<BaseResponse<UploadedAudio>>() {
                                }.getType());
                                UploadedAudio data = base.getData();
                                // The next screen is started and this one finished through
                                // runOnUiThread, so it does not depend on which thread the upload
                                // callback uses.
                                runOnUiThread(() -> {
                                    WorkEditActivity.goTo(SelectSubjectActivity.this, mClsid, mSubject, imagePath, data.getPath());
                                    SelectSubjectActivity.this.finish();
                                });

                            }

                            @Override
                            public void onUploadFinish() {
                                super.onUploadFinish();

                            }
                        });
                builder.build().upload();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only shows a toast and leaves the screen open.
                Exception error = result.getError();
                ToastUtils.showShort("图片裁剪失败");
            }
        }
        // A cancel from any request closes the screen only when there is a single subject; the
        // fragment then opened the camera by itself and there is nothing left to choose. With
        // several subjects the list stays.
        if (resultCode == RESULT_CANCELED){
            if(resultCode==RESULT_CANCELED){
                if(subjects.size()==1){
                    finish();
                }
            }
        }
    }

    @Override
    public void onSubject(String subject) {
        mSubject = subject;
    }

}
