/*
 * Robolectric tests drive the teacher's message screens against the StubServer rule. Each test
 * logs in again, opens a screen through its goTo or Navigate call, builds the activity from the
 * captured intent with open, and polls with waitFor until the hub or list has bound its data.
 * Assertions read visible texts and the visibility of the unread dots. Read state is also checked
 * on the server's JSON tables push_messages and news, so a clear is known to be persisted and not
 * only drawn.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.TeacherLogin.logIn;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.teacherview.message.MessageDetailActivity;
import net.sytavex.coach.teacherview.message.MessageGroupActivity;
import net.sytavex.coach.teacherview.message.MessageListActivity;
import net.sytavex.coach.teacherview.message.MessageSysListActivity;
import net.sytavex.coach.teacherview.message.MessageWorkPreListActivity;
import net.sytavex.coach.teacherview.message.MessageWorkSubmitListActivity;
import net.sytavex.media.activity.WebDetailActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The message hub, system messages, submission updates, pre-publish reminders, the news list and a news item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MessagesTest {
    /**
     * A JUnit class rule, so this one StubServerRule instance wraps the whole class and all tests
     * share it.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * The message lists carry the shared base library's rv id, so every list test finds its
     * RecyclerView through this constant rather than this module's R.
     */
    private static final int RV = com.luojilab.component.basiclib.R.id.rv;

    /**
     * Resetting and then logging in gives every test the same teacher, whatever an earlier test
     * left behind; noSubmissionUpdatesShowTheEmptyView logs in again on top of this to switch
     * account.
     */
    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        logIn("13800000001", true);
    }

    @Test
    public void hubShowsTheLatestOfEachKindAndClearingMarksAllRead() throws Exception {
        Activity hub = hub();
        // The hub fills its three rows asynchronously, so a non-empty first name is taken as the
        // sign that the response has been bound.
        waitFor(() -> !text(hub, R.ViewIds.tv_name1).isEmpty());
        assertEquals(List.of("作业统计上线", "待批改(2):张小明、刘小红待提交(1):陈浩", "《古诗背诵》将于明早8:00发布"),
                List.of(text(hub, R.ViewIds.tv_name1), text(hub, R.ViewIds.tv_name2), text(hub, R.ViewIds.tv_name3)));
        assertEquals(List.of("06-01", "06-02", "06-03"),
                List.of(text(hub, R.ViewIds.tv_time1), text(hub, R.ViewIds.tv_time2), text(hub, R.ViewIds.tv_time3)));
        // Only the third kind is read, and its dot is INVISIBLE rather than GONE, so a hidden hub
        // dot keeps its space.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.INVISIBLE), dots(hub));

        hub.findViewById(R.ViewIds.ll_item1).performClick();
        // started checks that tapping the first row opened the system message list.
        started(MessageSysListActivity.class);
        // This is checked without waitFor, so the dot must already be hidden by the click itself.
        assertEquals(View.INVISIBLE, hub.findViewById(R.ViewIds.iv_read1).getVisibility());

        ((TopBar) hub.findViewById(R.ViewIds.topBar)).getRightView().performClick();
        // The clear is awaited on the dots; the loop below then requires every push_messages row
        // to have isread "1".
        waitFor(() -> dots(hub).equals(List.of(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)));
        for (JsonElement m : StubServer.db().getAsJsonArray("push_messages")) {
            assertEquals("1", m.getAsJsonObject().get("isread").getAsString());
        }
    }

    @Test
    public void systemMessagesShowSubtitleOrLinkedContentThatOpenTheWebDetail() throws Exception {
        Navigate.Companion.gotoMessageSysListActivity();
        Activity screen = open(started(MessageSysListActivity.class));
        RecyclerView rv = screen.findViewById(RV);
        // A count of laid-out rows is used, which works because the tall screen qualifier lets
        // every row fit.
        waitFor(() -> rv.getChildCount() == 2);
        assertTrue(texts(screen.findViewById(R.ViewIds.topBar)).contains("系统消息"));
        // The two kinds order their columns differently: the linked message shows its date before
        // its content, while the plain one shows its subtitle before its date.
        assertEquals(List.of(List.of("作业统计上线", "2025-06-01", "作业统计已上线，\n详见使用说明。"),
                List.of("系统维护通知", "本周六22:00至24:00系统维护，请提前保存作业。", "2025-05-10")), rows(rv));

        // The first row's content holds a ClickableSpan over the link text; firing it must start
        // WebDetailActivity with that link's URL.
        tapLink(rv.getChildAt(0).findViewById(R.ViewIds.tv_content), "使用说明");
        assertEquals("https://www.edu-three.example/help/stats", started(WebDetailActivity.class).getStringExtra("url"));
        // The second row has no link span, so a click on its subtitle is what opens the web
        // detail.
        rv.getChildAt(1).findViewById(R.ViewIds.tv_sub).performClick();
        assertEquals("https://www.edu-three.example/notice/maintain", started(WebDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void submissionUpdatesShowCountsAndNamesAndRemindersTheirHomeworkWithALink() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.ViewIds.ll_item2).performClick();
        Activity submissions = open(started(MessageWorkSubmitListActivity.class));
        RecyclerView updates = submissions.findViewById(RV);
        // Each update row gives three status labels, each ending in a space, followed by the names
        // joined with 、. An empty status still shows its label and an empty name string, e.g.
        // "待批改(0): " followed by "".
        waitFor(() -> updates.getChildCount() == 2);
        assertTrue(texts(submissions.findViewById(R.ViewIds.topBar)).contains("作业提交动态"));
        assertEquals(List.of(
                List.of("《分数练习》提交动态", "待批改(2): ", "张小明、刘小红", "待提交(1): ", "陈浩", "已批改(0): ", "", "2025-06-02"),
                List.of("《上周口算》提交动态", "待批改(0): ", "", "待提交(0): ", "", "已批改(3): ", "张小明、刘小红、陈浩", "2025-02-21")),
                rows(updates));

        // The same hub instance is reused; its third row opens the pre-publish reminders.
        hub.findViewById(R.ViewIds.ll_item3).performClick();
        Activity reminders = open(started(MessageWorkPreListActivity.class));
        RecyclerView pre = reminders.findViewById(RV);
        waitFor(() -> pre.getChildCount() == 1);
        assertEquals(List.of("《古诗背诵》将于明早8:00发布", "100分", "(45) 10道题", "三年级二班、三年级一班", "2025-06-03"), rows(pre).get(0));
        // The link covers only the bracketed homework name, so tapLink must be given exactly that
        // text.
        tapLink(pre.getChildAt(0).findViewById(R.id.tv_title), "《古诗背诵》");
        assertEquals("https://www.edu-three.example/homework/2", started(WebDetailActivity.class).getStringExtra("url"));
    }

    /** Without any updates the list says so (it did not while the rows were set inside the per-message loop). */
    @Test
    public void noSubmissionUpdatesShowTheEmptyView() throws Exception {
        // This second login switches to an account for which the test expects no submission
        // updates.
        logIn("13800000002", true);
        hub().findViewById(R.ViewIds.ll_item2).performClick();
        Activity submissions = open(started(MessageWorkSubmitListActivity.class));
        // The empty view is not a row of the list, so it is looked for by text anywhere under the
        // content root; the adapter count then confirms that no rows were bound.
        waitFor(() -> texts(submissions.findViewById(android.R.id.content)).contains("暂无消息"));
        assertEquals(0, ((RecyclerView) submissions.findViewById(RV)).getAdapter().getItemCount());
    }

    @Test
    public void newsShowUnreadDotsAnItemIsReadInItsDetailAndAllReadClearsThem() throws Exception {
        Navigate.Companion.gotoMessageListActivity();
        Activity list = open(started(MessageListActivity.class));
        RecyclerView rv = list.findViewById(RV);
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals(List.of(List.of("期中考试安排", "期中考试定于11月10日举行，请做好复习安排。", "10-20"),
                List.of("教研活动通知", "本周四下午语文组集体备课。", "10-18"),
                List.of("家长会通知", "家长会于周五晚7点在各班教室召开。", "09-30")), rows(rv));
        // Unlike the hub, a read news item's dot is GONE.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), newsDots(rv));

        // a row tap hides its dot and opens its detail, which marks it read on the server
        tapRow(rv, "教研活动通知");
        // Running idle lets the row's own update apply; the dot changes here, while the server
        // mark is only awaited further down.
        idle();
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), newsDots(rv));
        Activity detail = open(started(MessageDetailActivity.class));
        assertTrue(texts(detail.findViewById(R.ViewIds.topBar)).contains("教研活动通知"));
        assertEquals(List.of("10-18", "本周四下午语文组集体备课。"), List.of(text(detail, R.ViewIds.tv_time), text(detail, R.ViewIds.tv_text)));
        // Opening the detail changes the tapped item's isread from "10" to "20" asynchronously;
        // n1, which was not opened, must still be "10".
        waitFor(() -> "20".equals(news("n2")));
        assertEquals("10", news("n1"));

        ((TopBar) list.findViewById(R.ViewIds.topBar)).getRightView().performClick();
        // All-read on the list is awaited first on the server flag for n1, and then on the
        // remaining dots being GONE.
        waitFor(() -> "20".equals(news("n1")));
        waitFor(() -> newsDots(rv).equals(List.of(View.GONE, View.GONE, View.GONE)));
    }

    /** The hub, opened as the coach home's message button opens it. */
    private static Activity hub() throws ClassNotFoundException {
        // The hub is started from host(), the same entry the coach home uses, and is then built
        // from the captured intent.
        MessageGroupActivity.goTo(host());
        return open(started(MessageGroupActivity.class));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Any activity named by the intent's component can be built this way. The class is
        // resolved by name, which is why the cast is unchecked; setup then drives it through
        // create, start, resume and visible.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static List<Integer> dots(Activity hub) {
        // The list is in the order of hub rows one to three, so it compares directly with a
        // List.of of expected visibilities.
        return List.of(hub.findViewById(R.ViewIds.iv_read1).getVisibility(), hub.findViewById(R.ViewIds.iv_read2).getVisibility(),
                hub.findViewById(R.ViewIds.iv_read3).getVisibility());
    }

    private static List<Integer> newsDots(RecyclerView rv) {
        List<Integer> out = new ArrayList<>();
        // Only attached children are read, so a row scrolled off screen would be missed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i).findViewById(R.ViewIds.iv_new_dot).getVisibility());
        }
        return out;
    }

    private static String news(String sanid) {
        // This is a linear scan of the news table where the first matching sanid wins; a missing
        // id fails the test instead of returning null.
        for (JsonElement e : StubServer.db().getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("sanid").getAsString().equals(sanid)) {
                return e.getAsJsonObject().get("isread").getAsString();
            }
        }
        throw new AssertionError("no news " + sanid);
    }

    /** Taps the link span over that text, as a touch on it does. */
    private static void tapLink(TextView tv, String link) {
        // The cast requires the TextView to hold a Spanned; plain text would throw
        // ClassCastException.
        Spanned text = (Spanned) tv.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span's covered text must equal the link exactly, not merely contain it; only the
            // first span that matches is clicked.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(tv);
                // idle is called right after the click, so the caller's started check sees what
                // the click led to.
                idle();
                return;
            }
        }
        throw new AssertionError("no link " + link + " in " + text);
    }

    private static String text(Activity screen, int id) {
        // A missing view, or one that is not a TextView, fails the test with an exception.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
