/*
 * Form for changing the account email and password. onCreate reads a current email from the
 * activity intent. onCreateView builds three fields that share one TextWatcher, which enables the
 * Done menu item. Done runs four local checks before submitChanges sends one of two Retrofit
 * requests, chosen by whether the email field still equals currentEmail. On a status of OK the new
 * values are stored through SharedPrefUtils and the activity finishes with RESULT_OK; other known
 * statuses show a toast.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

import android.app.Activity;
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

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Lets users change their email or password.
 */
@AndroidEntryPoint
public class ChangeEmailPasswordFragment extends ChangeEmailPasswordFragmentBase {
    /**
     * Empty when no current email was passed in; onCreateView then leaves the email field blank
     * and keeps the description visible.
     */
    private String currentEmail = "";
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private FrameLayout progressContainer;
    private MenuItem doneMenuItem;
    /**
     * Application context captured in onCreate and used for the status toasts in the Retrofit
     * callbacks.
     */
    private Context appContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // If the intent carries no extras, bundle is null and getString throws; the catch swallows
        // this and currentEmail keeps its empty default.
        try {
            Bundle bundle = getActivity().getIntent().getExtras();
            currentEmail = bundle.getString("current_email", "");
        } catch (Exception ignored) {
        }
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_change_password, menu);

        doneMenuItem = menu.findItem(R.id.change_password_done);
        // Starts disabled; the TextWatcher in onCreateView re-evaluates it only when one of the
        // fields changes afterwards.
        doneMenuItem.setEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_email_password,container,false);

        emailField = view.findViewById(R.id.edit_text_email);
        passwordField = view.findViewById(R.id.edit_text_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField = view.findViewById(R.id.edit_text_password_again);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        // With a known email the field is prefilled, focus moves to the new password and the
        // description view is hidden.
        if (!currentEmail.isEmpty()) {
            emailField.setText(currentEmail);
            passwordField.requestFocus();
            view.findViewById(R.id.change_email_password_description).setVisibility(View.GONE);
        }

        // enable the doneMenuItem only when all three fields are non-empty
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // doneMenuItem is null until onCreateOptionsMenu has run, so edits made before
                // then change nothing here.
                if (doneMenuItem != null) {
                    // Only emptiness is checked here, so "a", "1" and "2" already enable Done; the
                    // content rules run only when Done is pressed.
                    if (emailField.getText().length() > 0
                            && passwordField.getText().length() > 0
                            && confirmPasswordField.getText().length() > 0) {
                        doneMenuItem.setEnabled(true);
                    }else{
                        doneMenuItem.setEnabled(false);
                    }
                }
            }
        };

        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        confirmPasswordField.addTextChangedListener(textWatcher);

        progressContainer = view.findViewById(R.id.change_password_progressContainer);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_password_done:
                // The && chain short-circuits, so the checks run in this order and only the first
                // failure shows its toast. For example, mismatched passwords report only the
                // mismatch even when both are too short.
                if (validatePasswordsMatch() && validatePasswordLength() && validateLetterAndNumber() && validateNoColon()) {
                    KeyboardUtils.hideSoftKeyboard(emailField);
                    // The progress container stays visible until a response callback hides it.
                    progressContainer.setVisibility(View.VISIBLE);
                    submitChanges(emailField.getText().toString(),passwordField.getText().toString());
                }
                return true;
            case android.R.id.home:
                // The up button closes the host activity without setting a result here.
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void submitChanges(String newEmail, String newPassword){
        // Read before either request, but only the updatePassword branch sends them, together with
        // the new password.
        String oldUsername = SharedPrefUtils.getUserName();
        String oldPassword = SharedPrefUtils.getPassword();
        // Compares the field text, which equals newEmail at this point, with the email passed in.
        // A changed email sends updateEmailAndPassword; an unchanged one sends updatePassword.
        // When currentEmail is empty, any email takes the first branch, because Done needs a
        // non-empty field.
        if (!currentEmail.equals(emailField.getText().toString())) {
            apiService.updateEmailAndPassword(newEmail,newPassword).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = response.body();
                            // A status missing from this switch shows no toast, but the progress
                            // container below is still hidden.
                            switch (jsonResponse.getString("status")) {
                                case "OK":
                                    SharedPrefUtils.setPassword(newPassword);
                                    SharedPrefUtils.setEmail(newEmail);
                                    // RESULT_OK tells the launching activity that the change was
                                    // stored before this activity closes.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                    break;
                                case "email_already_exist":
                                    Toast.makeText(appContext, R.string.email_already_exist, Toast.LENGTH_LONG).show();
                                    break;
                                case "err_wrong_email":
                                    Toast.makeText(appContext, R.string.err_wrong_email, Toast.LENGTH_LONG).show();
                                    break;
                                case "err_short_password":
                                    Toast.makeText(appContext, R.string.err_short_password, Toast.LENGTH_LONG).show();
                                    break;
                            }

                            // Reached after every status the switch handles or skips; after OK the
                            // activity is already finishing.
                            progressContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    } else {
                        // Responses that are not 2xx are logged and then reported the same way as
                        // network failures.
                        ServerUtils.logApiError(response);
                        showConnectionError();
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    showConnectionError();
                }
            });
        } else {
            // Sends the stored username and password along with the new password; on OK only the
            // password is saved locally.
            apiService.updatePassword(oldUsername,oldPassword,newPassword).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = response.body();
                            switch (jsonResponse.getString("status")) {
                                case "OK":
                                    SharedPrefUtils.setPassword(newPassword);
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                    break;
                                // An authentication error from the server is shown as an
                                // incorrect-password message.
                                case "err_authentication":
                                    Toast.makeText(appContext, R.string.incorrect_password, Toast.LENGTH_LONG).show();
                                    break;
                                case "err_short_password":
                                    Toast.makeText(appContext, R.string.password_too_short, Toast.LENGTH_LONG).show();
                                    break;
                            }
                            progressContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    } else {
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
    }

    private boolean validatePasswordLength() {
        // Counts the characters of the new password: "abc12" (5) fails and "abc123" (6) passes.
        boolean valid = passwordField.getText().toString().length() >= 6;
        if (!valid)
            showError(getString(R.string.password_too_short));
        return valid;
    }

    private boolean validatePasswordsMatch() {
        // Exact, case-sensitive comparison of the two password fields.
        boolean valid = passwordField.getText().toString().equals(confirmPasswordField.getText().toString());
        if (!valid) {
            showError(getString(R.string.new_passwords_dont_match));
        }
        return valid;
    }

    // reject passwords containing a colon
    private boolean validateNoColon() {
        // Runs last in the Done chain, so a colon is reported only after the other three checks
        // pass.
        if (passwordField.getText().toString().contains(":")) {
            showError(getString(R.string.err_password_not_alphanumeric));
            return false;
        }else
            return true;
    }

    // at least one digit and one non-digit character
    private boolean validateLetterAndNumber() {
        // The lookaheads require at least one digit and at least one non-digit: "abc123" matches,
        // "123456" fails for lack of a non-digit, and "abcdef" fails for lack of a digit.
        boolean valid = Pattern.compile("^(?=.*[0-9])(?=.*\\D)(.+)").matcher(passwordField.getText().toString()).matches();
        if (!valid)
            showError(getString(R.string.err_only_letter_or_number));
        return valid;
    }

    private void showError(String message) {
        // Any exception while building or showing the toast is logged with Timber instead of
        // propagating.
        try {
            final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            // Centered on screen, unlike the server-status toasts in submitChanges.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Shared by the non-successful and onFailure paths of both requests; it also hides the
     * progress container so the form can be submitted again.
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
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, as is also done before submitting.
        KeyboardUtils.hideSoftKeyboard(emailField);
    }
}
