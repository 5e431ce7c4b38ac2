/*
 * Hosts MySongsFragment, which createFragment supplies, under a flat action bar with an up arrow,
 * and hands back presses to that fragment.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MySongsActivity : Hilt_MySongsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            elevation = 0f
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun createFragment(): Fragment {
        return MySongsFragment()
    }

    /**
     * Back is routed to the first attached fragment when it is a MySongsFragment, and get(0) needs
     * at least one attached fragment.
     */
    override fun onBackPressed() {
        val list: List<Fragment>? = supportFragmentManager.fragments
        (list?.get(0) as? MySongsFragment)?.handleBackPress()
    }
}
