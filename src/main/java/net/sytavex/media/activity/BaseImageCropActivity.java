/*
 * Base crop screen. It reads imagePath from the intent extras and points UCrop at that file, with
 * a new PNG in the cache directory as the output. It applies the source aspect ratio plus the
 * options a subclass supplies, and embeds the resulting UCropFragment in R.id.container. The done
 * icon asks the fragment to crop, and the result comes back through onCropFinish. On success the
 * screen returns the cropped Uri together with the source path, then closes.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;

import net.sytavex.media.R;

import timber.log.Timber;

public abstract class BaseImageCropActivity extends BaseActivity implements UCropFragmentCallback {
    private TopBar topBar;
    private UCropFragment fragment;
    private String imagePath;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_image_crop;
    }

    @Override
    protected void initView() {
        findView();
        initTopBar();
        // Must run before the Uri is built, because it fills imagePath; with no extras, imagePath
        // stays null.
        getIntentData();
        Uri uri = new Uri.Builder().scheme("file").appendPath(imagePath).build();
        // Naming the output by the current millisecond count gives each crop its own file.
        String fileName = System.currentTimeMillis() + ".png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName)));
        // The options go on before setupFragment, because getIntent copies them into the extras
        // handed to the fragment.
        setupFragment(advanceConfig(basicConfig(uCrop)));
    }

    private void initTopBar() {
        topBar.setCenterText(getSafeString(R.string.crop));
        topBar.setLeftIcon(R.drawable.re_ucrop_ic_cross, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightIcon(R.mipmap.re_ucrop_ic_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crops only when the fragment is attached; the outcome arrives later in
                // onCropFinish.
                if (fragment != null && fragment.isAdded()) {
                    fragment.cropAndSaveImage();
                }
            }
        });
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
    }

    public void setupFragment(UCrop uCrop) {
        fragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        String fragmentTag = "UCropFragment";
        // Commits even if state was already saved, in which case the add is not kept across a
        // restore.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, fragmentTag).commitAllowingStateLoss();
    }

    private UCrop basicConfig(UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio();//选区采用图片宽高比
    }

    private UCrop advanceConfig(UCrop uCrop) {
        uCrop.withOptions(getCropOptions());
        return uCrop;
    }

    protected abstract UCrop.Options getCropOptions();


    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        imagePath = extras.getString("imagePath");
    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // Result codes other than OK and UCrop's error code are ignored, and the screen stays
        // open.
        switch (result.mResultCode) {
            case RESULT_OK:
                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
        }
    }

    private void handleCropResult(Intent data) {
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            Timber.d(resultUri.getPath());
            Intent intent = new Intent();
            // The caller receives the cropped file Uri under cutImageUri and the source path under
            // imagePath.
            intent.putExtra("cutImageUri", resultUri);
            intent.putExtra("imagePath", imagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void handleCropError(Intent data) {
        // Errors are only logged; the activity does not close.
        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            Timber.e(cropError.getMessage());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the animation replaces the default one for every close,
        // including the cross icon and a successful crop.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }
}
