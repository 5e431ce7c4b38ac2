/*
 * Login screen that resolves the typed name through a profile lookup and then asks the host
 * activity's service to connect. attemptLogin fetches the profile, replaces the typed name with
 * the returned nick and calls performLogin. performLogin sets loginPending and starts the
 * connection. The outcome returns as a local broadcast to connectionReceiver, registered in
 * onResume and unregistered in onStop, which opens the main screen or shows an error only while
 * loginPending is set. The isLoggingIn flag tracks whether the progress indicator is up and blocks
 * the Done key and the home button during a login.
 */
package com.torrenor.ozzy.c2m.screen.login;

import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;
import app.api.EmptyCallback;

@AndroidEntryPoint
public class LoginFragment extends Hilt_LoginFragment {

    private EditText usernameInput;
    private EditText passwordInput;
    private ImageButton loginButton;

    /**
     * Nick returned by the profile lookup; it overwrites the username input before connecting.
     */
    private String nick;
    private Context appContext;
    private View progressContainer;
    private ImageView errorImage;
    private TextView errorText;
    /**
     * True while the progress indicator is shown; set when a login starts and cleared by
     * hideError, showLoginError and showErrorToast.
     */
    private boolean isLoggingIn;

    /**
     * Set by performLogin and cleared in onResume, so status broadcasts that arrive without a
     * login request from this screen are ignored.
     */
    private boolean loginPending;


    /*
     * BroadcastReceiver that is used to react upon connection status Broadcast messages
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the connection status action is handled; the filter built in onResume registers
            // just this one.
            if (action.equals("connection_status_broadcast")) {

                // if no login request is pending - we don't care about connection status anymore
                if (!loginPending) {
                    return;
                }

                final Bundle extras = intent.getExtras();
                final XmppService.ConnectionState connectionState =
                        (XmppService.ConnectionState) extras.get(XmppService.CONNECTION_STATUS_KEY);

                // if no fragment anymore - do nothing
                if (!isAdded() || connectionState == null) {
                    return;
                }

                switch (connectionState) {
                    case CONNECTED:
                        // On success, stored registration values are dropped and the saved user's
                        // cached profile photo is evicted. The main screen then starts as a new
                        // task that clears this one, and this activity is finished.
                        SharedPrefUtils.removeRegisterInfo();
                        String userName = SharedPrefUtils.getUserName();
                        if (userName != null) {
                            ImageUtils.removeFromCache(UserUtils.getProfilePhotoUrl(userName));
                        }
                        AnalyticsUtils.logEvent("Login");
                        final Intent intent1 = new Intent(getActivity(), C2MMainActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent1);
                        getActivity().finish();
                        break;
                    // network not-available? - show error message
                    case NO_NETWORK:
                        // Network problems show a toast, while LOGIN_FAILED shows the inline error
                        // icon and text.
                        showErrorToast(R.string.no_network);
                        break;
                    case CONNECTION_FAILED:
                        showErrorToast(R.string.connection_error);
                        break;
                    case LOGIN_FAILED:
                        showLoginError();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void hideError() {
        // Runs on every text change, so editing either field removes the error and progress and
        // allows a new attempt.
        errorImage.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        progressContainer.setVisibility(View.INVISIBLE);
        isLoggingIn = false;
    }


    /**
     * Focus username input and bring up the keyboard
     */
    private void focusUsername() {
        usernameInput.requestFocus();
        KeyboardUtils.showSoftKeyboard(usernameInput);
    }

    private void openForgotPassword(View v) {
        startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
    }

    /**
     * When Login button pressed - attempt to login
     */
    private void attemptLogin(View v) {
        // Checks untrimmed text, so a field holding only spaces passes here; the values are
        // trimmed only when passed to performLogin.
        if (usernameInput.getText().toString().equals("") || passwordInput.getText().toString().equals("")) {
            showErrorToast(R.string.enter_user_pass_toast);
        } else {
            KeyboardUtils.hideSoftKeyboard(v);

            // The guard keeps the progress state from being set again; the lookup request below is
            // still sent on each press.
            if (!isLoggingIn) {
                progressContainer.setVisibility(View.VISIBLE);
                isLoggingIn = true;
            }
            // Resolves the typed name to the account's nick; a network failure, an error status or
            // an unparsable body all end in the inline login error.
            apiService.fetchUserProfileFrame(usernameInput.getText().toString()).enqueue(new Callback<JSONObject>() {
                @Override
                public void onFailure(@NonNull Call<JSONObject> call,
                        @NonNull Throwable t) {
                    if (isAdded()) {
                        showLoginError();
                        loginButton.setEnabled(true);
                    }
                }

                @Override
                public void onResponse(@NonNull Call<JSONObject> call,
                        @NonNull Response<JSONObject> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        try {
                            JSONObject res = response.body();
                            loginButton.setEnabled(true);
                            // Expects user_info to be an array whose first object holds nick; a
                            // null body, an empty array or a missing key throws into the catch
                            // below.
                            JSONArray jsonArray = res.getJSONArray("user_info");
                            JSONObject jObj = (JSONObject) jsonArray.get(0);
                            nick = jObj.getString("nick");

                            // Setting the text fires the text watcher, whose hideError clears
                            // isLoggingIn and hides the progress; performLogin then shows it again
                            // because the flag is now false.
                            usernameInput.setText(nick);
                            performLogin(usernameInput.getText().toString().trim(),
                                    passwordInput.getText().toString().trim());
                        } catch (Exception e) {
                            loginButton.setEnabled(true);
                            showLoginError();
                        }
                    } else {
                        showLoginError();
                        loginButton.setEnabled(true);
                        ServerUtils.logApiError(response);
                    }
                }
            });
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the password field clicks login unless an attempt is running; returning false
        // keeps the default handling of the key.
        if (actionId == EditorInfo.IME_ACTION_DONE && !isLoggingIn) {
            loginButton.performClick();
        }
        return false;
    }

