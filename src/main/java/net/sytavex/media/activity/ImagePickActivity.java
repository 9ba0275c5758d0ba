/*
 * Lets the user pick one image with the Boxing single-image picker and reports the result under
 * "cutImageUri". Depending on the routed type, the image is cropped free-style, cropped square, or
 * returned uncropped. onCreate injects type and configures the picker and toolbar, and the
 * fragment from onCreateBoxingView sets the title. After a pick, toCorp either starts a crop
 * activity, whose returned Uri is forwarded in onActivityResult, or finishes at once with the raw
 * path. The extra's value is a Uri after cropping and a String path when there is no crop.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bilibili.boxing.AbsBoxingActivity;
import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;

import timber.log.Timber;

public class ImagePickActivity extends AbsBoxingActivity {


    /**
     * Assigned in onCreateBoxingView and read by setTitleTxt.
     */
    private BoxingViewFragment mPickerFragment;
    /**
     * Crop mode from the 'type' extra; this initializer is the default when the extra is absent.
     * Values outside 0..2 fall back to free-style cropping.
     */
    int type = TYPE_FREESTYLE_CROP;
    private static final int TYPE_FREESTYLE_CROP = 0;
    private static final int TYPE_SQUARE_CROP = 1;
    private static final int TYPE_NO_CROP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects type before toCorp can read it.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.media_act_image_pick);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .init();
        BoxingConfig boxingConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.mipmap.re_camera_white);
        Boxing.of(boxingConfig);
        createToolbar();
        // For non-video modes, setTitleTxt needs mPickerFragment to have been set by
        // onCreateBoxingView already.
        setTitleTxt(getBoxingConfig());

    }

    @Override
    public AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias) {
        // Looks up the fragment by its fixed tag first, so a recreated activity reuses the
        // existing fragment instead of adding a second one.
        mPickerFragment = (BoxingViewFragment) getSupportFragmentManager()
                .findFragmentByTag("com.bilibili.boxing_impl.ui.BoxingViewFragment");
        if (mPickerFragment == null) {
            mPickerFragment = (BoxingViewFragment) BoxingViewFragment.newInstance().setSelectedBundle(medias);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, mPickerFragment, "com.bilibili.boxing_impl.ui.BoxingViewFragment")
                    .commit();
        }
        return mPickerFragment;
    }


    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        // Only the first picked item is used, and an empty selection does nothing.
        if (medias != null && medias.size() != 0) {
            Timber.i(medias.get(0).getPath());
            toCorp(medias.get(0));
        }

    }

    private void toCorp(BaseMedia media) {

        // For example, type 1 opens the square cropper, type 2 returns the original path at once,
        // and 0 or any other value opens the free-style cropper.
        switch (type) {
            case TYPE_FREESTYLE_CROP: {
                jump(media, FreeStyleImageCropActivity.class);
                break;
            }
            case TYPE_SQUARE_CROP: {
                jump(media, SquareImageCropActivity.class);
                break;
            }
            case TYPE_NO_CROP: {
                Intent intent = new Intent();
                // With no crop, the result holds the path as a String, unlike the Uri forwarded
                // after cropping.
                intent.putExtra("cutImageUri", media.getPath());
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            default: {
                jump(media, FreeStyleImageCropActivity.class);
                break;
            }
        }

    }

    private void jump(BaseMedia media, Class clazz) {
        Bundle mbundle = new Bundle();
        mbundle.putString("imagePath", media.getPath());
        Intent intent = new Intent(ImagePickActivity.this, clazz);
        intent.putExtras(mbundle);
        // Both crop screens return through onActivityResult with UCrop's request code.
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    private UCrop advanceConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        //开启自由模式（长宽自动适应；不开启此功能，会根据裁剪框宽高比变化）
        options.setFreeStyleCropEnabled(true);
        //隐藏底部布局
        options.setHideBottomControls(true);
        // Attaches the options to the given builder and returns it for chaining.
        uCrop.withOptions(options);
        return uCrop;
    }

    private UCrop basicConfig(UCrop uCrop) {
        uCrop = uCrop.useSourceImageAspectRatio(); //宽高比根据原图
        return uCrop;
    }

    private void createToolbar() {
        Toolbar topbar = (Toolbar) findViewById(R.id.nav_top_bar);
        setSupportActionBar(topbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        topbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setTitleTxt(final BoxingConfig config) {
        TextView tvTitle = (TextView) findViewById(R.id.pick_album_txt);
        if (config.getMode() == BoxingConfig.Mode.VIDEO) {
            tvTitle.setText(com.bilibili.boxing_impl.R.string.boxing_video_title);
            tvTitle.setCompoundDrawables(null, null, null, null);
        } else {
            // Dereferences mPickerFragment, which must already be set at this point.
            mPickerFragment.setTitleTxt(tvTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop activity returns a Uri, which is forwarded unchanged to the caller.
            Uri resultUri = data.getParcelableExtra("cutImageUri");
            Timber.d(resultUri.getPath());
            Intent intent = new Intent();
            intent.putExtra("cutImageUri", resultUri);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so this pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }
}
