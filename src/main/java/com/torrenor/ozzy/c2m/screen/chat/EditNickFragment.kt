/*
 * Shows a dialog with one text field for editing a nickname, prefilled from the argument bundle.
 * When OK is pressed, the typed text goes to the target fragment's onActivityResult with
 * RESULT_OK. The soft keyboard is hidden whenever the dialog pauses.
 */
package com.torrenor.ozzy.c2m.screen.chat

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils

class EditNickFragment: DialogFragment() {
    /**
     * Assigned in onCreateDialog, and both sendResult and onPause read it, so they depend on the
     * dialog having been created first.
     */
    private lateinit var nickText: EditText

    companion object {
        const val EXTRA_CURRENT_NICK_TEXT = "extra_current_nick_text"
        const val EXTRA_NICK_TEXT = "extra_nick_text"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = getActivity()!!
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_edit_nick, null)
        nickText = dialogView.findViewById(R.id.nick_text)
        // A missing key gives an empty string, which lacks the prefix, so the field is set to
        // empty text.
        val currentNick = arguments!!.getString(EXTRA_CURRENT_NICK_TEXT, "")
        // Default anonymous nicknames are not shown for editing
        val isAnon = currentNick.startsWith("anon-")
        if (!isAnon) {
            nickText.setText(currentNick)
            // Puts the cursor after the last character of the prefilled nickname.
            nickText.setSelection(currentNick.length)
        }

        // Posting delays the focus request until the view is attached to the dialog window.
        nickText.post { nickText.requestFocus() }

        builder
            .setView(dialogView)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> sendResult() }
        return builder.create()
    }

    private fun sendResult() {
        // With no target fragment, OK only closes the dialog and nothing is logged or returned.
        if (targetFragment == null) {
            return
        }
        AnalyticsUtils.logEvent("Anon Nickname Change")
        val intent = Intent()
        intent.putExtra(EXTRA_NICK_TEXT, nickText.text.toString())
        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun onPause() {
        super.onPause()

        KeyboardUtils.hideSoftKeyboard(nickText)
    }
}
