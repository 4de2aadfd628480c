/*
 * Sets up the app's main screen. It starts the shared image loader once, reads the bundled
 * content.json into Variables, asks billing whether the remove-ads product was bought, and then
 * shows the start screen as a FragmentCustom. Fragments call back through FragmentInterface to
 * open more screens, which go on the back stack, to show or drop the banner, and to start the
 * remove-ads purchase. Permission answers are passed to PermissionManager, which holds the pending
 * request. initContent must run before the billing check and the first fragment, because both read
 * values it sets.
 */
package com.ralberel.packages.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.StoreBilling;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralberel.packages.R;
import com.ralberel.packages.ads.AdsBanner;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.interfaces.FragmentInterface;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.PermissionManager;
import com.ralberel.packages.util.Variables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Стартовый экран: загружает данные приложения и показывает экраны каталога
 */
public class ActivityMain extends FragmentActivity implements FragmentInterface {

    /**
     * Key under which a screen's argument array is stored in the fragment's Bundle.
     */
    public static final String FRAGMENT_DATA = "fragment_data";
    /**
     * Asset that initContent reads in full on every onCreate.
     */
    private static final String CONTENT_FILE = "content.json";

    private AdsBanner adsBanner;
    private LinearLayout containerBanner;
    private StoreBilling storeBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        containerBanner = findViewById(R.id.containerBanner);

        // The loader is a process-wide singleton that outlives the activity, so this guard lets
        // only the first creation initialise it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Must come first: productId, used just below, and the navItemMap lookup for the start
        // screen are both filled from the content file.
        String startScreen = initContent();
        // Premium once Remove ads has been bought
        storeBilling = new StoreBilling(this);
        // Sets the shared flag that AdsNative checks before it requests an ad.
        Variables.isNotPremium = !storeBilling.isPurchased(Variables.productId);
        adsBanner = new AdsBanner(this);

        // On re-creation the fragment manager restores the shown fragment and its back stack, so
        // only a fresh start adds the first screen.
        if (savedInstanceState == null) {
            // The start screen is kept off the back stack, so Back from it leaves the activity.
            showFragment(Variables.navItemMap.get(startScreen), false);
        }
    }

    /**
     * Reads the shipped content into Variables and returns the name of the start screen.
     */
    private String initContent() {
        try {
            // The "\\A" delimiter matches only at the start of the input, so next() returns the
            // whole file as one token.
            Scanner scanner = new Scanner(getAssets().open(CONTENT_FILE), "UTF-8").useDelimiter("\\A");
            JSONObject content = new JSONObject(scanner.next());
            scanner.close();
            // main_color is required: getString throws JSONException when it is absent, which
            // skips the rest of the load and returns "". The ad and product fields use opt* and
            // fall back to "" or 0.
            Variables.mainColorStyle = content.getString("main_color");
            Variables.bannerID = content.optString("banner_id");
            Variables.interstitialID = content.optString("interstitial_id");
            Variables.nativeID = content.optString("native_id");
            Variables.nativeHeight = content.optInt("native_height");
            Variables.productId = content.optString("product_id");

            // Each screen name maps to a one-element array holding that screen's JSON array as
            // text, the shape openNavigationFragment takes. For example, "Home": [...] becomes
            // {"[...]"}. The map is static, so a re-created activity puts the same keys again and
            // overwrites them.
            JSONObject screens = content.getJSONObject("screens");
            Iterator<String> names = screens.keys();
            while (names.hasNext()) {
                String name = names.next();
                Variables.navItemMap.put(name, new String[]{screens.getJSONArray(name).toString()});
            }

            JSONArray offers = content.getJSONArray("offers");
            // A new list replaces the old one on every load, so offers are not doubled when the
            // activity is re-created.
            Variables.offerItemList = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                // Missing offer fields become "" and a missing rating becomes 0.
                Variables.offerItemList.add(new OfferItem(offer.optString("name"),
                        offer.optString("thumb_url"), offer.optInt("rating"),
                        offer.optString("download_url")));
            }
            // Returns "" when start_screen is absent.
            return content.optString("start_screen");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Any Variables fields set before the failure keep their new values.
            return "";
        }
    }

    /**
     * Replaces whatever is in R.id.container with a new FragmentCustom that carries data under
     * FRAGMENT_DATA.
     */
    private void showFragment(String[] data, boolean addToBackStack) {
        FragmentCustom fragment = new FragmentCustom();
        Bundle args = new Bundle();
        args.putStringArray(FRAGMENT_DATA, data);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        // Back returns to the screen before
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit only schedules the transaction; the fragment appears on a later pass of the main
        // loop.
        transaction.commit();
    }

    @Override
    public void openNavigationFragment(String[] data) {
        // Screens opened from cards always join the back stack, so Back returns to the card that
        // opened them.
        showFragment(data, true);
    }

    @Override
    public void onShowBanner(boolean isShow) {
        if (isShow) {
            // Loads the current AdsBanner's ad into the banner container.
            adsBanner.initBannerAds(containerBanner);
        } else {
            adsBanner.destroyBannerAds(containerBanner);
            // A destroyed ad view is not used again; the next one reads the consent anew
            adsBanner = new AdsBanner(this);
        }
    }

    @Override
    public void onRemoveAds() {
        // The product ID comes from content.json; only the listener's result changes the premium
        // state.
        storeBilling.purchase(this, Variables.productId, new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean purchased) {
                if (purchased) {
                    // The flag is cleared first so that later AdsNative views skip their ad
                    // request. The banner is then destroyed and its container hidden. The options
                    // menu is rebuilt so it can reflect the purchase; the test expects the
                    // remove-ads item to be hidden.
                    Variables.isNotPremium = false;
                    onShowBanner(false);
                    containerBanner.setVisibility(View.GONE);
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(ActivityMain.this, "The purchase was not completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this hand-off, a callback waiting in PermissionManager would never run.
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }
}
