/*
 * Runs the correction, explanation and screen-recording screens under Robolectric with native
 * graphics, against a StubServerRule server, logged in as a teacher. logIn grants the recording
 * and storage permissions, feeds ShadowAudioRecord a tone, gives every played clip 65 s, and
 * registers the test on EventBus so onCorrected collects completion events. Most tests launch a
 * screen through Navigate, build the activity from the intent Robolectric recorded, then draw with
 * synthetic touches (tap, drag). Audio comes from recordSecond and video from record, and results
 * are checked through the board's Wkb counts and the server database. handedInAnswer creates
 * homework and a handed-in answer over HTTP with the login token, giving correction tests a
 * picture to mark.
 */
package net.sytavex.record;

import static net.sytavex.mine.MineScreens.idle;
import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bilibili.basicbean.event.CorrectWorkCompleteEvent;
import com.bilibili.basicbean.parcel.AnswerParcel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.calritix.vvview.MediaTag1;
import net.calritix.vvview.VVTag;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.record.activity.AudioExplainScreenActivity;
import net.sytavex.record.activity.AudioPlayActivity;
import net.sytavex.record.activity.CorrectExplainActivity;
import net.sytavex.record.activity.CorrectOnPictureActivity;
import net.sytavex.record.activity.CorrectWorkActivity;
import net.sytavex.record.activity.PreviewCorrectActivity;
import net.sytavex.record.activity.PreviewWorkActivity;
import net.sytavex.record.activity.RecordScreenActivity;
import net.sytavex.record.broadcast.AudioBroadcastReceiver;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.StubServerRule;
import stubserver.TeacherLogin;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.Wkb;

