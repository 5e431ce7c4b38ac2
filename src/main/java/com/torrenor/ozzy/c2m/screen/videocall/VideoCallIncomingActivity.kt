package com.torrenor.ozzy.c2m.screen.videocall

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity

/**
 * Incoming video call screen, opened by MiveZoManager when a call arrives. The fragment shows the
 * caller and accepts or declines.
 */
class VideoCallIncomingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return VideoCallIncomingFragment.newInstance(intent.getBooleanExtra(EXTRA_HAS_BLUR, false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
    }

    companion object {
        const val EXTRA_HAS_BLUR = "extra_has_blur"
    }
}
