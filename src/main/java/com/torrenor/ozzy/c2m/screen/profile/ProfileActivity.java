/*
 * Hosts the profile screen and carries a nickname, a picture URL and an open source value into
 * ProfileFragment. These values come from the launching intent on first creation and from saved
 * state afterwards. The screen slides in and out with custom animations and is drawn under a
 * transparent status bar.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class ProfileActivity extends ProfileActivityBase {

	private String nick, pictureUrl, openSource;

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the exit animation replaces the default transition.
		overridePendingTransition(0, R.anim.draggable_exit_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The saved-state keys differ from the intent extra keys; onSaveInstanceState writes the
		// profile_ keys read here.
		if (savedInstanceState != null) {
			nick = savedInstanceState.getString("profile_nick");
			pictureUrl = savedInstanceState.getString("profile_picture_url");
			openSource = savedInstanceState.getString("profile_open_source");
		} else {
			nick = getIntent().getStringExtra("username");
			pictureUrl = getIntent().getStringExtra("extra_profile_picture_url");
			openSource = getIntent().getExtras().getString("extra_open_source");
		}
		// The fields and the enter animation are set before super.onCreate, so they are already in
		// place when the base class's creation runs.
		overridePendingTransition(R.anim.draggable_enter_animation, 0);
		super.onCreate(savedInstanceState);

		// Draw the content behind a transparent status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("profile_nick", nick);
		outState.putString("profile_picture_url", pictureUrl);
		outState.putString("profile_open_source", openSource);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Fragment createFragment() {
		return ProfileFragment.newInstance(nick, pictureUrl, openSource);
	}

}