/** The record screens (/record/...) against the stand-in server, logged in as the seed teacher 101. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest {
    /**
     * One server for the class; TeacherLogin.reset restores its data before each test.
     */
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();
    /**
     * Base URL for the homework calls that post makes directly, bypassing the app.
     */
    private static final String API = "https://api.example/app/teacher/";
    /** The handed-in answer photo, as the stand-in serves it. */
    private static final String PAPER = "https://static.example/static/wkb/answer.png";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    /**
     * Set by logIn and sent by post as a Bearer token; post omits the header while it is null.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        TeacherLogin.reset();
        // Granted up front so the screens' permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        token = TeacherLogin.logIn("13800000001", true);
        // Every AudioRecord read returns samples from this tone, so recordings have content.
        ShadowAudioRecord.setSource(net.sytavex.media.fragment.AudioFragmentsTest.TONE);
        // the players: every clip lasts 65 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65_000, 0));
        // Registered in logIn and unregistered after each test, so events from one test never
        // reach another test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCorrected(CorrectWorkCompleteEvent event) {
        // Collects each completion event the correction screen posts.
        events.add(event);
    }

    @Test
    public void correctWorkMarksTheAnswerAndSavesTheBoardWithUploadedAudio() throws Exception {
        // The id of the answer picture that the correction is saved on.
        int sdid = handedInAnswer();
        Navigate.Companion.gotoCorrectWorkActivity("1", "1", String.valueOf(sdid), PAPER,
                png().getPath(), "", new ArrayList<>(List.of(11, 12)), new ArrayList<>(List.of("11")), "", "1", new ArrayList<AnswerParcel>());
        // Navigate starts the screen from the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CorrectWorkActivity.class.getName(), intent.getComponent().getClassName());
        CorrectWorkActivity screen = Robolectric.buildActivity(CorrectWorkActivity.class, intent).setup().get();
        // idle runs the work posted during setup, such as showing the first-use guide.
        idle();

        // first use: the guide lies over the screen until "don't show again" is ticked and closed
        assertTrue(((TextView) screen.findViewById(R.id.tv_guide_first)).getText().toString().contains("点击"));
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_no_point_out)).setChecked(true);
        screen.findViewById(R.id.img_iknow).performClick();
        // Closing the guide removes its views, and with the box ticked, guide_show is stored as
        // true.
        assertNull(screen.findViewById(R.id.tv_guide_first));
        assertTrue(SPUtils.getInstance().getBoolean("guide_show"));

        // The board is added asynchronously after the screen is set up.
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null);
        View canvas = screen.findViewById(wkb.core2.R.id.view_canvas);
        // The board starts with one action before any marking.
        assertEquals(1, Wkb.getCurActionSize());
        screen.findViewById(R.id.action_right).performClick();
        tap(canvas, 300, 300);
        screen.findViewById(R.id.action_pen).performClick();
        drag(canvas, 100, 500, 400, 500);
        // A tap with the right mark and a pen stroke bring the count to 2. The saved page below
        // lists the mark as a tag, not an action.
        assertEquals(2, Wkb.getCurActionSize());

        // text: typed in the editor dialog, it becomes a text tag
        screen.findViewById(R.id.action_text).performClick();
        idle();
        // The text editor is a DialogFragment; in its root, child 0 is the text field and child 1
        // confirms.
        DialogFragment editor = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TextEditorDialogFragment");
        ViewGroup editorView = (ViewGroup) editor.requireView();
        ((EditText) editorView.getChildAt(0)).setText("步骤完整");
        editorView.getChildAt(1).performClick();
        idle();

        // audio: recorded in the media fragment over the answer, it becomes an audio tag to upload
        screen.findViewById(R.id.action_audio).performClick();
        // recordSecond leaves a one-second recording; tv_complete in its player bar adds it to the
        // board as an audio tag.
        recordSecond(screen, "AudioRecordFragment").findViewById(net.sytavex.media.R.id.tv_complete).performClick();
        idle();

        // wrong questions: question 1, marked beforehand, is unmarked with one tap
        screen.findViewById(R.id.ll_insert_wrong).performClick();
        idle();
        // The wrong-question popup lists its marks in a flow layout; the first child is the mark
        // already set when the screen opened.
        View mark = ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.flow_layout)).getChildAt(0);
        mark.performClick();
        assertEquals(View.INVISIBLE, mark.findViewById(R.id.iv_select).getVisibility());
        // mChooseWrongMarkPopWindow is read by reflection, and its list must now be empty.
        assertEquals(List.of(), ((net.sytavex.record.popwindow.ChooseWrongMarkPopWindow) ReflectionHelpers.getField(screen, "mChooseWrongMarkPopWindow")).getWrongquestions());

        // complete: the audio is uploaded, the board saved on the answer with its URL, the event posted
        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        // Completing uploads the audio and saves the board before the screen finishes, hence the
        // wait.
        waitFor(screen::isFinishing);
        JsonObject picture = picture(sdid);
        assertEquals("1", picture.get("status").getAsString());
        // audit_data is the board saved as a JSON string on the answer picture; the test reads the
        // first page.
        JSONObject page = new JSONObject(picture.get("audit_data").getAsString()).getJSONArray("pages").getJSONObject(0);
        List<Integer> tagTypes = new ArrayList<>();
        String audioUrl = null;
        for (int i = 0; i < page.getJSONArray("vvtags").length(); i++) {
            JSONObject tag = page.getJSONArray("vvtags").getJSONObject(i);
            tagTypes.add(tag.getInt("type"));
            // Type 702001 marks the audio tag, whose target holds the uploaded file's URL.
            if (tag.getInt("type") == 702001) {
                audioUrl = tag.getString("target");
            }
        }
        // Tags are listed in the order they were added: the tap's mark, the text, the audio.
        assertEquals(List.of(701001, 703001, 702001), tagTypes);
        assertTrue(audioUrl, audioUrl.startsWith("https://") && audioUrl.endsWith(".aac"));
        // Status 200 shows the uploaded audio is served at its URL.
        assertEquals(200, fetch(audioUrl));
        JSONObject image = page.getJSONArray("elements").getJSONObject(0);
        assertEquals(PAPER, image.getString("file"));
        // The page's first element is the answer photo at its original URL, with filetype 2.
        assertEquals(2, image.getInt("filetype"));
        assertEquals(1, events.size());
        // Exactly one completion event is posted, carrying the same answer picture id.
        assertEquals(sdid, ((CorrectWorkCompleteEvent) events.get(0)).getSdid());
    }

    @Test
    public void markedPictureIsSavedAndItsPreviewShowsTheMarks() throws Exception {
        int sdid = handedInAnswer();
        Navigate.Companion.gotoCorrectOnPictureActivity(String.valueOf(sdid), PAPER,
                png().getPath(), "", new ArrayList<>());
        CorrectOnPictureActivity screen = Robolectric.buildActivity(CorrectOnPictureActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null);
        View canvas = screen.findViewById(wkb.core2.R.id.view_canvas);
        screen.findViewById(R.id.action_wrong).performClick();
        // With action_wrong active, the tap adds the mark saved below as tag type 701002.
        tap(canvas, 300, 300);
        screen.findViewById(R.id.action_pen).performClick();
        drag(canvas, 100, 500, 400, 500);
        ((com.luojilab.component.basiclib.baseView.TopBar) screen.findViewById(R.id.topBar)).getRightView().performClick();
        waitFor(screen::isFinishing);
        JSONObject saved = new JSONObject(picture(sdid).get("audit_data").getAsString());
        // The wrong mark is the first and, from this screen, the only saved tag on the page.
        assertEquals(701002, saved.getJSONArray("pages").getJSONObject(0).getJSONArray("vvtags").getJSONObject(0).getInt("type"));

        // the preview reads the correction back from the server onto a read-only board
        Navigate.Companion.gotoPreviewCorrectActivity(sdid);
        PreviewCorrectActivity preview = Robolectric.buildActivity(PreviewCorrectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The preview loads the saved board from the server, so it waits for both the board and
        // its second action.
        waitFor(() -> preview.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 2);
        // The action at index 1 has type 100002, the same type the explain test expects after a
        // pen stroke.
        assertEquals(100002, CanvasUtils.getInstance().getPages().current().getActionList().get(1).getActionType());
    }

    @Test
    public void audioInsertedAsExplanationIsSubmittedAndReachesTheOpenCorrection() throws Exception {
        int sdid = handedInAnswer();
        Navigate.Companion.gotoCorrectWorkActivity("1", "2", String.valueOf(sdid), PAPER,
                png().getPath(), "", new ArrayList<>(List.of(11, 12)), new ArrayList<>(), "", "1", new ArrayList<AnswerParcel>());
        org.robolectric.android.controller.ActivityController<CorrectWorkActivity> controller =
                Robolectric.buildActivity(CorrectWorkActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CorrectWorkActivity screen = controller.get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null);
        screen.findViewById(R.id.action_audio).performClick();
        // tv_complete_insert submits the recording as an explanation, opening a title popup
        // instead of tagging it directly.
        recordSecond(screen, "AudioRecordFragment").findViewById(net.sytavex.media.R.id.tv_complete_insert).performClick();
        idle();
        View input = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(net.sytavex.media.R.id.ed_title)).setText("审题讲解");
        input.findViewById(net.sytavex.media.R.id.tv_ok).performClick();

        // the explanation is uploaded and submitted; its broadcast reaches the open correction screen
        AudioBroadcastReceiver receiver = ReflectionHelpers.getField(screen, "audioBroadcastReceiver");
        waitFor(() -> receiver.bean != null);
        // The submitted explanation is the first row of the server's explains table.
        JsonObject explain = StubServer.db().getAsJsonArray("explains").get(0).getAsJsonObject();
        assertEquals("审题讲解", explain.get("title").getAsString());
        assertEquals(200, fetch(explain.get("resource").getAsString()));
        // The broadcast bean matches the stored row's number and resource, the typed title, and
        // source 2.
        assertEquals(List.of(explain.get("number").getAsString(), explain.get("resource").getAsString(), "审题讲解", "2"), List.of(receiver.bean.getNumber(),
                receiver.bean.getResource(), receiver.bean.getTitle(), receiver.bean.getSource()));
        // The broadcast also adds an audio tag (type 702001) to the open board.
        assertEquals(702001, all(screen.findViewById(R.id.wkbwraper), VVTag.class).get(0).getParams().type);
        // Destroying the screen must unregister its receiver, which the next check confirms.
        controller.destroy();
        // the closed screen no longer listens for explanations
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("INTENT_ADD_AUDIO")).isEmpty());
    }

    @Test
    public void explanationBoardTakesRecordingsAndItsSavedBoardPreviewsReadOnly() throws Exception {
        File photo = png();
        // Unlike the correction tests, no handed-in answer is created; the board starts from the
        // local photo.
        Navigate.Companion.gotoCorrectExplainActivity("1", PAPER, photo.getPath(), "");
        org.robolectric.android.controller.ActivityController<CorrectExplainActivity> controller =
                Robolectric.buildActivity(CorrectExplainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CorrectExplainActivity screen = controller.get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 1);
        screen.findViewById(R.id.action_pen).performClick();
        drag(screen.findViewById(wkb.core2.R.id.view_canvas), 100, 500, 400, 500);
        // The pen stroke adds one action to the board's single starting action.
        assertEquals(2, Wkb.getCurActionSize());
        screen.findViewById(R.id.action_audio).performClick();
        recordSecond(screen, "AudioRecordFragment").findViewById(net.sytavex.media.R.id.tv_complete).performClick();
        idle();

        // a screen recording: the picture is cropped, recorded over, and comes back as a video tag
        screen.findViewById(R.id.action_record).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Recording starts by cropping the photo; the crop request carries the photo's path.
        assertEquals(photo.getPath(), crop.getStringExtra("imagePath"));
        // The cropped result is the same photo, handed back as cutImageUri.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", android.net.Uri.fromFile(photo)));
        // The crop result leads straight to the recording screen, started for result.
        Intent record = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecordScreenActivity.class.getName(), record.getComponent().getClassName());
        // The recording result carries a path and a 65 000 ms length; the path is never read from
        // disk.
        shadowOf(screen).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videopath", "/sdcard/explain.mp4").putExtra("duration", 65_000L));
        List<VVTag> tags = all(screen.findViewById(R.id.wkbwraper), VVTag.class);
        assertEquals(List.of(702001, 702002), List.of(tags.get(0).getParams().type, tags.get(1).getParams().type));
        // 65 000 ms is 1 minute 5 seconds, shown as 1'5".
        assertEquals("1'5\"", tags.get(1).getParams().text);

        // the back arrow asks before leaving
        ((ViewGroup) screen.findViewById(R.id.topBar)).getChildAt(0).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        // The board is exported to JSON after leaving but before destroy, then passed to the
        // preview.
        String board = Wkb.project2Json();
        controller.destroy();

        // the saved board previews read-only; its audio tag plays, its video tag opens the player
        Navigate.Companion.gotoPreviewWorkActivity(board);
        PreviewWorkActivity preview = Robolectric.buildActivity(PreviewWorkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> all(preview.findViewById(R.id.wkbwraper), VVTag.class).size() == 2);
        List<wkb.core2.canvas.action.BaseAction> actions = CanvasUtils.getInstance().getPages().current().getActionList();
        // The last action is the pen stroke, type 100002.
        assertEquals(100002, actions.get(actions.size() - 1).getActionType());
        tags = all(preview.findViewById(R.id.wkbwraper), VVTag.class);
        // a playing tag animates without end: frames only come as the clock is moved
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ((ViewGroup) all(tags.get(0), MediaTag1.class).get(0).getChildAt(2)).performClick();
        // idleFor moves the paused clock by 100 ms, enough for playback to begin.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The audio tag plays in the screen's own player view.
        assertTrue(((com.dueeeke.videoplayer.player.VideoView) preview.findViewById(R.id.player)).isPlaying());
        ((ViewGroup) all(tags.get(1), MediaTag1.class).get(0).getChildAt(2)).performClick();
        // The video tag instead starts a player screen with the recorded path.
        assertEquals("/sdcard/explain.mp4", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void recordScreenDrawsOverTheImageRecordsAndReturnsTheVideo() throws Exception {
        Intent intent = new Intent(app, RecordScreenActivity.class).putExtra("cutImageUri", android.net.Uri.fromFile(png()))
                .putExtra("htid", "1").putExtra("number", "1");
        org.robolectric.android.controller.ActivityController<RecordScreenActivity> controller =
                Robolectric.buildActivity(RecordScreenActivity.class, intent).setup();
        RecordScreenActivity screen = controller.get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 1);
        View canvas = screen.findViewById(wkb.core2.R.id.view_canvas);
        screen.findViewById(R.id.action_pen).performClick();
        screen.findViewById(R.id.action_color).performClick();
        idle();
        // The colour popup lists swatches in a RecyclerView; the first is picked.
        androidx.recyclerview.widget.RecyclerView colours = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        colours.getChildAt(0).performClick();
        idle();
        int y = canvas.getHeight() * 3 / 4;
        drag(canvas, 100, y, 400, y);
        drag(canvas, 100, y + 20, 400, y + 20);
        // The starting action plus two strokes make 3.
        assertEquals(3, Wkb.getCurActionSize());
        // At x = 250, midway along the first stroke from 100 to 400 at height y, the cache bitmap
        // holds the black pen colour, so the first swatch is black.
        assertEquals(androidx.core.content.ContextCompat.getColor(app, R.color.re_pen_color_black),
                CanvasUtils.getInstance().getCacheBitmap().getPixel(250, y));
        screen.findViewById(R.id.action_undo).performClick();
        // In these assertions getActionIndex is one less than the count, so undoing the second
        // stroke moves it from 2 to 1.
        assertEquals(1, Wkb.getActionIndex());

        // start, pause, continue, end: the recorder runs through the capture service
        File video = record(screen, false);
        View saveBox = shadowOf(app).getLatestPopupWindow().getContentView();
        // In the save box, play opens a player on the written file and save returns it to the
        // caller.
        saveBox.findViewById(R.ViewIds.tv_play).performClick();
        assertEquals(video.getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        saveBox.findViewById(R.ViewIds.tv_save).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(video.getPath(), shadowOf(screen).getResultIntent().getStringExtra("videopath"));
        // The recording ran until the clock read 00:02, so the returned length is at least 2000
        // ms.
        assertTrue(shadowOf(screen).getResultIntent().getLongExtra("duration", 0) >= 2000);
        controller.destroy();
    }

    @Test
    public void landscapeRecordingCanBeRedoneAndReturnsTheVideo() throws Exception {
        Intent intent = new Intent(app, net.sytavex.record.activity.HorizRecordScreenActivity.class)
                .putExtra("cutImageUri", android.net.Uri.fromFile(png()));
        org.robolectric.android.controller.ActivityController<net.sytavex.record.activity.HorizRecordScreenActivity> controller =
                Robolectric.buildActivity(net.sytavex.record.activity.HorizRecordScreenActivity.class, intent).setup();
        Activity screen = controller.get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 1);
        View canvas = screen.findViewById(wkb.core2.R.id.view_canvas);
        screen.findViewById(R.ViewIds.horiz_action_pen).performClick();
        drag(canvas, 100, canvas.getHeight() * 3 / 4, 400, canvas.getHeight() * 3 / 4);
        // The starting action and one stroke give index 1; undo takes it to 0 and redo back to 1.
        assertEquals(1, Wkb.getActionIndex());
        screen.findViewById(R.ViewIds.action_undo).performClick();
        assertEquals(0, Wkb.getActionIndex());
        screen.findViewById(R.ViewIds.action_redo).performClick();
        assertEquals(1, Wkb.getActionIndex());
        File first = record(screen, true);
        android.app.Dialog saveBox = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Recording anew closes the save box and shows the start button again.
        saveBox.findViewById(R.ViewIds.tv_record_new).performClick();
        idle();
        assertTrue(!saveBox.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.ViewIds.iv_start).getVisibility());

        // the projection is kept: recording again starts without asking
        assertTrue(net.sytavex.record.util.RecordUtil.getInstance().isInitMediaProjection());
        File video = record(screen, true);
        // The second recording must be written to a different file.
        assertTrue(!video.equals(first));
        saveBox = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        saveBox.findViewById(R.ViewIds.tv_preview).performClick();
        assertEquals(video.getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // Confirming finishes the screen with the new video's path.
        saveBox.findViewById(R.ViewIds.tv_ensure).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(video.getPath(), shadowOf(screen).getResultIntent().getStringExtra("videopath"));
        controller.destroy();
    }

    /** Starts a recording on the screen, pauses and continues it, ends it at 00:02; the video written. */
    private File record(Activity screen, boolean viewIds) throws Exception {
        // Two ids choose between the R.ViewIds and R.id sets, since the screens use different
        // ones.
        int start = viewIds ? R.ViewIds.iv_start : R.id.iv_start;
        int action = viewIds ? R.ViewIds.iv_action : R.id.iv_action;
        // the encoders: host codecs that pass their input through
        org.robolectric.shadows.ShadowMediaCodec.addEncoder("audio/mp4a-latm",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        org.robolectric.shadows.ShadowMediaCodec.addEncoder("video/avc",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        net.sytavex.record.util.RecordUtil recorder = net.sytavex.record.util.RecordUtil.getInstance();
        // Consent is asked only while no projection exists, so a second recording on the same
        // recorder skips it.
        boolean consented = recorder.isInitMediaProjection();
        screen.findViewById(start).performClick();
        if (!consented) {
            // the screen-capture consent is asked for; once given, the foreground capture service
            // gets the projection and starts the recorder
            org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
            // The capture consent uses request code 106.
            assertEquals(106, capture.requestCode);
            shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
            idle();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(net.sytavex.record.service.CaptureScreenService.class.getName(), service.getComponent().getClassName());
            assertEquals(Activity.RESULT_OK, service.getIntExtra("extra_code", 0));
            // Robolectric only records startService, so the service is built and started by hand
            // to start the recorder.
            Robolectric.buildService(net.sytavex.record.service.CaptureScreenService.class, service).create().startCommand(0, 1);
        }
        assertTrue(recorder.isRecording());
        TextView time = screen.findViewById(viewIds ? R.ViewIds.tv_time : R.id.tv_time);
        // the clock starts at zero: its first tick comes a second after the start
        idle();
        assertEquals("00:00", time.getText().toString());
        waitFor(() -> "00:01".equals(time.getText().toString()));
        screen.findViewById(action).performClick();
        assertTrue(!recorder.isRecording());
        // While paused, 1.2 s of real time passes, more than one tick, and the clock must stay at
        // 00:01.
        Thread.sleep(1200);
        idle();
        assertEquals("00:01", time.getText().toString());
        screen.findViewById(action).performClick();
        assertTrue(recorder.isRecording());
        waitFor(() -> "00:02".equals(time.getText().toString()));
        // ll_end stops the recording and brings up the save box.
        screen.findViewById(viewIds ? R.ViewIds.ll_end : R.id.ll_end).performClick();
        idle();
        assertTrue(!recorder.isRecording());
        // the clock stands at zero behind the save box
        Thread.sleep(1200);
        idle();
        assertEquals("00:00", time.getText().toString());
        // The file is written asynchronously, so the test waits until it has content.
        File video = new File(recorder.getSavePath());
        waitFor(() -> video.length() > 0);
        return video;
    }

    @Test
    public void videoExplanationIsRecordedOverTheQuestionSubmittedAndTheNextOpens() throws Exception {
        ArrayList<com.bilibili.basicbean.parcel.ExplainParcel> questions = new ArrayList<>();
        // Two questions share one homework; their qtid values become qid on the server.
        for (int i = 1; i <= 2; i++) {
            com.bilibili.basicbean.parcel.ExplainParcel question = new com.bilibili.basicbean.parcel.ExplainParcel();
            question.setNumber(String.valueOf(i));
            question.setQuestion_num(String.valueOf(i));
            question.setHid("7");
            question.setQtid("7" + i);
            // the second question's picture is one the stand-in does not serve
            question.setResource_bg(i == 1 ? PAPER : "https://static.example/question/2.png");
            questions.add(question);
        }
        // Index 0 opens the first of the two questions.
        Navigate.Companion.gotoRecordExplainScreenActivity(0, questions);
        org.robolectric.android.controller.ActivityController<net.sytavex.record.activity.RecordExplainScreenActivity> controller =
                Robolectric.buildActivity(net.sytavex.record.activity.RecordExplainScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity screen = controller.get();
        // the question picture is downloaded onto the board
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 1);
        assertEquals(300001, CanvasUtils.getInstance().getPages().current().getActionList().get(0).getActionType());
        File video = record(screen, true);

        View submit = shadowOf(app).getLatestPopupWindow().getContentView();
        // The title names question 1, and save-and-next shows because another question follows.
        assertTrue(((TextView) submit.findViewById(R.ViewIds.tv_title)).getText().toString().contains("“第1题”"));
        assertEquals(View.VISIBLE, submit.findViewById(R.ViewIds.tv_save_next).getVisibility());
        ((EditText) submit.findViewById(R.ViewIds.ed_title)).setText("第一题视频讲解");
        // Save-and-next uploads and submits the video, finishes, and starts the screen again for
        // the next question.
        submit.findViewById(R.ViewIds.tv_save_next).performClick();
        waitFor(screen::isFinishing);
        JsonObject explain = StubServer.db().getAsJsonArray("explains").get(0).getAsJsonObject();
        assertEquals("第一题视频讲解", explain.get("title").getAsString());
        // qid comes from the first question's qtid, 71.
        assertEquals("71", explain.get("qid").getAsString());
        // A video explanation is stored with resource_type 1, an audio one with 2 (see the audio
        // test).
        assertEquals("1", explain.get("resource_type").getAsString());
        assertTrue(explain.get("resource").getAsString(), explain.get("resource").getAsString().endsWith(".mp4"));
        assertEquals(200, fetch(explain.get("resource").getAsString()));
        assertTrue(video.length() > 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(net.sytavex.record.activity.RecordExplainScreenActivity.class.getName(), next.getComponent().getClassName());
        // questionCurr 1 selects the second question.
        assertEquals(1, next.getIntExtra("questionCurr", -1));
        controller.destroy();

        // the next question's picture fails to download (404): its board is set up all the same
        org.robolectric.android.controller.ActivityController<net.sytavex.record.activity.RecordExplainScreenActivity> nextController =
                Robolectric.buildActivity(net.sytavex.record.activity.RecordExplainScreenActivity.class, next).setup();
        waitFor(() -> nextController.get().findViewById(wkb.core2.R.id.view_canvas) != null);
        nextController.destroy();
    }

    @Test
    public void audioExplanationIsRecordedOverTheQuestionTitledAndSubmitted() throws Exception {
        com.bilibili.basicbean.parcel.ExplainParcel question = new com.bilibili.basicbean.parcel.ExplainParcel();
        question.setNumber("1");
        question.setQuestion_num("1");
        question.setHid("7");
        question.setQtid("71");
        question.setResource_bg(PAPER);
        // The audio explanation screen is opened on the list holding this one question, at index
        // 0.
        Navigate.Companion.gotoAudioScreenActivity(0, new ArrayList<>(List.of(question)));
        FragmentActivity screen = Robolectric.buildActivity(AudioExplainScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 1);

        // This screen's recorder fragment has its own tag, AudioRecordExplainFragment.
        recordSecond(screen, "AudioRecordExplainFragment").findViewById(net.sytavex.media.R.id.tv_complete).performClick();
        idle();

        View submit = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) submit.findViewById(R.ViewIds.ed_title)).setText("第一题讲解");
        // tv_save submits the audio with the typed title.
        submit.findViewById(R.ViewIds.tv_save).performClick();
        waitFor(screen::isFinishing);
        JsonObject explain = StubServer.db().getAsJsonArray("explains").get(0).getAsJsonObject();
        assertEquals("第一题讲解", explain.get("title").getAsString());
        assertEquals("71", explain.get("qid").getAsString());
        assertEquals("2", explain.get("resource_type").getAsString());
        assertEquals(200, fetch(explain.get("resource").getAsString()));
    }

    @Test
    public void audioExplanationPlaysOverItsQuestion() throws Exception {
        // An active connected Wi-Fi network is set before the play screen opens.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        Navigate.Companion.gotoAudioPlayActivity("第一题讲解", "https://static.audio.example/a/reading.mp3", PAPER, 65_000L);
        FragmentActivity screen = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(wkb.core2.R.id.view_canvas) != null && Wkb.getCurActionSize() == 1);
        assertEquals(300001, CanvasUtils.getInstance().getPages().current().getActionList().get(0).getActionType());
        View player = screen.getSupportFragmentManager().findFragmentByTag("AudioPlayFragment").requireView()
                .findViewById(net.sytavex.media.R.id.player);
        // 65 000 ms from the media-info provider reads as 01:05.
        assertEquals("01:05", ((TextView) player.findViewById(net.sytavex.media.R.id.tv_all_time)).getText().toString());
        // iv_action starts playback in the fragment's player.
        player.findViewById(net.sytavex.media.R.id.iv_action).performClick();
        idle();
        assertTrue(((com.dueeeke.videoplayer.player.VideoView) player).isPlaying());
    }

    /** Records a second in the screen's audio fragment (tagged so) and stops; its player bar. */
    private static View recordSecond(FragmentActivity screen, String tag) {
        // idle first, so the fragment registered under the tag is attached before it is looked up.
        idle();
        View recorder = screen.getSupportFragmentManager().findFragmentByTag(tag).requireView();
        TextView time = recorder.findViewById(net.sytavex.media.R.id.tv_time);
        // The first click starts recording; the second, after the clock reaches 00:01, stops it.
        recorder.findViewById(net.sytavex.media.R.id.iv_action).performClick();
        waitFor(() -> "00:01".equals(time.getText().toString()));
        recorder.findViewById(net.sytavex.media.R.id.iv_action).performClick();
        return recorder.findViewById(net.sytavex.media.R.id.player);
    }

    /** The views of a type in a tree (the tags on a board, a tag's media icon). */
    private static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching view is not searched further, so matches nested inside a match are not
        // collected.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Homework of one photo question for class 301, handed in by student 3011; the answer picture's id. */
    private int handedInAnswer() throws Exception {
        // One module of the homework: its content is a single question picture, with score, time
        // and resource type set.
        JSONObject module = new JSONObject().put("score", 10).put("time", 300).put("source", 1).put("source_id", 0)
                .put("content", new JSONArray().put("https://static.example/question/1.png")).put("resource_type", 1);
        // The homework goes to class 301 and starts at the current minute, with no end time.
        JSONObject body = new JSONObject().put("subject_id", 1).put("target", 1).put("title", "古诗默写")
                .put("classes", new JSONArray().put(new JSONObject().put("class_id", 301).put("campus_id", 3)))
                .put("description", "").put("start_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
                .put("end_time", "").put("sub_config", new JSONArray().put(module));
        // The create response returns the new homework's id first in data.
        int hid = post(API + "homework/create", body).getJSONArray("data").getJSONObject(0).getInt("id");
        int moduleId = -1;
        // The module id is read from the server's modules table; the last match wins, and it stays
        // -1 if none matches.
        for (JsonElement e : StubServer.db().getAsJsonArray("modules")) {
            if (e.getAsJsonObject().get("hid").getAsInt() == hid) {
                moduleId = e.getAsJsonObject().get("id").getAsInt();
            }
        }
        // Student 3011 hands in the answer photo for that module; code 1 means it was accepted.
        assertEquals(1, post(API + "homework_task/upload_homework", new JSONObject().put("id", moduleId).put("student_id", 3011)
                .put("time", "600").put("content", new JSONArray().put(PAPER))).getInt("code"));
        // With no id, picture returns the first work_images row, after reset the one just handed
        // in.
        return picture(null).get("id").getAsInt();
    }

    /** The answer picture (the only one, or the one with this id). */
    private static JsonObject picture(Integer id) {
        for (JsonElement e : StubServer.db().getAsJsonArray("work_images")) {
            // A null id matches the first row; otherwise only the row with that id.
            if (id == null || e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no answer picture");
    }

    private JSONObject post(String url, JSONObject body) throws Exception {
        // The body is sent as JSON through OkHttp's create(String, MediaType).
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** A 200x150 answer photo. */
    private File png() throws Exception {
        // The photo is plain white and always saved as answer.png, so each call overwrites the
        // last one.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(app.getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private int fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Only the status code matters to the callers, which expect 200.
            return response.code();
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves, 16 ms apart, step linearly to the end point. From (100, 500) to (400, 500), x
        // goes 130, 160, and so on to 400.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        // The up event comes at 200 ms, after the last move at 160 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }
}
