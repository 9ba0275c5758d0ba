/*
 * Adds a no-argument factory to BaseAudioAdifRecordFragment and supplies removeMyself, which
 * removes the fragment through the host activity's support fragment manager.
 */
package net.sytavex.media.fragment;

import androidx.fragment.app.Fragment;

public class AudioRecordAdifFragment extends BaseAudioAdifRecordFragment {

    public static Fragment newInstance(){
        return new AudioRecordAdifFragment();
    }

    @Override
    public void removeMyself() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
