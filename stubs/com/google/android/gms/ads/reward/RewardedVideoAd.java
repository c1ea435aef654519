// Stand-in for AdMob (RewardedVideoAd): the ad service is not served by any registry here. One
// object per process (MobileAds.getRewardedVideoAdInstance). loadAd loads when the device is
// online (onRewardedVideoAdLoaded); show() opens the loaded video (onRewardedVideoAdOpened,
// onRewardedVideoStarted). Nothing rewards by itself: the viewer's part is played by a run or test,
// which calls finishVideoAsViewer() (onRewardedVideoCompleted, onRewarded with the ad unit's reward
// REWARD_TYPE x REWARD_AMOUNT, onRewardedVideoAdClosed) or closeVideoAsViewer() (closed early,
// onRewardedVideoAdClosed only). All callbacks come on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * No pause, resume or destroy here, unlike the library's RewardedVideoAd.
 */
public class RewardedVideoAd {
    /** The reward that the ad unit grants for a finished video. */
    public static final String REWARD_TYPE = "reward";
    public static final int REWARD_AMOUNT = 1;

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean showing;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public synchronized void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (!isOnline()) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else {
                    synchronized (RewardedVideoAd.this) {
                        loaded = true;
                    }
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** Opens the loaded video; without one it does nothing. */
    public synchronized void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        });
    }

    /** Hook for a run or test playing the viewer: watches the showing video to its end. */
    public synchronized void finishVideoAsViewer() {
        endShowing();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return REWARD_TYPE;
                    }

                    @Override
                    public int getAmount() {
                        return REWARD_AMOUNT;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** Hook for a run or test playing the viewer: closes the showing video before its end. */
    public synchronized void closeVideoAsViewer() {
        endShowing();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    private void endShowing() {
        if (!showing) {
            throw new IllegalStateException("No rewarded video is showing.");
        }
        showing = false;
    }

    private void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
