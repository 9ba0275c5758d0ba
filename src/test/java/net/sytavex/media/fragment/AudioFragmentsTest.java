/*
 * Drives the audio record and play fragments inside bare Robolectric activities, with the
 * microphone, media length, network state and back end all simulated. setUp resets the stub
 * server, installs those simulations and registers the test on the default EventBus, so every
 * AudioRecordOverEvent a fragment posts lands in recorded, which the assertions read after a
 * recording is completed. Each test places its fragment with show, which also replaces host, then
 * drives it by clicking views and running the main looper through idle or waitFor.
 */
package net.sytavex.media.fragment;

import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.event.AudioRecordOverEvent;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.constant.VVConfiguration;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.media.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

/** Recording (three hosts) and playing audio, with the microphone fed by Robolectric's AudioRecord source. */
@RunWith(RobolectricTestRunner.class)
public class AudioFragmentsTest {
    /**
     * Applied once around the whole class; setUp clears the server's data between tests through
     * StubServer.reset.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    /** The microphone: a 440 Hz-ish tone at the pace a real one gives it (44.1 kHz, 16-bit mono). */
    public static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            try {
                // Sleeps as long as a real microphone would take to fill the request: 44,100
                // samples a second at 2 bytes each is 88,200 bytes a second, so a request for
                // 8,820 bytes waits 100 ms.
                Thread.sleep(sizeInBytes * 1000L / 88200);
            } catch (InterruptedException e) {
                // An interrupted read reports zero bytes and leaves the buffer as it was.
                return 0;
            }
            // Writes a square wave whose pattern restarts at each call. Bytes 0 to 49 of every 100
            // are 40 and bytes 50 to 99 are -40, which with 16-bit samples gives 25 samples high,
            // then 25 low.
            for (int i = 0; i < sizeInBytes; i++) {
                audioData[offsetInBytes + i] = (byte) (i % 100 < 50 ? 40 : -40);
            }
            // The full request is always reported as read, so the recorder never gets a short read
            // from this source.
            return sizeInBytes;
        }
    };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onRecordOver. JUnit builds a new test instance for each test, so this list starts
     * empty in each one.
     */
    private final List<AudioRecordOverEvent> recorded = new ArrayList<>();
    /**
     * Set by show to the most recently built activity; the explain test checks it for finishing.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        StubServer.reset();
        // Granted before any fragment exists, so the permission check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(TONE);
        // Every media source reports a length of 65,000 ms and no preparation delay. That length
        // is what the play test shows as 01:05 and seeks within.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65_000, 0));
        // Gives any connectivity check an active, connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Subscribes onRecordOver; tearDown must undo this.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without this, earlier test instances would stay
        // subscribed and keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the default posting thread mode, so an event posted from a worker thread is added
     * directly while waitFor polls.
     */
    @Subscribe
    public void onRecordOver(AudioRecordOverEvent event) {
        recorded.add(event);
    }

    @Test
    public void recordShowsTheClockReviewsDeletesAndCompletes() throws IOException {
        Fragment fragment = show(Navigate.Companion.getAudioRecordFragment("31", "2", "https://static.example/bg.png"));
        View root = fragment.requireView();
        TextView time = root.findViewById(R.id.tv_time);
        VideoView player = root.findViewById(R.id.player);
        // The one-second take ends in the review player, which shows a total length of 00:01.
        recordOneSecond(root);
        assertEquals("00:01", ((TextView) player.findViewById(R.id.tv_all_time)).getText().toString());
        player.findViewById(R.id.iv_action).performClick();
        idle();
        assertTrue(player.isPlaying());

        // Deleting needs the confirm dialog. Afterwards no .aac file may remain, the record panel
        // is back and the clock reads 00:00.
        player.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertEquals(0, audioFiles().length);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_record).getVisibility());
        assertEquals("00:00", time.getText().toString());

        // A second take is needed because the first was deleted. Completing it must post exactly
        // one event and remove the fragment.
        recordOneSecond(root);
        player.findViewById(R.id.tv_complete).performClick();
        idle();
        assertEquals(1, recorded.size());
        // The event's path points at the encoded file on disk.
        byte[] audio = Files.readAllBytes(new File(recorded.get(0).getPath()).toPath());
        // ADTS frames: each starts with the sync word
        assertEquals((byte) 0xFF, audio[0]);
        // 0xF1 ends the 12-bit sync word and marks MPEG-4 audio with no CRC.
        assertEquals((byte) 0xF1, audio[1]);
        // Stopping waits until the clock shows 00:01, so the duration is at least 1000 ms; the
        // bound of 3000 leaves room for timing slack.
        assertTrue(recorded.get(0).getDuration() >= 1000 && recorded.get(0).getDuration() < 3000);
        assertFalse(fragment.isAdded());
    }

    @Test
    @Config(shadows = ShadowNoAacEncoder.class)
    public void recordWithoutAnEncoderGoesBackToTheStart() {
        View root = show(Navigate.Companion.getAudioRecordFragment("31", "2", "https://static.example/bg.png")).requireView();
        // With the shadow below in place, starting fails. The fragment must stay at its start
        // prompt with the record panel visible.
        root.findViewById(R.id.iv_action).performClick();
        idle();
        assertEquals("点击开始录音", ((TextView) root.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_record).getVisibility());
    }

    /** A device without an AAC encoder: MediaCodec cannot create one and says so with an IOException. */
    @Implements(MediaCodec.class)
    public static class ShadowNoAacEncoder extends ShadowMediaCodec {
        /**
         * Each encoder request throws, whatever MIME type is asked for.
         */
        @Implementation
        protected static MediaCodec createEncoderByType(String type) throws IOException {
            throw new IOException("No encoder for " + type);
        }
    }

    @Test
    public void completeAndInsertUploadsTheAudioAndPostsTheExplanation() throws Exception {
        // Uploads need the saved token, so this test logs in first.
        login();
        Fragment fragment = show(Navigate.Companion.getAudioRecordFragment("31", "2", "https://static.example/bg.png"));
        View root = fragment.requireView();
        recordOneSecond(root);
        // The insert button opens a popup window for the title instead of completing straight
        // away.
        root.findViewById(R.id.player).findViewById(R.id.tv_complete_insert).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ed_title)).setText("第2题讲解");
        // Submitting starts the upload and the explanation post, which run off the main thread;
        // waitFor polls for the stored row.
        popup.findViewById(R.id.tv_ok).performClick();

        waitFor(() -> StubServer.db().has("explains"));
        JsonObject explain = StubServer.db().getAsJsonArray("explains").get(0).getAsJsonObject();
        // hid and number come from the fragment's first and second arguments ("31" and "2"), and
        // qid is expected as "0".
        assertEquals("31", explain.get("hid").getAsString());
        assertEquals("0", explain.get("qid").getAsString());
        assertEquals("2", explain.get("number").getAsString());
        assertEquals("第2题讲解", explain.get("title").getAsString());
        assertEquals("2", explain.get("source").getAsString());
        assertTrue(explain.get("resource").getAsString().endsWith(".aac"));
        // resource_time must equal the event's duration, so the event has to arrive before the
        // comparison.
        waitFor(() -> !recorded.isEmpty());
        assertEquals(String.valueOf(recorded.get(0).getDuration()), explain.get("resource_time").getAsString());
        // If several INTENT_ADD_AUDIO broadcasts were sent, the loop keeps the last one.
        Intent added = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("INTENT_ADD_AUDIO".equals(intent.getAction())) {
                added = intent;
            }
        }
        assertNotNull(added);
        // The extra is read under the key "numeber", the same key the code that sends the
        // broadcast must use.
        assertEquals("2", added.getStringExtra("numeber"));
        assertEquals(explain.get("resource").getAsString(), added.getStringExtra("resource"));
        assertFalse(fragment.isAdded());
    }

    @Test
    public void explainFragmentCloseEndsItsScreenAndInFragmentCompletesInItsParent() {
        // Closing the explain fragment after a take asks for confirmation. Then its host activity
        // finishes and the recording is deleted.
        Fragment explain = show(Navigate.Companion.getAudioRecordExplainFragment());
        recordOneSecond(explain.requireView());
        explain.requireView().findViewById(R.id.player).findViewById(R.id.iv_close).performClick();
        confirm();
        assertTrue(host.isFinishing());
        assertEquals(0, audioFiles().length);

        // A plain parent fragment inflates the record layout only to provide the R.id.fragment
        // container for the inner fragment.
        Fragment parent = show(new Fragment(R.layout.media_act_audio_record));
        Fragment inner = Navigate.Companion.getAudioRecordFragmentInFragment();
        // commitNow makes the inner view exist at once, so recordOneSecond can find its buttons.
        parent.getChildFragmentManager().beginTransaction().add(R.id.fragment, inner).commitNow();
        recordOneSecond(inner.requireView());
        inner.requireView().findViewById(R.id.player).findViewById(R.id.tv_complete).performClick();
        idle();
        assertEquals(1, recorded.size());
        // Completing removes the inner fragment from its parent's child manager and leaves the
        // parent in place.
        assertNull(parent.getChildFragmentManager().findFragmentById(R.id.fragment));
    }

    @Test
    public void playShowsTheGivenLengthPlaysPausesAndSeeks() {
        Fragment fragment = show(Navigate.Companion.getAudioPlayFragment("https://static.audio.example/a/reading.mp3", 65_000L));
        VideoView player = fragment.requireView().findViewById(R.id.player);
        // The given length is 65,000 ms, which is 65 s and shows as 01:05.
        assertEquals("01:05", ((TextView) player.findViewById(R.id.tv_all_time)).getText().toString());
        player.findViewById(R.id.iv_action).performClick();
        idle();
        assertTrue(player.isPlaying());
        // Moves the main looper's clock on three seconds, so posted progress updates run and the
        // elapsed time shows 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", ((TextView) player.findViewById(R.id.tv_time)).getText().toString());

        // A second tap on the same button pauses.
        player.findViewById(R.id.iv_action).performClick();
        assertFalse(player.isPlaying());
        SeekBar seek = player.findViewById(R.id.seekbar);
        // Calling the listener's start and stop touch callbacks around setProgress does what a
        // user drag would do.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(500);
        listener.onStopTrackingTouch(seek);
        idle();
        // Progress 500 must land at 32,500 ms, which is half of the 65,000 ms length.
        assertEquals(32_500, player.getCurrentPosition());
    }

    private Fragment show(Fragment fragment) {
        // A fresh activity for each call, with a FrameLayout under a generated id as the only
        // container.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
        return fragment;
    }

    /** Start, a second of the running clock, stop: the recording's review player shows. */
    private void recordOneSecond(View root) {
        View action = root.findViewById(R.id.iv_action);
        TextView time = root.findViewById(R.id.tv_time);
        TextView tips = root.findViewById(R.id.tv_tips);
        // The first tap starts recording, and idle runs the work it posted before the prompt is
        // checked.
        action.performClick();
        idle();
        assertEquals("点击完成录音", tips.getText().toString());
        // Polls until the clock reaches one second, then the same button stops the recording.
        waitFor(() -> "00:01".equals(time.getText().toString()));
        action.performClick();
        // Stopping hides the record panel and shows the review player in its place.
        assertEquals(View.GONE, root.findViewById(R.id.rl_record).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.player).getVisibility());
    }

    /**
     * Presses the positive button of the most recent dialog, which must be a MaterialDialog, then
     * idles so its callback runs.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static File[] audioFiles() {
        // Only .aac files in the app's audio cache directory are counted.
        return new File(VVConfiguration.getAudioCachePath()).listFiles((dir, name) -> name.endsWith(".aac"));
    }

    private static void login() throws Exception {
        // Stores the token returned by the login under tag_token in the sp_vvtea preferences.
        SPUtils.getInstance("sp_vvtea").put("tag_token", TeacherLogin.logIn("13800000001", false));
    }
}
