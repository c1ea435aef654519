// Stand-in for AdMob (MobileAds): the ad service is not served by any registry here.
// Keeps the app id and volume it is given; hands out the one rewarded video ad of the process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static String applicationId;
    private static float appVolume = 1f;
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, String appId) {
        // Only keeps the id here; the real call starts the Mobile Ads SDK.
        applicationId = appId;
    }

    public static synchronized void setAppVolume(float volume) {
        appVolume = volume;
    }

    /** The rewarded video ad is one object for the whole process; a test reaches it here too. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context.getApplicationContext());
        }
        return rewardedVideoAd;
    }

    /** Whether the device has a connected network; ads fail to load without one. */
    static boolean isOnline(Context context) {
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
