/*
 * Screen for changing the account email. It reads the current address from its arguments, prefills
 * the email field, and enables the done menu item only while both the email and password fields
 * are non-empty. Choosing done runs sendEmailChange, which checks the input against the stored
 * email and password, then calls apiService.updateEmail and acts on the status string in the
 * reply. Success stores the new email and closes the activity; other outcomes show a toast and
 * leave the form open.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

@AndroidEntryPoint
public class ChangeEmailFragment extends BaseChangeEmailFragment {
    private EditText newEmailInput, currentPasswordInput;
    private MenuItem doneMenuItem;
    private View progressContainer;
    /**
     * Email passed in through newInstance. An entered address equal to it is rejected, and it is
     * replaced after a successful change.
     */
    private String originalEmail;
    /**
     * Application context captured in onCreate and used for the toasts shown from the network
     * callback.
     */
    private Context context;

    public ChangeEmailFragment() {

    }

    private void sendEmailChange() {
        try {
            // With no focused view the method returns at once and sends nothing. With one, the
            // keyboard is hidden first.
            final View focused = getActivity().getCurrentFocus();
            if (focused != null) {
                KeyboardUtils.hideSoftKeyboard(focused);
            } else {
                return;
            }
            String newEmail = newEmailInput.getText().toString().trim();
            // The email must be non-empty after trimming; the password is not trimmed. Example: an
            // email of two spaces trims to an empty string and takes the "Please enter email and
            // password" branch.
            if (newEmail.length() > 0 && currentPasswordInput.getText().length() > 0) {
                final String trimmedEmail = newEmailInput.getText().toString().trim();
                // An address equal to originalEmail after trimming is rejected before any password
                // check or request.
                if (originalEmail.equals(trimmedEmail)) {
                    Toast.makeText(getContext(), R.string.same_email_warning, Toast.LENGTH_LONG).show();
                    return;
                }
                // The entered password is compared with the one from SharedPrefUtils. Only an
                // exact match sends the request.
                String p = SharedPrefUtils.getPassword();
                if (currentPasswordInput.getText().toString().equals(p)) {
                    Toast.makeText(getContext(), "you can change your email", Toast.LENGTH_LONG);
                    progressContainer.setVisibility(View.VISIBLE);
                    apiService.updateEmail(newEmail).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                            if (response.isSuccessful()) {
                                try {
                                    // A null body or a missing status key throws here and lands in
                                    // the catch below, which hides the progress view and logs.
                                    String status = response.body().getString("status");
                                    progressContainer.setVisibility(View.GONE);
                                    // A status other than the three listed shows no message; the
                                    // progress view is still hidden below.
                                    switch (status) {
                                        case "OK":
                                            // Success updates both originalEmail and the stored
                                            // email before the activity is finished.
                                            originalEmail = newEmail;
                                            Toast.makeText(context, R.string.email_changed, Toast.LENGTH_LONG).show();
                                            SharedPrefUtils.setEmail(newEmail);
                                            ChangeEmailFragment.this.getActivity().finish();
                                            break;
                                        case "email_already_exist":
                                            Toast.makeText(context, R.string.email_already_exist, Toast.LENGTH_LONG).show();
                                            break;
                                        case "err_wrong_email":
                                            Toast.makeText(context, R.string.err_wrong_email, Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                    progressContainer.setVisibility(View.INVISIBLE);

                                } catch (Exception parseException) {
                                    progressContainer.setVisibility(View.GONE);
                                    Timber.d(parseException.toString());
                                }
                            } else {
                                // A reply outside the 2xx range is logged and reported as a
                                // connection error.
                                ServerUtils.logApiError(response);
                                showConnectionError();
                            }

                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // Retrofit calls this when the request could not complete, such as a
                            // network failure. It gets the same connection error as a failed HTTP
                            // reply.
                            progressContainer.setVisibility(View.GONE);
                            showConnectionError();
                        }
                    });
                } else {
                    progressContainer.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.incorrect_password, Toast.LENGTH_LONG).show();
                }
            } else {
                progressContainer.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Please enter email and password", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Stores the current email under the key that onCreate reads back into originalEmail.
     */
    public static ChangeEmailFragment newInstance(String email) {
        final Bundle args = new Bundle();
        args.putString("c2m_change_email_key", email);
        final ChangeEmailFragment fragment = new ChangeEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showConnectionError() {
        // getString throws when the fragment is not attached; the catch logs instead of crashing.
        try {
            Toast.makeText(getActivity(), getString(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            progressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up button
                newEmailInput.setOnFocusChangeListener(null);
                KeyboardUtils.hideSoftKeyboard(getView());
                getActivity().finish();
                return true;
            // The done item stays disabled until the text watcher sees both fields filled.
            case R.id.change_password_done:
                sendEmailChange();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        context = getActivity().getApplicationContext();
        getActivity().setTitle(R.string.change_email);
        Bundle b = getArguments();
        // An absent key yields an empty string, so the same-email check then only rejects an empty
        // entry.
        originalEmail = b.getString("c2m_change_email_key", "");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_change_password, menu);
        doneMenuItem = menu.findItem(R.id.change_password_done);
        // Starts disabled. The email is prefilled before the watcher is attached, so typing the
        // first password character is what first enables it.
        doneMenuItem.setEnabled(false);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_change_email, container, false);
        progressContainer = fragmentView.findViewById(R.id.change_email_progressContainer);
        // Hidden until a request starts.
        progressContainer.setVisibility(View.INVISIBLE);

        newEmailInput = fragmentView.findViewById(R.id.new_email);
        // Prefills the current email and puts the cursor at its end.
        newEmailInput.setText(originalEmail);
        newEmailInput.setSelection(newEmailInput.getText().length());
        currentPasswordInput = fragmentView.findViewById(R.id.current_password);
        final SimpleTextWatcher threadedDraftWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Enable the done item only when both fields are filled in.
                if (newEmailInput.getText().length() > 0 && currentPasswordInput.getText().length() > 0) {
                    doneMenuItem.setEnabled(true);
                } else {
                    doneMenuItem.setEnabled(false);
                }
            }
        };
        // One watcher serves both fields, so editing either one re-evaluates the done item.
        currentPasswordInput.addTextChangedListener(threadedDraftWatcher);
        newEmailInput.addTextChangedListener(threadedDraftWatcher);
        // Posting runs this once the view is attached to a window, where requesting focus and
        // showing the keyboard take effect.
        newEmailInput.post(new Runnable() {
            @Override
            public void run() {
                newEmailInput.requestFocus();
                KeyboardUtils.showSoftKeyboard(newEmailInput);

            }
        });

        return fragmentView;
    }
}
