/*
 * Asks the user to confirm sending a live-stream request to a watcher while showing their own
 * camera preview. newInstance packs the streamer and watcher names into the arguments, and
 * onViewCreated reads them back. The send button passes both names to
 * LiveStreamManager.requestStream and then dismisses, while cancel only dismisses. setCamera
 * embeds a CameraPreviewFragment as a child in the cameraPreview container. onCreateDialog strips
 * the title and window background and blocks dismissal by touching outside.
 */
package com.torrenor.ozzy.c2m.screen.livestream

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.customview.AutoResizeTextView
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment
import app.livestream.LiveStreamManager
import com.github.florent37.camerafragment.CameraPreviewFragment
import com.github.florent37.camerafragment.configuration.Configuration

import kotlin.jvm.JvmStatic

class CallerPreviewDialog : C2MDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(streamer: String, watcher: String): CallerPreviewDialog {
            // Values kept in the arguments bundle survive fragment recreation, unlike constructor
            // parameters.
            return CallerPreviewDialog().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_STREAMER, streamer)
                    putString(EXTRA_WATCHER, watcher)
                }
            }
        }

        private const val EXTRA_STREAMER = "EXTRA_STREAMER"
        private const val EXTRA_WATCHER = "EXTRA_WATCHER"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // requestWindowFeature must run before the dialog's content view is set, and
        // DialogFragment sets it only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_caller_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // newInstance always sets both keys, so these assertions fail only for an instance built
        // some other way.
        val streamer = arguments?.getString(EXTRA_STREAMER)!!
        val watcher = arguments?.getString(EXTRA_WATCHER)!!

        requireView().findViewById<RelativeLayout>(R.id.sendLiveStreamButton).setOnClickListener {
            LiveStreamManager.instance.requestStream(context!!, streamer, watcher)
            dismiss()
        }
        // The watcher name fills both format arguments of the description string.
        requireView().findViewById<AutoResizeTextView>(R.id.liveStreamDescription).text = getString(R.string.live_stream_send_live_stream_dialog_desc, watcher, watcher)
        requireView().findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            // Unlike plain dismiss, this still works after the host has saved its state.
            dismissAllowingStateLoss()
        }
        setCamera()
    }

    @SuppressLint("MissingPermission")
    private fun setCamera() {
        val cameraConfiguration = Configuration.Builder()
            .setCamera(6)
            .setMediaAction(101)
            .build()

        val fragment = CameraPreviewFragment.newInstance(cameraConfiguration)
        // Replacing under a fixed tag keeps a single preview in the container, and committing with
        // state loss avoids an exception after state is saved.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.cameraPreview,
                fragment,
                "CallerPreviewCameraDialog"
            )
            .commitAllowingStateLoss()
    }
}
