/*
 * Activity that hosts a new PickPhotoBioFragment each time its superclass asks for its fragment.
 */
package com.torrenor.ozzy.c2m.screen.pickphotobio

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PickPhotoBioActivity : Hilt_PickPhotoBioActivity() {

    override fun createFragment(): androidx.fragment.app.Fragment {
        return PickPhotoBioFragment()
    }
}
