/*
 * Exercises the homework editors under Robolectric against the stub server. It covers the
 * new-homework editor, the full and title-only edit screens, the knowledge-point selector and the
 * class/student filter. It checks what they show and the homework, module, task and question rows
 * they leave in StubServer.db(). Pickers opened for a result are not run. The test reads the
 * started intent from the shadow and feeds a made-up result back with receiveResult, as
 * pickTargets does for the class row. Dialog wheels are turned through wheels(), which finds the
 * NumberPickers beside the dialog's confirm button.
 */
package net.sytavex.coach;

import static net.sytavex.coach.CoachScreens.*;
import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TeacherLogin.logIn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.bean.HomeworkVideoLibraryBean;
import net.sytavex.coach.bean.StudentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The homework editors and their pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class EditorsTest {
    /**
     * As a class rule, one server runs for all tests in this class.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        TeacherLogin.reset();
        logIn("13800000001", true);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed.
        routeBack();
    }

    @Test
    public void assignedHomeworkIsSentAsBuiltAndListed() throws Exception {
        Activity screen = Robolectric.buildActivity(TemplateUpdateActivity.class, new Intent(host(), TemplateUpdateActivity.class)).setup().get();
        TextView subject = screen.findViewById(R.id.tv_subject);
        // The editor is ready once the subject has loaded and shows 语文.
        waitFor(() -> subject.getText().toString().equals("语文"));
        ((EditText) screen.findViewById(R.id.ed_work_title)).setText("朗读练习");

        // a library video fills the first module
        RecyclerView rv = screen.findViewById(R.id.recycler);
        // Row 1's third type opens the video library for a result. The library screen is not run;
        // one video bean is passed back instead.
        rv.getChildAt(1).findViewById(R.id.tv_type3).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChooseVideoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Gson's fromJson reads this relaxed JSON, with unquoted names and single quotes,
        // leniently.
        HomeworkVideoLibraryBean video = new com.google.gson.Gson().fromJson(
                "{id: '7', title: '朗读示范', video_url: 'https://static.example/video/1.mp4'}", HomeworkVideoLibraryBean.class);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("video_bean", new ArrayList<>(List.of(video))));
        later();
        assertEquals(true, texts(rv).contains("朗读示范"));
        // The pencil on the video module opens a dialog whose text becomes the module title stored
        // below.
        rv.findViewById(R.id.fl_edit).performClick();
        idle();
        ((EditText) popup().findViewById(R.ViewIds.et_text)).setText("朗读示范（第二段）");
        popup().findViewById(R.ViewIds.tv_enter).performClick();
        idle();

        // the targets come back from the class filter
        assertEquals(1010, pickTargets(screen, 1, class301()).requestCode);
        assertEquals("三年级一班", ((TextView) screen.findViewById(R.id.tv_class)).getText().toString());

        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "确定");
        waitFor(screen::isFinishing);
        JsonObject hw = StubServer.db().getAsJsonArray("homework").get(0).getAsJsonObject();
        assertEquals("朗读练习", hw.get("title").getAsString());
        // 语文 is stored as subject id "1".
        assertEquals("1", hw.get("subject_id").getAsString());
        JsonObject module = modules(hw.get("id").getAsInt()).get(0);
        assertEquals("朗读示范（第二段）", module.get("title").getAsString());
        // The module's content holds the video URL from the picked bean.
        assertEquals(List.of("https://static.example/video/1.mp4"), strings(module.get("content")));
        assertEquals(301, task(hw.get("id").getAsInt(), 301).get("class_id").getAsInt());

        RecyclerView homework = homeTab(1).findViewById(com.luojilab.component.basiclib.R.id.rv);
        waitFor(() -> texts(homework).contains("朗读练习"));
    }

    @Test
    public void homeworkIsEditedInFullAndByTitle() throws Exception {
        String token = logIn("13800000001", false);
        // One module with two questions scored 10, for class 301.
        int hid = assign(token, "预习课文", 1, day(1), new org.json.JSONArray().put(photos(2, 10, 5)), 301);
        // Question ids before the edit. A full edit that rebuilt the modules would show different
        // ids here.
        List<String> questions = new ArrayList<>();
        StubServer.db().getAsJsonArray("questions").forEach(e -> questions.add(e.getAsJsonObject().get("id").getAsString()));

        Activity full = Robolectric.buildActivity(TemplateModifyActivity.class, new Intent(host(), TemplateModifyActivity.class)
                .putExtra(TemplateModifyActivity.EXTRA_ID, String.valueOf(hid))).setup().get();
        EditText title = full.findViewById(R.id.ed_work_title);
        waitFor(() -> title.getText().toString().equals("预习课文"));
        assertEquals("三年级一班", ((TextView) full.findViewById(R.id.tv_class)).getText().toString());
        title.setText("预习第一课");
        ((com.luojilab.component.basiclib.baseView.TopBar) full.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "确定");
        waitFor(full::isFinishing);
        JsonObject hw = StubServer.db().getAsJsonArray("homework").get(0).getAsJsonObject();
        assertEquals("预习第一课", hw.get("title").getAsString());
        List<String> kept = new ArrayList<>();
        StubServer.db().getAsJsonArray("questions").forEach(e -> kept.add(e.getAsJsonObject().get("id").getAsString()));
        // The full edit changed only the title. Question ids and the module score of 10 stay as
        // they were.
        assertEquals(questions, kept);
        assertEquals("10", modules(hid).get(0).get("score").getAsString());

        Activity titleOnly = Robolectric.buildActivity(TemplateUpdateTitleActivity.class, new Intent(host(), TemplateUpdateTitleActivity.class)
                .putExtra(TemplateUpdateTitleActivity.EXTRA_ID, String.valueOf(hid))).setup().get();
        EditText title2 = titleOnly.findViewById(R.id.ed_work_title);
        waitFor(() -> title2.getText().toString().equals("预习第一课"));
        title2.setText("预习第二课");
        ((com.luojilab.component.basiclib.baseView.TopBar) titleOnly.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "确定");
        waitFor(titleOnly::isFinishing);
        assertEquals("预习第二课", StubServer.db().getAsJsonArray("homework").get(0).getAsJsonObject().get("title").getAsString());
        // The title-only screen also leaves the question count unchanged.
        assertEquals(questions.size(), StubServer.db().getAsJsonArray("questions").size());
    }

    @Test
    public void anotherSubjectOnEditAsksForTheClassesAgain() throws Exception {
        int hid = assign(logIn("13800000001", false), "预习课文", 1, day(1), new org.json.JSONArray().put(photos(2, 10, 5)), 301);
        Activity screen = Robolectric.buildActivity(TemplateModifyActivity.class, new Intent(host(), TemplateModifyActivity.class)
                .putExtra(TemplateModifyActivity.EXTRA_ID, String.valueOf(hid))).setup().get();
        TextView classes = screen.findViewById(R.id.tv_class);
        waitFor(() -> classes.getText().toString().equals("三年级一班"));
        // A new subject clears the classes, because they were picked for the old one.
        screen.findViewById(R.id.ll_subject).performClick();
        waitFor(() -> texts(popup()).contains("数学"));
        tap(popup(), "数学");
        popup().findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("", classes.getText().toString());

        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        assertEquals(true, popupTexts().contains("请选择应用到的答题班级/学生。"));
        // The empty class row blocks the save, so the stored homework keeps subject 1 and its
        // class-301 task.
        assertEquals("1", StubServer.db().getAsJsonArray("homework").get(0).getAsJsonObject().get("subject_id").getAsString());
        assertEquals(301, task(hid, 301).get("class_id").getAsInt());
    }

    @Test
    public void knowledgePointsAreChosenLevelByLevel() throws Exception {
        Activity host = host();
        KnowSelectorActivity.goTo(host, 7, "3", "2");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(KnowSelectorActivity.class, intent).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.listView);
        // The first level shows two points before any is opened.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of(List.of("数与代数"), List.of("图形与几何")), List.of(texts(list.getChildAt(0)), texts(list.getChildAt(1))));

        // a point with points under it opens their level, a tab names it
        shadowOf(list).performItemClick(0);
        waitFor(() -> texts(list).equals(List.of("有理数", "整式")));
        android.view.ViewGroup tabs = screen.findViewById(R.id.layout_tab);
        assertEquals(List.of("数与代数"), texts(tabs.getChildAt(1)));
        // Ticks 整式, the second child.
        list.getChildAt(1).findViewById(R.id.ll_check).performClick();
        // back on the first level the other point is chosen too
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals(List.of("数与代数", "图形与几何"), texts(list));
        list.getChildAt(1).findViewById(R.id.ll_check).performClick();
        screen.findViewById(R.id.tv_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<net.sytavex.coach.view.selector.SelectAbleBean> chosen = (List<net.sytavex.coach.view.selector.SelectAbleBean>)
                shadowOf(screen).getResultIntent().getSerializableExtra("SelectAbleBean");
        List<String> names = new ArrayList<>();
        chosen.forEach(b -> names.add(b.getId() + b.getName()));
        // The result lists id and name run together, in the order they were ticked: 整式 first, then
        // 图形与几何.
        assertEquals(List.of("12整式", "2图形与几何"), names);
    }

    @Test
    public void classesOrStudentsArePickedAndShownAgainWhenReopened() throws Exception {
        Activity host = host();
        ClassFilterActivity.goTo(host, 2, null, 0);
        Activity screen = Robolectric.buildActivity(ClassFilterActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        android.view.ViewGroup tree = screen.findViewById(R.id.filter_tree);
        // The tree holds two lists: grades at index 0 and classes at index 1.
        waitFor(() -> tree.getChildCount() == 2);
        assertEquals(List.of("三年级"), texts(tree.getChildAt(0)));
        assertEquals(List.of("三年级一班 (启明实验小学)", "三年级二班 (启明实验小学)"), texts(tree.getChildAt(1)));
        // Item 1 is 三年级二班, which comes back as class 302 of campus 3.
        shadowOf((android.widget.ListView) tree.getChildAt(1)).performItemClick(1);
        TextView ok = screen.findViewById(R.id.tv_ok);
        assertEquals("确定 (已选1)", ok.getText().toString());
        ok.performClick();
        Intent result = shadowOf(screen).getResultIntent();
        List<StudentBean> picked = (List<StudentBean>) result.getSerializableExtra("searchClass");
        assertEquals("302三年级二班 (启明实验小学)3", picked.get(0).getClass_id() + picked.get(0).getClass_name() + picked.get(0).getCampus_id());
        // Type 1 says classes were picked.
        assertEquals(1, result.getIntExtra(ClassFilterActivity.EXTRA_TYPE, 0));

        // reopened with that choice it is shown picked; on the students tab one student is picked instead
        ClassFilterActivity.goTo(host, 2, result.getParcelableArrayListExtra(ClassFilterActivity.SAVE_SELECT_LIST), 1);
        Activity again = Robolectric.buildActivity(ClassFilterActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        android.view.ViewGroup tree2 = again.findViewById(R.id.filter_tree);
        waitFor(() -> tree2.getChildCount() == 2);
        TextView ok2 = again.findViewById(R.id.tv_ok);
        assertEquals("确定 (已选1)", ok2.getText().toString());
        android.widget.ListView classes = (android.widget.ListView) tree2.getChildAt(1);
        // The picked class is drawn in a different text color from the unpicked one.
        org.junit.Assert.assertNotEquals(((TextView) classes.getChildAt(0)).getCurrentTextColor(), ((TextView) classes.getChildAt(1)).getCurrentTextColor());
        again.findViewById(R.id.ll_student).performClick();
        waitFor(() -> texts(tree2).contains("刘小红\n三年级一班-启明实验小学"));
        // On the students tab, item 1 is 刘小红, student 3012 of class 301. The result holds only
        // her, not the class picked before.
        shadowOf((android.widget.ListView) tree2.getChildAt(1)).performItemClick(1);
        ok2.performClick();
        picked = (List<StudentBean>) shadowOf(again).getResultIntent().getSerializableExtra("searchClass");
        assertEquals(1, picked.size());
        assertEquals("3012301", picked.get(0).getStudent_id() + picked.get(0).getClass_id());
        // Type 2 says students were picked.
        assertEquals(2, shadowOf(again).getResultIntent().getIntExtra(ClassFilterActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void ownPhotoModuleIsPickedCroppedUploadedAndScored() throws Exception {
        Activity screen = Robolectric.buildActivity(TemplateUpdateActivity.class, new Intent(host(), TemplateUpdateActivity.class)).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_subject)).getText().toString().equals("语文"));
        RecyclerView rv = screen.findViewById(R.id.recycler);
        rv.getChildAt(1).findViewById(R.id.tv_type1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Row 1's first type asks for a photo with request code 8.
        assertEquals(8, pick.requestCode);
        java.io.File photo = new java.io.File(screen.getCacheDir(), "paper.png");
        // A real 300×200 PNG is written to the cache, so the crop and upload steps have a file to
        // read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", photo.getPath()));

        // cropped, then compressed and uploaded into a new photo module
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop screen is run for real. Its result code and intent are then fed back to the
        // editor.
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop.intent).setup().get();
        tap(cropper.getWindow().getDecorView(), "完成");
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The uploaded photo adds a module, so the list grows to four rows.
        waitFor(() -> rv.getChildCount() == 4);
        rv.getChildAt(1).findViewById(R.id.tv_score).performClick();
        // letters are replaced by the highest score
        EditText score = popup().findViewById(R.ViewIds.et_text);
        score.setText("abc");
        assertEquals("200", score.getText().toString());
        ((EditText) popup().findViewById(R.ViewIds.et_text)).setText("8");
        popup().findViewById(R.ViewIds.tv_enter).performClick();
        idle();

        // 15 minutes on the wheels; an appointed start and an end from the date pickers
        rv.getChildAt(1).findViewById(R.id.ll_time).performClick();
        // The module is set to 15 minutes, which is stored as "900", 15 × 60 seconds.
        wheels(0, 1, 5);
        String start = day(1);
        String end = day(3);
        screen.findViewById(R.id.ll_push_time).performClick();
        idle();
        // Appointed publishing opens a date wheel, filled from the start string.
        popup().findViewById(R.id.fl_publish_appointment).performClick();
        wheels(date(start));
        screen.findViewById(R.id.ll_end_time).performClick();
        wheels(date(end));
        assertEquals(List.of(start, end), List.of(((TextView) screen.findViewById(R.id.tv_push_time)).getText().toString(),
                ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString()));

        StudentBean student = new StudentBean();
        student.setClass_id("301");
        student.setCampus_id("3");
        student.setStudent_id("3012");
        student.setStudent_name("刘小红");
        // Type 2 sends one student, so the class-301 task lists only 3012.
        pickTargets(screen, 2, student);
        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        idle();
        tap(popup(), "确定");
        waitFor(screen::isFinishing);
        JsonObject hw = StubServer.db().getAsJsonArray("homework").get(0).getAsJsonObject();
        JsonObject module = modules(hw.get("id").getAsInt()).get(0);
        assertEquals("8", module.get("score").getAsString());
        assertEquals("900", module.get("time").getAsString());
        assertEquals(List.of(start, end), List.of(hw.get("start_time").getAsString(), hw.get("end_time").getAsString()));
        // The stored content is the upload path, not the local file path.
        assertEquals(true, strings(module.get("content")).get(0).contains("/upload/template_question/"));
        assertEquals(List.of("3012"), strings(task(hw.get("id").getAsInt(), 301).get("students")));
    }

    /** Turns the open picker's wheels to these values, in order, and confirms. */
    /** Taps the class row; the class filter hands back what was picked (type 1 classes, 2 students). */
    private static ShadowActivity.IntentForResult pickTargets(Activity screen, int type, StudentBean picked) {
        // Taps the class row, then skips the filter screen. It feeds back a list holding only the
        // given bean, tagged with the given type. The returned pick exposes the request code.
        screen.findViewById(R.id.ll_class).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("searchClass", new ArrayList<>(List.of(picked))).putExtra(ClassFilterActivity.EXTRA_TYPE, type));
        return pick;
    }

    /**
     * A class bean for 301 of campus 3. Its name is what tv_class shows once it is picked.
     */
    private static StudentBean class301() {
        StudentBean cls = new StudentBean();
        cls.setClass_id("301");
        cls.setCampus_id("3");
        cls.setClass_name("三年级一班");
        return cls;
    }

    private static void wheels(int... values) {
        // Works on the latest dialog. It locates the button whose text is 确定.
        View ok = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The wheels sit in the second child of the button's grandparent.
        ViewGroup row = (ViewGroup) ((ViewGroup) ok.getParent().getParent()).getChildAt(1);
        int i = 0;
        // Values are taken in order, one per NumberPicker. Other children are skipped. If there
        // are fewer values than pickers, values[i++] throws ArrayIndexOutOfBoundsException.
        for (int c = 0; c < row.getChildCount(); c++) {
            if (row.getChildAt(c) instanceof NumberPicker) {
                ((NumberPicker) row.getChildAt(c)).setValue(values[i++]);
            }
        }
        ok.performClick();
        idle();
    }

    /** "yyyy-MM-dd HH:mm" as the date wheels' values. */
    private static int[] date(String time) {
        return java.util.Arrays.stream(time.split("[- :]")).mapToInt(Integer::parseInt).toArray();
    }

    @Test
    public void assigningStopsAtTheFirstMissingPart() throws Exception {
        Activity screen = Robolectric.buildActivity(TemplateUpdateActivity.class, new Intent(host(), TemplateUpdateActivity.class)).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_subject)).getText().toString().equals("语文"));
        View done = ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView();
        ((EditText) screen.findViewById(R.id.ed_work_title)).setText(" ");
        done.performClick();
        idle();
        assertEquals(true, popupTexts().contains("请编辑作业标题。"));
        ((EditText) screen.findViewById(R.id.ed_work_title)).setText("练习");
        done.performClick();
        idle();
        assertEquals(true, popupTexts().contains("请选择应用到的答题班级/学生。"));
        pickTargets(screen, 1, class301());
        done.performClick();
        idle();
        // With title and classes set but no module filled, the third prompt shows. The stub
        // database never gets a homework key.
        assertEquals(true, popupTexts().contains("请完成作业布置。"));
        assertEquals(null, StubServer.db().get("homework"));
    }
}
