/*
 * Hosts the outgoing video call screen as a single fragment and carries the callee name and blur
 * flag to it, from the launching intent or from saved state. The back button and leave hints are
 * passed on to that fragment instead of being handled here.
 */
package com.torrenor.ozzy.c2m.screen.videocall

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity

class VideoCallOutgoingActivity : SingleFragmentActivity() {
    var callee: String? = null
    var hasBlur: Boolean = false

    override fun createFragment(): Fragment {
        return VideoCallOutgoingFragment.newInstance(callee, hasBlur)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_CALLEE_NAME, callee)
        outState.putBoolean(EXTRA_HAS_BLUR, hasBlur)
        super.onSaveInstanceState(outState)
    }

    /**
     * Saved state takes precedence over the intent, and a missing blur extra reads as false. The
     * fields are filled before super.onCreate, so they are already set if createFragment is
     * reached from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            callee = savedInstanceState.getString(EXTRA_CALLEE_NAME)
            hasBlur = savedInstanceState.getBoolean(EXTRA_HAS_BLUR)
        } else {
            callee = intent.getStringExtra(EXTRA_CALLEE_NAME)
            hasBlur = intent.getBooleanExtra(EXTRA_HAS_BLUR, false)
        }

        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
    }

    /**
     * Only the first fragment is checked. With no fragment, or one of another type, nothing
     * happens.
     */
    override fun onUserLeaveHint() {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            val fragment = supportFragmentManager.fragments[0]
            if (fragment is VideoCallOutgoingFragment) {
                fragment.onUserLeaveHint()
            }
        }
    }

    /**
     * super is not called, so back never just closes the screen. It always goes through the
     * fragment's cancel, which finishes the activity.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            val fragment = supportFragmentManager.fragments[0]
            if (fragment is VideoCallOutgoingFragment) {
                fragment.disconnectWithCancelMessage()
            }
        }
    }

    companion object {
        const val EXTRA_CALLEE_NAME = "extra_callee_name"
        const val EXTRA_HAS_BLUR = "extra_has_blur"
    }
}
