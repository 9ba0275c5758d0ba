// Stand-in for update_app (com.vector.update_app, the fork the app was built with): checks the latest version through the app's HttpManager, shows the update dialog and downloads the APK with progress, then installs it.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.util.Map;

public class UpdateAppManager {

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final boolean mPost;
    private final Map<String, String> mParams;
    private final int mThemeColor;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mPost = builder.post;
        mParams = builder.params;
        mThemeColor = builder.themeColor;
    }

    /**
     * Asks for the latest version: a version code above the installed one goes to hasNewApp,
     * anything else to noNewApp, which is only called when showNoNewApp is set.
     */
    public void checkNewApp(UpdateCallback callback, boolean showNoNewApp) {
        callback.onBefore();
        HttpManager.Callback result = new HttpManager.Callback() {
            @Override
            public void onResponse(String json) {
                callback.onAfter();
                mUpdateApp = callback.parseJson(json);
                if (mUpdateApp != null && isNewer(mUpdateApp)) {
                    callback.hasNewApp(mUpdateApp, UpdateAppManager.this);
                } else if (showNoNewApp) {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                if (showNoNewApp) {
                    callback.noNewApp(error);
                }
            }
        };
        if (mPost) {
            mHttpManager.asyncPost(mUpdateUrl, mParams, result);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, mParams, result);
        }
    }

    private boolean isNewer(UpdateAppBean app) {
        try {
            long installed = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
            return Long.parseLong(app.getVersion_code()) > installed;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return false;
        }
    }

    /** The version, size and notes with an update button; the download's progress shows in it. */
    public void showDialogFragment() {
        UpdateAppBean app = mUpdateApp;
        TextView notes = new TextView(mActivity);
        String text = TextUtils.isEmpty(app.getSize()) ? "" : "新版本大小：" + Long.parseLong(app.getSize()) / 1024 / 1024 + "M\n\n";
        notes.setText(text + (app.getExplain() == null ? "" : app.getExplain()));
        ProgressBar progress = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(ProgressBar.GONE);
        Button ok = new Button(mActivity);
        ok.setText("立即升级");
        ok.setTextColor(mThemeColor);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(notes);
        content.addView(progress);
        content.addView(ok);
        // A plain AlertDialog built in code; the library shows its own update DialogFragment
        // instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(String.format("是否升级到%s版本？", app.getVersion_name()))
                .setView(content)
                .setCancelable(!app.isConstraint());
        if (!app.isConstraint()) {
            builder.setNegativeButton("暂不升级", (dialog, which) -> dialog.dismiss());
        }
        AlertDialog dialog = builder.show();
        ok.setOnClickListener(v -> {
            ok.setEnabled(false);
            progress.setVisibility(ProgressBar.VISIBLE);
            download(new DownloadService.DownloadCallback() {
                @Override
                public void onStart() {
                    ok.setText("正在下载");
                }

                @Override
                public void onProgress(float fraction, long totalSize) {
                    progress.setProgress(Math.round(fraction * 100));
                    ok.setText("正在下载 " + Math.round(fraction * 100) + "%");
                }

                @Override
                public void setMax(long totalSize) {
                }

                @Override
                public boolean onFinish(File file) {
                    dialog.dismiss();
                    return true;
                }

                @Override
                public void onError(String msg) {
                    ok.setEnabled(true);
                    ok.setText(msg);
                }

                @Override
                public boolean onInstallAppAndAppOnForeground(File file) {
                    AppUpdateUtils.installApp(mActivity, file);
                    return true;
                }
            });
        });
    }

    /** Downloads the APK of the version found into the app's cache directory. */
    public void download(DownloadService.DownloadCallback callback) {
        String url = mUpdateApp.getDownload_url();
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        // The download runs straight through the HttpManager from the activity, with progress only
        // in the dialog; the library runs it in its DownloadService, which also posts a progress
        // notification.
        mHttpManager.download(url, dir.getPath() + File.separator, Uri.parse(url).getLastPathSegment(), new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                callback.setMax(total);
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(File file) {
                // The result of onInstallAppAndAppOnForeground is ignored, and nothing here
                // installs the file unless the callback does; the library's service installs the
                // APK itself when that call returns false.
                if (callback.onFinish(file)) {
                    callback.onInstallAppAndAppOnForeground(file);
                }
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params;
        private int themeColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public UpdateAppManager build() {
            // Nothing is checked here; the library's build throws when the activity, HttpManager
            // or update URL is missing.
            return new UpdateAppManager(this);
        }
    }
}
