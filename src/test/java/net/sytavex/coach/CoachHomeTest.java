package net.sytavex.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.luojilab.component.basiclib.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.teacherview.TaskListFragment;
import net.sytavex.datacore.room.data.User;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** Job 1 of coach: the coach home (/coach/coachhomefragment) for a teacher and for a campus admin. */
@RunWith(RobolectricTestRunner.class)
public class CoachHomeTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        String other = logIn("13800000002", false);
        assign(other, "英语听写", 3, 302);
    }

    @Test
    public void teacherSeesTasksAndHomeworkAndPickedClassesFilterTheTasks() throws Exception {
        String token = logIn("13800000001", true);
        assign(token, "古诗默写", 1, 301);
        assign(token, "口算练习", 2, 302);
        CoachHomeFragment home = open();

        waitFor(() -> texts(home.getView()).contains("古诗默写") && texts(home.getView()).contains("口算练习"));
        assertTrue(texts(home.getTabLayout()).containsAll(List.of("任务", "作业管理")));
        assertFalse(texts(home.getView()).contains("英语听写"));

        // the class picker lists the running classes of the campus; picking one posts it
        home.getView().findViewById(R.ViewIds.ll_arrow).performClick();
        ListView tree = home.pop.findViewById(R.id.tree_lv);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            rows.add(((TextView) row.findViewById(R.id.tv_mechanism_name)).getText().toString());
            if (rows.get(i).equals("三年级一班")) {
                ((CheckBox) row.findViewById(R.id.cb_ischeck)).performClick();
            }
        }
        assertEquals(List.of("启明实验小学", "三年级一班", "三年级二班"), rows);
        home.pop.findViewById(R.id.tv_confirm).performClick();

        waitFor(() -> !texts(home.getView()).contains("口算练习"));
        assertEquals("三年级一班", ((TextView) home.getView().findViewById(R.ViewIds.tv_title)).getText().toString());
        assertTrue(texts(home.getView()).contains("古诗默写"));

        // the homework tab lists what the teacher assigned to the picked classes
        ((ViewPager) home.getView().findViewById(R.id.vp)).setCurrentItem(1);
        View homework = home.getChildFragmentManager().getFragments().get(1).getView();
        waitFor(() -> texts(homework).containsAll(List.of("古诗默写", "三年级一班")));
        assertFalse(texts(homework).contains("口算练习"));
    }

    @Test
    public void adminSeesTheCampusCorrectionTasksOnly() throws Exception {
        logIn("13800000001", true);
        UserManager.Companion.setAdmin(true);
        CoachHomeFragment home = open();

        waitFor(() -> texts(home.getView()).contains("英语听写"));
        assertEquals(View.GONE, home.getTabLayout().getVisibility());
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof TaskListFragment);
        assertTrue(texts(home.getView()).contains("批改:0/"));
        UserManager.Companion.setAdmin(false);
    }

    /** As the app: the home page takes the fragment from its ARouter path. */
    private CoachHomeFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = Navigate.Companion.getCoachHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
        return (CoachHomeFragment) home;
    }

    /** Logs in over the stand-in's API; the app's own account is stored when asked. */
    private String logIn(String mobile, boolean store) throws Exception {
        JSONObject body = new JSONObject().put("mobile", mobile).put("password", "123456").put("org_id", 3);
        JSONObject data = post("https://login-api.example/app/teacher/auth/login", null, body).getJSONObject("data");
        if (store) {
            User user = new Gson().fromJson(data.toString(), User.class);
            user.setAccount(mobile);
            user.setPassword("123456");
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> UserManager.Companion.insertUser(user, continuation));
        }
        return data.getString("token");
    }

    /** Homework for one class starting now, as the assign screen sends it. */
    private static void assign(String token, String title, int subject, int classId) throws Exception {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        JSONObject body = new JSONObject().put("subject_id", subject).put("target", 1).put("title", title)
                .put("classes", new JSONArray().put(new JSONObject().put("class_id", classId).put("campus_id", 3)))
                .put("description", "").put("start_time", now).put("end_time", "").put("sub_config", new JSONArray());
        assertEquals(1, post("https://api.example/app/teacher/homework/create", token, body).getInt("code"));
    }

    private static JSONObject post(String url, String token, JSONObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The texts of the shown views under root. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
