/*
 * Drives the laser-level camera screen on the JVM: Robolectric builds the activity with a camera
 * and both sensors present, and Host plays the libGDX render thread, so each test feeds sensor
 * readings, renders frames and taps the overlay's buttons itself. setUp keeps a fixed order:
 * static state is reset and sensors are added before the activity resumes, and only then is the
 * overlay started at 720 × 1280 and drawn once. The tests then act through tilt, press and direct
 * calls on the camera controller and read the results back from the overlay, the started intents,
 * toasts and the database.
 */
package com.zalbetia.laserlevel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationListener;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;
import com.zalbetia.host.Host;
import com.zalbetia.laserlevel.camera.AndroidDeviceCameraController;
import com.zalbetia.laserlevel.camera.CameraSurfaceView;
import com.zalbetia.laserlevel.gui.AssetLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLaserLevelTest {

    /**
     * Standard gravity in m/s², the length of the accelerometer vector that tilt splits between x
     * and y.
     */
    private static final float G = 9.81f;
    /**
     * Kept so a test can pause and resume the activity after setUp has taken it through setup.
     */
    private ActivityController<ActivityLaserLevel> controller;
    private ActivityLaserLevel activity;
    private CameraLibGDX overlay;
    /**
     * The activity's private cameraControl, read by reflection; tests use its mCamera and
     * onPictureTaken to act as the device's camera.
     */
    private AndroidDeviceCameraController camera;

    @Before
    public void setUp() {
        // Clears the database singleton, calibrations and bubble timer that an earlier test in the
        // same sandbox may have left, before the activity can read them.
        Host.reset();
        // Added now so both sensors are already present when setup resumes the activity.
        Host.addSensors(true);
        // The package manager reports a camera and camera 0 is described, so the activity has a
        // camera to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        controller = Robolectric.buildActivity(ActivityLaserLevel.class).setup();
        activity = controller.get();
        // The activity's libGDX listener is the overlay whose angle and display and freeze flags
        // the tests check.
        overlay = (CameraLibGDX) activity.getApplicationListener();
        camera = (AndroidDeviceCameraController) Host.field(activity, "cameraControl");
        // Installs the GL that accepts every call, creates the overlay and sizes it to a 720 ×
        // 1280 portrait surface; the tap positions in press assume this size.
        Host.start(overlay, 720, 1280);
        // One frame is drawn before any test acts.
        Host.render(overlay, 1);
    }

    private void tilt(double degrees) {
        double r = Math.toRadians(degrees);
        // Example: 15° gives x = sin 15° × 9.81 ≈ 2.54 and y = cos 15° × 9.81 ≈ 9.48 with z = 0,
        // the device upright and turned 15° in the screen's plane.
        Host.sense(Sensor.TYPE_ACCELEROMETER, (float) (Math.sin(r) * G), (float) (Math.cos(r) * G), 0);
        // A frame follows each reading, so the checks after a tilt see the overlay as it stands
        // after that render.
        Host.render(overlay, 1);
    }

    /** Buttons from left to right: freeze, angle, reset, capture, save. */
    private void press(int button) {
        // Button centres lie 132 px apart from x = 96 on the row y = 1194 of the 1280 px surface;
        // capture, button 3, is at 96 + 3 × 132 = 492. The tap goes straight to Gdx.input's
        // processor.
        Host.tap(96 + 132 * button, 1194);
        // Runs whatever the press posted to the main looper, such as a toast or a started
        // activity, before the test looks.
        Host.idle();
    }

    @Test
    public void previewAndOverlayAreInPlaceAndTheLinesFollowTheTilt() {
        FrameLayout preview = activity.findViewById(R.id.camera_preview);
        assertTrue(preview.getChildAt(0) instanceof CameraSurfaceView);
        // The preview frame holds the CameraSurfaceView first and one other child.
        assertEquals(2, preview.getChildCount());
        assertTrue(camera.isReady());

        tilt(15);
        assertEquals(15f, overlay.angle, 0.05f);
        // The horizontal line turns against the tilt: 15° of tilt gives a rotation of −15°.
        assertEquals(-15f, AssetLoader.lineHorizontal1.getRotation(), 0.05f);

        press(1);
        assertTrue(overlay.isAngleDisplayed);
        press(0);
        tilt(40);
        // While frozen, the new 40° reading leaves the angle at 15.
        assertEquals(15f, overlay.angle, 0.05f);
        press(2);
        tilt(40);
        assertEquals(40f, overlay.angle, 0.05f);
        // Reset both unfreezes and hides the angle, so this time the 40° tilt is read.
        assertTrue(!overlay.isAngleDisplayed && !overlay.isFrozen);
    }

    @Test
    public void captureSavesThePictureWithTheOverlayAndSaysWhere() throws Exception {
        tilt(10);
        // Drops earlier toasts so the wait below stops only at the one this capture shows.
        ShadowToast.reset();
        press(3);
        // The device's camera hands on the JPEG that it took.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a blank 64 × 48 RGB image as JPEG bytes; the surface is resized to this size
        // below.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Calls the picture callback directly with the controller's own camera object, as the
        // device would after the capture press.
        camera.onPictureTaken(jpeg.toByteArray(), camera.mCamera);
        Host.render(overlay, 1);
        // The surface takes the picture's size, as setFixedSize asked.
        Host.resize(overlay, 64, 48);
        // One frame before the resize to the picture's 64 × 48 and one after it.
        Host.render(overlay, 1);
        // Polls up to 200 times: each round sleeps 20 ms of real time, giving work outside the
        // main looper time to finish, and advances the main looper 50 ms; it stops at the first
        // toast, and after about 4 s of sleep the checks below run without one and fail.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = activity.getString(R.string.image_saved_successfully_);
        assertTrue(toast, toast.startsWith(prefix));
        // The text after the prefix is a file path; File.length gives 0 for a missing file, so
        // this requires the file to exist and hold data.
        assertTrue(new File(toast.substring(prefix.length())).length() > 0);
    }

    @Test
    public void saveOpensTheRecordWithTheValuesWhichStoresThePhotoRow() {
        // Sent before the tilt so both sensors have a reading when tilt renders its frame; the
        // bearing it leads to is only checked to be present.
        Host.sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);
        tilt(12);
        // Save is button 4, at x = 96 + 4 × 132 = 624.
        press(4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityImageRecord.class.getName(), intent.getComponent().getClassName());
        // The tilt reaches the record screen as anglePhoto in the "bundle" extra, 12 within 0.05.
        assertEquals(12f, intent.getBundleExtra("bundle").getFloat("anglePhoto"), 0.05f);
        assertNotNull(intent.getBundleExtra("bundle").getString("bearing"));

        // Built from the very intent save started, so the record screen reads the same bundle.
        ActivityImageRecord record = Robolectric.buildActivity(ActivityImageRecord.class, intent).setup().get();
        ((EditText) record.findViewById(R.id.etTitle)).setText("Roof");
        record.findViewById(R.id.btnRecord).performClick();
        // Takes the first angle-photo measure, the one the record button has just stored.
        Measure saved = DatabaseManager.getDatabaseManager(record).getMeasureListAnglePhoto().get(0);
        assertEquals("Roof", saved.getTitle());
        assertEquals(12.0, saved.getAnglePhoto(), 0.05);
        // The stored bearing is the string passed in the intent, unchanged.
        assertEquals(intent.getBundleExtra("bundle").getString("bearing"), saved.getBearing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeReopensIt() {
        controller.pause();
        // Pausing releases the camera and clears mCamera.
        assertNull(camera.mCamera);
        controller.resume();
        // Resuming opens a camera again and puts a CameraSurfaceView back first in the preview.
        assertNotNull(camera.mCamera);
        assertTrue(((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraSurfaceView);
    }
}
