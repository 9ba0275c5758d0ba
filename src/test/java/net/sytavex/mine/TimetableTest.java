/*
 * Drives the timetable screen under Robolectric with native graphics, so views really paint into
 * bitmaps. The test logs in, opens the screen and waits for the lesson list to load. It reads each
 * day's lesson mark by drawing the month view into a bitmap and checking one pixel. It then taps a
 * lesson's score button, enters a score on the score screen and checks the updated row and the
 * server's stored record. Finally it taps another day to list that day's lessons. The helpers
 * cell, dot and tapDay share one geometry: six rows of seven columns, starting on the Sunday on or
 * before the month's first day.
 */
package net.sytavex.mine;

import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.started;
import static net.sytavex.mine.MineScreens.tap;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.Arrays;

import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.mine.activity.CalenderActivity;
import net.sytavex.mine.activity.ClassInputScoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRule;

/** The timetable (CalenderActivity) of the seed teacher: lessons today (ttid 2, 00:00) and tomorrow (ttid 3 and 4). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimetableTest {
    /**
     * A class rule, so one server serves every test in this class.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        // reset runs before logIn in each test, and closeAll runs after it, so one test's screens
        // and data do not reach the next.
        MineScreens.reset();
        MineScreens.logIn();
    }

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void marksLessonDaysListsTheDayAndTakesScoresForAPastLesson() throws Exception {
        CalenderActivity timetable = MineScreens.open(CalenderActivity.class, null);
        RecyclerView lessons = timetable.findViewById(R.id.rv);
        // Rows load asynchronously, so the test waits for the first row before comparing the whole
        // list.
        waitFor(() -> rows(lessons).get(0).contains("三年级一班"));
        assertEquals(Arrays.asList(Arrays.asList("三年级一班", "201教室", "00:00-00:45", "录入成绩")), rows(lessons));
        View month = ((ViewGroup) timetable.findViewById(R.id.calendarView)).getChildAt(0);
        LocalDate today = LocalDate.now();
        // Near the month's end the days ahead may fall outside this month's grid, so the checks
        // move to earlier days. For example, on 30 April, plusDays(2) is 2 May, so the marked
        // check reads 28 April and the unmarked check reads 27 April.
        boolean lastDays = today.plusDays(2).getMonth() != today.getMonth();
        // The bitmap is pre-filled white, so any other colour at the dot position means the view
        // drew a mark for that day.
        assertNotEquals(Color.WHITE, dot(month, lastDays ? today.minusDays(2) : today.plusDays(1)));
        assertEquals(Color.WHITE, dot(month, lastDays ? today.minusDays(3) : today.plusDays(2)));

        tap(lessons, "录入成绩");
        // Robolectric records started activities rather than running them; started returns the
        // recorded intent, which carries the lesson id as ttid.
        Intent scores = started(ClassInputScoreActivity.class);
        assertEquals(2, scores.getIntExtra("ttid", 0));
        // The score screen is built by hand from the captured intent, since nothing else would
        // create it.
        ClassInputScoreActivity input = MineScreens.open(ClassInputScoreActivity.class, scores);
        RecyclerView students = input.findViewById(R.id.rcy);
        waitFor(() -> rows(students).size() == 3);
        type(students.getChildAt(0).findViewById(R.id.et_to_test), "95");
        ((TopBar) input.findViewById(R.id.topBar)).getRightView().performClick();
        // Saving finishes the score screen; after that, the timetable row shows a different label
        // in its last column.
        waitFor(input::isFinishing);
        assertEquals(Arrays.asList("三年级一班", "201教室", "00:00-00:45", "已录入"), rows(lessons).get(0));
        // The first entry of the scores array in the server's score_records row with ttid 2 holds
        // the typed score as a string.
        JsonObject first = MineScreens.row("score_records", "ttid", 2).getAsJsonArray("scores").get(0).getAsJsonObject();
        assertEquals("95", first.get("inscore").getAsString());

        // Tapping tomorrow's cell reloads the list with that day's lessons, which have no score
        // column.
        tapDay(month, today.plusDays(1));
        waitFor(() -> rows(lessons).get(0).contains("三年级二班"));
        assertEquals(Arrays.asList("三年级二班", "305教室", "08:00-08:45"), rows(lessons).get(0));
    }

    /** The cell of day in the six-week grid the month view draws from the Sunday before the 1st. */
    private static int[] cell(View month, LocalDate day) {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // getValue gives 1 for Monday through 7 for Sunday, so % 7 makes Sunday 0. For example, if
        // the 1st is a Wednesday (3) and the day is the 10th, the index is 3 + 9 = 12, which is
        // row 1, column 5.
        int index = first.getDayOfWeek().getValue() % 7 + (int) (day.toEpochDay() - first.toEpochDay());
        int w = month.getWidth() / 7;
        int h = month.getHeight() / 6;
        // Returns the cell's horizontal centre, its top edge and the row height.
        return new int[]{index % 7 * w + w / 2, index / 7 * h, h};
    }

    /** The colour where the month view marks a day with lessons: the bottom centre of its cell. */
    private static int dot(View month, LocalDate day) {
        Bitmap bitmap = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // draw paints the view's current state straight onto the bitmap, without waiting for a
        // frame.
        month.draw(new Canvas(bitmap));
        int[] c = cell(month, day);
        float padding = 3 * month.getResources().getDisplayMetrics().density;
        // Reads 9 dp above the cell's bottom (3 times the 3 dp padding); at density 2 that is 18
        // px above the bottom.
        return bitmap.getPixel(c[0], (int) (c[1] + c[2] - padding * 3));
    }

    private static void tapDay(View month, LocalDate day) {
        int[] c = cell(month, day);
        long now = SystemClock.uptimeMillis();
        // Both events hit the cell's vertical middle and share one down time, 50 ms apart, so the
        // view sees a single tap.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c[0], c[1] + c[2] / 2f, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, c[0], c[1] + c[2] / 2f, 0));
        // idle runs the work the tap posted, such as reloading the list.
        MineScreens.idle();
    }

    /** Types into a score field as a user does: focus first, the row listens only while focused. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        // Dropping focus afterwards leaves the field in the same state a user moving on would.
        field.clearFocus();
    }
}
