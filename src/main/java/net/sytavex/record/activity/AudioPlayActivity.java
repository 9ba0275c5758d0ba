/*
 * Plays a recorded audio resource over a background image on a Wkb drawing board. The intent
 * extras give the title, the audio URL, the background image URL and the duration. The image is
 * taken from a local cache or downloaded into it. Permissions are then requested, and the board is
 * set up on wkbwraper with that image only when they are granted. The audio plays separately, in a
 * fragment from Navigate placed in R.id.container.
 */
package net.sytavex.record.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.dialog.LoadingHelper;
import com.luojilab.component.basiclib.utils.util.EncryptUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.R;

import wkb.core2.export.ActionType;
import wkb.core2.export.Wkb;

public class AudioPlayActivity extends BaseActivity {
    private static final String TAG = "AudioScreenActivity";

    private TopBar topBar;
    private FrameLayout wkbwraper;
    private String title;
    private String resourceurl;
    private String resourcebg;
    private Long resourcetime;
    /**
     * Id passed to Wkb.bind before init and again on every resume; CorrectExplainActivity makes
     * the same calls with "1".
     */
    private final String WKBID = "2";

    Fragment audioFragment;

    /**
     * Passed to Wkb.init. Returning false hands each message on to Handler.handleMessage, which a
     * plain Handler leaves empty, so board messages arrive but have no effect.
     */
    private Handler wkbMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.re_audio_play;
    }

    @Override
    protected void initView() {
        // findView must run first because initTorBar and initWkbCore use its views, and
        // getInTentData must come before initTorBar and initAudio, which read the title, URL and
        // duration it stores.
        findView();
        getInTentData();
        initTorBar();
        initAudio();
    }

    private void initAudio() {
        // The fragment receives the audio URL and duration from the extras; a null result leaves
        // the container empty.
        audioFragment = Navigate.Companion.getAudioPlayFragment(resourceurl,resourcetime);
        if (audioFragment != null) {
            // replace removes any fragment already in the container, so the audio player is the
            // only one shown there.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, audioFragment, "AudioPlayFragment").show(audioFragment).commit();
        }
    }

    private void getInTentData() {
        Intent intrnt = getIntent();
        Bundle bundle = intrnt.getExtras();
        title = bundle.getString("title");
        resourceurl = bundle.getString("resourceurl");
        resourcebg = bundle.getString("resourcebg");
        // getLong yields 0 when the extra is missing. The download started here leads to the
        // permission step and then initWkbCore, whether the download succeeds or fails.
        resourcetime = bundle.getLong("resourcetime");
        downloadImage(resourcebg);
    }

    /**
     * localImgUrl is the cached image path, or null when the download failed, and is handed on to
     * initWkbCore. RxPermissions emits true only when every requested permission is granted, so
     * refusing any one of them closes the screen.
     */
    private void checkNeedPermission(String localImgUrl) {
        new RxPermissions(this).request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    initWkbCore(localImgUrl);
                } else {
                    finish();
                }
            }
        });
    }

    private void initWkbCore(String localImgUrl) {
        // Posting to wkbwraper delays setup until after layout, so getWidth and getHeight return
        // the measured size instead of 0.
        wkbwraper.post(new Runnable() {
            @Override
            public void run() {
                // 获取真实物理分辨率
                Display d = AudioPlayActivity.this.getWindowManager().getDefaultDisplay();
                Point realPoint = new Point();
                d.getRealSize(realPoint);

                Wkb.bind(WKBID);
                // Init receives the physical screen size from getRealSize, the wrapper size twice,
                // and wkbMsgHandler.
                Wkb.init(BaseApplication.getAppContext(),
                        wkbwraper,
                        realPoint.x,
                        realPoint.y,
                        wkbwraper.getWidth(),
                        wkbwraper.getHeight(),
                        wkbwraper.getWidth(),
                        wkbwraper.getHeight(),
                        wkbMsgHandler);
                Wkb.setMultiTouchWhenWriting(true);
                Wkb.setVVTagsEditable(true);
                Wkb.ignoreLongPress(true);
                // 0xffff0000 is opaque red in ARGB.
                Wkb.setPenColor(0xffff0000);
                Wkb.setVVTagListener(new VVTagListener() {
                    @Override
                    public void onTagClick(VVTagParams vvTagParams, boolean play) {
                        // Clicking a tag only starts its animation; closing a tag does nothing on
                        // this screen.
                        Wkb.vvTagAnimate(vvTagParams.tagid, true);
                    }

                    @Override
                    public void onClose(VVTagParams vvTagParams) {

                    }
                });
                // Without an image, for example after a failed download, the board stays empty and
                // setCurActionType is not called.
                if (localImgUrl != null) {
                    Wkb.addImage(Uri.fromFile(new File(localImgUrl)), 10, 10);
                    Wkb.setCurActionType(ActionType.SELECTION);
                }
            }
        });
    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        wkbwraper = (FrameLayout) findViewById(R.id.wkbwraper);
    }


    private void initTorBar() {
        topBar.setCenterText(title);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-selects this screen's id each time it returns to the foreground, using the same id as
        // before init.
        Wkb.bind(WKBID);
    }

    private void downloadImage(String uri) {
        String fileDir = VVConfiguration.getImageCachePath();
        // The file name comes from EncryptUtils.encryptMD5ToString of the URL, so the same URL
        // always maps to the same cache file and a later visit finds it and skips the network.
        String fileName = EncryptUtils.encryptMD5ToString(uri) + ".png";
        File file = new File(fileDir + File.separator + fileName);
        // 如果本地已经有这张图片则直接显示
        if (!file.exists()) {
            // The loading indicator is cancelled in both download callbacks before the permission
            // step starts.
            LoadingHelper.showLoading(this);
            Rx2AndroidNetworking.download(uri, fileDir, fileName).setPriority(Priority.MEDIUM).build().startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    LoadingHelper.cancelLoading();
                    // The path is rebuilt with "/" here while file was built with File.separator;
                    // on Android both are "/".
                    checkNeedPermission(fileDir + "/" + fileName);
                }

                @Override
                public void onError(ANError error) {
                    LoadingHelper.cancelLoading();
                    // A failed download still moves on to the permission step, passing null so the
                    // board is set up without an image.
                    checkNeedPermission(null);
                }
            });
        } else {
            checkNeedPermission(fileDir + "/" + fileName);
        }
    }
}
