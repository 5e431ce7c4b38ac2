/*
 * Shows a ProfilePictureFragment for the nick passed in the launching intent under EXTRA_USERNAME.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class ProfilePictureActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        String nick = getIntent().getStringExtra(ProfilePictureFragment.EXTRA_USERNAME);
        return ProfilePictureFragment.newInstance(nick);
    }

}
