/*
 * Wraps the ad SDK's interstitial and rewarded video ads behind one instance created by
 * newInstance. The constructor starts the SDK, installs the status and incentive listeners, then
 * fetches all four interstitial tags. The status listener keeps one availability flag per tag:
 * onAvailable sets it, and onHide or onFailedToFetch clear it, with onHide also fetching a
 * replacement. showAd displays a tag only while its flag is set and otherwise fetches it. Rewarded
 * video results go to the native onRewardedVideoListener, and another video is then fetched.
 */
package com.util;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

public class HeyzapUtil {

	/**
	 * Replaced on each newInstance call; the showAd_ wrappers check it for null, but
	 * showHeyzapDebugLayer and showRewardedVideo read its activity directly and need newInstance
	 * to have run.
	 */
	private static HeyzapUtil mInstance;
	private Activity mActivity;
	private boolean debugMode;

	/**
	 * One flag per interstitial tag; the rewarded tag has no flag, and its availability is asked
	 * of the SDK each time.
	 */
	private boolean mAdsAvailable_MainMenu;
	private boolean mAdsAvailable_MoreApps;
	private boolean mAdsAvailable_SecondAd;
	private boolean mAdsAvailable_GameoverAd;

	public static final String Tag_RewardedVideo = "rewarded";
	public static final String Tag_MainMenu = "main-menu";
	public static final String Tag_GameOver = "game-over";
	public static final String Tag_MoreApps = "more-apps";
	public static final String Tag_SecondAd = "second-ad";

	public static void newInstance(String pPublisherId, Activity pActivity,
			boolean pDebugMode) {
		// A second call builds a new instance, which starts the SDK and installs the listeners
		// again.
		mInstance = new HeyzapUtil(pPublisherId, pActivity, pDebugMode);
	}

	public static HeyzapUtil getInstance() {
		return mInstance;
	}

	public static void showHeyzapDebugLayer() {
		HeyzapAds.startTestActivity(getInstance().mActivity);
	}

	private HeyzapUtil(String pPublisherId, Activity pActivity,
			boolean pDebugMode) {
		mActivity = pActivity;
		debugMode = pDebugMode;
		mAdsAvailable_MainMenu = false;
		mAdsAvailable_MoreApps = false;
		mAdsAvailable_SecondAd = false;
		mAdsAvailable_GameoverAd = false;
		// The SDK is started before the listeners are set and before any fetch.
		HeyzapAds.start(pPublisherId, mActivity);

		// Listeners are installed before the fetches below, so their results reach the flags.
		setupCallbacks();
		// let's trigger our first ad fetch
		InterstitialAd.fetch(Tag_MainMenu);
		InterstitialAd.fetch(Tag_SecondAd);
		InterstitialAd.fetch(Tag_MoreApps);
		InterstitialAd.fetch(Tag_GameOver);
	}

	protected void setupCallbacks() {
		HeyzapAds.OnStatusListener statusListener = new HeyzapAds.OnStatusListener() {
			public void onShow(String tag) {
				if (debugMode) {
					Log.i("HeyzapUtil", "onShow");
				}
			}

			public void onClick(String tag) {
				if (debugMode) {
					Log.i("HeyzapUtil", "onClick");
				}
			}

			public void onHide(String tag) {
				// Fetches a replacement first, then clears the flag, so showAd fetches rather than
				// displays until onAvailable fires again.
				InterstitialAd.fetch(tag);
				if (Tag_MainMenu.equals(tag)) {
					mAdsAvailable_MainMenu = false;
				} else if (Tag_MoreApps.equals(tag)) {
					mAdsAvailable_MoreApps = false;
				} else if (Tag_SecondAd.equals(tag)) {
					mAdsAvailable_SecondAd = false;
				} else if (Tag_GameOver.equals(tag)) {
					mAdsAvailable_GameoverAd = false;
				}
			}

			public void onFailedToFetch(String tag) {
				// A tag outside the four known names only produces a warning log in debug mode.
				if (Tag_MainMenu.equals(tag)) {
					mAdsAvailable_MainMenu = false;
				} else if (Tag_MoreApps.equals(tag)) {
					mAdsAvailable_MoreApps = false;
				} else if (Tag_SecondAd.equals(tag)) {
					mAdsAvailable_SecondAd = false;
				} else if (Tag_GameOver.equals(tag)) {
					mAdsAvailable_GameoverAd = false;
				} else {
					if (debugMode) {
						Log.w("HeyzapUtil", "No ad was able to be fetched");
					}
				}
			}

			public void onAvailable(String tag) {
				// A tag outside the four known names sets no flag and is only logged.
				if (Tag_MainMenu.equals(tag)) {
					mAdsAvailable_MainMenu = true;
				} else if (Tag_MoreApps.equals(tag)) {
					mAdsAvailable_MoreApps = true;
				} else if (Tag_SecondAd.equals(tag)) {
					mAdsAvailable_SecondAd = true;
				} else if (Tag_GameOver.equals(tag)) {
					mAdsAvailable_GameoverAd = true;
				} else {
					if (debugMode) {
						Log.i("HeyzapUtil",
								"Has a ad was able to be fetched");
					}
				}
			}

			public void onFailedToShow(String tag) {
				if (debugMode) {
					Log.w("HeyzapUtil",
							"An ad could not be shown because none were available");
				}
			}

			public void onAudioStarted() {
			}

			public void onAudioFinished() {
			}
		};

		InterstitialAd.setOnStatusListener(statusListener);

		HeyzapAds.OnIncentiveResultListener incentiveResultListener = new HeyzapAds.OnIncentiveResultListener() {
			@Override
			public void onComplete(String tag) {
				// Both outcomes report to native code and then fetch the next video, so a video is
				// requested again after each one ends.
				onRewardedVideoListener(true);
				fetchRewardedVideo();
				if (debugMode) {
					Log.w("HeysapUtil", "video didCompleteAdWithTag");
				}
			}

			@Override
			public void onIncomplete(String tag) {
				onRewardedVideoListener(false);
				fetchRewardedVideo();
				if (debugMode) {
					Log.w("HeysapUtil", "video didFailToCompleteAdWithTag");
				}
			}
		};

		IncentivizedAd.setOnIncentiveResultListener(incentiveResultListener);
	}

