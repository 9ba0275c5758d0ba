package com.luojilab.component.basiclib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One loading dialog at a time: showLoading replaces the one shown, cancelLoading closes it.
 */
public class LoadingHelper {

    private static Dialog loadingDialog;

    /**
     * Does nothing without a live activity to show the dialog on.
     */
    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Requests are also started from upload callbacks on OkHttp threads; the dialog is made on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> showLoading(activity));
            return;
        }
        cancelLoading();
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back closes it, a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void cancelLoading() {
        if (loadingDialog != null) {
            // A destroyed activity has already dropped the dialog's window.
            Activity owner = loadingDialog.getOwnerActivity();
            if (loadingDialog.isShowing() && owner != null && !owner.isDestroyed()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
