/*
 * Lets the user choose a new username, check it against the server while typing, and submit it
 * after confirming their current password. Each edit of the username field runs a local length
 * check, then a debounced availability request whose reply is mapped to a UsernameStatus that
 * showStatus renders in the feedback area, along with an optional list of suggested names.
 * showStatus sets isUsernameValid, and together with a non-empty password field that gates the
 * done menu item. Choosing done compares the password with the stored one, shows a confirmation
 * dialog, and on confirm sends the change request. On "OK" the new nick is applied locally and the
 * main activity is opened. binding exists only between onCreateView and onDestroyView, so late
 * callbacks check isAdded or use safe calls.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeusername

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.C2MActivity
import com.torrenor.ozzy.c2m.screen.RecyclerItemClickListener
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.NickChangeHelper
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show

import dagger.hilt.android.AndroidEntryPoint

import app.ui.binding.ChangeUsernameFragmentBinding

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

@AndroidEntryPoint
class ChangeUsernameFragment : HiltChangeUsernameFragment() {

    /**
     * Upper bound of the accepted length range; with the lower bound of 4 in onTextChanged, only
     * lengths 4 to 25 ever reach the server.
     */
    private val maxUsernameLength = 25
    /**
     * Used only to debounce availability checks. Every edit clears all pending callbacks before
     * posting a new one, so at most one check waits at a time.
     */
    private val handler = Handler()
    /**
     * Non-null only between onCreateView and onDestroyView. Every !! use assumes the view
     * currently exists.
     */
    private var binding: ChangeUsernameFragmentBinding? = null
    /**
     * Assigned in onCreateOptionsMenu. Until then updateDoneButton does nothing.
     */
    private var doneMenuItem: MenuItem? = null
    /**
     * Set true only by the AVAILABLE status. Every other status except INVALID_PASSWORD resets it
     * to false, and INVALID_PASSWORD leaves it unchanged.
     */
    private var isUsernameValid: Boolean = false

    /**
     * Takes a snapshot of the username text when the request is sent. On reply the snapshot is
     * compared with the current text, so answers for text the user has since changed are dropped.
     */
    private fun checkUsernameAvailability() {
        if (!isAdded) return
        val usernameBefore = binding!!.changeUsernameNewUsername.text.toString()

        if (usernameBefore.isEmpty()) {
            return
        }
        apiService.checkNickAvailable(usernameBefore).enqueue(object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                if (!isAdded) return
                // A network failure hides the feedback and suggestions. Validity stays false, so
                // done remains disabled.
                showStatus(UsernameStatus.NOT_APPLICABLE)
            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (!isAdded) return
                // A non-2xx reply leaves the CHECKING spinner and text on screen, and validity
                // stays false.
                if (!response.isSuccessful) {
                    return
                }
                // user changed text before receiving reply from server
                // don't update display.
                if (usernameBefore != binding!!.changeUsernameNewUsername.text.toString()) {
                    return
                }
                // A null body (through !!) or a missing "status" key throws here. The catch then
                // hides both layouts, leaving validity false from the earlier CHECKING state.
                try {
                    val replyObj: JSONObject = response.body()!!
                    val statusValue: String = replyObj.getString("status")
                    // Status runs before the suggestions are handled, so the block below decides
                    // the final suggestions visibility. For example, "available" hides the list
                    // first, but a non-empty "recommendations" array shows it again.
                    handleServerStatus(statusValue)
                    if (replyObj.has("recommendations")) {
                        val arrayOfNames = replyObj.getJSONArray("recommendations")
                        if (arrayOfNames.length() > 0) {
                            val suggestions = ArrayList<String>()
                            val len2 = arrayOfNames.length()
                            // The inclusive range 0..len2-1 covers every index, and len2 is at
                            // least 1 here.
                            for (i in 0..(len2 - 1)) {
                                suggestions.add(
                                    arrayOfNames.getString(i)
                                )
                            }
                            val adapter = SuggestionsAdapter(suggestions)
                            binding!!.changeUsernameSuggestionsList.setAdapter(adapter)
                            binding!!.changeUsernameSuggestionsLayout.show()
                        } else {
                            binding!!.changeUsernameSuggestionsLayout.hide()
                        }
                    } else {
                        binding!!.changeUsernameSuggestionsLayout.hide()
                    }
                } catch (e: Exception) {
                    binding!!.changeUsernameSuggestionsLayout.hide()
                    binding!!.changeUsernameFeedbackLayout.hide()
                }
            }
        })
    }

    /**
     * Each case sets the icon, text and spinner visibility and decides isUsernameValid.
     * updateDoneButton runs last so it sees the new validity. NOT_ALNUM and UNAVAILABLE do not
     * touch the suggestions list, so server suggestions can stay visible next to those messages.
     */
    private fun showStatus(status: UsernameStatus) {
        binding!!.changeUsernameFeedbackLayout.show()
        when (status) {
            UsernameStatus.AVAILABLE -> {
                binding!!.changeUsernameFeedbackErrorMark.setImageResource(R.drawable.message_status_acked)
                binding!!.changeUsernameFeedbackErrorMark.show()
                binding!!.changeUsernameFeedbackText.setText(R.string.nick_available)
                binding!!.changeUsernameFeedbackCheckProgress.hide()
                binding!!.changeUsernameSuggestionsLayout.hide()
                isUsernameValid = true
            }

            UsernameStatus.TOO_SHORT -> {
                binding!!.changeUsernameFeedbackErrorMark.setImageResource(R.drawable.ex_mark)
                binding!!.changeUsernameFeedbackErrorMark.show()
                binding!!.changeUsernameFeedbackText.setText(R.string.username_too_short)
                binding!!.changeUsernameFeedbackCheckProgress.hide()
                binding!!.changeUsernameSuggestionsLayout.hide()
                isUsernameValid = false
            }

            UsernameStatus.NOT_ALNUM -> {
                binding!!.changeUsernameFeedbackErrorMark.setImageResource(R.drawable.ex_mark)
                binding!!.changeUsernameFeedbackErrorMark.show()
                binding!!.changeUsernameFeedbackText.setText(R.string.username_not_alnum)
                binding!!.changeUsernameFeedbackCheckProgress.hide()
                isUsernameValid = false
            }

            UsernameStatus.UNAVAILABLE -> {
                binding!!.changeUsernameFeedbackErrorMark.setImageResource(R.drawable.ex_mark)
                binding!!.changeUsernameFeedbackErrorMark.show()
                binding!!.changeUsernameFeedbackText.setText(R.string.username_unavailable)
                binding!!.changeUsernameFeedbackCheckProgress.hide()
                isUsernameValid = false
            }

            UsernameStatus.CHECKING -> {
                binding!!.changeUsernameFeedbackErrorMark.hide()
                binding!!.changeUsernameFeedbackCheckProgress.show()
                binding!!.changeUsernameFeedbackText.setText(R.string.checking_availability)
                isUsernameValid = false
            }

            UsernameStatus.NOT_APPLICABLE -> {
                binding!!.changeUsernameFeedbackLayout.hide()
                binding!!.changeUsernameSuggestionsLayout.hide()
                isUsernameValid = false
            }

            // Does not change isUsernameValid, so the username check result survives a wrong
            // password.
            UsernameStatus.INVALID_PASSWORD -> {
                binding!!.changeUsernameFeedbackErrorMark.setImageResource(R.drawable.ex_mark)
                binding!!.changeUsernameFeedbackErrorMark.show()
                binding!!.changeUsernameFeedbackText.setText(R.string.user_pass_incorrect_toast)
                binding!!.changeUsernameFeedbackCheckProgress.hide()
            }
        }

        updateDoneButton()
    }

    /**
     * Maps the server's status strings to UsernameStatus values. Any other string matches no
     * branch, which leaves the CHECKING state on screen.
     */
    private fun handleServerStatus(statusValue: String) {
        when (statusValue) {
            "available" -> {
                showStatus(UsernameStatus.AVAILABLE)
            }

            "unavailable" -> {
                showStatus(UsernameStatus.UNAVAILABLE)
            }

            "too_short" -> {
                showStatus(UsernameStatus.TOO_SHORT)
            }

            "not_alnum" -> {
                showStatus(UsernameStatus.NOT_ALNUM)
            }
        }
    }

    enum class UsernameStatus {
        AVAILABLE, CHECKING, UNAVAILABLE, NOT_APPLICABLE, TOO_SHORT, NOT_ALNUM, INVALID_PASSWORD
    }

    /**
     * Home hides the keyboard and finishes the host activity. Done starts the change flow. Any
     * other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                KeyboardUtils.hideSoftKeyboard(binding!!.changeUsernameNewUsername)
                requireActivity().finish()
                true
            }

            R.id.change_username_done -> {
                KeyboardUtils.hideSoftKeyboard(binding!!.changeUsernameNewUsername)
                val passwordStr = binding!!.changeUsernameCurrentPassword.text.toString()
                // The password is checked against the locally stored one before any network call.
                // If either the password or the username check fails, the INVALID_PASSWORD message
                // is shown.
                if (passwordStr == SharedPrefUtils.getPassword() && isUsernameValid) {
                    // The nick is captured when the dialog opens, so edits made while the dialog
                    // is up do not change what gets sent.
                    val nick = binding!!.changeUsernameNewUsername.text.toString()
                    val fragment = ChangeUsernameConfirmDialog()
                    fragment.confirmListener = (
                        object : ChangeUsernameConfirmDialog.ChangeUsernameConfirmListener {
                            override fun onConfirmed() {
                                binding!!.changeUsernameProgressContainer.show()
                                // The host is captured when the user confirms and passed to
                                // NickChangeHelper once the server replies "OK".
                                val host = activity as C2MActivity
                                apiService.changeNick(nick)
                                    .enqueue(object : Callback<JSONObject> {
                                        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                                            // A safe call, because the view may already be
                                            // destroyed when the reply arrives.
                                            binding?.changeUsernameProgressContainer?.hide()
                                            Timber.d(t)
                                        }

                                        override fun onResponse(
                                            call: Call<JSONObject>,
                                            response: Response<JSONObject>
                                        ) {
                                            binding?.changeUsernameProgressContainer?.hide()
                                            if (response.isSuccessful) {

                                                // optString with a null fallback yields null for a
                                                // missing key, and the safe call yields null for a
                                                // null body. Both cases fall into the else branch.
                                                when (response.body()?.optString("status", null)) {
                                                    "OK" -> {
                                                        NickChangeHelper.changeNick(
                                                            host,
                                                            SharedPrefUtils.getUserName(), nick
                                                        )
                                                        binding?.changeUsernameProgressContainer?.hide()
                                                        if (isAdded) {
                                                            val intent = Intent(
                                                                requireContext(),
                                                                C2MMainActivity::class.java
                                                            )
                                                            // Passes 4 under "start_tab" to C2MMainActivity.
                                                            intent.putExtra("start_tab", 4)
                                                            startActivity(intent)
                                                        }
                                                    }
                                                    "err_nick_unavailable", "err_nick_change_unavailable", "err_authentication" -> {
                                                        // The three named error codes and the else branch
                                                        // below behave the same way: hide the progress and,
                                                        // if still attached, show a generic error toast.
                                                        binding?.changeUsernameProgressContainer?.hide()
                                                        if (isAdded) {
                                                            Toast.makeText(
                                                                activity!!.applicationContext,
                                                                R.string.error_message,
                                                                Toast.LENGTH_LONG
                                                            )
                                                                .show()
                                                        }
                                                    }
                                                    else -> {
                                                        binding?.changeUsernameProgressContainer?.hide()
                                                        if (isAdded) {
                                                            Toast.makeText(
                                                                activity!!.applicationContext,
                                                                R.string.error_message,
                                                                Toast.LENGTH_LONG
                                                            )
                                                                .show()
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Non-2xx replies are only logged. The progress is
                                                // already hidden and no toast is shown.
                                                ServerUtils.logApiError(response)
                                            }
                                        }
                                    })
                            }
                        }
                    )
                    fragment.show(parentFragmentManager, "ChangeUsername")
                } else {
                    showStatus(UsernameStatus.INVALID_PASSWORD)
                }
                // Consumes the click whether or not the dialog was shown.
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Wires the suggestions list, the listeners on both text fields, and the initial focus.
     * binding must already be set by onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appContext = activity

        val suggestLayout = LinearLayoutManager(appContext, RecyclerView.VERTICAL, false)
        binding!!.changeUsernameSuggestionsList.setLayoutManager(suggestLayout)
        binding!!.changeUsernameNewUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Drops any pending debounced check. For example, quickly typing "abcde" sends one
                // request for "abcde", 250 ms after the last key.
                handler.removeCallbacksAndMessages(null)
                val userLen = binding!!.changeUsernameNewUsername.text.length
                // Length 0 gives NOT_APPLICABLE and hides the feedback. Lengths 1 to 3, or above
                // 25, show the TOO_SHORT message. Length 10 shows CHECKING and schedules a
                // request.
                if (4 > userLen || maxUsernameLength < userLen) {
                    if (binding!!.changeUsernameNewUsername.text.isEmpty()) {
                        showStatus(UsernameStatus.NOT_APPLICABLE)
                    } else {
                        showStatus(UsernameStatus.TOO_SHORT)
                    }
                } else {
                    showStatus(UsernameStatus.CHECKING)
                    // debounce the availability check while the user is typing
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            checkUsernameAvailability()
                        }
                    }, 250)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Posting defers the focus request and keyboard until the field is attached and laid out.
        binding!!.changeUsernameNewUsername.post(object : Runnable {
            override fun run() {
                binding!!.changeUsernameNewUsername.requestFocus()
                KeyboardUtils.showSoftKeyboard(binding!!.changeUsernameNewUsername)
            }
        })

        binding!!.changeUsernameCurrentPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Password edits re-evaluate the done button, since it needs a non-empty password.
                updateDoneButton()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        if (isAdded && activity != null) {
            binding!!.changeUsernameSuggestionsList.addOnItemTouchListener(
                RecyclerItemClickListener(requireActivity().applicationContext, object :
                    RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        try {
                            // setText below fires onTextChanged synchronously, which switches to
                            // CHECKING and schedules a fresh server check. The AVAILABLE state set
                            // here is therefore immediately replaced, and the suggestion gets
                            // rechecked.
                            showStatus(UsernameStatus.AVAILABLE)
                            val suggested = view.findViewById<TextView>(R.id.listItemChangeUsernameSuggestionsText)
                            val suggestStr = suggested.text.toString()
                            binding!!.changeUsernameNewUsername.setText(suggestStr)
                        } catch (e: Exception) {
                        }
                    }

                    override fun onItemLongPress(view: View, position: Int) {}
                })
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_change_username, menu)

        doneMenuItem = menu.findItem(R.id.change_username_done)
        // Done starts disabled and is enabled only through updateDoneButton.
        doneMenuItem?.isEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = ChangeUsernameFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views. Any later !! access to binding would throw, which is why the async
        // callbacks above guard with isAdded or safe calls.
        binding = null
    }

    /**
     * Enables done only when the password field is non-empty and the last status marked the
     * username valid. This does not check whether the password is correct; that happens on click.
     */
    private fun updateDoneButton() {
        if (doneMenuItem != null) {
            val hasPassword = binding!!.changeUsernameCurrentPassword.text.isNotEmpty()
            doneMenuItem!!.isEnabled = hasPassword && isUsernameValid
        }
    }
}
