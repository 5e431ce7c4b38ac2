package com.torrenor.ozzy.c2m.screen.instagram;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

/**
 * Screen whose only content is the InstagramConnectFragment that createFragment returns, a new
 * instance on each call.
 */
public class InstagramConnectActivity extends SingleFragmentActivity {
    /**
     * Returns a new instance of the Fragment managed by this Activity
     *
     * @return Fragment
     */
    @Override
    protected Fragment createFragment() {
        return new InstagramConnectFragment();
    }
}
