/*
 * Covers the task and homework tabs of the coach home and the "my tasks" screen, each against
 * homework assigned over the API with chosen start times. Every test opens a screen, waits for its
 * RecyclerView to fill, then changes the filters through the popups and waits again for the row
 * count or titles to change. A final tap on a row checks the extras of the intent that was
 * started. The tall screen qualifier leaves room to lay out ten rows at once, so rv.getChildAt and
 * tapRow can reach them.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.TeacherLogin.logIn;

import android.content.Intent;
import android.view.View;

import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The task list and the homework list of the coach home, and "my tasks". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CoachListsTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * The list RecyclerView id belongs to the basiclib module's R, because the list layout comes
     * from that module.
     */
    private static final int BASIC_ID = com.luojilab.component.basiclib.R.id.rv;
    private String token;

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        // Each test logs in afresh after the reset and keeps the token for the assign calls.
        token = logIn("13800000001", true);
    }

    @Test
    public void taskListPagesFiltersByDaysPublishedAndSubjectAndOpensTheGroups() throws Exception {
        // Five days ago, which is outside the default three-day window and inside the seven-day
        // one.
        int poem = assign(token, "古诗默写", 1, day(-5), new JSONArray(), 301);
        // Starts at 23:59 today, later than now, so the list marks it as not yet published.
        assign(token, "预习课文", 1, day(0).substring(0, 10) + " 23:59", new JSONArray(), 301);
        // Eleven more tasks starting now in class 302. With the one above, 12 rows fall within
        // three days, so the first page holds 10 and a load-more brings 12.
        for (int i = 1; i <= 11; i++) {
            assign(token, "口算练习" + i, 2, day(0), new JSONArray(), 302);
        }
        View tasks = homeTab(0);
        RecyclerView rv = tasks.findViewById(BASIC_ID);

        // the last 3 days, unpublished ones shown: ten rows a page, the next page on pulling up
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertTrue(texts(rv).contains("预习课文"));
        assertFalse(texts(rv).contains("古诗默写"));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.iv_publish).getVisibility());
        ((SmartRefreshLayout) tasks.findViewById(com.luojilab.component.basiclib.R.id.srf)).autoLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertTrue(texts(rv).contains("口算练习11"));

        // the last 7 days without unpublished tasks
        tasks.findViewById(R.id.ll_calendarview).performClick();
        // later() runs the delayed work that fills the popup's tags before they are tapped.
        later();
        tap(popup(), "近7天");
        tap(popup(), "不显示");
        tap(popup(), "确定");
        // With 7 days the five-day-old task appears, and "不显示" drops the unpublished one.
        waitFor(() -> texts(rv).contains("古诗默写"));
        assertFalse(texts(rv).contains("预习课文"));
        assertEquals("近7天", ((TextView) tasks.findViewById(R.id.tv_time)).getText().toString());

        // one subject
        tasks.findViewById(R.id.ll_subject).performClick();
        later();
        tap(popup(), "语文");
        tap(popup(), "确定");
        // Subject "语文" is subject 1. Of the two subject-1 tasks, the unpublished one is already
        // hidden, so exactly 1 row is left.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("语文", ((TextView) tasks.findViewById(R.id.tv_subject)).getText().toString());
        // The row's first two texts are the title and the class name.
        assertEquals(List.of("古诗默写", "三年级一班"), texts(rv.getChildAt(0)).subList(0, 2));

        // a tap opens the task's groups
        tapRow(rv, "古诗默写");
        // The intent carries the class id, the task id from the server's homework_tasks table and
        // the homework id.
        Intent groups = started(GroupWorkActivity.class);
        assertEquals("301", groups.getStringExtra(GroupWorkActivity.EXTRA_CLSID));
        assertEquals(task(poem, 301).get("id").getAsString(), groups.getStringExtra(GroupWorkActivity.EXTRA_TID));
        assertEquals(String.valueOf(poem), groups.getStringExtra(GroupWorkActivity.EXTRA_HID));
    }

    @Test
    public void homeworkListFiltersByCalendarRangeAndSubjectAndOpensTheQuestionManager() throws Exception {
        // Ten days ago, outside the homework tab's default five days.
        int poem = assign(token, "古诗默写", 1, day(-10), new JSONArray(), 301);
        assign(token, "口算练习", 2, day(0), new JSONArray(), 302);
        View homework = homeTab(1);
        RecyclerView rv = homework.findViewById(BASIC_ID);

        // the last 5 days by default
        waitFor(() -> texts(rv).contains("口算练习"));
        assertFalse(texts(rv).contains("古诗默写"));

        // a range picked on the calendar
        homework.findViewById(R.ViewIds.ll_calendarview).performClick();
        idle();
        // Picks 12 days ago and then 8 days ago. The range covers day -10 but not today, so the
        // two homeworks swap.
        pickDays(popup(), -12, -8);
        tap(popup(), "确定");
        waitFor(() -> texts(rv).contains("古诗默写"));
        assertFalse(texts(rv).contains("口算练习"));

        // a subject with nothing in the range leaves the list empty
        homework.findViewById(R.ViewIds.ll_subject).performClick();
        later();
        // Subject 2 has no homework in the picked range, because the only homework there is
        // subject 1.
        tap(popup(), "数学");
        tap(popup(), "确定");
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("数学", ((TextView) homework.findViewById(R.ViewIds.tv_subject)).getText().toString());

        // back to all subjects; a tap opens the question manager
        homework.findViewById(R.ViewIds.ll_subject).performClick();
        tap(popup(), "全部科目");
        tap(popup(), "确定");
        waitFor(() -> texts(rv).contains("古诗默写"));
        tapRow(rv, "古诗默写");
        // The question manager gets the homework id as its extra.
        assertEquals(String.valueOf(poem), started(QuestionMangeActivity.class).getStringExtra(QuestionMangeActivity.EXTRA_HTID));
    }

    @Test
    public void myTasksListAllPublishStatesAndFilterByClass() throws Exception {
        // Twenty days old, yet still listed below, since no date filter applies on this screen.
        int poem = assign(token, "古诗默写", 1, day(-20), new JSONArray(), 301);
        assign(token, "预习课文", 1, day(0).substring(0, 10) + " 23:59", new JSONArray(), 301);
        assign(token, "口算练习", 2, day(0), new JSONArray(), 302);
        // Navigation records the started intent with the class ids, and the activity is built from
        // that intent.
        Navigate.Companion.gotoMyTaskActivity(new ArrayList<>(List.of("301", "302")));
        MyTaskActivity screen = Robolectric.buildActivity(MyTaskActivity.class, started(MyTaskActivity.class)).setup().get();
        RecyclerView rv = screen.findViewById(BASIC_ID);
        // All three homeworks are shown, including the unpublished one, as the test name says.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(screen.findViewById(R.id.topBar)).contains("我的任务"));

        // the class picker narrows the list to the picked class
        screen.findViewById(R.id.ll_class).performClick();
        ListView tree = popup().findViewById(R.id.tree_lv);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if (texts(row).contains("三年级一班")) {
                row.findViewById(R.id.cb_ischeck).performClick();
            }
        }
        popup().findViewById(R.id.tv_confirm).performClick();
        // Picking class 301 keeps its two homeworks and drops the 302 one.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(texts(rv).containsAll(List.of("古诗默写", "预习课文")));
        tapRow(rv, "古诗默写");
        // A row tap opens the groups screen with the task id of the picked homework.
        assertEquals(task(poem, 301).get("id").getAsString(), started(GroupWorkActivity.class).getStringExtra(GroupWorkActivity.EXTRA_TID));
    }
}
