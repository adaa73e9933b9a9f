// Stand-in for the app store's billing service (an app-store service): it answers unpaid.
// No purchase can happen here; only a test's own call marks a product owned.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_NOT_OWNED = 8;

	/** Owned product ids by their purchase token. */
	private final Map<String, String> mOwned = new LinkedHashMap<>();

	/** A test's own call: the store holds productId as bought. */
	public void markOwned(String productId) {
		mOwned.put("token-" + productId, productId);
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	/** Lists the owned in-app products with their purchase data; no subscriptions. */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> purchases = new ArrayList<>();
		if ("inapp".equals(type)) {
			for (Map.Entry<String, String> owned : mOwned.entrySet()) {
				purchases.add(String.format("{\"productId\":\"%s\",\"purchaseToken\":\"%s\"}",
						owned.getValue(), owned.getKey()));
			}
		}
		Bundle bundle = response(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		return response(BILLING_UNAVAILABLE);
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		return null;
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
			String newSku, String type, String developerPayload) {
		return null;
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
			String developerPayload, Bundle extraParams) {
		return null;
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
			String continuationToken, Bundle extraParams) {
		return null;
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type,
			Bundle extraParams) {
		return BILLING_UNAVAILABLE;
	}
}
