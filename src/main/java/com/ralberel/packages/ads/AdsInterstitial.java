/*
 * Loads and shows an AdMob interstitial ad, and tells the caller through InterstitialBackListener
 * when it may go on. The constructor reads the consent status and, when an interstitial ID is set
 * and the user is not premium, builds a request whose extras match that status.
 * showInterstitialWithProgress loads and shows in one step. Calling loadInterstitial and then
 * showInterstitial splits loading from showing. Loading and showing are posted to the UI thread
 * through the stored context, which must therefore be an Activity.
 */
package com.ralberel.packages.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.util.Variables;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Класс отвечающий за работу рекламы Google AdMob
 */
public class AdsInterstitial {

    private static final String TAG = "AdsInterstitial==> ";
    /**
     * Kept to reach the Activity for runOnUiThread; it is cast to Activity, so any other Context
     * type fails with ClassCastException.
     */
    private Context context;
    /**
     * Created for each handled consent status even when ads are off, but given an ad unit ID only
     * when the ID is non-empty and the user is not premium.
     */
    private InterstitialAd interstitialAd;
    /**
     * Stays null unless that same ID and premium check passed in the constructor.
     */
    private AdRequest interstitialRequest;

    public AdsInterstitial(Context context) {

        this.context = context;

        //Консенс управления рекламой
        Bundle PRIVACY;
        //Уровень контента рекламы
        Bundle BANNER_OPTIONS;

        // Both bundles cap content at G; only PRIVACY adds npa set to 1, the AdMob extra for
        // non-personalized ads.
        PRIVACY = new Bundle();
        BANNER_OPTIONS = new Bundle();
        PRIVACY.putString("npa", "1");
        PRIVACY.putString("max_ad_content_rating", "G");
        BANNER_OPTIONS.putString("max_ad_content_rating", "G");

        // Read once at construction, so a later consent change needs a new instance.
        ConsentStatus status = ConsentInformation.getInstance(context).getConsentStatus();
        Log.d(TAG, "status " + status);
        switch (status) {
            // With personalized consent the request uses the bundle without npa.
            case PERSONALIZED:
                interstitialAd = new InterstitialAd(context);
                if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
                    interstitialAd.setAdUnitId(Variables.interstitialID);
                    //Настройка рекламы
                    interstitialRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                            .addTestDevice("956067815AB577ECCC22517033643DAA")
                            .addNetworkExtrasBundle(AdMobAdapter.class, BANNER_OPTIONS)
                            .build();
                }
                Log.d(TAG, "requested " + status);
                break;
            // Non-personalized and unknown consent both send PRIVACY, so npa is set in either
            // case.
            case NON_PERSONALIZED:
                interstitialAd = new InterstitialAd(context);
                if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
                    interstitialAd.setAdUnitId(Variables.interstitialID);
                    //Настройка рекламы
                    interstitialRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                            .addTestDevice("956067815AB577ECCC22517033643DAA")
                            .addNetworkExtrasBundle(AdMobAdapter.class, PRIVACY)
                            .build();
                }
                Log.d(TAG, "requested " + status);
                break;
            case UNKNOWN:
                interstitialAd = new InterstitialAd(context);
                if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
                    interstitialAd.setAdUnitId(Variables.interstitialID);
                    //Настройка рекламы
                    interstitialRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                            .addTestDevice("956067815AB577ECCC22517033643DAA")
                            .addNetworkExtrasBundle(AdMobAdapter.class, PRIVACY)
                            .build();
                }
                Log.d(TAG, "requested " + status);
                break;
            default:
                break;
        }
    }

    /**
     * Загрузить рекламу и показать её после загрузки
     */
    public void showInterstitialWithProgress(boolean isShow, InterstitialBackListener interstitialBackListener) {
        // Every path that shows no ad calls the callback, so the caller always moves on: at once
        // for an empty ID, a premium user, a load already in progress, or isShow false, and when
        // the load fails. When an ad is shown, the callback waits until it is closed.
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            // A second load is never started while one is still running.
            if (!interstitialAd.isLoading()) {
                if (isShow) {
                    // The load is posted to the UI thread, and the listener installed next decides
                    // what happens when it ends.
                    loadInterstitial();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as this call's load completes.
                            onShowInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (interstitialBackListener != null) {
                                interstitialBackListener.onCallMethod();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            // After a successful load, the callback fires only once the user
                            // closes the shown ad.
                            if (interstitialBackListener != null) {
                                interstitialBackListener.onCallMethod();
                            }
                        }
                    });
                }else {
                    if (interstitialBackListener != null) {
                        interstitialBackListener.onCallMethod();
                    }
                }
            } else {
                if (interstitialBackListener != null) {
                    interstitialBackListener.onCallMethod();
                }
            }
        } else {
            if (interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
        }
    }

    /**
     * Загрузка рекламы
     */
    public void loadInterstitial() {
        // Uses the same check that guarded building interstitialRequest in the constructor.
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because it is posted through the Activity.
                    interstitialAd.loadAd(interstitialRequest);
                }
            });
        }
    }

    /**
     * Показать рекламу
     */
    public void showInterstitial(boolean isShow, InterstitialBackListener interstitialBackListener) {
        // Starts no load itself. It only installs the listener, so the ad is shown when a load
        // begun by loadInterstitial completes.
        if (!Variables.interstitialID.equals("") && Variables.isNotPremium) {
            if (isShow) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onShowInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                    }

                    // Closing the shown ad releases the caller; a failed load releases it without
                    // showing anything.
                    @Override
                    public void onAdClosed() {
                        if (interstitialBackListener != null) {
                            interstitialBackListener.onCallMethod();
                        }
                    }
                });
            }else {
                // With isShow false the caller is released at once and no listener is installed.
                if (interstitialBackListener != null) {
                    interstitialBackListener.onCallMethod();
                }
            }
        } else {
            // With an empty ID or a premium user the caller is released at once and no ad is
            // involved.
            if (interstitialBackListener != null) {
                interstitialBackListener.onCallMethod();
            }
        }
    }

    //Показ рекламы
    private void onShowInterstitial() {
        ((Activity) context).runOnUiThread(new Runnable() {
            // Posts show() through the Activity so it runs on the UI thread, as the load does.
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }
}
