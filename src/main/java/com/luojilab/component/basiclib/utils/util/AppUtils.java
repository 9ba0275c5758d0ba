package com.luojilab.component.basiclib.utils.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

/**
 * Facts about the installed app.
 */
public final class AppUtils {

    /**
     * The versionCode of this app, -1 if the package cannot be read.
     */
    public static int getAppVersionCode() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
