/*
 * Drives the coach home fragment under Robolectric against the stub server, once as a teacher and
 * once with the admin flag set. Each test logs in, assigns homework over the API with the
 * CoachScreens helpers, and opens the fragment through the ARouter navigation call as the app
 * does. It then polls with waitFor until the lists loaded over HTTP show the expected titles.
 * setUp first assigns "英语听写" to class 302 from a second account. The teacher test checks that this
 * homework stays out of its list, and the admin test expects to see it.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TeacherLogin.logIn;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luojilab.component.basiclib.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.teacherview.TaskListFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The coach home (/coach/coachhomefragment) for a teacher and for a campus admin. */
@RunWith(RobolectricTestRunner.class)
public class CoachHomeTest {
    /**
     * Static class rule, so one server runs for every test in the class.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets TeacherLogin before any logIn call, so each test starts from the same login
        // state.
        TeacherLogin.reset();
        // A second account, whose homework is the one the teacher test must not see.
        String other = logIn("13800000002", false);
        assign(other, "英语听写", 3, day(0), new JSONArray(), 302);
    }

    @Test
    public void teacherSeesTasksAndHomeworkAndPickedClassesFilterTheTasks() throws Exception {
        String token = logIn("13800000001", true);
        // Two homeworks in classes 301 and 302 with subjects 1 and 2, so that picking one class
        // later drops the other homework.
        assign(token, "古诗默写", 1, day(0), new JSONArray(), 301);
        assign(token, "口算练习", 2, day(0), new JSONArray(), 302);
        CoachHomeFragment home = open();

        // Lists load over HTTP, so the test polls until both titles appear.
        waitFor(() -> texts(home.getView()).contains("古诗默写") && texts(home.getView()).contains("口算练习"));
        assertTrue(texts(home.getTabLayout()).containsAll(List.of("任务", "作业管理")));
        // Homework assigned by the other account in setUp is not part of this teacher's task list.
        assertFalse(texts(home.getView()).contains("英语听写"));

        // the class picker lists the running classes of the campus; picking one posts it
        home.getView().findViewById(R.ViewIds.ll_arrow).performClick();
        // The class picker is a popup held in the fragment's pop field; its tree ListView is
        // filled after the click.
        ListView tree = home.pop.findViewById(R.id.tree_lv);
        // Three rows, as the assertion below shows: the campus row and its two classes.
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            rows.add(((TextView) row.findViewById(R.id.tv_mechanism_name)).getText().toString());
            // Rows are built through the adapter, and only the "三年级一班" row's checkbox is clicked
            // while the names are collected.
            if (rows.get(i).equals("三年级一班")) {
                ((CheckBox) row.findViewById(R.id.cb_ischeck)).performClick();
            }
        }
        assertEquals(List.of("启明实验小学", "三年级一班", "三年级二班"), rows);
        // Confirming sends the picked class back to the home page.
        home.pop.findViewById(R.id.tv_confirm).performClick();

        // After picking class 301, the homework assigned only to 302 drops out of the task list.
        waitFor(() -> !texts(home.getView()).contains("口算练习"));
        // The title bar shows the picked class in place of the default title.
        assertEquals("三年级一班", ((TextView) home.getView().findViewById(R.ViewIds.tv_title)).getText().toString());
        assertTrue(texts(home.getView()).contains("古诗默写"));

        // the homework tab lists what the teacher assigned to the picked classes
        ((ViewPager) home.getView().findViewById(R.id.vp)).setCurrentItem(1);
        // The child fragment at index 1 is the homework page, selected by the setCurrentItem call
        // above.
        View homework = home.getChildFragmentManager().getFragments().get(1).getView();
        waitFor(() -> texts(homework).containsAll(List.of("古诗默写", "三年级一班")));
        // The homework tab applies the same class filter, so the class 302 homework is absent here
        // too.
        assertFalse(texts(homework).contains("口算练习"));
    }

    @Test
    public void adminSeesTheCampusCorrectionTasksOnly() throws Exception {
        logIn("13800000001", true);
        // The admin flag is set before the fragment is opened.
        UserManager.Companion.setAdmin(true);
        CoachHomeFragment home = open();

        // As admin, the list includes the other account's homework from setUp.
        waitFor(() -> texts(home.getView()).contains("英语听写"));
        // The tab bar is hidden, and the only page is a TaskListFragment.
        assertEquals(View.GONE, home.getTabLayout().getVisibility());
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof TaskListFragment);
        // Task rows show a correction counter that starts with "批改:0/".
        assertTrue(texts(home.getView()).contains("批改:0/"));
        // Clears the admin flag so later tests run as a plain teacher.
        UserManager.Companion.setAdmin(false);
    }

    /** As the app: the home page takes the fragment from its ARouter path. */
    private CoachHomeFragment open() {
        // A bare activity serves as the host; the fragment goes into its content view.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment comes from the ARouter path, as on the home page, rather than from its
        // constructor.
        Fragment home = Navigate.Companion.getCoachHomeFragment();
        // commitNow, followed by idle, makes the view exist before the test reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
        return (CoachHomeFragment) home;
    }
}
