/*
 * Shows a non-cancelable, transparent bottom-sheet-styled dialog offering camera or gallery. A
 * click reports the choice to the optional listener and then dismisses the dialog. The shared
 * static openCount is read in onCreate, where any value above one makes the new instance dismiss
 * itself at once, and is decremented in onDestroy.
 */
package com.torrenor.ozzy.c2m.screen.mediaoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import base.BaseDialogFragment
import com.torrenor.ozzy.c2m.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.MediaOptionsBinding

@AndroidEntryPoint
class MediaOptionsDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Exposed as a plain static field so Java callers can read and change it directly.
         */
        @JvmField
        var openCount: Int = 0
    }

    interface OnMediaOptionsSelectedListener {
        fun onCameraSelected()
        fun onGallerySelected()
    }

    var listener: OnMediaOptionsSelectedListener? = null
    private var _binding: MediaOptionsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: MediaOptionsBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // More than one instance is open; close this one.
        if (openCount > 1) {
            dismiss()
            return
        }
        // Back presses and outside touches do not close it, so only the two buttons dismiss the
        // dialog.
        isCancelable = false
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MediaOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.mediaOptionsCameraButton.setOnClickListener {
            // The listener is told before dismissing; with no listener set, the click only closes
            // the dialog.
            listener?.onCameraSelected()
            dismiss()
        }

        binding.mediaOptionsGalleryButton.setOnClickListener {
            listener?.onGallerySelected()
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        --openCount
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }

}
