/*
 * Runs Robolectric tests of ad behaviour against the shipped content. The banner appears only
 * under screens that ask for it, and an interstitial is logged once on entering such a screen but
 * skipped for premium users. Native ad cards use their own ID and height or the defaults.
 * Remove-ads makes the user premium only after a successful purchase, and that state carries over
 * to the next start. The row positions used assume the shipped content layout.
 */
package com.ralberel.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.StoreBilling;
import com.google.android.gms.ads.AdView;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.util.Variables;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestBase {

    /**
     * Returns the banner only when the container is visible and holds exactly one child; a hidden
     * or emptied container gives null.
     */
    private static AdView banner(ActivityMain activity) {
        ViewGroup container = activity.findViewById(R.id.containerBanner);
        return container.getVisibility() == View.VISIBLE && container.getChildCount() == 1
                ? (AdView) container.getChildAt(0) : null;
    }

    /**
     * The card's AdView is the first child of its R.id.linearLayout.
     */
    private static AdView nativeAd(RecyclerView rows, int position) {
        return (AdView) ((ViewGroup) row(rows, position).findViewById(R.id.linearLayout)).getChildAt(0);
    }

    @Test
    public void aBannerShowsUnderScreensThatAskForIt() {
        ActivityMain activity = start();
        // The start screen asks for a banner; the screen behind row 0 does not, and Back brings
        // the banner back.
        assertEquals("Ad", banner(activity).getText().toString());
        row(waitForScreen(activity), 0).performClick();
        waitForScreen(activity);
        assertNull(banner(activity));
        activity.onBackPressed();
        waitForScreen(activity);
        assertEquals("Ad", banner(activity).getText().toString());
    }

    @Test
    public void anInterstitialShowsWhenAScreenAsksForItAndNotForPremiumUsers() {
        ActivityMain activity = start();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        row(waitForScreen(activity), 0).performClick();
        waitForScreen(activity);
        // Exactly one "InterstitialAd" log entry is expected after entering the screen.
        waitUntil(() -> ShadowLog.getLogsForTag("InterstitialAd").size() == 1);

        activity.onBackPressed();
        // As a premium user, clicking row 4 starts the next activity straight away.
        Variables.isNotPremium = false;
        row(waitForScreen(activity), 4).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeAdCardsShowTheirOwnAdOrTheDefault() {
        ActivityMain activity = start();
        RecyclerView home = waitForScreen(activity);
        AdView ad = nativeAd(home, 3);
        assertEquals(Variables.nativeID, ad.getAdUnitId());
        // The home card at row 3 sets no values of its own, so it gets the default ID and the
        // default height, 250 dp here.
        assertEquals(250, ad.getAdSize().getHeight());
        // Binding the same holder again must still leave exactly one ad view in the card.
        home.getAdapter().onBindViewHolder(home.findViewHolderForAdapterPosition(3), 3);
        assertEquals(1, ((ViewGroup) row(home, 3).findViewById(R.id.linearLayout)).getChildCount());

        row(home, 0).performClick();
        RecyclerView apps = waitForScreen(activity);
        ad = nativeAd(apps, 2);
        // This card carries its own ad unit ID and a 120 dp height, so its laid-out height is 120
        // times the screen density.
        assertEquals("ca-app-pub-0000000000000000/1000000004", ad.getAdUnitId());
        assertEquals((int) (120 * ad.getResources().getDisplayMetrics().density), ad.getHeight());
        waitUntil(() -> "Ad".equals(nativeAd(apps, 2).getText().toString()));
        // Native ad cards span every column of the staggered grid.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) row(apps, 2).getLayoutParams()).isFullSpan());
    }

    @Test
    public void removeAdsMakesTheUserPremiumOnlyOnceBought() {
        ActivityMain activity = start();
        shadowOf(activity).clickMenuItem(R.id.removeads);
        // Idling the main looper lets the purchase listener run.
        shadowOf(Looper.getMainLooper()).idle();
        // The first purchase does not complete, so the user stays non-premium and keeps the
        // banner.
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(Variables.isNotPremium);
        assertNotNull(banner(activity));

        // With the product marked bought, the same menu click succeeds: premium is set, the banner
        // is gone and the menu item is hidden.
        StoreBilling.markPurchased(activity, Variables.productId);
        shadowOf(activity).clickMenuItem(R.id.removeads);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Variables.isNotPremium);
        assertNull(banner(activity));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.removeads).isVisible());

        // A new activity reads the bought state from billing in onCreate, so premium holds across
        // starts.
        ActivityMain next = start();
        assertFalse(Variables.isNotPremium);
        assertNull(banner(next));
        assertFalse(shadowOf(next).getOptionsMenu().findItem(R.id.removeads).isVisible());
    }
}
