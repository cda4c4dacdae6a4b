// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), an
// analytics service, not rebuilt: it accepts the hits and sends nothing. Only the members the app calls.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        mParams.put("&ti", transactionId);
        return this;
    }

    /** The action's values, for a hit builder. */
    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }
}
