/*
 * Drives the teacher-side correction screens under Robolectric against the stub server. setUp
 * gives every test a two-module photo homework for class 301, dated two days back. Each test then
 * makes students hand in, or corrects them straight through API posts. It walks the task list, the
 * correction queue, a homework's groups, marking and review, and checks what the screens show. It
 * also checks the rows that submission, work and questions read back from StubServer.db(). Each
 * test leaves the admin flag off and calls routeBack in teardown, because a test may change
 * either.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TeacherLogin.logIn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import java.util.stream.Collectors;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.teacherview.correctlist.CorrectListActivity;
import net.sytavex.coach.teacherview.group.GroupStudentActivity;
import net.sytavex.coach.teacherview.work.StudentWorkActivity;
import net.sytavex.coach.teacherview.work.StudentWorkPreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The campus correction tasks, the correction queue, a homework's groups, marking and review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CorrectionTasksTest {
    /**
     * As a class rule, the server starts once for all tests here rather than once per test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Base URL of the school API. review() posts its correction here, while correctByApi posts
     * under API.
     */
    private static final String SCHOOL = "https://orgloginapi.edu-three.example/school/";
    /**
     * Id of the RecyclerView in the shared list pages, taken from the base library's R class.
     * Every list lookup here uses it except the marking screen's rv_pic.
     */
    private static final int RV = com.luojilab.component.basiclib.R.id.rv;
    private String token;
    /**
     * Id that assign returned for the poem homework. modules(poem) and task(poem, 301) find its
     * rows with it.
     */
    private int poem;
    /**
     * Date string two days back. It is handed to assign, and the queue test expects it verbatim in
     * the row.
     */
    private String poemDay;

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        token = logIn("13800000001", true);
        poemDay = day(-2);
        // The second argument of photos is a module's score: 10 + 5 gives the "(满分：15分)" asserted
        // later. The first is its question count: 2 + 1 gives tags 1 to 3. The third adds up to
        // the suggested time: 5 + 3 gives "（建议用时：8分钟）".
        poem = assign(token, "古诗默写", 1, poemDay, new JSONArray().put(photos(2, 10, 5)).put(photos(1, 5, 3)), 301);
    }

    @After
    public void tearDown() throws Exception {
        // Admin is a global flag on UserManager. @After runs even when a test fails, so the next
        // test never starts as admin.
        UserManager.Companion.setAdmin(false);
        routeBack();
    }

    @Test
    public void adminTasksFilterByStatusClassDateAndSubjectAndOpenTheGroups() throws Exception {
        // Two more homeworks give the filters something to split. One is for class 302 today; the
        // other is from a second teacher ten days back, also for class 302.
        assign(token, "口算练习", 2, day(0), new JSONArray().put(photos(1, 5, 3)), 302);
        assign(logIn("13800000002", false), "英语听写", 3, day(-10), new JSONArray().put(photos(1, 5, 3)), 302);
        // Only 3011 hands in, and both modules are corrected: 8 + 4. So the poem row reads one
        // handed in of three and one corrected.
        handInAll(3011);
        correctByApi(3011, 0, "8");
        correctByApi(3011, 1, "4");
        // Set before the home tab is built, so the tasks tab opens as the admin view of the
        // campus.
        UserManager.Companion.setAdmin(true);
        View tasks = homeTab(0);
        RecyclerView rv = tasks.findViewById(RV);

        // the last days of the campus, with hand-in and correction counts
        waitFor(() -> rv.getChildCount() == 2);
        // Row order isn't fixed, so the row holding the poem title is picked by content.
        List<String> poemRow = rows(rv).get(rows(rv).get(0).contains("古诗默写") ? 0 : 1);
        assertTrue(poemRow.containsAll(List.of("古诗默写", "语文", "提交:1/", "3", "批改:1/", "1")));

        // status
        tasks.findViewById(R.ViewIds.ll_status).performClick();
        idle();
        // 未批改 drops the poem, which has a correction, and keeps 口算练习. Picking 全部 afterwards brings
        // back both rows.
        tap(popup(), "未批改");
        waitFor(() -> rv.getChildCount() == 1 && texts(rv).contains("口算练习"));
        assertEquals("未批改", ((TextView) tasks.findViewById(R.ViewIds.tv_status)).getText().toString());
        tasks.findViewById(R.ViewIds.ll_status).performClick();
        idle();
        tap(popup(), "全部");
        waitFor(() -> rv.getChildCount() == 2);

        // classes picked on the home's class picker
        View home = tasks.getRootView();
        home.findViewById(R.ViewIds.ll_arrow).performClick();
        ListView tree = popup().findViewById(R.id.tree_lv);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        // Rows come from the adapter with getView and are clicked there. The loop does not depend
        // on which rows the ListView has laid out.
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            // Only class 302 is ticked. In the current range that leaves just 口算练习.
            if (texts(row).contains("三年级二班")) {
                row.findViewById(R.id.cb_ischeck).performClick();
            }
        }
        popup().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rv.getChildCount() == 1 && texts(rv).contains("口算练习"));

        // an earlier range
        tasks.findViewById(R.ViewIds.ll_calendarview).performClick();
        idle();
        // The range from 12 to 8 days back holds only day(-10), the dictation's date.
        pickDays(popup(), -12, -8);
        tap(popup(), "确定");
        waitFor(() -> rv.getChildCount() == 1 && texts(rv).contains("英语听写"));

        // a subject taught in the picked class
        tasks.findViewById(R.ViewIds.ll_subject).performClick();
        later();
        // The subject list follows the picked class 302: 数学 and 英语 are offered, and 语文 is not.
        assertTrue(texts(popup()).containsAll(List.of("全部科目", "数学", "英语")));
        assertFalse(texts(popup()).contains("语文"));
        tap(popup(), "数学");
        popup().findViewById(R.id.tv_ok).performClick();
        // The only homework left in range is English, so 数学 empties the list.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        // the class picked again: all subjects again
        home.findViewById(R.ViewIds.ll_arrow).performClick();
        waitFor(() -> tree.getAdapter().getCount() == 3);
        popup().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rv.getChildCount() == 1 && texts(rv).contains("英语听写"));
        assertEquals("全部", ((TextView) tasks.findViewById(R.ViewIds.tv_subject)).getText().toString());
        tasks.findViewById(R.ViewIds.ll_subject).performClick();
        tap(popup(), "英语");
        popup().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> rv.getChildCount() == 1);

        // a tap opens the homework's groups
        tapRow(rv, "英语听写");
        // started reads the intent the tap fired. The class id travels as the string "302".
        Intent groups = started(GroupStudentActivity.class);
        assertEquals("英语听写", groups.getStringExtra("extra_title"));
        assertEquals("302", groups.getStringExtra("extra_clsid"));
        assertEquals("英语", groups.getStringExtra("extra_subject"));
    }

    @Test
    public void correctionQueueHasASubjectTabEachAndADateFilter() throws Exception {
        // A 数学 homework for class 302 gives the queue a second subject tab.
        assign(token, "口算练习", 2, day(0), new JSONArray().put(photos(1, 5, 3)), 302);
        // Under Robolectric the route only records the start. The screen is then built from that
        // recorded intent.
        Navigate.Companion.gotoCorrectListActivity(new ArrayList<>(List.of("301", "302")));
        FragmentActivity screen = Robolectric.buildActivity(CorrectListActivity.class, started(CorrectListActivity.class)).setup().get();
        // One tab for all subjects, then one per subject present: 语文 for the poem and 数学 for 口算练习.
        waitFor(() -> texts(screen.findViewById(R.id.tab)).equals(List.of("全部科目", "语文", "数学")));
        assertTrue(texts(screen.findViewById(R.id.topbar)).contains("批改列表"));
        RecyclerView all = page(screen, 0).findViewById(RV);
        waitFor(() -> all.getChildCount() == 2);

        tap(screen.findViewById(R.id.tab), "语文");
        RecyclerView chinese = page(screen, 1).findViewById(RV);
        waitFor(() -> chinese.getChildCount() == 1);
        // The row shows the class with its grade in parentheses, and the poem's date.
        assertTrue(rows(chinese).get(0).containsAll(List.of("古诗默写", "三年级一班(三年级)", poemDay)));

        tap(screen.findViewById(R.id.tab), "全部科目");
        page(screen, 0).findViewById(R.id.ll_calendarview).performClick();
        idle();
        // Three to one days back includes day(-2) but not day(0), so only the poem stays.
        pickDays(popup(), -3, -1);
        tap(popup(), "确定");
        waitFor(() -> all.getChildCount() == 1 && texts(all).contains("古诗默写"));
        tapRow(all, "古诗默写");
        Intent groups = started(GroupStudentActivity.class);
        assertEquals(String.valueOf(poem), groups.getStringExtra("extra_htid"));
        assertEquals("301", groups.getStringExtra("extra_clsid"));
    }

    @Test
    public void groupsShowCorrectedOfAllWithSectionsAndOpenMarkingOrReview() throws Exception {
        // 3011 and 3012 hand in, but only 3011 is corrected, to 8 + 4 = 12.
        handInAll(3011);
        handInAll(3012);
        correctByApi(3011, 0, "8");
        correctByApi(3011, 1, "4");
        FragmentActivity screen = groups();

        // One corrected of the class's three students. The average of 12 counts only the corrected
        // one.
        assertEquals("1/3", text(screen, R.id.tv_count));
        assertEquals("12", text(screen, R.id.tv_avgscore));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_num_content).getVisibility());
        RecyclerView first = page(screen, 0).findViewById(RV);
        waitFor(() -> first.getChildCount() == 6);
        // Six rows: two sections, each a header, one student and an empty row. 刘小红 (3012, handed
        // in but uncorrected) is in the first, and 张小明 (3011) with his 12 points in the second.
        assertEquals(List.of(List.of("2", "1"), List.of("刘小红"), List.of(), List.of("2", "1"), List.of("张小明", "12"), List.of()), rows(first));

        tap(screen.findViewById(R.id.tab), "第二组");
        RecyclerView second = page(screen, 1).findViewById(RV);
        waitFor(() -> second.getChildCount() == 2);
        assertEquals(List.of(List.of("1", "1"), List.of("陈浩")), rows(second));
        // 陈浩 never handed in, so tapping his row starts no activity.
        second.getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // to correct: marking with the rest of the group queued; corrected: review
        first.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent marking = started(StudentWorkActivity.class);
        assertEquals("3012", marking.getStringExtra("extra_userid"));
        assertEquals(String.valueOf(poem), marking.getStringExtra("extra_htid"));
        // The queued list that goes with the marking intent holds exactly one student.
        assertEquals(1, ((ArrayList<?>) marking.getSerializableExtra("extra_substudentlist")).size());
        first.getChildAt(4).findViewById(R.id.ll_item).performClick();
        StudentNameBean reviewed = (StudentNameBean) started(StudentWorkPreActivity.class).getSerializableExtra(StudentWorkPreActivity.EXTRA_STUDENTNAMEBEAN);
        assertEquals("张小明", reviewed.getUsername());
        // The review bean carries the same smid the stub database stored for 3011's hand-in.
        assertEquals(submission(3011).get("smid").getAsString(), reviewed.getSmid());
    }

    @Test
    public void markingCapsTheScoreSubmitsGoesToTheNextStudentAndRedoes() throws Exception {
        // Done before any screen opens; teardown's routeBack follows it.
        routeElsewhere("/record/correctwork");
        handInAll(3011);
        handInAll(3012);
        handInAll(3013);
        FragmentActivity groups = groups();
        RecyclerView first = page(groups, 0).findViewById(RV);
        // With all three handed in and none corrected, the first group shows four rows.
        waitFor(() -> first.getChildCount() == 4);
        first.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Activity marking = Robolectric.buildActivity(StudentWorkActivity.class, started(StudentWorkActivity.class)).setup().get();

        RecyclerView answers = marking.findViewById(R.id.rv_pic);
        waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 2);
        assertTrue(texts(marking.findViewById(R.id.topbar)).contains("张小明的作业"));
        // 15 is the sum of the module scores, 10 and 5.
        assertEquals("(满分：15分)", text(marking, R.id.tv_score));
        waitFor(() -> "（建议用时：8分钟）".equals(text(marking, R.id.tv_suggestTime)));
        assertEquals("20'0''", text(marking, R.id.tv_time));
        // One tag per question, numbered across modules: two in the first and one in the second.
        assertEquals(List.of("1", "2", "3"), texts(marking.findViewById(R.id.flow_layout)));

        // an answer picture opens the record module's correcting screen
        shadowOf(marking.getApplication()).clearNextStartedActivities();
        answers.getChildAt(0).performClick();
        waitFor(() -> shadowOf(marking.getApplication()).peekNextStartedActivity() != null);
        Intent record = started(Activity.class);
        assertEquals(String.valueOf(poem), record.getStringExtra("htid"));
        assertEquals(List.of(1, 2, 3), record.getIntegerArrayListExtra("list"));
        // One sub-answer per module, two in all.
        assertEquals(2, record.getParcelableArrayListExtra("subAnswerBeanList").size());

        // a whole decimal set at once shows; typed on, a second dot or a letter is refused
        TextView score = marking.findViewById(R.id.edt_input);
        score.setText("1.5");
        // Appended input goes through the field's filter, which refuses the dot and the letter. A
        // whole setText is taken as it stands.
        score.getEditableText().append(".").append("a");
        assertEquals("1.5", score.getText().toString());

        // over the full marks is not taken; question 2 wrong and 12 points go in, then the next student
        ((TextView) marking.findViewById(R.id.edt_input)).setText("20");
        marking.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入分数", ShadowToast.getTextOfLatestToast());
        // Tag 2 is module 0's second question, which the wrong-list check below expects.
        tap(marking.findViewById(R.id.flow_layout), "2");
        ((TextView) marking.findViewById(R.id.edt_input)).setText("12");
        marking.findViewById(R.id.tv_ok).performClick();
        waitFor(marking::isFinishing);
        assertEquals("12", submission(3011).get("score").getAsString());
        // Entering 12 stores 8 and 4. That matches a split by the modules' full marks: 12 × 10/15
        // = 8 and 12 × 5/15 = 4.
        assertEquals(List.of("8", "4"), List.of(work(3011, 0).get("score").getAsString(), work(3011, 1).get("score").getAsString()));
        assertEquals(List.of(questions(0).get(1)), strings(work(3011, 0).get("wrong")));
        // Once marking finishes, the groups list shows 张小明 with his score, and the next student's
        // marking is started.
        waitFor(() -> rows(first).contains(List.of("张小明", "12")));
        Intent next = started(StudentWorkActivity.class);
        assertEquals("3012", next.getStringExtra("extra_userid"));

        // sent back with a reason; the next group's first student follows, with the group named
        Activity nextMarking = Robolectric.buildActivity(StudentWorkActivity.class, next).setup().get();
        waitFor(() -> ((RecyclerView) nextMarking.findViewById(R.id.rv_pic)).getAdapter() != null);
        nextMarking.findViewById(R.id.tv_rework).performClick();
        // The third reason row is picked. The stored reason is that row's text, and the work's
        // status becomes "3".
        popup().findViewById(R.ViewIds.ll_item3).performClick();
        popup().findViewById(R.ViewIds.tv_ok).performClick();
        waitFor(() -> "3".equals(work(3012, 0).get("status").getAsString()));
        assertEquals("提交的作业不正确", work(3012, 0).get("reason").getAsString());
        // A confirm dialog asks before moving on. Confirming starts 3013 from 第二组, with the group
        // name and the toast flag set.
        waitFor(() -> popupTexts().equals(List.of("确定", "取消")));
        tap(popup(), "确定");
        Intent otherGroup = started(StudentWorkActivity.class);
        assertEquals("3013", otherGroup.getStringExtra("extra_userid"));
        assertEquals("第二组", otherGroup.getStringExtra("extra_groupname"));
        assertTrue(otherGroup.getBooleanExtra("extra_toast", false));
    }

    @Test
    public void reviewPrefillsScoreAndWrongTagsAndSubmitsAgain() throws Exception {
        Activity review = review();

        waitFor(() -> "12".equals(text(review, R.id.edt_input)));
        assertEquals("(满分：15分)", text(review, R.id.tv_score));
        List<View> tags = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tags.add(((android.view.ViewGroup) review.findViewById(R.id.flow_layout)).getChildAt(i));
        }
        // Only tag 2, the one sent as wrong, shows its check mark.
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.INVISIBLE),
                tags.stream().map(t -> t.findViewById(R.id.iv_select).getVisibility()).collect(Collectors.toList()));

        // Tag 3 is module 1's first question, so each module's wrong list gets one entry.
        tap(review.findViewById(R.id.flow_layout), "3");
        ((TextView) review.findViewById(R.id.edt_input)).setText("13");
        review.findViewById(R.id.tv_ok).performClick();
        waitFor(review::isFinishing);
        assertEquals("13", submission(3011).get("score").getAsString());
        assertEquals(List.of(questions(0).get(1)), strings(work(3011, 0).get("wrong")));
        // Module 0 keeps question 2 from the prefill, and module 1 gains question 3.
        assertEquals(List.of(questions(1).get(0)), strings(work(3011, 1).get("wrong")));
    }

    @Test
    public void reviewUnmarkingAPreloadedWrongTagTakesItOffTheWrongList() throws Exception {
        Activity review = review();
        waitFor(() -> "12".equals(text(review, R.id.edt_input)));
        // question 2 shows marked but its tag starts unselected: the first tap selects it (no second entry), the second unmarks it
        tap(review.findViewById(R.id.flow_layout), "2");
        tap(review.findViewById(R.id.flow_layout), "2");
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) review.findViewById(R.id.flow_layout)).getChildAt(1).findViewById(R.id.iv_select).getVisibility());
        // No tag is selected now, so submitting empties module 0's wrong list.
        review.findViewById(R.id.tv_ok).performClick();
        waitFor(review::isFinishing);
        assertEquals(List.of(), strings(work(3011, 0).get("wrong")));
    }

    /** The review of student 3011's hand-in, corrected over the API with 12 points and question 2 wrong, opened from the groups. */
    private Activity review() throws Exception {
        handInAll(3011);
        JSONObject body = new JSONObject().put("id", submission(3011).get("smid").getAsString()).put("tid", poem).put("stuid", 3011)
                .put("score", "12").put("wrong", new JSONArray().put("2"));
        assertEquals(1, post(SCHOOL + "correct/submit", token, body).getInt("code"));
        FragmentActivity groups = groups();
        RecyclerView first = page(groups, 0).findViewById(RV);
        // Five rows here: one fewer than the six with two students handed in.
        waitFor(() -> first.getChildCount() == 5);
        first.getChildAt(1).findViewById(R.id.ll_item).performClick();
        return Robolectric.buildActivity(StudentWorkPreActivity.class, started(StudentWorkPreActivity.class)).setup().get();
    }

    /** The groups of the poem homework in class 301, opened as the correction lists open them. */
    private FragmentActivity groups() throws Exception {
        GroupStudentActivity.goTo(host(), "古诗默写", "301", String.valueOf(poem), "语文");
        FragmentActivity screen = Robolectric.buildActivity(GroupStudentActivity.class, started(GroupStudentActivity.class)).setup().get();
        waitFor(() -> texts(screen.findViewById(R.id.tab)).equals(List.of("第一组", "第二组")));
        assertTrue(texts(screen.findViewById(R.id.topbar)).contains("古诗默写"));
        return screen;
    }

    /** The student hands in both photo modules (a picture the stand-in serves). */
    private void handInAll(int student) throws Exception {
        // One hand-in per module of the poem, all with the same picture URL.
        for (JsonObject m : modules(poem)) {
            handIn(token, m.get("id").getAsInt(), student, "https://static.example/static/wkb/answer.png");
        }
    }

    /**
     * Corrects one module directly: module id as id, the poem's class-301 task id as tid, an empty
     * wrong list. The assert fails the test unless the reply code is 1.
     */
    private void correctByApi(int student, int module, String score) throws Exception {
        JSONObject body = new JSONObject().put("id", modules(poem).get(module).get("id").getAsInt()).put("tid", task(poem, 301).get("id").getAsString())
                .put("stuid", student).put("score", score).put("wrong", new JSONArray());
        assertEquals(1, post(API + "homework_task/correct", token, body).getInt("code"));
    }

    private JsonObject submission(int student) {
        // Returns the first submission row for the student, or fails the test with an
        // AssertionError when there is none.
        for (JsonElement e : StubServer.db().getAsJsonArray("submissions")) {
            if (e.getAsJsonObject().get("student_id").getAsInt() == student) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no submission");
    }

    /**
     * Matches on both student and module id, since each hand-in stores one work row per module.
     */
    private JsonObject work(int student, int module) {
        int mid = modules(poem).get(module).get("id").getAsInt();
        for (JsonElement e : StubServer.db().getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("student_id").getAsInt() == student && w.get("mid").getAsInt() == mid) {
                return w;
            }
        }
        throw new AssertionError("no work");
    }

    /**
     * Question ids of one module, in stub-database order. Tests index them from 0, so
     * questions(0).get(1) is question 2.
     */
    private List<String> questions(int module) {
        int mid = modules(poem).get(module).get("id").getAsInt();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("mid").getAsInt() == mid) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
