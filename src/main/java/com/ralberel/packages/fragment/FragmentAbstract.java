/*
 * Base fragment that gives each subclass a shared options menu and routes navigation actions to
 * the host activity. onAttach casts the host to FragmentInterface and keeps that reference until
 * onDetach clears it. Menu taps and openNewFragment lead to the same targets (offer wall, share,
 * rate, settings, remove ads) through Helper or that interface. Both refuse to act while
 * AdapterRecyclerViewCustom.downloadLock is above zero. initOpenUrl opens the browser only after
 * adsInterstitial calls back, so a subclass must create adsInterstitial before calling it.
 */
package com.ralberel.packages.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityOfferWall;
import com.ralberel.packages.activity.ActivitySettings;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.interfaces.FragmentInterface;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.Variables;

public class FragmentAbstract extends Fragment {
    private static final String TAG = "Resume";
    public FragmentInterface mFragmentInterface;
    protected AdsInterstitial adsInterstitial;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; any other context makes this cast
        // throw ClassCastException during attach.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach keeps the fragment from holding on to the activity
        // after it is gone.
        if(mFragmentInterface != null)
            mFragmentInterface = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.custom_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is hidden when the user is premium (isNotPremium false) or when productId is
        // empty; otherwise it stays as the menu resource defines it.
        MenuItem removeAds = menu.findItem(R.id.removeads);
        // Verification on a premium version
        if(!Variables.isNotPremium || Variables.productId.equals("")) {
            removeAds.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checking for the download process
        if(AdapterRecyclerViewCustom.downloadLock > 0) {
            Toast.makeText(getContext(), "Please wait. You are downloading file.", Toast.LENGTH_SHORT).show();
            return true;
        }
        switch (item.getItemId()) {
            // Starting the Remove Ads process
            case R.id.removeads:
                mFragmentInterface.onRemoveAds();
                return true;

            // Starting the offer wall activity
            case R.id.offerwall:
                Helper.initOpenActivity(getContext(), ActivityOfferWall.class);
                return true;

            // Starting the share process
            case R.id.share:
                Helper.initShareApplication(getContext());
                return true;

            // Starting the rate process
            case R.id.rate:
                Helper.initRateApplication(getContext());
                return true;

            case R.id.settings:
                Helper.initOpenActivity(getContext(), ActivitySettings.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initOpenUrl(final String url, boolean isInterstitial) {
        // The Intent is built inside the callback, so the URL opens only after
        // showInterstitialWithProgress invokes onCallMethod; isInterstitial is passed straight
        // through to that call.
        adsInterstitial.showInterstitialWithProgress(isInterstitial, new InterstitialBackListener() {
            @Override
            public void onCallMethod() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.onVerificationUrl(url)));
                startActivity(intent);
            }
        });
    }

    protected void openNewFragment(String fragmentName) {
        // Checking for the download process
        if(AdapterRecyclerViewCustom.downloadLock > 0) {
            Toast.makeText(getContext(), "Please wait. You are downloading file.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Names starting with '#' are reserved actions and must match exactly; any other name is
        // used as a key into Variables.navItemMap, and the result is handed to the host to open.
        if (fragmentName.equals("#OfferWall")) {
            Helper.initOpenActivity(getContext(), ActivityOfferWall.class);
        } else if (fragmentName.equals("#Share")) {
            Helper.initShareApplication(getContext());
        } else if (fragmentName.equals("#Rate")) {
            Helper.initRateApplication(getContext());
        } else if (fragmentName.equals("#RemoveAds")) {
            mFragmentInterface.onRemoveAds();
        } else if (fragmentName.equals("#Settings")) {
            Helper.initOpenActivity(getContext(), ActivitySettings.class);
        } else {
            mFragmentInterface.openNavigationFragment(Variables.navItemMap.get(fragmentName));
        }
    }
}
