/*
 * Hosts a libgdx-rendered angle meter inside an Android fragment and wires two floating action
 * menus to it: one for calibration, reset and saving, and one for switching the measurement mode.
 * onCreateView embeds the render view. onViewCreated then loads shared preferences, seeds the
 * calibration offsets into MyApplication's static fields and this fragment's running totals,
 * applies the display settings to the meter and attaches the listeners. Calibrate and reset write
 * both the static fields and the preferences, so an offset takes effect at once and is kept across
 * launches. Quick save reads the current angles from the meter, rounds them by the accuracy
 * setting and stores a Measure through DatabaseManager, which is opened in onStart and closed in
 * onStop.
 */
package com.zalbetia.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.graphics.Color;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zalbetia.anglemeterswift.ActivityRecord;
import com.zalbetia.anglemeterswift.MyApplication;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.anglemeterview.AngleMeterViewSwift;
import com.zalbetia.constants.ConstantsApp;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;

/**
 * Extends AndroidFragmentApplication so that initializeForView can turn the libgdx meter into an
 * ordinary Android view inside this fragment.
 */
public class FragmentMeasure extends AndroidFragmentApplication {

    /**
     * Save menu buttons; every action below closes this menu with animation once it has finished.
     */
    private FloatingActionMenu fabMenuSave;
    private FloatingActionButton fabCalibration;
    private FloatingActionButton fabReset;
    private FloatingActionButton fabSave;
    private FloatingActionButton fabQuickSave;

    /**
     * Measure menu buttons; each one resets the meter into its mode and then closes this menu.
     */
    private FloatingActionMenu fabMenuMeasure;
    private FloatingActionButton fabAngleSingle;
    private FloatingActionButton fabAngleDifference;
    private FloatingActionButton fabAngleRelative;

    /**
     * Created in onCreateView, before onViewCreated runs. The listeners, settings and save paths
     * all read or set its public fields (mode, displayed angle, bubble axes, display flags).
     */
    private AngleMeterViewSwift angleMeterView;

    /**
     * Running offsets loaded by calibrate(). The calibrate button adds the current reading to them
     * and reset sets them to zero, always together with the matching MyApplication static field.
     */
    private float angleCalibration, angleCalibrationHorizontal, angleCalibrationVertical;

    //Database
    private DatabaseManager mDatabaseManager;

    //Preferences (Settings values)
    private SharedPreferences mSharedPreferences;

