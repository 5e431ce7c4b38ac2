/*
 * Hosts FilterFragment in a single-fragment activity, opened either for filtering or for a ban
 * appeal. The ban-appeal flag comes from saved state or the launching intent, is saved again on
 * every state save, and is passed to FilterFragment.newInstance when the fragment is created.
 * onCreate also replaces the action bar title with a transparent custom view whose text depends on
 * that flag.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class FilterActivity extends HiltFilterActivity {

    private boolean openedForBanAppeal = false;

    @Override
    public void onCreate(Bundle bundle) {
        // Saved state takes priority over the intent, so a recreated activity keeps its flag; a
        // missing key gives false.
        if(bundle != null) {
            openedForBanAppeal = bundle.getBoolean("extra_open_reason_ban_appeal", false);
        } else {
            openedForBanAppeal = getIntent().getBooleanExtra("extra_open_reason_ban_appeal", false);
        }

        // The flag is set before super.onCreate, so anything the superclass calls during creation,
        // such as createFragment, sees the right value.
        super.onCreate(bundle);
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){

            actionBar.setDisplayShowTitleEnabled(false);
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_transparent_with_title, null);
            TextView titleText = mCustomView.findViewById(android.R.id.title);
            if(openedForBanAppeal){
                titleText.setText(R.string.appeal_ban_text);
            } else {
                titleText.setText(R.string.filter);
            }
            // Alpha 0 hides the title while it still takes up its layout space.
            titleText.setAlpha(0);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0,0);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // "#00000000" is fully transparent ARGB; with the stacked background and zero
            // elevation, the bar shows no fill or shadow.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

            actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

            actionBar.setElevation(0f);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // This uses the same key as the intent extra, so onCreate reads it back on recreation.
        outState.putBoolean("extra_open_reason_ban_appeal", openedForBanAppeal);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Fragment createFragment() {
        return FilterFragment.newInstance(openedForBanAppeal);
    }


}
