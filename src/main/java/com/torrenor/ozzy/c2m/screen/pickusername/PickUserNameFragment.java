/*
 * Lets a user choose a username during sign-up. The field always keeps a "c2.me/" prefix, and each
 * edit is checked against the server's nick-availability API. Text changes are debounced through a
 * handler and cancel the previous request. They drive one feedback row and a list of
 * server-suggested names, which swaps places with the description text. Tapping Next or a
 * suggestion opens the email and password screen with the chosen name, or connects the XMPP
 * service directly when stored register credentials match the typed name. Connection results
 * arrive as local broadcasts, handled only between onResume and onPause and only after a Next tap,
 * and send the user on to the birthday screen or back to login.
 */
package com.torrenor.ozzy.c2m.screen.pickusername;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.RecyclerItemClickListener;
import com.torrenor.ozzy.c2m.screen.UsernameSuggestionsAdapter;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordActivity;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.leanplum.Leanplum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PickUserNameFragment extends Hilt_PickUserNameFragment {

    /**
     * Drives setNickFeedback; NOT_APPLICABLE hides the feedback row, and every other value shows
     * it.
     */
    private enum NickStatus {AVAILABLE, CHECKING, UNAVAILABLE, NOT_APPLICABLE, TOO_SHORT}

    ;

    private EditText usernameEditText;
    /**
     * Set when Next or a suggestion starts registration; onResume clears it, and the broadcast
     * receiver ignores connection results while it is false.
     */
    private boolean mIsNextClicked;
    private ImageButton mNextButton;
    private FrameLayout mProgressContainer;
    private EditText mNickName;
    private ImageView nickFeedbackImage;
    private LinearLayout nickFeedbackLayout;
    private ProgressBar nickFeedbackProgress;
    private TextView nickFeedbackText;
    /**
     * Holds the pending delayed availability check; each text change removes it, so only the last
     * edit within 250 ms reaches the server.
     */
    private Handler nickFeedbackHandler = new Handler();
    /**
     * Name that the connection handler writes to stored prefs and passes to the next screen; only
     * the auto-registered Next path sets it, so otherwise it stays empty.
     */
    private String mRegisterUsername = "";

    private TextView mDescription;
    private LinearLayout mUsernameSuggestionsLayout;
    private RecyclerView mUsernameSuggestionsList;
    /**
     * Counts characters after the prefix, so the full field may hold up to 6 + 25 = 31 characters
     * before a check is made.
     */
    private int maxUsernameLength = 25;
    private Context mApplicationContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept so LocalBroadcastManager and the receiver's toasts use the application context
        // rather than the activity.
        mApplicationContext = getActivity().getApplicationContext();
    }

    /**
     * True only when the stored email starts with the bypass prefix and the typed name, with
     * "c2.me/" removed and trimmed, equals the stored register username; then Next logs in with
     * the stored credentials instead of starting a new registration.
     */
    private boolean isAutoRegistered() {
        String usernameWithPrefix = mNickName.getText().toString();
        String username = usernameWithPrefix.replaceFirst("c2.me/", "").trim();
        if (SharedPrefUtils.getEmail().startsWith(C2M.PREFIX_BYPASS_EMAIL) && username.equals(SharedPrefUtils.getRegisterUserName())) {
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_username, container, false);
        // Zero start delays and a 200 ms duration animate the feedback row and the suggestion list
        // as they appear, disappear or resize inside the root layout.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.APPEARING);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.enableTransitionType(LayoutTransition.DISAPPEARING);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setStartDelay(LayoutTransition.CHANGING, 0);
        transition.setDuration(200);
        LinearLayout pickUserNameRoot = view.findViewById(R.id.pick_username_root);
        pickUserNameRoot.setLayoutTransition(transition);
        if (isAdded() && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        final TextInputLayout usernameInputLayout = view.findViewById(R.id.input_layout_username);
        usernameInputLayout.setHint("");
        mUsernameSuggestionsLayout = view.findViewById(R.id.pick_username_suggestions_layout);
        mUsernameSuggestionsList = view.findViewById(R.id.pick_username_suggestions_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mUsernameSuggestionsList.setLayoutManager(layoutManager);
        mDescription = view.findViewById(R.id.pick_username_description);
        // A tapped suggestion is taken as available without a new server check: it shows
        // AVAILABLE, hides the list, writes the name after the prefix and goes straight to
        // doRegister.
        mUsernameSuggestionsList.addOnItemTouchListener(new RecyclerItemClickListener(mApplicationContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    setNextButton(true);
                    setSuggestionsVisible(false);
                    setNickFeedback(NickStatus.AVAILABLE);
                    TextView textView = view.findViewById(R.id.list_item_username_suggestions_text);
                    String username = textView.getText().toString();
                    // Raised around setText so the text watcher returns early and does not cancel,
                    // reset the Next button or schedule a new check for the name just chosen.
                    mSuggestionClick = true;
                    usernameEditText.setText(Html.fromHtml("<font color=\"#ACAEDC\">c2.me/</font>" + username));
                    mSuggestionClick = false;
                    // Moves the cursor past the inserted text so further typing appends to the
                    // name.
                    Selection.setSelection(usernameEditText.getText(), usernameEditText.getText().length());
                    PickUserNameFragment.this.doRegister(username);
                } catch (Exception e) {
                }

            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));

        setSuggestionsVisible(false);

        mProgressContainer = view.findViewById(R.id.register_progressContainer);
        mProgressContainer.setVisibility(View.INVISIBLE);
        mNickName = view.findViewById(R.id.register_pager_username);
        mNickName.setTypeface(Typeface.DEFAULT);
        nickFeedbackLayout = view.findViewById(R.id.err_layout);
        nickFeedbackText = view.findViewById(R.id.err_text);
        nickFeedbackImage = view.findViewById(R.id.ex_mark);
        nickFeedbackProgress = view.findViewById(R.id.nick_check_progress);
        nickFeedbackLayout.setVisibility(View.GONE);
        TextInputLayout inputLayoutUserName = view.findViewById(R.id.input_layout_username);
        usernameEditText = view.findViewById(R.id.register_pager_username);
        inputLayoutUserName.setHint("");
        // mNickName and usernameEditText are found by the same id, so both refer to this one
        // field.
        usernameEditText.setHint(Html.fromHtml("<font color=\"#ffffff\">c2.me/</font>Username"));

        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus replaces the field content with just the colored prefix, which
                // also fires the watcher and leaves the status at NOT_APPLICABLE.
                if (hasFocus) {
                    inputLayoutUserName.setHint("Username");
                    usernameEditText.setHint("");
                    usernameEditText.setText(Html.fromHtml("<font color=\"#ACAEDC\">c2.me/</font>"));
                    Selection.setSelection(usernameEditText.getText(), usernameEditText.getText().length());
                } else {
                    inputLayoutUserName.setHint("");
                    usernameEditText.setHint(Html.fromHtml("<font color=\"#ffffff\">c2.me/</font>Username"));
                }

            }
        });


        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mSuggestionClick) return;
                // Drops any queued check and cancels the in-flight request, so a check for older
                // text does not start after this edit.
                nickFeedbackHandler.removeCallbacksAndMessages(null);
                cancelRequest();
                setNextButton(false);
                inputLayoutUserName.setHint(getText(R.string.username));
                // 6 is the length of the "c2.me/" prefix
                if (mNickName.getText().length() > 6 && mNickName.getText().length() <= 6 + maxUsernameLength) {
                    if (mNickName.getText().length() > 9) {
                        setNickFeedback(NickStatus.CHECKING);
                        nickFeedbackHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkNickAvailability();
                            }
                        }, 250);
                    } else {
                        setNickFeedback(NickStatus.TOO_SHORT);
                    }
                } else {
                    setNickFeedback(NickStatus.NOT_APPLICABLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Restores the prefix whenever an edit removes or alters its start, e.g. a
                // backspace at "c2.me/" leaves "c2.me", which is reset; the setText re-enters the
                // watcher, which then sees a prefixed string and stops.
                if (!editable.toString().startsWith("c2.me/")) {
                    usernameEditText.setText(Html.fromHtml("<font color=\"#ACAEDC\">c2.me/</font>"));
                    Selection.setSelection(usernameEditText.getText(), usernameEditText.getText().length());
                }
            }
        });

        mNextButton = view.findViewById(R.id.next_button);
        setNextButton(false);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = mNickName.getText().toString();
                username = username.replaceFirst("c2.me/", "").trim();
                // Only the length limit is rechecked here; availability was settled by the check
                // that enabled the button.
                if (username.length() <= maxUsernameLength) {
                    mProgressContainer.setVisibility(View.VISIBLE);
                    mIsNextClicked = true;
                    // The auto-registered path keeps the progress shown and waits for the
                    // connection broadcast; the other path opens the email and password screen.
                    if (isAutoRegistered()) {
                        mProgressContainer.setVisibility(View.VISIBLE);
                        String user = SharedPrefUtils.getRegisterUserName();
                        mRegisterUsername = user;
                        String password = SharedPrefUtils.getRegisterPassword();
                        PickUserNameActivity activity = (PickUserNameActivity) getActivity();
                        // Without an activity or service nothing is sent, and the progress stays
                        // shown until onResume hides it.
                        if ((activity != null) && (activity.getService() != null)) {
                            activity.getService().connect(user, password);
                        }
                    } else {
                        doRegister(username);
                    }
                } else {
                    setNickFeedback(NickStatus.UNAVAILABLE, R.string.username_longer_than_25_characters);
                }
            }
        });
        AnalyticsUtils.logEvent("Select Nick Name View");

        // Posted so focus and the keyboard are requested after the view is attached; the focus
        // change then inserts the prefix.
        usernameEditText.post(new Runnable() {
            @Override
            public void run() {
                usernameEditText.requestFocus();
                KeyboardUtils.showSoftKeyboard(usernameEditText);
            }
        });

        return view;
    }

    /**
     * Hides one view at once and shows the other on a later pass of the message queue; the isAdded
     * check skips the show if the fragment was detached meanwhile.
     */
    private void setSuggestionsVisible(boolean toShow) {
        final View viewToShow = toShow ? mUsernameSuggestionsLayout : mDescription;
        final View viewToHide = toShow ? mDescription : mUsernameSuggestionsLayout;
        viewToHide.setVisibility(View.GONE);
        viewToHide.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                viewToShow.setVisibility(View.VISIBLE);
            }
        });

    }

    private boolean mSuggestionClick = false;

    /**
     * Hands the chosen name to the email and password screen under "register_username_key"; this
     * fragment is not finished, so returning resumes it.
     */
    private void doRegister(String username) {
        mIsNextClicked = true;
        mProgressContainer.setVisibility(View.INVISIBLE);
        Intent i = new Intent(getActivity(), PickEmailPasswordActivity.class);
        i.putExtra("register_username_key", username);
        startActivity(i);
    }

    private void redirectToLogin(Context context, int messageId) {
        mProgressContainer.setVisibility(View.INVISIBLE);
        Toast.makeText(context, context.getText(messageId), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Clearing the task removes the sign-up screens, so back does not return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Handles "connection_status_broadcast" intents carrying an XmppService.ConnectionState under
     * C2MXMPP.CONNECTION_STATUS.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("connection_status_broadcast")) {
                // Ignores connection states that were not started by a Next tap or suggestion
                // since the last onResume.
                if (!mIsNextClicked) return;
                final XmppService.ConnectionState connectionStatus = (XmppService.ConnectionState) intent.getExtras().get(C2MXMPP.CONNECTION_STATUS);
                // Checked before any view or activity access, since the screen may be leaving when
                // the broadcast arrives.
                if (!isAdded()) return;
                // Success stores first-login flags for the name, sets the analytics user id and
                // replaces the task with the birthday and gender screen; each failure state shows
                // its message, staying here on the auto-registered path and going to login
                // otherwise.
                switch (connectionStatus) {
                    case CONNECTED:
                        SharedPrefUtils.removeRegisterInfo();
                        SharedPrefUtils.setFirstLoginSent(mRegisterUsername, false);
                        SharedPrefUtils.setFirstLoginLeakSent(mRegisterUsername, false);
                        Leanplum.setUserId(mRegisterUsername);
                        Intent i = new Intent(getActivity(),
                                PickBirthdayGenderActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("username_key", mRegisterUsername);
                        startActivity(i);
                        getActivity().finish();
                        break;
                    case LOGIN_FAILED:
                        if (isAutoRegistered()) {
                            Toast.makeText(mApplicationContext, R.string.user_pass_incorrect_toast, Toast.LENGTH_LONG).show();
                            mProgressContainer.setVisibility(View.INVISIBLE);
                        } else {
                            redirectToLogin(context, R.string.user_pass_incorrect_toast);
                        }
                        break;
                    case CONNECTION_FAILED:
                        if (isAutoRegistered()) {
                            Toast.makeText(mApplicationContext, R.string.connection_error, Toast.LENGTH_LONG).show();
                            mProgressContainer.setVisibility(View.INVISIBLE);
                        } else {
                            redirectToLogin(context, R.string.connection_error);
                        }
                        break;
                    case NO_NETWORK:
                        if (isAutoRegistered()) {
                            Toast.makeText(mApplicationContext, R.string.no_network, Toast.LENGTH_LONG).show();
                            mProgressContainer.setVisibility(View.INVISIBLE);
                        } else {
                            redirectToLogin(context, R.string.no_network);
                        }
                        break;
                }
            }
        }
    };

    private void setNickFeedback(NickStatus status) {
        // The id 0 is only passed with statuses that set their own text.
        setNickFeedback(status, 0);
    }

    /**
     * stringResId is read only for UNAVAILABLE; the other cases pick their text themselves.
     */
    private void setNickFeedback(NickStatus status, int stringResId) {
        switch (status) {
            case AVAILABLE:
                nickFeedbackImage.setImageResource(R.drawable.message_status_acked);
                nickFeedbackImage.setVisibility(View.VISIBLE);
                nickFeedbackText.setText(R.string.nick_available);
                nickFeedbackProgress.setVisibility(View.GONE);
                break;
            case UNAVAILABLE:
                nickFeedbackImage.setImageResource(R.drawable.ex_mark);
                nickFeedbackImage.setVisibility(View.VISIBLE);
                nickFeedbackProgress.setVisibility(View.GONE);
                nickFeedbackText.setText(stringResId);
                break;
            case CHECKING:
                nickFeedbackImage.setVisibility(View.GONE);
                nickFeedbackProgress.setVisibility(View.VISIBLE);
                nickFeedbackText.setText(R.string.checking_availability);
                break;
            case TOO_SHORT:
                nickFeedbackImage.setImageResource(R.drawable.ex_mark);
                nickFeedbackImage.setVisibility(View.VISIBLE);
                nickFeedbackProgress.setVisibility(View.GONE);
                nickFeedbackText.setText(R.string.username_too_short);
                break;
            case NOT_APPLICABLE:
                nickFeedbackLayout.setVisibility(View.GONE);
                setSuggestionsVisible(false);
                return;
        }
        nickFeedbackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The latest availability request, kept so the next edit can cancel it.
     */
    private Call<JSONObject> call;

    private void cancelRequest() {
        if (call != null)
            call.cancel();
    }

    /**
     * Runs from the debounced runnable; reads the current field, strips the prefix and trims, and
     * returns without a request if nothing remains or the fragment is detached.
     */
    private void checkNickAvailability() {
        if (!isAdded()) return;
        final String usernameWithPrefix = mNickName.getText().toString();
        final String requestNick = usernameWithPrefix.replaceFirst("c2.me/", "").trim();
        if (requestNick.length() == 0)
            return;
        call = apiService.checkNickAvailable(requestNick);
        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    String nick = mNickName.getText().toString();
                    nick = nick.replaceFirst("c2.me/", "").trim();
                    // Discards a reply whose name no longer matches the field, e.g. a request for
                    // "abcd" that returns after the user typed "abcde".
                    if (!requestNick.equals(nick)) return;
                    try {
                        JSONObject jsonObject = response.body();
                        // Server "too_short" and "not_alnum" both use the UNAVAILABLE style with
                        // their own messages; an unknown status leaves the row at CHECKING and the
                        // Next button disabled.
                        switch (jsonObject.getString("status")) {
                            case "available":
                                setSuggestionsVisible(false);
                                setNickFeedback(NickStatus.AVAILABLE);
                                setNextButton(true);
                                break;
                            case "unavailable":
                                setNickFeedback(NickStatus.UNAVAILABLE, R.string.username_unavailable);
                                break;
                            case "too_short":
                                setNickFeedback(NickStatus.UNAVAILABLE, R.string.username_too_short);
                                break;
                            case "not_alnum":
                                setNickFeedback(NickStatus.UNAVAILABLE, R.string.username_not_alnum);
                                break;
                        }

                        // Suggestions may come with any status; an empty array hides the list and
                        // restores the description.
                        if (!jsonObject.has("recommendations")) return;
                        try {
                            JSONArray suggestions = jsonObject.getJSONArray("recommendations");
                            if (suggestions.length() > 0) {
                                ArrayList<String> suggestionsList = new ArrayList<>();
                                for (int index = 0; index < suggestions.length(); index++) {
                                    suggestionsList.add(suggestions.getString(index));
                                }
                                UsernameSuggestionsAdapter usernameSuggestionsAdapter = new UsernameSuggestionsAdapter(suggestionsList);
                                mUsernameSuggestionsList.setAdapter(usernameSuggestionsAdapter);
                                setSuggestionsVisible(true);
                            } else {
                                setSuggestionsVisible(false);
                            }
                        } catch (Exception e) {
                        }

                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else {
                    // Non-success replies are only logged, leaving the row at CHECKING.
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (!isAdded()) return;
                // A cancelled call means a newer edit took over, so only other failures show a
                // toast; either way the feedback row and suggestions are hidden.
                if (!call.isCanceled())
                    showConnectionErrorToast();
                setNickFeedback(NickStatus.NOT_APPLICABLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides progress left over from a Next tap when the user returns from the next screen.
        mProgressContainer.setVisibility(View.INVISIBLE);
        if (isAdded() && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        try {
            // The event is sent with the device id; errors while building or queuing the call are
            // only logged.
            C2MApplication.getInstance().getApi().logEvent("select_nick_name_view", Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connection_status_broadcast");
        // Registered here and removed in onPause, so connection results are handled only while
        // this screen is in the foreground.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
        // Reset after registering, so a state broadcast for an earlier attempt is ignored until
        // Next is tapped again.
        mIsNextClicked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow hides the keyboard before closing the activity.
            case android.R.id.home:
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                    getActivity().finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showConnectionErrorToast() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * The enabled state follows the argument, but the enabled image is used only when the field
     * also holds 7 to 31 characters.
     */
    private void setNextButton(boolean enabled) {
        mNextButton.setEnabled(enabled);
        try {
            if (enabled && mNickName.getText().length() > 6 && mNickName.getText().length() <= 6 + maxUsernameLength) {
                mNextButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                mNextButton.setImageResource(R.drawable.login_button);
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }
}
