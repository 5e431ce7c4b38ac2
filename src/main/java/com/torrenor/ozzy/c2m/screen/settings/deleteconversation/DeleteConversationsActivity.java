/*
 * Shows DeleteConversationsFragment with no arguments, under an action bar that has zero elevation
 * and an up arrow.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * This activity contains single instance of {@link DeleteConversationsFragment}
 */
@AndroidEntryPoint
public class DeleteConversationsActivity extends HiltDeleteConversationsActivity {

    @Override
    protected Fragment createFragment() {
        return new DeleteConversationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is styled only after super.onCreate, and only when the theme gives this activity
        // one.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
