/*
 * Hosts a LoginFragment as this single-fragment activity's content.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

}
