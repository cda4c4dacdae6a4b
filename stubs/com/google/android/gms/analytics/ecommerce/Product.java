// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), an
// analytics service, not rebuilt: it accepts the hits and sends nothing. Only the members the app calls.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> mParams = new HashMap<>();

    public Product setName(String name) {
        mParams.put("nm", name);
        return this;
    }

    public Product setPrice(double price) {
        mParams.put("pr", Double.toString(price));
        return this;
    }

    /** The product's values under the given prefix, for a hit builder. */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : mParams.entrySet())
            params.put(prefix + entry.getKey(), entry.getValue());
        return params;
    }
}
