/*
 * Shows ChangeEmailFragment under a flat action bar with an up arrow.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemail;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * This activity contains single instance of {@link ChangeEmailFragment}, opened on the saved email.
 */
@AndroidEntryPoint
public class ChangeEmailActivity extends BaseChangeEmailActivity {

    @Override
    protected Fragment createFragment() {
        // The email is read from shared preferences each time the host builds the fragment, so the
        // screen opens on the value saved at that moment.
        return ChangeEmailFragment.newInstance(SharedPrefUtils.getEmail());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar may be absent under some themes, hence the null check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
