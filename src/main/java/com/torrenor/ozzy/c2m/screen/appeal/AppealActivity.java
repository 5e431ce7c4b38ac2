/*
 * Hosts a single AppealFragment and titles its action bar with the appeal string followed by the
 * ban id in parentheses. The ban id comes from the APPEAL_BLOCK_INFO bundle in the launching
 * intent.
 */
package com.torrenor.ozzy.c2m.screen.appeal;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

/**
 * This activity contains single instance of {@link AppealFragment}
 */
public class AppealActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return AppealFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);

            // This runs only when an action bar exists. For a blocked_id of 42, the title becomes
            // the appeal string followed by " (42)".
            int blockId = getIntent().getExtras().getBundle(AppealFragment.APPEAL_BLOCK_INFO).getInt("blocked_id");
            actionBar.setTitle(getText(R.string.appeal) + " (" + blockId + ")");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }
}
