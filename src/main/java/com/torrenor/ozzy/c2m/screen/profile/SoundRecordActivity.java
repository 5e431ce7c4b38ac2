/*
 * Hosts ProfileSoundRecordFragment and intercepts back navigation. While that fragment reports a
 * recording that is made or in progress, pressing back sends a local prompt_leave broadcast
 * instead of leaving.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

@AndroidEntryPoint
public class SoundRecordActivity extends SoundRecordActivityBase {

	@Override
	public void onBackPressed() {
		// Retrieve the current hosted fragment and see if we
		// should be prompted for leaving
		boolean isBackNavigationHandled = false;
		final List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if(fragments != null) {
			// Only the first fragment in the manager is checked.
			Fragment fragment = fragments.get(0);
			if(fragment instanceof ProfileSoundRecordFragment) {
				isBackNavigationHandled =
						((ProfileSoundRecordFragment) fragment).isRecordedOrRecording();
			}
		}
		if (isBackNavigationHandled) {
			// Sent through LocalBroadcastManager within this app; because super.onBackPressed is
			// not called, the activity stays open.
			final Intent intent = new Intent("prompt_leave");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Elevation 0 removes the action bar shadow, and the up arrow is shown in the bar.
			actionBar.setElevation(0);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected Fragment createFragment() {
		return new ProfileSoundRecordFragment();
	}

}
