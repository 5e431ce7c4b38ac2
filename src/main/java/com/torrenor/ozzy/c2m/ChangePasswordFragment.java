/*
 * Lets the user change their password by entering the current one and the new one twice. The done
 * menu item starts disabled, and a shared TextWatcher enables it only while all three fields are
 * non-empty. Pressing done runs the match, length and strength checks in that order and stops at
 * the first failure with a toast. If all pass, it hides the keyboard, shows the progress overlay
 * and sends a GET request with the stored nick and both passwords. The JSON "status" of the reply
 * decides the outcome, and on "OK" the new password replaces the stored one before the screen
 * closes.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    private static final String TAG = "ChangePasswordFragment";
    /**
     * Preferences and most toasts in the network callback use this application context, so they do
     * not depend on the fragment still being attached.
     */
    Context mApplicationContext;
    EditText mCurrentPassword;
    EditText mNewPassword1;
    EditText mNewPassword2;
    FrameLayout mProgressContainer;
    /**
     * Null until onCreateOptionsMenu runs, and the TextWatcher checks for that before touching it.
     */
    MenuItem doneMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mApplicationContext = getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_change_password, menu);
        doneMenuItem = menu.findItem(R.id.change_password_done);
        doneMenuItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_password_done:
                // The && chain short-circuits, so at most one toast appears: a mismatch is
                // reported before a short password, and a short one before a weak one.
                if (checkPasswordMatch() && checkPasswordLength() && checkPasswordStrength()) {
                    hideKeyboard();
                    mProgressContainer.setVisibility(View.VISIBLE);
                    changePassword(mCurrentPassword.getText().toString(), mNewPassword1.getText().toString());
                }
                return true;
            case android.R.id.home:
                // The focus listener is removed first so that focus leaving the new-password field
                // while the screen closes cannot run its validation toasts.
                mNewPassword1.setOnFocusChangeListener(null);
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        mCurrentPassword = (EditText) view.findViewById(R.id.current_password);
        mNewPassword1 = (EditText) view.findViewById(R.id.new_password_1);
        mNewPassword2 = (EditText) view.findViewById(R.id.new_password_2);

        mCurrentPassword.setTypeface(Typeface.DEFAULT);
        mCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
        mNewPassword1.setTypeface(Typeface.DEFAULT);
        mNewPassword1.setTransformationMethod(new PasswordTransformationMethod());
        mNewPassword2.setTypeface(Typeface.DEFAULT);
        mNewPassword2.setTransformationMethod(new PasswordTransformationMethod());

        TextWatcher textChangeValidator = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits can happen before the menu exists, and then there is nothing to enable
                // yet.
                if (doneMenuItem != null) {
                    if (mCurrentPassword.getText().length() > 0 && mNewPassword1.getText().length() > 0 && mNewPassword2.getText().length() > 0) {
                        doneMenuItem.setEnabled(true);
                    } else {
                        doneMenuItem.setEnabled(false);
                    }
                }
            }
        };

        mCurrentPassword.addTextChangedListener(textChangeValidator);
        mNewPassword1.addTextChangedListener(textChangeValidator);
        mNewPassword2.addTextChangedListener(textChangeValidator);

        mNewPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the first new-password field, length and strength are checked
                // at once, and the match check runs only if the confirmation already has text, so
                // an empty confirmation gives no mismatch toast.
                if (!hasFocus) {
                    if (checkPasswordLength() && checkPasswordStrength() && mNewPassword2.getText().length() > 0) {
                        checkPasswordMatch();
                    }
                }
            }
        });

        mProgressContainer = (FrameLayout) view.findViewById(R.id.change_password_progressContainer);
        return view;
    }

    boolean checkPasswordLength() {
        // Counts only the characters of the first new-password field: "abc12" (5) fails and
        // "abc123" (6) passes.
        boolean isLengthOk = mNewPassword1.getText().toString().length() >= 6;
        if (!isLengthOk) {
            displayToast(getString(R.string.password_too_short));
        }
        return isLengthOk;
    }

    boolean checkPasswordStrength() {
        // Both lookaheads must hold over the whole string, requiring at least one digit and at
        // least one non-digit: "abc123" matches, while "123456" (digits only) and "abcdef" (no
        // digit) fail.
        Pattern passPattern = Pattern.compile("^(?=.*[0-9])(?=.*\\D)(.+)");
        Matcher passMatcher = passPattern.matcher(mNewPassword1.getText().toString());
        boolean isStrong = passMatcher.matches();
        if (!isStrong) {
            displayToast(getString(R.string.err_only_letter_or_number));
        }
        return isStrong;
    }

    boolean checkPasswordMatch() {
        // Exact, case-sensitive comparison of the two new-password fields.
        boolean isMatch = mNewPassword1.getText().toString().equals(mNewPassword2.getText().toString());
        if (!isMatch) {
            displayToast(getString(R.string.new_passwords_dont_match));
        }
        return isMatch;
    }

    /**
     * Centres the toast, and the catch logs the error if the fragment has no activity when a check
     * fails.
     */
    void displayToast(String message) {
        try {
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, so it does not stay open after the screen
        // leaves the foreground.
        hideKeyboard();
    }

    private void changePassword(final String oldPass, final String newPass) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        // Falls back to "" instead of null when no nick is stored, so the query parameter is still
        // appended.
        String nick = sp.getString(C2M.PREF_USERNAME_KEY, "");

        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Uri.Builder encodes each value, so passwords containing characters such as "&" or spaces
        // reach the server as single parameters.
        Uri.Builder builder = Uri.parse("https://api.chatservice.example/b/change_password").buildUpon();
        String url = builder.appendQueryParameter("nick", nick)
                .appendQueryParameter("password", oldPass)
                .appendQueryParameter("new_password", newPass)
                .build().toString();

        httpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String status = response.getString("status");
                    switch (status) {
                        case "OK":
                            PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit()
                                    .putString(C2M.PREF_PASSWORD_KEY, newPass).apply();
                            Toast.makeText(mApplicationContext, R.string.pass_change_success, Toast.LENGTH_LONG).show();
                            // If getActivity() returns null here, the catch logs the exception and
                            // the overlay below stays visible.
                            getActivity().finish();
                            break;
                        case "err_authentication":
                            Toast.makeText(mApplicationContext, R.string.incorrect_password, Toast.LENGTH_LONG).show();
                            // Clearing the field also disables the done item through the
                            // TextWatcher until a current password is typed again.
                            mCurrentPassword.setText("");
                            mCurrentPassword.requestFocus();
                            break;
                        case "err_short_password":
                            Toast.makeText(mApplicationContext, R.string.password_too_short, Toast.LENGTH_LONG).show();
                            break;
                        // Any other status only clears the overlay and shows no message.
                        default:
                            break;
                    }
                    // Reached for every status, including "OK", as long as nothing above threw.
                    mProgressContainer.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Request failures show the connection toast and hide the overlay, leaving done
                // available to try again.
                showConnectionErrorToast();
            }
        });
    }

    private void showConnectionErrorToast() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    void hideKeyboard() {
        try {
            // The current-password field serves only for its window token, and any view in the
            // same window would do; it is null before onCreateView, and then nothing is hidden.
            View view = mCurrentPassword;
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

}
