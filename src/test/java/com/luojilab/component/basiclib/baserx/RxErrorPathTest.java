/*
 * Sends real requests through the networking library to the class-wide stub server and checks how
 * DefaultSubscriber handles a reply that is not a success. A refused request toasts the server's
 * message and the login stays. An expired token toasts the expiry message, logs out and starts
 * LogoutBridgeActivity. The test runs under BaseApplication, so only the base library's setup
 * takes part.
 */
package com.luojilab.component.basiclib.baserx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseApplication;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** A server reply that is not a success reaches the user through RxSchedulers, ExceptionEngine and DefaultSubscriber. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RxErrorPathTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static final String HOST = "https://schoolapi.example";

    /**
     * Builds a plain activity as the subscriber's context, posts the body and waits until the
     * stream ends. The activity is returned so a test can read what it started.
     */
    private Activity post(String path, JSONObject body) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the lambda can set the flag. doFinally runs on success and on
        // error alike, so the flag marks any kind of reply.
        boolean[] done = {false};
        Rx2AndroidNetworking.post(HOST + path).addJSONObjectBody(body).build()
                .getParseObservable(new TypeToken<BaseNetResponse<Object>>() {})
                .compose(RxSchedulers.io_net_main())
                .doFinally(() -> done[0] = true)
                .subscribe(new DefaultSubscriber<BaseNetResponse<Object>>(activity, false) {
                    @Override
                    protected void onSafeNext(BaseNetResponse<Object> response) {
                    }
                });
        // Up to 500 rounds of a 10 ms sleep and a main-looper idle, about five seconds. Each idle
        // lets io_net_main deliver the result on the main thread.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply from the stand-in", done[0]);
        return activity;
    }

    private String login() throws Exception {
        // Logs in through the stub server and returns the token it issues for the seeded account.
        return TeacherLogin.logIn("13800000002", false);
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // With a valid token the refusal is a plain error, so the user stays logged in.
        SPUtils.getInstance("sp_vvtea").put("tag_token", login());
        post("/app/teacher/reset_password", new JSONObject().put("old_password", "wrong").put("password", "x"));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.Companion.isLogin());
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        // The server does not know this token and answers with the expiry reply.
        SPUtils.getInstance("sp_vvtea").put("tag_token", "expired-token");
        Activity activity = post("/app/teacher/info", new JSONObject());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.Companion.isLogin());
        // The bridge is started from the subscriber's activity, so its intent is on that
        // activity's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogoutBridgeActivity.class.getName(), next.getComponent().getClassName());
    }
}