    private void openTerms(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url)));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(requireContext(), R.string.error_message, Toast.LENGTH_LONG).show();
        }
    }

    private void updateLoginButton() {
        try {
            // The enabled image needs at least one character in each field, and spaces count; for
            // example "a" and " " enable it.
            if (usernameInput.getText().length() > 0 && passwordInput.getText().length() > 0) {
                loginButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                loginButton.setImageResource(R.drawable.login_button);
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Set the terms text and open the terms url on click
     */
    private void setupTermsLink(AppCompatTextView termsAndConditionsLink) {
        // FROM_HTML_MODE_LEGACY turns the resource's markup into styled text, and the whole view,
        // not a single span, opens the terms on click.
        termsAndConditionsLink.setText(
                HtmlCompat.fromHtml(getString(R.string.signup_agreement_on_login), HtmlCompat.FROM_HTML_MODE_LEGACY),
                TextView.BufferType.SPANNABLE);

        termsAndConditionsLink.setOnClickListener(v -> openTerms(v));
    }

    /**
     * Show connection error text and icon
     */
    private void showLoginError() {
        errorImage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.INVISIBLE);

        // Reopens the keyboard on the currently focused view so the user can correct the input.
        KeyboardUtils.showSoftKeyboard(getActivity().getCurrentFocus());
        isLoggingIn = false;
    }

    /**
     * Clears isLoggingIn, as hideError and showLoginError do.
     */
    private void showErrorToast(int resource) {
        // GONE, unlike the INVISIBLE used elsewhere, lets the layout reclaim the indicator's
        // space.
        progressContainer.setVisibility(View.GONE);
        isLoggingIn = false;
        final Toast toast = Toast.makeText(appContext, appContext.getText(resource), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Perform login using user-password authentication
     */
    private void performLogin(String userName, String password) {
        // Setting flag in order to know if we really received expected reply
        // The flag is reset in onResume
        loginPending = true;

        if (!isLoggingIn) {
            progressContainer.setVisibility(View.VISIBLE);
            isLoggingIn = true;
        }
        // The connect call runs only when both the host activity and its service exist; its result
        // arrives later through connectionReceiver.
        C2MActivity activity = (LoginActivity) getActivity();
        if (activity != null && activity.getService() != null) {
            SharedPrefUtils.setPostponeRegister(false);
            SharedPrefUtils.removeNullUserPinnedConversationNicks();

            activity.getService().connect(userName, password);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // While a login runs, the home press is consumed but ignored, so the screen cannot
                // be left mid-attempt.
                if (!isLoggingIn) {
                    if (getActivity() != null) {
                        KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                        getActivity().finish();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so status broadcasts are not received while the
        // fragment is stopped.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("connection_status_broadcast");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, filter);

        loginPending = false;

        String userName = SharedPrefUtils.getRegisterUserName();
        String password = SharedPrefUtils.getRegisterPassword();

        // Prefills both fields from the stored registration values only when a registration name
        // exists.
        if (userName != null) {
            usernameInput.setText(userName);
            passwordInput.setText(password);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept for the broadcast manager and toasts; onStop and showErrorToast use it rather than
        // the activity.
        appContext = getActivity().getApplicationContext();

        // Set title
        getActivity().setTitle(R.string.login);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Animates the root's children for 200 ms when they shift because another view, such as
        // the error text, appears.
        LayoutTransition lt = new LayoutTransition();
        lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.setDuration(200);

        LinearLayout rootView = (LinearLayout) view.findViewById(R.id.login_root);
        rootView.setLayoutTransition(lt);

        usernameInput = view.findViewById(R.id.username_input);
        passwordInput = view.findViewById(R.id.password_input);
        loginButton = view.findViewById(R.id.login_button);

        // Posting defers focus and the keyboard until the input is attached to the window.
        usernameInput.post(() -> focusUsername());

        // Sets the button image for the initial, still empty fields before any watcher exists.
        updateLoginButton();

        usernameInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        errorText = view.findViewById(R.id.err_text);
        errorImage = view.findViewById(R.id.err_image);

        // Hide error text and icon
        errorText.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);

        progressContainer = view.findViewById(R.id.login_progressContainer);

        progressContainer.setVisibility(View.INVISIBLE);
        isLoggingIn = false;

        // One watcher serves both fields, so editing either clears errors and re-evaluates the
        // button image.
        final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                hideError();
                updateLoginButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        usernameInput.setOnFocusChangeListener((v, hasFocus) -> onUsernameFocusChanged(v, hasFocus));

        view.findViewById(R.id.forgotPass).setOnClickListener(v -> openForgotPassword(v));

        loginButton.setOnClickListener(v -> attemptLogin(v));
        passwordInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        AnalyticsUtils.logEvent("Login View");
        // Reports the view with the saved user name and device id; EmptyCallback discards the
        // response.
        apiService.logEventWithNick("login_view", SharedPrefUtils.getUserName(), Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        setupTermsLink(view.findViewById(R.id.terms_and_conditions));

        return view;
    }

    private void onUsernameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            usernameInput.getText().toString().trim().equals("");
        }
    }
}
