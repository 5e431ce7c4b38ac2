/*
 * Shows a dialog for reporting another user, identified by a nickname argument, with a reason
 * picked from radio buttons or typed as free text. The OK button stays disabled until a reason is
 * available. Pressing OK notifies the target fragment and blocks the user locally. It then
 * broadcasts that the user should be removed from lists and, only when credentials are stored,
 * sends the report to the server. A successful server reply with status "OK" shows a toast,
 * broadcasts a menu rename and may also unfollow the user.
 */
package com.torrenor.ozzy.c2m.screen;

import android.app.Activity;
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
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import dagger.hilt.android.AndroidEntryPoint;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class ReportUserDialogFragment extends ReportFragment {

    /**
     * Free-text reason field; it is shown only while the "other" radio button is checked.
     */
    private EditText reportTextInput;
    /**
     * Application context used for broadcasts and toasts, including inside the server callback,
     * which can run after the dialog is gone.
     */
    private Context appContext;
    private String nickname = "";
    /**
     * When true, a confirmed report is followed by unfollowing the same user.
     */
    private boolean unfollowAfterReport = false;

    /**
     * Nothing is delivered when getTargetFragment() returns null. Otherwise getTargetRequestCode() is passed as the request code,
     * with no data Intent.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }

        // return result
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    /**
     * Hides the soft keyboard so that it does not stay open over the screen beneath once the
     * dialog pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftKeyboard(reportTextInput);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taken from the activity at dialog creation; getActivity() is expected to be non-null
        // here.
        appContext = getActivity().getApplicationContext();

        //Get arguments
        try {
            // If there are no arguments, the exception is logged and the defaults stay, so
            // nickname is "" and unfollowAfterReport is false.
            nickname = getArguments().getString("extra_nick", "");
            unfollowAfterReport = getArguments().getBoolean("extra_unfollow", false);
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }

        int reportView = R.layout.dialog_report_user;
        // Nicknames with the "anon-" prefix get a separate layout; both layouts must contain
        // report_other_text and report_radio_group, since those ids are looked up below.
        if (nickname.startsWith("anon-"))
            reportView = R.layout.dialog_report_anon;

        View reportDialog = getActivity().getLayoutInflater().inflate(reportView, null);
        reportTextInput = (EditText) reportDialog.findViewById(R.id.report_other_text);
        RadioGroup reportGroup = (RadioGroup) reportDialog.findViewById(R.id.report_radio_group);

        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                .setView(reportDialog)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The target fragment is told RESULT_OK before the report is built or
                        // sent, so it is notified even when no server request follows.
                        sendResult(Activity.RESULT_OK);

                        String inappropriate;
                        // Maps the checked button to the reason string sent to the server:
                        // report_picture gives "picture", and report_other with typed text "  spam
                        // " gives "spam". With no button checked the reason is "".
                        switch (reportGroup.getCheckedRadioButtonId()) {
                            case R.id.report_bio:
                                inappropriate = "bio";
                                break;

                            case R.id.report_message:
                                inappropriate = "message";
                                break;

                            case R.id.report_picture:
                                inappropriate = "picture";
                                break;

                            case R.id.report_other:
                                inappropriate = reportTextInput.getText().toString().trim();
                                break;

                            default:
                                inappropriate = "";
                        }

                        // Block the user
                        BlockHelper.blockUser(nickname, true);

                        // Remove the reported user from the user list
                        Intent intent = new Intent("user_report_and_block");
                        intent.putExtra("extra_user_remove_from_list", nickname);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                        // Blocking and the removal broadcast above have already happened, so
                        // missing credentials only skip the server report, not the local block.
                        String username = SharedPrefUtils.getUserName();
                        String password = SharedPrefUtils.getPassword();
                        if (username == null || password == null)
                            return;

                        // Report the user to the server
                        apiService.reportUser(nickname, inappropriate).enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                                // Any non-2xx response goes to ServerUtils.logApiError, while any
                                // 2xx response logs "Report User", whatever the status field says.
                                if (response.isSuccessful()) {
                                    // Inform the user that he/she was blocked
                                    try {
                                        // A missing body or missing "status" key throws and is
                                        // only logged, so the toast, menu rename broadcast and
                                        // unfollow all need status "OK".
                                        if (response.body().getString("status").equals("OK")) {
                                            Toast.makeText(appContext, R.string.block_after_report, Toast.LENGTH_LONG).show();

                                            Intent i = new Intent("rename_block_menu_item");
                                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(i);

                                            // Unfollowing happens only after the server confirms
                                            // the report, never after a local block alone.
                                            if (unfollowAfterReport) {
                                                FollowUtils.unfollowUser(appContext, nickname);
                                                Toast.makeText(appContext, R.string.unfollowed, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        timber.log.Timber.d(e.toString());
                                    }

                                    AnalyticsUtils.logEvent("Report User");
                                } else {
                                    ServerUtils.logApiError(response);
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                                // Ignore
                            }
                        });
                    }
                })
                .create();

        // Report button
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogDialogInterface) {
                // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns the button only once
                // the dialog is shown, which is why this runs in the show listener.
                Button positiveButton = ((AlertDialog) dialogDialogInterface).getButton(-1);
                // OK starts disabled, so the user must either check a preset reason or type
                // non-blank text under "other".
                positiveButton.setEnabled(false);

                reportTextInput.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Whitespace-only text counts as empty, matching the trim applied when the
                        // reason is read on OK.
                        if (!s.toString().trim().equals(""))
                            positiveButton.setEnabled(true);
                        else
                            positiveButton.setEnabled(false);
                    }
                });

                reportGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching to "other" re-checks text typed earlier, so returning to it
                        // with "abc" still there enables OK at once.
                        if (checkedId == R.id.report_other) {
                            reportTextInput.setVisibility(View.VISIBLE);
                            reportTextInput.requestFocus();

                            if (!reportTextInput.getText().toString().trim().equals(""))
                                positiveButton.setEnabled(true);
                            else
                                positiveButton.setEnabled(false);
                        } else {
                            // Any preset reason is always enough to report, so OK is enabled and
                            // the free-text field is hidden along with the keyboard.
                            positiveButton.setEnabled(true);
                            reportTextInput.setVisibility(View.GONE);

                            KeyboardUtils.hideSoftKeyboard(reportTextInput);
                        }
                    }
                });
            }
        });

        return dialog;
    }
}
