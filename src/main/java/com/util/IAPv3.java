/*
 * Adapts a BillingProcessor to IPaymentListener callbacks. The constructor creates the processor
 * with this object as its handler. onBillingInitialized sets mIAPSupport, which purchase and
 * onActivityResult require. Each purchase or restore call replaces mPaymentListener, so the latest
 * caller receives later billing errors and purchase results. The restore listener given at
 * construction is called only when purchase history is restored.
 */
package com.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class IAPv3 implements BillingProcessor.IBillingHandler {
	private BillingProcessor mBillingProcessor;
	private static IAPv3 mInstance;
	private static final String ERROR_NOT_SUPPORTED = "In app purchase is not supported or there was a problem when initializing";
	private static final String ERROR_BUY_FAILED = "Purchase failed!";

	public static IAPv3 getInstance() {
		return mInstance;
	}

	public static IAPv3 newInstance(Activity pContext, String pLicense,
			IPaymentListener pRestoreListener) {
		mInstance = new IAPv3(pContext, pLicense, pRestoreListener);
		return mInstance;
	}

	private Activity mContext;
	private IPaymentListener mPaymentListener;
	private IPaymentListener mRestoreListener;
	/**
	 * False until onBillingInitialized; while false, purchase fails at once and onActivityResult
	 * returns false.
	 */
	private boolean mIAPSupport = false;

	public IAPv3(Activity pContext, String pLicense,
			IPaymentListener pRestoreListener) {
		mContext = pContext;
		mRestoreListener = pRestoreListener;
		mBillingProcessor = new BillingProcessor(mContext, pLicense, this);
	}

	/**
	 * The result does not come back here; it arrives later through onProductPurchased or
	 * onBillingError, sent to the listener passed in.
	 */
	public void purchase(String pPackId, IPaymentListener pPaymentListener) {
		mPaymentListener = pPaymentListener;
		
		Log.e("TAG", "mIAPSupport = " + mIAPSupport +" - mBillingProcessor = " + mBillingProcessor);
		if (!mIAPSupport) {
			if (mPaymentListener != null) {
				mPaymentListener.onBuyFailure(ERROR_NOT_SUPPORTED);
			}
		} else if (mBillingProcessor != null) {
			mBillingProcessor.purchase(mContext, pPackId);
		} else if (mPaymentListener != null) {
			mPaymentListener.onBuyFailure("Unable to payment!");
		}
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		if (mPaymentListener != null) {
			// Appends the throwable's message when one is given, and otherwise the numeric error
			// code.
			mPaymentListener.onBuyFailure(ERROR_BUY_FAILED + "\n"
					+ (error != null ? error.getMessage() : errorCode));
		}
	}

	@Override
	public void onBillingInitialized() {
		Log.w("IAPV3", "onBillingInitialized called");
		mIAPSupport = true;
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		if (mPaymentListener != null) {
			mPaymentListener.onBuySuccessed(productId);

		}
	}

	@Override
	public void onPurchaseHistoryRestored() {
		Log.w("IAPV3", "onPurchaseHistoryRestored called");
		if (mRestoreListener != null) {
			// Passes an empty product id because this event covers the whole purchase history, not
			// one product.
			mRestoreListener.onBuySuccessed("");
		}
	}
	
	/**
	 * Returns false when there is no processor.
	 */
	public boolean consume(String productId){
		Log.i("IAPv3","CONSUMING IAP!");
		if(mBillingProcessor!=null)
			return mBillingProcessor.consumePurchase(productId);
		else return false;
	}

	/**
	 * Checks ownership at once: the listener is called before return, and the same check gives the
	 * return value. With no processor, the listener is not called and false is returned.
	 */
	public boolean restore(String productId, IPaymentListener pPaymentListener){
		mPaymentListener = pPaymentListener;
		if (mBillingProcessor != null) {
			Log.w("IAPV3", "trying to restore");
			if(mBillingProcessor.isPurchased(productId))
				mPaymentListener.onBuySuccessed(productId);
			else mPaymentListener.onBuyFailure("There was some problem restoring "+productId);
		} else {
			Log.w("IAPV3", "mBillinProcessor null while restoring "+productId);
		}
		return mBillingProcessor != null && mBillingProcessor.isPurchased(productId);
	}
	public void onDestroy() {
		if (mBillingProcessor != null) {
			mBillingProcessor.release();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean success = false;
		if (mIAPSupport && mBillingProcessor != null)
			try {
				// Exceptions are swallowed and leave success false, as does the case where billing
				// has not been initialized.
				success = mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {}
		return success;
	}
}
