/*
 * Wraps one banner AdView and one interstitial ad behind the AdController calls for a single host
 * RelativeLayout. setUpAds must run first: it stores the layout, builds the banner and starts the
 * first interstitial load, and the banner methods do nothing while the view or layout is null. Two
 * flags track whether the banner is attached to the layout and whether it is shown, so repeated
 * add, show, hide and remove calls are ignored. Ad loads are skipped when the device has no
 * connected network.
 */
package com.zalbetia.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobController implements AdController {

	private Context context;
	private AdView bannerAdView;

	/**
	 * True only while bannerAdView is a child of layoutMain; addBanner and removeBanner keep it in
	 * step with the layout.
	 */
	private boolean isBannerAdded = false;
	/**
	 * Lets showBanner reload and reveal the banner only on a change from hidden to shown, and lets
	 * hideBanner pause it only once.
	 */
	private boolean isBannerAdVisible = false;
	private InterstitialAd interstitialAd;
	private boolean isInterstitalShownOnstart = false;
	private InterstitialAdLoadLintener mInterstitialAdLoadLintener;
	public RelativeLayout layoutMain;

	public AdMobController(Context context) {
		this.context = context;
	}

	@SuppressLint("NewApi")
	@Override
	public void setUpAds(RelativeLayout layout, int alignment) {
		this.layoutMain = layout;
		setBannerAds(alignment);
		setInterstitialAds();
	}
	
	@Override
	public void setBannerAds(int alignment) {
		// Create an ad.
		bannerAdView = new AdView(context);
		bannerAdView.setVisibility(View.VISIBLE);
		bannerAdView.setBackgroundColor(Color.BLACK);

		bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		bannerAdView.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// alignment is a RelativeLayout rule verb such as ALIGN_PARENT_TOP, so the full-width
		// banner is pinned to that edge of the host layout.
		adParams.addRule(alignment);
		bannerAdView.setLayoutParams(adParams);

		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				System.out.println("AndroidLauncher onAdLoaded() CALLBACK");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				System.out.println("AndroidLauncher onAdFailedToLoad() CALLBACK code: "
						+ errorCode);

			}

		});

	}

	private void requestBannerAd() {
		// Offline the call does nothing, leaving whatever ad is already in the view.
		if (isOnline()) {
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			// Load an ad.
			bannerAdView.loadAd(requestBuilder.build());
			System.out.println("AndroidLauncher requestBannerAd()");
		}
	}

	@Override
	public void addBanner() {
		if (bannerAdView != null && layoutMain != null) {
			if (isBannerAdded == false) {
				// When offline the flag stays false, so a later call can still attach the banner.
				if (isOnline()) {
					isBannerAdded = true;
					layoutMain.addView(bannerAdView);
					System.out.println("AndroidLauncher loadAndAddBanner() BANNER ADDED");
				}
			}
		}
	}

	@Override
	public void removeBanner() {
		if (bannerAdView != null && layoutMain != null) {
			if (isBannerAdded == true) {
				layoutMain.removeView(bannerAdView);
				System.out.println("AndroidLauncher removeBanner()");
				// Both flags are reset so a later addBanner and showBanner can attach and reload
				// it again.
				isBannerAdded = false;
				isBannerAdVisible = false;
			}
		}

	}

	@Override
	public void showBanner() {
		if (bannerAdView != null && layoutMain != null && isOnline()) {
			if (isBannerAdded == true) {
				if (isBannerAdVisible == false) {
					// A new ad is requested each time the banner goes from hidden to shown.
					requestBannerAd();
					bannerAdView.setVisibility(View.VISIBLE);
					isBannerAdVisible = true;
					bannerAdView.bringToFront();
					System.out.println("AdMobActivity showBanner()");
				}
			}
		}
	}

	@Override
	public void hideBanner() {
		if (bannerAdView != null) {
			if (isBannerAdVisible == true) {
				bannerAdView.pause();
				// INVISIBLE rather than GONE keeps the banner's space in the layout.
				bannerAdView.setVisibility(View.INVISIBLE);
				isBannerAdVisible = false;
			}
		}
		System.out.println("AdMobActivityher hideBanner()");
	}

	@Override
	public boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		return (networkInfo != null && networkInfo.isConnected());
	}

	@Override
	public void setInterstitialAds() {

		// Create the interstitial.
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		// Create ad request.
		requestInterstitialAd();
		setInterstitialAdListener();
	}

	@Override
	public void setInterstitialAdListener() {
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				System.out.println("AdMobController interstitial onAdLoaded()");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Starts loading the next interstitial as soon as one is closed, so a later
				// showInterstitialAd call can find it loaded.
				requestInterstitialAd();
			}

		});
	}

	private void requestInterstitialAd() {
		if (isOnline()) {
			// Create ad request.
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			// Begin loading your interstitial.
			interstitialAd.loadAd(requestBuilder.build());
		}
	}

	@Override
	public void showInterstitialAd() {
		// If setInterstitialAds has not run, interstitialAd is null and the resulting exception
		// ends up in the catch below.
		try {

			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				// When nothing is loaded this call shows nothing; it starts a load only if none is
				// in progress, so repeated calls do not stack requests.
				if (!interstitialAd.isLoading()) {
					requestInterstitialAd();
				}
			}
		} catch (Exception e) {
			// ad errors are ignored
		}
	}

	public void onResume() {

		if (bannerAdView != null) {
			if (isOnline()) {
				bannerAdView.resume();
				// showBanner acts only if the banner is attached and marked hidden, since onPause
				// leaves the visibility flag set.
				showBanner();
			}
		}
	}

	public void onPause() {
		if (bannerAdView != null) {
			bannerAdView.pause();
		}
	}

	public void onDestroy() {
		// Destroy the AdView.
		System.out.println("onDestroy");
		if (bannerAdView != null) {

			bannerAdView.destroy();
			isBannerAdded = false;
			// Nulling the view turns every later banner call into a no-op until setBannerAds
			// builds a new one.
			bannerAdView = null;
		}
	}

	public interface InterstitialAdLoadLintener {
		void onAdLoaded();

		void onAdFailedToLoad();
	}

	// SETTER FOR INTERSTEDIAL AD LISTENER
	public void setInterstitialAdListener(
			InterstitialAdLoadLintener mInterstitialAdLoadLintener) {
		this.mInterstitialAdLoadLintener = mInterstitialAdLoadLintener;
	}
}
