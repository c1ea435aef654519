/*
 * Reacts to the Play Billing client finishing its connection. On response code 0, the billing
 * library's OK code, it asks HomeActivity for product details, stores a fresh purchase list in the
 * activity, and scans that list for the no-ads product. A match hides ads; with no match it
 * overwrites the saved purchase entry in the activity's preferences and sets ads up. A disconnect
 * is ignored, and any other setup code does nothing.
 */
package com.seltaria.shrimprecipes;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HomeBillingSetupListener implements BillingClientStateListener {
    final HomeActivity activity;

    @Override // com.android.billingclient.api.BillingClientStateListener
    public void onBillingServiceDisconnected() {
    }

    HomeBillingSetupListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public void onBillingSetupFinished(int i) {
        if (i == 0) {
            HomeActivity.queryProductDetailsFor(this.activity);
            HomeActivity homeActivity = this.activity;
            // The stored purchase list is replaced before it is read, so the scan below sees the
            // result of this call's query.
            HomeActivity.setPurchases(homeActivity, HomeActivity.queryPurchasesFor(homeActivity));
            Collection purchaseCollection = HomeActivity.getPurchases(this.activity);
            if (purchaseCollection == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The size is read once, but each pass re-reads the list from the activity. Every
            // matching entry calls hideAdsFor, so two matches hide ads twice.
            int size = purchaseCollection.size();
            boolean found = false;
            for (int index = 0; index < size; index++) {
                List<Purchase> purchases = HomeActivity.getPurchases(this.activity);
                if (purchases != null) {
                    String sku = purchases.get(index).getSku();
                    // TextUtils.equals counts two nulls as equal, so a null product id matches a
                    // null no-ads id.
                    if (TextUtils.equals(HomeActivity.getNoAdsSku(this.activity), sku)) {
                        HomeActivity.hideAdsFor(this.activity);
                        found = true;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            // An empty purchase list skips the loop and reaches this branch, which resets the
            // saved entry and sets up ads.
            if (!found) {
                SharedPreferences prefs = HomeActivity.getPrefs(this.activity);
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(HomeActivity.getPurchaseKey(this.activity), "");
                    // apply writes to disk asynchronously, so setupAdsFor can run before the
                    // preference is stored.
                    editor.apply();
                    HomeActivity.setupAdsFor(this.activity);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
