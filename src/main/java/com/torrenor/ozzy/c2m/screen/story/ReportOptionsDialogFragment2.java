/*
 * Shows a dialog where the user picks why a story is reported, then blocks the reported nick,
 * broadcasts its removal and, when a username and password are stored, sends the report to the
 * server. onCreateDialog reads the story id and nick from the arguments and builds the
 * AlertDialog. Once the dialog is shown, it wires the radio group and the free-text field so OK is
 * enabled only for a usable choice. The OK handler notifies the target fragment, maps the checked
 * option to a report string, then blocks, broadcasts and makes the network call in that order.
 * onPause hides the keyboard and broadcasts a signal for the story to continue.
 */
package com.torrenor.ozzy.c2m.screen.story;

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

public class ReportOptionsDialogFragment2 extends DialogFragment {

    /**
     * Free-text reason. It is visible only while the "other" option is checked, and its trimmed
     * text becomes the report string for that option.
     */
    private EditText otherReasonEditText;
    /**
     * Read from the arguments in onCreateDialog; if the arguments are missing, that exception is
     * only logged, so this stays 0 and reportedNick stays null.
     */
    private long storyId;
    private String reportedNick;
    /**
     * Used by the OK handler and the network callback for broadcasts and toasts, which can run
     * after the dialog has gone.
     */
    private Context appContext;

    /**
     * No-op when getTargetFragment() is null.
     */
    private void sendResult(int resultCode) {

        if (getTargetFragment() == null) return;

        // The target receives its own request code, the given result code and no data Intent.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    @Override
    public void onPause() {

        super.onPause();

        KeyboardUtils.hideSoftKeyboard(otherReasonEditText);
        // Sent on every pause, whichever button closed the dialog, so listeners resume the story
        // both after a report and after a cancel.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("continue_story_signal"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getActivity() must be non-null here, as it is while the dialog is being created.
        appContext = getActivity().getApplicationContext();

        // A missing arguments Bundle throws here and is only logged; the rest of the dialog then
        // runs with storyId 0 and a null nick.
        try {

            storyId = getArguments().getLong("extra_story_id");
            reportedNick = getArguments().getString("extra_nick");
        } catch (Exception e) {

            Timber.d(e.toString());
        }

        // Inflated with a null parent because the AlertDialog hosts the view through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_report_story, null);
        otherReasonEditText = view.findViewById(R.id.report_other_text);

        final RadioGroup radioGroup = view.findViewById(R.id.report_radio_group);

        // The negative button has no listener, so cancel only dismisses, with no block or report.
        Dialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The target gets RESULT_OK before the report is built or sent, so it is
                        // told OK whatever the request later returns.
                        sendResult(Activity.RESULT_OK);

                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        String report;

                        // Maps the checked button to the string sent to the server; for example,
                        // report_spam gives "spam", and "other" sends the trimmed text. With
                        // nothing checked, getCheckedRadioButtonId returns -1 and the report is
                        // empty.
                        switch (selectedId) {

                            case R.id.report_spam:

                                report = "spam";
                                break;
                            case R.id.report_content:

                                report = "inappropriate";
                                break;
                            case R.id.report_other:

                                report = otherReasonEditText.getText().toString().trim();
                                break;
                            default:

                                report = "";
                        }

                        // The nick is blocked locally before any server call, so the block holds
                        // even without stored credentials or a server reply.
                        BlockItemHandler.blockNick(reportedNick, true);

                        // Tells listeners which nick to drop from their lists.
                        Intent intent = new Intent("user_report_and_block");
                        intent.putExtra("extra_user_remove_from_list", reportedNick);

                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                        final String userName = SharedPrefUtils.getUserName();
                        final String pass = SharedPrefUtils.getPassword();

                        // Both stored credentials must be non-null for the request to be made;
                        // otherwise the same toast is shown without contacting the server.
                        if (userName != null && pass != null) {

                            final Call<JSONObject> call =
                                C2MApplication.getInstance()
                                        .getApi()
                                        .reportStory(storyId, report);

                            call.enqueue(new Callback<JSONObject>() {

                                @Override
                                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                                    // For non-2xx responses, the handler only passes the response
                                    // to ServerUtils for logging.
                                    if (response.isSuccessful()) {

                                        try {

                                            // A null body or a missing "status" key throws inside
                                            // the try and is only logged, so no toast appears.
                                            JSONObject result = response.body();

                                            if (result.getString("status").equals("OK")) {

                                                Toast.makeText(appContext, R.string.block_after_report, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {

                                            Timber.d(e.toString());
                                        }
                                    } else {

                                        ServerUtils.logApiError(response);
                                    }
                                }

                                // A network failure ends here with no toast and no log.
                                @Override
                                public void onFailure(Call<JSONObject> call, Throwable throwable) {
                                }
                            });
                        } else {

                            Toast.makeText(appContext, R.string.block_after_report, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .create();

        // Wiring is done in onShow because an AlertDialog's buttons exist only once the dialog is
        // shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                final Button positiveButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                // OK starts disabled, so nothing can be reported until a reason is chosen.
                positiveButton.setEnabled(false);

                otherReasonEditText.addTextChangedListener(new SimpleTextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Blank text after trimming keeps OK disabled; for example, "  " disables
                        // it and " x " enables it.
                        if (s.toString().trim().equals("")) {

                            positiveButton.setEnabled(false);
                        } else {

                            positiveButton.setEnabled(true);
                        }
                    }
                });

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {

                        // Choosing "other" shows the field and enables OK only if the field
                        // already holds non-blank text. Any other option enables OK at once and
                        // hides the field and keyboard.
                        if (i == R.id.report_other) {

                            otherReasonEditText.setVisibility(View.VISIBLE);
                            otherReasonEditText.requestFocus();

                            if (otherReasonEditText.getText().toString().trim().equals("")) {

                                positiveButton.setEnabled(false);
                            } else {

                                positiveButton.setEnabled(true);
                            }
                        } else {

                            positiveButton.setEnabled(true);
                            otherReasonEditText.setVisibility(View.GONE);
                            KeyboardUtils.hideSoftKeyboard(otherReasonEditText);
                        }
                    }
                });
            }
        });

        return alertDialog;
    }
}
