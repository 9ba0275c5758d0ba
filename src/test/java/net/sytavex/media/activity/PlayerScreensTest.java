/*
 * Robolectric tests for the PDF screen, the full-screen video players with and without a watch
 * record, and the web page screen. Before each test the server is reset, ARouter is pointed at
 * this test's application, and the media player and the network are set up as the comment in setUp
 * says. Screens are launched through Navigate and built from the started intent. Record tests log
 * in first and then read the single row the player wrote to a StubServer table through record.
 * Every wait polls, because downloads and server calls finish later.
 */
package net.sytavex.media.activity;

import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovan.teacher.App;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.util.Md5Security;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.media.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The PDF screen, the full-screen players (with and without a watch record) and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static final String VIDEO = "https://media.example/video/fractions.mp4";
    private static final String PDF = "https://static.example/static/doc/lesson-plan.pdf";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Points ARouter at this test's application, as in the image tests, so screens start from
        // the right App.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        StubServer.reset();
        // the player stand-in plays every source as a 10 s clip, on Wi-Fi (the player asks first on a mobile network)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The PDF cache file is used to check when a stored copy is reused and when it is fetched
     * again.
     */
    @Test
    public void pdfDownloadsWithProgressAndReusesOnlyACompleteCopy() throws Exception {
        App.Companion.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanPdfActivity screen = openPdf();
        assertEquals("教案", ((TextView) ((TopBar) screen.findViewById(R.id.topbar)).getChildAt(1)).getText().toString());
        // Progress reaches 100 and the bar hides once the download is complete.
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(3, ((PDFView) screen.findViewById(R.id.pdfView)).getPageCount());

        // The cached copy is named by the MD5 of the URL without its scheme, plus ".temp", in the
        // temp cache path.
        File copy = new File(VVConfiguration.getTempCachePath(), Md5Security.getMD5("static.example/static/doc/lesson-plan.pdf") + ".temp");
        byte[] served = Files.readAllBytes(copy.toPath());
        // Arrays.copyOf pads the one-page PDF with zero bytes up to the served length, so the copy
        // has the right size but new content.
        byte[] onePage = Arrays.copyOf("%PDF-1.4\n<< /Type /Page >>\n".getBytes(StandardCharsets.ISO_8859_1), served.length);
        Files.write(copy.toPath(), onePage);
        // Only one page shows, so a copy of full length is reused without being downloaded again.
        assertEquals(1, ((PDFView) openPdf().findViewById(R.id.pdfView)).getPageCount());

        // A 20-byte copy is shorter than the served file, so it is downloaded again and the three
        // pages return.
        Files.write(copy.toPath(), Arrays.copyOf(served, 20));
        assertEquals(3, ((PDFView) openPdf().findViewById(R.id.pdfView)).getPageCount());
    }

    @Test
    public void homeworkVideoRecordsTheWatchOnItsEnd() throws Exception {
        login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Navigate.Companion.gotoHomeWorkVideoFullScreenPlayWithRecordActivity(host, 111, VIDEO, "分数的意义", 7, 12);
        HomeWorkVideoFullScreenPlayWithRecordActivity player = Robolectric.buildActivity(HomeWorkVideoFullScreenPlayWithRecordActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("分数的意义", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Opening the player already writes a row holding the task and resource ids passed to the
        // navigator.
        JsonObject play = record("homework_plays");
        assertEquals("7", play.get("taskid").getAsString());
        assertEquals("12", play.get("resid").getAsString());

        // Thread.sleep lets real time pass, which idleFor does not; idleFor then runs the 10 s
        // clip to its end.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> record("homework_plays").has("notnormal"));
        play = record("homework_plays");
        assertEquals("1", play.get("notnormal").getAsString());
        // currenttime is the end of the 10 s clip, and notnormal "1" marks a watch that reached
        // the end.
        assertEquals("10", play.get("currenttime").getAsString());
        assertEquals("1", play.get("watchlength").getAsString());
        assertEquals("1", play.get("learnlength").getAsString());
    }

    @Test
    public void cloudDiskVideoRecordsWhereTheTeacherLeft() throws Exception {
        login();
        Navigate.Companion.gotoCloudDiskVideoFullScreenPlayWithRecordActivity(VIDEO, "课堂实录", 3, 40);
        ActivityController<CloudDiskVideoFullScreenPlayWithRecordActivity> player = Robolectric.buildActivity(
                CloudDiskVideoFullScreenPlayWithRecordActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("3", record("classstorage_plays").get("clsid").getAsString());
        // Three seconds are played, then the screen goes through pause, stop and destroy as if the
        // teacher left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.pause().stop().destroy();
        waitFor(() -> record("classstorage_plays").has("notnormal"));
        JsonObject play = record("classstorage_plays");
        // Leaving early stores notnormal "0" and currenttime "3", the position reached.
        assertEquals("0", play.get("notnormal").getAsString());
        assertEquals("3", play.get("currenttime").getAsString());
        assertEquals("40", play.get("resid").getAsString());
    }

    @Test
    public void plainAndPortraitPlayersPlayTheUrl() {
        Navigate.Companion.gotoFullScreenVideoPlayActivity("课堂实录", VIDEO);
        FullScreenVideoPlayActivity player = Robolectric.buildActivity(FullScreenVideoPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课堂实录", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        TextView speed = player.findViewById(R.id.tv_spend);
        speed.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView speeds = popup.getContentView().findViewById(R.id.rv_spend);
        // A RecyclerView creates view holders only after measure and layout, so these give
        // position 3 a view to click.
        speeds.measure(0, 0);
        speeds.layout(0, 0, 400, 800);
        speeds.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Item 3 sets the label to "1.5X" and closes the popup.
        assertEquals("1.5X", speed.getText().toString());
        assertFalse(popup.isShowing());
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());

        Navigate.Companion.gotoPortraitFullScreenVideoPlayActivity("竖屏视频", VIDEO);
        PortraitFullScreenVideoPlayActivity portrait = Robolectric.buildActivity(PortraitFullScreenVideoPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("竖屏视频", ((TextView) portrait.findViewById(R.id.title)).getText().toString());
        // Unlike the plain player, the portrait player does not force landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, portrait.getRequestedOrientation());
    }

    @Test
    public void webPageOpensTheUrlAndKeepsLinksInside() {
        Navigate.Companion.gotoWebDetailActivity("https://app.example/company/product/androidprivacy");
        WebDetailActivity screen = Robolectric.buildActivity(WebDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        com.tencent.smtt.sdk.WebView x5 = screen.findViewById(R.id.webView);
        // The x5 view's first child is the platform WebView, whose shadow records the loaded URLs.
        android.webkit.WebView page = (android.webkit.WebView) x5.getChildAt(0);
        assertEquals("https://app.example/company/product/androidprivacy", shadowOf(page).getLastLoadedUrl());
        // Returning true and loading the link itself keeps navigation inside the screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.example/company/product/androiduseragreement"));
        assertEquals("https://app.example/company/product/androiduseragreement", shadowOf(page).getLastLoadedUrl());
    }

    private ScanPdfActivity openPdf() {
        Navigate.Companion.gotoScanPdfActivity("教案", PDF);
        ScanPdfActivity screen = Robolectric.buildActivity(ScanPdfActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PDFView pdf = screen.findViewById(R.id.pdfView);
        // Waits until the view is shown with pages, which happens only once the file is downloaded
        // and parsed.
        waitFor(() -> pdf.getVisibility() == View.VISIBLE && pdf.getPageCount() > 0);
        return screen;
    }

    /** The teacher's only record in the table, once the app's call has reached the server. */
    private static JsonObject record(String table) {
        // Polls until the table exists and holds exactly one row.
        waitFor(() -> StubServer.db().has(table) && StubServer.db().getAsJsonArray(table).size() == 1);
        // lets the app take in the reply too
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until);
        return StubServer.db().getAsJsonArray(table).get(0).getAsJsonObject();
    }

    private static void login() throws Exception {
        // The token from logIn is stored where the app reads it, in the "sp_vvtea" preferences
        // under "tag_token".
        SPUtils.getInstance("sp_vvtea").put("tag_token", TeacherLogin.logIn("13800000001", false));
    }
}
