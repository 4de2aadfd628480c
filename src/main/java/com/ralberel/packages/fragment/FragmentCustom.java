/*
 * Builds a screen from a JSON array passed in the fragment's arguments. onCreateView inflates the
 * layout, creates the interstitial helper and starts getCustomElements with the first argument
 * string. The task turns each JSON object into an Element on a background thread, then
 * onPostExecute installs a layout manager and an AdapterRecyclerViewCustom over the results. A
 * settings object in the data sets columnLayoutNumber, which is written in the background and read
 * back on the UI thread, and it also triggers banner and interstitial display. initOpenFragment
 * lets navigation wait until the interstitial flow finishes.
 */
package com.ralberel.packages.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.packages.R;
import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.ads.AdsInterstitial;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.elements.ElementList;
import com.ralberel.packages.elements.ElementMenu;
import com.ralberel.packages.elements.ElementNative;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCustom extends FragmentAbstract {

    private static final String TAG = "FragmentCustom";

    /**
     * Column count for the list: 1 by default, replaced by column_layout when a settings_element
     * is parsed, and exposed through getColumnLayoutNumber.
     */
    private int columnLayoutNumber = 1;
    private View rootView;
    /**
     * Holds the start timestamp while parsing runs and is then overwritten with the elapsed
     * milliseconds for logging.
     */
    private long parseTime;

    /**
     * Parses on a worker thread; the context is kept so settings can be posted to the UI thread,
     * which requires it to be an Activity.
     */
    public class getCustomElements extends AsyncTask<String, String, List<Element>> {

        private Context context;

        public getCustomElements(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute");
        }

        @Override
        protected List<Element> doInBackground(String... params) {
            parseTime = System.currentTimeMillis();
            List<Element> elementList = new ArrayList<>();
            JSONArray jsonArray = null;

            // A malformed string leaves jsonArray null, so the task returns an empty list and the
            // adapter shows nothing.
            try {
                jsonArray = new JSONArray(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(jsonArray != null) {
                for(int i = 0; i != jsonArray.length(); i++) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = (JSONObject) jsonArray.get(i);
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    if(jsonObj != null) {
                        // optString yields an empty string for a missing id, so objects without a
                        // known id match no case and are skipped; missing fields in matched
                        // objects likewise become empty strings, 0 or false.
                        switch (jsonObj.optString("id")) {
                            case "menu_element":
                                ElementMenu elementMenu = new ElementMenu();
                                elementMenu.setTextTitle(jsonObj.optString("menu_text_title"));
                                elementMenu.setLinkPreviewImage(jsonObj.optString("menu_link_preview_image"));
                                elementMenu.setLinkFragment(jsonObj.optString("menu_link_fragment"));
                                elementList.add(elementMenu);
                                break;

                            case "list_element":
                                ElementList listElement = new ElementList();
                                listElement.setTextTitle(jsonObj.optString("list_text_title"));
                                listElement.setTextDescription(jsonObj.optString("list_text_description"));
                                listElement.setTextButton(jsonObj.optString("list_text_button"));
                                listElement.setLinkPreviewImage(jsonObj.optString("list_link_preview_image"));
                                listElement.setLinkUrl(jsonObj.optString("list_link_url"));
                                listElement.setLinkFragment(jsonObj.optString("list_link_fragment"));
                                listElement.setLinkDownload(jsonObj.optString("list_download_link_file"));
                                listElement.setPathSavedFile(jsonObj.optString("list_download_path_file"));
                                listElement.setLayoutType(jsonObj.optInt("list_type"));
                                listElement.setAds(jsonObj.optBoolean("list_is_ads"));
                                elementList.add(listElement);
                                break;

                            case "native_ads_element":
                                ElementNative elementNative = new ElementNative();
                                elementNative.setNativeID(jsonObj.optString("native_id"));
                                elementNative.setNativeHeight(jsonObj.optInt("native_height"));
                                elementList.add(elementNative);
                                break;

                            case "settings_element":
                                // A missing or 0 value falls through to the single-column list in
                                // onPostExecute; if several settings_elements appear, the last one
                                // wins.
                                columnLayoutNumber = jsonObj.optInt("column_layout");
                                // These are captured as final locals because the Runnable reads
                                // them later on the UI thread.
                                final boolean onInterstitial = jsonObj.optBoolean("on_interstitial");
                                final boolean onBanner = jsonObj.optBoolean("on_banner");
                                // Ads must be shown from the UI thread
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setSettingsFragment(onInterstitial, onBanner);
                                    }
                                });
                                break;

                            case "offer_element":
                                try {
                                    if (Variables.offerItemList != null) {
                                        if (!Variables.offerItemList.isEmpty()) {
                                            // One offer is picked at random for each
                                            // offer_element: with 3 offers, nextInt(3) returns 0,
                                            // 1 or 2. The same offer can appear more than once
                                            // when there are several offer_elements, and a null or
                                            // empty list adds nothing.
                                            Random rand = new Random();
                                            int random = rand.nextInt(Variables.offerItemList.size());
                                            elementList.add(Variables.offerItemList.get(random));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }
            // Turns the stored start time into the elapsed parse time.
            parseTime = System.currentTimeMillis() - parseTime;
            Log.d(TAG, "TimeOut: getCustomElementList " + parseTime);
            return elementList;
        }

        @Override
        protected void onPostExecute(List<Element> result) {
            RecyclerView recyclerView = rootView.findViewById(R.id.recycleView);
            // 1 or less gives a plain list; any larger value gives a staggered grid with that many
            // columns, e.g. 2 gives two columns.
            if (columnLayoutNumber > 1) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnLayoutNumber, StaggeredGridLayoutManager.VERTICAL));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            // Tells RecyclerView that adapter changes do not alter its own size, which lets it
            // skip some layout passes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(new AdapterRecyclerViewCustom(getContext(), FragmentCustom.this, result));
            Log.d(TAG, "onPostExecute");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        setHasOptionsMenu(true);

        // Created before the task starts, so setSettingsFragment, initOpenFragment and initOpenUrl
        // find it already assigned.
        adsInterstitial = new AdsInterstitial(getContext());

        try {
            // The arguments must hold a String array under FRAGMENT_DATA whose first entry is the
            // JSON text. Missing arguments or an empty array throw here and are caught, which
            // leaves the view without an adapter.
            String[] args = getArguments().getStringArray(ActivityMain.FRAGMENT_DATA);
            new getCustomElements(getContext()).execute(args[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Runs on the UI thread from the settings_element handler. The null listener means nothing
     * follows the interstitial, and any exception is logged rather than thrown.
     */
    private void setSettingsFragment(boolean isInterstitial, boolean isBanner) {
        try {
            mFragmentInterface.onShowBanner(isBanner);
            adsInterstitial.showInterstitialWithProgress(isInterstitial, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits to call openNewFragment until the interstitial helper invokes onCallMethod, so
     * navigation happens after any ad is handled; the name follows the same '#' action rules as
     * openNewFragment.
     */
    public void initOpenFragment(final String fragmentName, boolean isInterstitial) {
        adsInterstitial.showInterstitialWithProgress(isInterstitial, new InterstitialBackListener() {
            @Override
            public void onCallMethod() {
                openNewFragment(fragmentName);
            }
        });
    }

    /**
     * Returns the value from the last parsed settings_element, or 1 if none has been parsed yet.
     */
    public int getColumnLayoutNumber() {
        return columnLayoutNumber;
    }
}
