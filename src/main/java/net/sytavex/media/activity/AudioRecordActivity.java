/*
 * Hosts an AudioRecordFragment in R.id.fragment and sends the back key to it.
 */
package net.sytavex.media.activity;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.media.R;
import net.sytavex.media.fragment.AudioRecordFragment;

public class AudioRecordActivity extends BaseActivity {

    private Fragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.media_act_audio_record;
    }

    @Override
    protected void initView() {
        fragment = AudioRecordFragment.newInstance();
        String tag = "AudioRecordFragment";
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, tag).show(fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to ensureExit and super is not called, so the default close never runs from
        // here.
        if (fragment instanceof AudioRecordFragment && fragment != null) {
            ((AudioRecordFragment) fragment).ensureExit();
        }
    }
}
