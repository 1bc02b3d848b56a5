/*
 * Starts the main activity and takes the AngleMeterViewSwift behind its FragmentMeasure. It feeds
 * the meter accelerometer readings and screen taps through Host, then checks the shown angle,
 * complement, lock states, calibration and quick-save results. Each test sets any preferences it
 * needs before calling start().
 */
package com.zalbetia.fragments;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.preference.PreferenceManager;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalbetia.anglemeterswift.MainActivity;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.anglemeterview.AngleMeterViewSwift;
import com.zalbetia.anglemeterview.RotatableActor;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;
import com.zalbetia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentMeasureTest {

    /**
     * Standard gravity in m/s², used as the length of the simulated acceleration vector.
     */
    private static final float G = 9.81f;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private FragmentMeasure fragment;
    private AngleMeterViewSwift meter;

    @Before
    public void setUp() {
        Host.reset();
        Host.addSensors(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Pre-sets the first-start flag to false before any activity starts.
        prefs.edit().putBoolean("key_first_start_swift", false).commit();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (FragmentMeasure) controller.get().getSupportFragmentManager().findFragmentById(R.id.layout_main_framelayout);
        meter = (AngleMeterViewSwift) fragment.getApplicationListener();
        // The tap coordinates used below assume this 720 by 1280 size.
        Host.start(meter, 720, 1280);
        Host.render(meter, 1);
    }

    /** Holds the device tilted by the given angle in its screen plane and lets one reading pass. */
    private void tilt(double degrees) {
        double r = Math.toRadians(degrees);
        // For 60 degrees this gives x ≈ -4.905 and y ≈ 8.496, a vector of length G with nothing
        // along z.
        sense((float) (-Math.cos(r) * G), (float) (Math.sin(r) * G), 0);
    }

    private void sense(float x, float y, float z) {
        Host.sense(Sensor.TYPE_ACCELEROMETER, x, y, z);
        Host.render(meter, 10);
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        Host.idle();
    }

    private void tapDial() {
        // The horizontal centre of the 720-wide screen, where the tests treat a tap as hitting the
        // dial.
        Host.tap(360, 550);
    }

    private String centreLabel() {
        // Reads the private labelAngleCenter and takes the Label inside its first child Container.
        RotatableActor label = (RotatableActor) Host.field(meter, "labelAngleCenter");
        return ((Container<Label>) label.getChildren().get(0)).getActor().getText().toString();
    }

    @Test
    public void tiltShowsSingleAngleFoldedAboveHalfTurnWithComplement() {
        prefs.edit().putString("key_angle_complement", "90").commit();
        start();
        tilt(60);
        assertEquals(60f, meter.angleDisplay, 0.05f);
        assertEquals("60.0\u00B0", centreLabel());
        // With complement 90 selected, the expected complement is 90 - 60 = 30.
        assertEquals(30f, (Float) Host.field(meter, "angleComplement"), 0.05f);

        tilt(250);
        // A tilt of 250 is expected to fold to 250 - 180 = 70, and the complement to 90 - 70 = 20.
        assertEquals(70f, meter.angleDisplay, 0.05f);
        assertEquals(20f, (Float) Host.field(meter, "angleComplement"), 0.05f);

        meter.stringAngleComplementSelection = "360";
        tilt(250);
        // With the 360 selection, the complement becomes 360 - 70 = 290.
        assertEquals(290f, (Float) Host.field(meter, "angleComplement"), 0.05f);
    }

    @Test
    public void tapOnDialLocksAndUnlocksTheReading() {
        start();
        tilt(60);
        tapDial();
        // A tap on the dial locks the reading, so a later tilt of 30 must leave 60 shown; a second
        // tap unlocks it.
        assertEquals(AngleMeterViewSwift.STATE_LOCKED, meter.currentState);
        tilt(30);
        assertEquals(60f, meter.angleDisplay, 0.05f);
        tapDial();
        tilt(30);
        assertEquals(30f, meter.angleDisplay, 0.05f);
    }

    @Test
    public void bubbleButtonSwitchesToBubbleLevelWithBothAxesAndBack() {
        start();
        // In these tests, a tap at (80, 880) toggles between the single-angle and bubble modes.
        Host.tap(80, 880);
        assertEquals(AngleMeterViewSwift.MODE_BUBBLE, meter.modeMeasurement);
        // This vector gives atan(1.73 / 9.77) ≈ 10.04 and atan(-0.86 / 9.77) ≈ -5.03 degrees,
        // which match the expected axis angles within 0.05.
        sense(1.73f, -0.86f, 9.77f);
        assertEquals(10.0, meter.angleXZ, 0.05);
        assertEquals(-5.0, meter.angleYZ, 0.05);
        Host.tap(80, 880);
        assertEquals(AngleMeterViewSwift.MODE_ANGLE_SINGLE, meter.modeMeasurement);
    }

    @Test
    public void relativeModeCyclesTwoNeedlesAndLockWithTheSmallerAngleBetweenThem() {
        start();
        click(R.id.fabAngleRelative);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(AngleMeterViewSwift.MODE_ANGLE_RELATIVE, meter.modeMeasurement);
        tilt(10);
        assertEquals(10f, meter.angleDisplay, 0.05f);
        // The first tap fixes one needle at 10; at 350 the arms are 340 apart, so the smaller
        // angle, 360 - 340 = 20, is shown.
        tapDial();
        tilt(350);
        assertEquals(20f, meter.angleDisplay, 0.05f);
        // The second tap locks at 20, and the third returns to STATE1.
        tapDial();
        assertEquals(AngleMeterViewSwift.STATE_LOCKED, meter.currentState);
        tilt(300);
        assertEquals(20f, meter.angleDisplay, 0.05f);
        tapDial();
        assertEquals(AngleMeterViewSwift.STATE1, meter.currentState);
    }

    @Test
    public void calibrateAddsTheShownAngleToTheStoredOffsetAndResetClearsIt() {
        prefs.edit().putString("key_angle_calibration", "10").commit();
        start();
        tilt(60);
        // The stored offset of 10 is taken off the tilt of 60, giving 50.
        assertEquals(50f, meter.angleDisplay, 0.05f);
        click(R.id.fabCalibrate);
        // Calibrating adds the shown 50 to the offset of 10 and stores 60, so a tilt of 62 then
        // shows 2.
        assertEquals(60.0, Double.parseDouble(prefs.getString("key_angle_calibration", "")), 0.01);
        tilt(62);
        assertEquals(2f, meter.angleDisplay, 0.05f);

        click(R.id.fabReset);
        // Reset stores "0.0", and the raw tilt is shown again.
        assertEquals("0.0", prefs.getString("key_angle_calibration", ""));
        tilt(62);
        assertEquals(62f, meter.angleDisplay, 0.05f);

        Host.tap(80, 880);
        sense(1.73f, -0.86f, 9.77f);
        click(R.id.fabCalibrate);
        // In bubble mode, calibration stores the two current axis angles, 10 and -5, under their
        // own keys.
        assertEquals(10.0, Double.parseDouble(prefs.getString("key_angle_bubble_horizontal", "")), 0.01);
        assertEquals(-5.0, Double.parseDouble(prefs.getString("key_angle_bubble_vertical", "")), 0.01);
    }

    @Test
    public void quickSaveStoresTheShownAngleRoundedToTheAccuracyDigit() {
        start();
        tilt(12.34);
        click(R.id.fabQuickSave);
        // The activity is paused and resumed after key_accuracy is turned off, and the same tilt
        // of 12.34 is then expected to save as 12.0 instead of 12.3.
        prefs.edit().putBoolean("key_accuracy", false).commit();
        controller.pause().resume();
        tilt(12.34);
        click(R.id.fabQuickSave);
        Host.tap(80, 880);
        sense(1.73f, -0.86f, 9.77f);
        click(R.id.fabQuickSave);

        DatabaseManager db = DatabaseManager.getDatabaseManager(RuntimeEnvironment.getApplication());
        List<Measure> single = db.getMeasureListAngleSingle();
        // Expects two single-angle rows in save order and one bubble row holding 10 and -5.
        assertEquals(2, single.size());
        assertEquals(12.3, single.get(0).getAngleSingle(), 0.001);
        assertEquals(12.0, single.get(1).getAngleSingle(), 0.001);
        List<Measure> bubble = db.getMeasureListBubble();
        assertEquals(1, bubble.size());
        assertEquals(10.0, bubble.get(0).getAngleHorizontal(), 0.001);
        assertEquals(-5.0, bubble.get(0).getAngleVertical(), 0.001);
    }

    @Test
    public void saveOnlyShowsTheProToast() {
        start();
        click(R.id.fabSave);
        // The full save only toasts the pro-version notice and starts no activity.
        assertEquals(controller.get().getString(R.string.toast_get_pro_to_use_feature), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
