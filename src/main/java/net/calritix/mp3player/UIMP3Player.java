/*
 * A floating, draggable player view that plays entries from a list of MP3Info and can interrupt
 * them with a separate background track. show(list) loads the entry at index in front mode;
 * playInBackground saves the front state into hangsInfo, and when the background track ends or is
 * paused, playRestore reloads it from that snapshot. The MP3Delegate callbacks from MP3Player feed
 * progress, duration and data chunks back. View changes go out as keyed Bundle messages through
 * UIUpdateHandler, and playStateSign decides which updates and which touches are handled.
 * setParams must come before any drag or expand, because checkBorder reads params, and show must
 * come before list or playback actions, because mp3List starts null.
 */
package net.calritix.mp3player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import net.calritix.alertdialog.R;
import net.calritix.common.OutputStreamGroup;
import net.calritix.listener.OnLongPressListener;
import net.ixrono.utils.StringUtils;
import net.ixrono.utils.treasure.CircularByteBuffer;

public class UIMP3Player extends LinearLayout implements MP3Delegate{
    /**
     * Values of playStateSign: background mode suppresses view updates and most input, front mode
     * drives the title, times and progress bar, and nothing means no track is being tracked.
     */
    private final int PLAY_IN_BACKGROUND = 0;
    private final int PLAY_IN_FRONT = 1;
    private final int PLAY_NOTHING = -1;
    /**
     * In front mode onPlayEnd restarts the same track only under SINGLE_CYCLE; the loop button
     * toggles between the two models.
     */
    private PlayModel playModel = PlayModel.SINGLE_CYCLE;
    private List<MP3Info> mp3List;
    private MP3Player mp3Player;
    private OutputStreamGroup outputStreamGroup;
    private int playStateSign;
    /**
     * Every text and play-icon change goes through this handler, so it runs on the looper of the
     * thread that constructed the view.
     */
    private Handler UIUpdateHandler;
    private ViewOnClick viewOnClick = new ViewOnClick();
    private ViewOnTouch viewOnTouch = new ViewOnTouch();
    private SeekbarOnChange seekbarOnChange = new SeekbarOnChange();
    private MP3PlayerParams params; // 设置播放器参数
    private LinearLayout mBaseView; // 根节点
    private TextView mTitle;
    private ImageView mPlayBtn;
    private SeekBar mPlayProgressBar;
    private SeekBar mVolumeBar;
    private TextView mCurtime;
    private TextView mTotalTime;
    private ImageView mLoop;
    private LinearLayout mExpandPanel;
    private LinearLayout mClosePanel;
    /**
     * curAdInfo describes what is loaded now; hangsInfo holds a front-mode state suspended by
     * playInBackground; hangsBgInfo holds a background state suspended by show. playRestore
     * consumes the two saved snapshots.
     */
    private PlayerInfo curAdInfo;
    private PlayerInfo hangsInfo;
    private PlayerInfo hangsBgInfo;
    private ImageView mCloseBtn;
    private ImageView mExpandBtn;
    /**
     * Held so the inner listener classes can reach the outer view.
     */
    private UIMP3Player _this;
    private MODEL model = MODEL.EXPAND;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mLastDownX;
    private float mLastDownY;
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * After ACTION_UP this is true only when the press lasted under 300 ms; ViewOnClick reads it
     * to tell a tap from a drag.
     */
    private boolean isClick;
    private OnLongPressListener onLongPressListener;
    private PopupWindow popupWindow;
    private RecyclerView mRv;
    /**
     * Position in mp3List of the current entry; correctedIndex maps an out-of-range value to 0
     * without writing it back.
     */
    private int index = 0;
    private View mList;
    private View mListFold;
    private Mp3ListAdapter mAdapter;
    private List<SuperMediaListener> superMediaListeners;

    public UIMP3Player(Context context) {
        this(context, null);
    }

