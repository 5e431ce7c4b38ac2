/*
 * Asks the user to confirm a username change in a borderless popup built from a layout. Yes calls
 * confirmListener and then cancels the dialog, while Cancel only cancels it. The caller must
 * assign confirmListener before Yes is tapped, or Yes only closes the popup.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeusername

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.torrenor.ozzy.c2m.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChangeUsernameConfirmDialog : HiltChangeUsernameConfirmDialog() {

    private var dialog: Dialog? = null
        private set
    /**
     * This is a plain field, so it is null again when the fragment is recreated and must be
     * reassigned.
     */
    var confirmListener: ChangeUsernameConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.fragment_change_username_confirm_popup, null)
        dialog = Dialog(requireActivity())
        dialog!!.setTitle(R.string.change_username)
        dialog?.setContentView(dialogView)
        // Clears the window's default background so that only the layout's own drawing shows.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val cancel = dialogView.findViewById<TextView>(R.id.changeUsernameConfirmCancel)
        val yes = dialogView.findViewById<TextView>(R.id.changeUsernameConfirmYes)

        cancel.setOnClickListener { dialog?.cancel() }
        yes.setOnClickListener {
            confirmListener?.onConfirmed()
            dialog?.cancel()
        }

        return dialog!!
    }

    fun interface ChangeUsernameConfirmListener {
        fun onConfirmed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }
}
