/*
 * Base for everything the list adapter draws; each subclass sets layoutType in its constructor.
 */
package com.ralberel.packages.elements;

/**
 * Базовый класс элемента экрана; layoutType служит типом карточки в адаптере
 */
public class Element {
    protected int layoutType;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
