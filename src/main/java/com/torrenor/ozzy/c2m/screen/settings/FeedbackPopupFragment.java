/*
 * Shows a dialog without a title and with a transparent background that offers three feedback
 * kinds; tapping one starts SendFeedBackActivity with a "feedback_type" extra naming the kind,
 * then cancels the dialog. onCreateDialog inflates the layout, stores the dialog in mDialog and
 * attaches one shared click listener to the three rows, and openSendFeedback depends on that field
 * having been set there first. The fragment is retained across activity re-creation.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;

public class FeedbackPopupFragment extends DialogFragment {

    /**
     * Held so openSendFeedback can cancel the same dialog it launched from.
     */
    private Dialog mDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         *Retain this fragment when activity is re-initialized
         * (ie.orientation change).
         */
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //Create view
        View mView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_feedback_popup, null);

        //Create dialog with no title.
        mDialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView, otherwise Android throws
        // when content is already added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);

        LinearLayout technical = (LinearLayout) mView.findViewById(R.id.feedback_technical);
        LinearLayout suggestion = (LinearLayout) mView.findViewById(R.id.feedback_suggestion);
        LinearLayout complaint = (LinearLayout) mView.findViewById(R.id.feedback_complaint);

        // One listener serves all three rows by switching on the clicked view id; any other id
        // does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.feedback_technical:
                        openSendFeedback("technical");
                        break;
                    case R.id.feedback_suggestion:
                        openSendFeedback("suggestion");
                        break;
                    case R.id.feedback_complaint:
                        openSendFeedback("complaint");
                        break;
                }
            }
        };

        technical.setOnClickListener(onClickListener);
        suggestion.setOnClickListener(onClickListener);
        complaint.setOnClickListener(onClickListener);

        //Set transparent background
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return mDialog;

    }

    /**
     * The type becomes the "feedback_type" extra, e.g. tapping the complaint row sends
     * "complaint".
     */
    private void openSendFeedback(String type){
        Intent intent = new Intent(getActivity(), SendFeedBackActivity.class);
        intent.putExtra("feedback_type", type);
        startActivity(intent);
        // The dialog is cancelled only after the activity has been started, so it does not remain
        // on screen behind it.
        mDialog.cancel();
    }
}
