/*
 * Collects a username or email and posts it to the site's password-reset endpoint, keeping cookies
 * in a PersistentCookieStore. The reply is HTML; the text of the paragraphs under #login-content
 * is shown as a toast, whether it reports an error or a confirmation. The progress overlay shown
 * at submit is hidden on both the success and the failure path. The options menu is enabled in
 * onCreate so that the up/home item reaches onOptionsItemSelected, which navigates up only when
 * the manifest declares a parent activity.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ForgotPasswordFragment extends Fragment {

    private View mProgressContainer;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only defers to the superclass; this fragment adds no menu items of its own.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        final EditText forgotPasswordEditText = (EditText) view.findViewById(R.id.forgotPassword_name);

        mProgressContainer = view.findViewById(R.id.forgot_password_progressContainer);
        mProgressContainer.setVisibility(View.INVISIBLE);

        // Joins the username string, the lowercased "or" divider string and the email string,
        // separated by spaces.
        forgotPasswordEditText.setHint(getString(R.string.username) + " " + getString(R.string.or_divider).toLowerCase() + " " + getString(R.string.email));

        Button forgotPasswordButton = (Button) view.findViewById(R.id.forgotPassword_send_button);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // make sure the keyboard is hidden
                try {
                    // The keyboard is hidden through the focused view's window token; with no
                    // focused view this step is skipped.
                    View viewW = getActivity().getCurrentFocus();
                    if (viewW != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(viewW.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {}

                mProgressContainer.setVisibility(View.VISIBLE);

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // Both a username and an email go under the one field name "username".
                params.put("username", forgotPasswordEditText.getText().toString());

                // Cookies are stored against the application context, so they persist beyond this
                // request and this screen.
                client.setCookieStore(new PersistentCookieStore(getActivity().getApplicationContext()));

                // Sent as a form POST; the reply is handled as raw text and parsed as HTML.
                client.post("https://chat.example/resetting/send-email", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                        showConnectionErrorToast();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Each matching paragraph adds a newline plus its text, and trim removes
                        // the leading newline. For example, "A" and "B" become "\nA\nB" and are
                        // shown as "A\nB". With no match the toast is empty.
                        Document doc = Jsoup.parse(responseString);
                        Elements errors = doc.select("#login-content p");
                        String errorString = "";
                        for (Element error : errors) {
                            errorString += "\n" + error.text();
                        }
                        try {
                            Toast.makeText(getActivity(),
                                    errorString.trim(),
                                    Toast.LENGTH_LONG).show();
                            mProgressContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {}
                    }
                });
            }
        });

        // The up arrow is enabled only on API 11 or later and only when a parent activity is
        // declared; the catch covers a missing action bar.
        if (Build.VERSION.SDK_INT >= 11 && NavUtils.getParentActivityName(getActivity()) != null) {
            try {
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
            }
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (NavUtils.getParentActivityName(getActivity()) != null) {
                    NavUtils.navigateUpFromSameTask(getActivity());
                }
                // Returns true even when no parent is declared, so the home press is consumed
                // either way.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showConnectionErrorToast() {
        // The catch covers callbacks that arrive after the fragment is detached, when getActivity
        // or getText can fail.
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error),
                    Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {}
    }

}
