/*
 * Hosts the angle-measuring screen and the navigation drawer that leads to the app's other tools.
 * onCreate keeps the display on, reads the first-start flag from default shared preferences, adds
 * a FragmentMeasure to the frame layout, wires the drawer, starts the rating prompt and ads, and
 * creates the movement sensor handler. The handler is resumed and paused with the activity. On
 * first start the drawer opens by itself, and closing it shows three instruction toasts and stores
 * the flag as false. Drawer items start other activities, open store or policy pages through
 * libGDX's Gdx.net, or compose an email.
 */
package com.zalbetia.anglemeterswift;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.zalbetia.admob.AdMobApcompatActivity;
import com.zalbetia.apprater.AppRater;
import com.zalbetia.constants.ConstantsApp;
import com.zalbetia.fragments.FragmentMeasure;
import com.zalbetia.laserlevel.ActivityLaserLevel;
import com.zalbetia.sensors.SensorHandlerMovement;
import com.zalbetia.smartcompass.ActivityCompass3D;
import com.zalbetia.smartruler.ActivityRuler;

@SuppressLint("NewApi")
public class MainActivity extends AdMobApcompatActivity implements
        AndroidFragmentApplication.Callbacks {


    private static final String TAG = MainActivity.class.getSimpleName();
    private SharedPreferences mSharedPreferences;
    private SensorHandlerMovement mSensorHandlerMovement;
    private static final int REQUEST_CODE = 1001;
    private DrawerLayout mDrawerLayout;

    private NavigationView mNavigationView;
    private ImageView ivNavHeader;
    private RelativeLayout layoutContainer;
    /**
     * Starts true but is overwritten in onCreate from preferences. It is cleared after the first
     * drawer close, so the instruction toasts appear only once.
     */
    private boolean isFirstStart = true;

    /**
     * Static, so the value is shared by every instance and outlives a recreated activity.
     */
    public static int bottomBarCounter = 0;

    private static int adCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this window is visible, for example during a long
        // measurement.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key defaults to true, so a fresh install counts as a first start.
        isFirstStart = mSharedPreferences.getBoolean(getString(R.string.key_first_start_swift), true);

        // The layout must be inflated before any findViewById call below, including the calls
        // inside setNavigationView.
        setContentView(R.layout.activity_main);

        layoutContainer = (RelativeLayout) findViewById(R.id.layout_main_container);


        // Puts the measuring fragment into the frame layout declared in activity_main.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.layout_main_framelayout, new FragmentMeasure()).commit();

        setNavigationView();

        AppRater.startAppRater(this);

        // Hands the inherited ad setup the root container, with the banner aligned to the top of
        // the parent.
        setUpAds(layoutContainer, RelativeLayout.ALIGN_PARENT_TOP);

       addBanner();
        showBanner();

        // Created last in onCreate. onResume dereferences it, and Android always runs onCreate
        // before onResume.
        mSensorHandlerMovement = new SensorHandlerMovement(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the onPause call below, so the handler is resumed and paused together with
        // the activity.
        mSensorHandlerMovement.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActvitiy onPause()");

        mSensorHandlerMovement.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActvitiy onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActvitiy onDestroy()");
    }

    /**
     * Opens the laser level only when the device reports any camera (front or back). Without one,
     * a short error toast is shown and nothing starts.
     */
    public void startLaserLevelActivity() {
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {

            Intent intent = new Intent(this, ActivityLaserLevel.class);
            this.startActivity(intent);

        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.error_camera, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Wires the header image, the drawer listener and the menu listener. It also opens the drawer
     * when this is the first start, so it needs the content view already set.
     */
    private void setNavigationView() {

        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);

        // Header view 0 is the drawer's header; its image acts as a link to the developer's store
        // page.
        ivNavHeader = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.ivNavHeader);
        ivNavHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Gdx.net.openURI("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");

                // mDrawerLayout is assigned later in this method. A click can only arrive after
                // setup, but the null check keeps the handler from failing if the order changes.
                if (mDrawerLayout != null)
                    mDrawerLayout.closeDrawers();

            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // On first start, show the usage instructions once the drawer is closed
                if (isFirstStart) {
                    // Cleared in memory before the toasts, so closing the drawer again does
                    // nothing. commit() writes the false flag synchronously, so the next launch
                    // skips the instructions.
                    isFirstStart = false;
                    Toast.makeText(MainActivity.this, R.string.toast_instruction1, Toast.LENGTH_LONG).show();
                    Toast.makeText(MainActivity.this, R.string.toast_instruction2, Toast.LENGTH_LONG).show();
                    Toast.makeText(MainActivity.this, R.string.toast_instruction3, Toast.LENGTH_LONG).show();

                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean(getString(R.string.key_first_start_swift), false);
                    editor.commit();
                }

            }

        });

        // Opening the drawer here is what later sets off onDrawerClosed, and that shows the
        // instructions.
        if (isFirstStart) {
            mDrawerLayout.openDrawer(Gravity.LEFT);

        }

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Flips the item's checked state on every tap, so tapping the same item twice
                // unchecks it.
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);

                //Closing drawer on item click
                mDrawerLayout.closeDrawers();

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {


                    // The measuring fragment is already on screen, so only the drawer closes.
                    case R.id.measure:

                        break;

                    case R.id.records:
                        Intent intentAngle = new Intent(MainActivity.this,
                                ActivityMeasureList.class);
                        startActivity(intentAngle);
                        break;

                    case R.id.camera:
                        Intent intentCameraPhoto = new Intent(MainActivity.this,
                                ActivityCameraPhoto.class);
                        startActivity(intentCameraPhoto);

                        break;


                    case R.id.compass:

                        // The compass activity is started only when the sensor handler reports a
                        // magnetic field sensor. Otherwise a toast explains what is required.
                        if (mSensorHandlerMovement.isMagneticAvailable) {
                            Intent intentCompass = new Intent(MainActivity.this,
                                    ActivityCompass3D.class);
                            startActivity(intentCompass);
                        } else
                            Toast.makeText(MainActivity.this, R.string.toast_compass_requierment_magnetic_field, Toast.LENGTH_SHORT).show();

                        break;

                    case R.id.ruler:

                        Intent intentRuler = new Intent(MainActivity.this,
                                ActivityRuler.class);
                        startActivity(intentRuler);
                        break;

                    case R.id.settings:

                        Intent intentPrefrences = new Intent(MainActivity.this,
                                ActivityPreferences.class);
                        startActivity(intentPrefrences);
                        break;

                    case R.id.zalbetia:
                        Gdx.net.openURI("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                        break;

                    case R.id.rate:
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalbetia.anglemeterswift");
                        break;

                    case R.id.get_pro_version:
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zalbetia.anglemeterswiftpro");
                        break;


                    case R.id.charts:

                        Intent intentChart = new Intent(MainActivity.this,
                                ActivityChartLineNew.class);
                        startActivity(intentChart);
                        break;

                    case R.id.contact:
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // mailto. The subject is the app name.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                        emailIntent.setType("text/plain");
                        emailIntent.setData(Uri.parse("mailto:"
                                + getString(R.string.email_thracian_software)));

                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                getString(R.string.app_name));

                        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // If no activity can take the chooser intent, the
                        // ActivityNotFoundException is caught and turned into a toast instead of a
                        // crash.
                        try {
                            startActivity(Intent.createChooser(emailIntent,
                                    getString(R.string.send_email_using_)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, R.string.no_email_clients_installed_, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;

                    case R.id.privacy_policy:

                        Gdx.net.openURI(ConstantsApp.URI_PRIVACY_POLICY);
                        break;

                    // Any menu id not handled above only shows an "under development" toast.
                    default:

                        Toast.makeText(getApplicationContext(),
                                R.string.under_development,
                                Toast.LENGTH_SHORT).show();
                        break;

                }

                // Returning true marks the selection as handled, so the drawer shows the item as
                // selected.
                return true;
            }


        });
    }


    /**
     * Short-duration toast tied to this activity's context.
     */
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Required by AndroidFragmentApplication.Callbacks and left as a no-op, so the embedded libGDX
     * fragment cannot finish the activity through it.
     */
    @Override
    public void exit() {

    }

}
