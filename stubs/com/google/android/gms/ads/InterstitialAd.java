/*
 * isLoading stays true from loadAd until the posted check runs, and the connection is read at that
 * point, not when loadAd is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ads SDK's InterstitialAd (the SDK and its ad service are not served here). A
 * load answers later on the main thread, loading until then, and fails with a network error when
 * the device has no connection; show() logs the ad under the tag "InterstitialAd" and reports
 * onAdClosed, as if the user closed it at once.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private final Context context;
    private String adUnitId = "";
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                NetworkInfo network = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean connected = network != null && network.isConnected();
                loaded = connected && adUnitId != null && !adUnitId.isEmpty();
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(connected
                            ? AdListener.ERROR_CODE_INVALID_REQUEST : AdListener.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Each successful load allows one show, because show clears loaded; without a loaded ad
     * nothing is logged and onAdClosed never fires.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(TAG, "shown " + adUnitId + " in " + context.getPackageName());
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
