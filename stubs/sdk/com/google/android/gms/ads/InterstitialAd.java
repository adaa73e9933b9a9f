// Stand-in for the Google Mobile Ads SDK (an ad service, not served): only what com.util calls.
// No network: a request for a unit with an id loads; one with no id fails as an invalid request.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mAdListener = new AdListener() {
	};
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean valid = !TextUtils.isEmpty(mAdUnitId);
		mMainHandler.post(() -> {
			mLoaded = valid;
			if (valid) {
				mAdListener.onAdLoaded();
			} else {
				mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/** Shows a loaded ad, which uses it up; it closes at once. An unloaded ad does nothing. */
	public void show() {
		if (mLoaded) {
			mLoaded = false;
			mMainHandler.post(mAdListener::onAdClosed);
		}
	}
}
