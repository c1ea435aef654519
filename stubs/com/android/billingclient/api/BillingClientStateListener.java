// Stand-in for Play Billing (BillingClientStateListener): not served by any registry here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
