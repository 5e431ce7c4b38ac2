/*
 * Hosts a new PromoteFragment and offers each activity result to PromoteFragment.bp first.
 */
package com.torrenor.ozzy.c2m;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class PromoteActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PromoteFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results that bp does not handle fall through to the default activity handling.
        if (!PromoteFragment.bp.handleActivityResult(requestCode,resultCode,data))
            super.onActivityResult(requestCode, resultCode, data);
    }

}
