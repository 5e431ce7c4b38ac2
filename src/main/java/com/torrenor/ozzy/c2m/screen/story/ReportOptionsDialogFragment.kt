/*
 * Shows an options view with a ban choice and a report choice; a tap on either tells the optional
 * listener and then dismisses the view. The view binding lives from onCreateView to onDestroyView.
 * The shared companion counters decide whether the ban row is shown and whether a new instance
 * closes itself at once in onCreate.
 */
package com.torrenor.ozzy.c2m.screen.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.StoryReportOptionsBinding
import com.torrenor.ozzy.c2m.R
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmField

@AndroidEntryPoint
class ReportOptionsDialogFragment : ReportOptionsFragmentBase() {
    private var _binding: StoryReportOptionsBinding? = null
    /**
     * Non-null view of _binding that is valid only between onCreateView and onDestroyView; any use
     * outside that span throws from !!.
     */
    private val binding: StoryReportOptionsBinding get() = _binding!!

    interface OnOptionsSelectedListener {
        fun onBanSelected()
        fun onReportSelected()
    }

    companion object {
        /**
         * Shared by all instances: onCreate closes a new instance when this is above 1, and each
         * onDestroy lowers it by one.
         */
        @JvmField
        var openCount = 0

        /**
         * Only the value 1 shows the ban option; 0 or any other value hides it.
         */
        @JvmField
        var banAllowed = 0
    }

    var listener: OnOptionsSelectedListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.optionsBan.visibility = if (banAllowed == 1) View.VISIBLE else View.GONE
        // With no listener set, a tap still dismisses but nobody is notified.
        binding.optionsBan.setOnClickListener {
            listener?.onBanSelected()
            dismiss()
        }
        binding.optionsReport.setOnClickListener {
            listener?.onReportSelected()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (openCount > 1) {
            dismiss()
            return
        }
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoryReportOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        openCount--
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
