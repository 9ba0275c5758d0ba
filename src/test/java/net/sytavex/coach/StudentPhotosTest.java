/*
 * Robolectric tests cover the teacher's photo homework. A camera template is shot, cropped, edited
 * and submitted as homework; a task's students are shown by group with their hand-in state; photos
 * are picked or shot and handed in for one student; and the work detail and audio player screens
 * are hosted. Data is seeded through assign, handIn, modules and task against StubServer. Tests
 * answer the camera and cropper by replying to captured startActivityForResult intents (shoot,
 * cropAndUpload, receiveResult) and rearrange page grids with synthetic touches (drag, swipe,
 * slide). Outcomes are checked on screen and in the server tables homework, works, work_images,
 * files and submissions.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TeacherLogin.logIn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.analysis.TemplateTaskAnalysisActivity;
import net.sytavex.coach.bean.AudioAndVideoInfoBean;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.teacherview.work.StudentWorkActivity;
import net.sytavex.coach.teacherview.work.StudentWorkPreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** Camera templates, a task's students by group, photos handed in for a student. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StudentPhotosTest {
    /**
     * One StubServerRule wraps the whole class as a JUnit class rule, so all tests share it.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * A fixed image URL that handIn uses as a student's page wherever a test needs existing work.
     */
    private static final String PAPER = "https://static.example/static/wkb/answer.png";
    /**
     * This is set by each test's login and passed to the seeding helpers so that they post as this
     * teacher.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        token = logIn("13800000001", true);
        // screens of earlier tests stay subscribed to the default EventBus
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // FileProvider keeps its roots in a static map: they name the first test's files directory
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    @Test
    public void cameraTemplateIsShotCroppedEditedAndSubmitted() throws Exception {
        // Subject picking is opened for class 301 with two subjects; the second chip is chosen
        // below.
        SelectSubjectActivity.goTo(host(), "301", new ArrayList<>(List.of("语文", "数学")));
        FragmentActivity select = Robolectric.buildActivity(SelectSubjectActivity.class, started(SelectSubjectActivity.class)).setup().get();
        idle();
        TextView ok = select.findViewById(R.id.tv_ok);
        // Earlier starts are cleared so the next assertion sees only what this click starts: with
        // no subject chosen, OK starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ok.performClick();
        assertEquals(null, shadowOf(select).getNextStartedActivityForResult());
        ((android.view.ViewGroup) select.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        // With a subject chosen, OK asks for the camera, which shoot answers.
        ok.performClick();
        shoot(select);
        // Confirming the crop makes the selector upload the picture and start the editor; page1 is
        // the uploaded URL read from that start intent.
        String page1 = cropAndUpload(select);
        Intent edit = started(WorkEditActivity.class);
        // The selector finishes once it has handed off to the editor.
        assertTrue(select.isFinishing());
        assertEquals("301", edit.getStringExtra("extra_clsid"));
        assertEquals("数学", edit.getStringExtra(WorkEditActivity.EXTRA_SUBJECT));
        assertTrue(edit.getStringExtra(WorkEditActivity.EXTRA_IMAGEURI).endsWith(".jpg"));
        assertTrue(page1, page1.contains("/upload/file/101/"));

        // a retake adds a page; the title is typed
        FragmentActivity editor = Robolectric.buildActivity(WorkEditActivity.class, edit).setup().get();
        idle();
        RecyclerView pages = editor.findViewById(R.id.recycler);
        TextView title = editor.findViewById(R.id.tv_work_title);
        // The default title is the first ten characters of day(0) followed by the chosen subject
        // name.
        assertEquals(day(0).substring(0, 10) + "数学", title.getText().toString());
        assertEquals(1, pages.getChildCount());
        // The first text of each page row is its page number, counted from 1.
        assertEquals("1", rows(pages).get(0).get(0));
        editor.findViewById(R.id.tv_repeat).performClick();
        shoot(editor);
        // In the editor, cropAndUpload returns "" because the editor uploads the crop itself, so
        // the new page is awaited by count instead.
        cropAndUpload(editor);
        waitFor(() -> pages.getChildCount() == 2);
        // the first page, dragged below the second, opens from there in the gallery; the second is swiped away
        View first = pages.getChildAt(0);
        // After the drag, first still refers to the moved view, which is now the second cell.
        drag(pages, first, pages.getChildAt(1));
        first.findViewById(R.id.iv_crop).performClick();
        // The gallery's images extra must include the first upload.
        assertTrue(started(net.sytavex.media.activity.ImageGalleryActivity.class).getStringExtra("images").contains(page1));
        // Adapter position 0 holds the retake after the drag, so that is the row swiped away; the
        // remaining page is renumbered 1.
        swipe(pages, pages.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, pages.getChildCount());
        assertEquals("1", rows(pages).get(0).get(0));
        editor.findViewById(R.id.ll_work_title).performClick();
        ((EditText) popup().findViewById(R.ViewIds.et_text)).setText("单元测验");
        popup().findViewById(R.ViewIds.tv_enter).performClick();
        // The title typed into the popup replaces the default title.
        assertEquals("单元测验", title.getText().toString());

        ((com.luojilab.component.basiclib.baseView.TopBar) editor.findViewById(R.id.topBar)).getRightView().getChildAt(0).performClick();
        idle();
        // The top bar's save asks for confirmation in a popup, and 确定 accepts it.
        tap(popup(), "确定");
        waitFor(editor::isFinishing);
        JsonObject hw = StubServer.db().getAsJsonArray("homework").get(0).getAsJsonObject();
        assertEquals("单元测验", hw.get("title").getAsString());
        assertEquals("2", hw.get("subject_id").getAsString());
        // The first module's content must be exactly page1, so the swiped page was dropped from
        // the saved homework and not only hidden.
        List<String> content = strings(modules(hw.get("id").getAsInt()).get(0).get("content"));
        assertEquals(List.of(page1), content);
        task(hw.get("id").getAsInt(), 301);
        // After the save, the next screen started is the submit list, carrying the new homework id
        // as extra_htid.
        assertEquals(hw.get("id").getAsString(), started(SubmitWorkListActivity.class).getStringExtra("extra_htid"));
    }

    @Test
    public void groupStudentsShowSectionsPerGroupAndOpenTheirScreens() throws Exception {
        // Class 301 gets one photo module due day(-1); two students hand in, and one of them is
        // then corrected.
        int hid = assign(token, "古诗默写", 1, day(-1), new JSONArray().put(photos(1, 10, 5)), 301);
        int mid = modules(hid).get(0).get("id").getAsInt();
        handIn(token, mid, 3011, PAPER);
        handIn(token, mid, 3012, PAPER);
        JSONObject mark = new JSONObject().put("id", mid).put("tid", task(hid, 301).get("id").getAsString()).put("stuid", 3011).put("score", "8");
        // A correction posts the module id, task id, student and score; a code of 1 is what the
        // test accepts.
        assertEquals(1, post(API + "homework_task/correct", token, mark).getInt("code"));

        FragmentActivity screen = groups(hid, null);
        assertEquals("三年级一班", ((TextView) screen.findViewById(R.id.tv_sub)).getText().toString());
        RecyclerView first = page(screen, 0).findViewById(R.id.rv);
        waitFor(() -> first.getChildCount() == 5);
        // On the first group's page, 张小明 (3011, corrected) shows the score 8, and 刘小红 (3012) sits
        // in another section.
        assertEquals(List.of(List.of("2", "1"), List.of("刘小红"), List.of(), List.of("2", "1", "本组80% 本班80%"), List.of("张小明", "8")), rows(first));
        tap(screen.findViewById(R.id.tab), "第二组");
        RecyclerView second = page(screen, 1).findViewById(R.id.rv);
        waitFor(() -> second.getChildCount() == 3);
        assertEquals(List.of("1", "1"), rows(second).get(0));
        assertEquals(List.of("陈浩"), rows(second).get(1));

        // Row 1 is 刘小红, who has handed in but is not corrected, so it opens the work screen with
        // her id; row 4 is 张小明, who is corrected, so it opens the preview with his student bean.
        first.getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertEquals("3012", started(StudentWorkActivity.class).getStringExtra("extra_userid"));
        first.getChildAt(4).findViewById(R.id.ll_item).performClick();
        StudentNameBean reviewed = (StudentNameBean) started(StudentWorkPreActivity.class).getSerializableExtra(StudentWorkPreActivity.EXTRA_STUDENTNAMEBEAN);
        assertEquals("张小明", reviewed.getUsername());
        // The two right-hand links open the submit list for the homework and the analysis for the
        // class's task.
        screen.findViewById(R.id.ll_temp_right).performClick();
        assertEquals(String.valueOf(hid), started(SubmitWorkListActivity.class).getStringExtra("extra_htid"));
        screen.findViewById(R.id.ll_statistics_right).performClick();
        assertEquals(task(hid, 301).get("id").getAsString(), started(TemplateTaskAnalysisActivity.class).getStringExtra(TemplateTaskAnalysisActivity.EXTRA_TAID));

        // opened on a group, as the analysis opens it
        FragmentActivity onGroup = groups(hid, "32");
        // Given group id 32, the pager opens on its second page, index 1.
        assertEquals(1, ((ViewPager) onGroup.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void photosPickedForAStudentAreHandedInAndShowToCorrect() throws Exception {
        int hid = assign(token, "古诗默写", 1, day(-1), new JSONArray().put(photos(2, 10, 5)), 301);
        FragmentActivity groups = groups(hid, null);
        RecyclerView first = page(groups, 0).findViewById(R.id.rv);
        // Nobody has handed in here, so the first group page has four rows.
        waitFor(() -> first.getChildCount() == 4);
        // Row 2 is 刘小红; tapping it asks for confirmation and then starts HomeWorkUpdateActivity
        // for her.
        first.getChildAt(2).findViewById(R.id.ll_item).performClick();
        tap(popup(), "确定");
        Activity screen = Robolectric.buildActivity(HomeWorkUpdateActivity.class, started(HomeWorkUpdateActivity.class)).setup().get();
        // The suggested time is filled in once the homework has loaded, so it serves as the
        // readiness signal.
        waitFor(() -> "（建议用时：5分钟）".equals(text(screen, R.id.tv_suggestTime)));
        assertEquals("刘小红-第一组-语文", text(screen, R.id.tv_work_title));

        screen.findViewById(R.id.tv_repeat).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is answered directly with a cutImageUri for a fresh file, with no camera or
        // cropper involved.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(picture(screen))));
        RecyclerView pages = screen.findViewById(R.id.recycler);
        // The item count runs one above the number of photos: 2 after one photo, 3 after two.
        waitFor(() -> pages.getAdapter().getItemCount() == 2);
        // a second photo; the first is dragged behind it, then deleted: the second is handed in
        screen.findViewById(R.id.tv_repeat).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(picture(screen))));
        waitFor(() -> pages.getChildCount() == 3);
        View firstPhoto = pages.getChildAt(0);
        JsonArray files = StubServer.db().getAsJsonArray("files");
        // The newest files row is the second photo's upload; it is read before the drag and delete
        // so that it names the photo that stays.
        String second = files.get(files.size() - 1).getAsJsonObject().get("path").getAsString();
        drag(pages, firstPhoto, pages.getChildAt(1));
        // firstPhoto still points at the first photo's view after the drag, so this delete removes
        // the first photo.
        firstPhoto.findViewById(R.id.iv_del).performClick();
        waitFor(() -> pages.getAdapter().getItemCount() == 2);
        ((EditText) screen.findViewById(R.id.et_minute)).setText("6");
        ((EditText) screen.findViewById(R.id.et_second)).setText("30");
        // tv_crop hands the work in, and the screen finishes once that is done.
        screen.findViewById(R.id.tv_crop).performClick();
        waitFor(screen::isFinishing);

        JsonObject work = only("works");
        // The time is stored in seconds, so 6 minutes and 30 seconds give 6 × 60 + 30 = 390.
        assertEquals(List.of("3012", "1", "390"), List.of(work.get("student_id").getAsString(), work.get("status").getAsString(), work.get("time").getAsString()));
        // Photos handed in from this screen are stored under the student_homework upload path, and
        // only the surviving second photo is kept.
        assertTrue(pictures(work).get(0).contains("/upload/student_homework/101/"));
        assertEquals(List.of(second), pictures(work));
        assertEquals("false", only("submissions").get("corrected").getAsString());
        // The group page reloads after the hand-in and is awaited until it has six rows with the
        // counts 2 and 1 in its first row.
        waitFor(() -> rows(first).contains(List.of("刘小红")) && rows(first).get(0).equals(List.of("2", "1")) && first.getChildCount() == 6);
        assertEquals(List.of("2", "1"), rows(first).get(3));
    }

    @Test
    public void cameraTwinHandsInAShotForAStudent() throws Exception {
        int hid = assign(token, "古诗默写", 1, day(-1), new JSONArray().put(photos(1, 10, 5)), 301);
        // SubmitHomeWorkActivity is opened directly for 陈浩 in group 32.
        SubmitHomeWorkActivity.goTo(host(), String.valueOf(hid), "301", group("32", "第二组"), student("3013", "陈浩"), "语文");
        FragmentActivity screen = Robolectric.buildActivity(SubmitHomeWorkActivity.class, started(SubmitHomeWorkActivity.class)).setup().get();
        idle();
        assertEquals("陈浩-第二组-语文", text(screen, R.id.tv_work_title));
        // Here a retake goes straight to the camera and then into the page list, with no cropper
        // in between.
        screen.findViewById(R.id.tv_repeat).performClick();
        shoot(screen);
        RecyclerView pages = screen.findViewById(R.id.recycler);
        waitFor(() -> pages.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.tv_crop).performClick();
        waitFor(screen::isFinishing);
        JsonObject work = only("works");
        assertEquals("3013", work.get("student_id").getAsString());
        // Unlike the picker screen, this screen uploads under the file path.
        assertTrue(pictures(work).get(0).contains("/upload/file/101/"));

        // closed while the next shot is being compressed: nothing more is uploaded
        SubmitHomeWorkActivity.goTo(host(), String.valueOf(hid), "301", group("32", "第二组"), student("3013", "陈浩"), "语文");
        // The controller is kept so the activity can be destroyed partway through.
        org.robolectric.android.controller.ActivityController<SubmitHomeWorkActivity> closed = Robolectric.buildActivity(SubmitHomeWorkActivity.class, started(SubmitHomeWorkActivity.class)).setup();
        idle();
        closed.get().findViewById(R.id.tv_repeat).performClick();
        // The number of uploads is taken before the shot so the test can show that none are added
        // after the destroy.
        int uploads = StubServer.db().getAsJsonArray("files").size();
        shoot(closed.get());
        // The screen is destroyed right after the shot, while the picture is still being
        // compressed.
        closed.pause().stop().destroy();
        idle();
        // The test sleeps for up to 200 × 10 ms while the main looper stays idle, giving
        // background work time to post back; it stops as soon as something is queued.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        idle();
        // The files table must not have grown.
        assertEquals(uploads, StubServer.db().getAsJsonArray("files").size());
    }

    @Test
    public void workDetailShowsTheHandedInPagesAndAudioPlayHostsThePlayer() throws Exception {
        int hid = assign(token, "古诗默写", 1, day(-1), new JSONArray().put(photos(1, 10, 5)), 301);
        // One student hands in two pages, and the detail must list both.
        handIn(token, modules(hid).get(0).get("id").getAsInt(), 3011, PAPER, PAPER);
        WorkDetailActivity.goTo(host(), String.valueOf(hid), "301", group("31", "第一组"), student("3011", "张小明"), "语文");
        Activity detail = Robolectric.buildActivity(WorkDetailActivity.class, started(WorkDetailActivity.class)).setup().get();
        assertEquals("张小明-第一组-语文", text(detail, R.id.tv_work_title));
        RecyclerView pages = detail.findViewById(R.id.recycler);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);

        // Gson parses leniently here, so unquoted keys and single-quoted values are accepted.
        AudioAndVideoInfoBean audio = new Gson().fromJson("{resourceurl: 'https://static.example/audio/1.mp3', resourcebg: '" + PAPER + "'}", AudioAndVideoInfoBean.class);
        AudioPlayActivity.goTo(host(), "第1题讲解", audio);
        FragmentActivity player = Robolectric.buildActivity(AudioPlayActivity.class, started(AudioPlayActivity.class)).setup().get();
        idle();
        assertTrue(texts(player.findViewById(R.ViewIds.topBar)).contains("第1题讲解"));
        Fragment fragment = player.getSupportFragmentManager().findFragmentById(R.ViewIds.fragment);
        // The player runs in a fragment, which gets the audio URL as its url argument.
        assertEquals("https://static.example/audio/1.mp3", fragment.getArguments().getString("url"));
    }

    /** The task's groups, opened by GroupStudentActivity's goTo (on a group when given). */
    private FragmentActivity groups(int hid, String groupId) throws Exception {
        // With no group id, the screen is opened on its default page.
        if (groupId == null) {
            GroupStudentActivity.goTo(host(), "301", String.valueOf(hid));
        } else {
            GroupStudentActivity.goTo(host(), "301", String.valueOf(hid), groupId);
        }
        FragmentActivity screen = Robolectric.buildActivity(GroupStudentActivity.class, started(GroupStudentActivity.class)).setup().get();
        // Both group tabs are awaited and the homework title is checked, so callers get a loaded
        // screen.
        waitFor(() -> texts(screen.findViewById(R.id.tab)).equals(List.of("第一组", "第二组")));
        assertEquals("古诗默写", text(screen, R.id.tv_title));
        return screen;
    }

    /** The camera asked for gives a photo: the picture is written where the camera was told to. */
    private static void shoot(Activity screen) throws Exception {
        // The next request for a result must be ACTION_IMAGE_CAPTURE; its EXTRA_OUTPUT uri is
        // where the picture has to go.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 300×200 RGB image is written; its pixels are all black because nothing is drawn on
            // it.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // The camera replies RESULT_OK with an empty intent; the picture is only at the output
        // uri.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** The cropper the screen started is confirmed; returns the URL the crop was uploaded to (from the next screen, or "" when none). */
    private static String cropAndUpload(Activity screen) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop.intent).setup().get();
        // The cropper is confirmed by tapping its 完成 text.
        tap(cropper.getWindow().getDecorView(), "完成");
        // Earlier starts are cleared so that the peek below can only see the start that follows
        // this crop.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The cropper's own result code and intent are handed back to the screen.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Only the subject selector starts a next screen that carries the uploaded URL.
        if (!(screen instanceof SelectSubjectActivity)) {
            return "";
        }
        // The upload is asynchronous, so the test waits until the next screen has been started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra(WorkEditActivity.EXTRA_CUTIMAGEURI);
    }

    /** A long press picks the photo up; the finger moves it past the target cell's middle (right or down) and lifts. */
    private static void drag(RecyclerView grid, View photo, View target) {
        // For example, a photo at x 0 and 100 wide with its target at x 100 gives x = 50, dx = 100
        // and toX = 50 + 100 + 25 = 175, which is past the target's middle at 150.
        float x = photo.getX() + photo.getWidth() / 2f;
        float y = photo.getY() + photo.getHeight() / 2f;
        float dx = target.getX() - photo.getX();
        float dy = target.getY() - photo.getY();
        float toX = x + dx + (dx == 0 ? 0 : photo.getWidth() / 4f);
        float toY = y + dy + (dy == 0 ? 0 : photo.getHeight() / 4f);
        // A one-second pause after each step makes the down a long press and gives the moves time
        // to register.
        slide(grid, Duration.ofSeconds(1), x, y, (x + toX) / 2, (y + toY) / 2, toX, toY);
        // a frame is drawn, as on a screen: the touch helper drops its finished animation while drawing
        grid.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The finger goes right across most of the row at once (no long press) and lifts. */
    private static void swipe(RecyclerView list, View row) {
        float y = row.getY() + row.getHeight() / 2f;
        // The finger goes from x 10 through a third of the row to 90% of its width, with 50 ms
        // pauses.
        slide(list, Duration.ofMillis(50), 10, y, row.getWidth() / 3f, y, row.getWidth() * 0.9f, y);
        // One second of looper time lets the swipe animation finish before the caller counts rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Down at the first x, y pair, a move to each next one, up at the last, with the pause after each. */
    private static void slide(RecyclerView list, Duration pause, float... xy) {
        long down = SystemClock.uptimeMillis();
        // Six values give three points and four events: down at point 0, moves to points 1 and 2,
        // and up at point 2 again, because at = min(3, 2) × 2 = 4.
        for (int i = 0; i <= xy.length / 2; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length / 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, xy.length / 2 - 1) * 2;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[at], xy[at + 1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(pause);
        }
    }

    /** The pictures the stand-in keeps of a work. */
    private static List<String> pictures(JsonObject work) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("work_images")) {
            // The ids are compared as JsonElements, so id and wid must have the same JSON type to
            // match.
            if (work.get("id").equals(e.getAsJsonObject().get("wid"))) {
                out.add(e.getAsJsonObject().get("resource").getAsString());
            }
        }
        return out;
    }

    private static File picture(Activity screen) throws Exception {
        // nanoTime keeps each file name distinct when one test picks several photos.
        File photo = new File(screen.getCacheDir(), "paper" + System.nanoTime() + ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    private static StudentTaskGroupBean group(String id, String name) {
        StudentTaskGroupBean bean = new StudentTaskGroupBean();
        bean.setGroupid(id);
        bean.setGroupname(name);
        return bean;
    }

    private static StudentNameBean student(String id, String name) {
        StudentNameBean bean = new StudentNameBean();
        bean.setUserid(id);
        bean.setUsername(name);
        // The sex is set because the screens receive a complete student bean.
        bean.setSex("1");
        return bean;
    }

    /** The one row of a stand-in table. */
    private static JsonObject only(String table) {
        // Exactly one row is required, and the table name is used as the failure message.
        assertEquals(table, 1, StubServer.db().getAsJsonArray(table).size());
        JsonElement row = StubServer.db().getAsJsonArray(table).get(0);
        return row.getAsJsonObject();
    }

    private static String text(Activity screen, int id) {
        // A missing view, or one that is not a TextView, fails the test with an exception.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
