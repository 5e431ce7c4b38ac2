/*
 * Shows a title-less popup with three feedback options and, when one is tapped, opens
 * SendFeedBackActivity with a feedback_type extra of technical, suggestion or complaint, then
 * cancels the popup. onCreateDialog builds the dialog and stores it in the dialog field, which
 * startFeedbackActivity later cancels, so the click path works only once the dialog has been
 * created.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;

public class FeedbackDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Set in onCreateDialog; startFeedbackActivity relies on it being non-null when a row is
     * tapped.
     */
    private Dialog dialog;

    private void startFeedbackActivity(String feedbackType) {
        Intent intent = new Intent(getActivity(), SendFeedBackActivity.class);
        intent.putExtra("feedback_type", feedbackType);
        startActivity(intent);
        // Cancelled after the launch so the popup does not stay over the screen when the user
        // comes back from the feedback activity.
        dialog.cancel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View loaderDialog = inflater.inflate(R.layout.fragment_feedback_popup, null);
        dialog = new Dialog(getActivity());
        // Must come before setContentView, since Android does not allow window features to be
        // requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(loaderDialog);
        LinearLayout technicalLayout = loaderDialog.findViewById(R.id.feedback_technical);
        LinearLayout suggestionLayout = loaderDialog.findViewById(R.id.feedback_suggestion);
        LinearLayout complaintLayout = loaderDialog.findViewById(R.id.feedback_complaint);
        // Each option opens the feedback screen with its own feedback type
        View.OnClickListener feedbackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three rows: the clicked view's id picks the type string,
                // and any other id is ignored.
                switch (v.getId()) {
                    case R.id.feedback_technical:
                        startFeedbackActivity(
                                "technical");
                        break;
                    case R.id.feedback_suggestion:
                        startFeedbackActivity(
                                "suggestion");
                        break;
                    case R.id.feedback_complaint:
                        startFeedbackActivity(
                                "complaint");
                        break;
                    default:
                        break;
                }
            }
        };
        technicalLayout.setOnClickListener(feedbackClickListener);
        suggestionLayout.setOnClickListener(feedbackClickListener);
        complaintLayout.setOnClickListener(feedbackClickListener);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
