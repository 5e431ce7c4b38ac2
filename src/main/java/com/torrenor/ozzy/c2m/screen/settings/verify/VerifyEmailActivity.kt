/*
 * Shows the email verification fragment inside a single-fragment screen whose action bar is flat
 * and has an up arrow; tapping up hides the soft keyboard and closes the screen, and callers open
 * it through the companion's intent factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity
import com.torrenor.ozzy.c2m.util.KeyboardUtils

class VerifyEmailActivity : SingleFragmentActivity() {

    override fun createFragment() = VerifyEmailFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            elevation = 0f
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Dismisses the keyboard for whichever view holds focus before the screen closes.
            KeyboardUtils.hideSoftKeyboard(currentFocus)
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent =
            Intent(context, VerifyEmailActivity::class.java)
    }
}
