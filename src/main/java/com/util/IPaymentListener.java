package com.util;

/**
 * Receives the outcome of a purchase or restore from IAPv3.
 */
public interface IPaymentListener {
	void onBuySuccessed(String pPackId);

	void onBuyFailure(String pMessage);
}
