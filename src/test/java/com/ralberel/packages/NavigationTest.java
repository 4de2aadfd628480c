/*
 * Checks where taps lead from the start screen, the options menu, the offer wall and the settings
 * screen. Each test starts ActivityMain through the base class, taps rows or menu items, then
 * compares opened() with an expected component name or an action-and-URI string. Some links are
 * only started after queued main-thread work runs, so those checks idle the main looper between
 * the tap and the assert.
 */
package com.ralberel.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.util.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class NavigationTest extends AppTestBase {

    /**
     * Takes the next intent Robolectric recorded as started and names it. An explicit intent gives
     * its short class name, e.g. ".activity.ActivitySettings"; any other gives its action and data
     * URI joined by a space. It returns null when nothing was started, which lets a test prove
     * that a tap has started nothing yet.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void aListCardOpensItsLinkAndAnAdCardAfterTheInterstitial() {
        ActivityMain activity = start();
        RecyclerView rows = waitForScreen(activity);
        // This row starts its view intent straight from the tap, with no queued work in between.
        row(rows, 1).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://www.example.com", opened(activity));

        // This card's link is only started once queued main-thread work runs, so before the idle
        // nothing has been started.
        row(rows, 4).performClick();
        assertNull(opened(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/sponsored", opened(activity));

        // Without an active network the stub interstitial fails its load with a network error; the
        // same tap must still open the sponsored link.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(rows, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/sponsored", opened(activity));
        // A one-element array lets the lambda record the call, since a lambda cannot assign a
        // local variable.
        boolean[] calledBack = {false};
        AdsInterstitial interstitial = new AdsInterstitial(activity);
        interstitial.loadInterstitial();
        // Offline the load fails, so there is no ad to show; the callback must still run once the
        // looper idles.
        interstitial.showInterstitial(true, () -> calledBack[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calledBack[0]);
    }

    @Test
    public void aCardOpensTheScreenOrActionOfItsName() {
        ActivityMain activity = start();
        row(waitForScreen(activity), 0).performClick();
        RecyclerView apps = waitForScreen(activity);
        // The start screen's first row opens a screen of five rows, whose first row starts the
        // settings activity.
        assertEquals(5, apps.getAdapter().getItemCount());
        row(apps, 0).performClick();
        assertEquals(".activity.ActivitySettings", opened(activity));

        activity.onBackPressed();
        RecyclerView home = waitForScreen(activity);
        // Back returns to the eight-row start screen, and its row 6 opens the offer wall.
        assertEquals(8, home.getAdapter().getItemCount());
        row(home, 6).performClick();
        assertEquals(".activity.ActivityOfferWall", opened(activity));

        // A menu card pointing at the fragment name Nowhere leaves the list with no adapter once
        // the tap's queued work has run.
        row(openScreen(activity, "[{'id':'menu_element','menu_link_fragment':'Nowhere'}]"), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter());
    }

    @Test
    public void theOptionsMenuHidesRemoveAdsWithoutAProductAndOpensItsScreens() {
        ActivityMain activity = start();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.getOptionsMenu().findItem(R.id.removeads).isVisible());
        // Clearing the product id and rebuilding the menu must hide the remove-ads item; the idle
        // lets the menu be built again.
        Variables.productId = "";
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadow.getOptionsMenu().findItem(R.id.removeads).isVisible());

        shadow.clickMenuItem(R.id.offerwall);
        assertEquals(".activity.ActivityOfferWall", opened(activity));
        shadow.clickMenuItem(R.id.settings);
        assertEquals(".activity.ActivitySettings", opened(activity));
    }

    @Test
    public void shareSendsTheStoreLinkAndRateOpensTheStorePage() {
        ActivityMain activity = start();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, so the send intent itself sits in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.ralberel.packages",
                send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ralberel.packages", opened(activity));
    }

    @Test
    public void theOfferWallListsTheOffersWhoseCardsOpenTheirLinks() {
        ActivityMain main = start();
        Activity wall = Robolectric.buildActivity(ActivityOfferWall.class).setup().get();
        RecyclerView rows = waitForScreen(wall);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Weather", ((TextView) row(rows, 1).findViewById(R.id.textViewTitle)).getText().toString());
        row(rows, 0).findViewById(R.id.button).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.notes", opened(wall));
        row(rows, 1).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://www.example.org/weather", opened(wall));

        // No store app: the web store page
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities, turned on above, makes startActivity throw for any intent that nothing
        // resolves. This loop gives only the two http store pages a resolver, so the market: links
        // cannot open and the web pages are started instead.
        for (String page : new String[]{"com.example.notes", "com.ralberel.packages"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + page)), browser);
        }
        row(rows, 0).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.example.notes", opened(wall));
        // The resolvers are held by the package manager shared by both activities, so rating from
        // the main activity falls back the same way.
        shadowOf(main).clickMenuItem(R.id.rate);
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.ralberel.packages", opened(main));
    }

    @Test
    public void settingsKeepThePersonalisedAdsChoice() {
        ActivityMain main = start();
        CheckBox choice = Robolectric.buildActivity(ActivitySettings.class).setup().get()
                .findViewById(R.id.checkBoxPersonalized);
        // The stubbed consent starts UNKNOWN, which shows as unchecked; each click stores the
        // opposite status.
        assertFalse(choice.isChecked());
        choice.performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        choice.performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        // A freshly built settings screen must read the stored NON_PERSONALIZED back as unchecked,
        // which shows the choice outlives the first screen's view.
        assertFalse(((CheckBox) Robolectric.buildActivity(ActivitySettings.class).setup().get()
                .findViewById(R.id.checkBoxPersonalized)).isChecked());
    }
}
