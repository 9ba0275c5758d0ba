/*
 * Robolectric tests drive the teacher's class cloud disk against a stub server: the class list,
 * paging, sorting and folder navigation in the disk screen, delete, preview, new folder, move,
 * add-from-storage and search. Each test logs in fresh, seeds files through the add-file endpoint,
 * opens the screen and waits on the recycler's rows before acting. Screens opened for a result are
 * built separately, and their result is handed back to the disk by hand. Private helpers find rows
 * by their text, tap them, lay out popups and confirm dialogs. The class rule keeps one stub
 * server for the whole class, and each test closes what it opened.
 */
package net.sytavex.clouddisk;

import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.open;
import static net.sytavex.mine.MineScreens.popup;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.tap;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.waitFor;
import static net.sytavex.mine.MineScreens.waitForStart;
import static net.sytavex.mine.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.clouddisk.activity.CloudDiskDetailActivity;
import net.sytavex.clouddisk.activity.CreateCloudDiskFolderActivity;
import net.sytavex.clouddisk.activity.MainActivity;
import net.sytavex.clouddisk.activity.MoveFileActivity;
import net.sytavex.clouddisk.activity.SearchActivity;
import net.sytavex.media.activity.CloudDiskVideoFullScreenPlayWithRecordActivity;
import net.sytavex.media.activity.FullScreenVideoPlayActivity;
import net.sytavex.media.activity.ImageGalleryActivity;
import net.sytavex.media.activity.ScanPdfActivity;
import net.sytavex.mine.MineScreens;
import net.sytavex.mine.activity.ChooseCloudDiskFileActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** The class cloud disks of the seed teacher 101 (classes 301, 302, 303; class 301 has folders 教案 > 第一单元 and 练习). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CloudDiskTest {
    /**
     * One stub server serves every test of the class; the per-test reset below restores its data.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        // Reset comes first so that the login and later seeds start from the seed data, not from
        // what an earlier test left.
        MineScreens.reset();
        MineScreens.logIn();
    }

    @After
    public void close() {
        // Closes every screen opened through MineScreens so none carries into the next test.
        MineScreens.closeAll();
    }

    @Test
    public void classDisksListTheClassesAndATapOpensTheClassRoot() throws Exception {
        AppCompatActivity home = open(AppCompatActivity.class, new Intent());
        // The disk list is a fragment, so the test hosts it in a bare activity; commitNow makes
        // its view exist before list() looks for the recycler.
        Fragment disks = Navigate.Companion.getCloudDiskFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, disks).commitNow();
        RecyclerView rv = list(disks.getView());
        // Teacher 101 has three classes, and the list shows one row per class.
        waitFor(() -> rows(rv).size() == 3);
        assertEquals(Arrays.asList("三年级一班", "三年级二班", "二年级一班"), Arrays.asList(rows(rv).get(0).get(0), rows(rv).get(1).get(0), rows(rv).get(2).get(0)));

        // Tapping a class starts the disk screen at its root: folder id 0, with the class name as
        // title.
        click(rv, "三年级二班");
        Intent detail = MineScreens.started(CloudDiskDetailActivity.class);
        assertEquals(302, detail.getIntExtra("clsid", -1));
        assertEquals(0, detail.getIntExtra("folderid", -1));
        assertEquals("三年级二班", detail.getStringExtra("title"));
    }

    @Test
    public void debugMainActivityShowsTheDisks() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView rv = list(main.findViewById(R.id.fragment));
        waitFor(() -> rows(rv).size() == 3);
        assertEquals("三年级一班", rows(rv).get(0).get(0));
    }

    @Test
    public void browsesPagesSortsAndOpensFolders() throws Exception {
        // Ten storage files go into class 301's root, on top of its two seed folders.
        add(0, 11, 12, 21, 22, 31, 32, 41, 42, 43);
        CloudDiskDetailActivity disk = disk();
        RecyclerView rv = list(disk.findViewById(R.id.container));
        // ten a page: the folders newest first, then the files
        waitFor(() -> rows(rv).size() == 10);
        // A folder row's texts are its name and its delete button; file rows are checked only by
        // their first text.
        assertEquals(Arrays.asList("练习", "删除"), rows(rv).get(0));
        assertEquals(Arrays.asList("教案", "删除"), rows(rv).get(1));
        assertEquals("分数的初步认识", rows(rv).get(2).get(0));
        ((SmartRefreshLayout) disk.findViewById(R.id.srf)).autoLoadMore();
        waitFor(() -> rows(rv).size() == 11);
        assertEquals("资料包", rows(rv).get(10).get(0));

        // Sorting by name reloads from the first page, so the list drops back to ten rows with 教案
        // ahead of 练习.
        disk.findViewById(R.id.iv_sort).performClick();
        tap(shownPopup(), "按名称排序");
        waitFor(() -> rows(rv).size() == 10 && rows(rv).get(0).get(0).equals("教案"));
        assertEquals("练习", rows(rv).get(1).get(0));

        // Opening a folder stacks a new list in the same container, so list() is asked again for
        // the inner recycler.
        click(rv, "教案");
        waitFor(() -> topBarTexts(disk).contains("教案"));
        RecyclerView inner = list(disk.findViewById(R.id.container));
        waitFor(() -> rows(inner).size() == 1);
        assertEquals(Arrays.asList("第一单元", "删除"), rows(inner).get(0));
        // The first back pops the folder and restores the class title without finishing; only the
        // second back, at the root, finishes the screen.
        disk.onBackPressed();
        idle();
        assertTrue(topBarTexts(disk).contains("三年级一班"));
        assertTrue(!disk.isFinishing());
        disk.onBackPressed();
        assertTrue(disk.isFinishing());
    }

    @Test
    public void deletesAFileAndAFolderWithWhatItHolds() throws Exception {
        // File 21 sits at the root and file 22 inside folder 1; deleting folder 1 later must take
        // file 22 with it.
        add(0, 21);
        add(1, 22);
        CloudDiskDetailActivity disk = disk();
        RecyclerView rv = list(disk.findViewById(R.id.container));
        // Three rows: the two seed folders and file 21.
        waitFor(() -> rows(rv).size() == 3);

        // Files and folders ask with different wording, so confirm() also checks that the right
        // dialog came up.
        row(rv, "三年级数学教案").findViewById(R.id.bt_delete).performClick();
        confirm("确定删除该文件吗？");
        waitFor(() -> rows(rv).size() == 2);
        row(rv, "教案").findViewById(R.id.bt_delete).performClick();
        confirm("确定删除该文件夹吗？");
        waitFor(() -> rows(rv).size() == 1);
        assertEquals("练习", rows(rv).get(0).get(0));

        // No files remain, so file 22 inside the deleted folder was removed with it.
        assertEquals(0, StubServer.db().getAsJsonArray("disk_files").size());
        List<String> folders = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("disk_folders")) {
            folders.add(e.getAsJsonObject().get("name").getAsString());
        }
        // 第一单元 is gone with its parent 教案; 课件 belongs to another class's disk and is left alone.
        assertEquals(Arrays.asList("练习", "课件"), folders);
    }

    @Test
    public void previewsAFileByItsType() throws Exception {
        // Five files of different types, plus the two folders, make seven rows.
        add(0, 21, 41, 42, 11, 43);
        CloudDiskDetailActivity disk = disk();
        RecyclerView rv = list(disk.findViewById(R.id.container));
        waitFor(() -> rows(rv).size() == 7);

        click(rv, "三年级数学教案");
        // waitForStart takes the next started intent, so each preview is checked before the next
        // tap.
        Intent pdf = waitForStart();
        assertEquals(ScanPdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://orgloginapi.edu-three.example/static/doc/lesson-plan.pdf", pdf.getStringExtra("url"));
        click(rv, "课堂照片");
        assertEquals(ImageGalleryActivity.class.getName(), waitForStart().getComponent().getClassName());
        click(rv, "课文朗读");
        Intent audio = waitForStart();
        assertEquals(FullScreenVideoPlayActivity.class.getName(), audio.getComponent().getClassName());
        assertTrue(audio.getStringExtra("url").endsWith("/static/audio/reading.mp3"));
        click(rv, "分数的初步认识");
        Intent video = waitForStart();
        assertEquals(FullScreenVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("分数的初步认识", video.getStringExtra("title"));
        // An unsupported type only shows a toast; the null check below proves no activity was
        // started after the earlier previews were consumed.
        click(rv, "资料包");
        assertEquals("暂不支持打开此类文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(disk.getApplication()).getNextStartedActivity());
    }

    @Test
    public void createsAFolderInTheShownFolderAndRefusesAnEmptyName() throws Exception {
        CloudDiskDetailActivity disk = disk();
        RecyclerView rv = list(disk.findViewById(R.id.container));
        // An untouched class 301 root shows just its two seed folders.
        waitFor(() -> rows(rv).size() == 2);
        click(rv, "练习");
        waitFor(() -> topBarTexts(disk).contains("练习"));
        disk.findViewById(R.id.iv_add_file).performClick();
        tap(shownPopup(), "新建文件夹");
        // 109 is the request code the disk uses for a new folder; the intent carries the shown
        // folder, which the created row's parentid shows below.
        ShadowActivity.IntentForResult asked = shadowOf(disk).getNextStartedActivityForResult();
        assertEquals(109, asked.requestCode);
        CreateCloudDiskFolderActivity create = open(CreateCloudDiskFolderActivity.class, asked.intent);
        View ensure = ((TopBar) create.findViewById(R.id.topBar)).getRightView();
        assertEquals(Arrays.asList("新建文件夹", "确定"), texts(create.findViewById(R.id.topBar)));

        // The confirm button is the top bar's right view; with an empty name it toasts and keeps
        // the screen open.
        ensure.performClick();
        idle();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
        ((EditText) create.findViewById(com.luojilab.component.basiclib.R.id.et)).setText("课堂小测");
        ensure.performClick();
        idle();
        // Saving is asynchronous, so the test waits for the screen to finish before reading its
        // result.
        waitFor(create::isFinishing);
        // Robolectric does not deliver results between separately built activities, so the result
        // is passed to the disk explicitly, and the disk then reloads the shown folder.
        shadowOf(disk).receiveResult(asked.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        RecyclerView inner = list(disk.findViewById(R.id.container));
        waitFor(() -> rows(inner).size() == 1);
        assertEquals("课堂小测", rows(inner).get(0).get(0));
        JsonObject made = MineScreens.row("disk_folders", "name", "课堂小测");
        // parentid 3 is folder 练习, the folder shown when the create screen was asked for.
        assertEquals(3, made.get("parentid").getAsInt());
        assertEquals(301, made.get("clsid").getAsInt());
    }

    @Test
    public void movesAFileIntoAChosenFolder() throws Exception {
        add(0, 21);
        CloudDiskDetailActivity disk = disk();
        RecyclerView rv = list(disk.findViewById(R.id.container));
        waitFor(() -> rows(rv).size() == 3);
        // The move button starts a folder picker for a result, carrying the file's resid.
        row(rv, "三年级数学教案").findViewById(R.id.bt_move).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(disk).getNextStartedActivityForResult();
        assertEquals(21, asked.intent.getIntExtra("resid", -1));
        MoveFileActivity move = open(MoveFileActivity.class, asked.intent);
        TextView confirm = move.findViewById(R.id.tv_confirm);
        // Confirm stays unclickable until a target folder is checked.
        assertTrue(!confirm.isClickable());

        RecyclerView tree = list(move.findViewById(R.id.container));
        waitFor(() -> rows(tree).size() == 2);
        // 练习 has no subfolders, so opening it only toasts that this is the deepest level.
        click(tree, "练习");
        assertEquals("已经是最后一级文件夹了", ShadowToast.getTextOfLatestToast());
        click(tree, "教案");
        RecyclerView level = list(move.findViewById(R.id.container));
        waitFor(() -> rows(level).size() == 1);
        ((CheckBox) level.getChildAt(0).findViewById(R.id.cb)).performClick();
        // Checking a folder names it as the target, after the fixed prefix with its two spaces.
        assertEquals("移动到  第一单元", ((TextView) move.findViewById(R.id.tv_move_to)).getText().toString());
        confirm.performClick();
        waitFor(move::isFinishing);
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        // The move changes only the file's folder id in the stub data, here to 2, folder 第一单元.
        assertEquals(2, MineScreens.row("disk_files", "resid", 21).get("folderid").getAsInt());

        // Once the result is back, the root reloads without the moved file, leaving the two
        // folders.
        shadowOf(disk).receiveResult(asked.intent, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
        idle();
        waitFor(() -> rows(rv).size() == 2);
    }

    @Test
    public void addsChosenFilesToTheShownFolder() throws Exception {
        CloudDiskDetailActivity disk = disk();
        RecyclerView rv = list(disk.findViewById(R.id.container));
        waitFor(() -> rows(rv).size() == 2);
        disk.findViewById(R.id.iv_add_file).performClick();
        tap(shownPopup(), "添加文件");
        ShadowActivity.IntentForResult asked = shadowOf(disk).getNextStartedActivityForResult();
        // 108 is the request code for adding files from storage; the chooser lives in the mine
        // module, so its ids come from that module's R.
        assertEquals(108, asked.requestCode);
        ChooseCloudDiskFileActivity choose = open(ChooseCloudDiskFileActivity.class, asked.intent);

        ViewPager pager = choose.findViewById(net.sytavex.mine.R.id.vp);
        // The pager builds its pages lazily, so the wait covers both the recycler's appearance and
        // its three rows.
        waitFor(() -> MineScreens.first(pager.getChildAt(0), RecyclerView.class) != null
                && rows(MineScreens.first(pager.getChildAt(0), RecyclerView.class)).size() == 3);
        RecyclerView lessons = MineScreens.first(pager.getChildAt(0), RecyclerView.class);
        ((CheckBox) lessons.getChildAt(2).findViewById(net.sytavex.mine.R.id.cb_select)).performClick();
        // Only the third row is checked, so one file is added.
        choose.findViewById(net.sytavex.mine.R.id.tv_confirm).performClick();
        waitFor(choose::isFinishing);
        shadowOf(disk).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> rows(rv).size() == 3);
        // The added file lists after the two folders.
        assertEquals("古诗两首", rows(rv).get(2).get(0));
    }

    @Test
    public void searchesTheClassDiskAndPreviewsAResult() throws Exception {
        // Files 21 and 11 go to the root and file 22 into folder 2, so the search has files at
        // more than one level.
        add(0, 21, 11);
        add(2, 22);
        CloudDiskDetailActivity disk = disk();
        disk.findViewById(R.id.et_search).performClick();
        Intent asked = MineScreens.started(SearchActivity.class);
        // Search is scoped to the class whose disk it was opened from.
        assertEquals(301, asked.getIntExtra("clsid", -1));
        SearchActivity search = open(SearchActivity.class, asked);

        ((EditText) search.findViewById(R.id.et_search)).setText("练习");
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView rv = search.findViewById(R.id.rv);
        waitFor(() -> rows(rv).size() == 2);
        // Matches include folders as well as files, in the order the server returns them.
        assertEquals(Arrays.asList("练习", "课堂练习"), Arrays.asList(rows(rv).get(0).get(0), rows(rv).get(1).get(0)));
        click(rv, "课堂练习");
        assertEquals(ScanPdfActivity.class.getName(), waitForStart().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.et_search)).setText("分数");
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> rows(rv).size() == 1);
        click(rv, "分数的初步认识");
        Intent video = waitForStart();
        // A video opened from search starts the player with recording, not the plain full-screen
        // player that the disk list uses.
        assertEquals(CloudDiskVideoFullScreenPlayWithRecordActivity.class.getName(), video.getComponent().getClassName());
    }

    /** Class 301's disk at its root, as the class list opens it. */
    private static CloudDiskDetailActivity disk() {
        Intent intent = new Intent().putExtra("folderid", 0).putExtra("clsid", 301).putExtra("title", "三年级一班");
        // The explicit component lets open() build this activity with the same intent the class
        // list would send.
        return open(CloudDiskDetailActivity.class, intent.setClassName("com.cynovan.teacher", CloudDiskDetailActivity.class.getName()));
    }

    /** Puts storage files into a folder of class 301 through the add-file endpoint. */
    private static void add(int folderid, int... resids) throws Exception {
        JSONArray ids = new JSONArray();
        for (int id : resids) {
            ids.put(id);
        }
        String body = new JSONObject().put("folderid", folderid).put("clsid", 301).put("resid", ids).toString();
        // The bearer token is the one the login saved in preferences, so this must run after
        // logIn().
        Request request = new Request.Builder().url("https://orgloginapi.edu-three.example/app/classstorage/addfile")
                .header("Authorization", "Bearer " + SPUtils.getInstance("sp_vvtea").getString("tag_token", ""))
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Code 1 is the server's success code; anything else fails the test before the screen
            // is opened.
            assertEquals(1, new JSONObject(response.body().string()).getInt("code"));
        }
    }

    /** The list shown last under root (the top folder's). */
    private static RecyclerView list(View root) throws InterruptedException {
        // Lists load asynchronously, so this polls until a recycler exists under root.
        waitFor(() -> MineScreens.first(root, RecyclerView.class) != null);
        return MineScreens.first(root, RecyclerView.class);
    }

    private static View row(RecyclerView rv, String text) {
        // Only attached children are searched; the tall h1600dp screen set on the class lets every
        // row of a page be laid out as one.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (withText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        // A missing row fails the test with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    /** Taps a row as a finger would: on its root view where it has one. */
    private static void click(RecyclerView rv, String text) {
        View row = row(rv, text);
        // Item layouts with a view of id root keep their click listener there, so tapping the bare
        // item view would do nothing.
        View root = row.findViewById(R.id.root);
        (root != null ? root : row).performClick();
        // Running the main looper lets the click's work, such as a started activity or toast,
        // happen before the caller checks it.
        idle();
    }

    /** The popup shown last, laid out on the screen. */
    private static View shownPopup() {
        idle();
        View content = popup();
        View top = content.getRootView();
        // The popup's window is never laid out in the test, so it is measured and laid out at a
        // fixed 1080 by 3200 before tap() looks into it.
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 3200);
        return content;
    }

    private static void confirm(String question) {
        // Takes the latest dialog Robolectric saw; the text check guards against confirming the
        // wrong dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getView()).contains(question));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static List<String> topBarTexts(Activity disk) {
        // The top bar's texts show the current folder's or class's name, which tests use to see
        // that a folder was entered or left.
        return texts(disk.findViewById(R.id.topBar));
    }
}
