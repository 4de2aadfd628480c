package com.google.ads.mediation.admob;

/**
 * Stand-in for the ads SDK's AdMob adapter class (the SDK is not served here); a request's
 * network extras are kept under it.
 */
public class AdMobAdapter {
}
