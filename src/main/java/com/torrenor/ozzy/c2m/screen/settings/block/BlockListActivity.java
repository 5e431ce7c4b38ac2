/*
 * Shows BlockListFragment under a flat action bar that has an up arrow, with injection coming from
 * Hilt_BlockListActivity.
 */
package com.torrenor.ozzy.c2m.screen.settings.block;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;


import dagger.hilt.android.AndroidEntryPoint;

/**
 * This activity contains single instance of {@link BlockListFragment}
 */
@AndroidEntryPoint
public class BlockListActivity extends Hilt_BlockListActivity {

    @Override
    protected Fragment createFragment() {
        return new BlockListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The styling runs after super.onCreate, and only when the theme supplies a bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
