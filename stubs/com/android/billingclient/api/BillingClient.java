// Stand-in for Play Billing (BillingClient, older API with int response codes): the billing
// service is not served by any registry here. It connects (onBillingSetupFinished(OK) on the main
// looper), answers SkuDetails for the skus asked, and answers unpaid: a purchase flow ends without
// buying (USER_CANCELED, no purchases) and queryPurchases lists nothing unless a test recorded a
// purchase with the hook recordPurchaseForTest(sku) (clearPurchasesForTest() forgets them).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<String> recordedSkus = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Hook for tests: records that the sku (in-app) was bought, as the store would after a paid purchase. */
    public static void recordPurchaseForTest(String sku) {
        synchronized (recordedSkus) {
            recordedSkus.add(sku);
        }
    }

    /** Hook for tests: forgets the recorded purchases. */
    public static void clearPurchasesForTest() {
        synchronized (recordedSkus) {
            recordedSkus.clear();
        }
    }

    /**
     * This stub always answers OK on the main looper. The real client can report that billing is
     * unavailable, and it calls onBillingServiceDisconnected when the connection drops; this stub
     * never does.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (BillingClient.this) {
                    ready = true;
                }
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public synchronized void endConnection() {
        ready = false;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /** Answers the details of each sku asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code;
        final List<SkuDetails> details;
        if (!isReady()) {
            code = BillingResponse.SERVICE_DISCONNECTED;
            details = null;
        } else {
            code = BillingResponse.OK;
            details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                // Details carry only the sku here; the real ones also hold price, title and
                // description.
                details.add(new SkuDetails(sku));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, details);
            }
        });
    }

    /** The flow opens and ends without buying: the listener gets USER_CANCELED and no purchases. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (params.getSkuDetails() == null) {
            return BillingResponse.DEVELOPER_ERROR;
        }
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (recordedSkus) {
                for (String sku : recordedSkus) {
                    purchases.add(new Purchase(sku));
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }
}
