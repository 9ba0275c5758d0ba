/*
 * A floating video player view that is sized and placed inside a wrapper area. show() takes a
 * params object, lays out the frame from it and attaches a VideoSurfaceView, whose callbacks
 * (onPrepared, seeks, onFrameChange) drive the seek bar and time labels through playStatusHandler.
 * The params object is shared state: geometry, rotation, position and duration are written back
 * into it as the user drags, resizes, rotates or seeks. Touches on the frame show the controls,
 * and an OnOperateListener hides them again when it reports no operation. hide() stops the player
 * and drops the reference, and audio data the player writes is forwarded to the OutputStreamGroup
 * given to setOutput.
 */
package net.calritix.mp4player;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.calritix.alertdialog.R;
import net.calritix.common.OutputStreamGroup;
import net.calritix.listener.OnOperateListener;
import net.protyposis.android.mediaplayer.AudioDelegate;

public class MP4Player extends FrameLayout {

    private MP4PlayerParams params;
    private Player player;

    private LinearLayout playerWrapper;
    private TextView mTime1,mTime2;
    private LinearLayout mControl;
    private SeekBar mSeekbar;
    private ImageView mPlay;
    private ImageView mZoom;
    private ImageView mClose;
    private ImageView mVolume;
    private LinearLayout mBtnsWrapper;
    private ImageView mRotateClockwise;
    private ImageView mRotateCounterclockwise;

    private boolean onSeekBarTouch;//是否正在触摸seekbar
    private boolean isFullscreen;//是否全屏
    /**
     * Accumulated rotation in degrees, changed in ±90 steps by the rotate buttons and never
     * wrapped, so it can be negative or above 360; moveTo reduces it with Math.abs(totalDegree %
     * 360).
     */
    private int totalDegree;
    /**
     * Height of the buttons column when it is vertical; resetUIParams keeps the vertical layout
     * only while the frame is more than 50 pixels taller than this.
     */
    private int previewButtonsHeight;
    private String viewTag;
    /**
     * Set by play() and cleared by pause() and stop(); onFrameChange reads it to keep a
     * non-autoplay video paused until the user presses play.
     */
    private boolean playing;
    /**
     * Finger position at ACTION_DOWN in view coordinates; moveTo measures the drag displacement
     * from it.
     */
    private float mLastDownX, mLastDownY;
    /**
     * Position of the previous touch event, updated after each move so dx and dy are per-event
     * deltas.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private int seekMsec = 0;//上一次播放位置（毫秒）
    /**
     * Time of the last ACTION_DOWN on the volume icon; an ACTION_UP within 300 ms of it counts as
     * a tap and toggles mute.
     */
    private long volumeClickTimer;

    private OnOperateListener onOperateListener;
    private OnStateChangeListener onStateChangeListener;
    private OutputStreamGroup outputStreamGroup;

    public MP4Player(Context context) {
        this(context, null);
    }

    public MP4Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOutput(OutputStreamGroup outputStreamGroup) {
        this.outputStreamGroup = outputStreamGroup;
    }

