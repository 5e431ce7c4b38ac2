/*
 * Hosts a NewCameraFragment built from three intent extras, which newIntent writes under the same
 * keys. The media picker reports through the CropListener callbacks: a picked item is passed on to
 * the fragment, and a cancel finishes the activity. newCameraFragment is assigned only in
 * createFragment, so that call must come before onSuccess.
 */
package com.torrenor.ozzy.c2m.screen.newcamera

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import imageloader.ApplicationMediaImageLoader
import vn.soltarix.mediapicker.CropListener
import vn.soltarix.mediapicker.MediaItem
import vn.soltarix.mediapicker.activities.FragmentHost
import vn.soltarix.mediapicker.imageloader.MediaImageLoader

@AndroidEntryPoint
class NewCameraActivity : Hilt_NewCameraActivity(), FragmentHost, CropListener {

    /**
     * videoDuration is in milliseconds: Message allows 2 * 60 * 1000 = 120000, Story allows 15000,
     * and NewProfilePic has 0.
     */
    enum class Reason(val videoDuration: Long) {
        Message(2 * 60 * 1000L),
        Story(15 * 1000L),
        NewProfilePic(0L)
    }

    private lateinit var newCameraFragment: NewCameraFragment

    override fun createFragment(): androidx.fragment.app.Fragment {
        // The cast is non-null, so a missing or wrong capture_mode_extra throws here.
        val reason = intent.getSerializableExtra("capture_mode_extra") as Reason
        val fromShareIntent = intent.getBooleanExtra("camera_for_story_from_share_intent_extra", false)
        val imagePathFromIntent = intent.getStringExtra("image_path_from_intent")
        newCameraFragment = NewCameraFragment.newInstance(reason, fromShareIntent, imagePathFromIntent)
        return newCameraFragment
    }

    override fun onSuccess(item: MediaItem?) {
        // Throws UninitializedPropertyAccessException if createFragment has not run yet.
        newCameraFragment.onMediaPicked(item)
    }

    override fun onSuccess(item: MediaItem?, cropped: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getImageLoader(): MediaImageLoader {
        // Each call builds a new loader on the application context rather than the activity.
        return ApplicationMediaImageLoader(applicationContext)
    }

    override fun onCancel(item: MediaItem?) {
        finish()
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context, reason: Reason, fromShareIntentToStory: Boolean, imagePathForShareIntent: String?) =
            Intent(context, NewCameraActivity::class.java).apply {
                putExtra("capture_mode_extra", reason)
                putExtra("camera_for_story_from_share_intent_extra", fromShareIntentToStory)
                // The path may be null, and getStringExtra then returns null to createFragment.
                putExtra("image_path_from_intent", imagePathForShareIntent)
            }
    }
}
