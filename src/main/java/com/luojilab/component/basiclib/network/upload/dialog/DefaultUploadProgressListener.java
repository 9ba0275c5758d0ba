/*
 * Connects an IUpload's callbacks to a MaterialUploadProgressDialogFragment shown on the given
 * activity. onUploadStart creates and shows the dialog once, and onUploadSingleStart stores the
 * uploader that cancel and retry act on. Tip, progress and error updates are posted to the
 * activity's decor view, so they run on the UI thread. Dismissing the dialog cancels an unfinished
 * upload and calls destroy, which drops the activity and dialog references so later callbacks
 * stop.
 */
package com.luojilab.component.basiclib.network.upload.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.luojilab.component.basiclib.baserx.ExceptionEngine;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;

import timber.log.Timber;

/**
 * DefaultUploadProgressListener
 * 文件上传默认实现
 */

public class DefaultUploadProgressListener implements IUpload.OnUploadListener {
    private static final String TAG = "DefaultUploadProgressListener";
    private FragmentActivity activity;
    private MaterialUploadProgressDialogFragment dialogFragment;
    private IUpload iUpload;
    /**
     * Set only in onUploadFinish, so that the dismiss it triggers does not cancel an upload that
     * has already completed.
     */
    private boolean isUploadFinished;

    public DefaultUploadProgressListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadStart() {
        // Guards against a second dialog, since resumeUpload calls upload again, and upload fires
        // onUploadStart each time.
        if (null == dialogFragment) {
            dialogFragment = MaterialUploadProgressDialogFragment.newInstance();
            dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (iUpload != null && !isUploadFinished) {
                        // Closing the dialog before the finish callback is treated as a user abort
                        // of the whole batch.
                        iUpload.cancelUpload();
                    }
                    destroy();
                }
            });
            dialogFragment.setOnReTryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iUpload != null) {
                        // With false, MixUploader and MultiUploader keep their current index, so
                        // the failed file is sent again and earlier ones are not.
                        iUpload.resumeUpload(false);
                    }
                }
            });
            // When the activity is null, the dialog is still created but never shown.
            if (activity != null) {
                dialogFragment.show(activity.getSupportFragmentManager(),
                    "MaterialUploadProgressDialogFragment");
            }
        }
    }

    @Override
    public void onUploadSingleStart(IUpload uploader, int uploadIndex, int totalNum,
            FileType fileType) {
        // The uploader passed here is kept as the target for cancel and retry from the dialog.
        iUpload = uploader;
        if (activity != null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialogFragment != null) {
                        dialogFragment.setTips("正在上传");
                    }
                }
            });
        }
    }

    @Override
    public void onUploadSingleFinish(int uploadIndex, FileType fileType, String resultObject) {

    }

    @Override
    public void onUploadProgress(int uploadIndex,
            int totalNum,
            long bytesWritten,
            long contentLength,
            float progress,
            long networkSpeed) {
        if (activity != null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialogFragment != null) {
                        // The per-file progress argument is replaced with an overall fraction
                        // worked out by getProgress.
                        dialogFragment.setProgress(bytesWritten, contentLength,
                            getProgress(uploadIndex, totalNum, bytesWritten, contentLength), networkSpeed);
                    }
                }
            });
        }
    }

    @Override
    public void onUploadFinish() {
        // Set before dismiss, because dismiss calls the listener synchronously and the listener
        // reads this flag.
        isUploadFinished = true;
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onUploadError(final WrapperException e) {
        if (activity != null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialogFragment == null) {
                        return;
                    }
                    // An expired-token error opens the login screen and closes the dialog; any
                    // other error switches the dialog to its retry state.
                    if (e.getCode() == ExceptionEngine.ERROR.TOKEN_DISMISS) {
                        Navigate.Companion.gotoLoginActivity(activity, ConstantRequest.REQUEST_CODE_RE_LOGIN);
                        dialogFragment.dismiss();
                    } else {
                        dialogFragment.showError();
                    }
                }
            });
        }
    }

    public void destroy() {
        Timber.d("destroy");
        // After this, new callbacks skip posting, and runnables that are already queued find the
        // dialog null and return.
        activity = null;
        dialogFragment = null;
    }

    /**
     * Files already done plus the share of the current file: with index 1 of 4 and 50 of 100
     * bytes, 1/4 + 50/400 = 0.375, and the dialog shows 37.
     */
    private float getProgress(int uploadIndex, int totalNum, long bytesWritten, long contentLength) {
        //已完成的+当前文件进度
        return uploadIndex * 1.0f / totalNum + bytesWritten * 1.0f / (contentLength * totalNum);
    }
}