    /**
     * Needs FrameLayout layout params on this view, because updateUI casts getLayoutParams().
     * updateUI sizes the frame before the player view is added, and seekMsec is captured so
     * onPrepared can seek to the stored position.
     */
    public void show(MP4PlayerParams params) {
        this.params = params;
        updateUI();
        try {
            player = new VideoSurfaceView(playerWrapper.getContext(), mp4PlayerListener, mAudioDelegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setVideoParams(params);
        playerWrapper.addView(player.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        /* 上次播放位置 */
        seekMsec = params.msec;
        /* 旋转角度 */
        totalDegree = params.degree;
        // 默认显示音量图标
        mVolume.setImageDrawable(getContext().getDrawable(R.drawable.media_volume));
    }

    /**
     * Stopping through stop() fires onStop before the reference is cleared; once player is null,
     * play, pause and the listener callbacks return early.
     */
    public void hide() {
        if (player != null) {
            stop();
            params.destroyed = true;
            player = null;
        }
        setVisibility(GONE);
    }

    public void play() {
        if (player == null) return;
        if (onStateChangeListener != null) onStateChangeListener.onPlay(viewTag);
        player.play();
        // Message 1 makes playStatusHandler switch the button to the pause icon.
        playStatusHandler.sendMessage(playStatusHandler.obtainMessage(1));
        playing = true;
    }

    public void pause() {
        if (player == null) return;
        player.pause();
        // Message 0 restores the play icon and hides the controls.
        playStatusHandler.sendMessage(playStatusHandler.obtainMessage(0));
        playing = false;
    }

    private void stop() {
        if (player == null) return;
        if (onStateChangeListener != null) onStateChangeListener.onStop(viewTag);
        player.stop();
        playing = false;
    }

    /**
     * 旋转播放器
     *
     * @param degree 旋转角度
     */
    private void rotate(int degree) {
        // Swaps width and height around the same centre. Example: left 100, top 50, 400x200 has
        // centre (300,150) and becomes left 200, top -50, 200x400.
        totalDegree += degree;
        int centerX = (int) (params.left + params.width / 2);
        int centerY = (int) (params.top + params.height / 2);
        resetUIParams((int) (centerX - params.height / 2), (int) (centerY - params.width / 2), (int) params.height, (int) params.width, totalDegree);
    }

    private void showButtons(boolean show) {
        mBtnsWrapper.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mControl.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Commits geometry to both the layout params and the shared params, so drag, resize, rotate,
     * translate and onPrepared all leave params matching the screen. The viewport receives
     * totalDegree, not the degree argument.
     */
    private void resetUIParams(float left, float top, float width, float height, int degree) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int rotateWidth = layoutParams.width = (int) width;
        int rotateHeight = layoutParams.height = (int) height;
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        setLayoutParams(layoutParams);
        params.left = left;
        params.top = top;
        params.width = width;
        params.height = height;
        params.degree = degree;
        // Example: with previewButtonsHeight 200, a frame 251 px tall gets the vertical column and
        // one 250 px tall gets the horizontal row.
        changeButtonsLayout(params.height > previewButtonsHeight + 50);
        changeViewport(rotateWidth, rotateHeight, totalDegree);
    }

    private void changeViewport(int width, int height, int degree) {
        if (player != null) {
            // Odd width is rounded up and odd height down so both sizes passed to the player are
            // even, e.g. 301x201 becomes 302x200.
            if (width % 2 != 0) width++;
            if (height % 2 != 0) height--;
            player.viewport(width, height, degree);
        }
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes this FrameLayout the parent of the layout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_mp4player_, this, true);

        // Built with 1000; when it reports no operation the controls are hidden. Clicks, user
        // seeks and touches call onOperate() to restart this.
        onOperateListener = new OnOperateListener(1000) {
            @Override
            public void onNoOperate() {
                showButtons(false);
            }
        };
        playerWrapper = findViewById(R.id.player_wrapper);
        mControl = findViewById(R.id.videoview_control);
        mControl.setOnTouchListener(onTouchListener);
        mPlay = findViewById(R.id.mp4_play_btn);
        mPlay.setOnClickListener(mOnClickListener);
        mSeekbar = findViewById(R.id.mp4_progressbar);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mTime1 = findViewById(R.id.mp4_time1);
        mTime2 = findViewById(R.id.mp4_time2);
        mClose = findViewById(R.id.videoview_close);
        mClose.setOnClickListener(mOnClickListener);
        mBtnsWrapper = findViewById(R.id.videoview_btns);
        mRotateClockwise = findViewById(R.id.videoview_rotate_clockwise);
        mRotateClockwise.setOnClickListener(mOnClickListener);
        mRotateCounterclockwise = findViewById(R.id.videoview_rotate_counterclockwise);
        mRotateCounterclockwise.setOnClickListener(mOnClickListener);
        mZoom = findViewById(R.id.videoview_zoom);
        mZoom.setOnClickListener(mOnClickListener);
        mVolume = findViewById(R.id.mp4_play_volume);

        // Measured before any changeButtonsLayout call, while isVertical is still true and the
        // column is vertical.
        previewButtonsHeight = getViewHeight(mBtnsWrapper);// 预览按钮竖向时的总高度
    }

    public void scale(boolean toFullscreen) {
        if (toFullscreen) zoomIn();
        else zoomOut();
    }

    private void changeButtonsLayout(boolean vertical) {
        // isVertical starts true to match the inflated layout, so nothing is rebuilt unless the
        // orientation really changes.
        if (isVertical == vertical) return;
        isVertical = vertical;
        mBtnsWrapper.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Children are re-added so their order can differ: close first when vertical, zoom first
        // and close last when horizontal.
        mBtnsWrapper.removeAllViews();
        if (vertical) {
            mBtnsWrapper.addView(mClose);
            mBtnsWrapper.addView(mRotateClockwise);
            mBtnsWrapper.addView(mRotateCounterclockwise);
            mBtnsWrapper.addView(mZoom);
        } else {
            mBtnsWrapper.addView(mZoom);
            mBtnsWrapper.addView(mRotateCounterclockwise);
            mBtnsWrapper.addView(mRotateClockwise);
            mBtnsWrapper.addView(mClose);
        }
    }

    private void updateUI() {
        // 关闭按钮
        if (params.closeable) mClose.setVisibility(VISIBLE);
        else mClose.setVisibility(GONE);
        showButtons(false);
        // 移动和缩放按钮
        if (params.movable) {
            mRotateClockwise.setVisibility(VISIBLE);
            mRotateCounterclockwise.setVisibility(VISIBLE);
            mZoom.setVisibility(VISIBLE);
        } else {
            mRotateClockwise.setVisibility(GONE);
            mRotateCounterclockwise.setVisibility(GONE);
            mZoom.setVisibility(GONE);
        }
        // 容器宽高
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // A width of 0 means params holds no placed geometry yet, so the frame starts at the
        // origin with initWidth x initHeight; params.width stays 0, so onPrepared then sizes from
        // minWidth.
        if (params.width == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.width = params.initWidth;
            layoutParams.height = params.initHeight;
        } else {
            layoutParams.leftMargin = (int) params.left;
            layoutParams.topMargin = (int) params.top;
            layoutParams.width = (int) params.width;
            layoutParams.height = (int) params.height;
        }
        setLayoutParams(layoutParams);
        // 音量
        if (!params.movable) {
            // 不可移动时点击音量图标切换静音，可移动时在onTouchEvent中处理
            mVolume.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMute();
                }
            });
        } else {
            // This touch listener only timestamps the down and returns false; the tap is completed
            // in onTouchEvent at ACTION_UP.
            mVolume.setOnTouchListener(onTouchListener);
        }
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps params.msec equal to the seek bar position, including playback-driven updates,
            // so params holds the last shown position.
            if (params != null) params.msec = progress;
            if (fromUser) onOperateListener.onOperate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onSeekBarTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is issued only when the drag ends; while onSeekBarTouch is set, player
            // progress updates do not move the thumb.
            player.seekTo(seekBar.getProgress());
            onSeekBarTouch = false;
        }
    };

    /** 音频数据输出 */
    private AudioDelegate mAudioDelegate = new AudioDelegate() {
        public void onPlayerWriteData(byte[] buffer, int offset, int length) {
            // Forwards every buffer the player writes; setOutput must have been called before
            // playback produces audio.
            outputStreamGroup.writeData(buffer, offset, length);
        }
    };

    /** 按钮点击监听 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any button click resets the idle timer that hides the controls.
            onOperateListener.onOperate();
            int id = v.getId();
            if (id == R.id.mp4_play_btn) {
                if (player.isPlaying()) pause();
                else play();
            }
            if (id == R.id.videoview_close) {
                hide();
                if (onStateChangeListener != null) onStateChangeListener.onClose(viewTag);
            }
            if (id == R.id.videoview_rotate_clockwise) {
                rotate(90);
            }
            if (id == R.id.videoview_rotate_counterclockwise) {
                rotate(-90);
            }
            if (id == R.id.videoview_zoom) {
                // Fullscreen is a toggle; zoomIn leaves params untouched, so zoomOut can restore
                // the stored geometry.
                isFullscreen = !isFullscreen;
                scale(isFullscreen);
            }
        }
    };

    /**
     * Callbacks from VideoSurfaceView; each one with a body returns early once hide() has cleared
     * player.
     */
    private MP4PlayerListener mp4PlayerListener = new MP4PlayerListener() {
        /** 准备完成 */
        @Override
        public void onPrepared(int width, int height, int msec) {
            if (player == null) return;
            params.duration = msec;
            params.previewWidth = width;
            params.previewHeight = height;

            /* 校正窗口大小 */
            int toWidth = (int) params.width;
            // Example: video 1920x1080 with minWidth 480 gives toHeight 480 * 0.5625 = 270.
            if (toWidth == 0) toWidth = params.minWidth;
            int toHeight = (int) (toWidth * ((float) height / (float) width));
            // Example: width 600 for a 1080x1920 video gives 1066; with wrapperHeight 800 it
            // becomes 640 high and 640 * 0.5625 = 360 wide.
            if (toHeight > params.wrapperHeight) {
                // 放大后超出所在容器高度，缩放至容器高度的0.8倍
                toHeight = (int) (params.wrapperHeight * 0.8f);
                toWidth = (int) (toHeight * ((float) width / (float) height));
            }
            resetUIParams(params.left, params.top, toWidth, toHeight, params.degree);

            // 设置时长
            mSeekbar.setMax(msec);
            mTime1.setText(formatTime(msec));
            // 播放
            player.seekTo(seekMsec);
            player.play();
            playStatusHandler.sendMessage(playStatusHandler.obtainMessage(params.autoplay ? 1 : 0));
            // 隐藏控制栏
            showButtons(false);
        }

        @Override
        public void onInfo(String info) {
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onSeek(int msec) {
            if (player == null) return;
            // Ignored while the user is dragging the thumb, so the thumb does not jump under the
            // finger.
            if (!onSeekBarTouch) mSeekbar.setProgress(msec);
        }

        @Override
        public void onSeekComplete(int msec) {
            if (player == null) return;
            if (!onSeekBarTouch) mSeekbar.setProgress(msec);
        }

        @Override
        public void onFrameChange(int msec) {
            if (player == null) return;
            // playing is only set by play(), so without autoplay every frame pauses again until
            // the user presses play.
            if (!params.autoplay && !playing) {
                pause();// 未自动播放时保持暂停
            }
            if (!onSeekBarTouch) {
                mSeekbar.setProgress(msec);
                // Within 500 ms of the end the button reverts to the play icon; otherwise the
                // position itself is sent as the message code and shown in mTime2.
                if (params.duration - msec < 500) {
                    playStatusHandler.sendMessage(playStatusHandler.obtainMessage(0));
                } else {
                    playStatusHandler.sendMessage(playStatusHandler.obtainMessage(msec));
                }
            }
        }

        @Override
        public void onCompletion() {
        }

    };

    /**
     * Toggle: volume 0 restores 1000 and the volume icon, any other volume mutes.
     */
    private void setMute() {
        if (player.getVolume() == 0) mute(false);
        else mute(true);
    }

    private void mute(boolean mute) {
        if (mute) {
            player.setVolume(0);
            mVolume.setImageDrawable(getContext().getDrawable(R.drawable.media_mute));
        } else {
            player.setVolume(1000);
            mVolume.setImageDrawable(getContext().getDrawable(R.drawable.media_volume));
        }
    }

    private boolean isVertical = true;
    /**
     * Shared by the control bar and the volume icon; it only acts on the volume icon and returns
     * false so the event is not consumed here.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (view.getId() == R.id.mp4_play_volume) {
                    volumeClickTimer = System.currentTimeMillis();
                }
            }
            return false;
        }
    };

    /**
     * Created without a Looper, so it binds to the thread that constructs this view, and messages
     * move icon and time updates onto that thread. what 0 and 1 are control codes; any other value
     * is a position in milliseconds.
     */
    private Handler playStatusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mPlay.setImageResource(R.drawable.media_play);
                    showButtons(false);// 隐藏控制按钮
                    break;
                case 1: mPlay.setImageResource(R.drawable.media_pause); break;
                default: mTime2.setText(formatTime(msg.what));
            }
            return false;
        }
    });

    /** 放大 */
    private void zoomIn() {


        // Fits the current aspect ratio into the wrapper and centres it. Example: 400x300 in
        // 1200x800 gives a width-fit height of 900, above 800, so the height fits instead: width
        // 1066, left margin 66.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float wrapperWidth = params.wrapperWidth;
        float wrapperHeight = params.wrapperHeight;
        float toHeight = params.height * wrapperWidth / params.width;
        if (toHeight < wrapperHeight) {
            // 按宽自适应
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = (int) ((wrapperHeight - toHeight) / 2);

            layoutParams.width = (int) wrapperWidth;
            layoutParams.height = (int) toHeight;

            changeViewport((int)wrapperWidth, (int)toHeight, totalDegree);
        } else {
            // 按高自适应
            float toWidth = params.width * wrapperHeight / params.height;
            layoutParams.leftMargin = (int) ((wrapperWidth - toWidth) / 2);
            layoutParams.topMargin = 0;

            layoutParams.width = (int) toWidth;
            layoutParams.height = (int) wrapperHeight;

            changeViewport((int)toWidth, (int)wrapperHeight, totalDegree);
        }
        setLayoutParams(layoutParams);

        mZoom.setImageResource(R.drawable.camera_zoom_in);
    }

    /** 缩小恢复 */
    private void zoomOut() {
        // Restores from params, which zoomIn never changes.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) params.left;
        layoutParams.topMargin = (int) params.top;

        layoutParams.width = (int) params.width;
        layoutParams.height = (int) params.height;
        
        changeViewport(layoutParams.width, layoutParams.height, totalDegree);
        setLayoutParams(layoutParams);

        mZoom.setImageResource(R.drawable.camera_zoom_out);
    }

    private String formatTime(int msec) {
        // Example: 125000 ms becomes 125 s, giving "02" and "05", so "02:05"; minutes are not
        // capped, so 100 minutes prints "100:00".
        msec /= 1000;
        String min = String.valueOf(msec/60);
        min = min.length() == 1 ? "0" + min : min;
        String sec = String.valueOf(msec%60);
        sec = sec.length() == 1 ? "0" + sec : sec;
        return min + ":" + sec;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the controls; for a non-movable player the event is consumed without
        // dragging.
        showButtons(true);
        if (!params.movable) return true;
        onOperateListener.onOperate();

        // Get the coordinates of the first pointer
        float x = event.getX(0);
        float y = event.getY(0);
        // All move calculations are done using the same point
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Remember where we started
                mLastTouchX = x;
                mLastTouchY = y;
                mLastDownX = x;
                mLastDownY = y;
                // Decided once per gesture: a bottom-right start resizes, anything else drags.
                inCorner = inCorner(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dragging and resizing are disabled while fullscreen.
                if (!isFullscreen) {
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    moveTo(dx, dy);
                    // Remember previous point
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Completes a volume tap: an up within 300 ms of a down on the icon toggles mute.
                if (System.currentTimeMillis() - volumeClickTimer < 300) {
                    // 静音处理，抬起时执行
                    setMute();
                }
                break;
            }
        }
        return true;
    }

    private int inCorner = -1;
    private static final int topLeft = 0;
    private static final int topRight = 1;
    private static final int bottomRight = 2;
    private static final int bottomLeft = 3;
    /**
     * 判断触摸点位于哪个角落
     */
    private int inCorner(float x, float y) {
        // Corners are 130-pixel squares in view coordinates, checked against the layout size; only
        // bottomRight changes moveTo, the others drag like the centre. Example: in a 400x300
        // frame, touch (350,250) gives bottomRight.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float width = layoutParams.width;
        float height = layoutParams.height;
        int th = 130;
        if (x < th && y < th) return topLeft;
        if (width - x < th && y < th) return topRight;
        if (width - x < th && height - y < th) return bottomRight;
        if (x < th && height - y < th) return bottomLeft;
        return -1;
    }

    private void moveTo(float dx, float dy) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float maxLeft = params.wrapperWidth - layoutParams.width;// left能取的最大值
        float maxTop = params.wrapperHeight - layoutParams.height;// top能取的最大值
        float newLeft = layoutParams.leftMargin;
        float newTop = layoutParams.topMargin;
        float newWidth = layoutParams.width;
        float newHeight = layoutParams.height;
        // Height-to-width ratio of the video from onPrepared, so resizing keeps the video's shape
        // rather than the frame's.
        float ratio = (float)params.previewHeight / (float)params.previewWidth;
        switch (inCorner) {
            case bottomRight:
                newWidth = newWidth + dx;
                // Example: a 1920x1080 video gives ratio 0.5625; width 400 yields height 225, or
                // about 711 when rotated by 90 or 270.
                int td = Math.abs(totalDegree % 360);
                if (td != 0 && td != 180) {
                    // 旋转后宽高互换
                    newHeight = newWidth / ratio;
                } else {
                    newHeight = newWidth * ratio;
                }
                // 向右
                if(dx > 0) {
                    // 不超出容器
                    if (newLeft + newWidth > params.wrapperWidth ||
                            newTop + newHeight > params.wrapperHeight) return;
                } else if (newWidth < params.minWidth) {
                    // 最小宽度
                    return;
                }
                break;
            default:
                // This reduces to the current x minus the down x, because mLastTouchX + dx equals
                // x. Touch coordinates are relative to the view, so once the frame moves the
                // finger sits at the down point again. Example: down at 50, finger at 60 moves the
                // frame 10 px right.
                newLeft = newLeft + mLastTouchX + dx - mLastDownX;
                newTop = newTop + mLastTouchY + dy - mLastDownY;
        }
        // Clamps keep the frame inside the wrapper; maxLeft and maxTop come from the size before
        // any resize.
        newLeft = newLeft < 0 ? 0 : newLeft;
        newLeft = newLeft > maxLeft ? maxLeft : newLeft;
        newTop = newTop < 0 ? 0 : newTop;
        newTop = newTop > maxTop ? maxTop : newTop;
        resetUIParams((int) newLeft, (int) newTop, (int) newWidth, (int) newHeight, totalDegree);
    }

    // 获取视图高度
    private int getViewHeight(LinearLayout wrapper) {
        wrapper.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return wrapper.getMeasuredHeight();
    }

    /** 平移矩阵处理 */
    public void translate(Matrix matrix) {
        // Maps the top-left and bottom-right corners and rebuilds the rectangle from them.
        // Example: a scale-by-2 matrix on left 10, top 20, 100x50 gives (20,40) and (220,140), so
        // 200x100.
        float[] points = new float[]{
                params.left,
                params.top,
                params.left + params.width,
                params.top + params.height};
        float[] dst = new float[4];
        matrix.mapPoints(dst, points);
        resetUIParams(dst[0], dst[1], dst[2] - dst[0], dst[3] - dst[1], totalDegree);
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    public String getViewTag() {
        return viewTag;
    }

    /**
     * Registers the listener for close, play and stop, each called with viewTag.
     */
    public void setOnCloseListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onClose(String viewTag);
        void onPlay(String viewTag);
        void onStop(String viewTag);
    }
}
