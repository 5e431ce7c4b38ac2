/*
 * Hosts MyTagsFragment in a single-fragment activity. The action bar has no elevation and shows
 * the up button. Back is intercepted so that unsaved tag edits are not silently lost.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

@AndroidEntryPoint
public class MyTagsActivity extends Hilt_MyTagsActivity {

    @Override
    public void onBackPressed() {
        boolean finish = true;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // Only the first fragment in the manager's list is checked for unsaved changes.
            Fragment fragment = fragments.get(0);
            if (fragment instanceof MyTagsFragment) {
                if (((MyTagsFragment) fragment).hasUnsavedChanges()) {
                    finish = false;
                    // The activity stays open and sends a local prompt_leave broadcast instead of
                    // finishing.
                    Intent promptIntent = new Intent("prompt_leave");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(promptIntent);
                }
            }
        }
        if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Zero elevation removes the action bar's shadow.
            ab.setElevation(0f);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Fragment createFragment() {
        return new MyTagsFragment();
    }
}
