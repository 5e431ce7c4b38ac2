/*
 * Runs the change-password screen: three masked fields, a Done action, local checks on the new
 * password and an asynchronous server call. Done is enabled only while all three fields hold text.
 * When pressed, it runs the match, length, digit-mix and colon checks in that order. If all pass,
 * it hides the keyboard, shows the progress overlay and sends the stored user name and both
 * passwords through the inherited apiService. The server's status string decides whether the new
 * password is saved and the screen closes, or a message is shown. Leaving the first new-password
 * field runs the same checks early.
 */
package com.torrenor.ozzy.c2m.screen.settings.changepassword;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint()
public class ChangePasswordFragment extends HiltChangePasswordFragment {

    private EditText currentPasswordField;

    private EditText newPasswordField;

    private EditText confirmPasswordField;

    /**
     * Application context kept from onCreate, so the toasts in the network callback do not depend
     * on the activity, which may already be finishing.
     */
    private Context appContext;

    /**
     * Overlay shown while a request is in flight; the response handler and showConnectionError
     * hide it again.
     */
    private FrameLayout progressContainer;

    /**
     * Kept so the text watcher can enable or disable Done; it stays null until onCreateOptionsMenu
     * runs.
     */
    private MenuItem doneMenuItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.change_password_done:
                // The && chain stops at the first failing check, so only one validation toast
                // appears; for example, mismatched fields report the mismatch and the length check
                // is skipped. Nothing is sent unless all four pass, yet the item is still reported
                // as handled.
                if (doPasswordsMatch() && isPasswordLongEnough() && isAlphanumeric() && hasNoColon()) {
                    KeyboardUtils.hideSoftKeyboard(currentPasswordField);
                    progressContainer.setVisibility(View.VISIBLE);
                    submitPasswordChange(currentPasswordField.getText().toString(), newPasswordField.getText().toString());
                }
                return true;

