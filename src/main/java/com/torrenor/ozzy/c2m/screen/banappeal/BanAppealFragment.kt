/*
 * Lets a user send a ban appeal from a text field. The Send menu item hides the keyboard and posts
 * the trimmed text through apiService.appealBan. The asynchronous reply is reduced to a status
 * string: network failures and unsuccessful responses become errorStatus. handleSendResult then
 * turns that status into a toast, or on "OK" updates C2MMainActivity's ban check fields and closes
 * the activity. The view binding exists only between onCreateView and onDestroyView, so the menu
 * code reads the nullable _binding instead of binding.
 */
package com.torrenor.ozzy.c2m.screen.banappeal

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.ui.binding.BanAppealFragmentBinding
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class BanAppealFragment : BanAppealFragmentBase() {
    private var sendMenuItem: MenuItem? = null
    private var _binding: BanAppealFragmentBinding? = null
    /**
     * Non-null accessor for _binding; it throws a NullPointerException outside the onCreateView to
     * onDestroyView window.
     */
    private val binding get() = _binding!!
    /**
     * Internal marker shared by both failure paths and matched in handleSendResult.
     */
    private val errorStatus = "error"

    private fun sendAppeal() {
        val nick = binding.banAppealEditText.text.toString().trim()
        val userName = SharedPrefUtils.getUserName()
        val pass = SharedPrefUtils.getPassword()
        // The request goes out only when the trimmed text is non-empty and a stored user name and
        // password both exist; otherwise the tap does nothing and shows no message. Neither
        // credential is passed to appealBan here.
        if (nick.isNotEmpty() && userName != null && pass != null) {
            apiService.appealBan(nick).enqueue(object : Callback<JSONObject?> {

                override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {
                    AnalyticsUtils.logEvent("Ban Appeal Sent")
                    // A successful response with a null body leaves status null, which matches no
                    // case in handleSendResult and so shows nothing.
                    var status: String? = errorStatus // Assume it's an error by default
                    if (response.isSuccessful) { // Only if we got an answer, we try to get the status
                        status = response.body()?.getString("status")
                    }
                    handleSendResult(status)
                }

                override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
                    handleSendResult(errorStatus)
                }
            })
        }
    }

    private fun handleSendResult(status: String?) {
        // The callback can arrive after the fragment is detached; returning early avoids toasts or
        // finishing an activity for a fragment that is no longer added.
        if (!isAdded) return
        val c: Context? = context
        // Any status other than the four listed, including null, falls through with no feedback.
        when (status) {
            errorStatus -> {
                Toast.makeText(c, R.string.error_message, Toast.LENGTH_LONG).show()
            }
            "OK" -> {
                // Shared static fields on C2MMainActivity are set for that activity to read: the
                // counter restarts at 0 and the pending flag is raised before this screen closes.
                C2MMainActivity.banCheckCounter = 0
                C2MMainActivity.banCheckPending = true
                activity?.finish()
            }
            "plus_account_not_found" -> {
                Toast.makeText(c, R.string.appeal_plus_feature_message, Toast.LENGTH_LONG).show()
            }
            "err_appeal_unavailable" -> {
                Toast.makeText(c, R.string.appeal_duration_warning, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.ban_appeal_send -> {
                // The keyboard is hidden even when sendAppeal skips the request.
                KeyboardUtils.hideSoftKeyboard(binding.banAppealEditText)
                sendAppeal()
                true
            }
            // The up arrow enabled by BanAppealActivity arrives as android.R.id.home and simply
            // finishes the hosting activity.
            android.R.id.home -> {
                KeyboardUtils.hideSoftKeyboard(binding.banAppealEditText)
                requireActivity().finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enable the send menu when the user writes something to the appeal EditText
        binding.banAppealEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                sendMenuItem?.run {
                    // Checks the raw text, so whitespace-only input enables Send even though
                    // sendAppeal trims it and then skips the request.
                    isEnabled = binding.banAppealEditText.text.isNotEmpty()
                }
            }
            override fun afterTextChanged(editable: Editable?) {}
        })

        // Focus the appeal EditText and show the keyboard once the view is laid out
        binding.banAppealEditText.post(object : Runnable {
            override fun run() {
                binding.banAppealEditText.requestFocus()
                KeyboardUtils.showSoftKeyboard(binding.banAppealEditText)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_ban_appeal, menu)
        // Send is enabled only when the field already holds text. The menu may be built after the watcher is
        // attached, hence the null-safe access there.
        sendMenuItem = menu.findItem(R.id.ban_appeal_send).also {
            it?.setEnabled(_binding?.banAppealEditText?.text?.isNotEmpty() == true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BanAppealFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the reference so the fragment, which can outlive its view, does not hold the
        // destroyed view hierarchy.
        _binding = null
    }
}
