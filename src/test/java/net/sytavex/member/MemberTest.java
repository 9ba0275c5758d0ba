/*
 * Exercises the member screens against the stub server: the class list fragment, the class detail
 * pager with its student, group and teacher pages, the group member list and the group editor.
 * Before each test the login state is reset and the seed teacher logs in. Tests launch activities
 * through Robolectric and tap views by their visible text with tap. started reads the next
 * launched intent, and each call consumes one entry from the application's queue of started
 * activities, in order. Group changes are checked in the server's class_groups table through
 * groups and ids.
 */
package net.sytavex.member;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.member.activity.ClassMemberEditGroupActivity;
import net.sytavex.member.activity.GroupMemberListActivity;
import net.sytavex.member.activity.MainActivity;
import net.sytavex.member.activity.MemberDetailActivity;
import net.sytavex.member.bean.Members;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** The member screens against the stand-in, as the seed teacher 101 (classes 301, 302, 303; class 301 has groups 31 and 32). A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MemberTest {
    /**
     * Applied once around the class; each test logs in again through logIn.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        TeacherLogin.reset();
        TeacherLogin.logIn("13800000001", true);
    }

    @Test
    public void classesListTheTeachersClassesAndATapOpensTheClass() throws Exception {
        // The class list fragment is placed straight into the activity's content view.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment classes = Navigate.Companion.getMemberFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, classes).commitNow();

        waitFor(() -> texts(classes.getView()).containsAll(List.of("三年级一班", "三年级二班", "二年级一班")));
        // Only the teacher's own classes are listed, so a class name outside them must be absent.
        assertFalse(texts(classes.getView()).contains("初一一班"));
        tap(classes.getView(), "三年级二班");
        // A class row opens the detail screen with the class id 302 and its name as the title.
        Intent open = started(MemberDetailActivity.class);
        assertEquals(302, open.getIntExtra("clsid", 0));
        assertEquals("三年级二班", open.getStringExtra("tag_title"));
    }

    @Test
    public void classShowsStudentsTeachersAndGroupsWhoseTilesOpenCreationAndMembers() throws Exception {
        MemberDetailActivity members = openClass(301, "三年级一班");
        View root = members.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(List.of("三年级一班", "学生", "小组", "老师", "张小明", "刘小红", "陈浩")));
        // Page 2 holds the teachers and page 1 the groups, which the waited texts show.
        members.getViewPager().setCurrentItem(2);
        waitFor(() -> texts(root).contains("王丽"));

        members.getViewPager().setCurrentItem(1);
        waitFor(() -> texts(root).containsAll(List.of("第一组", "第二组", "添加小组")));
        // The add tile opens the editor in create mode, which the intent marks with group id 0.
        tap(root, "添加小组");
        Intent create = started(ClassMemberEditGroupActivity.class);
        assertEquals(301, create.getIntExtra("clsid", 0));
        assertEquals(0, create.getIntExtra("tag_group_id", -1));

        tap(root, "第一组");
        // A group tile passes the whole Members bean, serialized under tag_bean.
        Members group = (Members) started(GroupMemberListActivity.class).getSerializableExtra("tag_bean");
        assertEquals(31, group.getGroupid());
        assertEquals(301, group.getClsid());
    }

    @Test
    public void classWithoutGroupsOffersToCreateOne() throws Exception {
        MemberDetailActivity members = openClass(303, "二年级一班");
        members.getViewPager().setCurrentItem(1);
        View root = members.getWindow().getDecorView();
        // A class with no groups shows an empty state whose button also opens the editor with
        // group id 0.
        waitFor(() -> texts(root).containsAll(List.of("暂无小组", "创建小组")));
        tap(root, "创建小组");
        Intent create = started(ClassMemberEditGroupActivity.class);
        assertEquals(303, create.getIntExtra("clsid", 0));
        assertEquals(0, create.getIntExtra("tag_group_id", -1));
    }

    @Test
    public void groupListsItsStudentsOpensTheEditorAndClosesWhenDissolved() throws Exception {
        MemberDetailActivity members = openGroupsOf(301);
        tap(members.getWindow().getDecorView(), "第一组");
        // The group screen is built from the intent that the tap queued.
        GroupMemberListActivity group = Robolectric.buildActivity(GroupMemberListActivity.class, started(GroupMemberListActivity.class)).setup().get();
        View root = group.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(List.of("第一组", "张小明", "刘小红")));
        // Only the group's own students are listed; a student from the other group must be absent.
        assertFalse(texts(root).contains("陈浩"));

        tap(root, "编辑");
        Intent edit = started(ClassMemberEditGroupActivity.class);
        assertEquals(31, edit.getIntExtra("tag_group_id", 0));
        assertEquals("第一组", edit.getStringExtra("tag_name"));
        ClassMemberEditGroupActivity editor = openEditor(edit);
        tap(editor.getWindow().getDecorView(), "解散小组");
        // The group is still stored while the confirm dialog is open, so both of class 301's
        // groups remain.
        assertEquals(2, groups(301).size());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming closes both the editor and the group list behind it.
        waitFor(() -> editor.isFinishing() && group.isFinishing());
        assertEquals("小组已解散", ShadowToast.getTextOfLatestToast());
        // After the dissolve, only group 32 is left for class 301.
        assertEquals(List.of(32), ids(groups(301), "groupid"));
        // The class page, still open, drops the dissolved group without being reopened.
        waitFor(() -> !texts(members.getWindow().getDecorView()).contains("第一组"));
    }

    @Test
    public void createdGroupTakesItsLogoNameAndStudentsAndShowsInTheClass() throws Exception {
        MemberDetailActivity members = openGroupsOf(301);
        tap(members.getWindow().getDecorView(), "添加小组");
        ClassMemberEditGroupActivity editor = openEditor(started(ClassMemberEditGroupActivity.class));
        View root = editor.getWindow().getDecorView();
        // Create mode lists the existing groups and all students and shows no save-changes button.
        assertTrue(texts(root).containsAll(List.of("创建小组", "第一组", "第二组", "张小明", "刘小红", "陈浩")));
        assertFalse(texts(root).contains("保存修改"));

        ((EditText) editor.findViewById(R.id.et_name)).setText("第三组");
        pickLogo(editor);
        // The tap order sets the stored order, so the new group's students come out as 3013 then
        // 3012.
        tap(root, "陈浩");
        tap(root, "刘小红");
        editor.findViewById(R.id.tv_edit_group).performClick();

        waitFor(editor::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject created = groups(301).get(2);
        assertEquals("第三组", created.get("groupname").getAsString());
        assertEquals(List.of(3013, 3012), ids(created.getAsJsonArray("students"), null));
        // The uploaded logo is kept in teacher 101's upload folder, under a name of hex digits and
        // dashes ending in .jpg. The message argument prints the stored value if the match fails.
        assertTrue(created.get("logo").getAsString(), created.get("logo").getAsString().matches("https://.+/upload/file/101/[-0-9a-f]+\\.jpg"));
        // Student 3012 moved from group 31 into the new group, so group 31 keeps only 3011.
        assertEquals(List.of(3011), ids(groups(301).get(0).getAsJsonArray("students"), null));
        waitFor(() -> texts(members.getWindow().getDecorView()).contains("第三组"));
    }

    @Test
    public void modifiedGroupKeepsUntouchedMembersOnceAndTakesTheAddedOnes() throws Exception {
        // A non-zero group id and a name open the editor in modify mode for group 31.
        ClassMemberEditGroupActivity editor = openEditor(ClassMemberEditGroupActivity.getLaunchIntent(app, 301, 31, "第一组", null));
        View root = editor.getWindow().getDecorView();
        assertEquals("第一组", ((TextView) editor.findViewById(R.id.et_name)).getText().toString());
        // a pull to refresh loads the members again
        SmartRefreshLayout srf = editor.findViewById(R.id.srf);
        // autoRefresh starts a pull refresh, and the state goes back to None when the reload is
        // done.
        srf.autoRefresh();
        waitFor(() -> srf.getState() == RefreshState.None);
        // The first tap selects student 3013. The second tap hits 3012, who is already a member,
        // and deselects them.
        tap(root, "陈浩");
        tap(root, "刘小红");

        // the seed group has no logo yet
        editor.findViewById(R.id.tv_modify_group).performClick();
        assertEquals("请选择小组头像", ShadowToast.getTextOfLatestToast());
        pickLogo(editor);
        editor.findViewById(R.id.tv_modify_group).performClick();

        waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the reload, 3011 appears only once and 3013 has joined; group 32, which 3013 left,
        // ends empty.
        assertEquals(List.of(3011, 3013), ids(groups(301).get(0).getAsJsonArray("students"), null));
        assertEquals(List.of(), ids(groups(301).get(1).getAsJsonArray("students"), null));
    }

    @Test
    public void groupNeedsALogoANameAndMembers() throws Exception {
        // Group id 0 with a null name opens the editor in create mode.
        ClassMemberEditGroupActivity editor = openEditor(ClassMemberEditGroupActivity.getLaunchIntent(app, 301, 0, null, null));
        View create = editor.findViewById(R.id.tv_edit_group);
        // Each click fails on the first check that is missing, in the order logo, name, members,
        // and each shows its own toast.
        create.performClick();
        assertEquals("请选择小组头像", ShadowToast.getTextOfLatestToast());
        pickLogo(editor);
        create.performClick();
        assertEquals("请输入小组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_name)).setText("第三组");
        create.performClick();
        assertEquals("请选择小组成员", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // No rejected attempt may save anything: class 301 still has its two seed groups.
        assertEquals(2, groups(301).size());
    }

    @Test
    public void debugMainActivityShowsTheClasses() throws Exception {
        // The debug launcher activity shows the class list in its container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main.findViewById(R.id.container)).containsAll(List.of("三年级一班", "三年级二班")));
    }

    private MemberDetailActivity openClass(int clsid, String name) {
        MemberDetailActivity activity = Robolectric.buildActivity(MemberDetailActivity.class,
                MemberDetailActivity.getLaunchIntent(app, clsid, name)).setup().get();
        // idle runs the work the activity posted during setup before the caller looks at it.
        idle();
        return activity;
    }

    private MemberDetailActivity openGroupsOf(int clsid) throws Exception {
        // The title is not checked in these tests, so an empty name is enough.
        MemberDetailActivity members = openClass(clsid, "");
        // Page 1 is the groups page; the add tile appears once the groups have loaded.
        members.getViewPager().setCurrentItem(1);
        waitFor(() -> texts(members.getWindow().getDecorView()).contains("添加小组"));
        return members;
    }

    private static ClassMemberEditGroupActivity openEditor(Intent intent) throws Exception {
        ClassMemberEditGroupActivity editor = Robolectric.buildActivity(ClassMemberEditGroupActivity.class, intent).setup().get();
        // Tests interact only after this view becomes visible.
        waitFor(() -> editor.findViewById(R.id.ll_bt_group).getVisibility() == View.VISIBLE);
        return editor;
    }

    /** The logo tile opens media's picker; it answers with the cropped picture. */
    private void pickLogo(ClassMemberEditGroupActivity editor) throws Exception {
        editor.findViewById(R.id.rl_group_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is started for result with request code 8, and the result below must be
        // delivered under the same request.
        assertEquals(8, pick.requestCode);
        assertEquals("net.sytavex.media.activity.ImagePickActivity", pick.intent.getComponent().getClassName());
        File png = new File(app.getCacheDir(), "logo.png");
        // Tests run on the host JVM, so java.awt and ImageIO can write a real 8×8 PNG; a new
        // BufferedImage is all black.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", png);
        // Answers as the picker would, with RESULT_OK and the cropped file's URI under
        // cutImageUri.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(png)));
        idle();
    }

    private static List<JsonObject> groups(int clsid) {
        // The rows keep their stored order, so index 0 is group 31 and index 1 is group 32 for
        // class 301.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("class_groups")) {
            if (e.getAsJsonObject().get("class_id").getAsInt() == clsid) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<Integer> ids(Iterable<?> items, String key) {
        List<Integer> out = new ArrayList<>();
        for (Object o : items) {
            // A null key means the items are bare numbers, such as a students array; otherwise the
            // id is read from that field of each object.
            out.add(key == null ? ((JsonElement) o).getAsInt() : ((JsonObject) o).get(key).getAsInt());
        }
        return out;
    }

    private Intent started(Class<?> screen) {
        // Each call takes the next queued activity start, so calls must follow the order of the
        // taps that caused them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the nearest view that listens for clicks around the shown text. */
    private static void tap(View root, String text) {
        // Fails with the list of visible texts if nothing shows this text.
        View v = withText(root, text);
        assertTrue("no " + text + " in " + texts(root), v != null);
        // Climbs from the text view to the first ancestor that has a click listener, since rows
        // often listen on a parent view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
