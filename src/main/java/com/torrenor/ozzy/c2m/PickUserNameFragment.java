/*
 * Runs the registration step where the user chooses a username, shown in the field after a fixed
 * "nick.example/" prefix. Tapping next strips the prefix, checks the length locally and asks the
 * server whether the name is available. The answer either opens PickEmailPasswordActivity, passing
 * on the name and any Facebook extras, or shows an error row under the field. A local broadcast
 * receiver, registered in onResume and unregistered in onPause, reacts to connection status. It
 * does so only while registerCalled is true: it opens the login screen on failure or MainActivity
 * on success.
 */
package com.torrenor.ozzy.c2m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PickUserNameFragment extends Fragment {

  EditText mNickName;
  ImageButton mNextButton;
  /**
   * Last status string read from the availability response. It is kept across requests, so a
   * response without "status" leaves the previous value, or "" before the first.
   */
  String status = "";
  Context mApplicationContext;
  FrameLayout mProgressContainer;

  LinearLayout errLayout;
  TextView mErrText;
  ImageView mErrImage;

  String fbExtraAccessToken;
  String fbExtraEmail;

  /**
   * Gate for the receiver. onResume sets it to false, and status broadcasts are ignored until it
   * is true.
   */
  boolean registerCalled;

  private static final String TAG = "PickUserNameFragment";

  /**
   * Handles connection status broadcasts. The isAdded check keeps getActivity and resources from
   * being used after the fragment has left its activity.
   */
  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(C2MXMPP.CONNECTION_STATUS_BROADCAST)) {
        if (registerCalled) {
          C2MXMPP.ConnectionStatus status =
              (C2MXMPP.ConnectionStatus) intent.getExtras().get(C2MXMPP.CONNECTION_STATUS);
          if (isAdded()) {
            switch (status) {
              case CONNECTION_FAILED:
                redirectToLogin(context, R.string.connection_error);
                break;
              case LOGIN_FAILED:
                redirectToLogin(context, R.string.user_pass_incorrect_toast);
                break;
              case CONNECTED:
                // On success the temporary registration credentials are removed from default
                // preferences before MainActivity replaces this screen.
                PreferenceManager.getDefaultSharedPreferences(mApplicationContext)
                    .edit()
                    .remove("register_username_key")
                    .remove("register_password_key")
                    .apply();

                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
                getActivity().finish();
                break;
              case NO_NETWORK:
                redirectToLogin(context, R.string.no_network);
                break;
            }
          }
        }
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so that onOptionsItemSelected receives the home button.
    setHasOptionsMenu(true);

    // The application context is kept so that LocalBroadcastManager is registered and unregistered
    // against the same instance.
    mApplicationContext = getActivity().getApplicationContext();

    // Optional extras from a Facebook sign-up. They stay null when absent and are forwarded only
    // if set.
    if (getActivity().getIntent().hasExtra("fb_extra_access_token")) {
      fbExtraAccessToken =
          getActivity().getIntent().getExtras().getString("fb_extra_access_token");
    }
    if (getActivity().getIntent().hasExtra("c2m_register_email_extra")) {
      fbExtraEmail = getActivity().getIntent().getExtras().getString("c2m_register_email_extra");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_pick_username, container, false);

    if (isAdded()) {
      if (getActivity().getWindow() != null) {
        // Keeps the soft keyboard open while the name is typed. onResume repeats this on return.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }
    }

    final TextInputLayout usernameInputLayout = (TextInputLayout) v.findViewById(R.id.input_layout_username);
    usernameInputLayout.setHint("");

    mProgressContainer = (FrameLayout) v.findViewById(R.id.register_progressContainer);
    mProgressContainer.setVisibility(View.INVISIBLE);

    mNickName = (EditText) v.findViewById(R.id.register_pager_username);
    mNickName.setTypeface(Typeface.DEFAULT);

    errLayout = (LinearLayout) v.findViewById(R.id.err_layout);
    mErrText = (TextView) v.findViewById(R.id.err_text);
    mErrImage = (ImageView) v.findViewById(R.id.ex_mark);
    errLayout.setVisibility(View.GONE);

    // These look up the same views as usernameInputLayout and mNickName. The final locals are
    // needed for the anonymous listeners below.
    final TextInputLayout usernameLayout = (TextInputLayout) v.findViewById(R.id.input_layout_username);
    final EditText usernameEditText = (EditText) v.findViewById(R.id.register_pager_username);

    usernameLayout.setHint("");
    usernameEditText.setHint(Html.fromHtml("<font color=\"#ffffff\">nick.example/</font>Username"));
    usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          usernameLayout.setHint("Username");
          usernameEditText.setHint("");

          // Gaining focus replaces any typed text with the bare prefix and puts the cursor after
          // it. Leaving focus only restores the hint and keeps the text.
          usernameEditText.setText(Html.fromHtml("<font color=\"#ACAEDC\">nick.example/</font>"));
          Selection.setSelection(usernameEditText.getText(), usernameEditText.getText().length());
        } else {
          usernameLayout.setHint("");
          usernameEditText.setHint(Html.fromHtml("<font color=\"#ffffff\">nick.example/</font>Username"));
        }
      }
    });

    usernameEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the error row shown by a previous check.
        usernameLayout.setHint(getText(R.string.username));
        errLayout.setVisibility(View.GONE);
      }

      @Override
      public void afterTextChanged(Editable s) {

        // keep the profile link prefix in front of the username
        if (!s.toString().startsWith("nick.example/")) {

          usernameEditText.setText(Html.fromHtml("<font color=\"#ACAEDC\">nick.example/</font>"));
          Selection.setSelection(usernameEditText.getText(), usernameEditText.getText().length());

          errLayout.setVisibility(View.GONE);
        }

        // The button image is refreshed on every edit.
        setButtonColor();
      }
    });

    mNextButton = (ImageButton) v.findViewById(R.id.next_button);
    setButtonColor();

    mNextButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The name is measured without the prefix and with outer spaces trimmed. Example:
        // "nick.example/ bob " becomes "bob", which is 3 characters and passes. An empty name also
        // passes, and the server judges it.
        if (mNickName.getText().toString().replaceFirst("nick.example/", "").trim().length() <= 25) {
          mProgressContainer.setVisibility(View.VISIBLE);

          String temp_username = mNickName.getText().toString().replaceFirst("nick.example/", "").trim();
          final String register_username = temp_username;
          String url = Uri.parse("https://api.app.example/b/nick_available")
              .buildUpon()
              .appendQueryParameter("nick", register_username)
              .build()
              .toString();
          // The request runs asynchronously, so both callbacks check isAdded before touching
          // views.
          AsyncHttpClient client = new AsyncHttpClient();
          client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
              if (isAdded()) {

                showConnectionErrorToast();
                mProgressContainer.setVisibility(View.INVISIBLE);
              }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

              if (isAdded()) {
                try {
                  // If getString throws, the exception is swallowed and the branches below use the
                  // old value of status.
                  status = response.getString("status");
                } catch (Exception e) {

                }
                mProgressContainer.setVisibility(View.VISIBLE);
                if (status.equals("available")) {
                  mNextButton.setEnabled(true);
                  mProgressContainer.setVisibility(View.INVISIBLE);
                  // Facebook extras are copied only when present. The stripped name goes under
                  // register_username_key.
                  Intent intent = new Intent(getActivity(), PickEmailPasswordActivity.class);

                  if (fbExtraAccessToken != null) {
                    intent.putExtra("fb_extra_access_token", fbExtraAccessToken);
                  }
                  if (fbExtraEmail != null) {
                    intent.putExtra("c2m_register_email_extra", fbExtraEmail);
                  }
                  intent.putExtra("register_username_key", register_username);
                  startActivity(intent);
                } else {

                  if (status.equals("unavailable")) {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mErrText.setText(R.string.username_unavailable);
                    mNextButton.setEnabled(true);
                  } else if (status.equals("too_short")) {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mErrText.setText(R.string.username_too_short);
                    mNextButton.setEnabled(true);
                  } else if (status.equals("not_alnum")) {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mErrText.setText(R.string.username_not_alnum);
                    mNextButton.setEnabled(true);
                  }
                  // The error row is shown for every status other than "available". Only the three
                  // known statuses set new text.
                  errLayout.setVisibility(View.VISIBLE);
                }
              }
            }
          });
        } else {

          mProgressContainer.setVisibility(View.INVISIBLE);
          // Names longer than 25 characters are rejected without a network request.
          mErrText.setText(R.string.username_longer_than_25_characters);
          errLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    return v;
  }

  /**
   * Shows the message as a long toast, then starts the login screen. CLEAR_TASK with NEW_TASK
   * removes the existing task, so back does not return to registration.
   */
  void redirectToLogin(Context context, int textId) {
    mProgressContainer.setVisibility(View.INVISIBLE);
    Toast.makeText(context, context.getText(textId), Toast.LENGTH_LONG).show();

    final Intent loginIntent = new Intent(getActivity(), NewLoginActivity.class);
    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(loginIntent);
  }

  /**
   * Any exception while building or showing the centred toast is logged and not thrown.
   */
  void displayToast(String text) {
    try {
      Toast t = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
      t.setGravity(Gravity.CENTER, 0, 0);
      t.show();
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Hides a spinner that may have been left visible by a request started before the screen was
    // left.
    mProgressContainer.setVisibility(View.INVISIBLE);

    if (isAdded()) {
      if (getActivity().getWindow() != null) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }
    }

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(C2MXMPP.CONNECTION_STATUS_BROADCAST);
    // Pairs with unregisterReceiver in onPause, so the receiver is registered only while the
    // fragment is resumed.
    LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
    registerCalled = false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation finishes the whole host activity, not just this fragment.
        getActivity().finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Besides the toast, this hides the progress overlay. Failures such as a detached activity are
   * logged.
   */
  private void showConnectionErrorToast() {
    try {
      Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG)
          .show();
      mProgressContainer.setVisibility(View.INVISIBLE);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  void setButtonColor() {
    try {
      // The length includes the 13-character prefix. With the prefix present, the enabled image
      // therefore shows for names of 0 to 18 characters. The image only changes appearance, and
      // clicks are handled either way.
      if (mNickName.getText().length() > 6 && mNickName.getText().length() < 32) {
        mNextButton.setImageResource(R.drawable.login_button_enabled);
      } else {
        mNextButton.setImageResource(R.drawable.login_button);
      }
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * Closes the soft keyboard for the name field's window and logs any failure.
   */
  void hideKeyboard() {
    try {
      View view = mNickName;
      if (view != null) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }
}
