/*
 * Hosts the homework editing screen and connects the image picker to cropping. `initView` creates
 * a `WorkEditFragment` from the intent extras that `goTo` wrote. It sets the fragment up for
 * single-image picking with a camera entry, and then adds it to the fragment container. When the
 * picker finishes, the first chosen file is passed to the crop screen with this activity as its
 * caller.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.List;

public class WorkEditActivity extends BaseActivity implements Boxing.OnBoxingFinishListener {
    public static final String EXTRA_CUTIMAGEURI = "extra_cutimageuri";
    public static final String EXTRA_IMAGEURI = "extra_imageuri";
    public static final String EXTRA_SUBJECT = "extra_subject";

    public static void goTo(Context context,String clsid,String subject,String imageuri,String cutimageuri){
        Intent intent = new Intent(context, WorkEditActivity.class);
        intent.putExtra(EXTRA_IMAGEURI, imageuri);
        intent.putExtra(EXTRA_CUTIMAGEURI, cutimageuri);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra("extra_clsid", clsid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_work_edit;
    }

    @Override
    protected void initView() {
        AbsBoxingViewFragment baseFragment = WorkEditFragment.newInstance(getIntent().getStringExtra("extra_clsid"),
                getIntent().getStringExtra(EXTRA_SUBJECT),
                getIntent().getStringExtra(EXTRA_IMAGEURI),
                getIntent().getStringExtra(EXTRA_CUTIMAGEURI));
        // Single-image mode means the picker yields at most one selection. The drawable given to
        // `needCamera` is the icon for the camera entry.
        BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.icon_expan);
        Boxing.of(singleImgConfig).setupFragment(baseFragment,this);
        // The fragment has to be set up with Boxing before it is added. Otherwise the picker would
        // not report back to this activity's `onBoxingFinish`.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, baseFragment, "WorkEditFragment")
                .show(baseFragment).commit();
    }

    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        // An empty selection does nothing. Otherwise the first item's path becomes a file-scheme
        // URI, and the crop activity starts from it.
        if (!medias.isEmpty()) {
            CropImage.activity(new Uri.Builder().scheme("file").appendPath(medias.get(0).getPath()).build()).start(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to the superclass, and this activity reads none of it itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
