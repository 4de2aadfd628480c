/*
 * Holds the data for one list item: display texts, links, a saved-file path and name, a mode
 * number and an ads flag. Every string starts empty, mode starts at zero and the ads flag starts
 * false, so a new item has no null fields until a setter is given null. The getters and setters
 * only store and return values, with no checks or conversions.
 */
package com.ralberel.packages.elements;

/**
 * Класс для данных элемента списка
 */
public class ElementList extends Element {
    private String textTitle;
    private String textDescription;
    private String textButton;
    private String linkPreviewImage;
    private String linkUrl;
    private String linkFragment;
    private String linkDownload;
    private String pathSavedFile;
    private String nameSavedFile;
    private int mode;
    private boolean isAds;

    public ElementList() {
        // Sets the layoutType field inherited from Element to 1; ElementMenu sets the same field
        // to 6, so the two element kinds carry different values.
        layoutType = 1;
        // The strings start empty rather than null, so callers can call methods such as equals or
        // length on them without a null check.
        textTitle = "";
        textDescription = "";
        textButton = "";
        linkPreviewImage = "";
        linkUrl = "";
        linkFragment = "";
        linkDownload = "";
        pathSavedFile = "";
        nameSavedFile = "";
        // mode has no range check; any int passed to setMode is kept as given.
        mode = 0;
        isAds = false;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public String getTextButton() {
        return textButton;
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public void setLinkPreviewImage(String linkPreviewImage) {
        this.linkPreviewImage = linkPreviewImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkFragment() {
        return linkFragment;
    }

    public void setLinkFragment(String linkFragment) {
        this.linkFragment = linkFragment;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public String getPathSavedFile() {
        return pathSavedFile;
    }

    public void setPathSavedFile(String pathSavedFile) {
        this.pathSavedFile = pathSavedFile;
    }

    public String getNameSavedFile() {
        return nameSavedFile;
    }

    public void setNameSavedFile(String nameSavedFile) {
        this.nameSavedFile = nameSavedFile;
    }

    public boolean isAds() {
        return isAds;
    }

    /**
     * Starts false in the constructor and changes only through this setter.
     */
    public void setAds(boolean ads) {
        isAds = ads;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
