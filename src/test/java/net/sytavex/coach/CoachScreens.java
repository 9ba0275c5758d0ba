package net.sytavex.coach;

import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.sytavex.aroutenavigate.Navigate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** What the coach screen tests share: logging in, assigning homework and handing it in over the stand-in's API, and reading screens. */
final class CoachScreens {
    static final String API = "https://api.example/app/teacher/";

    private CoachScreens() {
    }

    /**
     * Points an ARouter path of another module (record, media) at a plain activity, so a test
     * checks the started intent's extras rather than that module's screen.
     */
    static void routeElsewhere(String path) throws Exception {
        Object real = routes().put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
        rerouted.putIfAbsent(path, real);
    }

    /** Puts back what routeElsewhere replaced, so later tests in the sandbox reach the real screens. */
    static void routeBack() throws Exception {
        Map<String, Object> routes = routes();
        rerouted.forEach((path, real) -> {
            if (real == null) {
                // a group loaded since then holds the real route already
                if (((RouteMeta) routes.get(path)).getDestination() == Activity.class) {
                    routes.remove(path);
                }
            } else {
                routes.put(path, real);
            }
        });
        rerouted.clear();
    }

    private static final Map<String, Object> rerouted = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() throws Exception {
        return (Map<String, Object>) ReflectionHelpers.getStaticField(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
    }

    /** A plain screen to start others from. */
    static Activity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The view of a coach home tab, the home opened as the home page does. */
    static View homeTab(int index) throws Exception {
        AppCompatActivity host = (AppCompatActivity) host();
        Fragment home = Navigate.Companion.getCoachHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        idle();
        ((ViewPager) home.getView().findViewById(R.id.vp)).setCurrentItem(index);
        idle();
        return home.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** "yyyy-MM-dd HH:mm" days from now (negative: ago). */
    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    /** A photo module of n question pictures, score points, minutes to do, as the assign screen sends it. */
    static JSONObject photos(int n, int score, int minutes) throws Exception {
        JSONArray content = new JSONArray();
        for (int i = 1; i <= n; i++) {
            content.put("https://static.example/question/" + i + ".png");
        }
        return new JSONObject().put("score", score).put("time", minutes * 60).put("source", 1).put("source_id", 0)
                .put("content", content).put("resource_type", 1);
    }

    /** A library video module. */
    static JSONObject video(String title) throws Exception {
        return new JSONObject().put("source", 3).put("score", "0").put("time", "0").put("resource_type", 2)
                .put("title", title).put("resource_time", "90").put("source_id", 7)
                .put("content", new JSONArray().put("https://static.example/video/" + title + ".mp4"));
    }

    /** Assigns homework to whole classes of campus 3 as the assign screen sends it; returns its id. */
    static int assign(String token, String title, int subject, String start, JSONArray modules, int... classIds) throws Exception {
        JSONArray classes = new JSONArray();
        for (int id : classIds) {
            classes.put(new JSONObject().put("class_id", id).put("campus_id", 3));
        }
        JSONObject body = new JSONObject().put("subject_id", subject).put("target", 1).put("title", title)
                .put("classes", classes).put("description", "").put("start_time", start).put("end_time", "")
                .put("sub_config", modules);
        JSONObject reply = post(API + "homework/create", token, body);
        assertEquals(reply.toString(), 1, reply.getInt("code"));
        return reply.getJSONArray("data").getJSONObject(0).getInt("id");
    }

    /** The task (one class's share) of a homework. */
    static JsonObject task(int hid, int classId) {
        for (JsonElement e : StubServer.db().getAsJsonArray("homework_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("hid").getAsInt() == hid && t.get("class_id").getAsInt() == classId) {
                return t;
            }
        }
        throw new AssertionError("no task");
    }

    /** The modules of a homework, in order. */
    static List<JsonObject> modules(int hid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : StubServer.db().getAsJsonArray("modules")) {
            if (e.getAsJsonObject().get("hid").getAsInt() == hid) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Hands in a student's paper photos for a module, as the correcting screen uploads them. */
    static void handIn(String token, int moduleId, int studentId, String... photos) throws Exception {
        JSONArray content = new JSONArray();
        for (String p : photos) {
            content.put(p);
        }
        JSONObject body = new JSONObject().put("id", moduleId).put("student_id", studentId).put("time", "600").put("content", content);
        assertEquals(1, post(API + "homework_task/upload_homework", token, body).getInt("code"));
    }

    static JSONObject post(String url, String token, JSONObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Taps two days (days from today) on the calendar popup's month view. */
    static void pickDays(View calendarPopup, int... days) {
        CalendarView calendar = calendarPopup.findViewById(R.id.calendar_view);
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        for (int d : days) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, d);
            listener.onSelectedDayChange(calendar, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** Strings of a JSON array. */
    static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        array.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The view of a screen's pager page at index (its page fragments in page order). */
    static View page(FragmentActivity screen, int index) {
        List<Fragment> pages = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        pages.removeIf(f -> f.getView() == null || !(f.getView().getParent() instanceof ViewPager));
        return pages.get(index).getView();
    }

    /** The row showing text, clicked. */
    static void tapRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(rv));
    }

    /** Taps the shown view with that text under root: the touch lands on it or on the container that takes clicks. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The content of the popup shown last. */
    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shown", w != null && w.isShowing());
        return w.getContentView();
    }

    /** The texts of the popup shown last, none when it is closed. */
    static List<String> popupTexts() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? texts(w.getContentView()) : List.of();
    }

    /** Lets posted and delayed work (popups fill their tags after 200 ms) run. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
