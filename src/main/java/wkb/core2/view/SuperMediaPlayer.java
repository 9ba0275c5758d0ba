/*
 * Places video and audio player views on a canvas container for one page and keeps them in step
 * with that page's parameter lists. show stores the lists, gives each entry a random UUID tag if
 * it lacks one, and adds a new player view carrying that tag. Every later call (hide, pause,
 * translate, remove) finds the view again through baseView.findViewWithTag, so the tag is the only
 * link between a params entry and its view. Starting playback in any player pauses every other
 * player through the state listeners. The shared OutputStreamGroup holds the video output that
 * setFlag and getOutputByteBuffer expose.
 */
package wkb.core2.view;

import android.graphics.Matrix;

import java.util.List;
import java.util.UUID;

import net.calritix.common.OutputStreamGroup;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.ixrono.utils.treasure.CircularByteBuffer;

import wkb.core2.export.Wkb;

/**
 * 视频、音频管理器
 *
 */
public class SuperMediaPlayer {

    /**
     * Container that owns every player view made here; updateBaseView can replace it, and views
     * already added stay where they were.
     */
    private CanvasBaseContainer baseView;
    private int pageIndex = 0;
    /**
     * The caller's list object itself is kept, so adding, removing and clearing here change the
     * caller's list too.
     */
    private List<MP4PlayerParams> currentMp4ParamsList;
    private List<MP3PlayerParams> currentMp3ParamsList;
    /**
     * One group shared by every video player through setOutput, so the per-pt switches and buffers
     * cover all videos of the page.
     */
    private OutputStreamGroup outputStreamGroup;


    /**
     * When a global UIMP3Player exists, its stop callback is routed to audioStateChange so the
     * mini player with the same source is paused.
     */
    public SuperMediaPlayer(CanvasBaseContainer baseView) {
        this.baseView = baseView;
        outputStreamGroup = new OutputStreamGroup();
        if (Wkb.getUIMP3Player() != null) {
            Wkb.getUIMP3Player().setSuperMediaListener(new UIMP3Player.SuperMediaListener() {

                @Override
                public void onStop(String src) {
                    audioStateChange(src);
                }
            });
        }
    }


    /**
     * 更换baseview
     *
     * @param newBaseView
     */
    public void updateBaseView(CanvasBaseContainer newBaseView) {
        // An equal container leaves the field untouched; a different one, or a null current field,
        // replaces it.
        if (baseView == null || !baseView.equals(newBaseView)) {
            baseView = newBaseView;
        }
    }


    /**
     * Earlier views are not removed here, so hideAll is what clears a previous page's players
     * before this adds new ones.
     */
    public void show(int pageIndex, List<MP4PlayerParams> currentMp4ParamsList, List<MP3PlayerParams> currentMp3ParamsList) {

        this.pageIndex = pageIndex;
        this.currentMp4ParamsList = currentMp4ParamsList;
        this.currentMp3ParamsList = currentMp3ParamsList;
        showVideos();
        showAudios();
    }

    private void showVideos() {

        for (MP4PlayerParams params : currentMp4ParamsList) {
            // The tag is written back into the params, so showing the same page again reuses it
            // and later lookups still match the view.
            if (params.tag == null) {
                params.tag = UUID.randomUUID().toString();
            }
            showVideo(params);
        }
    }

    private void showAudios() {

        for (MP3PlayerParams params : currentMp3ParamsList) {
            if (params.tag == null) {
                params.tag = UUID.randomUUID().toString();
            }
            showAudio(params);
        }
    }

    /**
     * Audio entries are never cleared here; only swipying true also empties the video list.
     */
    public void hideAll(boolean swipying) {

        hideAllVideos(swipying);
        hideAllAudios();
    }


    /**
     * 是否有视频和音频
     */
    public boolean hasMedia() {
        // A null list, as before the first show, counts as no media.
        if (currentMp3ParamsList != null && currentMp3ParamsList.size() > 0) {
            return true;
        }
        if (currentMp4ParamsList != null && currentMp4ParamsList.size() > 0) {
            return true;
        }
        return false;
    }

    private void hideAllVideos(boolean swipying) {

        if (currentMp4ParamsList == null) {
            return;
        }
        for (MP4PlayerParams params : currentMp4ParamsList) {
            // A null lookup means the view is already gone, and that entry is skipped.
            MP4Player temp = (MP4Player) baseView.findViewWithTag(params.tag);
            if (temp != null) {
                temp.hide();
                baseView.removeView(temp);
            }
        }
        if (swipying) {
            currentMp4ParamsList.clear();
        }
    }

    private void hideAllAudios() {

        if (currentMp3ParamsList == null) {
            return;
        }
        for (MP3PlayerParams params : currentMp3ParamsList) {
            MiniMP3Player temp = (MiniMP3Player) baseView.findViewWithTag(params.tag);
            if (temp != null) {
                temp.pause();
                baseView.removeView(temp);
            }
        }
    }

    public void pauseAll(String excludeTag) {

        pauseAllVideos(excludeTag);
        pauseAllAudios(excludeTag);
    }

    private void pauseAllVideos(String excludeTag) {

        if (currentMp4ParamsList == null) {
            return;
        }
        for (MP4PlayerParams params : currentMp4ParamsList) {
            // The excluded tag is the player that just started, so with unique tags it is the only
            // one left playing.
            if (params.tag.equals(excludeTag)) {
                continue;
            }
            MP4Player temp = (MP4Player) baseView.findViewWithTag(params.tag);
            temp.pause();
        }
    }

