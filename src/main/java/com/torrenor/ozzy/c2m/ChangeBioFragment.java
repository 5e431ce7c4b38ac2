/*
 * Edits the user's bio and saves it to the server. newInstance places the current bio in the
 * arguments, and onCreate reads it (null becomes "") together with the stored nick and password.
 * onCreateView fills the editor and a live character counter from that text. The save item sends
 * nick, password and the edited text as a GET request: on success the activity finishes with
 * RESULT_FIRST_USER and the new bio under EXTRA_BIO, and on failure the progress overlay is hidden
 * and an error toast shown. The Up item closes the screen without saving.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.content.Intent;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangeBioFragment extends Fragment {

    private static final String TAG = "ChangeBioFragment";
    /**
     * The same key serves the argument bundle and the result intent, so a caller reads the saved
     * bio with the constant it passed in.
     */
    public static final String EXTRA_BIO = "user_bio";
    private String mUsername;
    private String mPassword;
    private String mBioText;
    EditText bioText;
    FrameLayout changeBioProgressContainer;

    public static ChangeBioFragment newInstance(String bio) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BIO, bio);
        ChangeBioFragment fragment = new ChangeBioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_change_bio, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_bio, container, false);
        bioText = (EditText) view.findViewById(R.id.change_bio_text);
        // mBioText was set in onCreate, which runs before this method, and is never null here;
        // selecting at its length puts the cursor after the existing text, e.g. position 12 for a
        // 12-character bio.
        bioText.setText(mBioText);
        bioText.setSelection(mBioText.length());
        final TextView bioCharacterCounter = (TextView) view.findViewById(R.id.bio_character_count);
        // The counter only shows the length against 300, for example "(42/300)"; nothing in this
        // class limits the input to that length.
        bioCharacterCounter.setText("(" + mBioText.length() + "/300)");
        bioText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so this is the total length after the edit, not the
                // number of characters just typed.
                bioCharacterCounter.setText("(" + s.length() + "/300)");
                Log.i(TAG, String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        changeBioProgressContainer = (FrameLayout) view.findViewById(R.id.change_bio_progressContainer);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mBioText = getArguments().getString(EXTRA_BIO);
        if (mBioText == null) {
            mBioText = "";
        }
        mUsername = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(C2M.PREF_USERNAME_KEY,null);
        // Both fall back to null when no credentials are stored.
        mPassword = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(C2M.PREF_PASSWORD_KEY,null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_bio_save:
                // Any failure while hiding the keyboard or showing the overlay is swallowed, and
                // the request below is still sent.
                try {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    changeBioProgressContainer.setVisibility(View.VISIBLE);
                } catch (Exception e){ }

                // Captured as final before the request, so the result intent carries exactly the
                // text that was sent even if the field changes while waiting.
                final String newBio = bioText.getText().toString();
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.add("nick", mUsername);
                params.add("password", mPassword);
                params.add("bio", newBio);
                client.get("https://api.chatservice.example/b/set_bio", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The reply can arrive after the fragment has left its activity, and the
                        // catch keeps a missing activity from crashing the callback, skipping the
                        // result and the toast.
                        try {
                            Intent i = new Intent();
                            i.putExtra(EXTRA_BIO, newBio);
                            // RESULT_FIRST_USER, not RESULT_OK, tells the caller the save
                            // succeeded; the response body is not examined before this.
                            getActivity().setResult(Activity.RESULT_FIRST_USER, i);
                            Toast.makeText(getActivity(), getText(R.string.bio_update_success), Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The overlay is hidden outside the try, so the spinner clears even when
                        // the toast cannot be shown.
                        changeBioProgressContainer.setVisibility(View.GONE);
                        try {
                            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
                        } catch (Exception e) { }
                    }
                });
                return true;
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Forces the soft keyboard open whenever the screen resumes, so the bio can be typed
            // into at once.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) { }
    }

}
