/*
 * Has one no-argument method; implementations carry any state they need.
 */
package com.ralberel.packages.interfaces;

/**
 * Called once the interstitial step is over.
 */
public interface InterstitialBackListener {

    void onCallMethod();
}
