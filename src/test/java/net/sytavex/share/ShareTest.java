/*
 * Drives two demo screens under Robolectric while the class rule keeps the server from
 * StubServerRule running. The first test starts the list screen with a book-name extra and reads
 * its header and Epoxy list through RecyclerView view holders. It then clicks a row and compares,
 * in order, the messages logged under the tag ShareDemo. The second test starts the Compose
 * screen, walks the view tree to its Compose root, and checks the first text node's string and
 * font size through its semantics. The helpers are static and keep no state between tests.
 */
package net.sytavex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.recyclerview.widget.RecyclerView;

import com.luojilab.share.kotlin.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

import net.sytavex.share.kotlin.ComposeActivity;
import net.sytavex.share.kotlin.ShareMessageActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServerRule;

/** The share demo: the Epoxy screen opened by intent, and the Compose screen its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void shareScreenShowsBookNameAndListAndARowTapOpensComposeAndLogsIn() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMessageActivity.class)
                .putExtra("bookName", "读者");
        // setup() takes the activity through create, start and resume, so its views exist once
        // this returns.
        ShareMessageActivity screen = Robolectric.buildActivity(ShareMessageActivity.class, intent).setup().get();
        // The 100 ms of main-looper time lets work posted during setup run before the header and
        // list are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Magazine", text(screen.findViewById(R.id.share_title)));
        assertEquals("读者", text(screen.findViewById(R.id.share_tv_tag)));

        RecyclerView list = screen.findViewById(R.id.epoxy);
        // The adapter count covers all 200 models, not only the rows that are laid out on screen.
        assertEquals(200, list.getAdapter().getItemCount());
        assertEquals("this is a Data Class Item", text(row(list, 0)));
        TextView holderRow = row(list, 1);
        assertEquals("ItemEpoxyHolder_ 0", text(holderRow));

        // Robolectric records the started intent instead of launching the activity, so the
        // assertion below reads it back from the shadow.
        holderRow.performClick();
        assertEquals(ComposeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the login goes to the stand-in, which knows no account "user"; the completion's own failure comes last
        for (int i = 0; i < 500 && !logged().contains("xxxxxxxx"); i++) {
            // Each pass runs queued main-thread work and then sleeps 10 ms so the network reply,
            // handled on another thread, can arrive; 500 passes allow at least five seconds before
            // the assertion reports whatever did arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> logged = logged();
        // Messages starting with "Thread" are dropped before the comparison, so thread logging can
        // vary in count and position without failing the test.
        logged.removeIf(m -> m.startsWith("Thread"));
        // "账号不存在" is the reply text StubServerTest expects for an unknown mobile; "xxxxxxxx" comes
        // last and is also what ends the polling loop.
        assertEquals(Arrays.asList("onStart", "collect", "账号不存在", "onCompletion", "collect", "xxxxxxxx"), logged);
    }

    @Test
    public void composeScreenShowsItsTextInTheThemesH3() {
        ComposeActivity screen = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The Compose host view lies somewhere under the content view, so the helper searches the
        // subtree instead of casting a known child.
        ViewRootForTest root = composeRoot(screen.findViewById(android.R.id.content));
        assertNotNull(root);
        // Passing true asks for merged semantics, so the node that carries the text also carries
        // the text-layout action used below.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true)) {
            SemanticsConfiguration config = node.getConfig();
            if (config.contains(SemanticsProperties.INSTANCE.getText())) {
                assertEquals("Hi 11111!", config.get(SemanticsProperties.INSTANCE.getText()).get(0).getText());
                AccessibilityAction<Function1<List<TextLayoutResult>, Boolean>> layout =
                        config.get(SemanticsActions.INSTANCE.getGetTextLayoutResult());
                List<TextLayoutResult> results = new ArrayList<>();
                // The action fills the given list instead of returning a result; index 0 holds the
                // layout of this node's text.
                layout.getAction().invoke(results);
                // The style is checked through its toString, so the test depends on that text
                // form, here "fontSize=48.0.sp".
                String style = results.get(0).getLayoutInput().getStyle().toString();
                assertTrue(style, style.contains("fontSize=48.0.sp"));
                return;
            }
        }
        // Reached only when no node carries text, because the loop returns after checking the
        // first one that does.
        fail("no text shown");
    }

    /**
     * RecyclerView returns null for a position with no bound view holder, so only laid-out rows
     * such as 0 and 1 can be read. Each row's item view must be a ViewGroup containing a TextView
     * with id title.
     */
    private static TextView row(RecyclerView list, int position) {
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).findViewById(R.id.title);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Collects the messages that ShadowLog holds for the tag ShareDemo, in log order, into a new
     * list each call, so callers may remove entries.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareDemo")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Depth-first search that returns the first view implementing ViewRootForTest, checking the
     * given view before its children, or null when the subtree holds none.
     */
    private static ViewRootForTest composeRoot(View view) {
        if (view instanceof ViewRootForTest) {
            return (ViewRootForTest) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest root = composeRoot(((ViewGroup) view).getChildAt(i));
                if (root != null) {
                    return root;
                }
            }
        }
        return null;
    }
}
