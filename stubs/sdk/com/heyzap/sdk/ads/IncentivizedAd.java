// Stand-in for the Heyzap SDK (an ad service, not served): only what com.util calls.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class IncentivizedAd {
	static final Set<String> available = new HashSet<>();
	private static HeyzapAds.OnIncentiveResultListener listener;

	public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener resultListener) {
		listener = resultListener;
	}

	/** After start, the fetched video becomes available. */
	public static void fetch(final String tag) {
		HeyzapAds.post(() -> {
			if (HeyzapAds.started) {
				available.add(tag);
			}
		});
	}

	public static boolean isAvailable(String tag) {
		return available.contains(tag);
	}

	/** Plays an available video to its end, which uses it up; with none, it is incomplete. */
	public static void display(Activity activity, final String tag) {
		final boolean complete = available.remove(tag);
		HeyzapAds.post(() -> {
			if (complete) {
				listener.onComplete(tag);
			} else {
				listener.onIncomplete(tag);
			}
		});
	}
}
