/*
 * Shows a bottom sheet asking the user to verify the stored email address, and records through
 * SharedPrefUtils that it was displayed. Tapping verify sends the stored username, password and
 * email through apiService.verifyEmail. The callback reads the server's status, from the JSON body
 * on success or by substring matching on the error body otherwise. It then shows a
 * VerifyEmailSentDialogFragment, shows a toast or logs an API error, then logs an analytics event
 * and dismisses. The change-email link dismisses and opens VerifyEmailActivity instead.
 */
package com.torrenor.ozzy.c2m.screen.main.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailActivity
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailFragment.EMAIL_STATUS
import com.torrenor.ozzy.c2m.screen.settings.verify.VerifyEmailSentDialogFragment
import com.torrenor.ozzy.c2m.service.api.APIService
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.toast
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyEmailDialogFragment : C2MRoundedBottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = VerifyEmailDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_email_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi()

        // Set as soon as the view exists, whether or not the user taps anything.
        SharedPrefUtils.setVerifiedDialogDisplayed()
    }

    private fun setupUi() {
        // The email placed in emailText is read back by showVerifyResultDialog, so the address
        // sent and the one shown in the result dialog come from the same value.
        val email = SharedPrefUtils.getEmail()
        view!!.findViewById<TextView>(R.id.emailText).text = email
        view!!.findViewById<TextView>(R.id.verifyNowButton).setOnClickListener {
            apiService.verifyEmail(username, password, email)
                .enqueue(object : Callback<JSONObject> {
                    override fun onResponse(
                        call: Call<JSONObject>,
                        response: Response<JSONObject>
                    ) {
                        // A response arriving after the fragment is detached is dropped entirely,
                        // including the analytics event and the dismiss.
                        if (isAdded) {
                            if (response.isSuccessful && response.body() != null) {
                                val status = response.body()?.getString("status")
                                // A status matching none of the three types shows nothing, but the
                                // event is still logged and the sheet still dismissed.
                                if (status == EMAIL_STATUS.OK.type) {
                                    showVerifyResultDialog(EMAIL_STATUS.OK)
                                } else if (status == EMAIL_STATUS.ALREADY_EXIST.type) {
                                    showVerifyResultDialog(EMAIL_STATUS.ALREADY_EXIST)
                                } else if (status == EMAIL_STATUS.WRONG.type) {
                                    toast(R.string.err_wrong_email)
                                }
                            } else {
                                val errorBody = response.errorBody()?.string()
                                // ALREADY_EXIST is checked before ALREADY_REQUESTED, so an error
                                // body containing both strings opens the result dialog rather than
                                // the warning toast.
                                if (errorBody?.contains(EMAIL_STATUS.ALREADY_EXIST.type) == true) {
                                    showVerifyResultDialog(EMAIL_STATUS.ALREADY_EXIST)
                                } else if (errorBody?.contains(EMAIL_STATUS.ALREADY_REQUESTED.type) == true) {
                                    toast(getString(R.string.verify_already_requested_today_warning))
                                } else {
                                    ServerUtils.logApiError(response)
                                }
                            }

                            AnalyticsUtils.logEvent("Email Popup Verify Click")

                            // Runs after any result dialog has been shown, so that dialog stays up
                            // while this sheet closes.
                            dismiss()
                        }
                    }

                    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                        if (isAdded) {
                            // On a network failure the sheet is not dismissed, so the user can tap
                            // verify again.
                            toast(R.string.error_message)
                        }
                    }

                })
        }
        view!!.findViewById<TextView>(R.id.changeEmailText).setOnClickListener {
            dismiss()
            startActivity(VerifyEmailActivity.newIntent(activity!!))
        }
    }

    /**
     * Hands the displayed email and the status type to VerifyEmailSentDialogFragment, shown
     * through this fragment's fragmentManager under a fixed tag.
     */
    internal fun showVerifyResultDialog(status: EMAIL_STATUS) {
        val email = view!!.findViewById<TextView>(R.id.emailText).text
        VerifyEmailSentDialogFragment.newInstance(email.toString(), status.type)
            .show(fragmentManager!!, "VerifyEmailSentDialogFragment")
    }

    /**
     * Both credentials are read from SharedPrefUtils on first use, in the first verify click, and
     * then kept for this fragment instance.
     */
    private val username : String by lazy {
        SharedPrefUtils.getUserName()
    }
    private val password : String by lazy {
        SharedPrefUtils.getPassword()
    }

    /**
     * Supplies the rounded bottom sheet style to the base class.
     */
    override fun getBottomSheetTheme(): Int {
        return R.style.RoundedBottomSheetDialogTheme
    }

}
