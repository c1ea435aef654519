/*
 * Fills HomeActivity's product-details map from a billing query response, keyed by product id. On
 * code 0 each returned entry is put in, replacing any earlier entry with the same id; other codes
 * leave the map unchanged.
 */
package com.seltaria.shrimprecipes;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class HomeSkuDetailsListener implements SkuDetailsResponseListener {
    final HomeActivity activity;

    HomeSkuDetailsListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.android.billingclient.api.SkuDetailsResponseListener
    public final void onSkuDetailsResponse(int i, List<SkuDetails> list) {
        if (i == 0) {
            for (SkuDetails skuDetails : list) {
                // The map is fetched from the activity for every entry, so entries go into
                // whatever map the activity holds at that moment.
                Map skuDetailsMap = HomeActivity.getSkuDetails(this.activity);
                Intrinsics.checkExpressionValueIsNotNull(skuDetails, "skuDetails");
                String sku = skuDetails.getSku();
                Intrinsics.checkExpressionValueIsNotNull(sku, "skuDetails.sku");
                skuDetailsMap.put(sku, skuDetails);
            }
        }
    }
}
