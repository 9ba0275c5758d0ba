/*
 * Drives the class report list and detail screens as the seed teacher. The list test reads both
 * rows, where the first title depends on today's date and only the unread report shows its dot. It
 * then opens that report from the intent the list click recorded, checks the header, averages and
 * per-student scores, and toggles the in-door sort twice. Finally it checks that the server marked
 * the report read and that the still-open list hides its dot.
 */
package net.sytavex.mine;

import static net.sytavex.mine.MineScreens.row;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import net.sytavex.mine.activity.ClassReportDetailActivity;
import net.sytavex.mine.activity.ClassReportListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServerRule;

/** Class reports of the seed teacher: lesson 1 (class 301, two days ago, unread) and lesson 6 (class 302, read). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ClassReportsTest {
    /**
     * One server for the class; reset in logIn returns its data to the seed before each test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        MineScreens.reset();
        MineScreens.logIn();
    }

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void listsReportsWithUnreadDotsAndOpensOneSortableAndRead() throws Exception {
        // A null intent is enough, because the list needs no extras.
        ClassReportListActivity list = MineScreens.open(ClassReportListActivity.class, null);
        RecyclerView reports = list.findViewById(R.id.rv);
        waitFor(() -> rows(reports).size() == 2);
        // The seed lesson sits two days back, so the expected title is built from the current
        // date.
        String title = "三年级一班 " + LocalDate.now().minusDays(2) + " 课堂报告";
        assertEquals(Arrays.asList(title, "2025-03-04"), rows(reports).get(0));
        // Only the first, unread report shows its dot; INVISIBLE keeps the dot's space in the row.
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), dots(reports));

        reports.getChildAt(0).performClick();
        // Returns the next recorded start and fails if it is for another screen; the id arrives as
        // a String.
        Intent open = started(ClassReportDetailActivity.class);
        assertEquals("1", open.getStringExtra("ttid"));
        ClassReportDetailActivity detail = MineScreens.open(ClassReportDetailActivity.class, open);
        RecyclerView students = detail.findViewById(R.id.rv);
        // Three rows: two scored students and one without scores.
        waitFor(() -> rows(students).size() == 3);
        assertEquals("三年级一班课堂报告", text(detail, R.id.tv_title));
        assertEquals(LocalDate.now().minusDays(2) + "  08:00-08:45", text(detail, R.id.tv_time));
        // Averages leave out the unscored student: in-door (80+75)/2 = 77.5, out-door (92+70)/2 =
        // 81.
        assertEquals("77.5 81", text(detail, R.id.tv_in_score) + " " + text(detail, R.id.tv_out_score));
        // The last column is out minus in: 92−80 = 12 and 70−75 = −5; the student without scores
        // shows -- everywhere.
        assertEquals(Arrays.asList(Arrays.asList("张小明", "80", "92", "12"), Arrays.asList("刘小红", "75", "70", "-5"),
                Arrays.asList("陈浩", "--", "--", "--")), rows(students));

        detail.findViewById(R.id.tv_sort_in_door).performClick();
        // The first click orders by in-door score from high to low (80, then 75).
        assertEquals(Arrays.asList("张小明", "刘小红", "陈浩"), names(students));
        detail.findViewById(R.id.tv_sort_in_door).performClick();
        // The second click flips to low to high (75, then 80); in both orders the unscored student
        // stays last.
        assertEquals(Arrays.asList("刘小红", "张小明", "陈浩"), names(students));

        // Opening the detail sets readflag on the server's record for ttid 1.
        assertEquals("1", row("score_records", "ttid", 1).get("readflag").getAsString());
        // The list screen stays open and has updated itself, so its first dot is now hidden too.
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE), dots(reports));
    }

    private static String text(ClassReportDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so that rows reordered by a sort are laid out; assumes at least three rows are
     * shown.
     */
    private static List<String> names(RecyclerView rv) {
        MineScreens.idle();
        return Arrays.asList(rows(rv).get(0).get(0), rows(rv).get(1).get(0), rows(rv).get(2).get(0));
    }

    /**
     * Reads only the first two rows' dots, which matches the two seeded reports.
     */
    private static List<Integer> dots(RecyclerView rv) {
        MineScreens.idle();
        return Arrays.asList(rv.getChildAt(0).findViewById(R.id.point).getVisibility(),
                rv.getChildAt(1).findViewById(R.id.point).getVisibility());
    }
}
