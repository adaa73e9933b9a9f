// Stand-in for the Google Mobile Ads SDK (an ad service, not served): only what com.util calls.
package com.google.android.gms.ads;

/** What an ad load asks for. No network here, so a request carries nothing. */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
