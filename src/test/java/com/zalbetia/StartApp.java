package com.zalbetia;

import android.hardware.Sensor;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.zalbetia.anglemeterswift.MainActivity;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.anglemeterview.AngleMeterViewSwift;
import com.zalbetia.fragments.FragmentMeasure;
import com.zalbetia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would and prints what the main screen shows (run it with the
 * README's start command; the normal test run leaves it out). The accelerometer values can be
 * given as -Daccel=x,y,z; the default tilts the device by 60 degrees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String[] accel = System.getProperty("accel", "-4.9,8.487,0").split(",");
        Host.addSensors(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentMeasure fragment = (FragmentMeasure) activity.getSupportFragmentManager()
                .findFragmentById(R.id.layout_main_framelayout);
        AngleMeterViewSwift meter = (AngleMeterViewSwift) fragment.getApplicationListener();

        Host.sense(Sensor.TYPE_ACCELEROMETER, Float.parseFloat(accel[0]), Float.parseFloat(accel[1]), Float.parseFloat(accel[2]));
        Host.start(meter, 720, 1280);
        Host.render(meter, 30);

        StringBuilder out = new StringBuilder("\n== " + activity.getString(R.string.app_name) + " ==\nDrawer:");
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) out.append(i == 0 ? " " : " | ").append(menu.getItem(i).getTitle());
        out.append("\nAccelerometer: ").append(String.join(", ", accel))
                .append("\nMeter mode: ").append(meter.modeMeasurement == AngleMeterViewSwift.MODE_BUBBLE ? "bubble level" : "single angle")
                .append(" (").append(meter.modeMeasurement).append(")")
                .append("\nReading: ").append(meter.angleDisplay).append("\u00B0\n");
        System.out.println(out);
    }
}
