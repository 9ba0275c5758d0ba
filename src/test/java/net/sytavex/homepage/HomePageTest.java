/*
 * Opens the home page as the logged-in seed teacher and walks it: the update dialog shown on
 * start, the two pager pages and the bottom tab that switches between them, the user name on the
 * second page, and the double back press that exits. MineScreens supplies the login, the screen
 * opening and the waits, and closes every screen after the test.
 */
package net.sytavex.homepage;

import static net.sytavex.mine.MineScreens.tap;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.CoachHomeFragment;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.mine.MineScreens;
import net.sytavex.mine.fragment.MineFragment;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** The home page (/homepage/main) of the seed teacher: class service and mine tabs, the update check, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * A single stub server, applied around the whole class, answers the page's requests.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @After
    public void close() {
        // This closes the screens a test opened so they do not carry over into the next test.
        MineScreens.closeAll();
    }

    @Test
    public void showsBothTabsOffersTheUpdateAndLeavesOnBackTwice() throws Exception {
        MineScreens.reset();
        MineScreens.logIn();
        // The navigation call only queues the start. The test takes that intent off the queue and
        // opens the page from it.
        Navigate.Companion.gotoHomePageActivity();
        HomePageActivity home = MineScreens.open(HomePageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The update dialog appears once the check answers, and it is dismissed so later taps
        // reach the page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("是否升级到1.1.0版本？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();

        ViewPager pages = home.findViewById(R.id.vp);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        assertTrue(adapter.getItem(0) instanceof CoachHomeFragment);
        assertTrue(adapter.getItem(1) instanceof MineFragment);
        // Tapping the tab labelled for the second page must move the pager to index 1, where the
        // user name is then shown.
        tap(home.findViewById(R.id.tab_bottom), "我的");
        assertEquals(1, pages.getCurrentItem());
        TextView name = home.findViewById(net.sytavex.mine.R.id.username);
        waitFor(() -> name.isShown() && "王丽".equals(name.getText().toString()));

        // The first back press only shows the toast, and the second one finishes the activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
