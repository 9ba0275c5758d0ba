/*
 * Exercises the question-and-answer screens under Robolectric against a StubServerRule server,
 * logged in as a teacher before each test. Screens are opened through open, which keeps each
 * ActivityController so closeAll can destroy them afterwards. Helpers find views by their shown
 * text, climb to the enclosing list row or clickable view, and read launches from the intents
 * Robolectric records. Results are checked on screen and in the server database through
 * StubServer.db, where student_questions rows are found by questionid. Picking pictures, recording
 * audio and recording video are simulated by handing results and events straight back to the
 * screen.
 */
package net.sytavex.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.waitFor;
import static net.sytavex.mine.MineScreens.withText;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.baseView.SwipeMenuView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.qa.activity.MainActivity;
import net.sytavex.qa.activity.QAHistoryActivity;
import net.sytavex.qa.activity.QaDetailActivity;
import net.sytavex.qa.activity.WriteAnswerActivity;
import net.sytavex.qa.fragment.QAClassicFragment;
import net.sytavex.qa.fragment.QAHistoryFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/**
 * The Q&A screens against the stand-in, as the seed teacher 101: question 1 (张小明, new, one
 * picture) and 2 (刘小红, answered once, then a follow-up) are open; 3 (赵雨, answered with a video,
 * an audio and a picture; classic) and 4 (陈浩) are resolved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class QaTest {
    /**
     * One server for the whole class; each test resets its data through TeacherLogin.reset.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by open, emptied never: closeAll walks every controller opened in the current test
     * instance.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        // The returned login token is not needed here, since all server access goes through the
        // app's own screens or StubServer.db.
        TeacherLogin.reset();
        TeacherLogin.logIn("13800000001", true);
    }

    /** Destroys the screens, so their EventBus subscribers leave the shared bus. */
    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            // setup leaves each activity resumed, so it goes through pause and stop before
            // destroy, in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void unansweredQuestionsShowTheirRowsAndOpenTheQuestionOrTheHistory() throws Exception {
        AppCompatActivity host = open(AppCompatActivity.class, null);
        // The list fragment comes from Navigate and is hosted in a bare AppCompatActivity's
        // content view.
        Fragment list = Navigate.Companion.getQaFragment();
        // commitNow attaches it at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        View root = list.requireView();
        // The list loads asynchronously; the wait covers both open questions' title, time,
        // student, subject mark and the history entry.
        waitFor(() -> texts(root).containsAll(List.of("分数比大小这道题怎么做？", "03/05 14:07", "张小明", "数",
                "古诗第二句是什么意思？", "03/04 07:30", "刘小红", "语", "历史互动")));
        // Resolved questions must not appear among the unanswered ones.
        assertFalse(texts(root).contains("两位数乘法怎么列竖式？") || texts(root).contains("“的地得”怎么区分？"));
        // The notice badge shows only on the question still waiting for its first answer.
        assertEquals(View.VISIBLE, row(root, "分数比大小这道题怎么做？").findViewById(R.id.tv_notice).getVisibility());
        assertFalse(row(root, "古诗第二句是什么意思？").findViewById(R.id.tv_notice).isShown());

        // Each call to started takes the next recorded launch, so the detail launch is checked
        // before the history tap records another.
        tap(root, "分数比大小这道题怎么做？");
        assertEquals(1, started(QaDetailActivity.class).getIntExtra("tag_id", 0));
        tap(root, "历史互动");
        started(QAHistoryActivity.class);
    }

    @Test
    public void historyListsResolvedQuestionsAndClassicMarksFollowInTheOtherTab() throws Exception {
        QAHistoryActivity history = open(QAHistoryActivity.class, new Intent(app, QAHistoryActivity.class));
        // The first fragment of the given class among the activity's fragments; fragment throws if
        // there is none.
        View answered = fragment(history, QAHistoryFragment.class).requireView();
        waitFor(() -> texts(answered).containsAll(List.of("两位数乘法怎么列竖式？", "02/28 09:00", "“的地得”怎么区分？", "02/21 08:30", "陈浩")));
        assertFalse(texts(answered).contains("古诗第二句是什么意思？"));
        // Only the question marked classic shows the badge in the answered tab.
        assertTrue(row(answered, "两位数乘法怎么列竖式？").findViewById(R.id.tv_classic).isShown());
        assertFalse(row(answered, "“的地得”怎么区分？").findViewById(R.id.tv_classic).isShown());

        ((ViewPager) history.findViewById(R.id.vp)).setCurrentItem(1);
        View classic = fragment(history, QAClassicFragment.class).requireView();
        waitFor(() -> texts(classic).contains("两位数乘法怎么列竖式？"));
        assertFalse(texts(classic).contains("“的地得”怎么区分？"));

        // mark question 4 in the answered tab: the classic tab takes it
        swipeButton(answered, "“的地得”怎么区分？", "精华");
        // Marking in one tab must reach the other tab's list without a manual refresh.
        waitFor(() -> texts(classic).contains("“的地得”怎么区分？"));
        assertEquals("已加入精华", ShadowToast.getTextOfLatestToast());
        // cancel question 3 in the classic tab: the answered tab drops its badge
        swipeButton(classic, "两位数乘法怎么列竖式？", "取消精华");
        // Both tabs update asynchronously, so all three conditions wait together: gone from
        // classic, still listed in answered, badge hidden.
        waitFor(() -> !texts(classic).contains("两位数乘法怎么列竖式？") && texts(answered).contains("两位数乘法怎么列竖式？")
                && !row(answered, "两位数乘法怎么列竖式？").findViewById(R.id.tv_classic).isShown());
        assertTrue(row(answered, "“的地得”怎么区分？").findViewById(R.id.tv_classic).isShown());
        // The server rows confirm both changes: boutiqueflag is 1 for the newly marked question
        // and 0 for the cancelled one.
        assertEquals("1", question(4).get("boutiqueflag").getAsString());
        assertEquals("0", question(3).get("boutiqueflag").getAsString());
    }

    @Test
    public void detailShowsTheQuestionWithItsPicturesAndTheAnswersMediaAndNoAnswerBarOnceResolved() throws Exception {
        // getLaunchIntent carries the question id; question 3 is resolved, which this test checks
        // through the hidden answer bar.
        QaDetailActivity detail = open(QaDetailActivity.class, QaDetailActivity.getLaunchIntent(app, 3));
        View root = detail.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(List.of("问题详情", "赵雨", "三年级二班", "02-27 16:40", "两位数乘法怎么列竖式？",
                "王丽", "答", "02-27 18:00", "看讲解视频和竖式图片。", "12\"")));
        // Once a question is resolved, the answer bar at the foot is GONE, not merely hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_foot).getVisibility());
        assertTrue(detail.findViewById(R.id.iv_answer_tag).isShown());
        assertTrue(detail.findViewById(R.id.ll_footer_item).isShown());

        // ll_item is the question header; its rcy_imgs holds the question's own pictures.
        RecyclerView pictures = detail.findViewById(R.id.ll_item).findViewById(R.id.rcy_imgs);
        pictures.getChildAt(0).performClick();
        Intent gallery = started("net.sytavex.media.activity.ImageGalleryActivity");
        // The message argument prints the whole images extra if the check fails.
        assertTrue(gallery.getStringExtra("images"), gallery.getStringExtra("images").contains("/static/wkb/answer.png"));

        // the answer's grid: video (a play mark), audio (an inline player), picture
        RecyclerView media = row(root, "看讲解视频和竖式图片。").findViewById(R.id.rcy_imgs);
        // One child per media item of the answer: video, audio, picture.
        assertEquals(3, media.getChildCount());
        assertTrue(media.getChildAt(0).findViewById(R.id.iv_play_zw).isShown());
        assertTrue(media.getChildAt(1).findViewById(R.id.player).isShown());
        // Only the audio cell shows an inline player; the picture cell's player is not shown.
        assertFalse(media.getChildAt(2).findViewById(R.id.player).isShown());
        media.getChildAt(0).performClick();
        assertTrue(started("net.sytavex.media.activity.PortraitFullScreenVideoPlayActivity").getStringExtra("url").endsWith("/static/video/fraction.mp4"));
        media.getChildAt(2).performClick();
        // Clicking the answer's picture opens the gallery at index 0.
        assertEquals(0, started("net.sytavex.media.activity.ImageGalleryActivity").getIntExtra("index", -1));
        // Viewing a resolved question leaves its questionflag at 0 on the server.
        assertEquals("0", question(3).get("questionflag").getAsString());
    }

    @Test
    public void answerWithTextPictureAudioAndVideoUploadsEachAndShowsInTheDetail() throws Exception {
        QaDetailActivity detail = open(QaDetailActivity.class, QaDetailActivity.getLaunchIntent(app, 2));
        View root = detail.getWindow().getDecorView();
        // Question 2 already has an answer and a follow-up question, so its answer bar is still
        // shown.
        waitFor(() -> texts(root).containsAll(List.of("写的是山中傍晚的景色。", "问", "“空山”是什么意思？")));
        assertTrue(detail.findViewById(R.id.tv_answer).isShown());
        View dialog = writeAnswer(detail);

        ((EditText) dialog.findViewById(R.id.et_write_answer)).setText("空山指幽静的山林。");
        pickPicture(detail, dialog);
        addItem(dialog, "音频");
        // The recorder is a child fragment of the answer dialog, which is registered under the tag
        // df.
        Fragment recorder = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("df"))
                .getChildFragmentManager().findFragmentByTag("AudioRecordFragmentInFragment");
        assertTrue(recorder != null && recorder.isAdded());
        // the recorder, once done, posts the file and its length in ms
        EventBus.getDefault().post(new AudioRecordOverEvent(file("voice.aac", "aac").getPath(), 3500));
        addItem(dialog, "视频");
        // the screen recorder returns the video and its length in ms
        detail.onActivityResult(2, Activity.RESULT_OK, new Intent()
                .putExtra("videopath", file("screen.mp4", "mp4").getPath()).putExtra("duration", 12500L));
        idle();
        // Three items were added and the adapter reports four; the fourth is the last position,
        // which addItem clicks to open the item menu.
        assertEquals(4, ((RecyclerView) dialog.findViewById(R.id.rv_file)).getAdapter().getItemCount());

        dialog.findViewById(R.id.tv_submit).performClick();
        // The new answer shows in the detail only after the uploads and the submit finish, hence
        // the wait.
        waitFor(() -> texts(root).contains("空山指幽静的山林。"));
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        // header, the three entries (the new one paged in from start 2) and the footer
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.rcy)).getAdapter().getItemCount());
        // The new answer's grid holds one cell per uploaded item.
        assertEquals(3, row(root, "空山指幽静的山林。").<RecyclerView>findViewById(R.id.rcy_imgs).getChildCount());

        JsonArray entries = question(2).getAsJsonArray("entries");
        assertEquals(3, entries.size());
        // The new answer is appended after the two existing entries.
        JsonObject answer = entries.get(2).getAsJsonObject();
        assertEquals("10", answer.get("type").getAsString());
        assertEquals("空山指幽静的山林。", answer.get("description").getAsString());
        List<String> kinds = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray("data")) {
            JsonObject m = e.getAsJsonObject();
            // The greedy pattern keeps only the text after the last dot, so a URL ending in /x.mp4
            // gives mp4. A missing length prints as null.
            kinds.add(m.get("itemtype").getAsString() + ":" + m.get("url").getAsString().replaceAll(".*\\.", "") + ":" + m.get("length"));
        }
        // Lengths are stored in whole seconds: 12500 ms gives 12 and 3500 ms gives 3. The picture
        // carries no length, and the items are listed video, audio, picture.
        assertEquals(List.of("10:mp4:12", "20:aac:3", "30:jpg:null"), kinds);
        // Uploaded files land under the logged-in teacher's id, 101.
        assertTrue(answer.getAsJsonArray("data").get(2).getAsJsonObject().get("url").getAsString().matches("https://.+/upload/file/101/.+"));
    }

    @Test
    public void anAnswerNeedsTextOrAnItemAndTakesFiveItemsAtMost() throws Exception {
        QaDetailActivity detail = open(QaDetailActivity.class, QaDetailActivity.getLaunchIntent(app, 1));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("分数比大小这道题怎么做？"));
        View dialog = writeAnswer(detail);
        ((EditText) dialog.findViewById(R.id.et_write_answer)).setText("   ");
        // Text of spaces counts as empty, so with no items the submit is refused with a toast.
        dialog.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server; question 1 still has no entries.
        assertEquals(0, question(1).getAsJsonArray("entries").size());

        // Each pick adds one picture item.
        for (int i = 0; i < 5; i++) {
            pickPicture(detail, dialog);
        }
        RecyclerView items = dialog.findViewById(R.id.rv_file);
        assertEquals(5, items.getAdapter().getItemCount());
        // With five items the count stays five and position 4 has view type 0, so no extra
        // position follows the fifth item.
        assertEquals(0, items.getAdapter().getItemViewType(4));
    }

    @Test
    public void writeAnswerScreenSendsThePictureAnswerAndReturnsOk() throws Exception {
        // The standalone answer screen gets the question id from its launch intent.
        WriteAnswerActivity write = open(WriteAnswerActivity.class, WriteAnswerActivity.getLaunchIntent(app, 1));
        View root = write.getWindow().getDecorView();
        pickPicture(write, root);
        write.findViewById(R.id.tv_submit).performClick();

        // A successful submit finishes the screen with RESULT_OK for its caller.
        waitFor(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        JsonObject answer = question(1).getAsJsonArray("entries").get(0).getAsJsonObject();
        // A picture-only answer is stored with an empty description and a single item of type 30.
        assertEquals("", answer.get("description").getAsString());
        assertEquals("30", answer.getAsJsonArray("data").get(0).getAsJsonObject().get("itemtype").getAsString());
    }

    @Test
    public void debugMainActivityShowsTheUnansweredQuestions() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The debug launcher hosts the same unanswered list inside its container.
        waitFor(() -> texts(main.findViewById(R.id.container)).containsAll(List.of("分数比大小这道题怎么做？", "古诗第二句是什么意思？")));
    }

    /** Opens the answer dialog from the detail's answer bar; returns its view. */
    private static View writeAnswer(QaDetailActivity detail) {
        detail.findViewById(R.id.tv_answer).performClick();
        idle();
        // The answer dialog is a DialogFragment registered under the tag df.
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("df");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.requireView();
    }

    /** The add tile opens the item menu; a row of it is chosen. */
    private void addItem(View dialog, String kind) {
        RecyclerView items = dialog.findViewById(R.id.rv_file);
        // The last adapter position is the add tile.
        int last = items.getAdapter().getItemCount() - 1;
        // It is scrolled into view first, since findViewHolderForAdapterPosition has no holder for
        // a position that is not laid out.
        items.scrollToPosition(last);
        idle();
        items.findViewHolderForAdapterPosition(last).itemView.performClick();
        idle();
        // The menu is a PopupWindow, found as the application's latest popup.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tap(menu.getContentView(), kind);
        // Choosing a row must also dismiss the menu.
        assertFalse(menu.isShowing());
    }

    /** Media's picker, opened for request 1, answers with the cropped picture. */
    private void pickPicture(Activity host, View dialog) throws Exception {
        addItem(dialog, "图片");
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picker is started for result with request code 1 and must name the media module's
        // ImagePickActivity.
        assertEquals(1, pick.requestCode);
        assertEquals("net.sytavex.media.activity.ImagePickActivity", pick.intent.getComponent().getClassName());
        // nanoTime gives each pick its own file, so repeated picks do not overwrite each other.
        File png = new File(app.getCacheDir(), "crop" + System.nanoTime() + ".png");
        // Writes a real 8x8 PNG with the JVM's ImageIO, outside Android.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // receiveResult hands the crop result back through the host's onActivityResult, as the
        // picker would.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(png)));
        idle();
    }

    private File file(String name, String content) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // The file holds only a short text, not real media; the test uses its path.
        Files.writeString(f.toPath(), content);
        return f;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the controller is kept so closeAll can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private static Fragment fragment(AppCompatActivity host, Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // No fragment of that class means the screen did not build the expected tab.
        throw new AssertionError("no " + type);
    }

    private static JsonObject question(int id) {
        // Reads the server's student_questions rows directly and returns the first with a matching
        // questionid.
        for (JsonElement e : StubServer.db().getAsJsonArray("student_questions")) {
            if (e.getAsJsonObject().get("questionid").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no question " + id);
    }

    /** Opens the row's swipe menu and clicks its button, checking the button's label. */
    private static void swipeButton(View root, String title, String label) {
        // The row must be a SwipeMenuView; the cast fails otherwise.
        SwipeMenuView row = (SwipeMenuView) row(root, title);
        TextView button = row.findViewById(R.id.bt_add_classic);
        // The label shows which action the button performs, to add or to cancel classic, before it
        // is clicked.
        assertEquals(label, button.getText().toString());
        button.performClick();
        idle();
    }

    /** The list row (or answer row) holding the text. */
    private static View row(View root, String text) {
        // withText finds the view showing the text; the assertion prints all shown texts when it
        // is missing.
        View v = withText(root, text);
        assertTrue("no " + text + " in " + texts(root), v != null);
        // A RecyclerView's direct child is its row, so the climb stops there; the text must lie
        // inside a list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private Intent started(Class<?> screen) {
        return started(screen.getName());
    }

    private Intent started(String screen) {
        // getNextStartedActivity takes the oldest unread launch and returns null when there is
        // none.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        // Compared by class name, so screens in other modules can be checked without importing
        // them.
        assertEquals(screen, intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the nearest view that listens for clicks around the shown text. */
    private static void tap(View root, String text) {
        View v = withText(root, text);
        assertTrue("no " + text + " in " + texts(root), v != null);
        // Text views often have no listener of their own, so the click goes to the first ancestor
        // that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
