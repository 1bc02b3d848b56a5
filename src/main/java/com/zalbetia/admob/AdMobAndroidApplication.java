package com.zalbetia.admob;

import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * A libGDX AndroidApplication that offers the AdController calls by handing them to one
 * AdMobController, and passes it its resume, pause and destroy.
 */
public class AdMobAndroidApplication extends AndroidApplication implements AdController {

	protected AdMobController adMobController;

	private AdMobController getAdMobController() {
		if (adMobController == null) adMobController = new AdMobController(this);
		return adMobController;
	}

	/**
	 * Runs a task on the main UI thread.
	 */
	public void post(Runnable r) {
		runOnUiThread(r);
	}

	@Override
	public void setUpAds(RelativeLayout layout, int alignment) {
		getAdMobController().setUpAds(layout, alignment);
	}

	@Override
	public void setBannerAds(int alignment) {
		getAdMobController().setBannerAds(alignment);
	}

	@Override
	public void addBanner() {
		getAdMobController().addBanner();
	}

	@Override
	public void removeBanner() {
		getAdMobController().removeBanner();
	}

	@Override
	public void showBanner() {
		getAdMobController().showBanner();
	}

	@Override
	public void hideBanner() {
		getAdMobController().hideBanner();
	}

	@Override
	public boolean isOnline() {
		return getAdMobController().isOnline();
	}

	@Override
	public void setInterstitialAds() {
		getAdMobController().setInterstitialAds();
	}

	@Override
	public void setInterstitialAdListener() {
		getAdMobController().setInterstitialAdListener();
	}

	@Override
	public void showInterstitialAd() {
		getAdMobController().showInterstitialAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adMobController != null) adMobController.onResume();
	}

	@Override
	protected void onPause() {
		if (adMobController != null) adMobController.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adMobController != null) adMobController.onDestroy();
		super.onDestroy();
	}
}
