/*
 * Runs one whole app start under Robolectric with native graphics against the class-wide stub
 * server. The flow goes splash, then consent popup, then password login with a campus pick, then
 * home. Robolectric records started intents rather than opening them, so next takes each intent
 * and builds that activity itself. The main looper only runs when it is idled, so every step idles
 * it, and await polls with idling until a value appears. At the end the home screen's visible
 * texts are printed and its drawing is saved as a PNG.
 */
package com.cynovan.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;

import net.sytavex.account.fragment.PwdLoginFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRule;

/**
 * The start example of the README (mvn test -Dtest=StartExample): the host's part and no more. It launches the
 * launcher activity as Android does (App first), accepts the privacy prompt, logs in as the seeded teacher would
 * and prints the screen shown; target/start-screen.png is a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /**
     * As a ClassRule, the server starts before this class's test and stops after it.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Built like a launcher intent, so the splash receives ACTION_MAIN and CATEGORY_LAUNCHER
        // as on a real start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle();
        // The idle above lets the splash show its consent popup. That popup is the latest one, and
        // OK is clicked on it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
        // Two seconds of looper time cover the splash's delay before it starts the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity login = next();
        // The password page's views are taken from the fragment that newInstance returns.
        // requireView throws unless that fragment already has a view, so the login screen must be
        // set up first.
        View page = PwdLoginFragment.newInstance().requireView();
        ((EditText) page.findViewById(net.sytavex.account.R.id.et_account)).setText("13800000001");
        // the teacher works at two campuses: the picker opens and the first is chosen
        RecyclerView list = await(() -> {
            // Stays null until a popup exists, which keeps await polling. The view returned is the
            // campus list inside that popup.
            PopupWindow shown = shadowOf(app).getLatestPopupWindow();
            return shown == null ? null : shown.getContentView().findViewById(net.sytavex.account.R.id.rv_mechanism);
        });
        // Another idle lets the list lay out. Without it, findViewHolderForAdapterPosition(0)
        // returns null.
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(net.sytavex.account.R.id.btn_mechanism)
                .performClick();
        ((EditText) page.findViewById(net.sytavex.account.R.id.et_password)).setText("123456");
        ((CheckBox) page.findViewById(net.sytavex.account.R.id.cb)).setChecked(true);
        page.findViewById(net.sytavex.account.R.id.btn_login).performClick();

        // Waits for the intent the login starts and builds it, so home is a live activity.
        Activity home = next();
        // 100 rounds of an idle plus a 20 ms real sleep, about two seconds, give background
        // replies time to post back to the main thread before anything is read.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("Login screen was " + login.getClass().getName());
        System.out.println("Screen shown: " + home.getClass().getName());
        StringBuilder texts = new StringBuilder();
        visibleTexts(home.getWindow().getDecorView(), texts);
        System.out.println("Visible texts:" + texts);
        View root = home.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. Native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path can be overridden with the system property "start.png"; it defaults to a
        // file under target.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity next() throws InterruptedException {
        // Waits for the next intent started through the application.
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        try {
            // The class is resolved from the intent's component name and built with that same
            // intent, so its extras reach the new screen.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first walk that adds each non-empty TextView text on its own indented line; buttons
     * and edit texts count, being TextViews. A view that is not VISIBLE is skipped together with
     * all its children.
     */
    private static void visibleTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times. Each round idles the main looper, then sleeps 10 ms, so it waits
     * about ten seconds of real time before throwing AssertionError. Any non-null value ends the
     * wait.
     */
    private static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
