/*
 * Handles purchase updates from the Play Billing client. When the response code is 0 and a list
 * was delivered, it re-queries product details and purchases through HomeActivity instead of using
 * the delivered list. It then hides ads if the no-ads product is among those purchases; otherwise
 * it overwrites the saved purchase entry and sets ads up. Any other code, or a null list, changes
 * nothing.
 */
package com.seltaria.shrimprecipes;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class HomePurchaseHistoryListener implements PurchasesUpdatedListener {
    final HomeActivity activity;

    HomePurchaseHistoryListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public final void onPurchasesUpdated(int i, List<Purchase> list) {
        // The delivered list is only tested for null here; its contents are never read.
        if (i == 0 && list != null) {
            HomeActivity.queryProductDetailsFor(this.activity);
            HomeActivity homeActivity = this.activity;
            // The scan uses the list stored in the activity from queryPurchasesFor, not the list
            // passed into this callback.
            HomeActivity.setPurchases(homeActivity, HomeActivity.queryPurchasesFor(homeActivity));
            Collection purchaseCollection = HomeActivity.getPurchases(this.activity);
            if (purchaseCollection == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            int size = purchaseCollection.size();
            boolean found = false;
            // The loop bound is fixed by the first read. A match sets found but the loop keeps
            // going, calling hideAdsFor once for each matching entry.
            for (int index = 0; index < size; index++) {
                List<Purchase> purchases = HomeActivity.getPurchases(this.activity);
                if (purchases != null) {
                    String sku = purchases.get(index).getSku();
                    if (TextUtils.equals(HomeActivity.getNoAdsSku(this.activity), sku)) {
                        HomeActivity.hideAdsFor(this.activity);
                        found = true;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            // With no match, which includes an empty list, the entry under getPurchaseKey is
            // overwritten and ads are set up again.
            if (!found) {
                SharedPreferences prefs = HomeActivity.getPrefs(this.activity);
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(HomeActivity.getPurchaseKey(this.activity), "");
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
