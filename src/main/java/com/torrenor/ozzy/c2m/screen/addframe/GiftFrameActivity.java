/*
 * A screen for gifting a frame to another user. The recipient's nick and profile picture URL are
 * read from intent extras and passed to GiftFrameFragment.newInstance. As in the add-frame screen,
 * a public purchaseInProgress flag, set outside this class, blocks back and up navigation with a
 * toast while it is true.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class GiftFrameActivity extends GiftFrameActivityBase {

    public boolean purchaseInProgress = false;
    private Toast purchaseToast;
    /**
     * Both values stay null when the matching extra is absent, and are passed on unchanged.
     */
    private String nick;
    private String profilePictureUrl;

    @Override
    public void onBackPressed() {
        if (!purchaseInProgress) {
            super.onBackPressed();
        } else {
            purchaseToast = Toast.makeText(this, getResources().getString(R.string.purchase_in_progress), Toast.LENGTH_SHORT);
            purchaseToast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so they are already set if createFragment is called while
        // the base class is being created.
        nick = getIntent().getStringExtra("gift_frame_nick_key");
        profilePictureUrl = getIntent().getStringExtra("gift_frame_profile_picture_key");

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Removes the action bar shadow.
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!purchaseInProgress) {
                    // Shares the purchase check in onBackPressed.
                    onBackPressed();
                } else {
                    purchaseToast = Toast.makeText(this, getResources().getString(R.string.purchase_in_progress), Toast.LENGTH_SHORT);
                    purchaseToast.show();
                }
                // The up event counts as handled even when it is refused.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Fragment createFragment() {
        return GiftFrameFragment.newInstance(nick, profilePictureUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