    private void pauseAllAudios(String excludeTag) {

        if (currentMp3ParamsList == null) {
            return;
        }
        for (MP3PlayerParams params : currentMp3ParamsList) {
            if (params.tag.equals(excludeTag)) {
                continue;
            }
            MiniMP3Player temp = (MiniMP3Player) baseView.findViewWithTag(params.tag);
            temp.pause();
        }
    }

    /**
     * Only the first audio whose src matches is paused. Before show has run, or when its view is
     * gone, nothing is paused.
     */
    private void audioStateChange(String src) {

        if (currentMp3ParamsList == null) {
            return;
        }
        for (MP3PlayerParams params : currentMp3ParamsList) {
            // Matched by source rather than tag, because the global player's stop callback reports
            // only src.
            if (params.src.equals(src)) {
                MiniMP3Player temp = (MiniMP3Player) baseView.findViewWithTag(params.tag);
                if (temp != null) {
                    temp.pause();
                }
                break;
            }
        }
    }

    /**
     * Set on each video through setOnCloseListener; play and close react, stop does nothing.
     */
    private MP4Player.OnStateChangeListener onVideoStateChangeListener = new MP4Player.OnStateChangeListener() {

        @Override
        public void onStop(String tag) {
        }

        @Override
        public void onPlay(String tag) {
            // Gives one-at-a-time playback: with videos A and B and audio C, playing B pauses A
            // and C.
            pauseAll(tag);
        }

        @Override
        public void onClose(String tag) {
            removeVideo(tag);
        }
    };

    /**
     * Only play reacts, pausing every other video and audio; close and stop are ignored.
     */
    private MiniMP3Player.OnStateChangeListener onAudioStateChangeListener = new MiniMP3Player.OnStateChangeListener() {

        @Override
        public void onPlay(String tag) {
            pauseAll(tag);
        }

        @Override
        public void onClose(String tag) {
        }

        @Override
        public void onStop(String tag) {
        }
    };


    /**
     * Picks the last entry whose tag matches (the loop does not break), drops it from the list,
     * then hides and detaches its view.
     */
    private void removeVideo(String tag) {

        MP4PlayerParams removeParams = null;
        for (MP4PlayerParams params : currentMp4ParamsList) {
            if (params.tag.equals(tag)) {
                removeParams = params;
            }
        }
        currentMp4ParamsList.remove(removeParams);

        MP4Player player = (MP4Player) baseView.findViewWithTag(tag);
        if (player != null) {
            player.hide();
            baseView.removeView(player);
        }
    }

    /**
     * 添加视频
     *
     * @param params
     */
    public void addVideo(MP4PlayerParams params) {

        // An object not yet listed always gets a fresh UUID, replacing any tag it had; a listed
        // one keeps its tag.
        if (!currentMp4ParamsList.contains(params)) {
            params.tag = UUID.randomUUID().toString();
            currentMp4ParamsList.add(params);
        }
        showVideo(params);
    }


    private void showVideo(MP4PlayerParams params) {

        // With more than one video on the page autoplay is switched off so they don't start
        // together. In addVideo the new entry is already counted, so adding a second video gives
        // it autoplay false.
        if (currentMp4ParamsList.size() > 1) {
            params.autoplay = false;
        }
        params.destroyed = false;
        MP4Player temp = new MP4Player(baseView.getContext());
        temp.setTag(params.tag);
        temp.setViewTag(params.tag);
        temp.setOnCloseListener(onVideoStateChangeListener);
        // The view is attached and given the shared output before show(params) starts it.
        baseView.addView(temp);
        temp.setOutput(outputStreamGroup);
        temp.show(params);

    }

    private void showAudio(MP3PlayerParams params) {
        MiniMP3Player temp = new MiniMP3Player(baseView.getContext());
        temp.setTag(params.tag);
        temp.setViewTag(params.tag);
        temp.setOnStateChangeListener(onAudioStateChangeListener);
        baseView.addView(temp);
        temp.show(params);
    }

    /**
     * Every listed entry needs a live view here, since the lookup results are used without a null
     * check.
     */
    public void translate(Matrix matrix) {
        translateVideo(matrix);
        translateAudio(matrix);
    }

    private void translateVideo(Matrix matrix) {
        if (currentMp4ParamsList == null) {
            return;
        }
        for (MP4PlayerParams params : currentMp4ParamsList) {

            MP4Player temp = (MP4Player) baseView.findViewWithTag(params.tag);
            temp.translate(matrix);

        }
    }

    private void translateAudio(Matrix matrix) {
        if (currentMp3ParamsList == null) {
            return;
        }
        for (MP3PlayerParams params : currentMp3ParamsList) {

            MiniMP3Player temp = (MiniMP3Player) baseView.findViewWithTag(params.tag);
            temp.translate(matrix);
        }
    }

    /**
     * 设置对外输出声音开关
     *
     * @param pt
     * @param onoff
     */
    public void setFlag(int pt, boolean onoff) {
        outputStreamGroup.setFlag(pt, onoff);
    }

    /**
     * 得到输出流
     *
     * @param pt
     */
    public CircularByteBuffer getOutputByteBuffer(int pt) {
        return outputStreamGroup.getCircularByteBuffer(pt);
    }
}
