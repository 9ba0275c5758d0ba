package stubserver;

import com.google.gson.Gson;
import com.luojilab.component.basiclib.manager.UserManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.sytavex.coach.utils.ButtonUtils;
import net.sytavex.datacore.room.data.User;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A seed teacher logged in over the stand-in's API, for the screen tests. */
public final class TeacherLogin {

    private TeacherLogin() {
    }

    /**
     * Back to the seed; ARouter's statics outlive a test in the sandbox, so it starts screens from this test's App,
     * and so does the time of the last guarded click, which would drop a click made within a second of the last test's.
     */
    public static void reset() throws Exception {
        StubServer.reset();
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
    }

    /** Logs in at campus 3 (password 123456); with store, the app keeps the account as the login screen does. The token. */
    public static String logIn(String mobile, boolean store) throws Exception {
        String body = new JSONObject().put("mobile", mobile).put("password", "123456").put("org_id", 3).toString();
        Request request = new Request.Builder().url("https://login-api.example/app/teacher/auth/login")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            User user = new Gson().fromJson(new JSONObject(response.body().string()).getJSONObject("data").toString(), User.class);
            if (store) {
                user.setAccount(mobile);
                user.setPassword("123456");
                UserManager.Companion.setAdmin("0".equals(user.getSchid()));
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> UserManager.Companion.insertUser(user, continuation));
            }
            return user.getToken();
        }
    }
}
