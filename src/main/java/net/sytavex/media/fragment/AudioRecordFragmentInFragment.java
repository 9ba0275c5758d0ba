/*
 * Recording screen that removeMyself detaches through the parent fragment's child fragment
 * manager, so it must be added as a child of another fragment. Its recordCancel posts nothing.
 */
package net.sytavex.media.fragment;

import androidx.fragment.app.Fragment;

public class AudioRecordFragmentInFragment extends BaseAudioRecordFragment {

    public static Fragment newInstance(){
        return new AudioRecordFragmentInFragment();
    }

    @Override
    public void removeMyself() {
        getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    protected void recordCancel() {

    }

}
