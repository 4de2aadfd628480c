/*
 * Provides static shortcuts for the screens: start an activity, share the app's store link, open
 * the app's store page, add a missing scheme to a link, and turn HTML text into styled text. The
 * share and rate actions build their links from the running app's package name.
 */
package com.ralberel.packages.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.ralberel.packages.R;

/**
 * Вспомогательные действия: запуск экранов, поделиться, оценить, проверка ссылок и текста
 */
public class Helper {

    private static final String STORE_URL = "http://play.google.com/store/apps/details?id=";

    public static void initOpenActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public static void initShareApplication(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        // The chooser lets the user pick the target app; its title is the R.string.share text.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static void initRateApplication(Context context) {
        try {
            // Try the Google Play app first
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // Open store url if Google Play is not installed
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(STORE_URL + context.getPackageName())));
        }
    }

    /**
     * A URL with no scheme gets "http://", e.g. "www.a.org" gives "http://www.a.org".
     */
    public static String onVerificationUrl(String url) {
        if (!url.contains("://")) {
            return "http://" + url;
        }
        return url;
    }

    @SuppressWarnings("deprecation")
    public static Spanned onVerificationString(String text) {
        // fromHtml(String) is deprecated from API 24 in favour of the overload that takes flags;
        // the annotation silences that warning.
        return Html.fromHtml(text);
    }
}
