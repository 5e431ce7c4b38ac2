/*
 * Hosts the feature-editing screen, handing out a new FeatureEditFragment through createFragment,
 * and gives it a flat action bar with an up arrow that closes the activity.
 */
package com.torrenor.ozzy.c2m.screen.settings.featureedit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FeatureEditActivity : Hilt_FeatureEditActivity() {
    override fun createFragment(): FeatureEditFragment {
        return FeatureEditFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.apply {
            elevation = 0f
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this activity directly, and returning true marks the item as
        // handled; any other item falls through to super.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, FeatureEditActivity::class.java)
        }
    }
}
