/*
 * Shows the angle or angles passed in by intent, with the current date, and lets the user add a
 * title and note before saving them as one Measure. The mode extra picks the layout, which text
 * views are bound, which extras are read and which database insert runs. measure is made and
 * filled in onCreate, completed and saved when the record button is pressed, and the activity
 * finishes when the saved message is dismissed.
 */
package com.zalbetia.anglemeterswift;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetia.anglemeterview.AngleMeterViewSwift;
import com.zalbetia.constants.ConstantsApp;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;

public class ActivityRecord extends AppCompatActivity {

    private Toolbar                         toolbar;
    private TextView                        tvAngle1;
    private TextView                        tvAngleHorizontal;
    private TextView                        tvAngleVertical;
    private TextView                        tvDate;
    private EditText                        etTitle;
    private EditText                        etNote;

    private Button                          btnRecord;

    /**
     * Copied from intent extras; 0 when an extra is missing.
     */
    private float                           angle;
    private float                           angleHorizontal         = 0;
    private float                           angleVertical           = 0;

    /**
     * Mode from the intent; it picks both the layout and the insert call.
     */
    private int                             modeMeasurement;

    private DatabaseManager                 mDBManager;
    private Measure measure;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent   = getIntent();
        // Bubble mode takes the bubble path with horizontal and vertical angles. Every other value,
        // including the single-angle default when the extra is absent, takes the single-angle path.
        modeMeasurement = intent.getIntExtra(ConstantsApp.MODE, AngleMeterViewSwift.MODE_ANGLE_SINGLE);
        // setViews must run first: it binds the text views filled below and the button that
        // addListeners uses.
        setViews();
        addListeners();

        mDBManager= DatabaseManager.getDatabaseManager(getApplicationContext());
        measure = new Measure();
        // The timestamp is taken when the screen opens, not when the user saves.
        measure.setDate(System.currentTimeMillis());

        tvDate.setText(measure.getFormattedDate());

        switch (modeMeasurement){
            case AngleMeterViewSwift.MODE_BUBBLE:
                // Read from the angleHorizontal and angleVertical extras; a missing extra gives 0.
                angleHorizontal = intent.getFloatExtra("angleHorizontal",0);
                angleVertical   = intent.getFloatExtra("angleVertical",0);
                // A value of 12.5 shows as "12.5°".
                tvAngleHorizontal.setText(angleHorizontal+"\u00B0");
                tvAngleVertical.setText(angleVertical+"\u00B0");
                measure.setAngleHorizontal(angleHorizontal);
                measure.setAngleVertical(angleVertical);
                break;
            default:
                // Read from the angle1 extra; a missing extra gives 0.
                angle = intent.getFloatExtra("angle1",0);
                tvAngle1.setText(angle+"\u00B0");
                measure.setAngleSingle(angle);

                break;
        }
    }

    private void setViews(){

        // Same mode split as in onCreate: only the chosen layout's angle views are bound, and the
        // other mode's views stay null, so the two switches must match.
        switch (modeMeasurement){
            case AngleMeterViewSwift.MODE_BUBBLE:
                setContentView(R.layout.activity_record_bubble);
                setBubbleWidgets();
                break;

            default:
                setContentView(R.layout.activity_record_angle_single);
                setAngleWidgets();
                break;
        }

        // Looked up for either mode, so both layouts must contain these ids.
        toolbar             = (Toolbar) findViewById(R.id.toolbarRecord);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etTitle             = (EditText)findViewById(R.id.etTitle);
        etNote              = (EditText)findViewById(R.id.etNote);
        tvDate              = (TextView)findViewById(R.id.tvDate);
        btnRecord           = (Button)findViewById(R.id.btnRecord);
    }

    private void setAngleWidgets(){
        tvAngle1            = (TextView) findViewById(R.id.tvAngle);
    }
    private void setBubbleWidgets(){

        tvAngleHorizontal   = (TextView)findViewById(R.id.tvDisplayHorizontal);
        tvAngleVertical     = (TextView)findViewById(R.id.tvDisplayVertical);
    }

    private void addListeners(){

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (etTitle.getText().toString()!=null){
                    // Title and note are copied as they stand when the button is pressed.
                    measure.setTitle(etTitle.getText().toString());
                    System.out.println("Measure title "+measure.getTitle());
                }
                if (etNote.getText().toString()!=null) {
                    measure.setNote(etNote.getText().toString());
                    System.out.println("Measure note "+measure.getNote());
                }

                // Bubble measures go to the bubble insert; every other mode goes to the
                // single-angle insert.
                switch (modeMeasurement){

                    case AngleMeterViewSwift.MODE_BUBBLE:
                        mDBManager.addMeasureBubble(measure);
                        break;
                    default:
                        mDBManager.addMeasureAngleSingle(measure);
                        break;
                }

                // Saved once: the screen closes when the confirmation goes.
                btnRecord.setEnabled(false);

                final Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content), R.string.snack_measurement_saved, Snackbar.LENGTH_SHORT);
                snackbar.show();
                // Finishing on dismiss returns to the previous screen once the message goes,
                // whether it times out or is swiped away.
                snackbar.setCallback(new Snackbar.Callback(){
                    @Override
                    public void onShown(Snackbar snackbar){
                        super.onShown(snackbar);
                    }
                    @Override
                    public void onDismissed(Snackbar snackbar,int event){
                        super.onDismissed(snackbar,event);
                        finish();
                    }
                });
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the close in onStop, so the insert on button press runs while the database
        // is open.
        mDBManager.openDatabase();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDBManager.closeDatabase();
    }
}
