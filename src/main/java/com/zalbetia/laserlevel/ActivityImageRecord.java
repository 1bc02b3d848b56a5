/*
 * Shows the readings passed from the camera screen and saves them as one measurement, with a title
 * and note typed by the user. onCreate copies the floats and the bearing from the intent's
 * "bundle" extra into a Measure stamped with the current time and shows them as text. The Record
 * button adds the title and note, stores the measure through the database manager and closes the
 * screen when the confirmation snackbar is dismissed. The database is opened in onStart and closed
 * in onStop, the span in which the button can be pressed.
 */
package com.zalbetia.laserlevel;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetia.anglemeterswift.R;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;

/** 
 * AnglemeterSwift
 * The top Activity displayed over the camera view where users can capture and record the angle reading.
 * It contains a text field for entering a title for the recording and a note field
 */
public class ActivityImageRecord extends AppCompatActivity {
	private Toolbar toolbar;
	private TextView tvDate;
	private TextView tvAnglePhoto;
	private TextView tvCompass;
	private Button btnRecord;
	private DatabaseManager mDBManager;
	private Measure measure;
	private EditText etTitle;
	private EditText etNote;

	private float anglePhoto;
	private float azimuth;
	private float pitch;
	private float roll;
	private String bearing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires the "bundle" extra that startRecordActivity puts; it is read below without a
		// null check.
		Bundle bundle = getIntent().getBundleExtra("bundle");

		// Views must be found before the listener is attached and before the texts are set below.
		setViews();
		addListeners();

		mDBManager = DatabaseManager.getDatabaseManager(getApplicationContext());

		// Each reading falls back to 0 when its key is absent; bearing becomes null instead.
		anglePhoto = bundle.getFloat("anglePhoto", 0f);
		azimuth = bundle.getFloat("azimuth", 0f);
		pitch = bundle.getFloat("pitch", 0f);
		roll = bundle.getFloat("roll", 0f);
		bearing = bundle.getString("bearing");

		// The date is fixed when the screen opens, not when Record is pressed.
		measure = new Measure();
		measure.setDate(System.currentTimeMillis());
		measure.setAnglePhoto(anglePhoto);
		measure.setAngleAzimuth(azimuth);
		measure.setAnglePitch(pitch);
		measure.setAngleRoll(roll);
		measure.setBearing(bearing);

		tvDate.setText(measure.getFormattedDate());
		tvAnglePhoto.setText(getString(R.string.angle) + ": " + anglePhoto + ",  " + getString(R.string.pitch) + ": " + pitch + ", " + getString(R.string.roll) + ": " + roll);
		tvCompass.setText(getString(R.string.azimuth) + ": " + azimuth + ", " + getString(R.string.bearing) + ": " + bearing);
	}

	private void setViews() {
		setContentView(R.layout.activity_record_angle_photo);
		toolbar = (Toolbar) findViewById(R.id.toolbarRecord);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvAnglePhoto = (TextView) findViewById(R.id.tvAnglePhoto);
		tvCompass = (TextView) findViewById(R.id.tvCompass);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etNote = (EditText) findViewById(R.id.etNote);
		tvDate = (TextView) findViewById(R.id.tvDate);
		btnRecord = (Button) findViewById(R.id.btnRecord);
	}

	private void addListeners() {
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etTitle.getText().toString() != null) {
					measure.setTitle(etTitle.getText().toString());
					System.out.println("Measure title " + measure.getTitle());
				}
				if(etNote.getText().toString() != null) {
					measure.setNote(etNote.getText().toString());
					System.out.println("Measure note " + measure.getNote());
				}

				// The measure is stored with whatever the two fields held when the button was
				// tapped, which may be empty strings.
				mDBManager.addMeasureAnglePhoto(measure);
				// Saved once: the screen closes when the confirmation goes.
				btnRecord.setEnabled(false);

				Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.snack_measurement_saved), Snackbar.LENGTH_SHORT);
				snackbar.show();
				// The callback is attached after show(); onDismissed calls finish() whatever the
				// dismissal event is, a timeout included.
				snackbar.setCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);
					}

					@Override
					public void onDismissed(Snackbar snackbar, int event) {
						super.onDismissed(snackbar, event);
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with closeDatabase in onStop, so each return to this screen reopens the database
		// before the button can be used.
		mDBManager.openDatabase();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mDBManager.closeDatabase();
	}
}
