/*
 * Shows a dialog for reporting a user, with one radio button per reason and a free-text field for
 * "other". Pressing OK tells any target fragment the result, maps the chosen reason to a string,
 * and sends it by HTTP GET along with the stored username and password and the reported nick. The
 * OK button starts disabled, and the radio and text listeners enable it once a reason is chosen or
 * the "other" text is not blank.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportFragment extends DialogFragment {

  private static final String TAG = "ReportFragment";
  public static final String EXTRA_NICK = "extra_nick";
  /**
   * Nick of the user being reported. It stays "" if the arguments cannot be read.
   */
  String mNick = "";
  EditText mEditText;

  /**
   * Used for the result toast, because the response can arrive after the dialog and its activity
   * are gone.
   */
  Context mApplicationContext;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    mApplicationContext = getActivity().getApplicationContext();

    try {
      // Missing arguments throw here, and the exception is only logged.
      mNick = getArguments().getString(EXTRA_NICK);
    } catch (Exception e) {
      Log.e(TAG, "Exception: " + e);
    }

    int layoutId = R.layout.dialog_report_user;
    // Nicks starting with "anon-" get a separate layout. Both layouts must contain the view ids
    // looked up below.
    if (mNick.startsWith("anon-")) {
      layoutId = R.layout.dialog_report_anon;
    }
    View v = getActivity().getLayoutInflater().inflate(layoutId, null);

    mEditText = (EditText) v.findViewById(R.id.report_other_text);

    final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.report_radio_group);

    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(v)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
            // The target fragment is told RESULT_OK before the request is sent, whatever the
            // server answers.
            sendResult(Activity.RESULT_OK);
            String reportReason = "";

            // With no button checked the reason stays "". For "other" it is the trimmed free text.
            switch (radioGroup.getCheckedRadioButtonId()) {
              case R.id.report_picture:
                reportReason = "picture";
                break;
              case R.id.report_message:
                reportReason = "message";
                break;
              case R.id.report_bio:
                reportReason = "bio";
                break;
              case R.id.report_other:
                reportReason = mEditText.getText().toString().trim();
                break;
            }

            String url = Uri.parse("https://api.app.example/b/report")
                .buildUpon()
                .appendQueryParameter("nick", spf.getString(C2M.PREF_USERNAME_KEY, ""))
                .appendQueryParameter("password", spf.getString(C2M.PREF_PASSWORD_KEY, ""))
                .appendQueryParameter("report_nick", mNick)
                .appendQueryParameter("reason", reportReason)
                .build()
                .toString();
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new JsonHttpResponseHandler() {

              @Override
              public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                  // A toast appears only for status "OK". Other responses and failed requests give
                  // no feedback.
                  if (response.getString("status").equals("OK")) {
                    Toast.makeText(mApplicationContext, R.string.report_sent, Toast.LENGTH_LONG).show();
                  }
                } catch (Exception e) {

                  Log.e(TAG, "Exception: " + e);
                }
              }
            });
          }
        })
        .create();

    // Listeners are attached in onShow because the dialog buttons exist only once the dialog is
    // shown.
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {

        final AlertDialog currentDialog = (AlertDialog) dialog;
        final Button positiveButton = currentDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);

        mEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs for any text change, but the field is visible only while "other" is
            // chosen.
            if (s.toString().trim().equals("")) {
              positiveButton.setEnabled(false);
            } else {
              positiveButton.setEnabled(true);
            }
          }

          @Override
          public void afterTextChanged(Editable s) {

          }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Choosing "other" shows the text field and bases OK on whether it holds non-blank
            // text. Any other choice enables OK and hides the field and keyboard.
            if (checkedId == R.id.report_other) {
              mEditText.setVisibility(View.VISIBLE);
              mEditText.requestFocus();

              if (mEditText.getText().toString().trim().equals("")) {
                positiveButton.setEnabled(false);
              } else {
                positiveButton.setEnabled(true);
              }
            } else {
              positiveButton.setEnabled(true);
              mEditText.setVisibility(View.GONE);
              hideKeyboard();
            }
          }
        });
      }
    });

    return alertDialog;
  }

  /**
   * With no target fragment nothing is sent. Otherwise the target's onActivityResult gets its
   * request code with null data.
   */
  private void sendResult(int resultCode) {
    if (getTargetFragment() == null) return;

    getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
  }

  /**
   * Unlike the one in PickUserNameFragment, this version ignores exceptions without logging them.
   */
  void hideKeyboard() {
    try {
      View view = mEditText;
      if (view != null) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } catch (Exception e) {

    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Closes the keyboard when the dialog's host pauses, so it does not stay open after the screen
    // changes.
    hideKeyboard();
  }
}
