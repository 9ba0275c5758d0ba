/*
 * Robolectric tests that drive the homework list fragment, the record screen, the edit screen and
 * the arrange screen through their views, logged in as the seed teacher, while StubServer holds
 * the data as JSON. Views are found by their shown text through withText and texts. tap, check and
 * row then climb from the text view to the parent that reacts. Because loads and saves finish
 * later, tests poll with waitFor, and each click is followed by idle so posted work runs first.
 * Results are checked on screen and in the server's "homeworks" array through homework and hwids.
 */
package net.sytavex.homework;

import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.waitFor;
import static net.sytavex.mine.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.homework.HomeWorkList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.manager.UserManager;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homework.activity.ArrangeWorkActivity;
import net.sytavex.homework.activity.HomeWorkRecord;
import net.sytavex.homework.activity.MainActivity;
import net.sytavex.homework.activity.UpdateHomeWorkActivity;
import net.sytavex.homework.fragment.PublishToClassFragment;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The homework list and its edit screen against the stand-in, as the seed teacher 101 (homework 1 open in 三年级一班, 2 not yet published in 三年级二班, 3 ended). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeworkTest {
    /**
     * As a class rule, one server is started once around the whole class rather than once per
     * test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /**
     * Used to find the cache directory, to build launch intents and, through its shadow, to catch
     * activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts with a freshly logged-in teacher; reset is called
     * before logIn.
     */
    @Before
    public void logIn() throws Exception {
        TeacherLogin.reset();
        TeacherLogin.logIn("13800000001", true);
    }

    @Test
    public void listShowsRowsOpensTheRecordDeletesAfterConfirmAndTakesEdits() throws Exception {
        // The list is a fragment, so a bare activity hosts it; commitNow attaches it at once, so
        // list.getView() is ready for the wait below.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment list = Navigate.Companion.getHomeWorkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The rows come from the server later, so the test polls until both open homeworks, 1 and
        // 2, show their class, title, time span, submit count and kinds.
        waitFor(() -> texts(list.getView()).containsAll(List.of("三年级一班", "分数练习", "03/01 08:00 - 03/08 20:00",
                "2/3 已提交", "讲题作业", "批阅中", "三年级二班", "古诗背诵", "0/2 已提交", "试题作业", "查看作业记录")));
        // Homework 3 has ended, so it must not appear in the list, though the record screen below
        // shows it.
        assertFalse(texts(list.getView()).contains("上周口算"));

        tap(list.getView(), "查看作业记录");
        // started returns the intent the tap just launched, so the record screen opens with the
        // same extras.
        HomeWorkRecord record = Robolectric.buildActivity(HomeWorkRecord.class, started(HomeWorkRecord.class)).setup().get();
        waitFor(() -> texts(record.getWindow().getDecorView()).containsAll(List.of("作业记录", "上周口算", "已结束")));

        // The delete button sits in the row's swipe menu; the removal is sent only after the
        // confirm dialog's positive button is pressed.
        row(list, "古诗背诵").findViewById(R.id.bt_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !texts(list.getView()).contains("古诗背诵"));
        // Only homework 2 is gone from the server and the remaining order is kept.
        assertEquals(List.of(1, 3), hwids());

        row(list, "分数练习").findViewById(R.id.bt_option).performClick();
        // The option button starts the editor for a result and passes the row bean under
        // "tag_bean".
        Intent edit = shadowOf(list.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("1", ((HomeWorkList) edit.getParcelableExtra("tag_bean")).getHwid());
        UpdateHomeWorkActivity editor = Robolectric.buildActivity(UpdateHomeWorkActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_homework_name)).setText("分数练习（二）");
        tap(editor.getWindow().getDecorView(), "完成");
        waitFor(editor::isFinishing);
        assertEquals("分数练习（二）", homework(1).get("title").getAsString());
        // Robolectric does not deliver results on its own, so the editor's result is fed back to
        // the list's activity; only then does the list reload and show the new title.
        shadowOf(list.getActivity()).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        waitFor(() -> texts(list.getView()).contains("分数练习（二）"));
    }

    @Test
    public void editChangesTheStartOnlyBeforePublishingAndShowsTheServersRefusal() throws Exception {
        // listRow(1) is marked published, so its start time is fixed: the publish-time row is
        // hidden and only the end time shows.
        UpdateHomeWorkActivity published = openEditor(listRow(1));
        assertEquals(View.GONE, published.findViewById(R.id.st_publish_time).getVisibility());
        assertTrue(texts(published.getWindow().getDecorView()).contains("03/08 20:00"));

        // Homework 2 is unpublished, so both its start and end rows are shown and can be picked.
        UpdateHomeWorkActivity editor = openEditor(listRow(2));
        assertTrue(texts(editor.getWindow().getDecorView()).containsAll(List.of("06/01 08:00", "06/02 08:00")));
        // The end is set to tomorrow at 23:30, built from today's date.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 30);
        pick(editor, R.id.st_end_time, end);
        tap(editor.getWindow().getDecorView(), "完成");
        // The refusal toast shows, the editor stays open and the stored end time is unchanged, so
        // the time check runs before any request.
        waitFor(() -> "截止时间必须晚于发布时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals("2028-06-02 08:00:00", homework(2).get("endtime").getAsString());

        // The start becomes 08:00 of the same day as the end, 15.5 hours earlier, so the pair now
        // passes the check.
        Calendar start = (Calendar) end.clone();
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 0);
        pick(editor, R.id.st_publish_time, start);
        tap(editor.getWindow().getDecorView(), "完成");
        waitFor(editor::isFinishing);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The server string carries seconds, as in "2028-06-02 08:00:00" (19 characters), so only
        // the first 16 characters, up to the minutes, are compared with the picked time.
        assertEquals(format.format(start.getTime()), homework(2).get("starttime").getAsString().substring(0, 16));
        assertEquals(format.format(end.getTime()), homework(2).get("endtime").getAsString().substring(0, 16));
        // RESULT_OK is what lets the list know it should reload.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // A name of only spaces counts as empty; tap has already idled, so the toast can be read
        // without waiting.
        UpdateHomeWorkActivity blank = openEditor(listRow(1));
        ((EditText) blank.findViewById(R.id.et_homework_name)).setText("  ");
        tap(blank.getWindow().getDecorView(), "完成");
        assertEquals("请输入作业名称", ShadowToast.getTextOfLatestToast());
        assertFalse(blank.isFinishing());
    }

    /** Opens the time picker of the row and confirms month, day, hour and minute of the given time. */
    static void pick(Activity screen, int row, Calendar time) {
        // Clicking the row opens a dialog; the latest dialog is taken as the picker.
        screen.findViewById(row).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are gathered depth-first, so the code relies on the picker laying them out as
        // month, day, hour, minute.
        collect(picker, NumberPicker.class, wheels);
        // Calendar.MONTH counts from 0, hence the +1. Tomorrow at 23:30 in June gives {6, day, 23,
        // 30}. The year is not set, so the picker keeps its own year.
        int[] values = {time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        tap(picker, "确定");
    }

    /**
     * Depth-first, pre-order search: a view that matches is added and its children are not
     * searched further.
     */
    static <T> void collect(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void arrangedHomeworkTakesNameImageLessonsFavouritesAndClassesAndTheListReloads() throws Exception {
        // The list is opened first so the test can later see it reload with the newly arranged
        // homework.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment list = Navigate.Companion.getHomeWorkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> texts(list.getView()).contains("分数练习"));
        Navigate.Companion.gotoArrangeWorkActivity();
        // gotoArrangeWorkActivity takes no context, so started is used to read back the intent it
        // launched.
        ArrangeWorkActivity arrange = Robolectric.buildActivity(ArrangeWorkActivity.class, started(ArrangeWorkActivity.class)).setup().get();
        View root = arrange.getWindow().getDecorView();
        // The default name is today's date plus a suffix, for example "03月05日作业".
        String name = new SimpleDateFormat("MM月dd日").format(new Date()) + "作业";
        assertEquals(name, ((EditText) arrange.findViewById(R.id.et_homework_name)).getText().toString());
        assertTrue(texts(root).containsAll(List.of("布置作业", "作业描述", "微课", "资源", "发布作业")));
        ((EditText) arrange.findViewById(R.id.et_desc)).setText("读一读，写一写");

        // The first tile of the picture flow is the add tile; clicking it starts the image picker
        // for request code 1.
        TagFlowLayout flow = arrange.findViewById(R.id.flow);
        flow.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals("net.sytavex.media.activity.ImagePickActivity", pick.intent.getComponent().getClassName());
        // Only the dimensions of the 8×8 PNG matter here; the result hands it back as a Uri under
        // "cutImageUri".
        File png = new File(app.getCacheDir(), "page.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(arrange).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(png)));
        idle();
        // One picture tile plus the add tile gives two children.
        assertEquals(2, flow.getChildCount());

        ViewPager pages = arrange.findViewById(R.id.vp);
        pages.setCurrentItem(1);
        waitFor(() -> texts(root).containsAll(List.of("我的收藏", "分数的初步认识", "古诗两首")));
        // Ticking one lesson updates the publish button label with a lesson count.
        check(root, "分数的初步认识");
        assertTrue(texts(root).contains("发布作业(1个微课)"));
        pages.setCurrentItem(2);
        // The resource page is found by the tag that a fragment pager adapter gives its pages
        // ("android:switcher:" + pager id + ":" + position), so text searches stay inside that
        // page.
        View resources = arrange.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2").getView();
        waitFor(() -> texts(resources).contains("课堂练习"));
        // Tapping the favourites folder enters it; afterwards only the favourited "英语单词表" is
        // listed, not "英语情景对话".
        tap(resources, "我的收藏");
        waitFor(() -> texts(resources).containsAll(List.of("返回上级", "英语单词表")));
        assertFalse(texts(resources).contains("英语情景对话"));
        check(resources, "英语单词表");
        // The first press moves from choosing content to the class step.
        tap(root, "发布作业(1个微课 1个资源)");

        waitFor(() -> texts(root).containsAll(List.of("发布时间", "立即发布", "截止时间", "三年级一班", "三年级二班")));
        // Only the teacher's own classes are offered.
        assertFalse(texts(root).contains("二年级一班"));
        // Publishing with no class chosen is refused with a toast.
        tap(root, "发布作业(1个微课 1个资源)");
        assertEquals("请选择发布班级", ShadowToast.getTextOfLatestToast());
        tap(root, "三年级二班");
        tap(root, "发布作业(1个微课 1个资源)");

        waitFor(arrange::isFinishing);
        // The new homework takes hwid 4, the next number after the three seeded ones.
        JsonObject created = homework(4);
        assertEquals(name, created.get("title").getAsString());
        assertEquals("读一读，写一写", created.get("description").getAsString());
        // 302 is the clsid stored after tapping "三年级二班".
        assertEquals(302, created.get("clsid").getAsInt());
        // The whole JSON string is compared, so the order counts: the lesson (type "80", resid 32)
        // comes before the resource (type "30", resid 11).
        assertEquals("[{\"type\":\"80\",\"resid\":32},{\"type\":\"30\",\"resid\":11}]", created.get("data").toString());
        String image = created.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString();
        // The picture was uploaded before saving; a PNG was picked, yet the stored URL ends in
        // .jpg.
        assertTrue(image, image.matches("https://.+/upload/.+\\.jpg"));
        assertEquals(2, created.getAsJsonArray("tasks").size());
        waitFor(() -> texts(list.getView()).contains(name));
    }

    @Test
    public void arrangingWithoutTimesIsRefusedAndLoggedOutOpensLogin() throws Exception {
        // With the token cleared, opening the arrange screen starts the login screen but leaves
        // the arrange screen open.
        UserManager.Companion.clearToken();
        ArrangeWorkActivity arrange = Robolectric.buildActivity(ArrangeWorkActivity.class).setup().get();
        assertEquals("net.sytavex.account.activity.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(arrange.isFinishing());

        ((EditText) arrange.findViewById(R.id.et_homework_name)).setText(" ");
        // The name is checked on the first step, before the class step is reached.
        publish(arrange);
        assertEquals("请输入作业名称", ShadowToast.getTextOfLatestToast());
        ((EditText) arrange.findViewById(R.id.et_homework_name)).setText("周末作业");
        publish(arrange);
        // Clearing the chosen times by reflection sets up the missing-time cases that the pickers
        // cannot produce.
        PublishToClassFragment publish = arrange.findFragment(PublishToClassFragment.class);
        ReflectionHelpers.setField(publish, "closeTime", null);
        publish(arrange);
        assertEquals("请选择截止时间", ShadowToast.getTextOfLatestToast());
        // With both times now missing, the publish-time toast wins, so that check runs before the
        // close-time check; null and "" both count as missing.
        ReflectionHelpers.setField(publish, "publishTime", "");
        publish(arrange);
        assertEquals("请选择发布时间", ShadowToast.getTextOfLatestToast());
        // No request was sent: the server still holds the three seeded homeworks.
        assertEquals(3, StubServer.db().getAsJsonArray("homeworks").size());
    }

    @Test
    public void withSixPicturesTappingTheLastOneStartsNoPicker() throws Exception {
        ArrangeWorkActivity arrange = Robolectric.buildActivity(ArrangeWorkActivity.class).setup().get();
        TagFlowLayout flow = arrange.findViewById(R.id.flow);
        // The add tile always sits after the pictures, so after i pictures it is child i; each
        // pass answers its picker with a new 8×8 PNG.
        for (int i = 0; i < 6; i++) {
            flow.getChildAt(i).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(arrange).getNextStartedActivityForResult();
            File png = new File(app.getCacheDir(), "page" + i + ".png");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            shadowOf(arrange).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(png)));
            idle();
        }
        // Six pictures and six children means no add tile is left.
        assertEquals(6, flow.getChildCount());
        flow.getChildAt(5).performClick();
        // Clicking a picture tile starts no activity, so the queue of activities started for a
        // result is empty.
        assertEquals(null, shadowOf(arrange).getNextStartedActivityForResult());
    }

    @Test
    public void recreatedArrangeScreenGoesOnToPublishing() throws Exception {
        ActivityController<ArrangeWorkActivity> controller = Robolectric.buildActivity(ArrangeWorkActivity.class).setup();
        // recreate rebuilds the activity as a configuration change would; publishing must still
        // move on to the class step afterwards.
        controller.recreate();
        ArrangeWorkActivity arrange = controller.get();
        publish(arrange);
        waitFor(() -> texts(arrange.getWindow().getDecorView()).containsAll(List.of("发布时间", "截止时间", "三年级一班")));
    }

    private static void publish(Activity arrange) {
        // tv_bt is the bottom publish button on both steps; idle lets the step change or toast
        // take place.
        arrange.findViewById(R.id.tv_bt).performClick();
        idle();
    }

    /** Ticks the checkbox of the resource row that shows the title. */
    private static void check(View root, String title) {
        // withText returns null when the title is missing, which ends in a NullPointerException.
        // The loop climbs until a view has cb_select somewhere inside it, which is the row.
        View v = withText(root, title);
        while (v.findViewById(R.id.cb_select) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.cb_select).performClick();
        idle();
    }

    @Test
    public void debugMainActivityShowsTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main.findViewById(R.id.fragment)).containsAll(List.of("分数练习", "古诗背诵")));
    }

    private UpdateHomeWorkActivity openEditor(HomeWorkList row) {
        // Built from the screen's own launch-intent helper, so the extras match what the app
        // sends.
        return Robolectric.buildActivity(UpdateHomeWorkActivity.class, UpdateHomeWorkActivity.getLaunchIntent(app, row)).setup().get();
    }

    /** The row as the list shows it: homework 1 is published, 2 is not. */
    private static HomeWorkList listRow(int hwid) {
        // The bean is filled from the server record. publishflag is set by hand, "0" only for
        // homework 2, because the server record is not read for it.
        JsonObject h = homework(hwid);
        HomeWorkList row = new HomeWorkList();
        row.setHwid(String.valueOf(hwid));
        row.setClsid(h.get("clsid").getAsString());
        row.setTitle(h.get("title").getAsString());
        row.setStarttime(h.get("starttime").getAsString());
        row.setEndtime(h.get("endtime").getAsString());
        row.setPublishflag(hwid == 2 ? "0" : "1");
        return row;
    }

    /**
     * Linear scan of the server's array; returns null when no homework has that hwid.
     */
    static JsonObject homework(int hwid) {
        for (JsonElement e : StubServer.db().getAsJsonArray("homeworks")) {
            if (e.getAsJsonObject().get("hwid").getAsInt() == hwid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Lists the hwids in the server's stored order, so assertions check order as well as content.
     */
    private static List<Integer> hwids() {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("homeworks")) {
            out.add(e.getAsJsonObject().get("hwid").getAsInt());
        }
        return out;
    }

    /** The list row (its SwipeMenuView) that shows the title. */
    private static View row(Fragment list, String title) {
        // Climbs from the title's text view up to the row that holds the swipe menu with the row
        // buttons.
        View v = withText(list.getView(), title);
        while (!(v instanceof com.luojilab.component.basiclib.baseView.SwipeMenuView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the nearest view that listens for clicks around the shown text. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        // On failure, the message lists every text on screen to show what was there instead.
        assertTrue("no " + text + " in " + texts(root), v != null);
        // Starts from the text view itself and walks up until a view with a click listener is
        // found.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
