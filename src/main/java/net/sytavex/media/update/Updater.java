/*
 * Runs the in-app update check. startUpdate configures an UpdateAppManager to POST to the update
 * endpoint through UpdaterDownloadUtil, parses the returned JSON into the library's UpdateAppBean,
 * and shows the library's dialog when a newer version exists. showDiyDialog is a separate prompt
 * built on a plain AlertDialog: it asks for storage permission, shows a progress dialog while
 * downloading and installs the file when it arrives. Updater keeps no fields, so each call works
 * with a newly built manager.
 */
package net.sytavex.media.update;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sytavex.media.R;
import net.sytavex.media.bean.AppUpdate;

public class Updater {

    private static final String UPDATE_URL =  "https://update.example/app/appversion/get_latest";

    public void startUpdate(FragmentActivity activity, boolean isShow) {
        // This map becomes the POST parameters, which UpdaterDownloadUtil.asyncPost sends as a
        // JSON body.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");

        new UpdateAppManager.Builder()
                .setActivity(activity)
                .setHttpManager(new UpdaterDownloadUtil(isShow))
                .setUpdateUrl(UPDATE_URL)
                .setPost(true)
                .setParams(params)
                .setThemeColor(Color.parseColor("#37CCFF"))
                .build()
                .checkNewApp(new UpdateCallback() {
                        @Override
                        protected UpdateAppBean parseJson(String json) {
                            UpdateAppBean updateAppBean = new UpdateAppBean();
                            // The JSON matches the data object that UpdaterDownloadUtil.asyncPost
                            // re-serializes with Gson, so it maps straight onto AppUpdate.
                            AppUpdate upData = new Gson().fromJson(json, AppUpdate.class);
                            // Each field is copied across, and the update is never marked as
                            // forced here.
                            updateAppBean
                                    //版本名
                                    .setVersion_name(upData.getVersion_name())
                                    //更新版本号
                                    .setVersion_code(upData.getVersion_code())
                                    //下载地址
                                    .setDownload_url(upData.getDownload_url())
                                    //更新内容
                                    .setExplain(upData.getExplain())
                                    //大小
                                    .setSize(upData.getSize())
                                    //是否强制更新
                                    .setConstraint(false)
                                    //设置md5
                                    .setNewMd5("");
                            return updateAppBean;
                        }

                        @Override
                        protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                            // Uses the library's built-in update dialog, not showDiyDialog.
                            updateAppManager.showDialogFragment();
                        }

                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onAfter() {
                        }

                        @Override
                        public void noNewApp(String error) {
                            // Toasts whatever message the library passes when no newer version is
                            // found.
                            ToastUtils.showShort(error);
                        }
                }, isShow);

    }

    /**
     * Builds a non-cancelable confirm dialog from the update info. The positive button starts the
     * download only after the storage permission is granted.
     */
    private void showDiyDialog(FragmentActivity activity, UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        String content = "";
        if (!TextUtils.isEmpty(updateApp.getSize())) {
            // The size is parsed as a byte count and divided by 1024 twice using whole-number
            // division, so 15728640 gives 15M and anything under one MiB shows as 0M.
            content += "新版本大小：" + Long.valueOf(updateApp.getSize()) / 1024 / 1024 + "M\n\n";
        }
        if (!TextUtils.isEmpty(updateApp.getExplain())) {
            content += updateApp.getExplain();
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(String.format("是否升级到%s版本？",updateApp.getVersion_name()))
                .setMessage(content)
                .setPositiveButton("升级", (dialog, which) -> {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // Only a granted permission starts the download; a denial just
                                    // shows a short message.
                                    if (aBoolean) {
                                        // 已经获得权限
                                        updateAppManager.download(new DownloadService.DownloadCallback() {
                                            @Override
                                            public void onStart() {
                                                HProgressDialogUtils.showHorizontalProgressDialog(activity, "下载进度", false);
                                            }

                                            /**
                                             * 更新下载进度
                                             * @param progress 总进度
                                             * @param totalSize 总大小
                                             */
                                            @Override
                                            public void onProgress(float progress, long totalSize) {
                                                // progress is a fraction from 0 to 1 and is scaled
                                                // to a whole percent, so 0.456 becomes 46.
                                                HProgressDialogUtils.setProgress(Math.round(progress * 100));
                                            }

                                            @Override
                                            public void setMax(long totalSize) {

                                            }

                                            /**
                                             * 文件下载完成
                                             * @param file 下载好的文件
                                             */
                                            @Override
                                            public boolean onFinish(File file) {
                                                HProgressDialogUtils.cancel();
                                                return true;
                                            }

                                            /**
                                             * 下载异常
                                             * @param msg 异常信息
                                             */
                                            @Override
                                            public void onError(String msg) {
                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                                // Both the toast and the cancel are needed so that a
                                                // failed download does not leave the progress dialog
                                                // open.
                                                HProgressDialogUtils.cancel();
                                            }

                                            @Override
                                            public boolean onInstallAppAndAppOnForeground(File file) {
                                                // Installs the downloaded package directly, using
                                                // the activity as the context, and returns true.
                                                AppUpdateUtils.installApp(activity,file);
                                                return true;
                                            }
                                        });
                                    } else {
                                        // 未获得权限
                                        ToastUtils.showShort("权限被禁止");
                                    }
                                    // Runs after the permission result arrives, whether it was
                                    // granted or denied, so the confirm dialog closes in both
                                    // cases.
                                    dialog.dismiss();
                                }
                            });
                })
                .setNegativeButton(BaseApplication.getAppContext().getString(R.string.not_updatpe_now), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create();

        alertDialog.show();
        // -2 and -1 are the DialogInterface ids for the negative and positive buttons. The buttons
        // exist only once the dialog is shown, so these calls must come after show().
        alertDialog.getButton(-2).setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_hint_color));//设置取消按钮颜色
        alertDialog.getButton(-1).setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.app_main_color));   //设置确定按钮颜色
    }

}
