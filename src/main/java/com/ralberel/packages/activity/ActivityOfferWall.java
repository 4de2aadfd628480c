/*
 * Lists every offer from Variables.offerItemList as vertical cards, reusing the catalog fragment's
 * layout and adapter. The list is whatever ActivityMain last loaded, or empty by default.
 */
package com.ralberel.packages.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralberel.packages.R;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.util.Variables;

/**
 * Стена предложений: все предложения карточками
 */
public class ActivityOfferWall extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_custom);
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offer cards never call back into a fragment
        recyclerView.setAdapter(new AdapterRecyclerViewCustom(this, null, Variables.offerItemList));
    }
}
