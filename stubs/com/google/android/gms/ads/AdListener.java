// Stand-in for AdMob (AdListener): the ad service is not served by any registry here.
// Callbacks of a banner (AdView); the app overrides what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
