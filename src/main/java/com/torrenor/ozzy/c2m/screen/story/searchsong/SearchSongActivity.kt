/*
 * Hosts the search-song fragment and passes it two boolean flags, taken from saved state after
 * recreation or else from the launch intent, and saved again on each state save.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SearchSongActivity : Hilt_SearchSongActivity() {

    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent {
            // Sets no extras, so both flags start false.
            return Intent(context, SearchSongActivity::class.java)
        }
    }

    private var ignoreNullPreview: Boolean = false
    private var useAnonUsername: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // With a saved bundle, getBoolean gives false for a missing key, so the intent is read
        // only when there is no saved state.
        ignoreNullPreview = savedInstanceState?.getBoolean("extra_ignore_null_preview")
            ?: intent.getBooleanExtra("extra_ignore_null_preview", false)

        useAnonUsername = savedInstanceState?.getBoolean("extra_use_anon_username")
            ?: intent.getBooleanExtra("extra_use_anon_username", false)

        // The flags are set first so they already hold their values while the base class runs its
        // creation.
        super.onCreate(savedInstanceState)

        supportActionBar?.let {
            it.hide()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("extra_ignore_null_preview", ignoreNullPreview)
        outState.putBoolean("extra_use_anon_username", useAnonUsername)
        super.onSaveInstanceState(outState)
    }

    override fun createFragment(): Fragment {
        return SearchSongFragment.newInstance(ignoreNullPreview, useAnonUsername)
    }
}
