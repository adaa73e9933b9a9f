// Stand-in for the Google Mobile Ads SDK (an ad service, not served): only what com.util calls.
package com.google.android.gms.ads;

/** Ad events, delivered later on the main thread. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
