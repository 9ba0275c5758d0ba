// Stand-in for the Getui push SDK (com.igexin.sdk): no push service; a client id kept in SharedPreferences and the system notification settings.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers this install: it gets a client id once, kept across starts. */
    public void initialize(Context context) {
        if (getClientid(context) == null) {
            context.getSharedPreferences("getui", Context.MODE_PRIVATE).edit()
                    .putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** Null until initialize has run. */
    public String getClientid(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("cid", null);
    }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system notification settings of this app. */
    public void openNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
