/*
 * Checks the question statistics screen's labels and pie chart as the class filter and the day
 * filter change. The screen loads asynchronously, so each step waits on the answered label before
 * reading the rest. It first shows today's counts for class 301, then class 302 chosen from the
 * dropdown menu, then yesterday with 302 still chosen.
 */
package net.sytavex.mine;

import static net.sytavex.mine.MineScreens.rows;
import static net.sytavex.mine.MineScreens.tap;
import static net.sytavex.mine.MineScreens.texts;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytavex.mine.activity.QaCountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServerRule;

/** Question statistics (QaCountActivity): today one question in class 301 (two of three answered), yesterday one in 302. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class QaCountTest {
    /**
     * One server for the class; reset in logIn restores its seed data before each test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        MineScreens.reset();
        MineScreens.logIn();
    }

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void countsTheChosenClassAndDaysInLabelsAndPie() throws Exception {
        QaCountActivity screen = MineScreens.open(QaCountActivity.class, null);
        // The answered label is the last value to arrive, so the other texts are read only after
        // it has its count.
        waitFor(() -> "已答题：2".equals(text(screen, R.id.tv_ye_answer)));
        assertEquals(Arrays.asList("未答题：1", "1", "80.0"), Arrays.asList(text(screen, R.id.tv_no_answer),
                text(screen, R.id.tv_answer_num), text(screen, R.id.tv_score)));
        // The slices are the answered and unanswered counts in that order: 2 and 1.
        assertEquals(Arrays.asList(2f, 1f), slices(screen));

        screen.findViewById(R.id.tv_all).performClick();
        // The first shown RecyclerView under the dropdown is its menu, which only appears after
        // the tap.
        RecyclerView menu = MineScreens.first(screen.findViewById(R.id.dd), RecyclerView.class);
        waitFor(() -> rows(menu).size() == 4);
        // Each menu row has one text, so the flattened texts give the classes in order, with 全部
        // last.
        assertEquals(Arrays.asList("三年级一班", "三年级二班", "二年级一班", "全部"), texts(menu));
        tap(menu, "三年级二班");
        // Class 302 has no answers today, so the answered count drops to 0.
        waitFor(() -> "已答题：0".equals(text(screen, R.id.tv_ye_answer)));
        assertEquals("三年级二班", text(screen, R.id.tv_all));
        // Choosing a class puts its name on the filter and closes the menu.
        assertEquals(false, menu.isShown());

        screen.findViewById(R.id.tv_day).performClick();
        // Idles so that the day options are laid out before one is clicked.
        MineScreens.idle();
        screen.findViewById(R.id.rb_yest).performClick();
        // The class filter stays on 302, so this is yesterday's question in 302, with one answer.
        waitFor(() -> "已答题：1".equals(text(screen, R.id.tv_ye_answer)));
        assertEquals(Arrays.asList("昨天", "未答题：1", "1", "100.0"), Arrays.asList(text(screen, R.id.tv_day),
                text(screen, R.id.tv_no_answer), text(screen, R.id.tv_answer_num), text(screen, R.id.tv_score)));
        // One answered and one unanswered give two equal slices.
        assertEquals(Arrays.asList(1f, 1f), slices(screen));
    }

    private static String text(QaCountActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the values straight from the chart's single data set, in entry order.
     */
    private static List<Float> slices(QaCountActivity screen) {
        List<Float> out = new ArrayList<>();
        for (PieEntry e : ((PieChart) screen.findViewById(R.id.pic_chart)).getData().getDataSet().getEntries()) {
            out.add(e.getValue());
        }
        return out;
    }
}
