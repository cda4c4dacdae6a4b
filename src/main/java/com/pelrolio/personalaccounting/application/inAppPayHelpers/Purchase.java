/*
 * Parses a purchase JSON string into fields and keeps the original text so it can be stored and
 * parsed again later.
 */
package com.pelrolio.personalaccounting.application.inAppPayHelpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A market purchase, read from the purchase JSON the market returns (and that GlobalParams keeps).
 */
public class Purchase {
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    int mPurchaseState;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;

    /**
     * Only malformed JSON throws. The opt getters turn missing keys into empty strings or 0, so a
     * Purchase can exist with an empty SKU or order id.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Reads token first and falls back to purchaseToken. When neither key is present, the
        // token is an empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }

    @Override
    public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
