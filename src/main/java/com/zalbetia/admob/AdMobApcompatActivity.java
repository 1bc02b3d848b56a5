package com.zalbetia.admob;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

/**
 * An AppCompatActivity whose ad calls go to one AdMobController, which also follows its resume,
 * pause and destroy.
 */
public class AdMobApcompatActivity extends AppCompatActivity {

	private final AdMobController adMobController = new AdMobController(this);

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
