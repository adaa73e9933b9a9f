// Stand-in for the Heyzap SDK (an ad service, not served): only what com.util calls.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
	static final Set<String> available = new HashSet<>();
	static HeyzapAds.OnStatusListener listener;

	public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
		listener = statusListener;
	}

	/** Before start the fetch fails; after it the tag becomes available. */
	public static void fetch(final String tag) {
		HeyzapAds.post(() -> {
			if (HeyzapAds.started) {
				available.add(tag);
				listener.onAvailable(tag);
			} else {
				listener.onFailedToFetch(tag);
			}
		});
	}

	/** Shows an available tag until back is pressed; a tag not available fails to show. */
	public static void display(Activity activity, final String tag) {
		if (available.remove(tag)) {
			HeyzapAds.shownTag = tag;
			HeyzapAds.post(() -> listener.onShow(tag));
		} else {
			HeyzapAds.post(() -> listener.onFailedToShow(tag));
		}
	}
}
