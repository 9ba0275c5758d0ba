/*
 * Tests the groups screen, which shows each student's work on a task, and the screen for
 * correcting one student. setUp assigns class 301 a homework with a photo module of two pictures
 * (10 points, 5 minutes) followed by a video module, and keeps its homework id, task id and photo
 * module id. Tests hand in or correct work over the API, call goTo on a host activity, then build
 * the target activity from the intent Robolectric recorded. Results are checked both on screen and
 * in the stub server's tables (works, work_images, questions). tearDown calls routeBack so that a
 * route swapped by routeElsewhere does not reach later tests.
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import java.util.stream.Collectors;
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

/** A task's groups with each student's work, and correcting one student. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CorrectingTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Used to write the paper photo into the cache dir and to read the activities started from the
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;
    private int hid;
    /**
     * The task id is kept as a string, which is how the screens' extras carry it.
     */
    private String tid;
    /**
     * Id of the first module, the photo one, for handIn, correctByApi and the works lookups.
     */
    private int photoModule;

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        token = logIn("13800000001", true);
        // Two question pictures worth 10 points with 5 minutes to do, which later show as
        // "建议用时：5分钟" and "满分：10分". The video's resource_time of 90 seconds shows as 1'30''.
        hid = assign(token, "古诗默写", 1, day(0), new JSONArray().put(photos(2, 10, 5)).put(video("朗读示范")), 301);
        tid = task(hid, 301).get("id").getAsString();
        // modules returns rows in table order, so index 0 is the photo module added first.
        photoModule = modules(hid).get(0).get("id").getAsInt();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, putting back any route swapped by routeElsewhere.
        routeBack();
    }

    @Test
    public void groupTabsShowEachStudentsWorkSortRefreshAndOpenCorrecting() throws Exception {
        // Students 3012 and 3013 hand in; only 3013 is then corrected, with a score of 8.
        handIn(token, photoModule, 3012, "https://static.example/paper/3012.png");
        handIn(token, photoModule, 3013, "https://static.example/paper/3013.png");
        correctByApi(3013, "8");
        GroupWorkActivity.goTo(host(), "301", tid, String.valueOf(hid));
        FragmentActivity screen = Robolectric.buildActivity(GroupWorkActivity.class, started(GroupWorkActivity.class)).setup().get();

        // Class 301's students are split into two group tabs.
        waitFor(() -> texts(screen.findViewById(R.id.tab)).equals(List.of("第一组", "第二组")));
        assertEquals("古诗默写", text(screen, R.id.tv_title));
        assertEquals("三年级一班", text(screen, R.id.tv_sub));
        View first = page(screen, 0);
        RecyclerView rv = first.findViewById(com.luojilab.component.basiclib.R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        // Each row holds the name, the score, then one button per module. 3012 handed in the photo
        // module, so it shows "批改"; nothing else is handed in, so the rest show "提交".
        assertEquals(List.of(List.of("张小明", "--", "提交", "提交"), List.of("刘小红", "--", "批改", "提交")), rows(rv));
        // The one corrected score, 8 of 10, belongs to the second group. The first group shows --
        // and the class shows 80%.
        assertEquals("本组--%     本班80%", text(first, R.id.tv_ratio));

        // to-correct first
        first.findViewById(R.id.ll_sort).performClick();
        idle();
        tap(popup(), "按批改状态排序");
        // Sorting by correction status moves 3012's row, which has work to correct, to the top.
        waitFor(() -> rows(rv).get(0).get(0).equals("刘小红"));

        // a pull shows what was handed in meanwhile
        handIn(token, photoModule, 3011, "https://static.example/paper/3011.png");
        ((SmartRefreshLayout) first.findViewById(com.luojilab.component.basiclib.R.id.srf)).autoRefresh();
        // After the refresh, 3011's new hand-in changes its photo button to "批改".
        waitFor(() -> rows(rv).contains(List.of("张小明", "--", "批改", "提交")));

        // the other group's tab
        tap(screen.findViewById(R.id.tab), "第二组");
        RecyclerView rv2 = page(screen, 1).findViewById(com.luojilab.component.basiclib.R.id.rv);
        waitFor(() -> rv2.getChildCount() == 1);
        // 3013 was corrected with 8, so both its score column and its photo module button show 8.
        assertEquals(List.of("陈浩", "8", "8", "提交"), rows(rv2).get(0));
        assertEquals("本组80%     本班80%", text(page(screen, 1), R.id.tv_ratio));

        // a status button opens correcting at that module
        tap(rv.getChildAt(rows(rv).indexOf(List.of("刘小红", "--", "批改", "提交"))), "批改");
        Intent correcting = started(WorkCorrectActivity.class);
        assertEquals(tid, correcting.getStringExtra(WorkCorrectActivity.EXTRA_TID));
        assertEquals(String.valueOf(hid), correcting.getStringExtra(WorkCorrectActivity.EXTRA_HID));
        assertEquals("3012", correcting.getStringExtra(WorkCorrectActivity.EXTRA_STUID));
        // Index 0 is the photo module, the first of the homework's modules.
        assertEquals(0, correcting.getIntExtra(WorkCorrectActivity.EXTRA_INDEX, -1));
    }

    @Test
    public void homeworkForPickedStudentsHasOneStudentsPage() throws Exception {
        // Target 2 assigns students 3011 and 3013 of class 301 rather than whole classes.
        JSONObject body = new JSONObject().put("subject_id", 1).put("target", 2).put("title", "背诵课文")
                .put("students", new JSONArray().put(new JSONObject().put("class_id", 301).put("campus_id", 3).put("student_id", 3011))
                        .put(new JSONObject().put("class_id", 301).put("campus_id", 3).put("student_id", 3013)))
                .put("description", "").put("start_time", day(0)).put("end_time", "").put("sub_config", new JSONArray().put(photos(1, 5, 3)));
        // Creates the homework with post directly instead of assign, because assign only builds
        // whole-class bodies.
        int picked = post(API + "homework/create", token, body).getJSONArray("data").getJSONObject(0).getInt("id");
        GroupWorkActivity.goTo(host(), "301", task(picked, 301).get("id").getAsString(), String.valueOf(picked));
        FragmentActivity screen = Robolectric.buildActivity(GroupWorkActivity.class, started(GroupWorkActivity.class)).setup().get();

        // The subtitle lists the picked students in place of the class name.
        waitFor(() -> "张小明,陈浩".equals(text(screen, R.id.tv_sub)));
        // Without groups the tab bar is invisible, and a single page holds the picked students.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tab).getVisibility());
        RecyclerView rv = page(screen, 0).findViewById(com.luojilab.component.basiclib.R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        // One module gives one status button per row.
        assertEquals(List.of(List.of("张小明", "--", "提交"), List.of("陈浩", "--", "提交")), rows(rv));
    }

    @Test
    public void homeworkOfSixModulesShowsItsStudentsWithFiveButtons() throws Exception {
        JSONArray six = new JSONArray();
        // Six one-picture photo modules on the same homework.
        for (int i = 0; i < 6; i++) {
            six.put(photos(1, 5, 3));
        }
        int review = assign(token, "单元复习", 1, day(0), six, 301);
        GroupWorkActivity.goTo(host(), "301", task(review, 301).get("id").getAsString(), String.valueOf(review));
        FragmentActivity screen = Robolectric.buildActivity(GroupWorkActivity.class, started(GroupWorkActivity.class)).setup().get();

        waitFor(() -> texts(screen.findViewById(R.id.tab)).equals(List.of("第一组", "第二组")));
        RecyclerView rv = page(screen, 0).findViewById(com.luojilab.component.basiclib.R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        // The row shows five status buttons after the name and score, although the homework has
        // six modules.
        assertEquals(List.of("张小明", "--", "提交", "提交", "提交", "提交", "提交"), rows(rv).get(0));
    }

    @Test
    public void correctOneStudentUploadScoreMarkOpenRecordRedoAndConfirmTheVideo() throws Exception {
        // Routes the record module's correcting path to a plain Activity, so the intent started
        // below can be read without that module's screen.
        routeElsewhere("/record/correctwork");
        // Student 3011 has handed in nothing yet, and index 0 opens the photo module.
        WorkCorrectActivity.goTo(host(), tid, String.valueOf(hid), "3011", 0);
        FragmentActivity screen = Robolectric.buildActivity(WorkCorrectActivity.class, started(WorkCorrectActivity.class)).setup().get();
        waitFor(() -> texts(screen.findViewById(R.id.topBar)).contains("张小明(三年级一班)"));
        later();
        // Only two module tabs are visible, matching the two modules; the third is gone.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), List.of(screen.findViewById(R.id.ll_item1).getVisibility(),
                screen.findViewById(R.id.ll_item2).getVisibility(), screen.findViewById(R.id.ll_item3).getVisibility()));

        // not handed in: the paper photos are picked, uploaded and handed in with the time taken
        View work = page(screen, 0);
        waitFor(() -> work.findViewById(R.id.ll1).isShown());
        assertEquals("（建议用时：5分钟）", text(work, R.id.tv_suggestTime1));
        RecyclerView photos = work.findViewById(R.id.recycler);
        // The crop button of the first photo cell starts the picker for a result with request code
        // 0 and a "type" of 0.
        photos.getChildAt(0).findViewById(R.id.iv_crop).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        assertEquals(0, pick.intent.getIntExtra("type", -1));
        // Returns the picked photo as a file Uri under "cutImageUri", as the picker's result
        // carries it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("cutImageUri", android.net.Uri.fromFile(paper())));
        waitFor(() -> photos.getChildCount() == 2);
        ((TextView) work.findViewById(R.id.et_minute)).setText("6");
        ((TextView) work.findViewById(R.id.et_second)).setText("30");
        // 6 minutes and 30 seconds are handed in as 390 seconds, together with the photo.
        work.findViewById(R.id.ll_ok1).performClick();
        waitFor(() -> work.findViewById(R.id.ll2).isShown());
        JsonObject handed = work(3011);
        // Status "1" once the work is handed in.
        assertEquals("1", handed.get("status").getAsString());
        assertEquals("390", handed.get("time").getAsString());
        assertEquals("(满分：10分)", text(work, R.id.tv_score));
        RecyclerView answers = work.findViewById(R.id.rv_pic);
        waitFor(() -> answers.getChildCount() == 1);

        // a score above the full mark is not taken; a wrong tag and a score are saved
        ((TextView) work.findViewById(R.id.edt_input)).setText("12");
        // 12 is over the full mark of 10, so the field is cleared, and confirming then asks for a
        // score.
        assertEquals("", text(work, R.id.edt_input));
        work.findViewById(R.id.ll_ok2).performClick();
        assertEquals("请输入分数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(work.findViewById(R.id.flow_layout), "2");
        ((TextView) work.findViewById(R.id.edt_input)).setText("8");
        // Tag "2" marks the module's second question wrong, so the saved work lists
        // questions().get(1) with the score 8.
        work.findViewById(R.id.ll_ok2).performClick();
        waitFor(() -> work.findViewById(R.id.ll_save2).isShown());
        JsonObject marked = work(3011);
        assertEquals("8", marked.get("score").getAsString());
        assertEquals(List.of(questions().get(1)), strings(marked.get("wrong")));
        // The module tab's icon shows once the module is marked.
        waitFor(() -> screen.findViewById(R.id.iv_item1).getVisibility() == View.VISIBLE);

        // an answer picture opens the record module's correcting screen with the marks so far
        shadowOf(app).clearNextStartedActivities();
        answers.getChildAt(0).findViewById(R.id.image).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(tid, record.getStringExtra("htid"));
        assertEquals(String.valueOf(hid), record.getStringExtra("id"));
        assertEquals(answerUrl(3011), record.getStringExtra("netImgUrl"));
        // The answer picture was downloaded to a local file that exists.
        assertTrue(new java.io.File(record.getStringExtra("localImgUrl")).exists());
        // "list" holds every question id of the module as integers, and "selectList" holds the
        // ones marked wrong as strings.
        assertEquals(questions().stream().map(Integer::valueOf).collect(Collectors.toList()),
                record.getIntegerArrayListExtra("list"));
        assertEquals(List.of(questions().get(1)), record.getStringArrayListExtra("selectList"));
        assertEquals("8", record.getStringExtra("score"));

        // sent back with a reason
        work.findViewById(R.id.tv_rework).performClick();
        View reasons = popup();
        // The second reason row is the one picked; its text is saved as the reason and the status
        // becomes "3".
        reasons.findViewById(R.ViewIds.ll_item2).performClick();
        reasons.findViewById(R.ViewIds.tv_ok).performClick();
        waitFor(() -> "3".equals(work(3011).get("status").getAsString()));
        assertEquals("字迹模糊，看不清楚", work(3011).get("reason").getAsString());
        // A confirm dialog follows with the two buttons, and confirming returns the page to its
        // hand-in step.
        waitFor(() -> popupTexts().equals(List.of("确定", "取消")));
        tap(popup(), "确定");
        waitFor(() -> work.findViewById(R.id.ll1).isShown());

        // the video module: the teacher confirms it
        screen.findViewById(R.id.ll_item2).performClick();
        View video = page(screen, 1);
        waitFor(() -> video.findViewById(R.id.ll_item1).isShown());
        assertEquals("朗读示范", text(video, R.id.tv_video_title));
        // Confirming the video sets that module's work status to "2".
        video.findViewById(R.id.ll_save).performClick();
        waitFor(() -> video.findViewById(R.id.ll_item2).isShown());
        assertEquals("（视频时长：1'30''）", text(video, R.id.tv_suggestTime));
        assertEquals("2", work(3011, modules(hid).get(1).get("id").getAsInt()).get("status").getAsString());
    }

    /** A photo of a student's paper, as the picker hands it back. */
    private java.io.File paper() throws Exception {
        java.io.File file = new java.io.File(app.getCacheDir(), "paper.png");
        // A blank 60 by 40 RGB PNG written by ImageIO on the JVM, enough for the screen to upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * The student's work on the photo module.
     */
    private JsonObject work(int student) {
        return work(student, photoModule);
    }

    /** What the stand-in holds of the student's work on a module. */
    private JsonObject work(int student, int module) {
        // Linear scan of the works table; the first row matching both student and module wins, and
        // an AssertionError is thrown when there is none.
        for (JsonElement e : StubServer.db().getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("student_id").getAsInt() == student && w.get("mid").getAsInt() == module) {
                return w;
            }
        }
        throw new AssertionError("no work");
    }

    /** The uploaded picture of the student's photo work. */
    private String answerUrl(int student) {
        String wid = work(student).get("id").getAsString();
        for (JsonElement e : StubServer.db().getAsJsonArray("work_images")) {
            JsonObject picture = e.getAsJsonObject();
            // Rows without a wid are skipped, since get on a missing key returns null and
            // getAsString would throw.
            if (picture.has("wid") && picture.get("wid").getAsString().equals(wid)) {
                return picture.get("resource").getAsString();
            }
        }
        throw new AssertionError("no picture");
    }

    /** The question ids of the photo module. */
    private List<String> questions() {
        // Question ids come in table order, so index 1 is the module's second question.
        List<String> ids = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("mid").getAsInt() == photoModule) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private void correctByApi(int student, String score) throws Exception {
        // Corrects with an empty wrong list, so only the score is recorded.
        JSONObject body = new JSONObject().put("id", photoModule).put("tid", tid).put("stuid", student).put("score", score)
                .put("wrong", new JSONArray());
        assertEquals(1, post(API + "homework_task/correct", token, body).getInt("code"));
    }

    private static String text(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
