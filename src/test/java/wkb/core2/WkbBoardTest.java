package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import net.calritix.mp3player.UIMP3Player;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRule;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Wkb;
import wkb.core2.view.CanvasBaseContainer;
import wkb.core2.view.CanvasView;
import wkb.core2.view.ColorPicker;

/** The board a correction or recording screen sets up in its wrapper, and its JSON round trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WkbBoardTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();
    private static final String ID = "2";
    private final List<Bundle> messages = new ArrayList<>();
    private FrameLayout wrapper;

    /** As the screens do: bind the id, then init the board in the wrapper with the screen size. */
    private CanvasView openBoard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new FrameLayout(activity);
        activity.setContentView(wrapper, new ViewGroup.LayoutParams(800, 600));
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.getData()));
        Wkb.bind(ID);
        Wkb.init(activity, wrapper, 800, 600, 800, 600, 800, 600, handler);
        idle();
        return wrapper.findViewById(R.id.view_canvas);
    }

    @After
    public void unbind() {
        Wkb.unbind(ID);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    private int lastMessage(int msgType) {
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
        assertTrue(wrapper.getChildAt(0) instanceof CanvasBaseContainer);
        assertTrue(wrapper.getChildAt(1) instanceof UIMP3Player);
        assertTrue(wrapper.getChildAt(2) instanceof ColorPicker);
        assertEquals(View.GONE, wrapper.getChildAt(1).getVisibility());
        assertEquals(800, canvas.getWidth());
        assertEquals(1, Wkb.getTotalPages());

        Wkb.setPenColor(Color.RED);
        Wkb.setCurActionType(100002);
        idle();
        assertEquals(100002, lastMessage(10010));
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
        Wkb.addImage(Uri.fromFile(answerImage()), 10, 10);
        Wkb.setPenColor(Color.BLUE);
        Wkb.setCurActionType(100002);
        drag(canvas, 100, 300, 400, 300);
        Wkb.setCurActionType(200004);
        drag(canvas, 450, 200, 700, 400);
        assertEquals(3, Wkb.getCurActionSize());

        JSONObject project = new JSONObject(Wkb.project2Json());
        assertEquals(800, project.getInt("boardwidth"));
        JSONArray elements = project.getJSONArray("pages").getJSONObject(0).getJSONArray("elements");
        assertEquals(3, elements.length());
        JSONObject image = elements.getJSONObject(0);
        assertEquals(1, image.getInt("filetype"));
        assertEquals(200, image.getInt("width"));
        JSONObject line = elements.getJSONObject(1);
        assertEquals("#FF0000FF", line.getString("color"));
        assertEquals(100, line.getJSONArray("points").getJSONArray(0).getDouble(0), 1);
        assertEquals(300, line.getJSONArray("points").getJSONArray(0).getDouble(1), 1);
        // The correction screen uploads the answer image and saves its URL in place of the file.
        image.put("filetype", 2).put("file", "https://static.example/static/wkb/answer.png");

        Wkb.unbind(ID);
        openBoard();
        assertEquals(0, Wkb.getCurActionSize());
        Wkb.projectParseJson(project.toString());
        List<BaseAction> actions = CanvasUtils.getInstance().getPages().current().getActionList();
        assertEquals(3, actions.size());
        assertEquals(300001, actions.get(0).getActionType());
        assertEquals(100002, actions.get(1).getActionType());
        assertEquals(200004, actions.get(2).getActionType());
        assertEquals(Color.BLUE, CanvasUtils.getInstance().getCacheBitmap().getPixel(250, 300));
        ImageView served = actions.get(0).getImageView();
        for (int i = 0; i < 100 && served.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(40, ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth());

        JSONArray again = new JSONObject(Wkb.project2Json()).getJSONArray("pages").getJSONObject(0).getJSONArray("elements");
        JSONArray rect = elements.getJSONObject(2).getJSONArray("points");
        JSONArray rectAgain = again.getJSONObject(2).getJSONArray("points");
        assertEquals(rect.get(0).toString(), rectAgain.get(0).toString());
        assertEquals(rect.get(2).toString(), rectAgain.get(2).toString());
    }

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
