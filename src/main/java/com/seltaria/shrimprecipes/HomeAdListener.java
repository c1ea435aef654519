/*
 * Tracks whether ads are showing in HomeActivity from ad load callbacks. After a successful load
 * it may reveal the ad view once, when the activity was opened from a shortcut.
 */
package com.seltaria.shrimprecipes;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import kotlin.jvm.internal.Intrinsics;

public final class HomeAdListener extends AdListener {
    final HomeActivity activity;

    HomeAdListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int i) {
        // Only failure codes 0 and 3 clear the showing flag; any other code leaves the flag
        // unchanged.
        if (i == 3 || i == 0) {
            HomeActivity.setAdsShowing(this.activity, false);
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        HomeActivity.setAdsShowing(this.activity, true);
        ViewGroup adView = HomeActivity.getAdView(this.activity);
        if (adView == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (adView.getVisibility() == 4 && HomeActivity.isFromShortcut(this.activity)) {
            HomeActivity.setFromShortcut(this.activity, false);
            HomeActivity.showAdsFor(this.activity);
        }
    }
}
