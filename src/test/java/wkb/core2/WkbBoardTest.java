/*
 * Drives the Wkb whiteboard under Robolectric with native graphics. Each test builds an 800x600
 * board in a FrameLayout through openBoard, then feeds it synthetic touch events and Wkb calls.
 * Results are read from the current page's action list in CanvasUtils, from pixels of the cache
 * bitmap or of a fresh drawing of the wrapper, and from popups, child views and the bundles the
 * board posts to its Handler. Wkb and CanvasUtils are reached through static calls and a
 * singleton, so a board must be bound and initialised before any other Wkb call. unbind runs after
 * each test, and a test that reopens the board unbinds first. The touch helpers idle the main
 * looper at the end, so posted redraws have run before the assertions.
 */
package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calritix.camerapreview.CameraView;
import net.calritix.mp3player.UIMP3Player;
import net.calritix.mp4player.MP4Player;
import net.calritix.vvview.MediaTag1;
import net.calritix.widgets.anthology.AnthologyView;
import net.calritix.widgets.periodic.PeriodicView;
import net.calritix.widgets.phonetic.PhoneticView;
import net.calritix.widgets.planet.PlanetView;
import net.calritix.widgets.pinyin.PinyinView;
import net.calritix.vvview.VVTag;
import net.calritix.vvview.VVTagListener;
import net.calritix.vvview.VVTagParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRule;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.util.MatrixUtils;
import wkb.core2.view.CanvasBaseContainer;
import wkb.core2.view.CanvasView;
import wkb.core2.view.ColorPicker;
import wkb.core2.view.TextareaView;

