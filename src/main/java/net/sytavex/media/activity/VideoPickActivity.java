/*
 * Hosts the Boxing media picker in video mode and hands the chosen clip back to the caller as an
 * activity result. onCreate injects ARouter fields, sets up the layout, status bar and toolbar,
 * and configures Boxing before the title is read from that config. onCreateBoxingView supplies the
 * picker fragment. When the picker finishes, the first selected video's path, title, size and
 * duration go back with RESULT_OK, and a successful UCrop result is passed on as a Uri; either way
 * finish plays a fade-in and slide-down transition.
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
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bilibili.boxing_impl.ui.BoxingViewFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.media.R;

import timber.log.Timber;

public class VideoPickActivity extends AbsBoxingActivity {
    private BoxingViewFragment mPickerFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.media_act_video_pick);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .init();
        // Boxing is set to video mode before setTitleTxt reads getBoxingConfig. This happens after
        // setContentView, so createToolbar and setTitleTxt can find their views.
        Boxing.of(new BoxingConfig(BoxingConfig.Mode.VIDEO));
        createToolbar();
        setTitleTxt(getBoxingConfig());
    }

    @Override
    public AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias) {
        // The fragment is looked up by its tag first. After the activity is recreated, the
        // existing fragment is reused instead of a second one being placed over content_layout.
        mPickerFragment = (BoxingViewFragment)getSupportFragmentManager().findFragmentByTag("com.bilibili.boxing_impl.ui.BoxingViewFragment");
        if (mPickerFragment == null) {
            // A new fragment starts with the passed-in selection already marked.
            mPickerFragment = (BoxingViewFragment) BoxingViewFragment.newInstance().setSelectedBundle(medias);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, mPickerFragment, "com.bilibili.boxing_impl.ui.BoxingViewFragment")
                    .commit();
        }
        return mPickerFragment;
    }

    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        // Only the first selected item is used; a null or empty list leaves the activity open with
        // no result set.
        if (medias != null && medias.size() != 0) {
            Timber.i(medias.get(0).getPath());
            toCorp(medias.get(0));
        }
    }

    /**
     * Sends the video's path as a String under the key cutImageUri, with title, size and duration
     * beside it, then finishes. Anything that is not a VideoMedia is ignored and the picker stays
     * open.
     */
    private void toCorp(BaseMedia media) {
        //video
        if (media instanceof  VideoMedia){
            VideoMedia videoMedia = (VideoMedia) media;
            Intent data = new Intent();
            data.putExtra("cutImageUri", videoMedia.getPath());
            data.putExtra("title", videoMedia.getTitle());
            data.putExtra("size", videoMedia.getSize());
            data.putExtra("duration", videoMedia.getDuration());
            setResult(RESULT_OK , data);
            finish();
        }
    }

    private UCrop basicConfig(UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio();
    }

    private void createToolbar() {
        Toolbar toolbar = findViewById(R.id.nav_top_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setTitleTxt(BoxingConfig config) {
        TextView title = findViewById(R.id.pick_album_txt);
        // Video mode shows the fixed video title and clears the view's compound drawables; any
        // other mode lets the picker fragment set up the title view.
        if (config.getMode() == BoxingConfig.Mode.VIDEO) {
            title.setText(com.bilibili.boxing_impl.R.string.boxing_video_title);
            title.setCompoundDrawables(null, null, null, null);
        } else {
            mPickerFragment.setTitleTxt(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful crop, the Uri read from cutImageUri is sent on under the same key. A
        // caller reading that key may therefore get a Uri from here or a String path from toCorp.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = data.getParcelableExtra("cutImageUri");
            Timber.d(resultUri.getPath());
            Intent intent = new Intent();
            intent.putExtra("cutImageUri", resultUri);
            setResult(RESULT_OK , intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }
}
