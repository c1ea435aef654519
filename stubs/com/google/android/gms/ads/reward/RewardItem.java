// Stand-in for AdMob (RewardItem): the ad service is not served by any registry here.
// What a finished rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
