/*
 * Shows the settings screen and wires each row to its action: opening other screens or web pages,
 * a confirmed logout, a confirmed cache wipe, an update check and an avatar change. The cache row
 * shows the summed size of four app directories and is measured again after clearing. An avatar
 * change runs in steps: the picker result puts a local file path in path, the uploader sends that
 * file, the listener stores the returned server path in useravatar, and once the upload ends that
 * value is posted to the server and applied locally. The portrait follows the user data observed
 * from the user manager.
 */
package net.sytavex.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.SuperTextView;
import com.bilibili.basicbean.event.LogoutEvent;
import com.bilibili.basicbean.upload.UploadImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.extension.ActivityKt;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.CleanUtils;
import com.luojilab.component.basiclib.utils.util.FormatUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.datacore.room.data.User;
import net.sytavex.setting.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
    private TopBar topBar;
    private ImageView ivArrow;
    private CircleImageView ivPortrait;
    private SuperTextView svResetPassword;
    private SuperTextView svClearCache;
    private SuperTextView svAboutUs;
    private AppCompatTextView svExitLogin;
    private RelativeLayout rl_setting_portrait;
    /**
     * Request code that ties the image picker opened from the portrait row to the matching branch
     * in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_SETTING_IMAGE = 156;
    /**
     * Local path of the cropped image the user picked; set in onActivityResult and read by
     * getFilePathArr when the upload starts.
     */
    private String path;
    /**
     * Server-side path of the uploaded avatar, written by the upload listener when a file finishes
     * and read once all uploads end; it keeps its last value across picks.
     */
    private String useravatar;
    private SuperTextView svCheckUpdate;
    private SuperTextView mTvPrivacyPolicy;
    private SuperTextView mTvServiceAgreement;

    @Override
    protected int getLayoutResId() {
        return R.layout.pe_settings;
    }

    @Override
    protected void initView() {
        // Views must be bound before listeners are attached and before the cache size is written
        // into the clear-cache row.
        findView();
        setListeners();
        showCacheDetail();
    }

    /**
     * Adds up the app cache root, internal cache, internal files and shared preferences folder,
     * then shows the total on the clear-cache row; the byte count reaches the formatter as a
     * decimal string, so 2048 bytes is passed as "2048".
     */
    private void showCacheDetail() {
        File baseCachePath = VVConfiguration.getBaseCachePath();
        File cacheDir = getCacheDir();
        File filesDir = getFilesDir();
        // Shared preferences sit beside the files directory, so their path is built from that
        // directory's parent.
        File file = new File(getFilesDir().getParent(), "shared_prefs");
        long size = getFolderSize(baseCachePath)
                + getFolderSize(cacheDir)
                + getFolderSize(filesDir)
                + getFolderSize(file);
        svClearCache.setRightString(FormatUtils.renderFileSize(size + ""));
    }

    /**
     * Recursively adds file lengths below folder; directories add nothing of their own. A folder
     * with a 10-byte file and a subfolder holding a 5-byte file gives 15.
     */
    private long getFolderSize(File folder) {
        long totalSize = 0;
        // When listFiles returns null, for example for a folder that does not exist, the exception
        // is caught and the total gathered so far is returned, so such a folder counts as 0.
        try {

            File[] fileList = folder.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    totalSize += getFolderSize(fileList[i]);
                } else {
                    totalSize += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    private void setListeners() {
        topBar.setCenterText(getSafeString(R.string.setting));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        svAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AboutUsActivity.class);
            }
        });
        svExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout starts only after the user confirms the warning dialog.
                MaterialDialogUtils.warnNoTitle(SettingsActivity.this
                        , getSafeString(R.string.ensure_to_logout), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                logout();
                            }
                        });
            }
        });
        svClearCache.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(SuperTextView superTextView) {

                MaterialDialogUtils.warnNoTitle(SettingsActivity.this
                        , getSafeString(R.string.ensure_to_clear_all_cache), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Clears external cache, internal cache, internal files and shared
                                // preferences, the same places showCacheDetail measures, then
                                // measures again so the row shows what remains.
                                CleanUtils.cleanExternalCache();
                                CleanUtils.cleanInternalCache();
                                CleanUtils.cleanInternalFiles();
                                CleanUtils.cleanInternalSp();
                                showCacheDetail();
                            }
                        });
            }
        });
        svResetPassword.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(SuperTextView superTextView) {
                readyGo(SettingPassWordActivity.class);
            }
        });
        mTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigate.Companion.gotoWebDetailActivity("https://company.example/company/product/androidprivacy");
            }
        });
        mTvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigate.Companion.gotoWebDetailActivity("https://company.example/company/product/androiduseragreement");
            }
        });

        rl_setting_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the picker for one image; the result comes back in onActivityResult under
                // REQUEST_CHOOSE_SETTING_IMAGE.
                Navigate.Companion.gotoImagePickActivity(SettingsActivity.this, 1, REQUEST_CHOOSE_SETTING_IMAGE);
            }
        });

        // Observing with this activity as lifecycle owner keeps the portrait in step with the
        // stored user; a null user shows the default icon.
        UserManager.Companion.getUserLD(this).observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user != null) {
                    ImageLoadUtils.display(ivPortrait, user.getUseravatar(), R.mipmap.def_user_icon);
                } else {
                    ivPortrait.setImageResource(R.mipmap.def_user_icon);
                }
            }
        });
        svCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }

    private void checkUpdate() {
        Navigate.Companion.startUpdate(this, true);
    }

    /**
     * Posts the logout request; only a successful response clears the token, broadcasts a
     * LogoutEvent for other components and restarts through the logout bridge screen.
     */
    private void logout() {
        Rx2AndroidNetworking.post("https://orgloginapi.service.example/app/teacher/auth/logout")
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new DefaultSubscriber<BaseResponse>(this, true) {
                    @Override
                    protected void onSafeNext(BaseResponse baseResponse) {
                        // The token is cleared before the event and the restart, so anything that
                        // reacts to them already sees no logged-in user.
                        UserManager.Companion.clearToken();
                        EventBus.getDefault().post(new LogoutEvent());
                        restart();
                    }
                });
    }

    private void restart() {
        Intent intent = new Intent(this, LogoutBridgeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, this screen included, so
        // Back cannot return to screens opened while logged in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    private void findView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        ivPortrait = (CircleImageView) findViewById(R.id.iv_portrait);
        svResetPassword = (SuperTextView) findViewById(R.id.sv_reset_password);
        svClearCache = (SuperTextView) findViewById(R.id.sv_clear_cache);
        svAboutUs = (SuperTextView) findViewById(R.id.sv_about_us);
        svExitLogin = (AppCompatTextView) findViewById(R.id.sv_exit_login);
        rl_setting_portrait = (RelativeLayout) findViewById(R.id.rl_setting_portrait);
        svCheckUpdate = (SuperTextView) findViewById(R.id.sv_check_update);
        mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        mTvServiceAgreement = findViewById(R.id.tv_service_agreement);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for this request code, an OK result and non-null data; a cancelled pick
        // leaves path unchanged.
        if (requestCode == REQUEST_CHOOSE_SETTING_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // 获取返回的图片
            Uri imageUri = data.getParcelableExtra("cutImageUri");
            path = imageUri.getPath();
            // An empty path skips the upload entirely.
            if (!TextUtils.isEmpty(path)) {
                upload(new uploadListener(this));
            }
        }
    }

    /**
     * Upload callbacks that turn the server's answer for the uploaded file into an avatar update,
     * writing the outer activity's useravatar field.
     */
    private class uploadListener extends DefaultUploadProgressListener {

        public uploadListener(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onUploadSingleFinish(int index, FileType fileType, String imgUrl) {
            super.onUploadSingleFinish(index, fileType, imgUrl);
            Gson gson = new Gson();
            UploadImg uploadImg = gson.fromJson(imgUrl, new TypeToken<UploadImg>() {
            }.getType());
            useravatar = uploadImg.getPath();
        }

        @Override
        public void onUploadFinish() {
            super.onUploadFinish();

            if (!TextUtils.isEmpty(useravatar)) {
                requestUserAvatar(useravatar);
            }

        }

    }


    /**
     * Sends the new avatar path as the head field of a JSON body; on success it shows a toast and
     * updates the locally stored avatar URL.
     */
    private void requestUserAvatar(String useravatar) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("head", useravatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseNetResponse<List<String>>> observer = new DefaultSubscriber<BaseNetResponse<List<String>>>(this, true) {
            @Override
            protected void onSafeNext(BaseNetResponse<List<String>> httpResponseInfo) {
                ToastUtils.showShort(getSafeString(R.string.pe_setting_useravatar_success));
                ActivityKt.updateAvatarUrl(SettingsActivity.this, useravatar);
            }
        };
        addDisposableObserver(observer);
        Rx2AndroidNetworking.post("https://schoolapi.service.example/app/teacher/upload_head")
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<List<String>>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(observer);


    }

    /**
     * Builds a mixed uploader from three parallel arrays matched by index (file path, file type
     * and signature URL), one entry each here, with resource type user_head; results arrive only
     * through the listener.
     */
    private void upload(IUpload.OnUploadListener onUploadListener) {
        String[] uploadFileArr = getFilePathArr();
        String[] uploadSignatureUrlArr = getSignArr();
        FileType[] uploadFileTypeArr = getFileTypeArr();

        new MixUploaderBuilder()
                //准备上传的资源文件
                .setFilePathArr(uploadFileArr)
                .setFileTypeArr(uploadFileTypeArr)
                //设置资源上传时,用于签名请求的 signatureUrl
                .setSignatureUrlArr(uploadSignatureUrlArr)
                //设置 resourceType
                .setResourceType("user_head")
                //设置上传回调监听
                .setOnUploadListener(onUploadListener)
                //构建当前的混合上传器
                .build()
                //回调都在setOnUploadListener中，这里无需写代码
                .upload();
    }

    private String[] getFilePathArr() {
        return new String[]{path};
    }

    /**
     * Endpoint each file's upload request is signed against; the array needs one entry per file
     * path.
     */
    private String[] getSignArr() {
        return new String[]{"https://schoolapi.service.example/common/upload/signature"};
    }

    private FileType[] getFileTypeArr() {
        // The picked image is always declared as JPG, whatever its actual format.
        return new FileType[]{FileType.JPG};
    }
}