	/**
	 * A tag is shown only if it is one of the four known names and its flag is set. Any other tag,
	 * including Tag_RewardedVideo, is only fetched. For example, showAd("game-over") before
	 * onAvailable fires only fetches.
	 */
	public void showAd(String pTag) {
		if ((mAdsAvailable_MainMenu && Tag_MainMenu.equals(pTag))
				|| (mAdsAvailable_MoreApps && Tag_MoreApps.equals(pTag))
				|| (mAdsAvailable_SecondAd && Tag_SecondAd.equals(pTag))
				|| (mAdsAvailable_GameoverAd && Tag_GameOver.equals(pTag))) {
			InterstitialAd.display(mActivity, pTag);
		} else {
			InterstitialAd.fetch(pTag);
		}
	}

	public static void showAd_MainMenu() {
		// Returns with a warning log when newInstance has not been called.
		if (getInstance() == null) {
			Log.w("HeyzapUtil", "TapdaqUtil is null");
			return;
		}
		getInstance().showAd(HeyzapUtil.Tag_MainMenu);
	}

	public static void showAd_SecondAd() {
		if (getInstance() == null) {
			Log.w("HeyzapUtil", "TapdaqUtil is null");
			return;
		}
		getInstance().showAd(HeyzapUtil.Tag_SecondAd);
	}

	public static void showAd_GameOver() {
		if (getInstance() == null) {
			Log.w("HeyzapUtil", "TapdaqUtil is null");
			return;
		}
		getInstance().showAd(HeyzapUtil.Tag_GameOver);
	}

	public static void showAd_MoreApps() {
		if (getInstance() == null) {
			Log.w("HeyzapUtil", "TapdaqUtil is null");
			return;
		}
		getInstance().showAd(HeyzapUtil.Tag_MoreApps);
	}

	public static void showRewardedVideo() {
		IncentivizedAd.display(getInstance().mActivity,
				HeyzapUtil.Tag_RewardedVideo);
	}

	public static void fetchRewardedVideo() {
		// Fetches only when no video is available, so repeated calls do not request extra videos.
		if (IncentivizedAd.isAvailable(HeyzapUtil.Tag_RewardedVideo) == false) {
			IncentivizedAd.fetch(HeyzapUtil.Tag_RewardedVideo);
		}
	}

	public static boolean isRewardedVideoAvailable() {
		// May start a fetch as a side effect. The result reflects availability at the moment of
		// the call, and a fetch started here is reported later.
		fetchRewardedVideo();
		return (IncentivizedAd.isAvailable(HeyzapUtil.Tag_RewardedVideo));
	}

	public static boolean onBackPressed() {
		// Returns the negation of the SDK's result.
		return !HeyzapAds.onBackPressed();
	}

	/**
	 * Implemented in native code through JNI; it receives true for a completed video and false
	 * otherwise.
	 */
	public static native void onRewardedVideoListener(boolean pCompleted);

}
