// Stand-in for Play Billing (SkuDetails): not served by any registry here.
// The details of one sku asked for in SkuDetailsParams.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
