/*
 * Holds a menu entry's title, preview image link and fragment link, all starting as empty strings,
 * and marks itself with layoutType 6.
 */
package com.ralberel.packages.elements;

/**
 * Класс для данных меню
 */
public class ElementMenu extends Element {
    private String textTitle;
    private String linkPreviewImage;
    private String linkFragment;

    public ElementMenu() {
        // Uses the inherited layoutType field, which ElementList sets to 1 instead.
        layoutType = 6;
        textTitle = "";
        linkPreviewImage = "";
        linkFragment = "";
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public void setLinkPreviewImage(String linkPreviewImage) {
        this.linkPreviewImage = linkPreviewImage;
    }

    public String getLinkFragment() {
        return linkFragment;
    }

    public void setLinkFragment(String linkFragment) {
        this.linkFragment = linkFragment;
    }
}
