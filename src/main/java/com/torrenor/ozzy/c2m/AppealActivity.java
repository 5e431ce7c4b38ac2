/*
 * Hosts an AppealFragment and titles the action bar with the appeal label followed by the block id
 * in parentheses, read from the bundle stored under AppealFragment.APPEAL_BLOCK_INFO in the
 * launching intent's extras.
 */
package com.torrenor.ozzy.c2m;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

public class AppealActivity extends SingleFragmentActivity{

    ActionBar mActionBar;

    @Override
    protected Fragment createFragment() {
        return new AppealFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setElevation(0);

            Bundle appealBundle = getIntent().getExtras().getBundle(AppealFragment.APPEAL_BLOCK_INFO);
            int blockedId = appealBundle.getInt("blocked_id");
            // The intent extras must carry this bundle; for example, a blocked_id of 42 gives the
            // appeal text followed by " (42)".
            String actionBarTitle = "" + getText(R.string.appeal) + " (" + String.valueOf(blockedId) + ")";

            mActionBar.setTitle(actionBarTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }
}
