/*
 * Holds an optional ad unit ID and height for one native ad card, overriding the app-wide values
 * from Variables when set.
 */
package com.ralberel.packages.elements;

/**
 * Класс для данных нативной рекламы
 */
public class ElementNative extends Element {
    private String nativeID;
    private int nativeHeight;

    /**
     * layoutType 10 marks a native ad card. An empty ID or a height of 0 makes the adapter use
     * AdsNative's defaults.
     */
    public ElementNative() {
        layoutType = 10;
        nativeID = "";
        nativeHeight = 0;
    }

    public String getNativeID() {
        return nativeID;
    }

    public void setNativeID(String nativeID) {
        this.nativeID = nativeID;
    }

    public int getNativeHeight() {
        return nativeHeight;
    }

    public void setNativeHeight(int nativeHeight) {
        this.nativeHeight = nativeHeight;
    }
}
