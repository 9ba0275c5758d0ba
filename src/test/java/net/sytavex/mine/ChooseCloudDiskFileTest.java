/*
 * Robolectric tests for the screen that adds lessons, favourites and resources to a class
 * cloud-disk folder, run against a stub server shared by the class. Before each test, open resets
 * and logs in, then launches the screen through the navigation helper from a bare activity so that
 * the screen receives the exact launch intent. The first test checks items on both pager tabs and
 * follows the confirm label's counts through to the result and the disk_files rows the server
 * records. The second test covers confirming with nothing chosen and previewing a resource as a
 * PDF.
 */
package net.sytavex.mine;

import static net.sytavex.mine.MineScreens.first;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.tap;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.media.activity.ScanPdfActivity;
import net.sytavex.mine.activity.ChooseCloudDiskFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** Adding the seed teacher's lessons, resources and favourites to the root folder of class 301 (/mine/chooseclouddiskfile). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ChooseCloudDiskFileTest {
    /**
     * One server serves every test in the class; MineScreens.reset in open brings its data back
     * before each test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Set fresh by open for each test.
     */
    private ChooseCloudDiskFileActivity screen;
    private TextView confirm;

    @Before
    public void open() throws Exception {
        MineScreens.reset();
        MineScreens.logIn();
        // The bare activity is only the caller, because the navigation helper starts the screen
        // for a result from it.
        Activity folder = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 108 is asserted below, and 0 and 301 come back as the folderid and clsid of
        // every file the first test adds.
        Navigate.Companion.gotoChooseCloudDiskFileActivity(folder, 108, 0, 301);
        // Robolectric records the start instead of launching, so the screen is built from this
        // intent by hand.
        ShadowActivity.IntentForResult started = shadowOf(folder).getNextStartedActivityForResult();
        assertEquals(108, started.requestCode);
        // the start is listed among all starts too: dropped, so waitForStart sees only later ones
        shadowOf(folder).getNextStartedActivity();
        // Built from the recorded intent, so the screen sees the same extras the helper put in.
        screen = MineScreens.open(ChooseCloudDiskFileActivity.class, started.intent);
        confirm = screen.findViewById(R.id.tv_confirm);
    }

    @After
    public void close() {
        // Destroys every screen opened through MineScreens so that the next test starts without
        // live screens.
        MineScreens.closeAll();
    }

    @Test
    public void checksLessonsResourcesAndFavouritesAndAddsThemToTheFolder() throws Exception {
        RecyclerView lessons = list(0);
        // Three rows: the favourites entry followed by two lessons.
        waitFor(() -> rows(lessons).size() == 3);
        // The empty string at the start of each lesson row is the row's CheckBox, which is a
        // TextView with no text, so texts() still picks it up.
        assertEquals(Arrays.asList(Arrays.asList("我的收藏"), Arrays.asList("", "分数的初步认识", "2025-02-10 14:20:00"),
                Arrays.asList("", "古诗两首", "2025-02-12 09:10:00")), rows(lessons));
        check(lessons, 1);
        // With no resources chosen, the resource part of the label stays empty.
        assertEquals("确定 (1课程 )", confirm.getText().toString());

        // Tapping the favourites entry shows favourites in the same tab, so the list is fetched
        // again instead of reused.
        tap(lessons, "我的收藏");
        RecyclerView favourites = list(0);
        // The text check matters as well as the size, because the row count alone cannot tell the
        // favourites list from the lesson list during the swap.
        waitFor(() -> rows(favourites).size() == 2 && rows(favourites).get(1).contains("英语情景对话"));
        // The checked favourite counts as a lesson, which is why the label below reads 2.
        check(favourites, 1);

        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1);
        // Tab 1's list only exists once the pager has moved there, so it is looked up after
        // setCurrentItem.
        RecyclerView resources = list(1);
        waitFor(() -> rows(resources).size() == 3);
        check(resources, 1);
        // One lesson plus one favourite gives 2, and one resource gives 1.
        assertEquals("确定 (2课程 1资源)", confirm.getText().toString());

        confirm.performClick();
        // Confirming submits and then finishes, so waiting on isFinishing also waits for the
        // request.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The folder id passed in at launch, 0, is handed back; the -1 default shows when the
        // extra is missing.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("folderid", -1));
        List<String> added = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("disk_files")) {
            // JsonElement.toString prints numbers bare and strings quoted, so these ids must be
            // stored as JSON numbers to match the unquoted expected values.
            added.add(e.getAsJsonObject().get("clsid") + "/" + e.getAsJsonObject().get("folderid") + "/" + e.getAsJsonObject().get("resid"));
        }
        // assertEquals compares lists element by element, so the order the server stored the rows
        // in is checked too.
        assertEquals(Arrays.asList("301/0/11", "301/0/31", "301/0/21"), added);
    }

    @Test
    public void confirmsNothingUnchosenAndPreviewsAResource() throws Exception {
        confirm.performClick();
        // With nothing checked, confirming only shows this toast.
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView resources = list(1);
        waitFor(() -> rows(resources).size() == 3);
        // Clicking the row's root instead of its checkbox previews the resource instead of
        // selecting it.
        resources.getChildAt(1).findViewById(R.id.root).performClick();
        // Polls up to 500 times, 10 ms apart, idling the main looper each round until a start is
        // recorded.
        Intent pdf = MineScreens.waitForStart();
        assertEquals(ScanPdfActivity.class.getName(), pdf.getComponent().getClassName());
        // Title and url are taken from the tapped resource.
        assertEquals("三年级数学教案", pdf.getStringExtra("title"));
        assertEquals("https://orgloginapi.edu-three.example/static/doc/lesson-plan.pdf", pdf.getStringExtra("url"));
    }

    /** The file list shown on a tab (its fragments are laid out one by one as the pager goes). */
    private RecyclerView list(int tab) throws Exception {
        // The pager adds each tab's fragment view as it lays it out, so child index tab is assumed
        // to be that tab's page.
        ViewPager pager = screen.findViewById(R.id.vp);
        // first() requires the list to be shown, so this also waits for the page to be laid out.
        waitFor(() -> first(pager.getChildAt(tab), RecyclerView.class) != null);
        return first(pager.getChildAt(tab), RecyclerView.class);
    }

    /**
     * row is a child index, so it counts only the rows currently laid out, header rows included.
     */
    private static void check(RecyclerView rv, int row) {
        View box = rv.getChildAt(row).findViewById(R.id.cb_select);
        ((CheckBox) box).performClick();
        // Idling lets the click's effects, such as the confirm label, settle before the caller
        // asserts.
        MineScreens.idle();
    }
}
