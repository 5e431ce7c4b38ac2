/*
 * A fragment that collects free-text feedback and posts it to a web API. The Done menu item starts
 * disabled, and a text watcher on the input field turns it on and off as the field becomes
 * non-empty or empty. Choosing Done hides the keyboard, shows a progress overlay and sends the
 * text along with the stored username. A response whose status is "ok" or "OK" shows a thank-you
 * toast and closes the activity. Any other status or an HTTP failure shows a connection-error
 * toast and hides the overlay.
 */
package com.torrenor.ozzy.c2m;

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
import android.util.Log;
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

import org.apache.http.Header;
import org.json.JSONObject;

public class SendFeedBackFragment extends Fragment {


    private static final String TAG = "SendFeedBackFragment";


    EditText mFeedBack;
    Context mApplicationContext;
    FrameLayout mProgressContainer;
    /**
     * Stays null until onCreateOptionsMenu runs, so the text watcher checks for null before
     * touching it.
     */
    MenuItem doneMenuItem;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);

        // Used later by sendFeedBack and its response callback, for the preference lookup and the
        // thank-you toast.
        mApplicationContext = getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.send_feedback, menu);

        doneMenuItem = menu.findItem(R.id.send_feedback_done);

        // Starts disabled; afterTextChanged enables it once the field holds at least one
        // character.
        doneMenuItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                mFeedBack.setOnFocusChangeListener(null);
                getActivity().finish();
                break;
            case R.id.send_feedback_done:
            // Checks the length again, so an empty field sends nothing even if the item was
            // reached while enabled.
            if(mFeedBack.getText().length() > 0 ) {
                hideKeyboard();
                // The overlay stays up until a response arrives; only showConnectionErrorToast
                // hides it, because on success the activity is finished.
                mProgressContainer.setVisibility(View.VISIBLE);
                sendFeedBack(mFeedBack.getText().toString());
            }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_feedback, container, false);

        mFeedBack = (EditText) v.findViewById(R.id.user_feedback);
        mFeedBack.setTypeface(Typeface.DEFAULT);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                // Typing can happen before the menu exists, so a null item is simply skipped.
                if(doneMenuItem != null) {
                    if (mFeedBack.getText().length() > 0) {
                        doneMenuItem.setEnabled(true);
                    } else {
                        doneMenuItem.setEnabled(false);
                    }
                }
            }
        };

        mFeedBack.addTextChangedListener(textWatcher);


        mProgressContainer = (FrameLayout) v.findViewById(R.id.send_feedback_progressContainer);


        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment leaves the foreground, including when the
        // activity finishes after a send.
        hideKeyboard();
    }

    /**
     * Reads the username from the default preferences, using "" if none is stored, and sends it
     * with the comment as encoded query parameters. Uri.Builder keeps the path and the query
     * apart, so adding the path segment last still gives
     * api/send-feedback?comment=...&nick=...&client_type=android. The POST is sent with no body.
     */
    private void sendFeedBack(String comment) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");

        AsyncHttpClient client = new AsyncHttpClient();

        String apiUrl = "https://service.example/api/";
        String sendFeedBackUrl = Uri.parse(apiUrl).buildUpon()
                .appendQueryParameter("comment", comment)
                .appendQueryParameter("nick", nick)
                .appendQueryParameter("client_type", "android")
                .appendPath("send-feedback")
                .build().toString();

        client.post(sendFeedBackUrl, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String result = response.getString("status");
                    Log.e(TAG, result);
                    // Only these two spellings count as success; a value such as "Ok" goes to the
                    // error toast.
                    if("ok".equals(result) || "OK".equals(result)) {
                        Toast.makeText(mApplicationContext, R.string.send_feedback_thanks, Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else {
                        showConnectionErrorToast();
                    }
                } catch (Exception e) {
                    // A response without a "status" key lands here and is only logged, with no
                    // toast.
                    Log.e(TAG, e.toString());
                }
            }

            // This overload handles failures whose body parsed as JSON. The one below handles
            // failures with a plain-text body, so both kinds show the same toast.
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

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly. Any exception, such
     * as one from getActivity() returning null after detach, is logged and ignored.
     */
    void hideKeyboard() {

        try {
            View view = mFeedBack;
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                final int flags = InputMethodManager.HIDE_NOT_ALWAYS;
                imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Also hides the progress overlay, so the user can retry. The try block covers callbacks that
     * arrive after the fragment is detached, when getActivity() may be null or getText may throw.
     */
    private void showConnectionErrorToast() {

        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();

            mProgressContainer.setVisibility(View.INVISIBLE);
        }  catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }
}
