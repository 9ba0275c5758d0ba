/*
 * Shows work data passed in the launching intent on a Wkb board inside wkbwraper, with audio and
 * video tags playable. initView injects auditdata through ARouter, wires the views and top bar,
 * then asks for storage permissions; a denial finishes the screen and a grant runs initWkbCore.
 * That method waits for the wrapper's layout, sets the board up, installs the tag listener and
 * parses auditdata in the same posted block. Audio plays through the embedded VideoView with one
 * shared AudioPlayController, and curPlayTag ties the listener, that controller and the play
 * animation together.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.classic.common.MultipleStatusView;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.controller.AudioPlayController;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class PreviewWorkActivity extends BaseActivity {
    private MultipleStatusView msv;
    private TopBar topBar;
    private FrameLayout wkbwraper;
    private final String WKBID = "1";
    private VideoView player;

    String auditdata;

    /**
     * Returning false leaves every board message to Handler.handleMessage, which by default does
     * nothing.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });


    @Override
    protected int getLayoutResId() {
        return R.layout.re_preview_work;
    }

    @Override
    protected void initView() {
        // Injection fills auditdata, which initWkbCore parses later; without the extra it is null.
        ARouter.getInstance().inject(this);
        findView();
        initTorBar();
        checkNeedPermission();
    }




    private void checkNeedPermission() {
        // A single true arrives only when all three permissions are granted; anything else closes
        // the activity.
        new RxPermissions(this)
                .request(Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            initWkbCore();
                        } else {
                            finish();
                        }
                    }
                });
    }


    private void initWkbCore() {
        // Deferred until the wrapper is laid out so its width and height are not 0.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {

                msv.showLoading();

                Display display = getWindowManager().getDefaultDisplay();
                final Point size = new Point();
                display.getRealSize(size);
                // bind precedes init and all other Wkb calls, using the fixed WKBID.
                Wkb.bind(WKBID);

                Wkb.init(PreviewWorkActivity.this,
                        wkbwraper,
                        size.x,
                        size.y,
                        wkbwraper.getWidth(),
                        wkbwraper.getHeight(),
                        wkbwraper.getWidth(),
                        wkbwraper.getHeight(),
                        wkbMsgHandler);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(false);
                Wkb.setVVTagListener(new VVTagListener() {
                    // Only closing the tag last clicked stops the animation and the audio.
                    @Override
                    public void onClose(VVTagParams vvTagParams) {
                        //关闭音频播放动画
                        if (curPlayTag != null && vvTagParams.tagid.equals(curPlayTag.tagid)) {
                            stopPlayAnim();
                            releasePlayer();
                        }
                    }

                    @Override
                    public void onTagClick(VVTagParams vvTagParams, boolean b) {
                        // Set on every click before the type check, even for video or an empty
                        // target.
                        curPlayTag = vvTagParams;
                        switch (vvTagParams.type) {
                            case VVTagParams.VV_AUDIO://音频播放
                                // Starts only if the target is not empty and audio follows.
                                if (!TextUtils.isEmpty(vvTagParams.target)) {
                                    startPlayAnim();
                                    // Release first so the previous clip stops before the new URL
                                    // is loaded.
                                    releasePlayer();
                                    player.setUrl(vvTagParams.target);
                                    player.setVideoController(getController());
                                    player.start();
                                }
                                break;
                            case VVTagParams.VV_VIDEO://视频播放
                                if (!TextUtils.isEmpty(vvTagParams.target)) {
                                    // Video goes to a separate full-screen player with an empty
                                    // first argument.
                                    Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", vvTagParams.target);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                // A parse failure is only logged, and the action type is then left unset.
                try {
                    Wkb.projectParseJson(auditdata);
                    Wkb.setCurActionType(ActionType.GLOBAL_MOVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Content is shown whether or not parsing succeeded, so a failure leaves a blank
                // board rather than the empty state.
                msv.showContent();
            }
        });
    }


    private AudioPlayController audioPlayController;

    /**
     * Created on first use and reused; completion stops the current tag's animation.
     */
    private BaseVideoController getController() {
        if (audioPlayController == null) {
            audioPlayController = new AudioPlayController(this);
            audioPlayController.setOnAudioPlayListener(new AudioPlayController.OnAudioPlayListener() {
                @Override
                public void onPlay() {

                }

                @Override
                public void onCompleted() {
                    if (curPlayTag != null) {
                        stopPlayAnim();
                    }
                }
            });
        }
        return audioPlayController;
    }

    /**
     * Last clicked tag, null until the first click.
     */
    private VVTagParams curPlayTag;

    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    private void stopPlayAnim() {
        if (curPlayTag == null) {
            return;
        }
        Wkb.vvTagAnimate(curPlayTag.tagid, false);
    }

    private void startPlayAnim() {
        // Unchecked, since it is only called just after curPlayTag is assigned.
        Wkb.vvTagAnimate(curPlayTag.tagid, true);
    }


    private void initTorBar() {
        // Uses the same title resource as the correction preview; the left button closes the
        // screen.
        topBar.setCenterText(getSafeString(R.string.re_see_corrected_pic));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        topBar = findViewById(R.id.topBar);
        wkbwraper = findViewById(R.id.wkbwraper);
        player = findViewById(R.id.player);
        msv = findViewById(R.id.msv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audio left playing when the screen is destroyed.
        releasePlayer();
    }
}
