/*
 * Tests entering scores on the score screen for lesson 1 of class 301. open loads the record from
 * the stub server and waits until all three students are shown. One test fills in the unscored
 * student and checks the record the server saves. The other checks refusals for an empty full
 * score and for a full score below existing scores, then reopens the screen to show that an
 * unchanged commit closes it and leaves the record as it was.
 */
package net.sytavex.mine;

import static net.sytavex.mine.MineScreens.row;
import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.waitFor;
import static net.sytavex.mine.TimetableTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.Arrays;

import net.sytavex.mine.activity.ClassInputScoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** Entering scores (ClassInputScoreActivity) for lesson 1 of class 301, which already holds two students' scores. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
    /**
     * One server for the class; reset in open restores its records before each test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private ClassInputScoreActivity screen;
    private RecyclerView students;
    private EditText fullScore;

    /**
     * Also called again inside a test to get a fresh screen loaded from the server; close destroys
     * both screens.
     */
    @Before
    public void open() throws Exception {
        MineScreens.reset();
        MineScreens.logIn();
        screen = MineScreens.open(ClassInputScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassInputScoreActivity.class).putExtra("ttid", 1));
        students = screen.findViewById(R.id.rcy);
        fullScore = screen.findViewById(R.id.et_full_score);
        // Loading is asynchronous, so no test starts until all three student rows are shown.
        waitFor(() -> rows(students).size() == 3);
    }

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void showsTheKeptScoresAndSavesTheEditedOnes() throws Exception {
        // The full score is filled in from the kept record.
        assertEquals("100", fullScore.getText().toString());
        assertEquals(Arrays.asList(Arrays.asList("张小明", "80", "92"), Arrays.asList("刘小红", "75", "70"),
                Arrays.asList("陈浩", "", "")), rows(students));
        // type, shared from TimetableTest, enters text into the row's field.
        type(students.getChildAt(2).findViewById(R.id.et_to_test), "88");
        type(students.getChildAt(2).findViewById(R.id.et_pop_test), "90.5");
        commit();
        // A successful save finishes the screen, so this also waits for the request.
        waitFor(screen::isFinishing);
        JsonObject record = row("score_records", "ttid", 1);
        JsonObject chen = record.getAsJsonArray("scores").get(2).getAsJsonObject();
        // The decimal 90.5 is kept; userid is printed through toString, so it must be stored as a
        // JSON number to match.
        assertEquals("3013 88 90.5", chen.get("userid") + " " + chen.get("inscore").getAsString() + " " + chen.get("outscore").getAsString());
        // After saving, readflag is back at 0.
        assertEquals("0", record.get("readflag").getAsString());
    }

    @Test
    public void refusesAMissingFullScoreAndScoresAboveItAndClosesWhenNothingChanged() throws Exception {
        // A snapshot of the record, used to prove below that nothing was written.
        String saved = row("score_records", "ttid", 1).toString();
        fullScore.setText("");
        commit();
        // An empty full score is refused before any score is checked.
        assertEquals("请输入满分", ShadowToast.getTextOfLatestToast());
        fullScore.setText("79");
        commit();
        // 79 is below existing scores such as 80 and 92, so the commit is refused.
        assertEquals("成绩不能超过满分", ShadowToast.getTextOfLatestToast());
        // Refused commits keep the screen open.
        assertFalse(screen.isFinishing());

        open();
        // The freshly loaded screen has no edits, so commit just closes it.
        commit();
        assertTrue(screen.isFinishing());
        // Leaves time for any late request to arrive before the record is compared.
        Thread.sleep(200);
        assertEquals(saved, row("score_records", "ttid", 1).toString());
    }

    /**
     * The save action sits on the top bar's right view; idling runs its handlers before the caller
     * checks toasts or finishing.
     */
    private void commit() {
        ((TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        MineScreens.idle();
    }
}
