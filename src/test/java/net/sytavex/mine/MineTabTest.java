/*
 * Tests the mine tab in the debug MainActivity and inside HomePageActivity, as the seed teacher or
 * logged out. Chosen classes reach the tab through ClassNameListEvent posts, either from pick or
 * from the class popup on the class service tab, and rows such as tasks or the correction list
 * pass the latest choice on as extra_clsid. Other tests cover the admin's rows, the logged-out
 * name opening the login for a result, and switching campus behind a password prompt. Starts are
 * read in order from the application's shadow, so each click is followed by its own started check.
 */
package net.sytavex.mine;

import static net.sytavex.mine.MineScreens.popup;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.tap;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.waitFor;
import static net.sytavex.mine.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.basicbean.event.ClassNameBean;
import com.bilibili.basicbean.event.ClassNameListEvent;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.sytavex.account.activity.TokenExpireActivity;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.CoachHomeFragment;
import net.sytavex.coach.MyTaskActivity;
import net.sytavex.coach.teacherview.correctlist.CorrectListActivity;
import net.sytavex.datacore.room.repository.UserRepository;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.mine.activity.CalenderActivity;
import net.sytavex.mine.activity.ClassReportListActivity;
import net.sytavex.mine.activity.MainActivity;
import net.sytavex.setting.activity.SettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** The mine tab (/mine/minefragment) in the debug MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Only reset here; each test logs in itself because one test needs to stay logged out.
     */
    @Before
    public void reset() throws Exception {
        MineScreens.reset();
    }

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void showsTheTeacherAndItsRowsOpenTheirScreensWithTheChosenClasses() throws Exception {
        MineScreens.logIn();
        MainActivity main = MineScreens.open(MainActivity.class, null);
        TextView name = main.findViewById(R.id.username);
        // the name shows first from the stored account, then with the campus from the teacher's info
        waitFor(() -> texts(main.findViewById(R.id.stv_cur_mechanism)).contains("启明实验小学"));
        // The name still shows after the campus info has loaded.
        assertEquals("王丽", name.getText().toString());

        // The second post replaces the first, so the tasks row below passes only 302.
        pick("301", "302");
        pick("302");
        main.findViewById(R.id.stv_task).performClick();
        assertEquals(Arrays.asList("302"), started(MyTaskActivity.class).getStringArrayListExtra("extra_clsid"));
        main.findViewById(R.id.stv_setting).performClick();
        started(SettingsActivity.class);
        main.findViewById(R.id.stv_timetable).performClick();
        started(CalenderActivity.class);
        main.findViewById(R.id.stv_class_report).performClick();
        started(ClassReportListActivity.class);
        // For a non-admin teacher the correction list row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.stv_my_correct_list).getVisibility());
    }

    @Test
    public void myTasksOpenWithTheClassPickedOnTheClassServiceTab() throws Exception {
        MineScreens.logIn();
        // Called without an activity, the start is recorded on the application, and its intent is
        // used to build the home screen.
        Navigate.Companion.gotoHomePageActivity();
        HomePageActivity home = MineScreens.open(HomePageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewPager pages = home.findViewById(net.sytavex.homepage.R.id.vp);
        CoachHomeFragment coach = (CoachHomeFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        // The arrow opens the class popup, held in the fragment's pop field.
        coach.getView().findViewById(net.sytavex.coach.R.ViewIds.ll_arrow).performClick();
        ListView tree = coach.pop.findViewById(net.sytavex.coach.R.id.tree_lv);
        // Waits until the popup's class tree has loaded all three classes.
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            // Rows are made through the adapter instead of read as laid-out children; only the row
            // showing 三年级二班 gets its checkbox clicked.
            View row = tree.getAdapter().getView(i, null, tree);
            if (texts(row).contains("三年级二班")) {
                row.findViewById(net.sytavex.coach.R.id.cb_ischeck).performClick();
            }
        }
        // Confirming sends the choice on; the mine tab reached below then passes 302 to tasks.
        coach.pop.findViewById(net.sytavex.coach.R.id.tv_confirm).performClick();

        tap(home.findViewById(net.sytavex.homepage.R.id.tab_bottom), "我的");
        View task = home.findViewById(R.id.stv_task);
        // The mine page appears only after the bottom tab switches, so the test waits until it is
        // shown.
        waitFor(task::isShown);
        task.performClick();
        assertEquals(Arrays.asList("302"), started(MyTaskActivity.class).getStringArrayListExtra("extra_clsid"));
    }

    @Test
    public void theAdminGetsTheCorrectionQueueInsteadOfTasks() throws Exception {
        MineScreens.logIn();
        // Set after logIn and before the screen opens, so the screen is built as an admin's.
        UserManager.Companion.setAdmin(true);
        MainActivity main = MineScreens.open(MainActivity.class, null);
        // For the admin, tasks is hidden and the correction list takes its place.
        assertEquals(View.GONE, main.findViewById(R.id.stv_task).getVisibility());
        pick("303");
        main.findViewById(R.id.stv_my_correct_list).performClick();
        assertEquals(Arrays.asList("303"), started(CorrectListActivity.class).getStringArrayListExtra("extra_clsid"));
    }

    @Test
    public void loggedOutTheNameShowsNotLoggedInAndOpensTheLogin() throws Exception {
        UserManager.Companion.clearToken();
        // runBlocking calls the suspending delAll from Java, so no stored account is left for the
        // screen to show.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                UserRepository.Companion.delAll(RuntimeEnvironment.getApplication(), continuation));
        MainActivity main = MineScreens.open(MainActivity.class, null);
        TextView name = main.findViewById(R.id.username);
        // Idles so that the screen's loading of the empty account has finished before the name is
        // read.
        MineScreens.idle();
        assertEquals("未登录", name.getText().toString());
        name.performClick();
        ShadowActivity.IntentForResult login;
        // Skips any other for-result starts until the one with request code 101.
        do {
            login = shadowOf(main).getNextStartedActivityForResult();
        } while (login.requestCode != 101);
        assertEquals(TokenExpireActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void switchingCampusLogsInThereAfterTheRightPassword() throws Exception {
        MineScreens.logIn();
        MainActivity main = MineScreens.open(MainActivity.class, null);
        View campus = main.findViewById(R.id.stv_cur_mechanism);
        waitFor(() -> texts(campus).contains("启明实验小学"));
        campus.performClick();
        // Clicking the campus row opens a popup listing campuses, which fills in asynchronously.
        waitFor(() -> withText(popup(), "滨江第二中学") != null);
        tap(popup(), "滨江第二中学");
        // Tapping a campus replaces the list with a password prompt, which is now the latest
        // popup.
        View prompt = popup();
        ((EditText) prompt.findViewById(R.id.et_password)).setText("123456");
        prompt.findViewById(R.id.btn_confirm).performClick();
        // String.valueOf turns a missing toast into "null", so the check cannot throw before any
        // toast shows.
        waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After a wrong password the prompt stays open so it can be retried.
        assertTrue(prompt.isShown());

        ((EditText) prompt.findViewById(R.id.et_password)).setText("654321");
        prompt.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> texts(campus).contains("滨江第二中学") && !prompt.isShown());
        // The login screen keeps the token in the sp_vvtea preferences under tag_token.
        String token = SPUtils.getInstance("sp_vvtea").getString("tag_token", "");
        // The server's tokens table must map the stored token to 102, which shows the new login
        // came from this switch.
        assertEquals(102, StubServer.db().getAsJsonObject("tokens").get(token).getAsInt());
        // The teacher's name is unchanged after the switch.
        assertEquals("王丽", ((TextView) main.findViewById(R.id.username)).getText().toString());
    }

    /**
     * Posts one event holding a ClassNameBean per id, with "3", a display name made from the id,
     * and the id itself.
     */
    private static void pick(String... classIds) {
        ArrayList<ClassNameBean> classes = new ArrayList<>();
        for (String id : classIds) {
            classes.add(new ClassNameBean("3", "班级" + id, id));
        }
        EventBus.getDefault().post(new ClassNameListEvent(classes));
    }
}
