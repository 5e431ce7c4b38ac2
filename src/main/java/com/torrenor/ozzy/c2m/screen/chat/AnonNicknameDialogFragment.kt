/*
 * Shows a nickname edit dialog and hands the typed text back to the target fragment through
 * onActivityResult with RESULT_OK under "extra_nick_text". onCreateDialog reads the current nick
 * from the "extra_current_nick_text" argument, builds the view and assigns nickText.
 * submitNickname (on OK) and onPause both read nickText, so they depend on onCreateDialog having
 * run first. Cancel only closes the dialog and sends nothing back.
 */
package com.torrenor.ozzy.c2m.screen.chat

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils

class AnonNicknameDialogFragment : DialogFragment() {
    /**
     * Assigned only in onCreateDialog; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nickText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val dialogView = activity.layoutInflater.inflate(
            R.layout.dialog_edit_nick, null)
        nickText = dialogView.findViewById(R.id.nick_text)

        // A missing key gives "", which passes the check below and sets an empty field with the
        // caret at 0.
        val currentNick = requireArguments().getString("extra_current_nick_text", "")

        // Names starting with "anon-" are left out so the field starts empty: "anon-4821" shows
        // nothing, while "river" is shown with the caret at index 5.
        if (!currentNick.startsWith("anon-")) {
            nickText.setText(currentNick)
            // Move the carat to the end
            nickText.setSelection(currentNick.length)
        }

        // Focus the field once it is laid out
        nickText.post({
            nickText.requestFocus()
        })

        return AlertDialog.Builder(this.activity)
            .setView(dialogView)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, { _, _ ->
                submitNickname()
            })
            .create()
    }

    private fun submitNickname() {
        // When getTargetFragment() returns null, nothing is sent and no analytics event is logged.
        if (getTargetFragment() == null) {
            return
        }
        AnalyticsUtils.logEvent("Anon Nickname Change")

        val intent = Intent()
        intent.putExtra("extra_nick_text", nickText.text.toString())

        // The request code is the one the caller set with the target fragment; the text goes back
        // as typed, untrimmed and possibly empty.
        getTargetFragment()!!.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent)
    }

    override fun onPause() {
        super.onPause()
        // Hide the soft keyboard
        KeyboardUtils.hideSoftKeyboard(nickText)
    }

    companion object
}
