package com.zalbetia.admob;

import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * A libGDX AndroidApplication whose ad calls go to one AdMobController, which also follows its
 * resume, pause and destroy.
 */
public class AdMobAndroidApplication extends AndroidApplication {

	private final AdMobController adMobController = new AdMobController(this);

	/**
	 * Runs a task on the main UI thread.
	 */
	public void post(Runnable r) {
		runOnUiThread(r);
	}

	public void setUpAds(RelativeLayout layout, int alignment) {
		adMobController.setUpAds(layout, alignment);
	}

	public void addBanner() {
		adMobController.addBanner();
	}

	public void showBanner() {
		adMobController.showBanner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adMobController.onResume();
	}

	@Override
	protected void onPause() {
		adMobController.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adMobController.onDestroy();
		super.onDestroy();
	}
}
