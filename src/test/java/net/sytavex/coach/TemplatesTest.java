/*
 * Exercises the teacher-side template screens against the stub server: listing a class's templates
 * with a subject filter, a template's question list with collect and delete, the collection
 * screens, and the subject-then-template picker. Before each test, setUp logs in and creates two
 * templates through assign, keeping their ids and publish days. Each test starts a screen through
 * its navigation call, builds the queued intent with Robolectric and taps through the UI. It then
 * checks either the intent the app queues next or the stub server's tables, read by question,
 * collected and ids.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TeacherLogin.logIn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.analysis.TemplateAnalysisActivity;
import net.sytavex.coach.teacherview.group.GroupStudentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The older template flows (class templates, a template's questions, collections). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TemplatesTest {
    /**
     * A single stub server, applied around the whole class by JUnit, answers every test's requests
     * and holds the tables the helpers below read.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static final int RV = com.luojilab.component.basiclib.R.id.rv;
    /**
     * These fields are set anew in setUp before each test: the login token, and the ids and shown
     * publish days of the two templates.
     */
    private String token;
    private int poem;
    private int sums;
    private String poemDay;
    private String sumsDay;

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        token = logIn("13800000001", true);
        // The days are kept because rows are matched by the publish day they display.
        poemDay = day(-2);
        sumsDay = day(-1);
        // poem goes to both 301 and 302 with two photo modules. sums goes to 301 only with one
        // module, so class 301 lists both templates and its math filter leaves just sums.
        poem = assign(token, "古诗默写", 1, poemDay, new JSONArray().put(photos(2, 10, 5)).put(photos(1, 5, 3)), 301, 302);
        sums = assign(token, "口算练习", 2, sumsDay, new JSONArray().put(photos(1, 5, 3)), 301);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, whether it passed or failed.
        routeBack();
    }

    /** (a) No screen starts this one: opened by its goTo. */
    @Test
    public void classTemplatesFilterBySubjectAndOpenTheirQuestions() throws Exception {
        // goTo only queues the start. started then yields that intent, and Robolectric builds the
        // activity from it.
        CreateTemplateActivity.goTo(host(), "301");
        Activity screen = Robolectric.buildActivity(CreateTemplateActivity.class, started(CreateTemplateActivity.class)).setup().get();
        RecyclerView rv = screen.findViewById(RV);
        // The list has two rows because both templates include class 301.
        waitFor(() -> rv.getChildCount() == 2);
        assertTrue(texts(rv).containsAll(List.of("古诗默写", "语文", poemDay, "口算练习")));

        // This opens the subject popup, picks math and confirms, after which the list should hold
        // only sums and the header should name math.
        screen.findViewById(R.id.ll_subject).performClick();
        waitFor(() -> texts(popup()).containsAll(List.of("语文", "数学")));
        tap(popup(), "数学");
        popup().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> rv.getChildCount() == 1 && texts(rv).containsAll(List.of("口算练习", "数学", sumsDay)));
        assertEquals("数学", ((TextView) screen.findViewById(R.id.tv_subject)).getText().toString());

        // A tapped row opens the question list of its template, passing the template id as a
        // string extra.
        tapRow(rv, "口算练习");
        assertEquals(String.valueOf(sums), started(SubmitWorkListActivity.class).getStringExtra("extra_htid"));
    }

    @Test
    public void recreatedClassTemplatesHoldOneList() throws Exception {
        CreateTemplateActivity.goTo(host(), "301");
        ActivityController<CreateTemplateActivity> controller = Robolectric.buildActivity(CreateTemplateActivity.class, started(CreateTemplateActivity.class)).setup();
        // recreate rebuilds the activity from its saved state. The two counts below fail if the
        // restored fragment and a newly added one both end up in the container.
        controller.recreate();
        FragmentActivity screen = controller.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> "CreateTemplateFragment".equals(f.getTag())).count());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fragment)).getChildCount());
    }

    /** (b) */
    @Test
    public void templateQuestionsAreCollectedAndTheTemplateDeleted() throws Exception {
        FragmentActivity screen = submitWorkList(poem);
        // The page is reached through the fragment's tag, since the views belong to that fragment
        // rather than to the activity layout.
        View page = screen.getSupportFragmentManager().findFragmentByTag("SubmitWorkListFragment").getView();
        RecyclerView rv = page.findViewById(RV);
        waitFor(() -> rv.getChildCount() == 3);
        assertTrue(texts(page.findViewById(R.id.topBar)).contains("古诗默写"));
        // The expected totals follow from poem's modules in setUp: first arguments 2+1 give 3
        // rows, second arguments 10+5 give 15, and third arguments 5+3 give 8.
        assertEquals("15分", text(page, R.id.tv_work_score));
        assertEquals("(8分钟)", text(page, R.id.tv_work_time));
        assertEquals(poemDay + "发布", text(page, R.id.tv_push_time));
        assertEquals(List.of("三年级一班", "三年级二班"), texts(page.findViewById(R.id.flow_layout_class)));
        assertEquals(List.of("2", "视频：0", "音频：0"), rows(rv).get(1));

        // Row 1's collect control stores the question that question(poem, 1) finds through the
        // stored modules.
        rv.getChildAt(1).findViewById(R.id.ll_collection).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(question(poem, 1)), collected());

        // Each of the three links starts its own screen with poem's id. started consumes each
        // intent in turn, so the checks do not see one another's intents.
        page.findViewById(R.id.tv_explain).performClick();
        assertEquals(String.valueOf(poem), started(ExplainListActivity.class).getStringExtra("extra_htid"));
        page.findViewById(R.id.tv_analysis).performClick();
        assertEquals(String.valueOf(poem), started(TemplateAnalysisActivity.class).getStringExtra(TemplateAnalysisActivity.EXTRA_HTID));
        page.findViewById(R.id.tv_answer).performClick();
        assertEquals(String.valueOf(poem), started(AnswerActivity.class).getStringExtra(AnswerActivity.EXTRA_HTID));

        ((TopBar) page.findViewById(R.id.topBar)).getRightView().performClick();
        // The top bar's right view opens a menu whose delete entry asks for confirmation.
        // Confirming removes poem and finishes the screen.
        popup().findViewById(R.id.tv_del).performClick();
        popup().findViewById(R.id.tv_ok).performClick();
        waitFor(screen::isFinishing);
        // Deleting the template also drops the collect made above, so homework keeps only sums and
        // collects is empty.
        assertTrue(ids("homework").equals(List.of(String.valueOf(sums))) && collected().isEmpty());
    }

    /** (c) opened from the correction groups' top bar. */
    @Test
    public void classTemplateQuestionsAreCollectedAndTheTemplateDeleted() throws Exception {
        // The group screen is opened for poem in class 301, and its top bar's right view leads on
        // to the collection list.
        GroupStudentActivity.goTo(host(), "古诗默写", "301", String.valueOf(poem), "语文");
        Activity groups = Robolectric.buildActivity(GroupStudentActivity.class, started(GroupStudentActivity.class)).setup().get();
        ((TopBar) groups.findViewById(R.id.topbar)).getRightView().performClick();
        Activity screen = Robolectric.buildActivity(CollectionWorkListActivity.class, started(CollectionWorkListActivity.class)).setup().get();
        RecyclerView rv = screen.findViewById(RV);
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("古诗默写", text(screen.getWindow().getDecorView(), R.id.tv_work_title));
        // There is one row per question, showing its number, which gives the three questions of
        // poem's modules.
        assertEquals(List.of(List.of("1"), List.of("2"), List.of("3")), rows(rv));

        rv.getChildAt(2).findViewById(R.id.ll_collection).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(question(poem, 2)), collected());
        // The same control toggles: a second click removes the collect, and the toast changes
        // accordingly.
        rv.getChildAt(2).findViewById(R.id.ll_collection).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collected().isEmpty());

        // Deleting here needs only the confirm popup, unlike the menu path in (b).
        screen.findViewById(R.id.tv_del).performClick();
        popup().findViewById(R.id.tv_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals(List.of(String.valueOf(sums)), ids("homework"));
    }

    /** (d) from Mine's collection entry; the detail screen has no starter: opened by its goTo. */
    @Test
    public void myCollectionHasASubjectTabEachAndDropsACollect() throws Exception {
        // One question from each template is collected first, so each subject gets a tab with
        // content.
        collect(question(poem, 0));
        collect(question(sums, 0));
        Navigate.Companion.gotoMyCollectionActivity(new ArrayList<>(List.of("301", "302")));
        FragmentActivity screen = Robolectric.buildActivity(MyCollectionActivity.class, started(MyCollectionActivity.class)).setup().get();
        // The tab list is the all-subjects tab followed by one tab per subject that has a collect.
        waitFor(() -> texts(screen.findViewById(R.id.tab)).equals(List.of("全部科目", "语文", "数学")));
        RecyclerView all = page(screen, 0).findViewById(RV);
        waitFor(() -> all.getChildCount() == 2);
        // In the all tab, sums's single-class math row comes before poem's row, whose class cell
        // joins both class names.
        assertEquals(List.of("三年级一班", "数学"), rows(all).get(0).subList(0, 2));
        assertEquals(List.of("三年级一班、三年级二班", "语文"), rows(all).get(1).subList(0, 2));

        tap(screen.findViewById(R.id.tab), "语文");
        RecyclerView chinese = page(screen, 1).findViewById(RV);
        waitFor(() -> chinese.getChildCount() == 1);
        // Removing the collect under the Chinese tab deletes poem's collect and leaves only sums's
        // in the table.
        chinese.getChildAt(0).findViewById(R.id.del_collect).performClick();
        waitFor(() -> chinese.getAdapter().getItemCount() == 0);
        assertEquals(List.of(question(sums, 0)), collected());

        MyCollectionDetailActivity.goTo(host());
        Activity detail = Robolectric.buildActivity(MyCollectionDetailActivity.class, started(MyCollectionDetailActivity.class)).setup().get();
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** (e) No screen starts the hand-in list: opened by its goTo. */
    @Test
    public void handedInListShowsTheTemplateQuestions() throws Exception {
        SubmitHomeWorkListActivity.goTo(host(), "古诗默写", String.valueOf(poem));
        Activity screen = Robolectric.buildActivity(SubmitHomeWorkListActivity.class, started(SubmitHomeWorkListActivity.class)).setup().get();
        RecyclerView rv = screen.findViewById(RV);
        // The adapter is checked for null first, because the list may have no adapter until the
        // data arrives.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertEquals("古诗默写", text(screen.getWindow().getDecorView(), R.id.tv_work_title));
        assertTrue(texts(screen.findViewById(R.id.topBar)).contains("已提交"));
    }

    /** (e) A subject's only template is taken, several are picked from; then the class's groups open. */
    @Test
    public void subjectThenTemplateOpensTheGroups() throws Exception {
        // A third template, in Chinese for 301 only, gives that subject two templates while math
        // keeps only sums.
        int words = assign(token, "生字听写", 1, day(0), new JSONArray().put(photos(1, 5, 3)), 301);
        WorkSelectSubjectActivity.goTo(host(), "301");
        Activity screen = Robolectric.buildActivity(WorkSelectSubjectActivity.class, started(WorkSelectSubjectActivity.class)).setup().get();
        ViewGroup subjects = screen.findViewById(R.id.flow_layout);
        // Index 1 is the subject with a single template, and index 0 is the one with two.
        waitFor(() -> subjects.getChildCount() >= 2);

        subjects.getChildAt(1).performClick();
        // The confirm click is repeated on every poll instead of made once, so the wait ends as
        // soon as one click queues a start.
        waitFor(() -> {
            screen.findViewById(R.id.tv_ok).performClick();
            return shadowOf(screen.getApplication()).peekNextStartedActivity() != null;
        });
        // The fully qualified name is needed because the imported GroupStudentActivity is a
        // different class.
        assertEquals(String.valueOf(sums), started(net.sytavex.coach.GroupStudentActivity.class).getStringExtra("extra_htid"));

        // Clicking index 1 again before index 0 comes before picking the subject whose templates
        // are offered in a popup.
        subjects.getChildAt(1).performClick();
        subjects.getChildAt(0).performClick();
        waitFor(() -> popupTexts().containsAll(List.of("古诗默写", "生字听写")));
        tap(popup(), "生字听写");
        popup().findViewById(R.ViewIds.tv_ok).performClick();
        Intent groups = started(net.sytavex.coach.GroupStudentActivity.class);
        // The started group screen carries the chosen template and the class the picker was opened
        // for.
        assertEquals(List.of(String.valueOf(words), "301"), List.of(groups.getStringExtra("extra_htid"), groups.getStringExtra("extra_clsid")));
    }

    /**
     * The navigation call queues the intent, and the helper builds and returns the activity it
     * starts.
     */
    private FragmentActivity submitWorkList(int htid) {
        Navigate.Companion.gotoSubmitWorkListActivity(String.valueOf(htid));
        return Robolectric.buildActivity(SubmitWorkListActivity.class, started(SubmitWorkListActivity.class)).setup().get();
    }

    private void collect(String qtid) throws Exception {
        // The request is posted with the test's token, and the server must answer with code 1 or
        // the test fails here.
        JSONObject body = new JSONObject().put("qtid", qtid).put("status", "20");
        assertEquals(1, post("https://orgloginapi.edu-three.example/school/homeworktemplate/collect", token, body).getInt("code"));
    }

    /** The id of the homework's question at index n (through its photo modules). */
    private static String question(int hid, int n) {
        List<String> ids = new ArrayList<>();
        // Ids are gathered module by module in the order modules returns them, and in table order
        // within each module. n counts across all modules, so an n past the end throws.
        for (com.google.gson.JsonObject m : modules(hid)) {
            for (JsonElement q : StubServer.db().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("mid").getAsInt() == m.get("id").getAsInt()) {
                    ids.add(q.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids.get(n);
    }

    private static List<String> collected() {
        List<String> out = new ArrayList<>();
        com.google.gson.JsonArray collects = StubServer.db().getAsJsonArray("collects");
        (collects == null ? new com.google.gson.JsonArray() : collects).forEach(e -> out.add(e.getAsJsonObject().get("qtid").getAsString()));
        return out;
    }

    private static List<String> ids(String table) {
        List<String> out = new ArrayList<>();
        // Ids come back in table order as strings, so they compare directly with String.valueOf of
        // the template ids.
        StubServer.db().getAsJsonArray(table).forEach(e -> out.add(e.getAsJsonObject().get("id").getAsString()));
        return out;
    }

    private static String text(View root, int id) {
        // The view at id is cast to TextView, so the id must name one.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
