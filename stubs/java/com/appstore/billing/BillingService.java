package com.appstore.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which isn't rebuilt here. It has only the call
 * that the app makes, and answers every purchase unpaid: not completed.
 */
public class BillingService {

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean completed);
    }

    /** Whether the store completes a purchase: never, outside the tests. */
    static boolean completesPurchases = false;

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseFinished(productId, completesPurchases);
    }
}
