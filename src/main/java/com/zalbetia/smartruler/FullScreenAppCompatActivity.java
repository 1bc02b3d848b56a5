/*
 * Base activity that hides the status and navigation bars. On platforms older than Ice Cream
 * Sandwich it drops the title and sets the fullscreen window flag. On newer platforms it applies
 * system UI visibility flags through hideSystemUI. It reapplies those flags each time the window
 * regains focus, because the system can show the bars again.
 */
package com.zalbetia.smartruler;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class FullScreenAppCompatActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature only works before content is added; subclasses such as ActivityRuler call
		// setContentView after super.onCreate, so the order holds.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// remove title
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {

			hideSystemUI();
		}
	}

	/**
	 * Suppresses the lint warning about constants from newer API levels being inlined at compile
	 * time.
	 */
	@SuppressLint("InlinedApi")
	public void hideSystemUI() {

		// The LAYOUT flags let content be laid out behind the bars. IMMERSIVE_STICKY makes bars
		// revealed by a swipe appear only briefly and hide again.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		// Adds window-level fullscreen and no-limits flags alongside the view flags.
		getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Builds a flag set one API level at a time, applies it to the given view and shows toasts
	 * with each value. Each XOR starts from 0 and touches a different bit, so it acts like OR; on
	 * KitKat and later, all six bits end up set.
	 */
	private void setSelectedFlags(View decorView) {

		int selectedFlags = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			selectedFlags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			Toast.makeText(getApplicationContext(), "View.SYSTEM_UI_FLAG_HIDE_NAVIGATION flag " + selectedFlags, Toast.LENGTH_SHORT).show();
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			selectedFlags ^= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			selectedFlags ^= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			selectedFlags ^= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			Toast.makeText(getApplicationContext(), "View.SYSTEM_UI_FLAG_FULLSCREEN flag " + selectedFlags, Toast.LENGTH_SHORT).show();
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			selectedFlags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

        Toast.makeText(getApplicationContext(), "Final SELECTED flag " + selectedFlags, Toast.LENGTH_SHORT).show();

		decorView.setSystemUiVisibility(selectedFlags);


		// Reads back the decor view's visibility after the new flags were applied.
		int visibility = getWindow().getDecorView().getSystemUiVisibility();

        Toast.makeText(getApplicationContext(), "Initial visibility flag " + visibility, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only gaining focus reapplies the flags; losing focus leaves them as they are.
		if (hasFocus) {
			hideSystemUI();
		}
	}

}
