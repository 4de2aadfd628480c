/*
 * Builds and shows one AdMob smart banner whose request depends on the user's stored consent
 * status. The constructor reads that status once and prepares both the view and the request.
 * initBannerAds then puts the view into a caller's container and starts loading, and
 * destroyBannerAds releases it. The constructor must run before initBannerAds, because that method
 * uses the view and request the constructor leaves in the fields.
 */
package com.ralberel.packages.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralberel.packages.util.Variables;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Управление рекламным баннером Google AdMob
 */
public class AdsBanner {

    private static final String TAG = "bannerload==> ";
    /**
     * Created only for the three consent cases handled in the constructor; for any other status it
     * stays null.
     */
    private AdView adView = null;
    /**
     * Built together with adView; across the consent cases, the only part of it that changes is
     * the extras bundle.
     */
    private AdRequest bannerRequest;

    //Конструктор загрузки баннера
    public AdsBanner(Context context) {

        //Консенс управления рекламой
        Bundle PRIVACY;
        //Уровень контента рекламы
        Bundle BANNER_OPTIONS;

        // Both bundles cap ad content at the G rating. PRIVACY also sets npa to 1, the AdMob extra
        // that asks for non-personalized ads.
        PRIVACY = new Bundle();
        BANNER_OPTIONS = new Bundle();
        PRIVACY.putString("npa", "1");
        PRIVACY.putString("max_ad_content_rating", "G");
        BANNER_OPTIONS.putString("max_ad_content_rating", "G");

        // The status is read once, when the banner is constructed, so a later consent change only
        // affects a new AdsBanner.
        ConsentStatus status = ConsentInformation.getInstance(context).getConsentStatus();
        Log.d(TAG, "status " + status);
        switch (status) {
            // With personalized consent the request carries only the content rating cap, without
            // npa.
            case PERSONALIZED:
                adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(Variables.bannerID);
                //Настройка рекламы
                bannerRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                        .addTestDevice("956067815AB577ECCC22517033643DAA")
                        .addNetworkExtrasBundle(AdMobAdapter.class, BANNER_OPTIONS)
                        .build();

                Log.d(TAG, "requested " + status);
                break;
            // With non-personalized consent the request sends PRIVACY, so npa is set.
            case NON_PERSONALIZED:
                adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(Variables.bannerID);
                //Настройка рекламы
                bannerRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                        .addTestDevice("956067815AB577ECCC22517033643DAA")
                        .addNetworkExtrasBundle(AdMobAdapter.class, PRIVACY)
                        .build();
                Log.d(TAG, "requested " + status);
                break;
            // Unknown consent is handled like non-personalized: the request sends PRIVACY with npa
            // set.
            case UNKNOWN:
                adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(Variables.bannerID);
                //Настройка рекламы
                bannerRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                        .addTestDevice("956067815AB577ECCC22517033643DAA")
                        .addNetworkExtrasBundle(AdMobAdapter.class, PRIVACY)
                        .build();

                Log.d(TAG, "requested " + status);
                break;
            default:
                break;
        }
    }

    /**
     * Инициализация баннера в хранилище элементов
     */
    public void initBannerAds(LinearLayout containerBanner) {
        //Отрисовка рекламного баннера
        if (!Variables.bannerID.equals("")) {
            // Requiring an empty container stops a repeat call from adding the same view twice.
            // Premium users get no banner, and the container keeps whatever visibility it had.
            if (containerBanner.getChildCount() == 0 && Variables.isNotPremium) {
                containerBanner.setVisibility(View.VISIBLE);
                containerBanner.addView(adView);
                adView.loadAd(bannerRequest);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load hides only the ad view, not the container, which stays
                        // visible.
                        adView.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }
    }

    /**
     * Уничтожение банера
     */
    public void destroyBannerAds(LinearLayout containerBanner) {
        // adView is null here when the consent status matched none of the handled cases.
        if (adView != null) {
            adView.destroy();
        }
        // Clears the banner and anything else in the container, so a later initBannerAds sees zero
        // children and can add the view again.
        if (containerBanner.getChildCount() > 0) {
            containerBanner.removeAllViews();
        }
    }
}
