/*
 * A screen for adding a frame, hosting the fragment returned by AddFrameFragment.newInstance. The
 * public purchaseInProgress flag is set outside this class; while it is true, both the back key
 * and the action bar up arrow are refused with a short "purchase in progress" toast. The up arrow
 * goes through onBackPressed, so both paths share the same check.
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
public class AddFrameActivity extends AddFrameActivityBase {

    /**
     * Public so that other code can lock navigation during a purchase; it starts as false.
     */
    public boolean purchaseInProgress = false;
    /**
     * Keeps a reference to the most recent toast; a new toast is created on each refused press.
     */
    private Toast purchaseToast;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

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
        // Super Method
        super.onCreate(savedInstanceState);

        // Action Bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Zero elevation removes the action bar shadow.
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!purchaseInProgress) {
                    // Goes through onBackPressed, which checks the flag again.
                    onBackPressed();
                } else {
                    purchaseToast = Toast.makeText(this, getResources().getString(R.string.purchase_in_progress), Toast.LENGTH_SHORT);
                    purchaseToast.show();
                }
                // Returns true even when navigation is refused, so the up event is treated as
                // handled.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Fragment createFragment() {
        return AddFrameFragment.newInstance();
    }
}
