/*
 * Drives the settings, about and change-password screens under Robolectric, opening them by
 * ARouter path and checking what they change: StubServer's database, the locally stored user,
 * toasts, dialogs and started intents. Before each test, logIn resets the login state, initialises
 * App, logs in and keeps the token. It then registers this instance on EventBus so onLogout can
 * collect LogoutEvents until @After unregisters it. Synchronous clicks are settled by idle, which
 * drains the main looper once. Work that finishes on other threads is awaited by waitFor, which
 * sleeps and drains the looper until a condition holds.
 */
package net.sytavex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allen.library.SuperTextView;
import com.bilibili.basicbean.event.LogoutEvent;
import com.cynovan.teacher.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.manager.UserManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.sytavex.account.activity.LoginActivity;
import net.sytavex.datacore.room.data.User;
import net.sytavex.setting.activity.AboutUsActivity;
import net.sytavex.setting.activity.SettingPassWordActivity;
import net.sytavex.setting.activity.SettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The settings screens (/personalcenter/settings) against the stand-in server, logged in as the seed teacher 101. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so this list starts empty each time and the logout test
     * can expect exactly one event.
     */
    private final List<LogoutEvent> logoutEvents = new ArrayList<>();
    /**
     * The login's token, which the password and logout tests expect to be gone from the server's
     * tokens object afterwards.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        TeacherLogin.reset();
        // consent was given before any logged-in screen, so the SDKs are set up
        App.Companion.init(app);
        // The returned token is kept for the later revocation checks.
        token = TeacherLogin.logIn("13800000001", true);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Without this, the default bus would keep every finished test instance and deliver later
        // LogoutEvents to their lists too.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logoutEvents.add(event);
    }

    @Test
    public void settingsShowAvatarAndCacheSizeAndClearCacheAfterConfirm() throws Exception {
        // The avatar is a file URI of a solid-colour PNG stored before the screen opens, so the
        // screen has to load it from the stored user.
        setAvatar(Uri.fromFile(png(0xFF3366CC)).toString());
        // 3 * 1024 * 1024 = 3,145,728 bytes. The screen shows this as 3.xxMB, and the regex
        // accepts any two decimals, so other cache contents may shift the figure slightly.
        write(new File(app.getCacheDir(), "cached.bin"), 3 * 1024 * 1024);
        SettingsActivity settings = open();
        ImageView portrait = settings.findViewById(R.id.iv_portrait);
        // The image loads off the main thread, so poll until the centre pixel equals the exact
        // ARGB used for the PNG.
        waitFor(() -> colourAtCentre(portrait) == 0xFF3366CC);
        TextView cacheSize = right(settings, R.id.sv_clear_cache);
        assertTrue(cacheSize.getText().toString(), cacheSize.getText().toString().matches("3\\.\\d\\dMB"));

        settings.findViewById(R.id.sv_clear_cache).performClick();
        confirm();
        assertFalse(new File(app.getCacheDir(), "cached.bin").exists());
        // After clearing, the size is shown in bytes or kilobytes, such as 0B or 12.5KB; an MB
        // value would not match.
        assertTrue(cacheSize.getText().toString(), cacheSize.getText().toString().matches("[\\d.]+K?B"));
    }

    @Test
    public void aboutUsShowsVersionAndOpensItsLinks() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.sv_about_us).performClick();
        // The click only records the intent, and building the activity from it is what runs
        // onCreate.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id_2.tv_edition)).getText().toString());

        about.findViewById(R.id_2.tv_official_node).performClick();
        assertBrowser(shadowOf(about).getNextStartedActivity(), "https://vendor.example/company/index/index");
        about.findViewById(R.id_2.tv_firm_intro).performClick();
        assertBrowser(shadowOf(about).getNextStartedActivity(), "https://vendor.example/company/abouts/index");
        about.findViewById(R.id_2.tv_privacy_policy).performClick();
        // The policy and agreement pages open the web detail screen. Their intents are recorded on
        // the application, not on the about activity, unlike the chooser links above.
        assertWebDetail("https://vendor.example/company/product/androidprivacy");
        about.findViewById(R.id_2.tv_service_agreement).performClick();
        assertWebDetail("https://vendor.example/company/product/androiduseragreement");
    }

    @Test
    public void policyRowsOpenTheWebPages() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.tv_privacy_policy).performClick();
        // These are the same paths as on the about screen, under a different host.
        assertWebDetail("https://company.example/company/product/androidprivacy");
        settings.findViewById(R.id.tv_service_agreement).performClick();
        assertWebDetail("https://company.example/company/product/androiduseragreement");
    }

    @Test
    public void changedPasswordIsSetOnTheServerAndLoginIsShown() throws Exception {
        SettingPassWordActivity screen = openPasswordScreen();
        submit(screen, "123456", "abc123", "abc123");
        // The change and the logout that follows finish on other threads, so wait until
        // UserManager reports no session.
        waitFor(() -> !UserManager.Companion.isLogin());
        assertEquals(screen.getString(R.string.pe_setting_psd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", teacher101().get("password").getAsString());
        // The old session token has been revoked on the server.
        assertFalse(StubServer.db().getAsJsonObject("tokens").has(token));
        assertLoginShown(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void passwordFieldsAreCheckedAndAWrongOldPasswordIsRefused() throws Exception {
        SettingPassWordActivity screen = openPasswordScreen();
        // Each bad combination is refused locally with its own toast. The second case shows that a
        // new password of only spaces counts as empty.
        submit(screen, "", "abc123", "abc123");
        assertEquals(screen.getString(R.string.pe_input_old_psd), ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", " ", "abc123");
        assertEquals(screen.getString(R.string.pe_input_new_psd), ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "abc123", "");
        assertEquals(screen.getString(R.string.pe_verify_psd), ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "abc123", "abc124");
        assertEquals(screen.getString(R.string.pe_input_new_psd_unanimous), ShadowToast.getTextOfLatestToast());

        // A well-formed request with the wrong old password reaches the server, and its error text
        // becomes the toast. The session, the stored password and navigation stay unchanged.
        submit(screen, "654321", "abc123", "abc123");
        // String.valueOf turns a missing toast into "null", so the comparison is safe before any
        // toast appears.
        waitFor(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(UserManager.Companion.isLogin());
        assertEquals("123456", teacher101().get("password").getAsString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pickedAvatarIsUploadedStoredAndShown() throws Exception {
        SettingsActivity settings = open();
        settings.findViewById(R.id.rl_setting_portrait).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The test only checks that the picker is started with request code 156 and an int extra
        // "type" of 1.
        assertEquals(156, pick.requestCode);
        assertEquals(1, pick.intent.getIntExtra("type", -1));
        // Returns a picker result carrying the cropped image URI under cutImageUri, which is the
        // key the screen reads.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("cutImageUri", Uri.fromFile(png(0xFF22AA44))));
        ImageView portrait = settings.findViewById(R.id.iv_portrait);
        waitFor(() -> colourAtCentre(portrait) == 0xFF22AA44);

        String head = teacher101().get("head").getAsString();
        // The stored head URL holds the teacher id 101 and a file name of hex digits and dashes
        // ending in .jpg.
        assertTrue(head, head.matches("https://schoolapi\\.service\\.example/upload/user_head/101/[-0-9a-f]+\\.jpg"));
        assertEquals(settings.getString(R.string.pe_setting_useravatar_success), ShadowToast.getTextOfLatestToast());
        // The same URL is also written to the locally stored user.
        assertEquals(head, storedUser().getUseravatar());
    }

    @Test
    public void checkUpdateOffersTheLatestVersion() throws Exception {
        SettingsActivity settings = open();
        settings.findViewById(R.id.sv_check_update).performClick();
        // Waits for an AlertDialog, which the confirm dialogs (MaterialDialog) are not, so an
        // earlier confirm dialog cannot satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("是否升级到1.1.0版本？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void logoutAfterConfirmEndsTheSessionAndShowsLogin() throws Exception {
        SettingsActivity settings = open();
        settings.findViewById(R.id.sv_exit_login).performClick();
        confirm();
        waitFor(() -> !UserManager.Companion.isLogin());
        assertFalse(StubServer.db().getAsJsonObject("tokens").has(token));
        assertEquals(1, logoutEvents.size());
        assertLoginShown(shadowOf(settings).getNextStartedActivity());
    }

    private SettingsActivity open() {
        // Navigation by path records the intent on the application, and the activity is built from
        // that intent.
        ARouter.getInstance().build("/personalcenter/settings").navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private SettingPassWordActivity openPasswordScreen() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.sv_reset_password).performClick();
        return Robolectric.buildActivity(SettingPassWordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills the three fields, presses commit, and drains the looper once. That is enough for the
     * local field checks, but server replies need waitFor.
     */
    private static void submit(Activity screen, String old, String password, String verify) {
        ((EditText) screen.findViewById(R.id_2.edit_input_old_psd)).setText(old);
        ((EditText) screen.findViewById(R.id_2.edit_input_new_psd)).setText(password);
        ((EditText) screen.findViewById(R.id_2.edit_input_verify_psd)).setText(verify);
        screen.findViewById(R.id_2.commit).performClick();
        idle();
    }

    private static JsonObject teacher101() {
        // Linear search of the teachers array for userid 101; returns null if no teacher has that
        // id.
        for (JsonElement t : StubServer.db().getAsJsonArray("teachers")) {
            if (t.getAsJsonObject().get("userid").getAsInt() == 101) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The bridge started with a cleared task opens the login screen. */
    private void assertLoginShown(Intent bridge) {
        assertEquals(LogoutBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so any additional flag fails the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, bridge.getFlags());
        // Starting the bridge is what launches LoginActivity, and that intent is recorded on the
        // application.
        Robolectric.buildActivity(LogoutBridgeActivity.class, bridge).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertBrowser(Intent chooser, String url) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The view intent that carries the URL is wrapped inside the chooser as EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    private void assertWebDetail(String url) {
        Intent web = shadowOf(app).getNextStartedActivity();
        // The target class is checked by its fully qualified name as a string.
        assertEquals("net.sytavex.media.activity.WebDetailActivity", web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    private User storedUser() throws InterruptedException {
        // Blocks the calling thread on the suspend function getUser, passing it the continuation
        // supplied by runBlocking.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserManager.Companion.getUser(app, continuation));
    }

    private void setAvatar(String url) throws InterruptedException {
        // Reads the stored user, changes only the avatar and inserts it again, so every other
        // field stays as it was after login.
        User user = storedUser();
        user.setUseravatar(url);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserManager.Companion.insertUser(user, continuation));
    }

    /** Presses the positive button of the confirm dialog shown last. */
    private static void confirm() {
        // The cast assumes the latest dialog is a MaterialDialog; any other type throws
        // ClassCastException.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static TextView right(Activity activity, int id) {
        SuperTextView row = activity.findViewById(id);
        // Child 1 of the SuperTextView row is taken as its right-hand text.
        return (TextView) row.getChildAt(1);
    }

    private static int colourAtCentre(ImageView view) {
        Drawable d = view.getDrawable();
        // Returns 0 while no bitmap is set. 0 never equals the opaque colours the tests wait for,
        // so waitFor keeps polling.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The centre of a 40 by 30 bitmap is pixel (20, 15); a scaled bitmap still has the same
        // colour there.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private File png(int argb) throws Exception {
        // Every pixel gets the same colour, so any scaling or cropping by the screen keeps the
        // centre colour unchanged.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, argb);
            }
        }
        // Named by the colour in hex, so 0xFF3366CC gives avatar-ff3366cc.png and files for
        // different colours don't overwrite each other.
        File file = new File(app.getExternalFilesDir(null), "avatar-" + Integer.toHexString(argb) + ".png");
        // Creates the external files directory if it does not exist yet, since ImageIO.write needs
        // the parent directory to exist.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes in a single call.
            out.write(new byte[size]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies and Room writes arrive from other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that already holds costs no
        // delay. Otherwise there are at most 1000 rounds of 10 ms, about 10 seconds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop, so a condition that became true during the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
