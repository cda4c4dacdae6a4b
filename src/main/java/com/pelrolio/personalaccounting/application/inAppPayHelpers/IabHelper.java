/*
 * Gives the market billing helper's API with fixed answers. Each asynchronous call posts its reply
 * to the main looper, so listeners run on a later main-thread turn, never inside the call itself.
 * After disposeWhenFinished no further replies are posted. None of the methods throws
 * IabAsyncInProgressException, although several declare it.
 */
package com.pelrolio.personalaccounting.application.inAppPayHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the market's in-app billing helper. No market service is bound: the stand-in
 * answers "unpaid". Setup succeeds, the inventory is always empty (no purchase is ever owned),
 * a purchase flow always ends in a failed result (billing unavailable) and consuming always
 * fails (item not owned). Listeners are called on the main thread, as the real helper does.
 */
public class IabHelper {
    /**
     * getResponseDesc describes only these four codes; any other code reads as Unknown.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Bound to the main looper, so replies run on the main thread even when the call comes from
     * another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Set by disposeWhenFinished and checked only when a reply is about to be posted, so replies
     * already queued still run.
     */
    private boolean mDisposed;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener may be null, in which case the posted task does nothing.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    /**
     * The activity, SKU, request code and extra data are not used. The listener gets a failure
     * result with a null Purchase, so it must check isFailure before reading the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Market billing is not available."), null);
            }
        });
    }

    /**
     * Returns false for every request, meaning the result was not handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
            }
        });
    }

    public void disposeWhenFinished() {
        mDisposed = true;
    }

    /**
     * Once disposed, the runnable is dropped and its listener is never called.
     */
    private void post(Runnable runnable) {
        if (!mDisposed)
            mHandler.post(runnable);
    }

    /**
     * Example: code 3 gives "3:Billing Unavailable", and an unlisted code 7 gives "7:Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            default:
                return code + ":Unknown";
        }
    }
}
