// Stand-in for android-3D-model-engine (org.andresoviedo): the activity of the current thread and the URIs registered for model files.
package org.andresoviedo.util.android;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ContentUtils {

    private static final ThreadLocal<Context> currentActivity = new ThreadLocal<>();
    private static final Map<String, Uri> documentsProvided = new HashMap<>();

    public static void setThreadActivity(Context context) {
        currentActivity.set(context);
    }

    public static Context getThreadActivity() {
        return currentActivity.get();
    }

    public static void addUri(String name, Uri uri) {
        documentsProvided.put(name, uri);
    }

    public static Uri getUri(String name) {
        return documentsProvided.get(name);
    }
}
