/*
 * Shows a dialog with a camera preview that asks to send a live stream request for a streamer and
 * a watcher. createInstance stores both strings in the arguments, and onCreateView inflates the
 * binding. onViewCreated then reads the arguments, wires the buttons and the description, and
 * embeds the camera preview. Sending passes both strings to LiveStreamManager and closes the
 * dialog.
 */
package com.torrenor.ozzy.c2m.screen.livestream

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.torrenor.ozzy.c2m.R
import com.github.florent37.camerafragment.CameraFragment
import com.github.florent37.camerafragment.configuration.Configuration
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.CallerPreviewBinding
import kotlin.jvm.JvmStatic
import app.livestream.LiveStreamManager

@AndroidEntryPoint
class SendLiveStreamDialog : Hilt_CallerPreviewDialog() {
    /**
     * Set in onCreateView and read with !! afterwards, so the other view methods rely on
     * onCreateView having run first.
     */
    private var binding: CallerPreviewBinding? = null

    @SuppressLint("MissingPermission")
    private fun showCameraPreview() {
        val cameraDialog = CameraFragment.newInstance(
            Configuration.Builder()
                .setCamera(6)
                .setMediaAction(101)
                .build()
        )
        val transaction = getChildFragmentManager().beginTransaction()
        transaction.replace(R.id.cameraPreview, cameraDialog, "CallerPreviewCameraDialog")
        // Allowing state loss lets the commit proceed after the host's state was saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both extras must be present, so a dialog not built through createInstance throws here.
        val streamer = (arguments?.getString("EXTRA_STREAMER"))!!
        val watcher = (arguments?.getString("EXTRA_WATCHER"))!!

        binding!!.sendLiveStreamButton.setOnClickListener { v: View? ->
            LiveStreamManager.instance.requestStream(requireContext(), streamer, watcher)
            dismiss()
        }
        binding!!.liveStreamDescription.text = getString(
            R.string.live_stream_send_live_stream_dialog_desc,
            watcher,
            watcher
        )
        binding!!.cancelButton.setOnClickListener { v: View? -> dismissAllowingStateLoss() }
        showCameraPreview()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touches outside the window do not dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CallerPreviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    companion object {
        @JvmStatic
        fun createInstance(streamer: String, watcher: String): SendLiveStreamDialog {
            val args = Bundle()
            args.putString("EXTRA_STREAMER", streamer)
            args.putString("EXTRA_WATCHER", watcher)
            val dialog = SendLiveStreamDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
