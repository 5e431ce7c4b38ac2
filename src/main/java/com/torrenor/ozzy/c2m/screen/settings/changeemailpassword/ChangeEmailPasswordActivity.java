/*
 * Shows ChangeEmailPasswordFragment, built with no arguments, beneath an action bar with its
 * shadow removed and an up arrow shown.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * This activity contains single instance of {@link ChangeEmailPasswordFragment}
 */
@AndroidEntryPoint
public class ChangeEmailPasswordActivity extends ChangeEmailPasswordActivityBase {

    @Override
    protected Fragment createFragment() {
        return new ChangeEmailPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no bar, so the styling is skipped in
        // that case.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
