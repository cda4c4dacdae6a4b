package com.pelrolio.personalaccounting.application.inAppPayHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the market reports as owned, by SKU. The stand-in IabHelper returns an empty one.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
