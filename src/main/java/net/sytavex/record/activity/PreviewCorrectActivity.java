/*
 * Renders server-side correction data for one answer on a Wkb board hosted in the wkbwraper
 * layout. initView injects answerid through ARouter, wires the views and top bar, then asks for
 * storage permissions; only a grant leads to initWkbCore, while a denial closes the screen.
 * initWkbCore waits for the wrapper's layout, sets the board up, installs the tag listener and
 * only then calls getData, which posts answerid, parses the returned auditdata into the board and
 * switches the status view to content or empty. Audio tags play through the embedded VideoView
 * with one shared AudioPlayController, and curPlayTag links the tag listener, that controller and
 * the play animation.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.graphics.Point;
import android.os.Bundle;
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
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;
import net.sytavex.record.api.RecordApiConstant;
import net.sytavex.record.bean.CorrectedDetail;
import net.sytavex.record.controller.AudioPlayController;

import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

/**
 * 预览批改数据
 */
public class PreviewCorrectActivity extends BaseActivity {
    private MultipleStatusView msv;
    private TopBar topBar;
    private FrameLayout wkbwraper;
    private final String WKBID = "1";
    private VideoView player;

    int answerid;

    /**
     * Its callback returns false for every message, so anything Wkb sends here falls through to
     * Handler.handleMessage, which by default does nothing.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });


    @Override
    protected int getLayoutResId() {
        return R.layout.re_preview_correct;
    }

    @Override
    protected void initView() {
        // Injection must come first: it fills answerid from the intent, and getData reads that
        // field later when building the request body.
        ARouter.getInstance().inject(this);
        findView();
        initTorBar();
        checkNeedPermission();
    }

    private void getIntentData() {
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            return;
        }
        answerid = arguments.getInt("answerid");
    }


    private void checkNeedPermission() {
        // RxPermissions emits one Boolean that is true only when every listed permission is
        // granted; false finishes the activity, so the board is never set up without them.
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
        // Posting to the wrapper defers setup until it has been laid out, so getWidth and
        // getHeight below report its real size instead of 0.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {

                msv.showLoading();

                Display display = getWindowManager().getDefaultDisplay();
                final Point size = new Point();
                // getRealSize gives the full physical display, including areas taken by system
                // bars, unlike getSize.
                display.getRealSize(size);
                // bind comes before init and every other Wkb call here, with the fixed WKBID.
                Wkb.bind(WKBID);

                // The full screen size goes first, then the wrapper's width and height, passed
                // twice as two separate size pairs.
                Wkb.init(PreviewCorrectActivity.this,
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
                    // Playback stops only when the closed tag is the one last clicked; closing any
                    // other tag leaves the current audio running.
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
                        // curPlayTag is replaced on every click, whatever the type and even when
                        // target is empty, so onClose and onCompleted act on this latest tag.
                        curPlayTag = vvTagParams;
                        switch (vvTagParams.type) {
                            case VVTagParams.VV_AUDIO://音频播放
                                // The animation starts only when there is a target to play.
                                if (!TextUtils.isEmpty(vvTagParams.target)) {
                                    startPlayAnim();
                                    // Releasing before setUrl ends any earlier clip, so only one
                                    // audio plays at a time in the single VideoView.
                                    releasePlayer();
                                    player.setUrl(vvTagParams.target);
                                    // getController hands back the same controller on each click.
                                    player.setVideoController(getController());
                                    player.start();
                                }
                                break;
                            case VVTagParams.VV_VIDEO://视频播放
                                if (!TextUtils.isEmpty(vvTagParams.target)) {
                                    // Video is not played here; a non-empty target is handed to a
                                    // separate full-screen player screen with an empty first
                                    // argument.
                                    Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("", vvTagParams.target);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

                // getData runs last inside the posted block, so the board is initialised before
                // the response is parsed into it.
                getData();
            }
        });
    }

    private void getData() {
        // The body has a single field, e.g. answerid 42 becomes {"answerid":42}; a JSONException
        // is only logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("answerid", answerid);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        DefaultSubscriber<BaseResponse<CorrectedDetail>> subscribe = new DefaultSubscriber<BaseResponse<CorrectedDetail>>(this, false) {
            @Override
            public void onSafeNext(BaseResponse<CorrectedDetail> baseResponse) {
                // A response without data shows the empty state and leaves the board blank.
                if (baseResponse.getData() == null) {
                    msv.showEmpty();
                    return;
                }
                String auditdata = baseResponse.getData().getAuditdata();
                // Parse failures are logged and the empty state is shown instead of a blank board.
                try {
                    Wkb.projectParseJson(auditdata);
                    Wkb.setCurActionType(ActionType.GLOBAL_MOVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    msv.showEmpty();
                    return;
                }
                msv.showContent();
            }
        };
        // The subscriber is handed to BaseActivity before the request subscribes to it.
        addDisposableObserver(subscribe);
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResponse<CorrectedDetail> for parsing, which a plain class literal would lose to
        // erasure.
        Rx2AndroidNetworking.post(RecordApiConstant.HOMEWORK_CORRECTED_PICTURE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<CorrectedDetail>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscribe);
    }

    private AudioPlayController audioPlayController;

    /**
     * Built lazily on the first audio click and reused afterwards; its listener stops the tag
     * animation when a clip completes, while onPlay does nothing.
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
     * Last tag clicked; null until the first click and never reset afterwards, so the null checks
     * matter only before that.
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
        // No null check: it is only called right after onTagClick has set curPlayTag.
        Wkb.vvTagAnimate(curPlayTag.tagid, true);
    }


    /**
     * Titles the bar from a string resource and makes its left button close the screen.
     */
    private void initTorBar() {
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
        // Releasing after super.onDestroy stops any audio still playing when the screen closes.
        releasePlayer();
    }
}
