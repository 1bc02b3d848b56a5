package com.zalbetia.admob;

import android.widget.RelativeLayout;

/**
 * The ad calls that the screens make, implemented by AdMobController.
 */
public interface AdController {

	void setUpAds(RelativeLayout layout, int alignment);

	void setBannerAds(int alignment);

	void addBanner();

	void removeBanner();

	void showBanner();

	void hideBanner();

	boolean isOnline();

	void setInterstitialAds();

	void setInterstitialAdListener();

	void showInterstitialAd();
}
