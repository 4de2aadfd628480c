/*
 * FULL_WIDTH is a -1 marker that AdView's onMeasure replaces with the width its parent offers.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdSize (the SDK is not served here): an ad's size in dp.
 */
public class AdSize {

    public static final int FULL_WIDTH = -1;
    // As wide as the screen, the height of a phone banner
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
