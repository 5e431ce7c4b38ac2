package com.torrenor.ozzy.c2m.screen.share;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

/**
 * Hosts the ShareFragment for the username passed in the intent's ShareFragment.EXTRA_USERNAME.
 */
public class ShareActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return ShareFragment.newInstance(getIntent().getStringExtra(ShareFragment.EXTRA_USERNAME));
    }
}
