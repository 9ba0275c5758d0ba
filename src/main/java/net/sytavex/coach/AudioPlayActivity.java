/*
 * Opens a screen for one audio item. goTo packs a title and an AudioAndVideoInfoBean into the
 * Intent. initView reads both back, sets the top bar title and loads the bean's background image
 * into the PhotoView. It then adds the fragment that Navigate returns for the bean's resource URL.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.bean.AudioAndVideoInfoBean;

/**
 * Title：AudioPlayActivity
 */
public class AudioPlayActivity extends BaseActivity {

    public final static String EXTRA_TITLE = "extra_title";
    public final static String EXTRA_AUDIOANDVIDEOINFOBEAN = "extra_audioandvideoinfobean";

    private TopBar topBar;
    private PhotoView mPhotoView;

    /**
     * The bean travels as a Parcelable extra, so initView needs it present. If the activity starts
     * without it, getParcelableExtra yields null and the getResourcebg call throws.
     */
    public static void goTo(Context context, String title, AudioAndVideoInfoBean bean) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_AUDIOANDVIDEOINFOBEAN, bean);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        topBar = (TopBar) findViewById(R.ViewIds.topBar);
        mPhotoView = findViewById(R.ViewIds.photo_view);
        topBar.setCenterText(title);
        AudioAndVideoInfoBean audioAndVideoInfoBean = getIntent().getParcelableExtra(EXTRA_AUDIOANDVIDEOINFOBEAN);
        ImageLoadUtils.display(mPhotoView,audioAndVideoInfoBean.getResourcebg());
        // A new fragment is added each time initView runs, tagged with this activity's simple
        // name, and shown in the fragment container.
        Fragment fragment = Navigate.Companion.getAudioPlayFragment(audioAndVideoInfoBean.getResourceurl(),1000L);
        getSupportFragmentManager().beginTransaction()
                .add(R.ViewIds.fragment, fragment, AudioPlayActivity.class.getSimpleName())
                .show(fragment)
                .commit();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_play;
    }
}
