/*
 * Hosts a single ShuffleFragment and handles search intents it receives while already running: the
 * query is saved to default preferences and the fragment reloads its shuffle.
 */
package com.torrenor.ozzy.c2m;

import android.app.SearchManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ShuffleActivity extends SingleFragmentActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "ShuffleActivity";
	
	@Override
	protected Fragment createFragment() {
		return new ShuffleFragment();
	}
	@Override
    protected void onNewIntent(Intent intent) {
		FragmentManager fm = getSupportFragmentManager();
		ShuffleFragment fragment = (ShuffleFragment)fm.findFragmentById(R.id.fragmentContainer);
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	        String query = intent.getStringExtra(SearchManager.QUERY);
	        
	        // Saved before getShuffle runs so the fragment can read the new query; mClearFlag is
	        // set false first.
	        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("key_search_query", query).apply();
	        
	        fragment.mClearFlag = false;
			fragment.getShuffle();
	    }
	}
}
