/*
 * Concrete playback screen: newInstance stores the audio url and its length under the "url" and
 * "time" keys that BaseAudioPlayFragment reads in initView. removeMyself detaches the fragment
 * through the host activity's support fragment manager.
 */
package net.sytavex.media.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AudioPlayFragment extends BaseAudioPlayFragment {
    public static Fragment newInstance(String url, long timeLength){
        Fragment fragment = new AudioPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putLong("time",timeLength);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void removeMyself() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
