/*
 * Plays one audio url in a VideoView driven by an AudioPlayController. initView looks up the
 * player, attaches the controller, reads "url" and "time" from the arguments, then sets the url
 * and shows the total length formatted by TimeUtil. The player then follows the fragment's pause,
 * resume and destroy callbacks.
 */
package net.sytavex.media.fragment;

import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import net.sytavex.media.R;
import net.sytavex.media.controller.AudioPlayController;

public abstract class BaseAudioPlayFragment extends BaseFragment {
    private static final int STATE_RECORD_START = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_PLAYING = 4;
    private VideoView player;
    private long time = 0;
    private AudioPlayController controller;

    private int curState = STATE_RECORD_START;
    private static final int GAP_TIME = 1000;
    private String url = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.media_audio_play;
    }

    @Override
    protected void initView(View view) {
        findView(view);
        // initPlayer must run before setUpPlayUrl, which writes to the controller that initPlayer
        // creates.
        initPlayer();
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment has to be built through a factory such as AudioPlayFragment.newInstance; a
        // missing "time" key reads as 0.
        url = requireArguments().getString("url");
        time = requireArguments().getLong("time");
        setUpPlayUrl();
    }

    private void initPlayer() {
        controller = new AudioPlayController(getActivity());
        player.setVideoController(controller);
    }

    private void findView(View view) {

        player = view.findViewById(R.id.player);

    }


    private void destroyPlayer() {
        if (player != null) {
            player.release();
        }
    }

    private void setUpPlayUrl() {
        player.setUrl(url);
        // time is the length in milliseconds given to the factory, shown with the same formatter
        // the recorder uses for its running time.
        controller.setAllTime(TimeUtil.formatTime(time));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyPlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
        if(player!=null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(player!=null) {
            player.resume();
        }
    }

    protected abstract void removeMyself();
}
