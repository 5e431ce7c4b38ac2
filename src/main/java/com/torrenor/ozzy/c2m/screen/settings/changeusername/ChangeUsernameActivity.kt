/*
 * A Hilt-injected settings screen that supplies a ChangeUsernameFragment through createFragment.
 * On creation it removes the action bar's shadow and shows the Up arrow, and it does nothing when
 * there is no action bar.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeusername

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChangeUsernameActivity : com.torrenor.ozzy.c2m.screen.settings.changeusername.Hilt_ChangeUsernameActivity() {
    override fun createFragment(): Fragment = ChangeUsernameFragment()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        actionBar?.let {
            it.elevation = 0f
            it.setDisplayHomeAsUpEnabled(true)
        }
    }
}
