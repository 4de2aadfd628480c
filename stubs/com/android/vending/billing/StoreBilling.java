/*
 * Flags live in a private preferences file named store_billing, keyed by product id, so they are
 * shared by every StoreBilling on the same context.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the store's in-app billing (neither the store nor its billing library is served
 * here). Products bought are kept in SharedPreferences. A purchase cannot be paid here: it
 * answers unpaid, unless the product was marked bought, which only a test's own call
 * markPurchased does.
 */
public class StoreBilling {

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    private final SharedPreferences preferences;

    public StoreBilling(Context context) {
        preferences = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("store_billing", Context.MODE_PRIVATE);
    }

    public boolean isPurchased(String productId) {
        return preferences.getBoolean(productId, false);
    }

    /**
     * Answers later on the main thread, as the store's purchase flow does.
     */
    public void purchase(Activity activity, final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(isPurchased(productId));
            }
        });
    }

    /**
     * For tests only.
     */
    public static void markPurchased(Context context, String productId) {
        prefs(context).edit().putBoolean(productId, true).apply();
    }
}