            case android.R.id.home:
                // Home button closes the screen
                newPasswordField.setOnFocusChangeListener(null);
                getActivity().finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * newPassword is final because the anonymous callback reads it to store the password after an
     * OK reply.
     */
    private void submitPasswordChange(String currentPassword, final String newPassword) {
        String userName = SharedPrefUtils.getUserName();
        // The user name comes from shared preferences, not from any field on this screen.
        Call<JSONObject> call = apiService.updatePassword(userName, currentPassword, newPassword);
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so the
        // callbacks can touch views directly.
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // A missing body or status key throws here; the catch only logs it, and
                        // the progress overlay is not hidden on that path.
                        String status = response.body().getString("status");
                        switch(status) {
                            case "OK":
                                // Only an OK status overwrites the stored password and closes the
                                // screen.
                                SharedPrefUtils.setPassword(newPassword);
                                Toast.makeText(appContext, R.string.pass_change_success, Toast.LENGTH_LONG).show();
                                getActivity().finish();
                                break;
                            case "err_authentication":
                                Toast.makeText(appContext, R.string.incorrect_password, Toast.LENGTH_LONG).show();
                                // A rejected current password clears that field and puts the
                                // cursor back in it; the new-password fields keep their text.
                                currentPasswordField.setText("");
                                currentPasswordField.requestFocus();
                                break;
                            case "err_short_password":
                                Toast.makeText(appContext, R.string.password_too_short, Toast.LENGTH_LONG).show();
                                break;
                            // Any other status shows no message and leaves the screen open, with
                            // the overlay hidden below.
                            default:
                                break;
                        }
                        progressContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        timber.log.Timber.d(e.toString());
                    }
                } else {
                    // A non-2xx HTTP reply is logged and then handled the same way as a network
                    // failure.
                    ServerUtils.logApiError(response);
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                showConnectionError();
            }
        });
    }

    private boolean isPasswordLongEnough() {
        // Counts characters of the new password: 'abc12' has 5 and fails, while 'abc123' has 6 and
        // passes.
        boolean longEnough = newPasswordField.getText().toString().length() >= 6;
        if (!longEnough)
            showValidationError(getString(R.string.password_too_short));
        return longEnough;
    }

    private boolean doPasswordsMatch() {
        boolean match = newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString());
        if (!match)
            showValidationError(getString(R.string.new_passwords_dont_match));
        return match;
    }

    private boolean hasNoColon() {
        // Any colon in the new password is rejected and reported with the not-alphanumeric
        // message.
        if (newPasswordField.getText().toString().contains(":")) {
            showValidationError(getString(R.string.err_password_not_alphanumeric));
            return false;
        }
        return true;
    }

    private boolean isAlphanumeric() {
        // The lookaheads require at least one digit and at least one non-digit anywhere, and
        // matches() makes (.+) cover the whole string. So 'abc123' passes, '123456' fails,
        // 'abcdef' fails, and 'ab!1' passes because symbols count as non-digits.
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*\\D)(.+)");
        Matcher matcher = pattern.matcher(newPasswordField.getText().toString());
        boolean boolMatcher = matcher.matches();
        if (!boolMatcher)
            showValidationError(getString(R.string.err_only_letter_or_number));
        return boolMatcher;
    }

    /**
     * Shows a centered toast; any exception while building or showing it is logged instead of
     * reaching the caller.
     */
    private void showValidationError(String message) {
        try {
            Toast t = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
    }

    /**
     * Shared by the HTTP-error and network-failure paths; besides the message, it hides the
     * progress overlay so Done can be tried again.
     */
    private void showConnectionError() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            progressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses, including when the screen closes.
        KeyboardUtils.hideSoftKeyboard(currentPasswordField);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_change_password, menu);
        doneMenuItem = menu.findItem(R.id.change_password_done);
        // Done starts disabled; the text watcher in onCreateView enables it once all three fields
        // contain text.
        doneMenuItem.setEnabled(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);

        currentPasswordField = (EditText) v.findViewById(R.id.current_password);
        newPasswordField = (EditText) v.findViewById(R.id.new_password_1);
        confirmPasswordField = (EditText) v.findViewById(R.id.new_password_2);

        // Each field keeps the default typeface while the transformation method shows its
        // characters as dots.
        currentPasswordField.setTypeface(Typeface.DEFAULT);
        currentPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        // Update the done button's state on text changes
        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            // doneMenuItem is null until onCreateOptionsMenu runs, so text changes made before
            // then update nothing.
            if (doneMenuItem != null) {
                    // Only emptiness is checked here; the content rules run when Done is pressed
                    // or focus leaves the new-password field.
                    if (currentPasswordField.getText().length() > 0 && newPasswordField.getText().length() > 0 && confirmPasswordField.getText().length() > 0)
                        doneMenuItem.setEnabled(true);
                    else
                        doneMenuItem.setEnabled(false);
                }
            }
        };
        currentPasswordField.addTextChangedListener(passwordWatcher);
        newPasswordField.addTextChangedListener(passwordWatcher);
        confirmPasswordField.addTextChangedListener(passwordWatcher);

        // When leaving the first new password field, validate it and compare it with the confirmation
        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus){
                // Checks run only when focus leaves the field, and each return stops at the first
                // failure, so only one toast is shown.
                if (!hasFocus) {
                    if (!isPasswordLongEnough())
                        return;
                    if (!isAlphanumeric())
                        return;
                    if (!hasNoColon())
                        return;
                    // A mismatch is reported only once the confirmation has text, so moving into
                    // an empty confirmation field raises no error.
                    if (confirmPasswordField.getText().length() > 0)
                        doPasswordsMatch();
                }
            }}
        );
        progressContainer = (FrameLayout) v.findViewById(R.id.change_password_progressContainer);

        // Request focus on the current password text field and show the keyboard
        currentPasswordField.post(new Runnable() {
            @Override
            public void run() {
                // This runs from the view's message queue, after onCreateView returns, so the
                // focus and keyboard requests happen once the view is in place rather than during
                // inflation.
                currentPasswordField.requestFocus();
                KeyboardUtils.showSoftKeyboard(currentPasswordField);
            }
        });

        return v;
    }
}
