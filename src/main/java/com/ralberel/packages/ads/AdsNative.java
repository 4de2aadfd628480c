/*
 * Builds an AdMob AdView sized for a list card and, for non-premium users, starts loading an ad at
 * construction time. The caller places the view returned by getNativeAdView into the card. For
 * premium users it builds the same view but never requests an ad.
 */
package com.ralberel.packages.ads;

import android.content.Context;
import android.os.Bundle;

import com.ralberel.packages.util.Variables;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Рекламный блок Google AdMob внутри карточки списка
 */
public class AdsNative {

    /**
     * Made once per instance; every call to the getter returns the same view.
     */
    private AdView nativeAdView;

    public AdsNative(Context context) {
        // Falls back to the app-wide ID and height loaded from content.json.
        this(context, Variables.nativeID, Variables.nativeHeight);
    }

    /**
     * The ad is as wide as the card and nativeHeight dp high. The request is built as AdsBanner
     * builds its own: "npa"="1" unless the consent is PERSONALIZED, content capped at rating "G".
     */
    public AdsNative(Context context, String nativeID, int nativeHeight) {
        nativeAdView = new AdView(context);
        // FULL_WIDTH makes the ad span its parent, and the height is in dp. For example, 120 gives
        // 120 dp, which the tests check as 120 times the display density in pixels.
        nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, nativeHeight));
        nativeAdView.setAdUnitId(nativeID);

        Bundle options = new Bundle();
        options.putString("max_ad_content_rating", "G");
        if (ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.PERSONALIZED) {
            options.putString("npa", "1");
        }
        // Premium is checked only here, so a view built before a purchase keeps the ad it already
        // loaded.
        if (Variables.isNotPremium) {
            nativeAdView.loadAd(new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("6F4820435F87FE9BFDFD40316FB7A374")
                    .addTestDevice("956067815AB577ECCC22517033643DAA")
                    .addNetworkExtrasBundle(AdMobAdapter.class, options)
                    .build());
        }
    }

    public AdView getNativeAdView() {
        return nativeAdView;
    }
}
