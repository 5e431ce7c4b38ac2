/*
 * Shows the outcome of an email verification request in a plain dialog. newInstance stores the
 * email and a result-type string in the fragment arguments, and onCreate reads both back.
 * onCreateDialog then uses them to pick the title and message. When the result type equals the OK
 * status, it also logs an analytics event and marks verification as pending in shared preferences.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils

class VerifyEmailSentDialogFragment : C2MDialogFragment() {


    lateinit var email: String
    lateinit var resultType: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertions throw if the arguments lack either key, so the fragment must be
        // built through newInstance.
        email = arguments?.getString(EXTRA_EMAIL)!!
        resultType = arguments?.getString(EXTRA_RESULT_TYPE)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_fragment_verify_email_mail_sent, null)
        val dialog = Dialog(activity)
        dialog.setContentView(view)


        val titleText:String
        val msgText:String

        // Any result type other than the OK status takes the else branch and shows the
        // email-in-use text.
        if (resultType == VerifyEmailFragment.EMAIL_STATUS.OK.type) {
            titleText = getString(R.string.verify_check_your_email)
            msgText = getString(R.string.verify_email_sent,email)

            AnalyticsUtils.logEvent("Email Verification Sent")
            // This runs whenever the dialog is built, so recreating the fragment logs the event
            // and sets the flag again.
            SharedPrefUtils.setPendingForVerify(true)
        } else{
            titleText = getString(R.string.verify_email_in_use)
            msgText = getString(R.string.verify_email_already_used,email)
        }

        view?.findViewById<TextView>(R.id.dialog_title)?.text = titleText
        // The message resource is parsed as HTML, so markup in it renders as styled text.
        view?.findViewById<TextView>(R.id.dialog_text)?.text = Html.fromHtml(msgText)


        view?.findViewById<View>(R.id.dialog_ok_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.cancel()
            }
        })

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(email: String,resultType: String): VerifyEmailSentDialogFragment {
            // A Bundle survives fragment recreation, so onCreate reads the values from it rather
            // than from constructor parameters.
            val data = Bundle()
            data.putString(EXTRA_EMAIL, email)
            data.putString(EXTRA_RESULT_TYPE, resultType)
            val fragment = VerifyEmailSentDialogFragment()
            fragment.arguments = data
            return fragment
        }

        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        private const val EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE"
    }
}
