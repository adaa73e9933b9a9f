/*
 * Places one banner ad in a FrameLayout and manages one interstitial ad, keeping all state in
 * static fields. add must run first: it stores the activity, creates the banner hidden at top-left
 * and starts loading both ads. Until then, showBanner, hideBanner and showFullScreenAds do
 * nothing, and showFullScreenAds returns false. The interstitial listener sets and clears the
 * ready flag and requests a new ad whenever one is closed. Every view or load call is posted with
 * runOnUiThread, so callers may be on any thread.
 */
package com.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobUtils {
	/**
	 * Positions 0 to 5 are matched by the switch in showBanner; any other value leaves the
	 * banner's current placement unchanged but still makes it visible.
	 */
	public static final int TOP_LEFT = 0;
	public static final int TOP_CENTER = 1;
	public static final int TOP_RIGHT = 2;
	public static final int BOTTOM_LEFT = 3;
	public static final int BOTTOM_CENTER = 4;
	public static final int BOTTOM_RIGHT = 5;

	/**
	 * Assigned only in add; while it is null, every public method skips its work.
	 */
	private static Activity mActivity;
	private static AdView mAdView;

	private static InterstitialAd mInterstitialAd;
	/**
	 * True from onAdLoaded until a load failure or until showFullScreenAds actually shows the ad;
	 * it decides whether showFullScreenAds returns true.
	 */
	private static boolean mInterstitialAdReady;
	/**
	 * Set true by each load request and false by a load failure, so showFullScreenAds starts a
	 * request only after a failed one or if none was ever made.
	 */
	private static boolean mRequestFullScreenAd;

	public static AdView add(final Activity pContext, FrameLayout rootView,
			final AdSize pSize, final String pId, final String pInterstitialAdId) {
		mActivity = pContext;

		mAdView = new AdView(pContext);
		mAdView.setAdSize(pSize);
		mAdView.setAdUnitId(pId);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Same placement as TOP_LEFT in showBanner, so the banner sits top-left until showBanner
		// moves it.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		mAdView.setLayoutParams(params);

		// The banner is attached and then made invisible, so nothing shows until showBanner is
		// called.
		rootView.addView(mAdView);

		// By default, hide AdView
		mAdView.setVisibility(View.INVISIBLE);
		// Initialize full screen ad
		mInterstitialAd = new InterstitialAd(pContext);
		mInterstitialAd.setAdUnitId(pInterstitialAdId);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Only marks readiness; showing happens later, when showFullScreenAds is called.
				AdMobUtils.setInterstitialAdReady(true);
				super.onAdLoaded();
			}

			@Override
			public void onAdClosed() {
				// After closed. continue create new InterstitialAd
				AdMobUtils.requestNewInterstitialAd();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				AdMobUtils.setInterstitialAdReady(false);
				// Clearing this lets the next showFullScreenAds call start a new request.
				mRequestFullScreenAd = false;
				super.onAdFailedToLoad(errorCode);
			}
		});

		mAdView.loadAd(createAdRequest());

		// mActivity and mInterstitialAd were both set above, so the guard in
		// requestNewInterstitialAd passes and the first interstitial load starts here.
		requestNewInterstitialAd();
		return mAdView;
	}

	/**
	 * Marks a request as pending before posting the load to the UI thread. Exceptions from loadAd
	 * are swallowed and leave the flag true.
	 */
	private static void requestNewInterstitialAd() {
		if (mActivity == null || mInterstitialAd == null) {
			return;
		}
		mRequestFullScreenAd = true;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mInterstitialAd.loadAd(createAdRequest());
				} catch (Exception e) {

				}
			}
		});
	}

	public static void showBanner(final int pos) {
		if (mActivity != null && mAdView != null) {
			Log.e("TAG", "show + " + mActivity + " - " + mAdView);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each case replaces the layout params with a new gravity, so the banner moves
					// within rootView without being re-added.
					switch (pos) {
					case TOP_LEFT: {
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.TOP | Gravity.LEFT;
						mAdView.setLayoutParams(params);
						break;
					}
					case TOP_CENTER: {
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.TOP | Gravity.CENTER;
						mAdView.setLayoutParams(params);
						break;
					}
					case TOP_RIGHT: {
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.TOP | Gravity.RIGHT;
						mAdView.setLayoutParams(params);
						break;
					}
					case BOTTOM_LEFT: {
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.BOTTOM | Gravity.LEFT;
						mAdView.setLayoutParams(params);
						break;
					}
					case BOTTOM_CENTER: {
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.BOTTOM | Gravity.CENTER;
						mAdView.setLayoutParams(params);
						break;
					}
					case BOTTOM_RIGHT: {
						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						mAdView.setLayoutParams(params);
						break;
					}
					// An unknown pos keeps the existing layout params.
					default:
						break;
					}
					// Visibility is set after the new params, so the banner appears in its new
					// place.
					mAdView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			Log.e("TAG", "Cannot show + " + mActivity + " - " + mAdView);
		}
	}

	public static void hideBanner() {
		if (mActivity != null && mAdView != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Returns true when the ready flag is set, which means a show was posted, not that it
	 * happened. The posted task checks isLoaded again and clears the flag only if the ad was
	 * shown. For example, after a load failure both flags are false, so a call starts a new load
	 * and returns false; once onAdLoaded fires, the next call returns true.
	 */
	public static boolean showFullScreenAds() {
		if (mActivity != null && mInterstitialAd != null) {
			Log.e("TAG", "SHOW FULL ADS " + mRequestFullScreenAd + "- "
					+ mInterstitialAdReady);
			if (mRequestFullScreenAd == false) {
				requestNewInterstitialAd();
			}
			if (mInterstitialAdReady) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							setInterstitialAdReady(false);
						}
					}
				});
				return true;
			}
		}
		return false;
	}

	private static void setInterstitialAdReady(boolean pValue) {
		mInterstitialAdReady = pValue;
	}

	private static AdRequest createAdRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		// The emulator is registered as a test device, so requests made from an emulator get test
		// ads.
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

		return builder.build();
	}
}
