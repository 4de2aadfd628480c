/*
 * Holds static state shared by the activities and ad classes for the life of the process. None of
 * it is saved, so a new process starts from these defaults until ActivityMain loads the content
 * again. isNotPremium starts true, so ads are requested until billing reports the product bought.
 */
package com.ralberel.packages.util;

import com.ralberel.packages.elements.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Общие данные приложения; ActivityMain заполняет их при запуске
 */
public class Variables {
    public static boolean isNotPremium = true;
    public static String productId = "";
    public static String mainColorStyle = "";
    public static String bannerID = "";
    public static String interstitialID = "";
    public static String nativeID = "";
    public static int nativeHeight;
    // Screen name to the arguments of its FragmentCustom
    public static Map<String, String[]> navItemMap = new HashMap<>();
    // OfferItem entries
    public static List<Element> offerItemList = new ArrayList<>();
}
