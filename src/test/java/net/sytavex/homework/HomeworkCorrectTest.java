/*
 * Drives the homework screens against the stub server's seed homework 1: the summary with its
 * unfinished-correction prompt, the detail with its resource previews, the preview helper, and the
 * correcting screen's quick score and send-back. Each test builds a screen from its launch intent,
 * taps by visible text, and then checks either the next intent the app starts or the stored task,
 * which task reads from the server's homework 1. The helpers next and started check a start by its
 * component class name and take it off Robolectric's queue, so consecutive checks each see their
 * own intent.
 */
package net.sytavex.homework;

import static net.sytavex.homework.HomeworkTest.homework;
import static net.sytavex.homework.HomeworkTest.tap;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bilibili.basicbean.homework.HomeWork;
import com.google.gson.JsonObject;

import net.sytavex.homework.activity.CorrectHomeWorkActivity;
import net.sytavex.homework.activity.HomeWorkGeneralizeActivity;
import net.sytavex.homework.activity.HomeworkDetailActivity;
import net.sytavex.homework.manager.ResItemClickHelper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** Summary, detail, correcting and resource previews of the seed homework 1 (张小明 being corrected by 101, 刘小红 scored 90, 陈浩 not handed in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeworkCorrectTest {
    /**
     * A single stub server, applied around the whole class, holds homework 1 and its tasks.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Robolectric's application, which records every activity started in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        // Resetting and logging in again before each test gives every test a fresh teacher
        // session.
        TeacherLogin.reset();
        TeacherLogin.logIn("13800000001", true);
    }

    @Test
    public void summaryShowsBadgesResumesCorrectingAndAnUnfinishedCorrectionIsReleased() throws Exception {
        HomeWorkGeneralizeActivity summary = Robolectric.buildActivity(HomeWorkGeneralizeActivity.class,
                HomeWorkGeneralizeActivity.getLaunchIntent(app, "分数练习", "1")).setup().get();
        View root = summary.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(List.of("分数练习作业概况", "2/3", "90", "已提交", "张小明", "批阅中", "刘小红",
                "未提交", "陈浩")));
        // The prompt about an unfinished correction shows once the summary has loaded, and it
        // offers to resume.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("你有未批阅完的作业"));
        tap(dialog, "继续批阅");
        // Resuming starts the correcting screen for a result, with the id and name of the task
        // that is still being corrected.
        ShadowActivity.IntentForResult resume = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(1, resume.intent.getIntExtra("tag_taskid", 0));
        assertEquals("张小明", resume.intent.getStringExtra("tag_name"));

        // Returning canceled for task 1 releases it. Its label changes to the waiting status, and
        // its stored status becomes 01.
        shadowOf(summary).receiveResult(resume.intent, Activity.RESULT_CANCELED, new Intent().putExtra("taskid", 1));
        waitFor(() -> texts(root).contains("待批阅"));
        assertEquals("01", task(1).get("auditstatus").getAsString());

        tap(root, "刘小红");
        // The peek waits without consuming, so the next line still finds the start it checks.
        waitFor(() -> shadowOf(summary).peekNextStartedActivityForResult() != null);
        assertEquals(2, shadowOf(summary).getNextStartedActivityForResult().intent.getIntExtra("tag_taskid", 0));
    }

    @Test
    public void detailShowsDescriptionImagesAndLessonsThatOpenTheirPreviews() throws Exception {
        HomeWorkGeneralizeActivity summary = Robolectric.buildActivity(HomeWorkGeneralizeActivity.class,
                HomeWorkGeneralizeActivity.getLaunchIntent(app, "分数练习", "1")).setup().get();
        waitFor(() -> texts(summary.getWindow().getDecorView()).contains("陈浩"));
        ((com.luojilab.component.basiclib.baseView.TopBar) summary.findViewById(R.id.topbar)).getRightView().performClick();
        // The top bar's right view starts the detail screen with the homework as a parcelable
        // extra.
        Intent open = shadowOf(summary).getNextStartedActivity();
        HomeWork homework = open.getParcelableExtra("homework");
        // The same intent is used to build the detail screen, so it gets exactly what the summary
        // sent.
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(List.of("分数练习", "完成课本第12页练习", "分数的初步认识", "三年级数学教案", "课堂照片", "课文朗读")));
        assertEquals(1, homework.getImages().size());

        // The image opens the gallery, and the images extra must carry the stored picture path.
        detail.findViewById(R.id.image).performClick();
        Intent gallery = started("net.sytavex.media.activity.ImageGalleryActivity");
        assertTrue(gallery.getStringExtra("images"), gallery.getStringExtra("images").contains("/static/wkb/answer.png"));
        tap(root, "分数的初步认识");
        // A lesson item opens its preview only after a request, hence the wait before the check.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(started("net.sytavex.media.activity.FullScreenVideoPlayActivity").getStringExtra("url").endsWith("/static/video/fraction.mp4"));
    }

    @Test
    public void resourcePreviewsOpenTheirMediaScreensWithTheStandInsUrl() throws Exception {
        // A plain Activity is enough to serve as the context the helper starts screens from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Each preview call fetches a URL for the resource id and then starts its media screen,
        // and next waits for that start.
        ResItemClickHelper.getPreviewVideoUrl(screen, "11", "分数的初步认识");
        assertTrue(next("net.sytavex.media.activity.FullScreenVideoPlayActivity").getStringExtra("url").endsWith("/static/video/fraction.mp4"));
        ResItemClickHelper.getPreviewMP3Url(screen, "42", "课文朗读");
        assertTrue(next("net.sytavex.media.activity.FullScreenVideoPlayActivity").getStringExtra("url").endsWith("/static/audio/reading.mp3"));
        ResItemClickHelper.getPreviewImgUrl(screen, "41", "课堂照片");
        assertTrue(next("net.sytavex.media.activity.ImageGalleryActivity").getStringExtra("images").contains("/static/wkb/answer.png"));
        ResItemClickHelper.getPreviewResourceUrl(screen, "21", "三年级数学教案");
        // The document preview also passes the title it was given.
        Intent pdf = next("net.sytavex.media.activity.ScanPdfActivity");
        assertTrue(pdf.getStringExtra("url").endsWith("/static/doc/lesson-plan.pdf"));
        assertEquals("三年级数学教案", pdf.getStringExtra("title"));
    }

    @Test
    public void correctingShowsTheAnswerOpensThePhotoAndCommitsAQuickScore() throws Exception {
        CorrectHomeWorkActivity correct = open(1);
        View root = correct.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(List.of("批阅张小明的作业", "分数的初步认识", "播放2次 进度25%", "12\"")));

        // Tapping the photo opens the on-picture correction screen with the answer id, the remote
        // image URL and a local .png path.
        tap(root, "点击图片批改");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent picture = started("net.sytavex.record.activity.CorrectOnPictureActivity");
        assertEquals("9001", picture.getStringExtra("answerid"));
        assertTrue(picture.getStringExtra("netImgUrl").endsWith("/static/wkb/answer.png"));
        assertTrue(picture.getStringExtra("localImgUrl").endsWith(".png"));

        tap(root, "快捷打分");
        // Picking 85 in the quick-score dialog fills the score field without submitting.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "85");
        assertEquals("85", ((EditText) correct.findViewById(R.id.edt_input)).getText().toString());
        // Submitting finishes with the score in the result, and it stores status 10 and the score
        // on task 1.
        tap(root, "提交");
        waitFor(correct::isFinishing);
        assertEquals("85", shadowOf(correct).getResultIntent().getStringExtra("tag_score"));
        assertEquals("10", task(1).get("auditstatus").getAsString());
        assertEquals("85", task(1).get("score").getAsString());
    }

    @Test
    public void sendBackTakesAReasonAndOpensTheTaskAgain() throws Exception {
        CorrectHomeWorkActivity correct = open(1);
        tap(correct.getWindow().getDecorView(), "退回重做");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with no reason chosen is refused with a toast, and the dialog stays open for
        // the next tap.
        tap(dialog, "确定");
        assertEquals("请输入退回原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The preset reason is labelled with corner brackets, but the stored reason is the text
        // without them.
        tap(dialog, "「字迹潦草，请重新书写」");
        tap(dialog, "确定");
        waitFor(correct::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(correct).getResultCode());
        // Sending back stores status 06, clears commitflag to 0 and saves the reason, so the
        // student can hand in again.
        assertEquals("06", task(1).get("auditstatus").getAsString());
        assertEquals("0", task(1).get("commitflag").getAsString());
        assertEquals("字迹潦草，请重新书写", task(1).get("redodescription").getAsString());
    }

    private CorrectHomeWorkActivity open(int taskid) throws Exception {
        // The helper opens the correcting screen for a task and waits until its answer content has
        // loaded.
        CorrectHomeWorkActivity correct = Robolectric.buildActivity(CorrectHomeWorkActivity.class,
                CorrectHomeWorkActivity.getLaunchIntent(app, taskid, "张小明")).setup().get();
        waitFor(() -> texts(correct.getWindow().getDecorView()).contains("分数的初步认识"));
        return correct;
    }

    private static JsonObject task(int taskid) {
        // The helper scans homework 1's tasks for the given id and returns null when none matches.
        for (com.google.gson.JsonElement e : homework(1).getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("taskid").getAsInt() == taskid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Intent next(String screen) throws Exception {
        // The helper waits for a start to be queued, then consumes it and checks its component.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return started(screen);
    }

    private Intent started(String screen) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // start or null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertEquals(screen, intent.getComponent().getClassName());
        return intent;
    }
}
