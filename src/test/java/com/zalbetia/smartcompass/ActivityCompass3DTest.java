/*
 * Opens the 3D compass from the main screen's drawer and checks the heading it shows for one
 * accelerometer and one magnetic reading. The compass activity is built from the intent that the
 * drawer's menu action started, its libGDX view is started through Host, and both readings arrive
 * before the single frame after which the heading text and needle are read.
 */
package com.zalbetia.smartcompass;

import android.content.Intent;
import android.hardware.Sensor;
import android.support.design.widget.NavigationView;

import com.zalbetia.anglemeterswift.MainActivity;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompass3DTest {

    @Test
    public void opensFromTheDrawerAndShowsTheHeadingOfTheReadings() {
        // Static state is reset and both sensors added before either activity resumes.
        Host.reset();
        Host.addSensors(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.compass, 0);
        // The drawer's compass item starts an activity rather than acting in place; its intent is
        // taken from the shadow.
        Intent intent = shadowOf(main).getNextStartedActivity();

        ActivityCompass3D compass = Robolectric.buildActivity(ActivityCompass3D.class, intent).setup().get();
        ActivityCompass3D.CompassView view = (ActivityCompass3D.CompassView) compass.getApplicationListener();
        Host.start(view, 720, 1280);
        // Lying flat, with north 30 degrees to the left of the device's top.
        Host.sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // The horizontal part (−15, 25.98) is 30 × (−sin 30°, cos 30°), a field of strength 30
        // pointing 30° left of the top; with the device flat, z lies along gravity and leaves the
        // heading unchanged.
        Host.sense(Sensor.TYPE_MAGNETIC_FIELD, -15f, 25.98f, -40f);
        // One frame after both readings, so the view computes its heading from the pair.
        Host.render(view, 1);

        assertEquals("Azimuth: 30.0\u00B0, Bearing: N30E", view.headingText);
        // Turned 30 degrees clockwise, the needle turns as far the other way from 12 o'clock.
        assertEquals(120f, view.needle.getRotation(), 0.01f);
    }
}