/** The board a correction or recording screen sets up in its wrapper, and its JSON round trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WkbBoardTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();
    /**
     * The same id is bound in openBoard and unbound after each test and before any reopen within a
     * test.
     */
    private static final String ID = "2";
    /**
     * Data bundles of the messages the board sends to the Handler built in openBoard, in arrival
     * order; lastMessage searches it from the end. The list is not cleared by a reopen, so it
     * keeps the messages of the first board too.
     */
    private final List<Bundle> messages = new ArrayList<>();
    /**
     * Replaced by each openBoard call, so after a reopen tags(), screen() and find(wrapper, ...)
     * see only the new board.
     */
    private FrameLayout wrapper;

    /** As the screens do: bind the id, then init the board in the wrapper with the screen size. */
    private CanvasView openBoard() {
        // The 800x600 layout params match the sizes passed to init, so the canvas measures 800
        // wide, as the first test checks. The handler callback returns the result of add, which is
        // true, so each message counts as handled.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new FrameLayout(activity);
        activity.setContentView(wrapper, new ViewGroup.LayoutParams(800, 600));
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.getData()));
        // Binding comes before init, and init is followed by an idle so that posted setup work has
        // run before the canvas is looked up by its id.
        Wkb.bind(ID);
        Wkb.init(activity, wrapper, 800, 600, 800, 600, 800, 600, handler);
        idle();
        return wrapper.findViewById(R.id.view_canvas);
    }

    @After
    public void unbind() {
        // Releases the board that openBoard bound. A test that reopens has bound again through
        // openBoard, so the second board is the one released here.
        Wkb.unbind(ID);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Splits the straight line into ten equal steps, giving 11 points and 22 coordinates; for
        // 100,300 to 500,300 the x values are 100, 140, ..., 500, all at y 300.
        float[] xy = new float[22];
        for (int i = 0; i <= 10; i++) {
            xy[2 * i] = x1 + (x2 - x1) * i / 10;
            xy[2 * i + 1] = y1 + (y2 - y1) * i / 10;
        }
        stroke(view, xy);
    }

    /** One finger down at the first point, through the others, up at the last. */
    private static void stroke(View view, float... xy) {
        // All events share the down time t, and a move at array index i is stamped t + 8i; with 22
        // values the moves run from t+16 to t+160 and the up comes at t+176. The last point is
        // sent both as the final move and as the up. A single pair sends only a down and an up at
        // that point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 8, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 8, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        idle();
    }

    /** Two fingers moved together by (dx, dy). */
    private static void twoFingerDrag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The second pointer gets id 1 and the first keeps the default id 0. The first event is a
        // down with pointer count 1, so it carries only the first finger. Every later move carries
        // both fingers, the second 100 px right of the first at the same y. The final up is a
        // single-pointer event at the first finger's end point.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int i = 0; i <= 10; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = x + dx * i / 10;
            a.y = y + dy * i / 10;
            b.x = a.x + 100;
            b.y = a.y;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, i == 0 ? 1 : 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Two fingers r apart on each side of (cx, cy) turn about it by the angle. */
    private static void twist(View view, float cx, float cy, float r, double degrees) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Takes 13 samples with the angle growing by degrees/12, both fingers present from the
        // first event. At i=0 the fingers sit at (cx-r, cy) and (cx+r, cy), and for 40 degrees
        // each move turns them a further 3.33 degrees about the centre. The turn is clockwise on
        // screen because y grows downward. The up arrives at t+250, after the last move at t+192.
        for (int i = 0; i <= 12; i++) {
            double angle = Math.toRadians(degrees * i / 12);
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = cx - r * (float) Math.cos(angle);
            a.y = cy - r * (float) Math.sin(angle);
            b.x = cx + r * (float) Math.cos(angle);
            b.y = cy + r * (float) Math.sin(angle);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, cx, cy, 0));
        idle();
    }

    /** Press and hold past the long-press time; returns the edit bar it opens. */
    private static View longPress(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing 900 ms of main-looper time while the finger is down lets the board's delayed
        // long-press work run before the up is sent. The bar returned is the latest PopupWindow
        // Robolectric recorded for the application, and it must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        return bar.getContentView();
    }

    private List<VVTag> tags() {
        List<VVTag> tags = new ArrayList<>();
        // Collects only the direct VVTag children of the board container, which is wrapper child
        // 0, in child order.
        ViewGroup board = (ViewGroup) wrapper.getChildAt(0);
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof VVTag) {
                tags.add((VVTag) board.getChildAt(i));
            }
        }
        return tags;
    }

    private static List<String> texts(View view, List<String> texts) {
        // A TextView is collected when its own visibility is VISIBLE; parents' visibility is not
        // checked, and the recursion still enters hidden groups. Texts are appended to the passed
        // list, which is also returned.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static List<BaseAction> actions() {
        // Returns the live list of the current page, so later calls change it; tests that need one
        // fixed item keep the BaseAction reference itself.
        return CanvasUtils.getInstance().getPages().current().getActionList();
    }

    /** A tap, then the text tool's 200 ms click count runs out. */
    private static void tap(View view, float x, float y) {
        // The up comes 50 ms after the down, then 300 ms of looper time pass, more than the 200 ms
        // window, so two tap calls in a row count as separate single taps.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Depth-first search that checks the given view first and returns the first instance of the
     * type, or null if the subtree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The board as the next frame draws it. */
    private Bitmap screen() {
        // Draws the whole wrapper tree, including the board container, the player and the picker,
        // into a new bitmap the size of the board.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        wrapper.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int redPixels(Bitmap cache, RectF rect) {
        int count = 0;
        // Tests every pixel whose column and row fall inside the rectangle, starting at the
        // truncated left and top; the rectangle must lie inside the bitmap or getPixel throws. A
        // pixel counts when red > 150, green < 80, blue < 80 and alpha > 200, so darkened or
        // anti-aliased red passes, not only exact Color.RED.
        for (int x = (int) rect.left; x < rect.right; x++) {
            for (int y = (int) rect.top; y < rect.bottom; y++) {
                int c = cache.getPixel(x, y);
                count += Color.red(c) > 150 && Color.green(c) < 80 && Color.blue(c) < 80 && Color.alpha(c) > 200 ? 1 : 0;
            }
        }
        return count;
    }

    private static List<Integer> types() {
        // Types of the current page's actions in list order, including hidden ones; an erased
        // line, for example, stays in the list as invisible.
        List<Integer> types = new ArrayList<>();
        for (BaseAction action : actions()) {
            types.add(action.getActionType());
        }
        return types;
    }

    private int lastMessage(int msgType) {
        // Walks from the newest bundle back and returns the action-type value of the first bundle
        // whose message type matches, or -1 when none matches.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getInt("wkb.core.handler.msgType") == msgType) {
                return messages.get(i).getInt("wkb.core.handler.actionType");
            }
        }
        return -1;
    }

    @Test
    public void boardSetUpRoutesATouchStrokeToThePen() {
        CanvasView canvas = openBoard();
        // init adds the board container, the MP3 player and the colour picker to the wrapper in
        // this order, the player starting GONE.
        assertTrue(wrapper.getChildAt(0) instanceof CanvasBaseContainer);
        assertTrue(wrapper.getChildAt(1) instanceof UIMP3Player);
        assertTrue(wrapper.getChildAt(2) instanceof ColorPicker);
        assertEquals(View.GONE, wrapper.getChildAt(1).getVisibility());
        assertEquals(800, canvas.getWidth());
        assertEquals(1, Wkb.getTotalPages());

        Wkb.setPenColor(Color.RED);
        // Setting the tool posts a 10010 message whose action-type value is the new tool; the idle
        // delivers it to the handler.
        Wkb.setCurActionType(100002);
        idle();
        assertEquals(100002, lastMessage(10010));
        // The red line from x 100 to 500 at y 300 becomes the single action at index 0. Its middle
        // pixel (300,300) in the cache is exactly red, while the pixel 100 px above stays fully
        // transparent (0).
        drag(canvas, 100, 300, 500, 300);
        assertEquals(1, Wkb.getCurActionSize());
        assertEquals(0, Wkb.getActionIndex());
        Bitmap cache = CanvasUtils.getInstance().getCacheBitmap();
        assertEquals(Color.RED, cache.getPixel(300, 300));
        assertEquals(0, cache.getPixel(300, 200));
    }

    @Test
    public void boardSavedAsJsonLoadsBackIntoAFreshBoard() throws Exception {
        CanvasView canvas = openBoard();
        // Builds four actions in this order: the picture from the 200x100 answer file at (10,10),
        // a blue pen line, a rectangle (200004) and a 200010 element.
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 10);
        Wkb.setPenColor(Color.BLUE);
        Wkb.setCurActionType(100002);
        drag(canvas, 100, 300, 400, 300);
        Wkb.setCurActionType(200004);
        drag(canvas, 450, 200, 700, 400);
        Wkb.setCurActionType(200010);
        drag(canvas, 450, 450, 600, 550);
        assertEquals(4, Wkb.getCurActionSize());

        JSONObject project = new JSONObject(Wkb.project2Json());
        assertEquals(800, project.getInt("boardwidth"));
        JSONArray elements = project.getJSONArray("pages").getJSONObject(0).getJSONArray("elements");
        assertEquals(4, elements.length());
        JSONObject image = elements.getJSONObject(0);
        assertEquals(1, image.getInt("filetype"));
        assertEquals(200, image.getInt("width"));
        JSONObject line = elements.getJSONObject(1);
        // The colour is written as #AARRGGBB text, so Color.BLUE, 0xFF0000FF, is saved as
        // "#FF0000FF".
        assertEquals("#FF0000FF", line.getString("color"));
        // The first saved point matches the drag's start (100,300) within 1 px.
        assertEquals(100, line.getJSONArray("points").getJSONArray(0).getDouble(0), 1);
        assertEquals(300, line.getJSONArray("points").getJSONArray(0).getDouble(1), 1);
        // The correction screen uploads the answer image and saves its URL in place of the file.
        image.put("filetype", 2).put("file", "https://static.example/static/wkb/answer.png");
        // An axis saved with other tick spacing opens with that spacing.
        elements.getJSONObject(3).put("step", 50);

        // Unbinding and reopening gives an empty board in a new wrapper before the edited JSON is
        // loaded into it.
        Wkb.unbind(ID);
        openBoard();
        assertEquals(0, Wkb.getCurActionSize());
        Wkb.projectParseJson(project.toString());
        List<BaseAction> actions = CanvasUtils.getInstance().getPages().current().getActionList();
        assertEquals(Arrays.asList(300001, 100002, 200004, 200010), types());
        // The blue line is drawn back into the cache, here at its middle (250,300).
        assertEquals(Color.BLUE, CanvasUtils.getInstance().getCacheBitmap().getPixel(250, 300));
        ImageView served = actions.get(0).getImageView();
        // The served picture loads off the main thread. This polls for up to 100 rounds of a 50 ms
        // sleep plus an idle, about five seconds, until the drawable is set. A width of 40, not
        // the local file's 200, shows the picture came from the URL.
        for (int i = 0; i < 100 && served.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(40, ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth());

        // Saving again must give back the rectangle's first and third points as they were written,
        // and the edited step of 50.
        JSONArray again = new JSONObject(Wkb.project2Json()).getJSONArray("pages").getJSONObject(0).getJSONArray("elements");
        JSONArray rect = elements.getJSONObject(2).getJSONArray("points");
        JSONArray rectAgain = again.getJSONObject(2).getJSONArray("points");
        assertEquals(rect.get(0).toString(), rectAgain.get(0).toString());
        assertEquals(rect.get(2).toString(), rectAgain.get(2).toString());
        assertEquals(50, again.getJSONObject(3).getDouble("step"), 0);
    }

    @Test
    public void aLocalPictureAndAStrokeComeBackFromTheSavedJson() throws Exception {
        CanvasView canvas = openBoard();
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 10);
        Wkb.setCurActionType(100002);
        drag(canvas, 100, 300, 400, 300);
        // The JSON is loaded unchanged, so the picture comes back from the PNG answerImage wrote:
        // 200 wide and white at (100,50).
        String json = Wkb.project2Json();

        Wkb.unbind(ID);
        openBoard();
        Wkb.projectParseJson(json);
        assertEquals(Arrays.asList(300001, 100002), types());
        Bitmap picture = ((BitmapDrawable) actions().get(0).getImageView().getDrawable()).getBitmap();
        assertEquals(200, picture.getWidth());
        assertEquals(Color.WHITE, picture.getPixel(100, 50));
    }

    @Test
    public void penStrokesBecomeActionsThatUndoAndRedo() {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(true);
        Wkb.setPenColor(Color.RED);
        // Each of the four pen types draws a 500 px line, at y 100, 180, 260 and 340.
        int[] pens = {100002, 100003, 100004, 100005};
        for (int i = 0; i < pens.length; i++) {
            Wkb.setCurActionType(pens[i]);
            drag(canvas, 100, 100 + i * 80, 600, 100 + i * 80);
        }
        // The smart pen straightens a wobbly stroke into a two-point line.
        Wkb.setCurActionType(200024);
        stroke(canvas, 100, 420, 200, 425, 300, 415, 400, 424, 500, 418, 600, 420);
        // Two fingers move the page instead of drawing.
        Wkb.setCurActionType(100002);
        twoFingerDrag(canvas, 300, 500, 50, 0);
        assertEquals(Arrays.asList(100002, 100003, 100004, 100005, 200024), types());
        // The straightened stroke keeps 2 of the 6 points it was given.
        assertEquals(2, actions().get(4).pointSize());
        Bitmap cache = CanvasUtils.getInstance().getCacheBitmap();
        assertTrue(Color.alpha(cache.getPixel(350, 100)) > 0);

        // Two undo steps leave the index on 2, the third line, while the list still holds all 5
        // actions. The fourth line's pixel (350,340) is cleared, and the first line at y 100 stays
        // drawn.
        Wkb.preStep();
        Wkb.preStep();
        assertEquals(2, Wkb.getActionIndex());
        assertEquals(5, Wkb.getCurActionSize());
        cache = CanvasUtils.getInstance().getCacheBitmap();
        assertEquals(0, cache.getPixel(350, 340));
        assertTrue(Color.alpha(cache.getPixel(350, 100)) > 0);
        // Redo reapplies index 3, the fourth line, drawing (350,340) again.
        Wkb.nextStep();
        assertEquals(3, Wkb.getActionIndex());
        assertTrue(Color.alpha(CanvasUtils.getInstance().getCacheBitmap().getPixel(350, 340)) > 0);
        // A new stroke drops the step left for redo.
        drag(canvas, 100, 560, 600, 560);
        // The list holds 5 again because the new line takes the place of the undone smart-pen
        // action at index 4, and the index points at the new line.
        assertEquals(5, Wkb.getCurActionSize());
        assertEquals(4, Wkb.getActionIndex());
    }

    @Test
    public void smartPenKeepsTheCornersOfAStar() {
        CanvasView canvas = openBoard();
        Wkb.setCurActionType(200024);
        // Eleven corners alternate between radius 200 and radius 80 around (400,300), 36 degrees
        // apart, starting straight up. Corner 0 is (400,100), and corner 10 returns to that point,
        // closing the star.
        float[] corners = new float[22];
        for (int j = 0; j <= 10; j++) {
            double angle = -Math.PI / 2 + j * Math.PI / 5;
            corners[2 * j] = (float) (400 + (j % 2 == 0 ? 200 : 80) * Math.cos(angle));
            corners[2 * j + 1] = (float) (300 + (j % 2 == 0 ? 200 : 80) * Math.sin(angle));
        }
        float[] xy = new float[202];
        // Takes 101 samples, ten per edge. For i = 25, j = 2 and f = 0.5, which is the middle of
        // the edge from corner 2 to corner 3. min(i/10, 9) keeps i = 100 on the last edge with f =
        // 1, so it lands exactly on corner 10.
        for (int i = 0; i <= 100; i++) {
            int j = Math.min(i / 10, 9);
            float f = (i - j * 10) / 10f;
            xy[2 * i] = corners[2 * j] + (corners[2 * j + 2] - corners[2 * j]) * f;
            xy[2 * i + 1] = corners[2 * j + 1] + (corners[2 * j + 3] - corners[2 * j + 1]) * f;
        }
        stroke(canvas, xy);
        // Ten corners and the closing point, not an ellipse.
        assertEquals(11, actions().get(0).pointSize());
    }

    @Test
    public void eraserHidesWhatItCrossesAndClearKeepsImages() throws Exception {
        CanvasView canvas = openBoard();
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 10);
        Wkb.setMultiTouchWhenWriting(true);
        Wkb.setPenColor(Color.RED);
        Wkb.setCurActionType(100002);
        drag(canvas, 100, 200, 600, 200);
        drag(canvas, 100, 400, 600, 400);
        Wkb.setCurActionType(200004);
        drag(canvas, 650, 450, 750, 550);
        // Action 0 is the picture; first and second are the lines at y 200 and y 400. They are
        // kept by reference because the list changes below.
        BaseAction first = actions().get(1);
        BaseAction second = actions().get(2);

        Wkb.setCurActionType(900001);
        // The short vertical erase at x 300, from y 150 to 250, crosses only the y-200 line. That
        // line is hidden, not removed, and the picture stays visible.
        drag(canvas, 300, 150, 300, 250);
        assertFalse(first.params().isVisible());
        assertTrue(second.params().isVisible());
        assertTrue(actions().get(0).params().isVisible());
        assertEquals(0, CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 200));
        assertTrue(Color.alpha(CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 400)) > 0);
        // Undoing the erase makes the line visible again and draws it back into the cache.
        Wkb.preStep();
        assertTrue(first.params().isVisible());
        assertTrue(Color.alpha(CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 200)) > 0);

        // Lines go; the image, the rectangle and the erase step stay.
        Wkb.clearCurPageLines();
        assertEquals(Arrays.asList(300001, 200004, 600001), types());
        assertEquals(0, CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 400));
        // Clearing the whole page leaves only the picture action, still visible, so the rectangle
        // and the erase step go this time.
        Wkb.clearCurPage();
        assertEquals(1, Wkb.getCurActionSize());
        assertEquals(300001, actions().get(0).getActionType());
        assertEquals(View.VISIBLE, actions().get(0).getImageView().getVisibility());
    }

    @Test
    public void textTypedAtATapIsCommittedByTheNextPressAndEditedByADoubleTap() {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(false);
        Wkb.setCurActionType(300003);
        // The first tap opens a TextareaView at (200,150) together with the colour picker, whose
        // second swatch sets red.
        tap(canvas, 200, 150);
        TextareaView area = find(wrapper, TextareaView.class);
        ColorPicker picker = find(wrapper, ColorPicker.class);
        area.getEditText().setText("你好");
        ViewGroup colors = picker.findViewById(R.id_2.tbar_ft_colors);
        colors.getChildAt(1).performClick();
        assertEquals(Color.RED, area.getEditText().getCurrentTextColor());

        // A tap away from the area commits it. The area leaves the view tree, the picker is
        // hidden, one text action holds the typed string, and the tool switches to 400002.
        tap(canvas, 700, 500);
        assertNull(find(wrapper, TextareaView.class));
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(Arrays.asList(300003), types());
        assertEquals("你好", actions().get(0).getTextValue());
        assertEquals(400002, Wkb.getCurActionType());
        RectF rect = actions().get(0).getDirtyRect();
        // The committed text's bounds start within 10 px of the tap's x. A fresh drawing of the
        // wrapper shows red inside those bounds, from the swatch chosen before the commit.
        assertTrue(rect.left >= 190 && rect.left <= 210);
        assertTrue(redPixels(screen(), rect) > 0);

        Wkb.setCurActionType(300003);
        long t = SystemClock.uptimeMillis();
        // This bare down and up, followed by tap with no idle between, puts two taps inside the
        // 200 ms window, and the text tool takes that as a double tap on the text.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        tap(canvas, rect.centerX(), rect.centerY());
        assertEquals("你好", find(wrapper, TextareaView.class).getEditText().getText().toString());
        // While the text is open for editing, its action is gone from the list and the
        // TextareaView holds the string.
        assertEquals(0, Wkb.getCurActionSize());
    }

    @Test
    public void imagesComeFromAUriABitmapOrAUrl() throws Exception {
        openBoard();
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 10);
        Bitmap blue = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // A Bitmap is placed at its own size, so the 120x80 one at (300,50) gets the rectangle
        // (300,50,420,130).
        Wkb.addImage(blue, 300, 50);
        Wkb.addImage("https://static.example/static/wkb/answer.png", 500, 300);
        // The URL picture is added off the main thread; this polls for up to about five seconds
        // until there are three actions, which must then be in the order file, bitmap, URL.
        for (int i = 0; i < 100 && actions().size() < 3; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Arrays.asList(300001, 300001, 300001), types());
        int[] widths = {200, 120, 40};
        // Each rectangle is the picture's position plus its size: the 200x100 file at (10,10), the
        // bitmap at (300,50) and the 40x30 served picture at (500,300).
        RectF[] rects = {new RectF(10, 10, 210, 110), new RectF(300, 50, 420, 130), new RectF(500, 300, 540, 330)};
        for (int i = 0; i < 3; i++) {
            ImageView view = actions().get(i).getImageView();
            assertEquals(widths[i], ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(rects[i], actions().get(i).getRectF());
        }
        // The bitmap is stored at quality 50 and shown as read back.
        int shown = ((BitmapDrawable) actions().get(1).getImageView().getDrawable()).getBitmap().getPixel(60, 40);
        // The centre pixel (60,40) must stay close to pure blue, blue above 230 and red below 30.
        assertTrue(Color.blue(shown) > 230 && Color.red(shown) < 30);
    }

    @Test
    public void selectedObjectsMoveResizeAndRotate() throws Exception {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(true);
        Wkb.setCurActionType(200004);
        drag(canvas, 100, 100, 300, 250);
        BaseAction rectangle = actions().get(0);
        RectF before = new RectF(rectangle.getRectF());

        Wkb.setCurActionType(400002);
        // A select drag that starts inside the rectangle moves it by the drag vector (50,20) and
        // keeps its size.
        drag(canvas, 200, 175, 250, 195);
        assertTrue(rectangle.params().isSelected());
        RectF moved = rectangle.getRectF();
        assertEquals(before.left + 50, moved.left, 1);
        assertEquals(before.top + 20, moved.top, 1);
        assertEquals(before.width(), moved.width(), 1);
        // The selection frame shows just outside the shape.
        Bitmap shown = screen();
        int frame = 0;
        // Samples the column 30 px left of the centre, from 8 px to 2 px above the top; any pixel
        // that is not white counts toward the frame.
        for (int y = (int) moved.top - 8; y < moved.top - 1; y++) {
            frame += shown.getPixel((int) moved.centerX() - 30, y) != Color.WHITE ? 1 : 0;
        }
        assertTrue(frame > 0);
        // The bottom-right handle resizes.
        drag(canvas, moved.right, moved.bottom, moved.right + 60, moved.bottom + 40);
        assertEquals(before.width() + 60, rectangle.getRectF().width(), 6);
        assertEquals(before.height() + 40, rectangle.getRectF().height(), 6);

        // The correction screen's rotate button: one finger turns the picture about its centre,
        // and on release it settles on the right angle nearest.
        Wkb.addImage(Uri.fromFile(answerImage()), 400, 300);
        CanvasUtils.getInstance().setBitmapIsRotation(true);
        Wkb.setCurActionType(400002);
        BaseAction image = actions().get(1);
        // The 200x100 picture at (400,300) has its centre at (500,350). The stroke starts level
        // with the centre, 10 px inside the right edge, and ends at (505,442), almost straight
        // below it: a turn of about 87 degrees. Release snaps it to the quarter turn, so the
        // bounds become 100x200. The start point is repeated, so the first move begins where the
        // down was.
        stroke(canvas, 590, 350, 590, 350, 585, 380, 570, 410, 545, 430, 520, 438, 505, 442);
        assertFalse(rectangle.params().isSelected());
        assertEquals(-90, MatrixUtils.getAngleFromMatrix(image.params().getMatrix()), 0.5);
        assertEquals(100, image.getRectF().width(), 1);
        assertEquals(200, image.getRectF().height(), 1);
        // Two fingers twist the rectangle.
        RectF square = new RectF(rectangle.getRectF());
        // The rectangle is now about 260x190 after the resize. Turned 40 degrees, its bounds widen
        // to about 260·cos40° + 190·sin40° ≈ 321, more than 20 px over 260, while its centre stays
        // put.
        twist(canvas, square.centerX(), square.centerY(), 40, 40);
        assertTrue(rectangle.params().isSelected());
        assertTrue(rectangle.getRectF().width() > square.width() + 20);
        assertEquals(square.centerX(), rectangle.getRectF().centerX(), 2);
    }

    @Test
    public void longPressOpensTheEditBarThatCopiesSendsOnFiltersAndDeletes() throws Exception {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(true);
        Wkb.addImage(Uri.fromFile(answerImage()), 400, 300);
        Wkb.setCurActionType(200004);
        drag(canvas, 100, 100, 300, 250);
        BaseAction rectangle = actions().get(1);
        Wkb.setCurActionType(400002);
        // The long press on the rectangle opens the bar with object_editbar_image hidden, since
        // the target is not a picture.
        View bar = longPress(canvas, 200, 175);
        assertEquals(View.GONE, bar.findViewById(R.id.object_editbar_image).getVisibility());
        bar.findViewById(R.id.object_editbar_copy).performClick();
        assertEquals(Arrays.asList(300001, 200004, 200004), types());
        BaseAction copy = actions().get(2);
        // The copy is appended after the original, 20 px to its right, and left selected.
        assertEquals(rectangle.getRectF().left + 20, copy.getRectF().left, 1);
        assertTrue(copy.params().isSelected());

        float x = copy.getRectF().centerX();
        float y = copy.getRectF().centerY();
        // copy2next puts a copy (one 200004 action) on a newly added second page, while the view
        // stays on page 0.
        longPress(canvas, x, y).findViewById(R.id.object_editbar_copy2next).performClick();
        assertEquals(2, Wkb.getTotalPages());
        assertEquals(0, Wkb.getPageIndex());
        assertEquals(Arrays.asList(200004), Arrays.asList(Wkb.pageList().get(1).getAction(0).getActionType()));
        // Deleting hides the selected copy and leaves the original visible.
        longPress(canvas, x, y).findViewById(R.id.object_editbar_delete).performClick();
        assertFalse(copy.params().isVisible());
        assertTrue(rectangle.params().isVisible());

        // 反色 inverts the picture, read from its denoised copy.
        ImageView picture = actions().get(0).getImageView();
        // getImageSrc2 names a denoised copy that is written in the background. This waits up to
        // about five seconds for the file, then 100 ms more, before the long press at the
        // picture's centre (500,350).
        File denoised = new File(Uri.parse(((ImageAction) actions().get(0)).getImageSrc2()).getPath());
        for (int i = 0; i < 100 && !denoised.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        longPress(canvas, 500, 350).findViewById(R.id.object_editbar_image_block).performClick();
        // The picture was all white, so after inversion its pixel (100,50) is black.
        assertEquals(Color.BLACK, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(100, 50));
    }

    /**
     * Runs with a 1024x768 dp screen qualifier, while the board is still the 800x600 that
     * openBoard passes to init.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void aFrameSelectsSeveralToMoveOrDeleteAndACropFrameCopiesItsArea() {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(true);
        Wkb.setPenColor(Color.RED);
        Wkb.setCurActionType(100002);
        drag(canvas, 100, 100, 300, 100);
        drag(canvas, 100, 200, 300, 200);
        drag(canvas, 500, 400, 700, 400);
        BaseAction first = actions().get(0);
        BaseAction second = actions().get(1);
        BaseAction third = actions().get(2);

        Wkb.setCurActionType(400003);
        // The frame from (50,50) to (350,250) encloses the two upper lines, x 100 to 300 at y 100
        // and y 200, but not the line at y 400.
        drag(canvas, 50, 50, 350, 250);
        float left = first.getRectF().left;
        float thirdLeft = third.getRectF().left;
        // One drag inside the frame moves both selected lines by (60,20), while the third keeps
        // its left exactly.
        drag(canvas, 200, 150, 260, 170);
        assertEquals(left + 60, first.getRectF().left, 1);
        assertEquals(left + 60, second.getRectF().left, 1);
        assertEquals(thirdLeft, third.getRectF().left, 0);
        // Delete removes both selected lines from the list, leaving the third, and clears
        // (250,120), which the first line covered after its move from y 100 to y 120.
        longPress(canvas, 300, 170).findViewById(R.id.object_editbar_delete).performClick();
        assertEquals(Arrays.asList(100002), types());
        assertEquals(0, CanvasUtils.getInstance().getCacheBitmap().getPixel(250, 120));

        // A crop frame opens the edit bar on release; 复制 pastes its area as a picture.
        Wkb.setCurActionType(400004);
        // The 300x100 crop frame encloses the third line; releasing it shows the edit bar, with
        // savecrop visible, without a long press.
        drag(canvas, 450, 350, 750, 450);
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, bar.getContentView().findViewById(R.id.object_editbar_savecrop).getVisibility());
        bar.getContentView().findViewById(R.id.object_editbar_copy).performClick();
        assertEquals(400002, Wkb.getCurActionType());
        assertEquals(Arrays.asList(100002, 300001), types());
        Bitmap pasted = ((BitmapDrawable) actions().get(1).getImageView().getDrawable()).getBitmap();
        // The pasted picture is 296x96, 4 px less than the frame in each direction, and the tool
        // has switched to 400002.
        assertEquals(296, pasted.getWidth());
        assertEquals(96, pasted.getHeight());
        // Stored at quality 50, the red line comes back darker.
        assertTrue(redPixels(pasted, new RectF(0, 0, 296, 96)) > 100);
    }

    @Test
    public void pagesTurnNextPreviousAndToANumberEachKeepingItsOwnDrawing() throws Exception {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(true);
        Wkb.setPenColor(Color.RED);
        Wkb.setCurActionType(100002);
        drag(canvas, 100, 100, 500, 100);
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 300);
        ImageView picture = actions().get(1).getImageView();
        // On the first page, going back leaves the index on 0.
        Wkb.prePage();
        assertEquals(0, Wkb.getPageIndex());

        // Going forward from the last page adds a page: the total becomes 2 and a 10012 message
        // carries the new index 1. Page 0's picture becomes INVISIBLE, and its line is no longer
        // in the cache.
        Wkb.nextPage();
        idle();
        assertEquals(2, Wkb.getTotalPages());
        assertEquals(1, lastMessage(10012));
        assertEquals(0, Wkb.getCurActionSize());
        assertEquals(View.INVISIBLE, picture.getVisibility());
        assertEquals(0, CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 100));
        drag(canvas, 100, 200, 500, 200);
        // Going forward from page 1, now the last page, adds a third page.
        Wkb.nextPage();
        assertEquals(3, Wkb.getTotalPages());

        // Jumping to page 0 sends 10012 with 0, shows its picture again and redraws its line at y
        // 100, while page 1's line at y 200 stays out of the cache.
        Wkb.trun2Page(0);
        idle();
        assertEquals(0, lastMessage(10012));
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(Color.alpha(CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 100)) > 0);
        assertEquals(0, CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 200));
        Wkb.trun2Page(2);
        // From page 2, going back one page lands on page 1 with its single line.
        Wkb.prePage();
        assertEquals(1, Wkb.getPageIndex());
        assertEquals(1, Wkb.getCurActionSize());
        assertTrue(Color.alpha(CanvasUtils.getInstance().getCacheBitmap().getPixel(300, 200)) > 0);
    }

    @Test
    public void aPdfGivesOnePagePerSheetWithItsPageBehindTheDrawing() throws Exception {
        CanvasView canvas = openBoard();
        // Builds a minimal PDF text with three page objects numbered 3 to 5, each with a 400x300
        // MediaBox. It is written in ISO-8859-1, so each character is one byte.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < 3; i++) {
            pdf.append(i + 3).append(" 0 obj << /Type /Page /MediaBox [0 0 400 300] >> endobj\n");
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf.append("%%EOF\n").toString().getBytes("ISO-8859-1"));
        }
        Wkb.setCurActionType(100002);
        // This line is drawn before the import, on the board's only page.
        drag(canvas, 100, 100, 500, 100);

        // After the import the board is in PDF mode, and its page count follows the three sheets.
        // The current page has no actions, so the earlier line is not on it.
        Wkb.importPdf(file, false);
        idle();
        assertTrue(Wkb.isPdfModel());
        assertEquals(Type.IMAGEPDF, Wkb.getPdfType());
        assertEquals(file.getPath(), Wkb.getPdfPath());
        assertEquals(3, Wkb.getTotalPages());
        assertEquals(0, Wkb.getCurActionSize());
        assertEquals(43, lastMessage(10014));
        ViewGroup board = (ViewGroup) canvas.getParent();
        ImageView sheet = (ImageView) board.getChildAt(0);
        Bitmap page = ((BitmapDrawable) sheet.getDrawable()).getBitmap();
        // The sheet is the first child of the board container, behind the canvas. Its bitmap keeps
        // the MediaBox ratio 400:300 ≈ 1.333 within 0.02, and the empty page renders white.
        assertEquals(4f / 3, (float) page.getWidth() / page.getHeight(), 0.02);
        assertEquals(Color.WHITE, page.getPixel(10, 10));

        drag(canvas, 100, 200, 500, 200);
        // Three nextPage calls from page 0 stop on index 2 with the count still 3, so in PDF mode
        // going forward does not add pages past the sheets.
        Wkb.nextPage();
        Wkb.nextPage();
        Wkb.nextPage();
        assertEquals(2, Wkb.getPageIndex());
        assertEquals(3, Wkb.getTotalPages());
        assertEquals(2, Wkb.pageList().get(2).getPdfIndex());
        // Back on page 0, the line drawn after the import is its one action, and the same
        // ImageView is still the container's first child.
        Wkb.trun2Page(0);
        assertEquals(1, Wkb.getCurActionSize());
        assertEquals(sheet, board.getChildAt(0));
    }

    @Test
    public void tagsPlacedByTapOrFromParametersReportClicksAndCloses() {
        CanvasView canvas = openBoard();
        List<String> heard = new ArrayList<>();
        // The listener records each callback as a string, so the final list checks both the order
        // of the calls and the play flag.
        Wkb.setVVTagListener(new VVTagListener() {
            @Override
            public void onTagClick(VVTagParams params, boolean play) {
                heard.add("click " + params.type + " " + params.target + " " + play);
            }

            @Override
            public void onClose(VVTagParams params) {
                heard.add("close " + params.type);
            }
        });
        String audio = "https://static.example/Homework/AnswerAudio/sample.aac";
        // Three tags come from parameters, the video one placed at (100,300); two more follow from
        // taps with the tools 701001 and 701002.
        Wkb.importVVTags(new VVTagParams(702001, "00:20", audio));
        VVTagParams video = new VVTagParams(702002, "00:05", "/sdcard/answer.mp4");
        video.left = 100;
        video.top = 300;
        Wkb.importVVTags(video);
        Wkb.importVVTags(new VVTagParams(703001, "字迹工整", null));
        Wkb.setMultiTouchWhenWriting(false);
        Wkb.setCurActionType(701001);
        tap(canvas, 300, 200);
        Wkb.setCurActionType(701002);
        tap(canvas, 500, 200);

        List<VVTag> tags = tags();
        assertEquals(5, tags.size());
        assertEquals(Arrays.asList(702001, 702002, 703001, 701001, 701002), Arrays.asList(tags.get(0).getParams().type,
                tags.get(1).getParams().type, tags.get(2).getParams().type, tags.get(3).getParams().type, tags.get(4).getParams().type));
        assertEquals(100, ((FrameLayout.LayoutParams) tags.get(1).getLayoutParams()).leftMargin);
        float size = VVTag.BASESIZE;
        // A tap-placed tag is offset from the tap by the base size: its left margin is 300 −
        // BASESIZE and its top margin is 200 − 2.5·BASESIZE.
        assertEquals((int) (300 - size), ((FrameLayout.LayoutParams) tags.get(3).getLayoutParams()).leftMargin);
        assertEquals((int) (200 - size * 2.5f), ((FrameLayout.LayoutParams) tags.get(3).getLayoutParams()).topMargin);
        assertEquals("字迹工整", ((TextView) tags.get(2).findViewById(R.id.tvPhotoEditorText)).getText().toString());

        // The third child of the MediaTag1 inside the audio tag is its clickable icon. A click
        // before vvTagAnimate reports play false, and a click after vvTagAnimate(..., true)
        // reports true.
        ViewGroup audioIcon = (ViewGroup) find(tags.get(0), MediaTag1.class).getChildAt(2);
        audioIcon.performClick();
        Wkb.vvTagAnimate(tags.get(0).getParams().tagid, true);
        audioIcon.performClick();
        tags.get(2).findViewById(R.id.imgPhotoEditor).performClick();
        // Editable tags show their close buttons; closing the tick removes it.
        Wkb.setVVTagsEditable(true);
        Wkb.updateVVTags(tags.get(2).getParams());
        // Once tags are editable, child 0 of a tag is its close button. Closing the 701001 tag
        // reports close and removes the tag, leaving 4.
        ImageView close = (ImageView) tags.get(3).getChildAt(0);
        close.performClick();
        assertEquals(Arrays.asList("click 702001 " + audio + " false", "click 702001 " + audio + " true",
                "click 703001 null false", "close 701001"), heard);
        assertEquals(4, tags().size());
    }

    @Test
    public void shapesSolidsGraphsAndInstrumentsTakeTheirGeometryFromTheDrag() {
        CanvasView canvas = openBoard();
        Wkb.setMultiTouchWhenWriting(false);
        // The four shapes are dragged in columns 180 px apart over y 100 to 250, at x 50–200,
        // 230–380, 410–560 and 590–740.
        int[] dragged = {200014, 200017, 200010, 202002};
        for (int i = 0; i < dragged.length; i++) {
            Wkb.setCurActionType(dragged[i]);
            drag(canvas, 50 + i * 180, 100, 200 + i * 180, 250);
        }
        // After drawing, an instrument is selected and the tool turns to select.
        assertEquals(400002, Wkb.getCurActionType());
        assertTrue(actions().get(3).params().isSelected());
        // A polygon takes a corner a tap and closes on a tap back at its start.
        Wkb.setCurActionType(200005);
        // Each tap adds a corner, and the open polygon already counts as an action after three
        // taps. The tap at (103,402), 3 px and 2 px from the start, closes it.
        tap(canvas, 100, 400);
        tap(canvas, 300, 400);
        tap(canvas, 200, 550);
        assertEquals(4, Wkb.getCurActionSize());
        tap(canvas, 103, 402);
        assertEquals(Arrays.asList(200014, 200017, 200010, 202002, 200005), types());

        RectF circle = actions().get(0).getRectF();
        // The circle is centred on the drag start (50,100), with the drag length as its radius:
        // hypot(150,150) ≈ 212.1, so the width is about 424.3.
        assertEquals(50, circle.centerX(), 1);
        assertEquals(100, circle.centerY(), 1);
        assertEquals(2 * Math.hypot(150, 150), circle.width(), 2);
        RectF cube = actions().get(1).getRectF();
        // The cube keeps the drag's left and bottom, while its depth reaches right past 400 and up
        // above 100.
        assertEquals(230, cube.left, 1);
        assertEquals(250, cube.bottom, 1);
        assertTrue(cube.right > 400 && cube.top < 100);
        assertEquals(new RectF(410, 100, 560, 250), actions().get(2).getRectF());
        RectF ruler = actions().get(3).getRectF();
        // The instrument's bounds must cover the drag's corners, each taken 1 px inward.
        assertTrue(ruler.contains(591, 101) && ruler.contains(739, 249));
        assertEquals(new RectF(100, 400, 300, 550), actions().get(4).getRectF());
        // (200,400) lies on the polygon's top edge, which runs from (100,400) to (300,400).
        assertTrue(Color.alpha(CanvasUtils.getInstance().getCacheBitmap().getPixel(200, 400)) > 0);
    }

    @Test
    public void aSavedProjectReopensItsMusicVideoAndWidgets() throws Exception {
        openBoard();
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 10);
        // Starts from the exported JSON of a board holding one picture and edits it into five
        // pages. Page 0 gets the served picture, a video and the pinyin widget. Page 1 is a copy
        // without the video that holds the periodic widget, and pages 2 to 4 hold the phonetic,
        // planet and anthology widgets. The music entry is set on the project, not on a page.
        JSONObject project = new JSONObject(Wkb.project2Json());
        project.getJSONArray("pages").getJSONObject(0).getJSONArray("elements").getJSONObject(0)
                .put("filetype", 2).put("file", "https://static.example/static/wkb/answer.png");
        project.put("music", new JSONObject().put("file", "bgm.mp3").put("title", "上课铃"));
        project.getJSONArray("pages").getJSONObject(0).put("video", new JSONObject()
                .put("file", "https://static.example/static/wkb/answer.mp4").put("rect", new JSONArray("[100,100,500,400]")));
        project.getJSONArray("pages").getJSONObject(0).put("widgets", new JSONArray().put(new JSONObject()
                .put("type", "widget-pinyin").put("left", 0).put("top", 0).put("right", 800).put("bottom", 600).put("page", 0)));
        // Copying through toString gives an independent object, so removing the video and changing
        // the widgets here leave page 0 as it was.
        JSONObject second = new JSONObject(project.getJSONArray("pages").getJSONObject(0).toString());
        second.remove("video");
        second.put("widgets", new JSONArray().put(new JSONObject()
                .put("type", "widget-periodic").put("left", 0).put("top", 0).put("right", 800).put("bottom", 600).put("page", 1)));
        project.getJSONArray("pages").put(second);
        String[] others = {"widget-phonetic", "widget-planet", "widget-anthology"};
        for (int i = 0; i < others.length; i++) {
            JSONObject page = new JSONObject(second.toString());
            page.put("widgets", new JSONArray().put(new JSONObject()
                    .put("type", others[i]).put("left", 0).put("top", 0).put("right", 800).put("bottom", 600).put("page", 2 + i)));
            project.getJSONArray("pages").put(page);
        }
        Wkb.projectParseJson(project.toString());
        idle();
        // The music shows in the MP3 player, wrapper child 1, with the title from the JSON.
        UIMP3Player player = (UIMP3Player) wrapper.getChildAt(1);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("上课铃", ((TextView) player.findViewById(R.id.mp3_title)).getText().toString());
        MP4Player video = find(wrapper, MP4Player.class);
        assertEquals(View.VISIBLE, video.getVisibility());
        PinyinView pinyin = find(wrapper, PinyinView.class);
        assertEquals(View.VISIBLE, pinyin.getVisibility());

        // The periodic table reads its rows from the shipped database and shows the first in
        // its detail page.
        Wkb.trun2Page(1);
        assertNull(find(wrapper, PinyinView.class));
        PeriodicView periodic = find(wrapper, PeriodicView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        WebView detail = find(periodic, WebView.class);
        assertTrue(shadowOf(detail).getLastLoadedUrl(), shadowOf(detail).getLastLoadedUrl().startsWith("javascript:update("));
        // The last URL has the form javascript:update('…'); the regex strips that prefix and the
        // closing "')" so that the rest parses as a JSON object.
        JSONObject shown = new JSONObject(shadowOf(detail).getLastLoadedUrl().replaceAll("^javascript:update\\('|'\\)$", ""));
        assertEquals("氢", shown.getString("zwmc"));
        // Phonetic chart, planet and anthology each on a page of their own; the anthology lists
        // the articles of its database.
        Class<?>[] widgets = {PhoneticView.class, PlanetView.class, AnthologyView.class};
        for (int i = 0; i < widgets.length; i++) {
            Wkb.trun2Page(2 + i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Each widget page shows its widget as the first child of the board container.
            assertTrue(widgets[i].isInstance(((ViewGroup) wrapper.getChildAt(0)).getChildAt(0)));
        }
        // Gathers the visible texts of the whole container while the anthology page is shown.
        List<String> menu = texts(wrapper.getChildAt(0), new ArrayList<>());
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("一年级", "静夜思", "唐 - 李白")));
    }

    @Test
    public void cameraPreviewIsShownAndHidden() throws Exception {
        openBoard();
        assertFalse(Wkb.cameraVisible());
        Wkb.showCamera(false, false, 1);
        // 600 ms of looper time lets the camera's posted setup run before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Wkb.cameraVisible());
        CameraView camera = find(wrapper, CameraView.class);
        ViewGroup preview = camera.findViewById(R.id_2.preview_image_wrapper);
        // The preview wrapper holds one child while the camera is shown, and hiding the camera
        // removes it.
        assertEquals(1, preview.getChildCount());
        Wkb.hideCamera();
        assertFalse(Wkb.cameraVisible());
        assertEquals(0, preview.getChildCount());
    }

    /**
     * Writes a 200x100 all-white PNG named answer.png to the cache directory, overwriting it on
     * each call. PNG is lossless, so the quality argument has no effect and the pixels read back
     * white.
     */
    private static File answerImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
