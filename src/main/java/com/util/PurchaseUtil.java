/*
 * Static facade over IAPv3 that reports purchase results to native code through
 * onPurchaseListener. newInstance stores the product ids and debug flag and creates the IAPv3
 * instance, whose restore listener runs restorePurchases when purchase history is restored.
 * purchase, restorePurchases and consumeIAP read IAPv3.getInstance(), and the last two also read
 * this class's instance, so newInstance must run first. Purchase and restore results use the same
 * native callback: a product id with true, or an error message with false.
 */
package com.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class PurchaseUtil {

    private static PurchaseUtil mInstance;
    private Activity mActivity;
    public String[] mIapSet;
    /**
     * Static so that the static methods and the anonymous listeners can read it; each newInstance
     * call overwrites it.
     */
    private static boolean debugMode;
    private IPaymentListener restoreListener;

    public static void newInstance(String pIAPkey, String[] pIapSet, Activity pActivity, boolean pDebugMode) {
        mInstance = new PurchaseUtil(pIAPkey, pIapSet, pActivity, pDebugMode);
    }

    public static PurchaseUtil getInstance() {
        return mInstance;
    }

    public static void purchase(String pIapId) {
        if(debugMode)
            Log.d("PurchaseUtil", "Trying to purchase: "+ pIapId);
        // On success the native callback gets the product id; on failure it gets the error
        // message. The boolean tells the two apart.
        IAPv3.getInstance().purchase(pIapId,  new IPaymentListener() {

            @Override
            public void onBuySuccessed(String pPackId) {
                if(debugMode)
                    Log.d("PurchaseUtil", "Purchase succesful: " + pPackId);
                onPurchaseListener(pPackId, true);
            }
            @Override
            public void onBuyFailure(String pMessage) {
                if(debugMode)
                    Log.d("PurchaseUtil", "Purchase failed: " + pMessage);
                onPurchaseListener(pMessage, false);
            }

        });
    }

    public static void restorePurchases() {
        if(debugMode)
            Log.d("PurchaseUtil", "Beginning restore");
        // Makes one restore call per configured id, and each one reports once. For example, with
        // three ids where one is owned, native code gets one true call with that id and two false
        // calls with messages.
        for (String fIapId : getInstance().mIapSet){
            IAPv3.getInstance().restore(fIapId, new IPaymentListener() {

                @Override
                public void onBuySuccessed(String pPackId) {
                    if(debugMode)
                        Log.d("PurchaseUtil", "Restore succesful: " + pPackId);
                    onPurchaseListener(pPackId, true);
                }
                @Override
                public void onBuyFailure(String pMessage) {
                    if(debugMode)
                        Log.d("PurchaseUtil", "Restore failed: " + pMessage);
                    onPurchaseListener(pMessage, false);
                }

            });
        }
    }

    public static void consumeIAP() {
        if(debugMode)
            Log.d("PurchaseUtil", "About to consume all IAP");
        for (String fIapId : getInstance().mIapSet){
            // The boolean result of consume is ignored, so failures are visible only in the logs.
            IAPv3.getInstance().consume(fIapId);
            if(debugMode)
                Log.d("PurchaseUtil", "Trying to consume " + fIapId);
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // Returns true only when an IAPv3 instance exists and it did not handle the result; a
        // handled result, or no instance, gives false.
        if(IAPv3.getInstance() != null)
            if(!IAPv3.getInstance().onActivityResult(requestCode, resultCode, data))
                return true;
        return false;

    }

    private PurchaseUtil(String pIAPkey, String[] pIapSet, Activity pActivity, boolean pDebugMode) {
        mActivity = pActivity;
        mIapSet = pIapSet;
        debugMode = pDebugMode;

        // Runs a full restore when billing reports that purchase history was restored.
        restoreListener = new IPaymentListener(){
            @Override
            public void onBuySuccessed(String pPackId) {
                if(debugMode)
                    Log.d("PurchaseUtil", "Calling auto restore callback");
                restorePurchases();
            }

            @Override
            public void onBuyFailure(String pMessage) {
                // failures are ignored
            }
        };
        // Created last, after mIapSet and debugMode are set, so the restore listener reads
        // initialized values.
        IAPv3.newInstance(mActivity, pIAPkey, restoreListener);
        
    }
    
    public static void onDestroy() {
        if (IAPv3.getInstance() != null)
            IAPv3.getInstance().onDestroy();
    }

    /**
     * Implemented in native code through JNI.
     */
    public static native void onPurchaseListener(String pPackId, boolean pSuccess);
    public static native void onRestoreListener(boolean pSuccess);
}
