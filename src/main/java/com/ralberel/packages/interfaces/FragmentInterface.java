/*
 * Callbacks from catalog fragments to their host; ActivityMain implements them to open screens,
 * toggle the banner and buy ad removal.
 */
package com.ralberel.packages.interfaces;

/**
 * Implemented by the activity that hosts the catalog fragments.
 */
public interface FragmentInterface {

    void onRemoveAds();

    /**
     * Opens a screen; data holds its arguments, [0] being its JSON array.
     */
    void openNavigationFragment(String[] data);

    void onShowBanner(boolean isShow);
}
