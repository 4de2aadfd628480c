/*
 * loadAd only posts work, and calling destroy before that work runs drops both the result and the
 * listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's AdView (the SDK and its ad service are not served here). A load
 * answers later on the main thread, as the service does: with a unit id it shows a placeholder, a
 * solid box with the word "Ad", and reports onAdLoaded; without one it reports a failure. The view
 * is as large as its AdSize.
 */
public class AdView extends TextView {

    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId = "";
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // In this stub an empty unit id reports ERROR_CODE_INVALID_REQUEST, unlike the
                // SDK, which throws IllegalStateException when loadAd is called without a unit id.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdListener.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                setText("Ad");
                setTextColor(Color.WHITE);
                setBackgroundColor(0xFF546E7A);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() == AdSize.FULL_WIDTH
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.getWidth() * density);
        // For example, at density 2 a SMART_BANNER is 100 px tall and as wide as the parent
        // allows.
        setMeasuredDimension(width, (int) (adSize.getHeight() * density));
    }
}
