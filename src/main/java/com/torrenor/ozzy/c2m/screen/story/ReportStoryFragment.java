/*
 * Shows a dialog for reporting a story and blocking its author. The story id and author nick come
 * from the fragment arguments. The dialog holds a group of reason radio buttons and a free-text
 * field used for the "other" reason. OK starts disabled and becomes enabled only once a predefined
 * reason is picked or "other" has non-blank text. Pressing OK notifies the target fragment, blocks
 * the nick locally, broadcasts "user_report_and_block" so lists can drop the user, and sends the
 * report to the server asynchronously, with a toast if the reply status is "OK". Pausing hides the
 * keyboard and broadcasts "continue_story_signal".
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ReportStoryFragment extends DialogFragment {
  /**
   * Package-private argument keys that the code opening this dialog must set.
   */
  static final String EXTRA_NICK = "extra_nick";
  static final String EXTRA_STORY_ID = "extra_story_id";

  private EditText mEditText;
  private long storyId;
  private String storyUserNick;

  private Context mApplicationContext;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    mApplicationContext = getActivity().getApplicationContext();
    // If the arguments are missing, the exception is only logged, leaving storyId at 0 and
    // storyUserNick null.
    try {
      storyId = getArguments().getLong(EXTRA_STORY_ID);
      storyUserNick = getArguments().getString(EXTRA_NICK);
    } catch (Exception e) {
      Timber.d(e.toString());
    }
    // Inflated with no parent because AlertDialog puts the view in its own container.
    View view = getActivity().getLayoutInflater()
        .inflate(R.layout.dialog_report_story, null);
    mEditText = view.findViewById(R.id.report_other_text);
    RadioGroup radioGroup = view.findViewById(R.id.report_radio_group);

    final AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setView(view)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The target fragment is told RESULT_OK before the request is sent, so it never
            // depends on the server outcome.
            sendResult(Activity.RESULT_OK);

            // If no radio button matches one of the three cases, the reason sent stays an empty
            // string.
            String reason = "";
            switch (radioGroup.getCheckedRadioButtonId()) {
              case R.id.report_content:
                reason = "inappropriate";
                break;

              case R.id.report_spam:
                reason = "spam";
                break;

              case R.id.report_other:
                // The free-text reason is trimmed, so "  abuse " is sent as "abuse".
                reason = mEditText.getText().toString().trim();
                break;
            }

            // Blocking and the removal broadcast happen right away on the device and do not wait
            // for the report request to succeed.
            BlockItemHandler.blockNick(storyUserNick, true);

            Intent intent = new Intent("user_report_and_block");
            intent.putExtra("extra_user_remove_from_list", storyUserNick);
            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);

            final String finalReason = reason;
            C2MApplication.getInstance().getApiRequests().reportStory(storyId, finalReason)
                .enqueue(new Callback<JSONObject>() {
                  @Override
                  public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // The toast needs both an HTTP success and a body whose "status" is "OK"; a
                    // missing status or null body throws and is only logged.
                    if (response.isSuccessful()) {
                      try {
                        if (response.body().getString("status").equals("OK"))
                          Toast.makeText(mApplicationContext,
                              R.string.block_after_report, Toast.LENGTH_LONG).show();
                      } catch (Exception e) {
                        Timber.d(e.toString());
                      }
                    } else {
                      ServerUtils.logApiError(response);
                    }
                  }

                  @Override
                  public void onFailure(Call<JSONObject> call, Throwable t) {
                  }
                });
          }
        })
        .create();

    // The listeners are attached in onShow because AlertDialog.getButton returns the button only
    // once the dialog has been shown.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        final Button positiveButton = ((AlertDialog) dialogInterface)
            .getButton(DialogInterface.BUTTON_POSITIVE);
        // Stays disabled until a reason is chosen or, for "other", non-blank text is typed.
        positiveButton.setEnabled(false);
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
          @Override
          public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Whitespace-only text counts as empty: "   " trims to "" and disables OK.
            if (charSequence.toString().trim().equals(""))
              positiveButton.setEnabled(false);
            else
              positiveButton.setEnabled(true);
          }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup radioGroup, int radioButton) {
            // Choosing "other" shows the text field and reuses its current text to decide whether
            // OK is enabled; any other choice enables OK at once and hides both the field and the
            // keyboard.
            switch (radioButton) {
              case R.id.report_other:
                mEditText.setVisibility(View.VISIBLE);
                mEditText.requestFocus();
                if (mEditText.getText().toString().trim().equals(""))
                  positiveButton.setEnabled(false);
                else
                  positiveButton.setEnabled(true);
                break;

              default:
                positiveButton.setEnabled(true);
                mEditText.setVisibility(View.GONE);
                KeyboardUtils.hideSoftKeyboard(mEditText);
                break;
            }
          }
        });
      }
    });
    return dialog;
  }

  private void sendResult(int resultCode) {
    // Without a target fragment the result is dropped and nothing is reported back.
    if (getTargetFragment() == null)
      return;

    getTargetFragment()
        .onActivityResult(getTargetRequestCode(), resultCode, null);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Runs on every pause, including when the dialog is dismissed, so the keyboard opened for the
    // "other" text does not stay up.
    KeyboardUtils.hideSoftKeyboard(mEditText);
    // Uses getContext() here rather than the cached application context, and sends the broadcast
    // each time the dialog pauses.
    LocalBroadcastManager.getInstance(getContext())
        .sendBroadcast(new Intent("continue_story_signal"));
  }
}
