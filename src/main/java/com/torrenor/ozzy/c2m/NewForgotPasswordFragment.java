/*
 * Lets a user request a password reset by entering a nickname, posts it to the server and reports
 * the server's status with a toast. A text watcher keeps the send button's image in step with
 * whether the field has text. The click handler hides the keyboard, shows the progress view and
 * sends the request, and the response handlers hide the progress view again. The action bar's up
 * arrow closes the hosting activity through onOptionsItemSelected.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewForgotPasswordFragment extends Fragment {

    ImageButton forgotPasswordButton;
    EditText forgotPasswordEditText;
    final static String TAG = "NewForgotPassFragment";
    Context mApplicationContext;
    private View mProgressContainer;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        // Used for the result toasts, so they do not depend on getActivity when the reply arrives.
        mApplicationContext = getActivity().getApplicationContext();
        getActivity().setTitle(R.string.forgot_my_password);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_forgot_password, container, false);

        forgotPasswordEditText = (EditText) view.findViewById(R.id.forgotpass_input);
        mProgressContainer = view.findViewById(R.id.forgot_password_progressContainer);
        mProgressContainer.setVisibility(View.INVISIBLE);

        forgotPasswordButton = (ImageButton) view.findViewById(R.id.forgotPassword_send_button);

        // Sets the first image before any typing, since the watcher only fires on changes.
        setButtonColor();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setButtonColor();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
        forgotPasswordEditText.addTextChangedListener(textWatcher);

        // The image only signals readiness; a click with an empty field still sends the request
        // with an empty nick.
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // attempt to send recover password request
                try {
                    // Hides the soft keyboard if a view has focus; a failure here is only logged
                    // and the request still goes out.
                    View viewW = getActivity().getCurrentFocus();
                    if (viewW != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(viewW.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                mProgressContainer.setVisibility(View.VISIBLE);

                AsyncHttpClient client = new AsyncHttpClient();
                // Leading and trailing spaces are trimmed from the nick before it is sent; the
                // request is a POST with the nick in the query string and no body.
                String forgotPasswordUrl = Uri.parse("https://api.chatapp.example/b/forgot_password").buildUpon()
                        .appendQueryParameter("nick", forgotPasswordEditText.getText().toString().trim())
                        .build().toString();

                client.post(forgotPasswordUrl, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {
                            String result = response.getString("status");
                            // Each known status maps to its own toast; any other status shows no
                            // toast, but the progress view is still hidden below.
                            switch (result) {
                                case "OK":
                                    Toast.makeText(mApplicationContext, R.string.forgot_password_ok, Toast.LENGTH_LONG).show();
                                    break;
                                case "err_username_not_found":
                                    Toast.makeText(mApplicationContext, R.string.err_username_not_found, Toast.LENGTH_LONG).show();
                                    break;
                                case "err_already_requested_today":
                                    Toast.makeText(mApplicationContext, R.string.err_already_requested_today, Toast.LENGTH_LONG).show();
                                    break;
                            }

                            mProgressContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            // A missing status key throws before the progress view is hidden, so
                            // it stays visible.
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        showConnectionErrorToast();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showConnectionErrorToast();
                    }
                });
            }
        });



        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value;

        switch (item.getItemId()) {

            // The up arrow ends the whole activity rather than popping a fragment.
            case android.R.id.home:
                // close the activity

                getActivity().finish();
                value = true;
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    void setButtonColor() {
        try {
            // Any text at all, even spaces, gives the enabled image, although spaces are trimmed
            // when sending.
            if (forgotPasswordEditText.getText().length() > 0) {
                forgotPasswordButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                forgotPasswordButton.setImageResource(R.drawable.login_button);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void showConnectionErrorToast() {
        try {
            // Guarded because getText needs an attached fragment; a failure is logged and the
            // progress view may stay visible.
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
