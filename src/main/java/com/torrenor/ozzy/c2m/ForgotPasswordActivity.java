/*
 * Hosts a ForgotPasswordFragment as this single-fragment activity's content.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class ForgotPasswordActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ForgotPasswordFragment();
    }

}
