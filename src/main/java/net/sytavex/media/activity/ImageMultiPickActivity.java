/*
 * Lets the user pick several images with the Boxing multi-image picker and returns their paths to
 * the caller under "cutImageUri". onCreate configures the picker mode and camera entry and sets up
 * the toolbar. The picker fragment, created or reused in onCreateBoxingView, is then used to drive
 * the title. A single chosen image is sent to FreeStyleImageCropActivity, and the cropped file's
 * path comes back through onActivityResult. Several chosen images are returned at once without
 * cropping. Both outcomes return an ArrayList of path strings.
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

public class ImageMultiPickActivity extends AbsBoxingActivity {
    /**
     * Assigned in onCreateBoxingView and read by setTitleTxt.
     */
    private BoxingViewFragment mPickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.media_act_image_pick);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .init();
        // Multi-image mode, with a camera entry that uses this icon.
        BoxingConfig boxingConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.mipmap.re_camera_white);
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
            // Seeds a new fragment with the media that is already selected.
            mPickerFragment = (BoxingViewFragment) BoxingViewFragment.newInstance().setSelectedBundle(medias);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, mPickerFragment, "com.bilibili.boxing_impl.ui.BoxingViewFragment")
                    .commit();
        }
        return mPickerFragment;
    }


    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        // An empty or missing selection leaves the picker open and sets no result.
        if (medias == null || medias.size() == 0) {
            return;
        } else if (medias.size() == 1) {
            // A single image goes to cropping, and its result returns in onActivityResult.
            jump(medias.get(0), FreeStyleImageCropActivity.class);
        } else {
            // Several images skip cropping; for example, three picks return a three-element path
            // list.
            ArrayList<String> mediaPaths = new ArrayList<String>();
            for (BaseMedia baseMedia : medias) {
                mediaPaths.add(baseMedia.getPath());
            }
            // The Intent handed in by the picker is reused as the result.
            intent.putStringArrayListExtra("cutImageUri", mediaPaths);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void jump(BaseMedia media, Class clazz) {
        Bundle mbundle = new Bundle();
        mbundle.putString("imagePath", media.getPath());
        Intent intent = new Intent(ImageMultiPickActivity.this, clazz);
        intent.putExtras(mbundle);
        // UCrop's request code is reused so onActivityResult can recognize the return from the
        // crop screen.
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop screen returns a Uri under the same key. Its path is wrapped in a
            // one-element list to match the shape of the multi-pick result.
            Uri resultUri = data.getParcelableExtra("cutImageUri");
            Intent intent = new Intent();
            ArrayList<String> mediaPaths = new ArrayList<String>();
            mediaPaths.add(resultUri.getPath());
            intent.putStringArrayListExtra("cutImageUri", mediaPaths);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    private void createToolbar() {
        Toolbar topbar = (Toolbar) findViewById(R.id.nav_top_bar);
        setSupportActionBar(topbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        topbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
            }
        });
    }

    private void setTitleTxt(final BoxingConfig config) {
        TextView tvTitle = (TextView) findViewById(R.id.pick_album_txt);
        // Video mode gets a fixed title with no drawables. Every other mode lets the picker
        // fragment manage the title view.
        if (config.getMode() == BoxingConfig.Mode.VIDEO) {
            tvTitle.setText(com.bilibili.boxing_impl.R.string.boxing_video_title);
            tvTitle.setCompoundDrawables(null, null, null, null);
        } else {
            mPickerFragment.setTitleTxt(tvTitle);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so this pair replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }
}
