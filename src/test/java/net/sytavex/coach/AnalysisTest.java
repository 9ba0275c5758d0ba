/*
 * Robolectric tests check the homework statistics screen for one test across classes 301 and 302,
 * and the task statistics screen for class 301 alone. Each test logs a teacher in, assigns the
 * test, and may hand in and correct work through stub endpoints. It then starts the screen from
 * the intent that goTo sends and reads its question page and score page. Expected figures follow
 * from four hand-ins with fixed times and three corrections. A test with no hand-ins checks the
 * no-data panels. Small helpers read pie labels, table rows and single texts.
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

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.sytavex.coach.analysis.TemplateAnalysisActivity;
import net.sytavex.coach.analysis.TemplateTaskAnalysisActivity;
import net.sytavex.coach.bean.StudentNameBean;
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
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The statistics of a homework (all its classes) and of one class's task. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AnalysisTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Base URL of the correction endpoint, while the hand-in endpoint is built from API.
     */
    private static final String SCHOOL = "https://orgloginapi.edu-three.example/school/";
    /**
     * Token of the teacher logged in by setUp, sent with every post.
     */
    private String token;
    /**
     * Id of the test assigned in setUp, used to open both screens and to find modules and tasks.
     */
    private int test;

    /** A maths test for classes 301 (3 students) and 302 (2): questions 1-2 worth 10, question 3 worth 10, 10 minutes. */
    @Before
    public void setUp() throws Exception {
        // Reset comes before the login so that every test starts from the seed submissions and
        // homework.
        TeacherLogin.reset();
        token = logIn("13800000001", true);
        test = assign(token, "单元测验", 2, day(-1), new JSONArray().put(photos(2, 10, 5)).put(photos(1, 10, 5)), 301, 302);
    }

    @Test
    public void homeworkStatisticsShowRatesPerClassAndQuestionAndScoreTables() throws Exception {
        handInAndCorrect();
        TemplateAnalysisActivity.goTo(host(), String.valueOf(test));
        // goTo only starts an intent; started() takes it so that Robolectric can build the screen
        // with the same extras.
        FragmentActivity screen = Robolectric.buildActivity(TemplateAnalysisActivity.class, started(TemplateAnalysisActivity.class)).setup().get();

        // per question, the share of each class's corrected students who got it right
        View questions = page(screen, 0);
        // Counts are corrected 3 (3011, 3012, 3021), submitted 4 (all but 3022), total 5 (3 plus
        // 2).
        waitFor(() -> texts(questions).contains("已批改/已提交/总人数:3/4/5"));
        assertTrue(texts(questions).contains("题目数:3"));
        assertEquals(List.of("三年级一班", "三年级二班"), texts(questions.findViewById(R.id.flow_layout)));
        RecyclerView rv = questions.findViewById(R.id.recycler);
        // Class 301 rates come from its two corrected students: question 1 missed by one gives
        // 50%, question 2 missed by both gives 0%; 3021's full marks give 302 100% throughout.
        assertEquals(List.of(List.of("50%", "100%", "第1题"), List.of("0%", "100%", "第2题"), List.of("100%", "100%", "第3题")), rows(rv));
        questions.findViewById(R.id.tv_detail).performClick();
        idle();
        // Expanded question 2 shows per class the rate, the count right and the count wrong: 301
        // has 0 right and 2 wrong, 302 has 1 right and 0 wrong.
        assertEquals(List.of("三年级一班", "0%", "0", "2", "三年级二班", "100%", "1", "0", "第2题"), rows(rv).get(1));

        // scores: the rate shares, students per rate band, and the class tables
        tap(screen.findViewById(com.luojilab.component.basiclib.R.id.tab), "作业得分率");
        View scores = page(screen, 1);
        // The description holds the full score and suggested time from the assignment.
        waitFor(() -> "满分:20分   建议用时:10分钟".equals(text(scores, R.id.tv_des)));
        assertEquals(List.of("40.0%", "20.0%", "20.0%", "20.0%"), pie(scores));
        // Per band student counts: 3012 at 50% lands under 60%, 3011 at 90% in 90%~95%, 3021 at
        // 100%, and 3013 is uncorrected.
        assertEquals(List.of("<60%", "1", "60%~65%", "0", "65%~70%", "0", "70%~75%", "0", "75%~80%", "0", "80%~85%", "0",
                "85%~90%", "0", "90%~95%", "1", "95%~100%", "0", "100%", "1", "未批改", "1"), texts(scores.findViewById(R.id.ll_scoring_rate)));
        assertEquals("10", text(scores, R.id.tv_content_title10));
        // Per class corrected, submitted and total: 301 has 2, 3 and 3, and 302 has 1, 1 and 2.
        assertEquals(List.of("三年级一班", "2", "3", "3", "三年级二班", "1", "1", "2"), texts(scores.findViewById(R.id.ll_table_item1)));
        // Times add both modules: 3011 2×250=500 s is 8'20'', 3012 900 s is 15'0'', 3013 1300 s is
        // 21'40'', 3021 800 s is 13'20''; 301's mean (500+900+1300)/3=900 s is 15'0''.
        assertEquals(List.of("三年级一班", "15'0''", "8'20''", "21'40''", "三年级二班", "13'20''", "13'20''", "13'20''"),
                texts(scores.findViewById(R.id.ll_table_item2)));
        // Scores are average, highest and lowest of corrected work: (18+10)/2=14 for 301, and 20
        // alone for 302.
        assertEquals(List.of("三年级一班", "14", "18", "10", "三年级二班", "20", "20", "20"), texts(scores.findViewById(R.id.ll_table_item3)));
        assertEquals(List.of("三年级一班", "70%", "90%", "50%", "三年级二班", "100%", "100%", "100%"), texts(scores.findViewById(R.id.ll_table_item4)));
    }

    @Test
    public void taskStatisticsCompareTheClassSortAndOpenTheStudentsWork() throws Exception {
        handInAndCorrect();
        // The task is class 301's share of the homework, found by its id in the stub data.
        TemplateTaskAnalysisActivity.goTo(host(), task(test, 301).get("id").getAsString());
        FragmentActivity screen = Robolectric.buildActivity(TemplateTaskAnalysisActivity.class, started(TemplateTaskAnalysisActivity.class)).setup().get();

        // per question: this class against all classes; the detail names who got it wrong by group
        View questions = page(screen, 0);
        // Class 301 only: 2 corrected, 3 submitted, 3 students.
        waitFor(() -> texts(questions).contains("已批改/已提交/总人数：2/3/3"));
        RecyclerView rv = questions.findViewById(R.id.recycler);
        // The second rate counts all classes' corrected work: question 1 is right for 3011 and
        // 3021 of 3, 67%, and question 2 only for 3021, 33%.
        assertEquals(List.of(List.of("第1题", "50%", "67%"), List.of("第2题", "0%", "33%"), List.of("第3题", "100%", "100%")), rows(rv));
        questions.findViewById(R.id.tv_detail).performClick();
        idle();
        // The detail lists by group who got the question wrong, with 无 for an empty group, then
        // this class against the template rate.
        assertEquals(List.of("第一组：", "张小明、刘小红", "第二组：", "无", "本班0% 模板33%", "第2题"), rows(rv).get(1));
        questions.findViewById(R.id.ll_des).performClick();
        idle();
        tap(popup(), "按正确率排序");
        assertEquals("按正确率排序", text(questions, R.id.tv_des_conent));
        // Sorting by rate puts lowest first, 0%, 50%, 100%; the question label is the last text of
        // each row.
        assertEquals(List.of("第2题", "第1题", "第3题"), rows(rv).stream().map(r -> r.get(r.size() - 1)).collect(Collectors.toList()));
        questions.findViewById(R.id.ll_des).performClick();
        idle();
        tap(popup(), "按题号排序");
        assertEquals(List.of("第1题", "第2题", "第3题"), rows(rv).stream().map(r -> r.get(r.size() - 1)).collect(Collectors.toList()));

        // scores: the class against all classes, then one row a student with the time against the suggested 10 minutes
        tap(screen.findViewById(com.luojilab.component.basiclib.R.id.tab), "作业得分率");
        View scores = page(screen, 1);
        waitFor(() -> "满分:20分   建议用时:10分钟".equals(text(scores, R.id.tv_des)));
        // Three students, one each in the 90%, 50% and uncorrected bands, make three equal slices.
        assertEquals(List.of("33.3%", "33.3%", "33.3%"), pie(scores));
        // Each figure shows the class and then all classes: average time 3500/4=875 s is 14'35'',
        // average score (18+10+20)/3=16.
        assertEquals(List.of("总人数：3", "已提交：3", "已批改：2", "总人数：5", "已提交：4", "已批改：3",
                "平均用时：15'0''", "最快：8'20''", "最慢：21'40''", "平均用时：14'35''", "最快：8'20''", "最慢：21'40''",
                "平均得分：14", "最高：18", "最低：10", "平均得分：16", "最高：20", "最低：10",
                "平均得分率：70%", "最高：90%", "最低：50%", "平均得分率：80%", "最高：100%", "最低：50%"), texts(scores.findViewById(R.id.ll_ratio)));
        ViewGroup students = scores.findViewById(R.id.ll_table_item1);
        // The last column is time minus the suggested 600 s: 500 gives -1'40'', 900 gives +5'0'',
        // 1300 gives +11'40''; uncorrected 3013 shows - for its rate.
        assertEquals(List.of(List.of("张小明", "90%", "8'20''", "-1'40''"), List.of("刘小红", "50%", "15'0''", "+5'0''"),
                List.of("陈浩", "-", "21'40''", "+11'40''")), rowsOf(students));

        // to correct: marking; corrected: review
        students.getChildAt(2).findViewById(R.id.ll_item4).performClick();
        // Row 2 is 3013, not yet corrected, so its action opens marking with the student, test and
        // class as string extras.
        Intent marking = started(StudentWorkActivity.class);
        assertEquals("3013", marking.getStringExtra("extra_userid"));
        assertEquals(String.valueOf(test), marking.getStringExtra("extra_htid"));
        assertEquals("301", marking.getStringExtra("extra_clsid"));
        // Row 0 is corrected 3011, so its action opens the review screen with a student bean
        // holding the submission id.
        students.getChildAt(0).findViewById(R.id.ll_item4).performClick();
        Intent review = started(StudentWorkPreActivity.class);
        StudentNameBean reviewed = (StudentNameBean) review.getSerializableExtra(StudentWorkPreActivity.EXTRA_STUDENTNAMEBEAN);
        assertEquals(submission(3011).get("smid").getAsString(), reviewed.getSmid());
        assertEquals(String.valueOf(test), review.getStringExtra("extra_htid"));
    }

    @Test
    public void beforeAnyHandInTheChartsShowNoDataAndTheCountsStay() throws Exception {
        TemplateAnalysisActivity.goTo(host(), String.valueOf(test));
        FragmentActivity screen = Robolectric.buildActivity(TemplateAnalysisActivity.class, started(TemplateAnalysisActivity.class)).setup().get();
        View questions = page(screen, 0);
        // With nothing handed in, the counts still show the five assigned students.
        waitFor(() -> texts(questions).contains("已批改/已提交/总人数:0/0/5"));
        assertEquals(View.VISIBLE, questions.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.recycler).getVisibility());

        tap(screen.findViewById(com.luojilab.component.basiclib.R.id.tab), "作业得分率");
        View scores = page(screen, 1);
        waitFor(() -> "满分:20分   建议用时:10分钟".equals(text(scores, R.id.tv_des)));
        // Each score panel swaps its data view for a no-data view.
        for (int id : new int[]{R.id.ll_no_data1, R.id.ll_no_data2, R.id.ll_no_data4, R.id.ll_no_data5, R.id.ll_no_data6}) {
            assertEquals(View.VISIBLE, scores.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.ll_data1, R.id.ll_data2, R.id.ll_table_item2, R.id.ll_table_item3, R.id.ll_table_item4}) {
            assertEquals(View.GONE, scores.findViewById(id).getVisibility());
        }
        // The count table stays visible, showing zero corrected and zero submitted against each
        // class size.
        assertEquals(List.of("三年级一班", "0", "0", "3", "三年级二班", "0", "0", "2"), texts(scores.findViewById(R.id.ll_table_item1)));
    }

    /**
     * Everyone but 3022 hands in both modules, spending 250, 450, 650 and 400 s on each; corrected: 3011 18 points
     * with question 2 wrong, 3012 10 with questions 1 and 2 wrong, 3021 full marks; 3013 waits.
     */
    private void handInAndCorrect() throws Exception {
        // Pairs are student id and seconds spent per module; 3022 of class 302 never hands in.
        int[][] handIns = {{3011, 250}, {3012, 450}, {3013, 650}, {3021, 400}};
        for (int[] h : handIns) {
            // Each student hands in every module of the test, so a student's time is the
            // per-module time times the module count.
            for (JsonObject m : modules(test)) {
                JSONObject body = new JSONObject().put("id", m.get("id").getAsInt()).put("student_id", h[0]).put("time", h[1])
                        .put("content", new JSONArray().put("https://static.example/static/wkb/answer.png"));
                // Code 1 is the server's success code for each hand-in.
                assertEquals(1, post(API + "homework_task/upload_homework", token, body).getInt("code"));
            }
        }
        // Arguments are the student, the score and then the wrong question numbers; none means all
        // right.
        correct(3011, "18", "2");
        correct(3012, "10", "1", "2");
        correct(3021, "20");
    }

    private void correct(int student, String score, String... wrong) throws Exception {
        // The correction targets the student's submission by its smid, so it must follow the
        // hand-in that created it.
        JSONObject body = new JSONObject().put("id", submission(student).get("smid").getAsString()).put("score", score)
                .put("wrong", new JSONArray(List.of(wrong)));
        assertEquals(1, post(SCHOOL + "correct/submit", token, body).getInt("code"));
    }

    private JsonObject submission(int student) {
        // Returns the first submission of the student; a student with none fails the test.
        for (JsonElement e : StubServer.db().getAsJsonArray("submissions")) {
            if (e.getAsJsonObject().get("student_id").getAsInt() == student) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no submission");
    }

    /** The slice labels of the pie. */
    private static List<String> pie(View page) {
        PieChart chart = page.findViewById(R.id.pic_chart);
        // Reads the labels of the chart's single data set, which the screen sets to each slice's
        // share.
        return chart.getData().getDataSet().getEntries().stream().map(PieEntry::getLabel).collect(Collectors.toList());
    }

    /** The first four texts (name, rate, time, against the suggested time) of each student row. */
    private static List<List<String>> rowsOf(ViewGroup table) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Rows may hold more texts; only the first four are compared.
            out.add(texts(table.getChildAt(i)).subList(0, 4));
        }
        return out;
    }

    private static String text(View root, int id) {
        // The view found by id is cast to TextView, so the id must name one.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
