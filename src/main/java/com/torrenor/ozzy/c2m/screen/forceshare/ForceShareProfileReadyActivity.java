/*
 * Opened by ForceShareFragment after the bio is saved; its only override, createFragment, returns
 * a new ForceShareProfileReadyFragment.
 */
package com.torrenor.ozzy.c2m.screen.forceshare;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

public class ForceShareProfileReadyActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ForceShareProfileReadyFragment();
    }

}
