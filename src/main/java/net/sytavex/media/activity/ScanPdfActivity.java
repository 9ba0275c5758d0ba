/*
 * Downloads a PDF from a routed URL into the temp cache and displays it, with a progress bar
 * during the download. initView injects url and title, sets up the views, and then asks for
 * write-storage permission; downAndLoad runs only if it is granted. The MD5 of the URL's host plus
 * path names the cache file and also keys the download record. A complete earlier download is
 * therefore opened directly; otherwise OkDownload fetches the file and the listener opens it on
 * finish. onDestroy detaches the listener and pauses any running task.
 */
package net.sytavex.media.activity;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.util.Md5Security;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.listener.DefaultDownloadListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import net.sytavex.media.R;

public class ScanPdfActivity extends BaseActivity {
    /**
     * Set by router injection and parsed as a Uri in downAndLoad.
     */
    String url;
    String title;
    private TopBar topbar;
    private PDFView pdfView;
    private ProgressBar progress;
    private static final String TAG = "ScanPdfActivity";
    /**
     * Starting bar value shown before any download progress arrives, on a 0..100 scale.
     */
    private static final int DEFAULT_PROGRESS = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.scan_open_resource;
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);
        fidView();
        initHeader();
        // The download starts only after permission is granted. A denial shows a toast and leaves
        // the bar at its starting value.
        requestPermission();
    }

    private void requestPermission() {

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            downAndLoad();
                        } else {
                            ToastUtils.showShort(getSafeString(R.string.permission_denied));
                        }
                    }
                });

    }

    // Reuses the cached file when its size matches the recorded download, otherwise downloads it
    private void downAndLoad() {
        String tempCachePath = VVConfiguration.getTempCachePath();


        Uri uri = Uri.parse(url);
        // The query and fragment are left out of the key, so URLs that differ only there share one
        // cache file.
        String uriName = Md5Security.getMD5(uri.getHost() + uri.getPath());
        Progress progress = DownloadManager.getInstance().get(uriName);

        File file = new File(tempCachePath + "/" + uriName + ".temp");
        // The file is fetched again if no record is stored or if its length differs from the
        // recorded total, as with a partial file.
        if (file.exists() && progress != null && file.length() == progress.totalSize) {
            openPdf(file);
        } else {
            downloadAndOpen(tempCachePath, uriName);
        }

    }

    private void downloadAndOpen(String downPath, String uriName) {
        // Points the shared OkDownload instance at the temp cache folder that downAndLoad checks.
        OkDownload.getInstance().setFolder(downPath);
        // Using uriName as the task tag ties this task to the record that downAndLoad looks up.
        // save persists that record.
        downloadTask = OkDownload.request(uriName, OkGo.<File>get(url))
                .fileName(uriName + ".temp")
                .save()
                .register(listener);

        downloadTask.start();
    }

    private DownloadTask downloadTask;

    private void openPdf(File file) {
        // The views are checked for null before use.
        if (progress != null)
            progress.setVisibility(View.GONE);
        if (pdfView != null) {
            pdfView.setVisibility(View.VISIBLE);
            loadpdf(file);
        }

    }

    /**
     * Kept as a field so onDestroy can unregister this same instance.
     */
    DefaultDownloadListener listener = new DefaultDownloadListener() {
        @Override
        public void onProgress(Progress progress) {
            super.onProgress(progress);
            // Adds 10 to match the starting bar value and caps the result at 100. For example, a
            // fraction of 0.5 gives 60, and 0.95 gives 105, shown as 100.
            int value = (int) (10 + progress.fraction * 100);
            setDownLoadProgress(value >= 100 ? 100 : value);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            super.onFinish(file, progress);
            openPdf(file);
        }

        @Override
        public void onError(Progress progress) {
            super.onError(progress);
            ToastUtils.showShort(progress.exception.getMessage());
        }
    };


    public void setDownLoadProgress(int progressValue) {
        if (progress == null)
            return;

        // The max is set on every call so values are always read against 100.
        progress.setMax(100);
        progress.setProgress(progressValue);
    }


    private void initHeader() {
        if (!TextUtils.isEmpty(title))
            topbar.setCenterText(title);
    }

    private void fidView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress.setProgress(DEFAULT_PROGRESS);
    }

    private void loadpdf(File file) {
        pdfView.fromFile(file)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        // Fits the first page to the view width once the document first renders.
                        pdfView.fitToWidth(0);
                    }


                })
                .load();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No task exists when the file came from the cache or permission was denied.
        if (downloadTask != null) {
            // Unregistering first means the task's later callbacks no longer reach this activity.
            downloadTask.unRegister(listener);
            listener = null;
            downloadTask.pause();
        }
    }
}
