/*
 * Checks the pickers that the assign screen (TemplateUpdateActivity) opens for results: library
 * homework, library videos and a teacher's own uploaded video. It also checks that what each
 * picker returns becomes a module on that screen. Each flow taps a module kind on the assign
 * screen's chooser row, builds the started picker from its intent, applies filters and ticks, and
 * then hands the picker's result intent back to the assign screen with receiveResult followed by
 * later(). The last test stays inside ChooseWorkActivity to check paging, knowledge-point and
 * search narrowing, and which filters survive a reopen.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TeacherLogin.logIn;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luojilab.component.basiclib.baseView.TopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.bean.DetailQuestionListBean;
import net.sytavex.coach.bean.HomeworkVideoLibraryBean;
import net.sytavex.coach.view.selector.SelectAbleBean;
import net.sytavex.media.activity.VideoPickActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** Library homework and library or own videos picked for the assign screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LibraryPickersTest {
    /**
     * One server serves the whole class; setUp only resets the login and logs in again before each
     * test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        // The returned token is dropped, since no test here posts to the server itself.
        logIn("13800000001", true);
    }

    @Test
    public void chosenLibraryHomeworkBecomesScoredModules() throws Exception {
        Activity assign = assignScreen();
        // tv_type2 is the kind that starts ChooseWorkActivity, as the next line asserts.
        ShadowActivity.IntentForResult pick = chooser(assign, R.id.tv_type2);
        assertEquals(ChooseWorkActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ChooseWorkActivity.class, pick.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        // Fifteen items before any filter, counted from the adapter rather than from laid-out
        // children.
        waitFor(() -> count(list) == 15);
        tap(screen.findViewById(R.id.rv2), "数学");
        // The 数学 subject filter narrows the list to three titles.
        waitFor(() -> titles(list).equals(List.of("有理数加法", "整式化简", "认识三角形")));

        // a row opens its questions and answers
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        // Tapping the row body opens a popup with the homework's details, while fl_check below
        // ticks the row instead.
        waitFor(() -> popupTexts().contains("有理数加法"));
        assertTrue(popupTexts().containsAll(List.of("20分钟", "10", "1", "2")));

        list.getChildAt(0).findViewById(R.id.fl_check).performClick();
        list.getChildAt(1).findViewById(R.id.fl_check).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        waitFor(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        List<DetailQuestionListBean> chosen = result.getParcelableArrayListExtra("detail_question");
        // The two ticked rows come back in tick order as ids 17 and 18.
        assertEquals("17 18", chosen.get(0).getId() + " " + chosen.get(1).getId());
        List<DetailResourceBean> pictures = result.getParcelableArrayListExtra("content");
        // The first chosen homework carries its answer pictures; here that list holds the same URL
        // twice.
        assertEquals(List.of("https://api.school.example/static/wkb/answer.png", "https://api.school.example/static/wkb/answer.png"),
                pictures.get(0).getResourceUrl());

        // Passed back through the original pick intent so that the assign screen matches the
        // request; later() then lets it rebuild its modules.
        shadowOf(assign).receiveResult(pick.intent, Activity.RESULT_OK, result);
        later();
        List<String> shown = texts(assign.findViewById(R.id.recycler));
        // Both homework modules now show, with 20分钟 and 25分钟 and the values 10 and 20.
        assertTrue(shown.toString(), shown.containsAll(List.of("20分钟", "25分钟", "10", "20")));
    }

    @Test
    public void chosenLibraryVideoBecomesAVideoModule() throws Exception {
        Activity assign = assignScreen();
        ShadowActivity.IntentForResult pick = chooser(assign, R.id.tv_type3);
        assertEquals(ChooseVideoActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ChooseVideoActivity.class, pick.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        // With no filter applied, only one title is listed; choosing 数学 gives two.
        waitFor(() -> titles(list).equals(List.of("古诗朗读示范")));
        tap(screen.findViewById(R.id.rv2), "数学");
        waitFor(() -> titles(list).equals(List.of("分数的初步认识", "图形拼搭实验")));
        tap(screen.findViewById(R.id.rv5), "实验");
        // The rv5 filter 实验 narrows the two 数学 videos down to one.
        waitFor(() -> titles(list).equals(List.of("图形拼搭实验")));

        list.getChildAt(0).findViewById(R.id.fl_check).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        HomeworkVideoLibraryBean video = result.<HomeworkVideoLibraryBean>getParcelableArrayListExtra("video_bean").get(0);
        // The library video keeps its server id, 3, and its URL.
        assertEquals("3 https://api.school.example/static/video/shapes.mp4", video.getId() + " " + video.getVideoUrl());

        shadowOf(assign).receiveResult(pick.intent, Activity.RESULT_OK, result);
        later();
        assertTrue(texts(assign.findViewById(R.id.recycler)).contains("图形拼搭实验"));
    }

    @Test
    public void ownVideoIsUploadedAndBecomesAVideoModule() throws Exception {
        Activity assign = assignScreen();
        ShadowActivity.IntentForResult pick = chooser(assign, R.id.tv_type3);
        Activity screen = Robolectric.buildActivity(ChooseVideoActivity.class, pick.intent).setup().get();
        ((TopBar) screen.findViewById(R.ViewIds.topBar)).getRightView().performClick();
        ShadowActivity.IntentForResult local = shadowOf(screen).getNextStartedActivityForResult();
        // The top bar's right view starts the local video picker for a result with code 101.
        assertEquals(101, local.requestCode);

        // the media picker hands over a file the system picker chose
        File file = new File(screen.getCacheDir(), "lesson.mp4");
        // 2048 bytes, the length the download check later compares with.
        Files.write(file.toPath(), new byte[2048]);
        // an hour and five seconds long: the picker gives "01:00:05"
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3605000");
        // VideoPickActivity starts a system picker; answering it with the file's URI lets the
        // picker finish with its own result.
        Activity picker = Robolectric.buildActivity(VideoPickActivity.class, local.intent).setup().get();
        idle();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The picker's result code and intent become ChooseVideoActivity's result for the 101
        // request.
        shadowOf(screen).receiveResult(local.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(screen::isFinishing);

        Intent result = shadowOf(screen).getResultIntent();
        HomeworkVideoLibraryBean video = result.<HomeworkVideoLibraryBean>getParcelableArrayListExtra("video_bean").get(0);
        // An own video has id 0 and takes its file name as the title.
        assertEquals("0 lesson.mp4", video.getId() + " " + video.getTitle());
        // 3605000 ms becomes the duration extra "3605", in seconds.
        assertEquals("3605", result.getStringExtra("duration"));
        assertTrue(video.getVideoUrl(), video.getVideoUrl().contains("/upload/template_question/"));
        // Downloading the returned URL shows that the upload kept all 2048 bytes.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(video.getVideoUrl()).build()).execute()) {
            assertEquals(2048, served.body().bytes().length);
        }
        shadowOf(assign).receiveResult(pick.intent, Activity.RESULT_OK, result);
        later();
        assertTrue(texts(assign.findViewById(R.id.recycler)).contains("lesson.mp4"));
    }

    @Test
    public void homeworkListPagesNarrowsAndOpensAsLeft() throws Exception {
        // One host starts both picker instances, so the reopened one can be compared with the
        // first.
        Activity host = host();
        Activity screen = workPicker(host);
        RecyclerView list = screen.findViewById(R.id.rv);
        waitFor(() -> count(list) == 15);
        // a ticked row does not hold back the next page
        list.getChildAt(0).findViewById(R.id.fl_check).performClick();
        ((SmartRefreshLayout) screen.findViewById(R.id.srf)).autoLoadMore();
        // A further page adds a sixteenth item.
        waitFor(() -> count(list) == 16);
        // A second click on the same row unticks it, so 确定 finds nothing chosen: a toast shows and
        // the screen stays open.
        list.getChildAt(0).findViewById(R.id.fl_check).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择作业", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // a knowledge point keeps what lies under it, then the title narrows further
        tap(screen.findViewById(R.id.rv2), "数学");
        // The 数学 filter leaves three titles, the same as in the first test.
        waitFor(() -> titles(list).size() == 3);
        screen.findViewById(R.id.ll_know_add).performClick();
        ShadowActivity.IntentForResult know = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(KnowSelectorActivity.class.getName(), know.intent.getComponent().getClassName());
        SelectAbleBean point = new SelectAbleBean();
        point.setId("1");
        point.setName("数与代数");
        // The knowledge selector returns a list of SelectAbleBean under the key SelectAbleBean;
        // point 1 keeps two of the three titles.
        shadowOf(screen).receiveResult(know.intent, Activity.RESULT_OK, new Intent().putExtra("SelectAbleBean", new ArrayList<>(List.of(point))));
        waitFor(() -> titles(list).equals(List.of("有理数加法", "整式化简")));
        ((EditText) screen.findViewById(R.id.et_search)).setText("整式");
        screen.findViewById(R.id.tv_search).performClick();
        // The search text narrows the two titles to one.
        waitFor(() -> titles(list).equals(List.of("整式化简")));

        // opened again, the picker keeps grade, subject, volume and knowledge point
        RecyclerView again = workPicker(host).findViewById(R.id.rv);
        // The reopened picker lists two titles rather than the single search hit, so the search
        // text is not kept.
        waitFor(() -> titles(again).equals(List.of("有理数加法", "整式化简")));
    }

    private static Activity assignScreen() throws Exception {
        // Built with a fresh intent; waiting until tv_subject shows 语文 makes sure the screen's
        // first data has loaded before any tap.
        Activity assign = Robolectric.buildActivity(TemplateUpdateActivity.class, new Intent(host(), TemplateUpdateActivity.class)).setup().get();
        waitFor(() -> ((TextView) assign.findViewById(R.id.tv_subject)).getText().toString().equals("语文"));
        return assign;
    }

    /** Taps a module kind on the assign screen's chooser row; the picker it starts. */
    private static ShadowActivity.IntentForResult chooser(Activity assign, int kind) {
        ((RecyclerView) assign.findViewById(R.id.recycler)).getChildAt(1).findViewById(kind).performClick();
        // Returns the next activity started for a result, which is the one this tap launched, so
        // it must be called right after the tap.
        return shadowOf(assign).getNextStartedActivityForResult();
    }

    private static Activity workPicker(Activity host) {
        // The two ints are passed through as given, and the intent that goTo started is then built
        // into the screen.
        ChooseWorkActivity.goTo(host, 10, 5);
        return Robolectric.buildActivity(ChooseWorkActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    private static int count(RecyclerView list) {
        // Gives -1 until an adapter is set, so a wait on a count cannot match too early; it counts
        // every item, not only the laid-out children.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads only the children currently laid out, and each one must hold a tv_title TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }
}
