package com.zalbetia.admob;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

/**
 * An AppCompatActivity that offers the AdController calls by handing them to one AdMobController,
 * and passes it its resume, pause and destroy.
 */
public class AdMobApcompatActivity extends AppCompatActivity implements AdController {

	protected AdMobController adMobController;

	private AdMobController getAdMobController() {
		if (adMobController == null) adMobController = new AdMobController(this);
		return adMobController;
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
