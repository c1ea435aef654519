// Stand-in for Play Billing (PurchasesUpdatedListener): not served by any registry here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
