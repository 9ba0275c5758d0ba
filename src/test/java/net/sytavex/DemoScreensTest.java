package net.sytavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luojilab.component.basiclib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.Arrays;

import net.sytavex.account.activity.MainActivity;
import net.sytavex.homepage.activity.RecyclerViewDemoActivity;
import net.sytavex.setting.activity.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens nothing in the app opens: they open by intent and show their layouts. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Test
    public void accountMainAndPersonalCenterShowTheirPages() {
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, PersonalCenterActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            View page = content.getChildAt(0);
            assertTrue(type.getName(), page.isShown());
            assertEquals(screen.getColor(R.color.white), ((ColorDrawable) page.getBackground()).getColor());
        }
    }

    @Test
    public void recyclerViewDemoFillsOnRefreshAndGrowsOnLoadMore() {
        RecyclerViewDemoActivity screen = Robolectric.buildActivity(RecyclerViewDemoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srf);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(0, adapter.getData().size());

        refresh.autoRefresh();
        idle(Duration.ZERO);
        assertEquals(100, adapter.getData().size());
        assertEquals("item99", adapter.getData().get(99));
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertEquals(RefreshState.Refreshing, refresh.getState());
        idle(Duration.ofMillis(2000));
        assertEquals(RefreshState.None, refresh.getState());

        refresh.autoLoadMore();
        idle(Duration.ofMillis(2000));
        assertEquals(200, adapter.getData().size());
        assertEquals("item0", adapter.getData().get(100));
        assertEquals(RefreshState.None, refresh.getState());
        refresh.autoRefresh();
        idle(Duration.ofMillis(2000));
        assertEquals(100, adapter.getData().size());
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
