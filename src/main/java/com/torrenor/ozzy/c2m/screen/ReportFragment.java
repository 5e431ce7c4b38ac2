/*
 * Shows a dialog for reporting another user, whose nick and an unfollow flag come from the
 * fragment arguments. Nicks that start with "anon-" get a different layout. Pressing OK first
 * notifies the target fragment. It then turns the checked radio button into a reason string,
 * blocks the nick locally and broadcasts its removal from lists, and sends the report to the
 * server. A server reply with status "OK" shows a toast, broadcasts a menu rename and, if
 * requested, unfollows the nick. The OK button stays disabled until the user picks a reason or
 * types non-blank text for the "other" option.
 */
package com.torrenor.ozzy.c2m.screen;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ReportFragment extends Hilt_ReportFragment {

    /**
     * Argument keys read in onCreateDialog: EXTRA_NICK holds the reported nick, and EXTRA_UNFOLLOW
     * says whether to unfollow that nick after the server accepts the report.
     */
    public static final String EXTRA_NICK = "extra_nick";
    public static final String EXTRA_UNFOLLOW = "extra_unfollow";
    /**
     * Keeps its initial value if reading the arguments throws, so the prefix check below still has
     * a string to test.
     */
    private String mNick = "";
    private boolean unfollow = false;
    /**
     * Application context used for toasts and local broadcasts, including those from the network
     * callback, which runs asynchronously after the click.
     */
    private Context mApplicationContext;
    private EditText mEditText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mApplicationContext = getActivity().getApplicationContext();
        // Any exception while reading arguments, such as a missing arguments bundle, is only
        // logged, and the field defaults stay in place.
        try {
            mNick = getArguments().getString(EXTRA_NICK);
            unfollow = getArguments().getBoolean(EXTRA_UNFOLLOW, false);
        } catch (Exception e) {
            Timber.d(e.toString());
        }

        // Anonymous users get a different set of report options
        int layoutResId = mNick.startsWith("anon-")
                ? R.layout.dialog_report_anon
                : R.layout.dialog_report_user;
        // Inflated without a parent because the view is handed to the AlertDialog through setView.
        View view = getActivity().getLayoutInflater().inflate(layoutResId, null);

        // Kept in a field because the show listener, the OK handler and onPause all use it.
        mEditText = view.findViewById(R.id.report_other_text);
        RadioGroup radioGroup = view.findViewById(R.id.report_radio_group);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        // The target fragment gets RESULT_OK before the reason is read or the
                        // request is sent, so it is told about the report whatever the server
                        // later answers.
                        sendResult(Activity.RESULT_OK);

                        // Stays empty only if no button is checked, and the OK button is disabled
                        // until a choice is made. For example, choosing "other" and typing "  spam
                        // " sends "spam".
                        String reason = "";
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.report_message:
                                reason = "message";
                                break;
                            case R.id.report_picture:
                                reason = "picture";
                                break;
                            case R.id.report_bio:
                                reason = "bio";
                                break;
                            case R.id.report_other:
                                reason = mEditText.getText().toString().trim();
                                break;
                        }

                        // Blocking and the removal broadcast happen right away on the device,
                        // before the server replies, so the nick disappears from lists even if the
                        // request fails.
                        BlockItemHandler.blockNick(mNick, false);
                        Intent intent = new Intent("user_report_and_block");
                        intent.putExtra("extra_user_remove_from_list", mNick);
                        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);

                        // apiService is not declared here; the members injector sets it through
                        // the dialog-fragment base class.
                        apiService.reportUser(mNick, reason).enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        // A body without a "status" key makes getString throw, and
                                        // the exception is only logged. The analytics event below
                                        // is still logged for any successful HTTP response,
                                        // whatever the status says.
                                        if (response.body().getString("status").equals("OK")) {
                                            Toast.makeText(mApplicationContext, R.string.block_after_report, Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent("rename_block_menu_item");
                                            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);

                                            // The unfollow happens only after the server confirms
                                            // the report with "OK", so it is skipped if the
                                            // request fails or the status differs.
                                            if (unfollow) {
                                                FollowItemHandler.unFollowNick(mApplicationContext, mNick);
                                                Toast.makeText(mApplicationContext, R.string.unfollowed, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        Timber.d(e.toString());
                                    }
                                    AnalyticsUtils.logEvent("Report User");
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

        // Disable "report" button when no input
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The listeners are attached in the show listener because the dialog's positive
                // button is only reachable once the dialog is shown.
                final Button positiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                // Initially disable the button until a reason is chosen
                positiveButton.setEnabled(false);
                // Enables OK only while the trimmed text is non-empty. Typing "   " keeps it
                // disabled, and typing "x" enables it.
                mEditText.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().trim().equals("")) {
                            positiveButton.setEnabled(false);
                        } else {
                            positiveButton.setEnabled(true);
                        }
                    }
                });

                // Choosing "other" shows the text field and sets OK from the field's current text.
                // Any other choice enables OK, hides the field and closes the keyboard.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if (i == R.id.report_other) {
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
                            KeyboardUtils.hideSoftKeyboard(mEditText);
                        }
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Does nothing when there is no target fragment. Otherwise it calls the target's
     * onActivityResult with the target request code and no data Intent.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard when the dialog's fragment pauses, using the "other" text
        // field.
        KeyboardUtils.hideSoftKeyboard(mEditText);
    }
}
