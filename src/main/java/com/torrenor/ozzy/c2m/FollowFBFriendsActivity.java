/*
 * Screen that shows a FollowFBFriendsFragment, supplied to SingleFragmentActivity through
 * createFragment.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class FollowFBFriendsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new FollowFBFriendsFragment();
    }
}
