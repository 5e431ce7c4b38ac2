/*
 * Hosts CompleteProfileFragment under a transparent action bar whose custom title view starts
 * fully transparent. On API 21 and above the content extends under a transparent status bar.
 * Activity results go first to CompleteProfileFragment.bp and reach the superclass only when bp is
 * null or its handleActivityResult returns false.
 */
package com.torrenor.ozzy.c2m;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CompleteProfileActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CompleteProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View customActionBarView =
                    inflater.inflate(R.layout.action_bar_transparent_with_title, null);

            TextView abTitle = (TextView) customActionBarView.findViewById(android.R.id.title);
            abTitle.setText(R.string.complete_your_profile);
            // The title is inflated with alpha 0, so it starts invisible; this class never raises
            // it.
            abTitle.setAlpha(0.0f);
            mActionBar.setCustomView(customActionBarView);
            mActionBar.setDisplayShowCustomEnabled(true);
            // The custom view's parent is cast to Toolbar to zero its content insets, letting the
            // custom view start at the edge with no inset.
            Toolbar parent = (Toolbar)customActionBarView.getParent();
            parent.setContentInsetsAbsolute(0,0);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mActionBar.setElevation(0);
        }

        // setStatusBarColor exists only from API 21, and the layout flags draw the content behind
        // the status bar so the transparent colour shows through.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(CompleteProfileFragment.bp == null || !CompleteProfileFragment.bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
