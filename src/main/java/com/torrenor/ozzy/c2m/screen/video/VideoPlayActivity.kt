/*
 * Hosts VideoPlayerFragment, built in createFragment from the intent extras video_play_src and
 * video_play_is_timed. onCreate marks the window secure when the timed flag is set. It then swaps
 * the action bar content for a transparent custom layout, tints it translucent black with no
 * elevation and hides it. Back press just finishes the activity.
 */
package com.torrenor.ozzy.c2m.screen.video

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.torrenor.ozzy.c2m.R

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class VideoPlayActivity : Hilt_VideoPlayActivity() {

    override fun createFragment(): Fragment {
        val videoPlaySrc = intent.getStringExtra("video_play_src")
        val isTimed = intent.getBooleanExtra("video_play_is_timed", false)
        // video_play_src must be present, or the !! throws; the timed flag defaults to false.
        return VideoPlayerFragment.newInstance(videoSrc = videoPlaySrc!!, isTimed)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the intent has no extras at all.
        if (intent!!.extras!!.getBoolean("video_play_is_timed", false)) {
            // block screenshots and screen recording of timed media
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            val inflater = LayoutInflater.from(this@VideoPlayActivity)
            val customlayout =
                inflater.inflate(R.layout.action_bar_transparent, null)
            customView = customlayout
            // The custom view's parent exists only after customView attaches it, so the Toolbar
            // cast below depends on this order; zero insets let the layout span the full width.
            setDisplayShowCustomEnabled(true)
            (customlayout.parent as Toolbar).setContentInsetsAbsolute(
                0,
                0
            )
            setDisplayHomeAsUpEnabled(true)

            //paint action bar
            setBackgroundDrawable(
                ColorDrawable(
                    Color.parseColor("#99000000")
                )
            )
            setStackedBackgroundDrawable(
                ColorDrawable(
                    Color.parseColor("#99000000")
                )
            )
            elevation = 0f
            // The bar is configured but starts hidden.
            hide()
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
