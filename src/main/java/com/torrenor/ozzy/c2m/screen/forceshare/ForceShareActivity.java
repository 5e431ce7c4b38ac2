/*
 * Its only override, createFragment, returns a new ForceShareFragment, the photo-and-bio step, to
 * SingleFragmentActivity.
 */
package com.torrenor.ozzy.c2m.screen.forceshare;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

public class ForceShareActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ForceShareFragment();
    }



}
