/*
 * Robolectric tests for the image gallery, the single, multiple and video pickers built on the
 * system content picker, the crop screens and the debug screens. Graphics run in native mode, so
 * PNGs written with ImageIO decode to real bitmaps, and bounds reads back their sizes. Screens are
 * launched through Navigate; the started intent is taken from a shadow and the activity is built
 * from it. The system picker is answered by replying to the ACTION_GET_CONTENT request. host()
 * must be called before lastForResult, which reads the activities the last host started.
 */
package net.sytavex.media.activity;

import static net.sytavex.mine.MineScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.media.R;
import net.sytavex.media.view.ProgressPhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The gallery, the pickers over the system picker, the crop screens and the debug screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // ARouter's statics outlive a test in the sandbox: it would start screens from the first test's App
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    @Test
    public void galleryOpensAtIndexPagesAndClosesOnTap() {
        // Opens at index 1 of three images.
        Navigate.Companion.gotoImageGalleryActivity(1, Arrays.asList(new ImageBean("https://static.example/a.jpg"),
                new ImageBean("https://static.example/b.jpg"), new ImageBean("https://static.example/c.jpg")));
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager vp = gallery.findViewById(R.id.vp);
        TextView index = gallery.findViewById(R.id.tv_index);
        assertEquals(1, vp.getCurrentItem());
        // The index label counts from one: item 1 of 3 shows "2/3".
        assertEquals("2/3", index.getText().toString());

        vp.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        ((ProgressPhotoView) vp.getChildAt(0)).getImageView().performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pickOneImageCropsSquareOrReturnsThePath() throws Exception {
        // A 300×200 picture, so a square crop can take at most 200×200.
        File photo = image("photo.png", 300, 200);
        // Type 1 sends the picked image on to the square crop screen.
        ImagePickActivity picker = openPicker(1);
        pickFromSystem(picker, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(SquareImageCropActivity.class.getName(), crop.getComponent().getClassName());
        Intent cropped = cropWith(crop);
        // The crop result is fed back to the picker, which passes the cropped file on as a Uri
        // under "cutImageUri".
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, cropped);
        Uri result = shadowOf(picker).getResultIntent().getParcelableExtra("cutImageUri");
        BitmapFactory.Options size = bounds(new File(result.getPath()));
        // Both sides are 200, the shorter edge of 300×200, so the crop keeps the largest square.
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);

        // Type 2 skips cropping. It returns the path as a String extra, not a Uri, and closes at
        // once.
        ImagePickActivity noCrop = openPicker(2);
        pickFromSystem(noCrop, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), shadowOf(noCrop).getResultIntent().getStringExtra("cutImageUri"));
        assertTrue(noCrop.isFinishing());
    }

    @Test
    public void pickSeveralImagesReturnsTheirPaths() throws Exception {
        File a = image("a.png", 40, 30);
        File b = image("b.png", 50, 60);
        // The multi picker reads the whole ClipData, so two items give two paths in the order they
        // were chosen.
        Navigate.Companion.gotoImageMultiPickActivity(host(), 7);
        ImageMultiPickActivity picker = Robolectric.buildActivity(ImageMultiPickActivity.class, lastForResult()).setup().get();
        Intent chosen = new Intent();
        chosen.setClipData(new ClipData("images", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(a))));
        chosen.getClipData().addItem(new ClipData.Item(Uri.fromFile(b)));
        pickFromSystem(picker, chosen);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("cutImageUri"));
    }

    @Test
    public void pickVideoReturnsPathTitleSizeAndDuration() throws Exception {
        // 2048 zero bytes are enough: only the file size and the registered duration are read.
        File video = new File(app.getCacheDir(), "lesson.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[2048]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        Navigate.Companion.gotoVideoPickActivity(host(), 101, 1);
        VideoPickActivity picker = Robolectric.buildActivity(VideoPickActivity.class, lastForResult()).setup().get();
        pickFromSystem(picker, new Intent().setData(Uri.fromFile(video)));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(video.getPath(), result.getStringExtra("cutImageUri"));
        assertEquals("lesson.mp4", result.getStringExtra("title"));
        assertEquals("2048", result.getStringExtra("size"));
        // 125000 ms is 125 s, formatted as minutes and seconds: "02:05".
        assertEquals("02:05", result.getStringExtra("duration"));
    }

    @Test
    public void cropWritesANewFileOrCancelsWithNothing() throws Exception {
        // 120×80 source image; tapping done without moving the frame keeps the full width of 120.
        File photo = image("free.png", 120, 80);
        Navigate.Companion.gotoFreeStyleImageCropActivity(host(), 3, photo.getPath());
        Intent open = lastForResult();
        assertEquals(FreeStyleImageCropActivity.class.getName(), open.getComponent().getClassName());
        Intent cropped = cropWith(open);
        Uri out = cropped.getParcelableExtra("cutImageUri");
        assertEquals(photo.getPath(), cropped.getStringExtra("imagePath"));
        // The crop writes a new file and does not overwrite the source, whose path comes back
        // under "imagePath".
        assertFalse(out.getPath().equals(photo.getPath()));
        assertEquals(120, bounds(new File(out.getPath())).outWidth);

        FreeStyleImageCropActivity cancel = Robolectric.buildActivity(FreeStyleImageCropActivity.class, open).setup().get();
        ((TopBar) cancel.findViewById(R.id.topBar)).getChildAt(0).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertNull(shadowOf(cancel).getResultIntent());
    }

    @Test
    public void debugScreensOpenTheGalleryAndCompressThePickedImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The debug screen's image opens the gallery; building that gallery from the intent checks
        // that its extras are usable.
        main.findViewById(R.id.iv).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup();

        CompressDemoActivity demo = Robolectric.buildActivity(CompressDemoActivity.class).setup().get();
        Button choose = demo.findViewById(R.id.bt_choose);
        choose.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = image("demo.png", 400, 300);
        // The compress demo gets a 400×300 picture back from the image picker, as that picker
        // would return it.
        shadowOf(demo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("cutImageUri", Uri.fromFile(photo)));
        // The button label starts with the seek bar value, 100 at first.
        assertTrue(choose.getText().toString().startsWith("100:size="));
        ((SeekBar) demo.findViewById(R.id.seekBar)).setProgress(50);
        // Moving the bar to 50 compresses again, which finishes later, so the test polls for the
        // new label.
        waitFor(() -> choose.getText().toString().startsWith("50:size="));
    }

    /**
     * Overwritten by each host() call; lastForResult reads whichever host was built last.
     */
    private AppCompatActivity host;

    private AppCompatActivity host() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return host;
    }

    private ImagePickActivity openPicker(int type) {
        Navigate.Companion.gotoImagePickActivity(host(), type, 5);
        Intent intent = lastForResult();
        // -1 is returned when the extra is missing, so a missing "type" also fails here.
        assertEquals(type, intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(ImagePickActivity.class, intent).setup().get();
    }

    private Intent lastForResult() {
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** The picker asked the system picker (ACTION_GET_CONTENT); the user chose what data holds. */
    private void pickFromSystem(Activity picker, Intent data) {
        // Idling first lets the picker send its ACTION_GET_CONTENT request, which happens after
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Idling again lets the picker handle the reply and set its own result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the crop screen, taps done and returns what it handed back. */
    private Intent cropWith(Intent open) {
        // The intent names either crop screen; both extend BaseImageCropActivity, whose TopBar
        // holds the done control.
        BaseImageCropActivity crop = (BaseImageCropActivity) Robolectric.buildActivity(classOf(open), open).setup().get();
        TopBar topBar = crop.findViewById(R.id.topBar);
        topBar.getRightView().performClick();
        // Saving the crop finishes later, so the test polls until the screen closes.
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    private File image(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the header: it fills outWidth and
        // outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }
}
