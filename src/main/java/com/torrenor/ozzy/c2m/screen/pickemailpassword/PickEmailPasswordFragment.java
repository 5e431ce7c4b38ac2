/*
 * Collects an email and password for a username handed in through the launching intent, checks the
 * password locally, then posts all three with a device id to the registration API. A successful
 * reply stores the credentials and asks the activity's service to connect. The result of that
 * connection comes back as a local broadcast, which this fragment acts on only while
 * waitingForStatus is true, moving on to the birthday and gender screen or back to login.
 * Registration error codes are shown beside the matching field or as toasts, and a progress
 * overlay covers the form while a request or connection is pending. The receiver is registered in
 * onResume and removed in onPause, and onResume also clears the waiting flag.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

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
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.EmptyCallback;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.login.LoginActivity;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.google.android.material.textfield.TextInputLayout;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

@AndroidEntryPoint
public class PickEmailPasswordFragment extends HiltPickEmailPasswordFragment {

    private ImageButton registerButton;
    private EditText emailInput;
    private EditText passwordInput;
    private LinearLayout emailErrorLayout;
    private TextView emailErrorText;
    private TextView passwordErrorText;
    private ImageView emailErrorImage;
    private ImageView passwordErrorImage;
    /**
     * Stays empty unless the intent carries register_username_key; an empty value skips the
     * username-in-password check and is still sent as the username.
     */
    private String username = "";
    /**
     * Set when a registration request starts and cleared on every onResume, so status broadcasts
     * that arrive before a request, or after the screen was left and resumed, are ignored.
     */
    private boolean waitingForStatus;
    /**
     * Application context captured in onCreate; it is used to register and unregister the receiver
     * and for toasts from the network callback, so onCreate must run before onResume.
     */
    private Context appContext;
    /**
     * Overlay shown while a request or connection is pending; it is only assigned in onCreateView,
     * after the click listener is attached but before the view is returned.
     */
    private FrameLayout progressContainer;
    /**
     * CONNECTED leads forward, while NO_NETWORK, CONNECTION_FAILED and LOGIN_FAILED lead back to
     * login; any other state passes through the switch with no effect.
     */
    private BroadcastReceiver connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("connection_status_broadcast")) {
                if (!waitingForStatus) return;
                XmppService.ConnectionState state = (XmppService.ConnectionState) intent.getExtras().get(XmppService.CONNECTION_STATUS_KEY);
                // Guards every later use of getActivity and resources, since a broadcast can
                // arrive after the fragment was detached.
                if (!isAdded()) return;
                switch (state) {
                    case CONNECTED:
                        // Before leaving, the pending registration data is cleared and both
                        // first-login flags for this username are set to false.
                        SharedPrefUtils.removeRegisterInfo();
                        SharedPrefUtils.setFirstLoginSent(username, false);
                        SharedPrefUtils.setFirstLoginLeakSent(username, false);
                        AnalyticsUtils.logEvent("Login");

                        Intent newIntent = new Intent(getActivity(), PickBirthdayGenderActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the registration screens from the back
                        // stack, so back from the next screen cannot return here.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        newIntent.putExtra("username_key", username);
                        startActivity(newIntent);
                        getActivity().finish();
                        break;
                    case NO_NETWORK:
                        showErrorAndGoToLogin(context, R.string.no_network);
                        break;
                    case CONNECTION_FAILED:
                        showErrorAndGoToLogin(context, R.string.connection_error);
                        break;
                    case LOGIN_FAILED:
                        showErrorAndGoToLogin(context, R.string.user_pass_incorrect_toast);
                        break;
                }
            }
        }
    };

    /**
     * Counts the raw, untrimmed text; e.g. "abc12" has five characters and fails with the
     * too-short message. Each validator shows the password error views only on failure and leaves
     * them alone on success.
     */
    private boolean validatePasswordLength() {
        boolean result = passwordInput.getText().toString().length() >= 6;
        if (!result) {
            passwordErrorText.setText(R.string.password_too_short);
            setErrorVisibility("pass", View.VISIBLE);
        }

        return result;
    }

    /**
     * A colon anywhere rejects the password, e.g. "pass:123", and the message reused is the
     * not-alphanumeric string.
     */
    private boolean checkPasswordHasNoColon() {
        String input = passwordInput.getText().toString();
        if (input.contains(":")) {
            passwordErrorText.setText(R.string.err_password_not_alphanumeric);
            setErrorVisibility("pass", View.VISIBLE);
            return false;
        }

        return true;
    }

    private boolean checkPasswordAlphanumeric() {
        String input = passwordInput.getText().toString();
        // requires at least one digit and at least one non-digit
        boolean checkletterAndNumber = Pattern.compile("^(?=.*[0-9])(?=.*\\D)(.+)").matcher(input).matches();
        if (!checkletterAndNumber) {
            passwordErrorText.setText(R.string.err_only_letter_or_number);
            setErrorVisibility("pass", View.VISIBLE);

        }
        return checkletterAndNumber;
    }

    private boolean checkPasswordExcludesUsername() {
        String password = passwordInput.getText().toString();


        // Case-sensitive substring test: with username "bob", "bob123x" is rejected but "Bob123x"
        // passes.
        if (!username.isEmpty() && password.contains(username)) {
            passwordErrorText.setText(R.string.err_password_contains_username);
            setErrorVisibility("pass", View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Marks the fragment as waiting, shows the overlay and enqueues the request; on Android,
     * Retrofit delivers the callback on the main thread, so the views can be touched directly.
     */
    private void registerAccount(final String username, final String password, final String email) {
        waitingForStatus = true;
        progressContainer.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        params.put("device_id", Utils.getDeviceId());

        apiService.registerUser(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = response.body();
                        // getString throws if "status" is missing, and a null body throws on
                        // access; either case lands in the catch below, which only logs.
                        String statusCode = jsonObject.getString("status");
                        progressContainer.setVisibility(View.VISIBLE);
                        // Starts true so every error status hides the overlay at the end; only OK
                        // clears it, leaving the overlay up until the connection broadcast
                        // arrives.
                        boolean loginFailed = true;
                        switch (statusCode) {
                            case "OK":
                                loginFailed = false;
                                AnalyticsUtils.logSignUp("Normal");
                                SharedPrefUtils.setRegisterInfo(username, password);
                                SharedPrefUtils.setNewFeatureVersion(1822299761);
                                C2MActivity activity = (PickEmailPasswordActivity) getActivity();
                                // When the activity or its service is missing, the birthday screen
                                // opens directly, without connecting and without clearing the
                                // task, so no broadcast is awaited.
                                if (activity != null && activity.getService() != null) {
                                    SharedPrefUtils.setPostponeRegister(false);
                                    activity.getService().connect(username, password);
                                } else {
                                    Intent intent = new Intent(getActivity(), PickBirthdayGenderActivity.class);
                                    intent.putExtra("username_key", username);

                                    startActivity(intent);
                                }
                                break;
                            // Errors about a field on this screen appear beside the email or
                            // password input; errors about the username, which this screen cannot
                            // edit, are shown as toasts.
                            case "err_wrong_email":
                                emailErrorText.setText(R.string.err_wrong_email);
                                setErrorVisibility("email", View.VISIBLE);
                                break;
                            case "err_short_password":
                                passwordErrorText.setText(R.string.err_short_password);
                                setErrorVisibility("pass", View.VISIBLE);
                                break;
                            case "err_username_already_exist":
                                Toast.makeText(appContext, R.string.err_username_already_exist, Toast.LENGTH_LONG).show();
                                break;
                            case "email_already_exist":
                                emailErrorText.setText(R.string.email_already_exist);
                                setErrorVisibility("email", View.VISIBLE);
                                break;
                            case "err_long_username":
                                Toast.makeText(appContext, R.string.err_long_username, Toast.LENGTH_LONG).show();
                                break;
                            case "err_short_username":
                                Toast.makeText(appContext, R.string.err_short_username, Toast.LENGTH_LONG).show();
                                break;
                            case "err_username_not_alphanumeric":
                                Toast.makeText(appContext, R.string.err_username_not_alphanumeric, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(appContext, R.string.err_register_default, Toast.LENGTH_LONG).show();
                        }
                        // Puts the trimmed password that was sent back into the field.
                        passwordInput.setText(password);
                        if (loginFailed)
                            progressContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else {
                    // A non-2xx response is logged and shown like a connection error, which hides
                    // the overlay; the waiting flag is left unchanged here.
                    ServerUtils.logApiError(response);
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Covers network failures and other exceptions from the call: a toast appears and
                // the overlay is hidden, while waitingForStatus stays true.
                showConnectionError();
            }
        });
    }

    /**
     * Opens the terms URL from resources in whatever app handles ACTION_VIEW; when no such app
     * exists, a toast is shown instead.
     */
    private void openTermsUrl(View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url)));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), R.string.error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the overlay entirely (GONE), shows the message using the broadcast's context, and
     * opens login with the same task-clearing flags as the success path.
     */
    private void showErrorAndGoToLogin(Context context, int message) {
        progressContainer.setVisibility(View.GONE);
        Toast.makeText(context, context.getText(message), Toast.LENGTH_LONG).show();
        Intent newIntent = new Intent(getActivity(), LoginActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
    }

    /**
     * Only swaps the button image between its enabled and plain looks; the button stays clickable
     * and every click still goes through the validators. Any exception here is only logged.
     */
    private void updateRegisterButton() {
        try {
            if (emailInput.getText().length() > 0 && passwordInput.getText().length() > 0) {
                registerButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                registerButton.setImageResource(R.drawable.login_button);
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * "pass" toggles the password text and icon, "email" toggles the email text, icon and its
     * surrounding row, and "all" toggles the four text and icon views; any other key does nothing.
     */
    private void setErrorVisibility(String type, int visibility) {
        switch (type) {
            case "pass":
                passwordErrorText.setVisibility(visibility);
                passwordErrorImage.setVisibility(visibility);
                break;
            case "email":
                emailErrorImage.setVisibility(visibility);
                emailErrorText.setVisibility(visibility);
                emailErrorLayout.setVisibility(visibility);
                break;
            case "all":
                emailErrorImage.setVisibility(visibility);
                emailErrorText.setVisibility(visibility);
                passwordErrorText.setVisibility(visibility);
                passwordErrorImage.setVisibility(visibility);
                break;
        }
    }

    private void setupTermsText(AppCompatTextView termsAndConditions){
        // Flag 0 is the legacy HTML mode. No movement method is set, so links in the text are not
        // clickable; instead, a click anywhere on the view opens the terms URL.
        termsAndConditions.setText(HtmlCompat.fromHtml(getString(R.string.signup_agreement),0), TextView.BufferType.SPANNABLE);
        termsAndConditions.setOnClickListener(this::openTermsUrl);
    }

    /**
     * getActivity and getText can fail once the fragment is detached; such exceptions are caught
     * and only logged.
     */
    private void showConnectionError() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            progressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // android.R.id.home is the action bar's up arrow, which here finishes the host activity.
        // This callback is delivered because onCreate calls setHasOptionsMenu(true).
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so status broadcasts are not delivered to this
        // fragment while it is paused.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionStatusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("connection_status_broadcast");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionStatusReceiver, filter);
        // Keeps the soft keyboard shown each time the screen returns.
        if (isAdded() && getActivity().getWindow() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Clears the flag after every resume, so a wait that was pending before pausing no longer
        // counts.
        waitingForStatus = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The application context outlives the fragment, which makes it suitable for the receiver
        // registration done in onResume and onPause.
        appContext = getActivity().getApplicationContext();
        // Without the extra, the username stays empty and the activity title is left unchanged.
        if (getActivity().getIntent().hasExtra("register_username_key")) {
            username = getActivity().getIntent().getStringExtra("register_username_key");
            getActivity().setTitle(username);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_email_password, container, false);
        // Animates size changes of the root layout over 200 ms, e.g. when error rows appear or
        // disappear.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.setDuration(200);
        LinearLayout layout = v.findViewById(R.id.pick_email_password_root);
        layout.setLayoutTransition(layoutTransition);

        if (isAdded() && getActivity().getWindow() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //email and password

        TextInputLayout emailInputLayout = (TextInputLayout) v.findViewById(R.id.input_layout_email);
        emailInput = (EditText) emailInputLayout.findViewById(R.id.email_input);
        emailInputLayout.setHint(getText(R.string.email));
        emailErrorLayout = (LinearLayout) v.findViewById(R.id.email_err_layout);
        passwordInput = (EditText) v.findViewById(R.id.password_input);

        // Sets the default typeface and then a password transformation, so typed characters are
        // masked.
        passwordInput.setTypeface(Typeface.DEFAULT);

        PasswordTransformationMethod passwordTransformationMethod = new PasswordTransformationMethod();
        passwordInput.setTransformationMethod(passwordTransformationMethod);

        emailErrorText = v.findViewById(R.id.email_err_text);
        emailErrorImage = (ImageView) v.findViewById(R.id.email_err_image);
        passwordErrorText = (TextView) v.findViewById(R.id.password_err_text);
        passwordErrorImage = (ImageView) v.findViewById(R.id.password_err_image);
        passwordErrorText.setVisibility(View.GONE);
        passwordErrorImage.setVisibility(View.GONE);
        //email
        TextWatcher emailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in the email field hides the email error row at once; the button image
                // is refreshed after the edit.
                emailErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
        emailInput.addTextChangedListener(emailTextWatcher);

        //password
        TextWatcher passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length is never negative, so every password edit hides both password error
                // views and then refreshes the button image.
                if (passwordInput.getText().length() >= 0) {
                    passwordErrorImage.setVisibility(View.GONE);
                    passwordErrorText.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        };
        passwordInput.addTextChangedListener(passwordTextWatcher);

        //confirm button
        registerButton = (ImageButton) v.findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so the checks run in this order and only the first failing
                // one writes its message; e.g. "abc" stops at the length check even though it also
                // lacks a digit.
                if (validatePasswordLength() &&
                        checkPasswordAlphanumeric() &&
                        checkPasswordHasNoColon() &&
                        checkPasswordExcludesUsername()) {
                    // registerAccount shows the overlay again; both strings are trimmed before
                    // they are sent.
                    progressContainer.setVisibility(View.VISIBLE);
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                    registerAccount(username, passwordInput.getText().toString().trim(), emailInput.getText().toString().trim());
                }
            }
        });
        updateRegisterButton();
        progressContainer = v.findViewById(R.id.register_progressContainer);
        progressContainer.setVisibility(View.INVISIBLE);

        // listen to press to enter as well
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done on the keyboard goes through the same click path and validation; returning
                // false lets the editor carry on with its default handling of the action.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    registerButton.performClick();
                }
                return false;
            }
        });

        // Both tracking calls are fire-and-forget: the API call uses an empty callback, and any
        // exception raised while building it is logged.
        AnalyticsUtils.logEvent("Select Email And Password View");
        try {
            C2MApplication.getInstance().getApi().logEventWithNick("select_email_and_password_view", username, Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }

        // Posted so that focus and the keyboard request happen after the view is attached and laid
        // out, not during inflation.
        emailInput.post(new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
                KeyboardUtils.showSoftKeyboard(emailInput);
            }
        });
        AppCompatTextView termsAndConditions = v.findViewById(R.id.terms_and_conditions);
        setupTermsText(termsAndConditions);

        return v;
    }
}
