/*
 * Full-screen video player: createFragment builds a VideoPlayFragment from the "video_play_src"
 * extra that VideoDisplayFragment puts in its intent. onCreate styles the action bar as a
 * translucent custom bar with an up button and then hides it. Pressing back just finishes the
 * activity.
 */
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

public class VideoPlayActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		Intent i = getIntent();
		return VideoPlayFragment.newInstance(i.getStringExtra("video_play_src"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null, and then no bar styling happens.
		ActionBar mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View actionbar = mInflater.inflate(R.layout.action_bar_transparent, null);
			mActionBar.setCustomView(actionbar);
			mActionBar.setDisplayShowCustomEnabled(true);
			
			// Casts the custom view's parent to Toolbar and sets its content insets to zero so the
			// custom view spans the full width.
			Toolbar parent = (Toolbar) actionbar.getParent();
            parent.setContentInsetsAbsolute(0, 0);
			
			mActionBar.setDisplayHomeAsUpEnabled(true);
			// Semi-transparent black in ARGB form, used for both the main and the stacked
			// background.
			mActionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#99000000")));

			mActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#99000000")));
			
			mActionBar.setElevation(0);
			
			mActionBar.hide();
		}
	} 

	@Override
	public void onBackPressed() {
		finish();
	}
}
