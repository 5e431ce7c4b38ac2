package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * This activity contains single instance of {@link SetPasscodeFragment}; the intent's isNewPasscode extra picks set or change.
 */
@AndroidEntryPoint
public class SetPasscodeActivity extends SetPasscodeActivityBase {

    @Override
    protected Fragment createFragment() {
        return new SetPasscodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
