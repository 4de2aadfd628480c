/*
 * Only the three values, with no other members.
 */
package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's ConsentStatus (the SDK is not served here).
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
