/*
 * Runs a full-screen, always-on ruler screen that hosts a RulerView and a floating action menu for
 * switching between length, area and calibrate modes. Settings come from the default shared
 * preferences, which are loaded before the same preferences object is handed to the ruler view.
 * Each button writes the view's public mode field and then redraws it. The Ok, Cancel and Reset
 * buttons are shown only while calibrating. The view reports touches back through onRulerTouched,
 * which closes the menu.
 */
package com.zalbetia.smartruler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zalbetia.anglemeterswift.R;
import com.zalbetia.smartruler.rulerview.OnRulerTouchListener;
import com.zalbetia.smartruler.rulerview.RulerView;

/**
 * Implements the ruler's touch callback so that touching the ruler can close the floating menu.
 */
public class ActivityRuler extends FullScreenAppCompatActivity implements OnRulerTouchListener {

	private final static String TAG = ActivityRuler.class.getSimpleName();

	private RulerView rulerView;
	private FloatingActionMenu fabMenu;
	private FloatingActionButton fabLength;
	private FloatingActionButton fabArea;
	private FloatingActionButton fabCalibrate;
	private FloatingActionButton fabOk;
	private FloatingActionButton fabCancel;
	private FloatingActionButton fabReset;

	private RelativeLayout layouButtons;
	private SharedPreferences mSharedPreferences;
	/**
	 * Starts true and is replaced by the stored value on every getSettings call.
	 */
	private boolean isRulerFirstStart = true;

	/**
	 * Both fields mirror the stored preferences, using the same defaults that getSettings passes
	 * when a key is missing.
	 */
	public String rulerTheme = "0";
	public String measureUnit = "cm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is visible, so it does not dim during
		// a measurement.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_smart_ruler);

		// Must run before setSharedPrefrences below, because it is what assigns
		// mSharedPreferences; without it the view would receive null.
		getSettings();

		layouButtons = (RelativeLayout) findViewById(R.id.layoutButtons);
		fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
		fabMenu.setClosedOnTouchOutside(true);

		fabLength = (FloatingActionButton) findViewById(R.id.fabLength);
		fabArea = (FloatingActionButton) findViewById(R.id.fabArea);
		fabCalibrate = (FloatingActionButton) findViewById(R.id.fabCalibrate);
		fabOk = (FloatingActionButton) findViewById(R.id.fabOk);
		fabCancel = (FloatingActionButton) findViewById(R.id.fabCancel);
		fabReset = (FloatingActionButton) findViewById(R.id.fabReset);

		rulerView = (RulerView) findViewById(R.id.my_scale);
		// Registers this activity so touches on the ruler reach onRulerTouched.
		rulerView.setRulerTouchListener(this);
		rulerView.setSharedPrefrences(mSharedPreferences);

		addListeners();
	}

	private void getSettings() {

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The default of true makes a fresh install, with no stored key, count as the first start.
		isRulerFirstStart = mSharedPreferences.getBoolean(
			getResources().getString(R.string.key_first_start_ruler),
			true);

		rulerTheme = mSharedPreferences.getString(
			getResources().getString(R.string.key_ruler_theme),
			"0");

		measureUnit = mSharedPreferences.getString(
			getResources().getString(R.string.key_measure_unit),
			"cm");

	}

	private void addListeners() {

		layouButtons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Consumes clicks so they don't pass through the button layout
			}
		});

		fabLength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the field alone does not repaint, so invalidate() forces a redraw in
				// the new mode.
				rulerView.mode = RulerView.MODE_LENGTH;
				rulerView.invalidate();
				fabMenu.close(true);
				// Also hides Ok, Cancel and Reset if calibration was active when length was chosen
				// from the menu.
				hideCalibrationButtons();
			}
		});

		fabArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabMenu.close(true);
				// hideCalibrationButtons sets the length mode, so the area mode comes after it or it
				// would be overwritten.
				hideCalibrationButtons();
				rulerView.mode = RulerView.MODE_AREA;
				rulerView.invalidate();
			}
		});

		fabCalibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calibrate mode is used while the Ok, Cancel and Reset buttons are visible.
				rulerView.mode = RulerView.MODE_CALIBRATE;
				// Also writes the calibrate mode itself, so the assignment above and this call
				// agree.
				showCalibrationButtons();
				rulerView.invalidate();
				fabMenu.close(true);
			}
		});

		fabOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm before hiding, because hiding sets the length mode back.
				rulerView.confirmCalibration();
				hideCalibrationButtons();
			}
		});

		fabCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel then hide, so the ruler ends in length mode with the buttons gone.
				rulerView.cancelCalibration();
				hideCalibrationButtons();
			}
		});

		fabReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset leaves the buttons visible and the mode unchanged, so the user can keep
				// calibrating.
				rulerView.resetCalibration();
			}
		});
	}

	/**
	 * Leaving calibration always returns the ruler to length mode, whichever button triggered it.
	 */
	private void hideCalibrationButtons() {
		rulerView.mode = RulerView.MODE_LENGTH;
		// INVISIBLE keeps the buttons' space in the layout, unlike GONE, so the other views do not
		// shift.
		fabOk.setVisibility(View.INVISIBLE);
		fabCancel.setVisibility(View.INVISIBLE);
		fabReset.setVisibility(View.INVISIBLE);
	}

	private void showCalibrationButtons() {
		rulerView.mode = RulerView.MODE_CALIBRATE;
		fabOk.setVisibility(View.VISIBLE);
		fabCancel.setVisibility(View.VISIBLE);
		fabReset.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reads the settings on every resume, so values saved while the activity was paused
		// take effect.
		getSettings();
		if (isRulerFirstStart) {
			showToast(getString(R.string.use_one_two_fingers_to_set_measure_position_s_));

			// Writing false makes the hint toast appear once only; commit() writes synchronously
			// before continuing.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean(getResources().getString(R.string.key_first_start_ruler), false);
			editor.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "MainActvitiy onPause()");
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item is reported as handled, with no further action.
		return true;
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRulerTouched() {
		// Closes the menu only when it is open, so touches on the ruler while the menu is closed
		// do nothing here.
		if (fabMenu != null && fabMenu.isOpened()){
			fabMenu.close(true);
		}
	}


}
