package com.util.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.util.AdMobUtils;
import com.util.HeyzapUtil;
import com.util.PurchaseUtil;

/**
 * The game's part: creates the helpers and forwards the activity's events to them. The ids are
 * placeholders; the store's public key belongs to the game.
 */
public class GameActivity extends Activity {
	public static final String[] PRODUCTS = { "gold", "silver" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		setContentView(root);
		AdMobUtils.add(this, root, AdSize.BANNER, "banner-unit-id", "interstitial-unit-id");
		HeyzapUtil.newInstance("publisher-id", this, true);
		PurchaseUtil.newInstance("the game's public key", PRODUCTS, this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PurchaseUtil answers true when billing did not handle the result.
		if (PurchaseUtil.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// HeyzapUtil answers false when back closed an ad.
		if (HeyzapUtil.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		PurchaseUtil.onDestroy();
		super.onDestroy();
	}
}
