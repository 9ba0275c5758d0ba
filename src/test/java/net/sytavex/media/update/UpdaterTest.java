/*
 * Checks the app update flow against the stub server, whose seed offers version 1.1.0 with code 2.
 * setUp gives the router a context, resets the server, initialises the app and builds a plain
 * activity. Each test then calls Navigate.startUpdate and watches dialogs, toasts and started
 * activities. While the installed code is lower, a dialog offers the update and its button
 * downloads the package and starts the installer. When the codes are equal, only the call made
 * with true may show a toast.
 */
package net.sytavex.media.update;

import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovan.teacher.App;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sytavex.aroutenavigate.Navigate;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** The update provider asks for the latest version (the seed has 1.1.0, code 2; the app is code 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    /**
     * Applied once around the class; setUp resets the server's data before each test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Sets the router launcher's static context directly, before App init runs.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        StubServer.reset();
        App.Companion.init(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void newerVersionShowsTheDialogAndDownloadsTheApk() throws Exception {
        // Called with false, the check still shows the dialog, because a newer version exists.
        Navigate.Companion.startUpdate(activity, false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否升级到1.1.0版本？", shadowOf(dialog).getTitle().toString());
        // The dialog's custom view holds the size and notes text at child 0, a progress bar at
        // child 1 and the upgrade button at child 2.
        LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("新版本大小：15M\n\n1. 作业批改支持语音讲解"));

        ((Button) content.getChildAt(2)).performClick();
        // The dialog closes after the download finishes, and by then its progress bar must read
        // 100.
        waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) content.getChildAt(1)).getProgress());
        // The installer is started with a VIEW intent that carries the APK MIME type and points at
        // the downloaded file.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // ISO-8859-1 maps each byte to one char, so the prefix check compares the raw file bytes
        // with the seeded package content.
        String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(apk.startsWith("PK stand-in package of the teacher app 1.1.0"));
    }

    @Test
    public void sameVersionSaysSoOnlyWhenAskedFromSettings() {
        // Setting the installed code to 2 makes it equal to the server's, so no update is offered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Navigate.Companion.startUpdate(activity, false);
        // Only this second call, made with true, may toast; the first call must stay silent.
        Navigate.Companion.startUpdate(activity, true);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有新版本", ShadowToast.getTextOfLatestToast());
        // Waits half a second of wall time so that a late toast from either call would still be
        // counted below.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, ShadowToast.shownToastCount());
        // Neither call may leave an update dialog showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
