/*
 * Keeps a single static ProgressDialog: show replaces any open dialog, setProgress updates it if
 * present, and cancel dismisses it and clears the reference.
 */
package net.sytavex.media.update;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One horizontal progress dialog (0-100) at a time, for the APK download.
 */
public class HProgressDialogUtils {
    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Context context, String msg, boolean isShowSize) {
        // Dismissing the previous dialog first means a second call never leaves an older one on
        // screen.
        cancel();
        sHorizontalProgressDialog = new ProgressDialog(context);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setMessage(msg);
        // without the size only the percentage shows
        if (!isShowSize) {
            sHorizontalProgressDialog.setProgressNumberFormat(null);
        }
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int current) {
        // Calls before show or after cancel are ignored instead of failing.
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.dismiss();
            // Clearing the field makes later setProgress calls no-ops and drops the old Context.
            sHorizontalProgressDialog = null;
        }
    }
}
