/*
 * Reports whether ethernet is connected or connecting, by asking the system ConnectivityManager
 * for its ethernet NetworkInfo.
 */
package com.luojilab.component.basiclib.utils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

/**
 * Network state from the ConnectivityManager.
 */
public final class NetworkUtils {

    /**
     * True when an ethernet connection is up or coming up.
     */
    public static boolean isEthernet() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a device with no ethernet interface (null NetworkInfo) both count
        // as no ethernet.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info == null) {
            return false;
        }
        NetworkInfo.State state = info.getState();
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }
}
