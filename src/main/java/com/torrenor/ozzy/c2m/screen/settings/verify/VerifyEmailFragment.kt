/*
 * Shows the account's email address, whether it is verified, and lets the user send a verification
 * request. onCreate obtains VerifyEmailViewModel from the injected factory. onViewCreated attaches
 * the field's text watcher and then observes three LiveData streams: currentEmail fills the field,
 * isVerified sets the feedback text, and verifyEmail reports a request's outcome. One progress
 * overlay is shared by the first and last. The verify menu item is the only way to send a request;
 * it starts disabled and is toggled by the watcher, by the verified state and by a successful
 * request.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.C2MFragment
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.isValidEmail
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.extensions.toast
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher

import javax.inject.Inject

class VerifyEmailFragment : C2MFragment() {


    /**
     * Maps each outcome the fragment handles to the status string carried in verifyEmail's Success
     * data; matching is by exact string equality on type.
     */
    enum class EMAIL_STATUS(val type: String) {
        OK("OK"),
        WRONG("err_wrong_email"),
        ALREADY_EXIST("email_already_exist"),
        ALREADY_REQUESTED("err_already_requested_today")
    }


    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: VerifyEmailViewModel
    lateinit var verifyMenuItem: MenuItem
    /**
     * Read from SharedPrefUtils on first access and then cached for the fragment's lifetime;
     * VerifyEmailModule exposes both values through the getters below.
     */
    private val username: String? by lazy { SharedPrefUtils.getUserName() }
    private val password: String? by lazy { SharedPrefUtils.getPassword() }

    /**
     * Field text captured when the account is reported verified. While null, any valid email
     * enables the verify item.
     */
    private var verifiedEmail: String? = null


    companion object {
        @JvmStatic
        fun newInstance(): VerifyEmailFragment {
            return VerifyEmailFragment()
        }
    }

    fun getLoggedInUserName(): String? {
        return username
    }

    fun getLoggedInPassword(): String? {
        return password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModelFactory must already be injected at this point, or the lateinit access throws.
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(VerifyEmailViewModel::class.java)
        // Without this, onCreateOptionsMenu never runs and verifyMenuItem stays uninitialized,
        // which is what the guards in initView and setWarningText check for.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_verify_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher is attached before observing, so text set by currentEmail also passes
        // through it and updates the verify item.
        initView()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.currentEmail.observe(this, Observer {
            when (it) {
                is Result.Success -> {
                    requireView().findViewById<FrameLayout>(R.id.changeEmailProgress).hide()
                    requireView().findViewById<EditText>(R.id.email).setText(it.data)
                    // Places the cursor after the loaded address, e.g. at index 13 for a
                    // 13-character email.
                    requireView().findViewById<EditText>(R.id.email).setSelection(it.data.length)
                }
                is Result.Error -> {
                    requireView().findViewById<FrameLayout>(R.id.changeEmailProgress).hide()
                    toast(R.string.error_message)

                }

                is Result.Loading -> requireView().findViewById<FrameLayout>(R.id.changeEmailProgress)
                    .show()
            }
        })

        viewModel.isVerified().observe(this, Observer {
            setWarningText((it as Result.Success<Boolean>).data)
        })

        viewModel.verifyEmail.observe(this, Observer {

            when (it) {
                is Result.Success -> {
                    requireView().findViewById<FrameLayout>(R.id.changeEmailProgress).hide()

                    val status = it.data

                    // A status matching none of the enum types only hides the progress overlay.
                    when {
                        status == EMAIL_STATUS.OK.type -> {
                            showVerifyResultDialog(EMAIL_STATUS.OK)
                            // Editing the field can enable the item again through the text
                            // watcher.
                            verifyMenuItem.isEnabled = false

                        }

                        status == EMAIL_STATUS.ALREADY_EXIST.type -> {
                            showVerifyResultDialog(EMAIL_STATUS.ALREADY_EXIST)
                        }

                        status == EMAIL_STATUS.ALREADY_REQUESTED.type -> {
                            toast(R.string.verify_already_requested_today_warning)
                        }

                        status == EMAIL_STATUS.WRONG.type -> {
                            toast(R.string.err_wrong_email)
                        }

                    }
                }
                is Result.Error -> {
                    toast(R.string.error_message)
                    requireView().findViewById<FrameLayout>(R.id.changeEmailProgress).hide()

                }

                is Result.Loading -> requireView().findViewById<FrameLayout>(R.id.changeEmailProgress)
                    .show()
            }

        })
    }

    /**
     * Passes the address as it is in the field when the result arrives, together with the raw
     * status string.
     */
    private fun showVerifyResultDialog(status: EMAIL_STATUS) {
        VerifyEmailSentDialogFragment.newInstance(
            requireView().findViewById<EditText>(R.id.email).text.toString(),
            status.type
        )
            .show(fragmentManager!!, "VerifyEmailSentDialogFragment")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_verify_email, menu)
        verifyMenuItem = menu.findItem(R.id.verify)
        // Stays disabled until the watcher sees a valid email that differs from verifiedEmail.
        verifyMenuItem.isEnabled = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.verify -> {
                // Sends whatever is in the field; the item is only enabled while that text passes
                // isValidEmail.
                viewModel.verifyEmail(
                    requireView().findViewById<EditText>(R.id.email).text.toString()
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initView() {
        // Posted so that focus is requested once the field is attached to a window.
        requireView().findViewById<EditText>(R.id.email).post {
            requireView().findViewById<EditText>(R.id.email).requestFocus()
        }
        requireView().findViewById<EditText>(R.id.email).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Text can change before the menu exists, so the lateinit item is checked first. A
                // valid address equal to verifiedEmail still leaves the item disabled.
                if (isAdded && ::verifyMenuItem.isInitialized)
                    verifyMenuItem.isEnabled =
                        s.isValidEmail() && s.toString() != verifiedEmail

            }
        })
    }

    private fun setWarningText(isVerified: Boolean) {
        // If the menu is not created yet, the whole update is skipped: the feedback stays hidden
        // and verifiedEmail stays null for that emission.
        if (isAdded && ::verifyMenuItem.isInitialized) {

            if (isVerified) {
                requireView().findViewById<TextView>(R.id.emailVerifiedFeedback)
                    .setText(R.string.verify_verified_warning)
                requireView().findViewById<TextView>(R.id.emailVerifiedFeedback)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.settings_item_text_color
                        )
                    )

                // Records the field's current text, so the watcher does not enable the item for
                // the address that is already verified.
                verifiedEmail = requireView().findViewById<EditText>(R.id.email).text.toString()
                verifyMenuItem.isEnabled = false
            } else {
                requireView().findViewById<TextView>(R.id.emailVerifiedFeedback)
                    .setText(R.string.verify_not_verified_warning)
                requireView().findViewById<TextView>(R.id.emailVerifiedFeedback)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.warning_red
                        )
                    )
            }

            // Shown in both cases; only the text and its color differ.
            requireView().findViewById<TextView>(R.id.emailVerifiedFeedback).show()

        }
    }


}
