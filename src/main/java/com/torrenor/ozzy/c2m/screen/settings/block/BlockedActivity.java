package com.torrenor.ozzy.c2m.screen.settings.block;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

/**
 * This activity contains single instance of {@link BlockedFragment}, for the block details in the intent's extras.
 */
public class BlockedActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return BlockedFragment.newInstance(getIntent().getExtras());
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
