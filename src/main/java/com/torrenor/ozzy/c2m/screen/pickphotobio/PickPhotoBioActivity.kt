package com.torrenor.ozzy.c2m.screen.pickphotobio

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PickPhotoBioActivity : SingleFragmentActivity() {

    /**
     * Returns a new PickPhotoBioFragment with no arguments on each call.
     */
    override fun createFragment(): androidx.fragment.app.Fragment {
        return PickPhotoBioFragment()
    }
}
