/*
 * Opens screens by building their activities or attaching their fragment directly, then checks
 * what they show. Two pages should show a white background. A demo list fills on refresh and grows
 * on load-more. The four-tab home page shows each module page and a floating button on one tab.
 * MineScreens supplies the shared reset, login, tap and started helpers, and the class-wide stub
 * server answers any requests the screens make.
 */
package net.sytavex;

import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luojilab.component.basiclib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.sytavex.account.activity.MainActivity;
import net.sytavex.clouddisk.fragment.CloudDiskFragment;
import net.sytavex.homepage.activity.RecyclerViewDemoActivity;
import net.sytavex.homepage.fragment.HomePageFragment;
import net.sytavex.homework.activity.ArrangeWorkActivity;
import net.sytavex.homework.fragment.HomeWorkFragment;
import net.sytavex.member.fragment.MemberFragment;
import net.sytavex.mine.MineScreens;
import net.sytavex.qa.fragment.QAFragment;
import net.sytavex.setting.activity.PersonalCenterActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

/** The screens nothing in the app opens: they open by intent and show their layouts. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void accountMainAndPersonalCenterShowTheirPages() {
        // Each screen's layout root is the first child of android.R.id.content. Its background
        // must be a ColorDrawable, or the cast throws.
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, PersonalCenterActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            View page = content.getChildAt(0);
            assertTrue(type.getName(), page.isShown());
            assertEquals(screen.getColor(R.color.white), ((ColorDrawable) page.getBackground()).getColor());
        }
    }

    @Test
    public void recyclerViewDemoFillsOnRefreshAndGrowsOnLoadMore() {
        RecyclerViewDemoActivity screen = Robolectric.buildActivity(RecyclerViewDemoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srf);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list stays empty until the first refresh.
        assertEquals(0, adapter.getData().size());

        refresh.autoRefresh();
        // With zero extra time the refresh loads its data, but the layout is still in the
        // Refreshing state.
        idle(Duration.ZERO);
        assertEquals(100, adapter.getData().size());
        // Items are named from item0, so index 99 holds "item99".
        assertEquals("item99", adapter.getData().get(99));
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertEquals(RefreshState.Refreshing, refresh.getState());
        // Two seconds of looper time let the refresh animation end and the state return to None.
        idle(Duration.ofMillis(2000));
        assertEquals(RefreshState.None, refresh.getState());

        // Load-more appends another 100 items, numbered again from item0. That makes 200 items,
        // with "item0" at index 100.
        refresh.autoLoadMore();
        idle(Duration.ofMillis(2000));
        assertEquals(200, adapter.getData().size());
        assertEquals("item0", adapter.getData().get(100));
        assertEquals(RefreshState.None, refresh.getState());
        // Refreshing replaces all 200 items with a fresh 100 rather than adding to them.
        refresh.autoRefresh();
        idle(Duration.ofMillis(2000));
        assertEquals(100, adapter.getData().size());
    }

    @Test
    public void fourTabHomePageShowsTheModulePagesAndArrangesFromTheHomeworkPage() throws Exception {
        // reset and then logIn leave a logged-in user before the home page asks for data.
        MineScreens.reset();
        MineScreens.logIn();
        // A bare AppCompatActivity hosts the fragment, so only HomePageFragment's own behavior is
        // checked.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomePageFragment home = (HomePageFragment) HomePageFragment.newInstance();
        // commitNow attaches the fragment at once, so getView works on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle(Duration.ZERO);
        ViewPager pager = home.getView().findViewById(R.id.vp);
        View fab = home.getView().findViewById(R.id.tv_fab);
        List<String> tabs = Arrays.asList("答疑", "作业", "云盘", "成员");
        List<Class<?>> pages = Arrays.asList(QAFragment.class, HomeWorkFragment.class, CloudDiskFragment.class, MemberFragment.class);
        // The tabs are checked in reverse order, ending on the first.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tap(home.getView().findViewById(R.id.tab), tabs.get(i));
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(i, home.getCurrentItem());
            assertTrue(tabs.get(i), pages.get(i).isInstance(page) && page.getView().isShown());
            // The floating button shows only on index 1, the homework tab, and is GONE on the
            // other three.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, fab.getVisibility());
        }
        // Back on the homework tab the button is visible, and its click must start
        // ArrangeWorkActivity.
        tap(home.getView().findViewById(R.id.tab), "作业");
        fab.performClick();
        started(ArrangeWorkActivity.class);
    }

    /**
     * Runs the tasks already due, then moves the clock forward by the given time. With
     * Duration.ZERO, only the first step matters.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
