/*
 * Hosts a single HowFragment, created with no arguments.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class HowActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new HowFragment();
    }
}