    public UIMP3Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each message carries at most one key. An empty message (key null) has an empty bundle,
        // so all the string checks are skipped and only the play icon is refreshed.
        UIUpdateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (playStateSign == PLAY_IN_BACKGROUND) { // 后台播放时不更新界面
                    return false;
                }
                Bundle bundle = msg.getData();
                String title = bundle.getString("title");
                if (!StringUtils.isEmpty(title)) {
                    // Titles are cut to 18 characters, so a 25-character title shows only its
                    // first 18.
                    int len = 18;
                    if (title.length() > len) title = title.substring(0, len);
                    mTitle.setText(title);
                }
                String curtime = bundle.getString("curtime");
                if (!StringUtils.isEmpty(curtime)) mCurtime.setText(curtime);
                String totaltime = bundle.getString("totaltime");
                if (!StringUtils.isEmpty(totaltime)) mTotalTime.setText(totaltime);
                // A play-next message redraws the list so the green highlight moves to the entry
                // now marked as playing.
                if (!StringUtils.isEmpty(bundle.getString(MSG_KEY_PLAY_NEXT))) {// 下一首
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                updatePlayButton();
                return false;
            }
        });
        // initView must run before updatePlayList because the list needs mRv. At this point
        // mp3List is still null, so the adapter starts with zero items.
        _this = this;

        initView(context);
        initPlayer();
        updatePlayList();
    }

    /**
     * Sets up the data-output group and the player, with this view registered as its delegate, and
     * starts with no track tracked.
     */
    private void initPlayer() {
        outputStreamGroup = new OutputStreamGroup();
        mp3Player = new MP3Player();
        mp3Player.setPlayDelegate(this);
        mp3Player.setVolume(-1);
        playStateSign = PLAY_NOTHING;
    }

    /**
     * The adapter, layout manager, divider and drag/swipe helper are created only on the first
     * call. Later calls only hand over the current list and reapply the height cap.
     */
    public void updatePlayList() {
        if (mAdapter == null) {
            mAdapter = new Mp3ListAdapter();
            mRv.setAdapter(mAdapter);
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(mAdapter));
            itemTouchHelper.attachToRecyclerView(mRv);
        }
        mAdapter.setDatas(mp3List);
        setMaxHeight(true);
    }

    /**
     * 只显示三行
     */
    private void setMaxHeight(boolean isListScrollClip) {
        // The cap applies only above three entries and is posted so the first row has been laid
        // out. With 48 px rows the list becomes 144 px tall and scrolls for the rest.
        if (isListScrollClip && mRv != null && mp3List != null && mp3List.size() > 3) {
            post(new Runnable() {
                @Override
                public void run() {
                    View childAt = mRv.getChildAt(0);
                    ViewGroup.LayoutParams params = mRv.getLayoutParams();
                    params.height = childAt.getMeasuredHeight() * 3;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRv.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * updateHangs(true) runs before anything is replaced: if a background track is active, its
     * state is saved into hangsBgInfo and any suspended front state is dropped. The entry at index
     * is loaded but not started.
     */
    public void show(List<MP3Info> list) {
        updateHangs(true);
        this.mp3List = list;
        updatePlayList();

        updatePlayerInfo();

        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
    }

    /**
     * Example: index 5 with a 3-entry list gives 0. The method requires mp3List to be non-empty.
     */
    private int correctedIndex() {
        return index > mp3List.size() - 1 ? 0 : index;
    }

    /**
     * Loads the entry at the corrected index: it clears all playing flags, marks this entry,
     * snapshots it into curAdInfo at time 0 and switches to front mode. It pauses a running track,
     * resets the times and bar, moves the highlight and then sets the URL. Callers call play()
     * themselves when playback should start.
     */
    private void updatePlayerInfo() {
        resetAll(mp3List);
        MP3Info mp3Info  = mp3List.get(correctedIndex());
        mp3Info.setPlaying(true);
        // The state is captured before the pause below, so it can still read PLAYING.
        curAdInfo = getPlayerInfo(mp3Info.getPath(), mp3Info.getTitle(), mp3Player.getState(), playModel, mp3Player.getVolume(), 0L);
        playStateSign = PLAY_IN_FRONT;
        if (mp3Player.getState() == MP3Player.State.PLAYING) {
            pauseInternal();
        }
        sendUIHandlerMessage("title", mp3Info.getTitle());
        resetUI();
        updateItemChoose();
        mp3Player.setUrlString(mp3Info.getPath());
    }

    /**
     * Both time labels show formatTime(0), "00:00", until onPlayerPlaybackStarted reports the real
     * duration.
     */
    private void resetUI() {
        sendUIHandlerMessage("curtime", formatTime(0L));
        sendUIHandlerMessage("totaltime", formatTime(0L));
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setProgress(0);
        }
    }

    private void updateItemChoose() {
        sendUIHandlerMessage(MSG_KEY_PLAY_NEXT, MSG_KEY_PLAY_NEXT);
    }

    /**
     * 开启另一首背景音乐播放
     */
    public void playInBackground(String path) {
        // Runs before curAdInfo is replaced below, so a running front track's position, volume and
        // model are still available to be saved into hangsInfo.
        updateHangs(false);
        playModel = PlayModel.PLAY_IN_ORDER;
        if (mp3Player.getState() == MP3Player.State.PLAYING) {
            pauseInternal();
        }
        // The URL is only reloaded when the path differs from the loaded one, or when nothing has
        // been loaded yet.
        if (curAdInfo == null || !path.equals(curAdInfo.src)) {
            mp3Player.setUrlString(path);
        }
        updatePlayButton();
        playStateSign = PLAY_IN_BACKGROUND;
        mp3Player.setVolume(600);
        // State is left null here and becomes PLAYING in the play() call that follows.
        curAdInfo = getPlayerInfo(path, "", null, playModel, mp3Player.getVolume(), 0L);
        play();
    }

    /**
     * 播放结束后，将播放器状态恢复至最初
     */
    private void playRestore() {
        // A finished background track hands back to the saved front state. The front track is
        // reloaded with its model and volume. It is moved to the saved position only if it was
        // playing, and it is not restarted.
        if (playStateSign == PLAY_IN_BACKGROUND) {
            if (hangsInfo != null) {
                playModel = hangsInfo.model;
                mp3Player.setUrlString(hangsInfo.src);
                mp3Player.setVolume(hangsInfo.volume);
                if (hangsInfo.state == MP3Player.State.PLAYING) {
                    mp3Player.seekTo(hangsInfo.timeUs);
                }
                playStateSign = PLAY_IN_FRONT;
                curAdInfo = getPlayerInfo(hangsInfo.src, hangsInfo.title, hangsInfo.state, hangsInfo.model, hangsInfo.volume, hangsInfo.timeUs);
                hangsInfo = null;
            } else {
                playStateSign = PLAY_NOTHING;
            }
        } else if (playStateSign == PLAY_IN_FRONT) {
            // A finished front track hands back to a background track saved by show. Only its
            // source and model are reapplied; volume and position are not restored.
            if (hangsBgInfo != null) {
                playModel = hangsBgInfo.model;
                mp3Player.setUrlString(hangsBgInfo.src);
                playStateSign = PLAY_IN_BACKGROUND;
                curAdInfo = getPlayerInfo(hangsBgInfo.src, hangsBgInfo.title, hangsBgInfo.state, hangsBgInfo.model, hangsBgInfo.volume, hangsBgInfo.timeUs);
                hangsBgInfo = null;
            } else {
                playStateSign = PLAY_NOTHING;
            }
        }
    }

    /**
     * Acts only on a background track that is playing: it is paused and the suspended front state
     * is restored. Front playback is paused through pauseInternal instead.
     */
    public void pause() {
        if (playStateSign == PLAY_IN_BACKGROUND && mp3Player.getState() == MP3Player.State.PLAYING) {
            pauseInternal();
            playRestore();
        }
    }

    public void play() {
        mp3Player.play();
        if (curAdInfo != null) curAdInfo.state = MP3Player.State.PLAYING;
        // The empty message makes the handler refresh the play/pause icon to the new player state.
        sendUIHandlerMessage(null, null);
    }

    public void pauseInternal() {
        mp3Player.pause();
        if (curAdInfo != null) curAdInfo.state = MP3Player.State.PAUSING;
        sendUIHandlerMessage(null, null);
    }

    public void stopInternal() {
        mp3Player.stop(true);
        if (curAdInfo != null) curAdInfo.state = MP3Player.State.STOPPED;
        sendUIHandlerMessage(null, null);
    }

    /**
     * Stops playback, removes the view and empties the output buffers. playStateSign and the saved
     * snapshots are left as they are.
     */
    public void hide() {
        mp3Player.stop(false);
        setVisibility(View.GONE);

        outputStreamGroup.clearOutputByteBuffer();
    }

    /**
     * Adds to a listener list rather than replacing one; adding the same listener again has no
     * effect, and nothing removes listeners.
     */
    public void setSuperMediaListener(SuperMediaListener superMediaListener) {
        if (superMediaListeners == null) superMediaListeners = new ArrayList<>();
        if (!superMediaListeners.contains(superMediaListener)) {
            superMediaListeners.add(superMediaListener);
        }
    }

    /***
     *
     * 开始播放音频
     */
    @Override
    public void onPlayerPlaybackStarted(MP3Player player) {
        Log.d("######", "onPlayerPlaybackStarted");
        // Buffered output is emptied on every start, end and error, so the buffers only hold
        // chunks written since the latest of these events.
        outputStreamGroup.clearOutputByteBuffer();

        if (playStateSign == PLAY_IN_BACKGROUND) {
        } else if (playStateSign == PLAY_IN_FRONT) {
            // Duration comes in microseconds and is divided down to milliseconds, which both
            // formatTime and the progress bar use. For example, 185,000,000 us gives 185,000 ms,
            // shown as "03:05".
            int timeUse = (int) (player.getDuration() / 1000);
            sendUIHandlerMessage("curtime", formatTime(0L));
            sendUIHandlerMessage("totaltime", formatTime(timeUse));
            mPlayProgressBar.setMax(timeUse);
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayEnd(MP3Player player) {
        outputStreamGroup.clearOutputByteBuffer();

        // Listeners get the background source; curAdInfo is set by playInBackground whenever this
        // mode is active. The restore happens after they are notified.
        if (playStateSign == PLAY_IN_BACKGROUND) {
            if (superMediaListeners != null) {
                for (SuperMediaListener listener : superMediaListeners) {
                    if (listener != null) {
                        listener.onStop(curAdInfo.src);
                    }
                }
            }
            playRestore();
        } else if (playStateSign == PLAY_IN_FRONT) {
            mPlayProgressBar.setProgress(0);
            sendUIHandlerMessage(null, null);

            if (playModel == PlayModel.SINGLE_CYCLE) play();
        }
    }

    /**
     * Advances index with wrap-around, loads that entry, updates the highlight and starts it.
     */
    private void playNext() {
        index = caculateNextIndex();

        updatePlayerInfo();
        updateItemChoose();
        play();
    }

    private int caculateNextIndex() {
        // Wraps past the end: with 3 entries, index 2 gives 0 and index 1 gives 2.
        if (index + 1 > mp3List.size() - 1) return 0;
        else return index + 1;
    }

    /***
     * 播放错误消息
     */
    @Override
    public void onPlayerError(MP3Player player) {

        outputStreamGroup.clearOutputByteBuffer();
    }

    @Override
    public void onPlayerBuffering(MP3Player player) {

    }

    /**
     * 初始化音量
     */
    @Override
    public void onInitVolume(int volume) {
        // setProgress fires onProgressChanged, which outside background mode passes the value
        // straight back to mp3Player.setVolume.
        mVolumeBar.setProgress(volume);
    }

    @Override
    public void onPlayerWriteData(byte[] data, int length, int size) {

        // Each chunk from the player is passed to outputStreamGroup, whose per-type buffers are
        // returned by getOutputByteBuffer.
        outputStreamGroup.writeData(data, length, size);
    }

    @Override
    public void updatePlayProgress(long us) {
        // The position is kept even in background mode, so updateHangs copies the latest time and
        // playRestore can seek to it.
        if (curAdInfo!= null) curAdInfo.timeUs = us;

        if (playStateSign == PLAY_IN_BACKGROUND) {
        } else if (playStateSign == PLAY_IN_FRONT) {
            // Microseconds to milliseconds, the same unit as the bar maximum set at playback
            // start.
            int timeUse = (int) (us / 1000);
            sendUIHandlerMessage("curtime", formatTime(timeUse));
            mPlayProgressBar.setProgress(timeUse);
        }
    }


    @Override
    public void onPlayerStopped(MP3Player player) {

    }

    public CircularByteBuffer getOutputByteBuffer(int dataType) {
        return outputStreamGroup.getCircularByteBuffer(dataType);
    }

    public void setFlag(int dataType, boolean need) {
        outputStreamGroup.setFlag(dataType, need);
    }

    public void setParams(MP3PlayerParams params) {
        this.params = params;
    }

    public MP3Player getMp3Player() {
        return mp3Player;
    }

    /**
     * Returns the first list entry, not the current one, and only while the view is visible.
     */
    public MP3Info getPlayList() {
        return getVisibility() == VISIBLE ? mp3List.get(0) : null;
    }

    /**
     * Builds a fresh snapshot each time. Saved states are therefore separate objects, and later
     * updates to curAdInfo do not change them.
     */
    private PlayerInfo getPlayerInfo(String src, String title, MP3Player.State state, PlayModel playModel, int volume, long timeUs) {
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.src = src;
        playerInfo.title = title;
        playerInfo.state = state;
        playerInfo.model = playModel;
        playerInfo.volume = volume;
        playerInfo.timeUs = timeUs;
        return playerInfo;
    }

    /**
     * isImportant true (from show) drops hangsInfo and saves a running background state. false
     * (from playInBackground) drops hangsBgInfo and saves a running front state. With nothing
     * loaded yet, both snapshots keep their old values.
     */
    private void updateHangs(boolean isImportant) {
        if (curAdInfo == null) return;
        if (isImportant) {
            hangsInfo = null;
            if (playStateSign == PLAY_IN_BACKGROUND) {
                hangsBgInfo = getPlayerInfo(curAdInfo.src, curAdInfo.title, curAdInfo.state, curAdInfo.model, curAdInfo.volume, curAdInfo.timeUs);
            } else {
                hangsBgInfo = null;
            }
        } else {
            hangsBgInfo = null;
            if (playStateSign == PLAY_IN_FRONT) {
                hangsInfo = getPlayerInfo(curAdInfo.src, curAdInfo.title, curAdInfo.state, curAdInfo.model, curAdInfo.volume, curAdInfo.timeUs);
            } else {
                hangsInfo = null;
            }
        }
    }

    /**
     * A null key sends an empty message, which only refreshes the play icon. Otherwise one string
     * is wrapped in a Bundle under that key.
     */
    private void sendUIHandlerMessage(String key, String msg) {
        if (key == null) {
            UIUpdateHandler.sendEmptyMessage(0);
        } else {
            Message message = UIUpdateHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString(key, msg);
            message.setData(bundle);
            UIUpdateHandler.sendMessage(message);
        }
    }

    /**
     * PLAYING shows the pause icon, PAUSING and STOPPED show the play icon, and any other state
     * leaves the icon unchanged.
     */
    private void updatePlayButton() {
        switch (mp3Player.getState()) {
            case PLAYING:
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.media_pause_new));
                break;
            case PAUSING:
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.media_play_new));
                break;
            case STOPPED:
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.media_play_new));
                break;
        }
    }

    /**
     * Inflates the layout into this view. The expanded panel holds the title, buttons, bars and
     * list; the closed panel holds a single expand button. Both buttons forward touches for
     * dragging.
     */
    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_uimp3player_, this, true);
        mBaseView = (LinearLayout) inflate.findViewById(R.id.view_mp3_player);
        mExpandPanel = inflate.findViewById(R.id.player_expand);
        mTitle = mBaseView.findViewById(R.id.mp3_title);
        mPlayBtn = mBaseView.findViewById(R.id.mp3_play_btn);
        mPlayProgressBar = mBaseView.findViewById(R.id.mp3_progressbar);
        mVolumeBar = mBaseView.findViewById(R.id.mp3_volume_bar);
        mCurtime = mBaseView.findViewById(R.id.mp3_time1);
        mTotalTime = mBaseView.findViewById(R.id.mp3_time2);
        mLoop = mBaseView.findViewById(R.id.mp3_loop);
        mCloseBtn = inflate.findViewById(R.id.player_expand_btn);
        mRv = inflate.findViewById(R.id.rv);
        mList = inflate.findViewById(R.id.ll_list);
        mListFold = inflate.findViewById(R.id.mp3_list_fold);

        mCloseBtn.setOnClickListener(viewOnClick);
        mCloseBtn.setOnTouchListener(viewOnTouch);
        mPlayBtn.setOnClickListener(viewOnClick);
        mPlayProgressBar.setOnSeekBarChangeListener(seekbarOnChange);
        mVolumeBar.setOnSeekBarChangeListener(seekbarOnChange);
        mLoop.setOnClickListener(viewOnClick);
        mListFold.setOnClickListener(viewOnClick);
        mClosePanel = inflate.findViewById(R.id.player_closed);
        mExpandBtn = inflate.findViewById(R.id.player_closed_btn);
        mExpandBtn.setOnClickListener(viewOnClick);
        mExpandBtn.setOnTouchListener(viewOnTouch);
        onLongPressListener = new OnLongPressListener() { // 长按事件监听器
            @Override
            public void onLongPress(float x, float y) {
                // Long presses are fed from onTouchEvent. In background mode they are ignored;
                // otherwise they open the popup whose delete entry hides the player.
                if (playStateSign == PLAY_IN_BACKGROUND) return;
                showPopupMenu();
            }
        };
        onLongPressListener.setTimeout(1000);
    }

    /**
     * The popup is placed at this view's screen position, 20 px higher. It is focusable and has a
     * transparent background drawable.
     */
    private void showPopupMenu() {
        LayoutInflater mLayoutInflater = (LayoutInflater) (_this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        final View popupView = mLayoutInflater.inflate(R.layout.popup_mp3player_editbar, null);
        TextView delete = (TextView) popupView.findViewById(R.id.object_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                popupWindow.dismiss();
            }
        });

        int[] location = new int[2];
        getLocationOnScreen(location);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.showAtLocation(mBaseView, Gravity.NO_GRAVITY, location[0], location[1] - 20);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 展开窗口
     */
    public void expandWindow() {
        // The view widens to the expanded panel, and the left margin moves by the width difference
        // so the right edge stays put. Example: closed 60, expanded 300, margin 900 gives 660.
        // Afterwards the window is pulled back inside the border and the list height cap is
        // reapplied.
        if (model == MODEL.EXPAND) return;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = getViewWidth(mExpandPanel);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = layoutParams.leftMargin - (layoutParams.width - getViewWidth(mClosePanel));
        setLayoutParams(layoutParams);
        mExpandPanel.setVisibility(VISIBLE);
        mClosePanel.setVisibility(GONE);
        checkBorder();
        model = MODEL.EXPAND;
        updatePlayList();
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        if (model == MODEL.CLOSE) return;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = getViewWidth(mClosePanel);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // The inverse of expandWindow: with a 300-wide expanded view and a 60-wide closed panel,
        // margin 660 becomes 900, keeping the right edge in place.
        layoutParams.leftMargin = layoutParams.leftMargin + getViewWidth(_this) - layoutParams.width;
        setLayoutParams(layoutParams);
        mExpandPanel.setVisibility(GONE);
        mClosePanel.setVisibility(VISIBLE);
        model = MODEL.CLOSE;
    }

    /**
     * The layout math in expandWindow, closeWindow, getUIWidth and checkBorder uses this freshly
     * measured width rather than the current layout width.
     */
    private int getViewWidth(LinearLayout view) {
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredWidth();
    }

    private int getViewHeight(LinearLayout view) {
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the view the event was delivered to, which moves with the
        // drag.
        float x = event.getX(0);
        float y = event.getY(0);
        // 处理传入的点击事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                startTime = System.currentTimeMillis();
                isClick = false;
                onLongPressListener.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move shifts the margins, and after the move the pointer is treated as a
                // drag; ACTION_UP then reclassifies it by duration.
                moveBy(x - mLastTouchX, y - mLastTouchY);
                mLastTouchX = x;
                mLastTouchY = y;
                isClick = true;
                onLongPressListener.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                // Example: down at t and up at t+250 ms counts as a click, so a tap on an
                // expand/close button toggles the panel; a 400 ms press does not.
                if ((endTime - startTime) < 300) isClick = true;
                else isClick = false;
                checkBorder();
                onLongPressListener.onTouchUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true for ACTION_DOWN keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    private void moveBy(float dx, float dy) {
        // 移动本身
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // mLastTouchX + dx is the current pointer x, so the margin moves by the pointer's distance
        // from the down point within the view. For example, down at 40 and pointer at 55 gives
        // +15.
        layoutParams.leftMargin = layoutParams.leftMargin + (int)mLastTouchX + (int)dx - (int) mLastDownX;
        layoutParams.topMargin = layoutParams.topMargin + (int)mLastTouchY + (int)dy - (int) mLastDownY;
        setLayoutParams(layoutParams);
    }

    /**
     * Places the view absolutely without any border check.
     */
    public void moveTo(float x, float y) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int)x;
        layoutParams.topMargin = (int)y;
        setLayoutParams(layoutParams);
    }

    public int getUIWidth() {
        if (model == MODEL.CLOSE) return getViewWidth(mClosePanel);
        return getViewWidth(mExpandPanel);
    }

    /**
     * 检查边界，超出父容器时把窗口拉回；收起模式下用收起面板的宽度判断
     */
    private void checkBorder() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int viewWidth = getViewWidth(mExpandPanel);
        int viewHeight = getViewHeight(mExpandPanel);
        int closeWidth = getViewWidth(mClosePanel);
        if (model == MODEL.CLOSE) {
            viewWidth = closeWidth;
            viewHeight = viewWidth;
        }
        // params must have been set through setParams before this runs.
        int parentWidth = params.wrapperWidth;
        int parentHeight = params.wrapperHeight;
        // Off the left or top edge snaps to 10. Past the right edge, the margin becomes parent −
        // view − closeWidth; for example, parent 1080, view 300, close 60 and margin 900 give 720.
        if (layoutParams.leftMargin < 0) layoutParams.leftMargin = (10);
        if (layoutParams.leftMargin > parentWidth - viewWidth) layoutParams.leftMargin = (parentWidth - viewWidth - closeWidth);
        if (layoutParams.topMargin < 0)  layoutParams.topMargin = (10);
        if (layoutParams.topMargin > parentHeight - viewHeight) layoutParams.topMargin = (parentHeight - viewHeight - closeWidth);
        setLayoutParams(layoutParams);
    }

    /**
     * Formats milliseconds as minutes and seconds in UTC, so the local zone adds no offset.
     * 185,000 gives "03:05"; hours are dropped, so 3,700,000 gives "01:40".
     */
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(time);
    }

    /**
     * ViewOnTouch类
     * 内部类
     */
    private class ViewOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (playStateSign == PLAY_IN_BACKGROUND) { // 后台播放时不响应
                return false;
            }
            int id = v.getId();
            if (id == R.id.player_closed_btn) {
                _this.onTouchEvent(event);
                return false;
            } else if (id == R.id.player_expand_btn) {
                _this.onTouchEvent(event);
            }
            return false;
        }
    }

    /**
     * ViewOnClick类
     * 内部类
     */
    private class ViewOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (playStateSign == PLAY_IN_BACKGROUND) { // 后台播放时不响应
                return;
            }
            int id = v.getId();
            if (id == R.id.player_closed_btn) {
                // A press held 300 ms or longer, such as a drag, reaches here too and is ignored.
                if (isClick) expandWindow();
            }
            if (id == R.id.player_expand_btn) {
                if (isClick) closeWindow();
            }
            if (id == R.id.mp3_loop) {
                // Each tap switches between looping the current track and not looping, and swaps
                // the icon to match.
                switch (playModel) {
                    case SINGLE_CYCLE:
                        playModel = PlayModel.PLAY_IN_ORDER;
                        mLoop.setImageDrawable(getResources().getDrawable(R.drawable.media_loop_no));
                        break;
                    case PLAY_IN_ORDER:
                        playModel = PlayModel.SINGLE_CYCLE;
                        mLoop.setImageDrawable(getResources().getDrawable(R.drawable.media_loop_new));
                        break;
                }
            }
            if (id == R.id.mp3_play_btn) {
                // Toggles on the player's real state rather than curAdInfo.
                if (mp3Player.getState() == MP3Player.State.PLAYING) {
                    pauseInternal();
                } else {
                    play();
                }
            }
            if (id == R.id.mp3_list_fold) {
                if (mList.getVisibility() == VISIBLE) {
                    mList.setVisibility(GONE);
                } else {
                    mList.setVisibility(VISIBLE);
                }
            }
        }

    }

    /**
     * SeekbarOnChange类
     * 内部类
     */
    private class SeekbarOnChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playStateSign == PLAY_IN_BACKGROUND) { // 后台播放时不响应
                return;
            }
            int id = seekBar.getId();
            if (id == R.id.mp3_progressbar) {
            }
            if (id == R.id.mp3_volume_bar) {
                // Volume follows the thumb live; the progress bar only seeks on release.
                mp3Player.setVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playStateSign == PLAY_IN_BACKGROUND) { // 后台播放时不响应
                return;
            }
            int id = seekBar.getId();
            if (id == R.id.mp3_progressbar) {
            }
            if (id == R.id.mp3_volume_bar) {
            }
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playStateSign == PLAY_IN_BACKGROUND) { // 后台播放时不响应
                return;
            }
            int id = seekBar.getId();
            if (id == R.id.mp3_progressbar) {
                // Bar progress is in milliseconds, so 65,000 becomes 65,000,000 us. Playback then
                // resumes even if it was paused before the drag.
                mp3Player.seekTo(seekBar.getProgress() * 1000L);
                try {
                    mp3Player.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (id == R.id.mp3_volume_bar) {
                mp3Player.setVolume(seekBar.getProgress());
            }
        }
    }

    private static final String MSG_KEY_PLAY_NEXT = "playnext";

    private enum MODEL {
        EXPAND, CLOSE
    }

    /**
     * A snapshot of one loaded source; timeUs is the last reported position in microseconds.
     */
    private class PlayerInfo {
        String src;
        String title;
        PlayModel model;
        MP3Player.State state;
        int volume;
        long timeUs;
    }

    public enum PlayModel {
        SINGLE_CYCLE, PLAY_IN_ORDER
    }

    private class ItemMoveCallback extends ItemTouchHelper.Callback {
        private Mp3ListAdapter adapter;

        public ItemMoveCallback(Mp3ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // 禁止拖动和侧滑
            if (adapter.getItemCount() <= 1) {
                // 可以将你想禁止的事件处理传递 0
                return makeMovementFlags(0, 0);
            }
            // 指定哪些方向可以拖动和侧滑，可以定制不同的viewHolder实现不同的拖动侧滑效果
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            //拖动监听，交换位置
            int formPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Called for each step of a drag, so long drags become a series of swaps, and index
            // follows the current entry.
            adapter.itemMove(formPosition, toPosition);
            return true;
        }

        /**
         * 侧滑监听
         *
         * @param i 侧滑方向
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // A swipe removes that entry through itemSwiped.
            if (adapter != null) adapter.itemSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     * mDatas is the same list object as mp3List, because updatePlayList passes it in, so swaps and
     * removals here change the player's list directly.
     */
    private class Mp3ListAdapter extends RecyclerView.Adapter {
        private List<MP3Info> mDatas;

        public void setDatas(List<MP3Info> datas) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
            View inflate = from.inflate(R.layout.item_mp3_list, viewGroup, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            MP3Info mp3Info = mDatas.get(i);
            holder.tv_name.setText(mp3Info.getTitle());

            // The playing flag set by updatePlayerInfo decides which row is highlighted in green.
            if (mp3Info.playing()) {
                holder.tv_name.setTextColor(Color.parseColor("#41BE56"));
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#575757"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Taps on the current entry or on a row with no valid position are ignored;
                    // any other tap loads and starts that entry.
                    if (pos == RecyclerView.NO_POSITION || index == pos) return;
                    // reset playing
                    resetAll(mDatas);

                    index = pos;
                    updatePlayerInfo();
                    play();
                }
            });
        }

        public void itemMove(int from, int to) {
            Collections.swap(mDatas, from, to);
            // Example: index 2 with a move from 2 to 1 gives 1; index 1 with a move from 2 to 1
            // gives 2.
            if (index == from) index = to;
            else if (index == to) index = from;
            notifyItemMoved(from, to);
        }

        public void itemSwiped(int pos) {
            if (pos > mDatas.size() - 1) return;
            // The last remaining entry can never be swiped away.
            if (mDatas.size() == 1) return;
            if (mDatas.get(pos).playing()) {
                // Removing the playing entry stops it and loads whatever the corrected index
                // points at, without starting it. Example: [A,B,C] playing C at index 2 leaves two
                // entries, correctedIndex gives 0, and A is loaded.
                mDatas.remove(pos);
                stopInternal();
                updatePlayerInfo();
                updateItemChoose();
            } else {
                mDatas.remove(pos);
                // Removing an entry above the current one shifts index down so it stays on the
                // same track, for example index 2 with entry 0 removed gives 1.
                if (pos < index) index--;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private final AppCompatTextView tv_name;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Clears the playing flag on every entry; a null list is ignored.
     */
    private void resetAll(List<MP3Info> mp3List) {
        if (mp3List == null) return;
        for (int i = 0; i < mp3List.size(); i++) {
            MP3Info perInfo = mp3List.get(i);
            if (perInfo.playing()) perInfo.setPlaying(false);
        }
    }

    /**
     * Receives the source of a background track when it finishes playing, before the suspended
     * state is restored.
     */
    public interface SuperMediaListener {
        void onStop(String url);
    }
}
