/*
 * Hosts the ban appeal screen: createFragment supplies the fragment, and onCreate flattens the
 * action bar and shows an up arrow that the fragment handles.
 */
package com.torrenor.ozzy.c2m.screen.banappeal

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BanAppealActivity : Hilt_BanAppealActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.run {
            elevation = 0f
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun createFragment(): Fragment = BanAppealFragment()
}
