/*
 * Drives the photo screen through Robolectric: the gallery tab's pick intent is answered with a
 * content Uri whose bytes come from an in-memory JPEG, touches on the shown image create and drag
 * an AngleView, and the save, clear and camera tabs are checked through the toasts and intents
 * they produce. Each test gets a fresh activity from setUp, and the helpers look views up again by
 * id each time.
 */
package com.zalbetia.anglemeterswift;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbetia.angleview.AngleView;
import com.zalbetia.host.Host;
import com.zalbetia.laserlevel.ActivityLaserLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityCameraPhotoTest {

    private ActivityCameraPhoto activity;
    private ImageView image;

    @Before
    public void setUp() {
        Host.reset();
        // setup() runs create, start and resume, so the activity's views exist when ivGallery is
        // looked up.
        activity = Robolectric.buildActivity(ActivityCameraPhoto.class).setup().get();
        image = activity.findViewById(R.id.ivGallery);
    }

    private void tab(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private void pick(Uri uri) {
        tab(R.id.tab_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void pickLandscapeImage() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 1000 by 750 RGB image, wider than it is tall, encoded as JPEG in memory.
        ImageIO.write(new BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri uri = Uri.parse("content://org.example.gallery/images/1");
        // The supplier builds a new stream on each call, so every open of the Uri reads the JPEG
        // from its first byte.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        pick(uri);
        // Picasso decodes on its own threads and hands the result on after a short delay.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Down time and event time are both 0, and the coordinates are in the image view's own frame.
     */
    private void touch(int action, float x, float y) {
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Returns the first AngleView child of frame_image, or null when none is attached; the clear
     * step relies on that null.
     */
    private AngleView angleView() {
        ViewGroup frame = activity.findViewById(R.id.frame_image);
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof AngleView) return (AngleView) frame.getChildAt(i);
        return null;
    }

    @Test
    public void pickedImageIsShownAnAngleIsDrawnOnItAndSaved() throws Exception {
        // A file Uri with nothing behind it must end in the cannot-open toast rather than a shown
        // image.
        pick(Uri.fromFile(new File("missing.jpg")));
        assertEquals(activity.getString(R.string.error_image_can_not_be_opened), ShadowToast.getTextOfLatestToast());

        pickLandscapeImage();
        assertTrue(ShadowToast.getTextOfLatestToast(), image.getDrawable() != null);

        // A tap while no angle exists places one, and the test expects it to start at 90 degrees
        // with rotationAngle 90.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        AngleView angle = angleView();
        assertEquals(90f, angle.getAngle(), 0.01f);
        assertEquals(90f, angle.rotationAngle, 0f);

        // Pressing at (300, 200) must grab the angle, and dragging the grabbed point to (300, 400)
        // must change it to 135 degrees.
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        assertTrue(angle.isDragging);
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
        assertFalse(angle.isDragging);
        assertEquals(135f, angle.getAngle(), 0.01f);

        // The save toast is the saved-image prefix followed by the file path, which is cut off and
        // checked for a non-empty file.
        tab(R.id.tab_save);
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = activity.getString(R.string.image_saved_);
        assertTrue(toast, toast.startsWith(prefix));
        assertTrue(new File(toast.substring(prefix.length())).length() > 0);

        // Clearing must leave a BitmapDrawable with no bitmap and remove the AngleView.
        tab(R.id.tab_clear);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNull(angleView());
    }

    @Test
    public void saveWithoutImageAsksToPickOne() {
        tab(R.id.tab_save);
        assertEquals(activity.getString(R.string.select_an_image_from_gallery_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraOpensTheLaserLevelOrSaysThereIsNoCamera() {
        // With no camera feature, the camera tab only toasts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        tab(R.id.tab_camera);
        assertEquals(activity.getString(R.string.error_camera), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        tab(R.id.tab_gallery);
        // Discards the pick intent the gallery tab started, so the next intent read comes from the
        // camera tab.
        shadowOf(activity).getNextStartedActivity();
        tab(R.id.tab_camera);
        assertEquals(ActivityLaserLevel.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void angleBetweenArmsIsTheSmallerOneUpToHalfATurn() {
        AngleView angle = new AngleView(activity, 100, 100, Color.YELLOW);
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 110, 0));
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 110, 0));
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, -100, 0));
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 90, 0));
        // The expected value is the angle at (100, 100) between rays to (0, 110) and (0, 90): 2 ×
        // atan(10 / 100) ≈ 11.42 degrees.
        assertEquals(11.42f, angle.getAngle(), 0.01f);

        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 90, 0));
        // A drag that starts at (100, 100) itself must leave the angle between the arms at 11.42.
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 150, 0));
        assertEquals(11.42f, angle.getAngle(), 0.01f);
    }
}
