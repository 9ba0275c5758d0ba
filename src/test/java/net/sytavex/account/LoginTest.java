/*
 * Drives the login screens against the class-wide stub server. Password login is checked field by
 * field, including the campus choice. SMS login sends a code and runs a countdown. An expired
 * token leads through logout to a fresh login in TokenExpireActivity, which returns its result to
 * the caller. setUp and forgetUser reset what outlives a test: ARouter's context, the login
 * fragments, the token, the stored user and the server's data. Outcomes are read from the server's
 * token map, from shared preferences and from the stored Room user.
 */
package net.sytavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.sytavex.account.activity.LoginActivity;
import net.sytavex.account.activity.TokenExpireActivity;
import net.sytavex.account.fragment.MsgLoginFragment;
import net.sytavex.account.fragment.PwdLoginFragment;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.datacore.room.data.User;
import net.sytavex.datacore.room.repository.UserRepository;
import net.sytavex.homepage.activity.HomePageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** Login by password and by SMS code against the stand-in, and logging in again after the token expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the app's statics outlive a test in Robolectric's sandbox; ARouter keeps the first test's App
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so it is set with a null receiver. Routes started in this test then
        // land on this application's queue.
        context.set(null, app);
        // Clears the fragment held by each login fragment's companion, so nothing from an earlier
        // test's screen is reused.
        PwdLoginFragment.Companion.setFragment(null);
        MsgLoginFragment.Companion.setFragment(null);
        UserManager.Companion.clearToken();
        forgetUser();
        // Restores the server's seeded data, which discards codes and tokens issued in another
        // test.
        StubServer.reset();
    }

    /** The stored user too outlives a test (Room's instance is kept in a static). */
    @After
    public void forgetUser() throws InterruptedException {
        // runBlocking waits on this thread for the suspending delete. setUp also calls this
        // method, so each test starts and ends with no stored user.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserRepository.Companion.delAll(app, continuation));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent goes to the activity at build time, so its extras are present in onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // Boolean false also counts as not yet, so a condition lambda can be awaited. It polls
            // up to 1000 rounds of idle plus a 10 ms sleep, about ten seconds. fail throws, so the
            // return null is never reached.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }

    private static void clickAndSee(View button, String toast) {
        button.performClick();
        // Idling lets the click's toast appear before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String nextScreen() throws InterruptedException {
        // Waits for the next intent started through the application and returns its class name.
        return await(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName();
    }

    private User storedUser() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserRepository.Companion.getUser(app, continuation));
    }

    private JsonObject tokenOwner() {
        // The server's "tokens" object maps each issued token to a number; the tests expect 102 or
        // 103.
        return StubServer.db().getAsJsonObject("tokens");
    }

    @Test
    public void passwordLoginChecksItsFieldsAndOpensHome() throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The password page's views are taken from the fragment newInstance returns once the login
        // screen is up.
        View page = PwdLoginFragment.newInstance().requireView();
        EditText account = page.findViewById(R.id.et_account);
        EditText password = page.findViewById(R.id.et_password);
        Button submit = page.findViewById(R.id.btn_login);
        TextView campus = login.findViewById(R.id.tv_mechanism_name);

        // Each click leaves exactly one check failing, so its toast is the one expected. The
        // checks come in order: campus, then password, then phone number, then agreement.
        clickAndSee(submit, "请选择机构");
        // one campus: chosen and shown at once
        account.setText("13800000002");
        // An account with a single campus shows the campus row without a picker.
        await(() -> login.findViewById(R.id.ll_mechanism).getVisibility() == View.VISIBLE);
        assertEquals("启明实验小学", campus.getText().toString());
        clickAndSee(submit, "请输入密码");
        account.setText("");
        password.setText("123456");
        clickAndSee(submit, "请输入手机号");
        // The server has no such account, so once every check passes the not-found hint appears.
        account.setText("13900000000");
        clickAndSee(submit, "请先同意服务协议与隐私政策");
        ((CheckBox) page.findViewById(R.id.cb)).setChecked(true);
        submit.performClick();
        await(() -> page.findViewById(R.id.tv_account_not_find).getVisibility() == View.VISIBLE);

        // two campuses: the picker sets the one chosen
        account.setText("13800000001");
        // This account has two campuses, so a picker popup opens.
        PopupWindow picker = await(() -> shadowOf(app).getLatestPopupWindow());
        RecyclerView campuses = picker.getContentView().findViewById(R.id.rv_mechanism);
        // The idle lets the list lay out, so position 1 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, campuses.getAdapter().getItemCount());
        // Picking the second campus closes the picker and shows that campus's name.
        campuses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_mechanism).performClick();
        assertFalse(picker.isShowing());
        assertEquals("滨江第二中学", campus.getText().toString());
        submit.performClick();
        // The server refuses the password still in the field, which shows the password hint and a
        // toast.
        await(() -> page.findViewById(R.id.tv_pwd_error).getVisibility() == View.VISIBLE);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        password.setText("654321");
        submit.performClick();
        // The right password opens home and finishes the login screen.
        assertEquals(HomePageActivity.class.getName(), nextScreen());
        assertTrue(login.isFinishing());
        String token = SPUtils.getInstance("sp_vvtea").getString("tag_token");
        // The new token must map to 102 in the server's data. The stored user keeps the account
        // and the password as typed.
        assertEquals(102, tokenOwner().get(token).getAsInt());
        User user = storedUser();
        assertEquals("13800000001", user.getAccount());
        assertEquals("654321", user.getPassword());
        assertEquals(2, SPUtils.getInstance("sp_vvtea").getInt("tag_school_system_id"));
        assertTrue(UserManager.Companion.isAdmin());
    }

    @Test
    public void smsLoginSendsACodeAndLogsInWithIt() throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((TabLayout) login.findViewById(R.id.tab_login)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = MsgLoginFragment.newInstance().requireView();
        Button getCode = page.findViewById(R.id.btn_get_verification);
        // On the SMS page the code is typed into the field with id et_password.
        EditText code = page.findViewById(R.id.et_password);
        ((EditText) page.findViewById(R.id.et_account)).setText("13800000002");
        // Waits until the single campus is chosen, as on the password page.
        await(() -> login.findViewById(R.id.ll_mechanism).getVisibility() == View.VISIBLE);

        getCode.performClick();
        await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the button is disabled and counts down from 59 seconds.
        assertFalse(getCode.isEnabled());
        assertEquals("59秒后重新发送", getCode.getText().toString());
        // Reads the code the server stored under the key made of the account and "/3".
        String sent = StubServer.db().getAsJsonObject("sms_codes").get("13800000002/3").getAsString();

        ((CheckBox) page.findViewById(R.id.cb)).setChecked(true);
        // Picks a six-digit code that cannot match the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.btn_login).performClick();
        await(() -> page.findViewById(R.id.tv_verification_error).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        code.setText(sent);
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(HomePageActivity.class.getName(), nextScreen());
        // This login's token maps to 103, and the code is stored as the user's password.
        assertEquals(103, tokenOwner().get(SPUtils.getInstance("sp_vvtea").getString("tag_token")).getAsInt());
        assertEquals(sent, storedUser().getPassword());

        // After 60 seconds of looper time the countdown is over, and the button is enabled again
        // with its first text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    /** A screen that reloads after logging in again, as the tab screens do. */
    public static class Caller extends BaseActivity {
        /**
         * Counts reLoginSuccess calls; the test expects one after the result arrives.
         */
        int reLogins;

        @Override
        protected int getLayoutResId() {
            // An existing layout is reused, because this screen's views are never read.
            return R.layout.activity_splash;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void reLoginSuccess() {
            reLogins++;
        }
    }

    public static class Page extends Fragment {
        /**
         * The last request code delivered to this fragment. The test expects the caller to pass
         * its result on here.
         */
        int request;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            request = requestCode;
        }
    }

    @Test
    public void expiredTokenLogsOutAndTokenExpireLogsInAgain() throws Exception {
        // The server treats this token as expired, so the first request fails with the expiry
        // reply.
        SPUtils.getInstance("sp_vvtea").put("tag_token", "expired-token");
        Caller caller = open(Caller.class, new Intent());
        Page page = new Page();
        // A fragment with no view, added by tag, so it can receive the activity result.
        caller.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // a reply with the expiry code: logged out, through the bridge to the login screen
        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/info").addJSONObjectBody(new JSONObject()).build()
                .getParseObservable(new TypeToken<BaseNetResponse<Object>>() {})
                .compose(RxSchedulers.io_net_main())
                .subscribe(new DefaultSubscriber<BaseNetResponse<Object>>(caller, false) {
                    @Override
                    protected void onSafeNext(BaseNetResponse<Object> response) {
                    }
                });
        // The bridge is started from the subscriber's activity, so it is read from the caller's
        // queue.
        Intent bridge = await(() -> shadowOf(caller).getNextStartedActivity());
        assertEquals(LogoutBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        assertFalse(UserManager.Companion.isLogin());
        // The bridge finishes at once and starts the login screen on the application's queue.
        assertTrue(open(LogoutBridgeActivity.class, bridge).isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // logging in again for the caller
        Navigate.Companion.gotoTokenExpireActivity(caller, 101);
        // The for-result start is recorded on the caller together with request code 101.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        TokenExpireActivity expire = open(TokenExpireActivity.class, asked.intent);
        ((EditText) expire.findViewById(R.id.et_org_code)).setText("");
        ((EditText) expire.findViewById(R.id.et_account)).setText("13800000002");
        EditText password = expire.findViewById(R.id.et_password);
        // 000000 is refused below, and 123456 is then accepted.
        password.setText("000000");
        // With the organization code empty, the check stops at that field.
        clickAndSee(expire.findViewById(R.id.tv_login), "请输入机构代码");
        ((EditText) expire.findViewById(R.id.et_org_code)).setText("hbb");
        expire.findViewById(R.id.tv_login).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open.
        assertFalse(expire.isFinishing());

        password.setText("123456");
        expire.findViewById(R.id.tv_login).performClick();
        // isFinishing returns a Boolean, and await keeps polling while it is false.
        await(expire::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(expire).getResultCode());
        // The new token maps to 103 in the server's data.
        assertEquals(103, tokenOwner().get(SPUtils.getInstance("sp_vvtea").getString("tag_token")).getAsInt());
        // Robolectric does not deliver results between activities by itself, so the result is
        // handed to the caller here. The caller then counts one re-login, and its fragment
        // receives request code 101.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(expire).getResultCode(), shadowOf(expire).getResultIntent());
        assertEquals(1, caller.reLogins);
        assertEquals(101, page.request);
    }
}
