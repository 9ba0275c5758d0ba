/*
 * Drives the homework question manager, the per-module answer screen and the explanation list
 * under Robolectric against one StubServerRule, checking both what the screens show and what
 * StubServer.db() holds afterwards. Before each test, setUp resets TeacherLogin, logs in and
 * assigns one homework, keeping its token, id and publish day for later comparison; after each
 * test, tearDown calls routeBack. Each screen is built from the intent that an earlier tap or goTo
 * started, so a screen can only be built after the step that launches it. waitFor polls until the
 * server's replies reach the views.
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
import android.app.Application;
import android.content.Intent;
import android.view.View;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The question manager of a homework, its answers and its explanations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeworkManageTest {
    /**
     * As a class rule, a single server instance serves every test in this class rather than one
     * per test, so the per-test reset happens in setUp instead.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private String token;
    /**
     * Id returned by assign in setUp; the tests compare it, turned into a string, with the id
     * extras that the screens pass on.
     */
    private int hid;
    /**
     * Kept from setUp so that the header row can be checked for this value followed by 发布.
     */
    private String published;

    @Before
    public void setUp() throws Exception {
        // Runs before logIn in every test, because @Before repeats for each test method.
        TeacherLogin.reset();
        token = logIn("13800000001", true);
        published = day(0);
        // Two modules, a photo module and a video titled 朗读示范; the six rows asserted in the first
        // test come from this one assignment.
        hid = assign(token, "古诗默写", 1, published, new JSONArray().put(photos(2, 10, 5)).put(video("朗读示范")), 301);
    }

    @After
    public void tearDown() throws Exception {
        routeBack();
    }

    @Test
    public void questionManagerShowsModulesOpensExplanationsAnswersEditAndDeletes() throws Exception {
        // This list is held for the whole test so that it can be polled again after the deletion,
        // without being reopened.
        RecyclerView homework = homeTab(1).findViewById(com.luojilab.component.basiclib.R.id.rv);
        waitFor(() -> texts(homework).contains("古诗默写"));
        tapRow(homework, "古诗默写");
        // Built from the intent the row tap started, so the screen opens on the tapped homework.
        Activity screen = Robolectric.buildActivity(QuestionMangeActivity.class, started(QuestionMangeActivity.class)).setup().get();

        RecyclerView rv = screen.findViewById(R.id.rv);
        // Six children must be present before rows() is read; rows() gives each child's texts in
        // order, and an empty string is a text view with no text.
        waitFor(() -> rv.getChildCount() == 6);
        assertTrue(texts(screen.findViewById(R.id.topBar)).contains("古诗默写"));
        List<List<String>> rows = rows(rv);
        assertEquals(List.of("10分", "5分钟", published + "发布", "", "三年级一班", "老师暂时没有填写作业说明，有问题要及时向老师提问哦"), rows.get(0));
        assertEquals(List.of("10", "5分钟", "1"), rows.get(1));
        assertEquals(List.of("1", "视频：0", "音频：0", ""), rows.get(2));
        assertEquals(List.of("2", "视频：0", "音频：0", ""), rows.get(3));
        assertEquals(List.of("2"), rows.get(4));
        assertEquals("朗读示范", rows.get(5).get(0));

        // explanations and answers open for this homework
        screen.findViewById(R.id.tv_explain).performClick();
        // Both screens get the homework id as a string extra, under a literal key for the
        // explanation list and under a constant for the answer screen.
        assertEquals(String.valueOf(hid), started(ExplainListActivity.class).getStringExtra("extra_htid"));
        screen.findViewById(R.id.tv_answer).performClick();
        assertEquals(String.valueOf(hid), started(AnswerActivity.class).getStringExtra(AnswerActivity.EXTRA_HTID));

        // a started homework only has its title edited
        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        // Runs pending work between the top-bar tap and popup(), so that the menu can be found.
        idle();
        // Published with day(0), so 修改 opens TemplateUpdateTitleActivity; in the last test, a
        // homework due at 23:59 that day opens TemplateModifyActivity instead.
        tap(popup(), "修改");
        assertEquals(String.valueOf(hid), started(TemplateUpdateTitleActivity.class).getStringExtra(TemplateUpdateTitleActivity.EXTRA_ID));

        // deleted: gone from the stand-in and from the homework list
        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "删除");
        // The confirmation quotes the homework's title between the quote marks.
        assertTrue(texts(popup()).contains("是否确认删除“古诗默写”这份作业模板"));
        tap(popup(), "确定");
        // The screen finishes only after the delete reply arrives, so the db check must wait for
        // this.
        waitFor(screen::isFinishing);
        // Empty means that setUp's homework was the only entry in the array.
        assertTrue(StubServer.db().getAsJsonArray("homework").isEmpty());
        // The list held from the start refreshes by itself; nothing reopens it.
        waitFor(() -> !texts(homework).contains("古诗默写"));
    }

    @Test
    public void answersPerModuleAreAddedByMultiPickAndDeletedOneByOne() throws Exception {
        // Routing through Navigate starts the intent, and started() then reads it back to build
        // the screen.
        Navigate.Companion.gotoAnswerActivity(String.valueOf(hid));
        Activity screen = Robolectric.buildActivity(AnswerActivity.class, started(AnswerActivity.class)).setup().get();
        RecyclerView rv = screen.findViewById(R.id.recycler);
        // One child is one module, numbered 1, with its empty hint showing because it has no
        // answers yet.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("1", text(rv.getChildAt(0), R.id.tv_num));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.tv_empty).getVisibility());

        // two pictures picked for module 1: each compressed and uploaded, then sent as its answers
        rv.getChildAt(0).findViewById(R.id.ll_update).performClick();
        // The upload tap starts a picker for a result with request code 8; the result is passed
        // back through that same intent so the activity can match it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(8, pick.requestCode);
        // The two file paths go under cutImageUri, the key the answer screen reads.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("cutImageUri",
                new ArrayList<>(List.of(picture("a.png").getPath(), picture("b.png").getPath()))));
        // Three children: the module row plus one row for each picture.
        waitFor(() -> rv.getChildCount() == 3);
        JsonArray keys = StubServer.db().getAsJsonArray("answer_keys");
        assertEquals(2, keys.size());
        // The stored resource is an upload path on the server, so each picture was uploaded before
        // its answer was saved.
        assertTrue(keys.get(0).getAsJsonObject().get("resource").getAsString().contains("/upload/template_answer/"));
        assertFalse(rv.getChildAt(0).findViewById(R.id.tv_empty).isShown());

        // one deleted
        rv.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        // Deleting child 1, the first picture row, removes only the first stored key.
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals(1, StubServer.db().getAsJsonArray("answer_keys").size());
        // The key left over is the one that was second before, so the deletion matched its row to
        // the right key.
        assertEquals(keys.get(1), StubServer.db().getAsJsonArray("answer_keys").get(0));
    }

    @Test
    public void explanationsPlayRecordAndDelete() throws Exception {
        // These four player and recorder routes are redirected before any tap, and the intents
        // checked below are read with started(Activity.class) rather than a named class.
        for (String path : List.of("/record/audioplayactivity", "/media/portraitfullscreenvideo", "/record/recordexplainscreen",
                "/record/audioexplainscreen")) {
            routeElsewhere(path);
        }
        List<String> questions = new ArrayList<>();
        // Question ids are taken in the order the db stores them; the first two are compared with
        // the record parcels later.
        StubServer.db().getAsJsonArray("questions").forEach(e -> questions.add(e.getAsJsonObject().get("id").getAsString()));
        // Per the explain helper: source 1 with type 2 is audio on the first question, and source
        // 1 with type 1 is video on the second.
        explain(questions.get(0), "1", "2", "第一题讲解", "https://static.example/explain/1.mp3");
        explain(questions.get(1), "1", "1", "第二题视频", "https://static.example/explain/2.mp4");
        // qid 0 with source 2 is a correcting explanation; its row shows only the title and 删除,
        // with no number or record action.
        explain("0", "2", "1", "张小明批改讲解", "https://static.example/explain/3.mp4");
        ExplainListActivity.goTo(host(), String.valueOf(hid));
        Activity screen = Robolectric.buildActivity(ExplainListActivity.class, started(ExplainListActivity.class)).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv);
        // Four rows: a header showing 1, one row for each question explanation, and the correcting
        // one last.
        waitFor(() -> rv.getChildCount() == 4);
        assertTrue(texts(screen.findViewById(R.id.topBar)).contains("音视频讲解"));
        assertEquals(List.of(List.of("1"), List.of("1", "第一题讲解", "删除", "录制讲解"), List.of("2", "第二题视频", "删除", "录制讲解"),
                List.of("张小明批改讲解", "删除")), rows(rv));

        // an audio explanation plays over the question picture, a video one full screen
        tap(rv, "第一题讲解");
        // The audio player gets the question picture as its background, and resource_time as a
        // long: the string "30" posted by explain arrives as 30L.
        Intent audio = started(Activity.class);
        assertEquals("https://static.example/explain/1.mp3", audio.getStringExtra("resourceurl"));
        assertEquals("https://static.example/question/1.png", audio.getStringExtra("resourcebg"));
        assertEquals(30L, audio.getLongExtra("resourcetime", 0));
        tap(rv, "第二题视频");
        assertEquals("https://static.example/explain/2.mp4", started(Activity.class).getStringExtra("url"));

        // recording one for question 1, on video or on audio, hands over the module's questions
        rv.getChildAt(1).findViewById(R.id.ll_record).performClick();
        popup().findViewById(R.ViewIds.ll_video).performClick();
        Intent record = started(Activity.class);
        // questionCurr is the tapped question's index within its module: 0 for row 1 here, and 1
        // for row 2 below.
        assertEquals(0, record.getIntExtra("questionCurr", -1));
        ArrayList<com.bilibili.basicbean.parcel.ExplainParcel> parcels = record.getParcelableArrayListExtra("explainParcelList");
        // The parcels carry the module's questions in db order, each with its number.
        assertEquals(questions.subList(0, 2), List.of(parcels.get(0).getQtid(), parcels.get(1).getQtid()));
        assertEquals("1", parcels.get(0).getNumber());
        rv.getChildAt(2).findViewById(R.id.ll_record).performClick();
        popup().findViewById(R.ViewIds.ll_sound).performClick();
        assertEquals(1, started(Activity.class).getIntExtra("questionCurr", -1));

        // deleted after asking
        rv.getChildAt(2).findViewById(R.id.fl_del).performClick();
        assertTrue(texts(popup()).contains("是否将视频第二题视频解题思路删除？"));
        tap(popup(), "确定");
        // After the deletion, row 2 keeps its number and 录制讲解 but loses its title and delete
        // action, and the db goes from three explanations to two.
        waitFor(() -> rows(rv).get(2).equals(List.of("2", "录制讲解")));
        assertEquals(2, StubServer.db().getAsJsonArray("explains").size());
    }

    /** An explanation as the record screens upload it: source 1 on a question, 2 while correcting; resource_type 2 audio, 1 video. */
    private void explain(String qid, String source, String type, String title, String url) throws Exception {
        // number is always "1" and resource_time always "30", whatever the question; the play
        // check reads the 30 back.
        JSONObject body = new JSONObject().put("hid", hid).put("qid", qid).put("number", "1").put("resource", url)
                .put("resource_time", "30").put("title", title).put("source", source).put("resource_type", type);
        // The assertion treats a reply code of 1 as success; any other code fails the test
        // straight away.
        assertEquals(1, post(API + "homework/upload_explain", token, body).getInt("code"));
    }

    /** A picture file as the picker hands it back. */
    private java.io.File picture(String name) throws Exception {
        // Written under the app's cache dir, so the path handed back names a real, readable file.
        java.io.File file = new java.io.File(app.getCacheDir(), name);
        // A blank 60×40 RGB image encoded as PNG with javax.imageio, which is available on the JVM
        // that Robolectric runs on.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static String text(View root, int id) {
        // Casts without a check, so id must name a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void notStartedHomeworkIsEditedInFullAndHandedInHomeworkIsNotDeleted() throws Exception {
        // Keeps the first ten characters of day(0) and appends 23:59, so it is due later on the
        // same date as setUp's homework.
        int later = assign(token, "预习课文", 1, day(0).substring(0, 10) + " 23:59", new JSONArray().put(photos(1, 5, 3)), 301);
        QuestionMangeActivity.goTo(host(), String.valueOf(later));
        Activity notStarted = Robolectric.buildActivity(QuestionMangeActivity.class, started(QuestionMangeActivity.class)).setup().get();
        // Three rows for this single photo module, against six for setUp's two-module homework.
        waitFor(() -> ((RecyclerView) notStarted.findViewById(R.id.rv)).getChildCount() == 3);
        ((com.luojilab.component.basiclib.baseView.TopBar) notStarted.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "修改");
        assertEquals(String.valueOf(later), started(TemplateModifyActivity.class).getStringExtra(TemplateModifyActivity.EXTRA_ID));

        // A hand-in on the first module of setUp's homework is what makes its deletion fail below.
        handIn(token, modules(hid).get(0).get("id").getAsInt(), 3011, "https://static.example/paper/3011.png");
        QuestionMangeActivity.goTo(host(), String.valueOf(hid));
        Activity handedIn = Robolectric.buildActivity(QuestionMangeActivity.class, started(QuestionMangeActivity.class)).setup().get();
        waitFor(() -> ((RecyclerView) handedIn.findViewById(R.id.rv)).getChildCount() == 6);
        ((com.luojilab.component.basiclib.baseView.TopBar) handedIn.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "删除");
        tap(popup(), "确定");
        // Only a 确定 button is left in the popup, and the screen stays open.
        waitFor(() -> popupTexts().equals(List.of("确定")));
        assertFalse(handedIn.isFinishing());
        // Two entries, setUp's homework and 预习课文, so nothing was deleted.
        assertEquals(2, StubServer.db().getAsJsonArray("homework").size());
    }
}
