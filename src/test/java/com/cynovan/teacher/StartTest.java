/*
 * Checks the app's start. The splash shows a consent popup whose two links open agreement pages.
 * Declining exits the process with nothing set up; accepting sets up the SDKs and opens login
 * after two seconds. With consent and a token already kept, the splash opens home instead. The
 * test also covers the Navigate routes and whether PushActivity only closes or opens home.
 * freshInstall resets the shared statics before each test, and next pops Robolectric's queue of
 * started intents one at a time.
 */
package com.cynovan.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.igexin.sdk.PushManager;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.sytavex.account.activity.LoginActivity;
import net.sytavex.account.activity.TokenExpireActivity;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.setting.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

/** App start: privacy consent, the splash's choice of screen, routes, and a notification's PushActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application Robolectric created, cast to App. The cast throws ClassCastException if the
     * test runs under another application class.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        // the app's statics outlive a test in Robolectric's sandbox; ARouter keeps the first test's App
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is static, so it is set with a null receiver. Routes then start from this
        // test's App, where shadowOf(app) can see their intents.
        context.setAccessible(true);
        context.set(null, app);
        // Clearing the foreground list, the consent flag and the token makes each test begin as a
        // fresh install, whatever order the tests run in.
        App.Companion.getForeActivities().clear();
        UserManager.Companion.setCanInit(false);
        UserManager.Companion.clearToken();
    }

    /**
     * Idles first so a popup the splash posted exists. Throws NullPointerException if no popup was
     * shown.
     */
    private TextView popupView(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Returns null when no intent is queued, which lets tests assert that nothing started.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartAsksConsentThenInitsAndContinues() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // both links of the prompt open the agreement pages
        Spanned text = (Spanned) popupView(R.id.tv_content).getText();
        // Each clickable span in the prompt is clicked once, and each click queues one web screen
        // intent.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(popupView(R.id.tv_content));
        }
        Set<String> pages = new HashSet<>();
        // Drains the whole queue, so the set holds exactly the pages opened. The assert below
        // needs both URLs and nothing else.
        for (Intent web; (web = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals("net.sytavex.media.activity.WebDetailActivity", web.getComponent().getClassName());
            pages.add(web.getStringExtra("url"));
        }
        assertEquals(new HashSet<>(Arrays.asList("https://app.example/company/product/androiduseragreement",
                "https://app.example/company/product/androidprivacy")), pages);

        // declining ends the process, and nothing is set up
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed, including restoring the old manager in finally. System.exit
        // becomes an exception carrying the status, so the test survives the exit and can check
        // that the status was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            popupView(R.id.tv_cancel).performClick();
            // Reached only if the click returned without calling exit.
            fail("declining did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        // Declining also kills the process, which the shadow records instead of doing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(UserManager.Companion.isCanInit());
        // A null push client id shows the push SDK was not started.
        assertNull(PushManager.getInstance().getClientid(app));

        // accepting stores consent, sets up the SDKs and after 2 s opens login (no token kept)
        Robolectric.buildActivity(SplashActivity.class).setup();
        popupView(R.id.tv_ok).performClick();
        assertTrue(UserManager.Companion.isCanInit());
        assertNotNull(PushManager.getInstance().getClientid(app));
        assertSame(app, OkGo.getInstance().getContext());
        assertSame(IjkPlayerFactory.class, VideoViewManager.getConfig().mPlayerFactory.getClass());
        // Checking just before and just after two seconds pins the delay: nothing has started at
        // 1900 ms, and login has started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void laterStartOpensHomeWhenATokenIsKept() {
        // Consent is already given, so no popup appears. With a token kept, the splash goes to
        // home.
        UserManager.Companion.setCanInit(true);
        SPUtils.getInstance("sp_vvtea").put("tag_token", "kept-token");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(app).getLatestPopupWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomePageActivity.class.getName(), next());
        // The splash finishes after starting home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void navigateOpensTheRegisteredScreens() {
        // Any set-up activity can serve as caller for the for-result route. The other three routes
        // are read from the application's queue.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigate.Companion.gotoLoginActivity();
        assertEquals(LoginActivity.class.getName(), next());
        Navigate.Companion.gotoHomePageActivity();
        assertEquals(HomePageActivity.class.getName(), next());
        Navigate.Companion.gotoSettingsActivity();
        assertEquals(SettingsActivity.class.getName(), next());
        Navigate.Companion.gotoTokenExpireActivity(caller, 101);
        // A for-result start is recorded on the calling activity, not on the application queue,
        // together with its request code.
        ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(TokenExpireActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(101, forResult.requestCode);
    }

    @Test
    public void pushOpensHomeOnlyWhenNoOtherScreenIsAlive() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Consent is accepted first, so the app is set up as after a normal start.
        popupView(R.id.tv_ok).performClick();

        // another screen is alive: the push screen only closes
        ActivityController<TokenExpireActivity> other = Robolectric.buildActivity(TokenExpireActivity.class).setup();
        ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class).setup();
        // With another activity alive, the push screen finishes at once and starts nothing.
        assertTrue(push.get().isFinishing());
        assertNull(next());

        // Destroying both leaves no live activity, so a new PushActivity opens home.
        other.destroy();
        push.destroy();
        Robolectric.buildActivity(PushActivity.class).setup();
        assertEquals(HomePageActivity.class.getName(), next());
    }
}
