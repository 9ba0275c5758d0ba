/*
 * Builds and shows Material dialogs with shared styling: a gray negative button and the app's main
 * color for the action button, with button labels taken from string resources. The callback passed
 * in is wired only to the positive button, so the cancel button simply dismisses the dialog. Each
 * method shows the dialog right away.
 */
package com.luojilab.component.basiclib.utils.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.luojilab.component.basiclib.R;

public class MaterialDialogUtils {

    /**
     * Fire-and-forget variant: the shown dialog is not returned, so the caller cannot dismiss it
     * later.
     */
    public static void warn(Context context, String title, String content, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .negativeText(context.getString(R.string.cancel))
                .negativeColor(context.getResources().getColor(R.color.common_gray))
                .positiveText(context.getString(R.string.ensure))
                .positiveColor(context.getResources().getColor(R.color.app_main_color))
                .onPositive(callback)
                .show();
    }


    /**
     * Returns the shown dialog so the caller can keep it and dismiss it.
     */
    public static MaterialDialog warnNoTitle(Context context, String content, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .negativeText(context.getString(R.string.cancel))
                .negativeColor(context.getResources().getColor(R.color.common_gray))
                .positiveText(context.getString(R.string.ensure))
                .positiveColor(context.getResources().getColor(R.color.app_main_color))
                .onPositive(callback)
                .show();
    }

    /**
     * Has a single acknowledge button placed in the negative slot but colored with the main color,
     * and no callback, so tapping it only closes the dialog.
     */
    public static void iKnow(Context context, String content) {
        new MaterialDialog.Builder(context)
                .backgroundColor(context.getResources().getColor(R.color.white))
                .content(content)
                .contentColor(context.getResources().getColor(R.color.common_gray))
                .negativeText(context.getString(R.string.i_konw))
                .negativeColor(context.getResources().getColor(R.color.app_main_color))
                .show();
    }

}
