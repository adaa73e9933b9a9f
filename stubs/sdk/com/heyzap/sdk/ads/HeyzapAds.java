// Stand-in for the Heyzap SDK (an ad service, not served): only what com.util calls.
// No network: after start, a fetched tag is available; results come later on the main thread.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class HeyzapAds {
	public interface OnStatusListener {
		void onShow(String tag);

		void onClick(String tag);

		void onHide(String tag);

		void onFailedToFetch(String tag);

		void onAvailable(String tag);

		void onFailedToShow(String tag);

		void onAudioStarted();

		void onAudioFinished();
	}

	public interface OnIncentiveResultListener {
		void onComplete(String tag);

		void onIncomplete(String tag);
	}

	private static final String TEST_ACTIVITY = "com.heyzap.sdk.ads.TestActivity";

	static boolean started;
	/** The interstitial on screen, or null. */
	static String shownTag;

	/** Starts a new session: nothing fetched, nothing shown. */
	public static void start(String publisherId, Activity activity) {
		started = !TextUtils.isEmpty(publisherId);
		shownTag = null;
		InterstitialAd.available.clear();
		IncentivizedAd.available.clear();
	}

	public static void startTestActivity(Activity activity) {
		activity.startActivity(new Intent().setClassName(activity, TEST_ACTIVITY));
	}

	/** Closes the interstitial on screen and returns true; false when none is shown. */
	public static boolean onBackPressed() {
		final String tag = shownTag;
		if (tag == null) {
			return false;
		}
		shownTag = null;
		post(() -> InterstitialAd.listener.onHide(tag));
		return true;
	}

	static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
