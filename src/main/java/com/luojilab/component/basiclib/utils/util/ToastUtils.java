/*
 * Shows toasts from any thread. Each public method wraps its work in a Runnable, and runOnMain
 * either runs it at once on the main thread or posts it to a main-looper Handler. The toasts use
 * the application context, so they don't depend on any activity.
 */
package com.luojilab.component.basiclib.utils.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.luojilab.component.basiclib.baseUI.BaseApplication;

/**
 * Toasts on the application context; callers on other threads are moved to the main thread.
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        // The text is resolved on the calling thread, before the hand-off to the main thread.
        show(BaseApplication.getAppContext().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Shows the given view as a long toast.
     */
    public static void showCustomLong(final View view) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(BaseApplication.getAppContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private static void show(final CharSequence text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getAppContext(), text, duration).show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Comparing loopers tells whether this is the main thread; running directly there shows
        // the toast without waiting for a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
