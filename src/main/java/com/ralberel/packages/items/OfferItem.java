/*
 * Stores one entry from content.json's "offers" array, with layoutType 7 so the adapter draws it
 * as an offer card. ActivityMain builds these and ActivityOfferWall lists them. There are no
 * setters, so the values are fixed after construction.
 */
package com.ralberel.packages.items;

import com.ralberel.packages.elements.Element;

/**
 * Класс для данных предложения (карточка в стене предложений)
 */
public class OfferItem extends Element {
    private String name;
    private String thumbUrl;
    private int rating;
    private String downloadUrl;

    /**
     * layoutType 7 marks an offer card.
     */
    public OfferItem(String name, String thumbUrl, int rating, String downloadUrl) {
        layoutType = 7;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.rating = rating;
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getRating() {
        return rating;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