    //Relative Angle Measurement First Time
    private boolean isRelativeMessageDisplayed = false;




    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_measure, container, false);

        // Android config
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // 8 bits for each RGBA channel, and numSamples 4 asks the GL surface for 4x multisampling
        // where the device supports it.
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 8;
        cfg.numSamples = 4;

        angleMeterView = new AngleMeterViewSwift(getContext());

        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.layout_anglemeter_view_libgdx);
        // initializeForView starts libgdx with the meter as its listener and returns the GL view,
        // which is placed in the layout's FrameLayout.
        layout.addView(initializeForView(angleMeterView, cfg));

        return rootView;

    }

    /**
     * Order matters here: the preferences must be loaded before calibrate() and
     * getValuesFromSettingsFile(), which both read them, and the meter created in onCreateView
     * must exist before settings are applied to it.
     */
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {

        //fab Menu
        fabMenuSave = (FloatingActionMenu) view.findViewById(R.id.fabMenuSave);
        fabCalibration = (FloatingActionButton) view.findViewById(R.id.fabCalibrate);
        fabReset = (FloatingActionButton) view.findViewById(R.id.fabReset);
        fabSave = (FloatingActionButton) view.findViewById(R.id.fabSave);
        fabQuickSave = (FloatingActionButton) view.findViewById(R.id.fabQuickSave);

        fabMenuMeasure = (FloatingActionMenu) view.findViewById(R.id.fabMenuMeasure);
        fabAngleSingle = (FloatingActionButton) view.findViewById(R.id.fabAngleSingle);
        fabAngleDifference = (FloatingActionButton) view.findViewById(R.id.fabAngleDifference);
        // Hidden from the start, so the measure menu offers only the single and relative angle
        // buttons.
        fabAngleDifference.setVisibility(View.GONE);
        fabAngleRelative = (FloatingActionButton) view.findViewById(R.id.fabAngleRelative);

        //Get Preferences
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //Get Calibration values
        calibrate();

        //Get and apply values from Settings
        getValuesFromSettingsFile();

        //Listeners
        addListeners();

        //Database
        mDatabaseManager = DatabaseManager.getDatabaseManager(getActivity().getApplicationContext());

        //Relative Angle Measurement First Time
        isRelativeMessageDisplayed = mSharedPreferences.getBoolean(getString(R.string.key_relative_angle_measurement), false);

    }

    /**
     * Preferences store the offsets as strings written with Double.toString, e.g. "3.5", which
     * parse back here. A missing key falls back to "0", giving an offset of 0; a stored string
     * that is not a number would make Float.parseFloat throw NumberFormatException.
     */
    private void calibrate(){

        //Calibration
        MyApplication.ANGLE_CALIBRATION =
                Float.parseFloat(mSharedPreferences.
                        getString(getString(R.string.key_angle_calibration), "0"));
        MyApplication.ANGLE_CALIBRATION_HORIZONTAL =
                Float.parseFloat(mSharedPreferences.
                        getString(getString(R.string.key_angle_bubble_horizontal), "0"));
        MyApplication.ANGLE_CALIBRATION_VERTICAL =
                Float.parseFloat(mSharedPreferences.
                        getString(getString(R.string.key_angle_bubble_vertical), "0"));
        // The calibrate button adds the shown angle to these, so they start from the stored values.
        angleCalibration = (float) MyApplication.ANGLE_CALIBRATION;
        angleCalibrationHorizontal = (float) MyApplication.ANGLE_CALIBRATION_HORIZONTAL;
        angleCalibrationVertical = (float) MyApplication.ANGLE_CALIBRATION_VERTICAL;

    }


    /**
     * Copies the settings into the meter's public fields. When a key is absent, the flags default
     * to true, the colours to the given hex strings and the text colour to "crimson". Runs from
     * onViewCreated and again on every onResume, so settings changed elsewhere apply on return. It
     * always ends by resetting the meter, so returning also puts the meter back into its start
     * mode. Only the start mode value "103" switches to bubble; any other value, including the
     * default "100", stays in single angle mode.
     */
    private void getValuesFromSettingsFile(){

        angleMeterView.isAlertEnabled = mSharedPreferences.getBoolean(getStringFromResources(R.string.key_alert_sound), true);
        angleMeterView.isQuickSave = mSharedPreferences.getBoolean(getStringFromResources(R.string.key_save_quick), true);
        angleMeterView.isAccuracyDigit = mSharedPreferences.getBoolean(getStringFromResources(R.string.key_accuracy), true);
        angleMeterView.isNeedlesDisplayed = mSharedPreferences.getBoolean(getStringFromResources(R.string.key_needle_display), true);

        String colorBackground = mSharedPreferences.getString(getStringFromResources(R.string.key_color_anglemeter), "#FFFFFF");
        String colorIndicator = mSharedPreferences.getString(getStringFromResources(R.string.key_color_indicators), "#2a2424");
        // libgdx Color.valueOf parses the hex strings into Color objects used by the renderer.
        angleMeterView.colorAnglemeterBackground = Color.valueOf(colorBackground);
        angleMeterView.colorAnglemeterIndicator = Color.valueOf(colorIndicator);
        angleMeterView.colorText = mSharedPreferences.getString(getStringFromResources(R.string.key_color_anglemeter_text), "crimson");

        // Kept as the raw preference string; the meter itself interprets it.
        angleMeterView.stringAngleComplementSelection = mSharedPreferences.getString(getStringFromResources(R.string.key_angle_complement), "0");

        //Start Mode
        String modeStart = mSharedPreferences.getString(getString(R.string.key_start_mode), "100");

        //Reset the AngleMeter (single angle mode)
        angleMeterView.reset(AngleMeterViewSwift.MODE_ANGLE_SINGLE);

        //In case Bubble Mode is selected as Startup Mode
        if (modeStart.equals("103"))
            angleMeterView.reset(AngleMeterViewSwift.MODE_BUBBLE);

    }

    /**
     * Reads through the activity, so the fragment must be attached; getActivity() returns null
     * after detach.
     */
    private String getStringFromResources(int id){
        return getActivity().getResources().getString(id);
    }


    @Override
    public void onStart() {
        // The database manager is assigned in onViewCreated, which runs before onStart, so it is
        // never null here.
        super.onStart();

        //Open Database
        mDatabaseManager.openDatabase();

    }

    @Override
    public void onStop() {
        // Paired with openDatabase in onStart, so saves can only happen between these two calls.
        super.onStop();

        //Close Database
        mDatabaseManager.closeDatabase();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // Settings are applied again before rendering resumes, so the first frame after returning
        // already uses the new colours and flags.
        super.onResume();

        //Reapply values from Settings
        getValuesFromSettingsFile();

        //Resume render
        angleMeterView.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the meter's resources once the fragment is destroyed; it is not used after
        // this.
        angleMeterView.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every handler here reads the meter's current mode and values at click time, not at
     * registration time.
     */
    private void addListeners(){

        //Calibrate
        fabCalibration.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click builds its own editor and commit() writes it synchronously before the
                // menu closes.
                SharedPreferences.Editor editor = mSharedPreferences.edit();

                // Bubble mode has two axes; the single and relative angle modes share the single angle
                // offset.
                if (angleMeterView.modeMeasurement != AngleMeterViewSwift.MODE_BUBBLE) { //Angle Modes
                    // Example: stored offset 2.0 and displayed angle 1.5 give a new offset of 3.5,
                    // which is saved as "3.5". The static field and the local total end with the
                    // same value.
                    float angle = angleMeterView.angleDisplay;

                    //Instant Application
                    MyApplication.ANGLE_CALIBRATION = angleCalibration + angle;

                    //Save calibration
                    angleCalibration += angle;

                    //Create calibration value
                    editor.putString(getActivity().getResources().getString(R.string.key_angle_calibration),
                            Double.toString(MyApplication.ANGLE_CALIBRATION));

                }else{

                    // In bubble mode angleXZ feeds the horizontal offset and angleYZ the vertical
                    // one; each axis adds up on its own.
                    double angleHorizontal = angleMeterView.angleXZ;
                    double angleVertical = angleMeterView.angleYZ;

                    //Instant Application
                    MyApplication.ANGLE_CALIBRATION_HORIZONTAL = angleCalibrationHorizontal + angleHorizontal;
                    angleCalibrationHorizontal += angleHorizontal;

                    MyApplication.ANGLE_CALIBRATION_VERTICAL = angleCalibrationVertical + angleVertical;
                    angleCalibrationVertical += angleVertical;

                    //Create calibration value
                    editor.putString(getActivity().getResources().getString(R.string.key_angle_bubble_horizontal),
                            Double.toString(MyApplication.ANGLE_CALIBRATION_HORIZONTAL));

                    editor.putString(getActivity().getResources().getString(R.string.key_angle_bubble_vertical),
                            Double.toString(MyApplication.ANGLE_CALIBRATION_VERTICAL));

                }

                //Save calibration value
                editor.commit();

                //Close Menu
                fabMenuSave.close(true);

            }
        });

        //Reset angle
        fabReset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the offsets of the current mode family return to zero; those of the other
                // family stay as they were.
                SharedPreferences.Editor editor = mSharedPreferences.edit();

                if (angleMeterView.modeMeasurement != AngleMeterViewSwift.MODE_BUBBLE) { //Angle Modes

                    //Instant Application
                    MyApplication.ANGLE_CALIBRATION = 0;

                    //Save calibration
                    angleCalibration = 0;

                    editor.putString(getActivity().getResources().getString(R.string.key_angle_calibration),
                            Double.toString(MyApplication.ANGLE_CALIBRATION));

                }else{

                    //Instant Application
                    MyApplication.ANGLE_CALIBRATION_HORIZONTAL = 0;
                    angleCalibrationHorizontal = 0;

                    MyApplication.ANGLE_CALIBRATION_VERTICAL = 0;
                    angleCalibrationVertical = 0;

                    //Create calibration value
                    editor.putString(getActivity().getResources().getString(R.string.key_angle_bubble_horizontal),
                            Double.toString(MyApplication.ANGLE_CALIBRATION_HORIZONTAL));

                    editor.putString(getActivity().getResources().getString(R.string.key_angle_bubble_vertical),
                            Double.toString(MyApplication.ANGLE_CALIBRATION_VERTICAL));

                }

                // Writes the "0.0" strings, so calibrate() reads 0 on the next launch.
                editor.commit();

                //Close Menu
                fabMenuSave.close(true);

            }
        });

        //Quick Save
        fabQuickSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves straight to the database with no dialog; see quickSave for what is stored
                // in each mode.
                quickSave();

                //Close Menu
                fabMenuSave.close(true);

            }
        });


        //Save
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only shows a short toast message and closes the menu; no measurement is stored
                // here.
                Toast.makeText(getActivity(), R.string.toast_get_pro_to_use_feature, Toast.LENGTH_SHORT).show();

                //Close Menu
                fabMenuSave.close(true);

            }
        });

        //Angle Single Mode
        fabAngleSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching modes works by resetting the meter into the chosen mode.
                angleMeterView.reset(AngleMeterViewSwift.MODE_ANGLE_SINGLE);

                //Close Menu
                fabMenuMeasure.close(true);

            }
        });

        //Angle Relative Mode
        fabAngleRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before the reset. The dialog appears only the first time, then relative
                // mode starts behind it.
                displayRelativeMeasurementAlert();

                angleMeterView.reset(AngleMeterViewSwift.MODE_ANGLE_RELATIVE);

                //Close Menu
                fabMenuMeasure.close(true);

            }

            // The flag is set and committed as soon as the dialog is shown, not when the button is
            // pressed, so closing the dialog any other way still counts. The dialog therefore
            // appears once across launches.
            private void displayRelativeMeasurementAlert(){

                if (!isRelativeMessageDisplayed){

                    // The dialog does not block, so the reset runs right after it is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.fab_relative_angle)).
                            setMessage(R.string.toast_relative_message).
                            setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                                // Left empty; an AlertDialog button dismisses the dialog on its
                                // own.
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();

                    isRelativeMessageDisplayed = true;

                    SharedPreferences.Editor edit = mSharedPreferences.edit();
                    edit.putBoolean(getString(R.string.key_relative_angle_measurement), isRelativeMessageDisplayed);
                    edit.commit();

                }

            }

        });



    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     *
     * Quick Save Mode
     *
     */
    private void quickSave() {

        // Quick saves always get the title "Measure", an empty note and the current time in
        // milliseconds.
        Measure measure = new Measure();
        measure.setTitle("Measure");
        measure.setNote("");

        long date = System.currentTimeMillis();
        measure.setDate(date);

        // The single and relative angle modes store one angle. Bubble mode stores its two axes through
        // a separate database call.
        switch (angleMeterView.modeMeasurement){

            // Single and relative modes take the same path: one rounded angle and
            // addMeasureAngleSingle.
            case AngleMeterViewSwift.MODE_ANGLE_SINGLE:
                measure.setAngleSingle(getAngleWithAccuracyDigit(angleMeterView.angleDisplay));
                mDatabaseManager.addMeasureAngleSingle(measure);
                break;

            case AngleMeterViewSwift.MODE_ANGLE_RELATIVE:
                measure.setAngleSingle(getAngleWithAccuracyDigit(angleMeterView.angleDisplay));
                mDatabaseManager.addMeasureAngleSingle(measure);
                break;

            case AngleMeterViewSwift.MODE_BUBBLE:
                // The double axis values are cast to float before rounding. Example: with the
                // accuracy digit on, an angleXZ of 4.26 is stored as 4.3.
                measure.setAngleHorizontal(getAngleWithAccuracyDigit((float) angleMeterView.angleXZ));
                measure.setAngleVertical(getAngleWithAccuracyDigit((float) angleMeterView.angleYZ));
                mDatabaseManager.addMeasureBubble(measure);
                break;
        }

        // Anchored to the fragment's root view, which exists while the buttons are clickable.
        Snackbar snackbar = Snackbar.make(getView(), getActivity().getResources().getString(R.string.snack_measurement_saved), Snackbar.LENGTH_SHORT);
        snackbar.show();

    }

    /**
     *
     * Save Mode
     *
     */
    private void save() {

        // Passes the rounded angles to ActivityRecord as extras: "angle1" for the angle modes, and
        // "angleHorizontal" and "angleVertical" for bubble mode.
        Intent intent = new Intent(getActivity(), ActivityRecord.class);

        switch (angleMeterView.modeMeasurement){

            case AngleMeterViewSwift.MODE_ANGLE_SINGLE:
                intent.putExtra("angle1", getAngleWithAccuracyDigit(angleMeterView.angleDisplay));
                break;

            case AngleMeterViewSwift.MODE_ANGLE_RELATIVE:
                intent.putExtra("angle1", getAngleWithAccuracyDigit(angleMeterView.angleDisplay));
                break;

            case AngleMeterViewSwift.MODE_BUBBLE:
                intent.putExtra("angleHorizontal", getAngleWithAccuracyDigit((float) angleMeterView.angleXZ));
                intent.putExtra("angleVertical", getAngleWithAccuracyDigit((float) angleMeterView.angleYZ));
                break;
        }

        // The mode is added in every case, next to whichever angle extras were chosen above.
        intent.putExtra(ConstantsApp.MODE, angleMeterView.modeMeasurement);

        startActivity(intent);
    }


    /**
     * With the accuracy digit on, 12.34 becomes 123.4 and then 123, which gives 12.3. With it off,
     * Math.round(12.6f) gives the int 13, which is widened back to 13.0f.
     */
    private float getAngleWithAccuracyDigit(float angle){
        return angleMeterView.isAccuracyDigit? Math.round( angle * 10.0f ) / 10.0f : Math.round( angle);
    }



}
