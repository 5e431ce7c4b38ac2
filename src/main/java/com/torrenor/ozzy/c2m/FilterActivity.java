package com.torrenor.ozzy.c2m;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class FilterActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new FilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            // Uses a custom title view; the title is set but kept invisible with alpha 0.
            View actionbarView = mInflater.inflate(R.layout.action_bar_transparent_with_title, null);

            TextView title = (TextView) actionbarView.findViewById(android.R.id.title);
            title.setText(R.string.filter);
            title.setAlpha(0);

            mActionBar.setCustomView(actionbarView);
            mActionBar.setDisplayShowCustomEnabled(true);

            // Assumes the custom view's parent is a Toolbar, and the cast throws otherwise. Zero
            // insets let the view span the full width.
            Toolbar toolbarActionbarParent = (Toolbar) actionbarView.getParent();
            toolbarActionbarParent.setContentInsetsAbsolute(0, 0);

            mActionBar.setDisplayHomeAsUpEnabled(true);
            // Fully transparent backgrounds and zero elevation leave no visible bar or shadow.
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mActionBar.setElevation(0f);
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // FilterFragment.bp gets the result first; the default handling only runs when bp is null
        // or does not handle it.
        if (!(FilterFragment.bp != null && FilterFragment.bp.handleActivityResult(requestCode, resultCode, data)))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
