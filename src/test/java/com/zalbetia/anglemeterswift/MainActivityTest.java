/*
 * Starts the main activity under Robolectric and checks its navigation drawer: the first-start
 * drawer and instruction toasts, and which screen or link each menu item opens. It also covers how
 * the compass and contact items behave without a magnetic sensor or a mail app, that settings
 * saved elsewhere are applied on resume, and when the app rater dialog appears. Menu items are
 * fired through the NavigationView menu, and the intents they start are read back one at a time
 * from the shadow activity.
 */
package com.zalbetia.anglemeterswift;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import com.zalbetia.anglemeterview.AngleMeterViewSwift;
import com.zalbetia.apprater.AppRater;
import com.zalbetia.constants.ConstantsApp;
import com.zalbetia.fragments.FragmentMeasure;
import com.zalbetia.host.Host;
import com.zalbetia.laserlevel.ActivityLaserLevel;
import com.zalbetia.smartcompass.ActivityCompass3D;
import com.zalbetia.smartruler.ActivityRuler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.reset();
        // Sensors are added with false here; the compass test later adds them with true to get a
        // screen whose compass item opens the compass.
        Host.addSensors(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the menu item's action as a tap in the drawer would, with no flags.
     */
    private static void select(Activity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        Host.idle();
    }

    /**
     * Returns the next intent the activity started, or null when none is waiting.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensDrawerAndClosingItShowsInstructionsOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // On a first start, the measuring fragment fills the main frame and the drawer is open.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_framelayout) instanceof FragmentMeasure);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Closing without animation closes the drawer at once; the test expects three instruction
        // toasts and the first-start flag stored as false.
        drawer.closeDrawer(GravityCompat.START, false);
        Host.idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(prefs.getBoolean(activity.getString(R.string.key_first_start_swift), true));

        // A second close must add no toasts now that the flag is false.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerOpensEachScreenAndTheCompassOnlyWithAMagneticSensor() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // items and screens are parallel arrays: the menu item at index i must start the activity
        // class at the same index.
        int[] items = {R.id.records, R.id.camera, R.id.charts, R.id.ruler, R.id.settings};
        Class<?>[] screens = {ActivityMeasureList.class, ActivityCameraPhoto.class, ActivityChartLineNew.class,
                ActivityRuler.class, ActivityPreferences.class};
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
        // The measure item keeps the current screen, so nothing is started and no toast is shown.
        select(activity, R.id.measure);
        assertNull(next(activity));
        assertNull(ShadowToast.getLatestToast());

        select(activity, R.id.compass);
        assertNull(next(activity));
        assertEquals(activity.getString(R.string.toast_compass_requierment_magnetic_field), ShadowToast.getTextOfLatestToast());

        // A fresh activity is built after adding the sensors with true, and its compass item then
        // opens the 3D compass.
        Host.addSensors(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(activity, R.id.compass);
        assertEquals(ActivityCompass3D.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirPagesAndContactOpensTheMailChooser() {
        // Registers a browser activity with a VIEW, DEFAULT, https filter, so the https links
        // resolve in the shadow package manager.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] links = {R.id.zalbetia, R.id.rate, R.id.get_pro_version, R.id.privacy_policy};
        // Parallel to links: each item must start ACTION_VIEW with the page at the same index.
        String[] pages = {"https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                "https://play.google.com/store/apps/details?id=com.zalbetia.anglemeterswift",
                "https://play.google.com/store/apps/details?id=com.zalbetia.anglemeterswiftpro",
                ConstantsApp.URI_PRIVACY_POLICY};
        for (int i = 0; i < links.length; i++) {
            select(activity, links[i]);
            Intent intent = next(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[i], intent.getDataString());
        }

        select(activity, R.id.contact);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mailto intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.email_thracian_software), mail.getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // no registered activity handles; no mail app is registered, so contact must fall back to
        // the no-email toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(activity, R.id.contact);
        assertEquals(activity.getString(R.string.no_email_clients_installed_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingChangedInPreferencesIsAppliedOnResume() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentMeasure fragment = (FragmentMeasure) main.get().getSupportFragmentManager().findFragmentById(R.id.layout_main_framelayout);
        AngleMeterViewSwift meter = (AngleMeterViewSwift) fragment.getApplicationListener();
        assertEquals(AngleMeterViewSwift.MODE_ANGLE_SINGLE, meter.modeMeasurement);

        // The main activity is paused while the preferences screen writes the new values, and
        // resume is where they must be picked up.
        main.pause();
        // Start mode 103 is expected to map to MODE_BUBBLE; ListPreference.setValue stores both
        // values in the default preferences.
        ActivityPreferences settings = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        ((ListPreference) settings.findPreference(settings.getString(R.string.key_start_mode))).setValue("103");
        ((ListPreference) settings.findPreference(settings.getString(R.string.key_angle_complement))).setValue("180");
        main.resume();

        assertEquals(AngleMeterViewSwift.MODE_BUBBLE, meter.modeMeasurement);
        assertEquals("180", meter.stringAngleComplementSelection);
    }

    @Test
    public void raterAsksAfterEnoughLaunchesAndDaysUntilRatedOrDeclined() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFS_NAME, 0);
        // The count is 20 launches, but the first launch is now, so too few days have passed and
        // no dialog appears.
        rater.edit().putLong(AppRater.KEY_LAUNCH_COUNT, 20).putLong(AppRater.KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        // Six launches with the first launch 4 days ago, 345,600,000 ms, is enough for the dialog.
        rater.edit().putLong(AppRater.KEY_LAUNCH_COUNT, 6)
                .putLong(AppRater.KEY_DATE_FIRST_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        // The neutral button must reset the launch count to 0, so the next check shows nothing.
        AppRater.startAppRater(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(0, rater.getLong(AppRater.KEY_LAUNCH_COUNT, -1));
        // Clears the remembered dialog, so the null check reflects only the next startAppRater
        // call.
        ShadowDialog.reset();
        AppRater.startAppRater(activity);
        assertNull(ShadowDialog.getLatestDialog());

        rater.edit().putLong(AppRater.KEY_LAUNCH_COUNT, 6).commit();
        // The positive button opens the store page, and after that even six launches no longer
        // bring the dialog back.
        AppRater.startAppRater(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(ConstantsApp.URI_ANGLE_METER_SWIFT, next(activity).getDataString());
        ShadowDialog.reset();
        rater.edit().putLong(AppRater.KEY_LAUNCH_COUNT, 6).commit();
        AppRater.startAppRater(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
