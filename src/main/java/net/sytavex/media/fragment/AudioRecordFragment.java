/*
 * Concrete recording screen hosted directly by an activity. Its two factories create it with or
 * without hid and resourcebg arguments, and removeMyself detaches it through the activity's
 * fragment manager. recordCancel announces the cancellation on the default EventBus.
 */
package net.sytavex.media.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bilibili.basicbean.event.RecordCancel;

import org.greenrobot.eventbus.EventBus;

public class AudioRecordFragment extends BaseAudioRecordFragment {

    public static Fragment newInstance(){
        return new AudioRecordFragment();
    }
    /**
     * The no-argument factory sets no arguments, so anything that reads hid or resourcebg must
     * handle their absence.
     */
    public static Fragment newInstance(String hid, String resourcebg){
        AudioRecordFragment fragment = new AudioRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hid", hid);
        bundle.putString("resourcebg", resourcebg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void removeMyself() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    protected void recordCancel() {
        // Posts a RecordCancel with cancel set to true on the default EventBus, so any subscriber
        // learns of the cancellation; the fragment itself keeps no record of it.
        RecordCancel recordCancel = new RecordCancel();
        recordCancel.setCancel(true);
        EventBus.getDefault().post(recordCancel);
    }
}
