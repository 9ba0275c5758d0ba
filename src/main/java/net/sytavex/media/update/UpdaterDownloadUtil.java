/*
 * Acts as the update library's network layer. asyncPost fetches the latest version info and passes
 * its data part back as JSON. download fetches the package with OkDownload and relays start,
 * progress, error and completion to the library's FileCallback. The showloging flag decides
 * whether failed version requests reach the library.
 */
package net.sytavex.media.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse;
import com.luojilab.component.basiclib.baserx.ErrorSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.Md5Security;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import net.sytavex.media.bean.AppUpdate;

/**
 * AppUpdate使用的网络请求类
 */
public class UpdaterDownloadUtil implements HttpManager {
    /**
     * When false, failed version requests are not reported to the callback at all.
     */
    private boolean showloging;
    /**
     * Bound to the main looper so that download progress can be delivered on the UI thread.
     */
    private Handler mainHandler;

    public UpdaterDownloadUtil(boolean showloging) {
        this.showloging = showloging;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        // The body is the params map serialized as JSON, and the reply is parsed into a wrapper
        // that holds an AppUpdate.
        Rx2AndroidNetworking.post(url).addApplicationJsonBody(params).build()
                .getParseObservable(new TypeToken<BaseDataObjResponse<AppUpdate>>() {
                })
                .compose(RxSchedulers.io_obj_main())
                .subscribe(new ErrorSubscriber<BaseDataObjResponse<AppUpdate>>() {
                    @Override
                    public void onNext(BaseDataObjResponse<AppUpdate> baseDataObjResponse) {
                        // Only the data part is passed on. It is turned back into a JSON string
                        // because the library's callback takes text, and Updater's parseJson then
                        // reads it into AppUpdate again.
                        callBack.onResponse(new Gson().toJson(baseDataObjResponse.getData()));
                    }

                    @Override
                    protected void _onError(WrapperException e) {
                        if (showloging) {
                            callBack.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void download(String url, String path, final String fileName,
                         final FileCallback callback) {
        final String finalFilePath = path + fileName;
        // The download task is keyed by the MD5 of the URL, so the same URL always maps to the
        // same key.
        final String key = Md5Security.getMD5(url);
        // The folder is set on the shared OkDownload instance, so it applies to the downloader as
        // a whole and not only to this request.
        OkDownload.getInstance().setFolder(path);
        OkDownload.request(key, OkGo.get(url))
                .fileName(fileName)
                .save()
                .register(new DownloadListener("updater") {
                    @Override
                    public void onStart(Progress progress) {
                        callback.onBefore();
                    }

                    @Override
                    public void onProgress(final Progress progress) {
                        // Progress is reposted to the main thread because the receiver updates
                        // views, such as the progress dialog in Updater.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress.fraction, progress.totalSize);
                            }
                        });
                    }

                    @Override
                    public void onError(Progress progress) {
                        // The error detail in Progress is dropped, and a fixed user-facing message
                        // is reported instead.
                        callback.onError("更新软件失败，请检查网络是否异常！");
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        callback.onResponse(file);
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                })
                .start();
    }

}
