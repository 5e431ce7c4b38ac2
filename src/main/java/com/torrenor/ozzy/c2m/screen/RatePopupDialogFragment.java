/*
 * Shows a borderless, transparent popup asking the user to rate the app, with close, like and
 * dislike icons. Each icon first marks the popup as displayed in shared preferences and logs a
 * "Rate Popup Answer" event. Close only cancels the popup. Like opens a second yes/not-now
 * AlertDialog, where yes opens the app's store listing. Dislike opens SendFeedBackActivity tagged
 * as dislike feedback. All of the nested listeners share the ratePopupDialog field and cancel the
 * popup through it.
 */
package com.torrenor.ozzy.c2m.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONObject;

@AndroidEntryPoint
public class RatePopupDialogFragment extends DialogFragment {

    /**
     * Holds the dialog built in onCreateDialog so that every listener, including those of the
     * follow-up AlertDialog, can cancel it once the user has answered.
     */
    private Dialog ratePopupDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the view is attached later by setContentView on the
        // Dialog.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_rate_popup, null);

        // Create a new Dialog
        ratePopupDialog = new Dialog(getActivity());
        // requestWindowFeature has to run before setContentView, or Android throws; here it
        // removes the title bar from the popup.
        ratePopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // no title
        ratePopupDialog.setContentView(v);

        // Add Views
        ImageView close = (ImageView) v.findViewById(R.id.rate_popup_close);
        ImageView dislike = (ImageView) v.findViewById(R.id.rate_popup_dislike);
        ImageView like = (ImageView) v.findViewById(R.id.rate_popup_like);

        // Add Listeners
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the popup as displayed comes before anything else in all three handlers,
                // so a failure later in the handler still records that the user answered.
                SharedPrefUtils.setRatePopupDisplayed();

                // Failures from building the JSON or from logging are swallowed, so the popup is
                // still cancelled.
                try {
                    AnalyticsUtils.logEvent("Rate Popup Answer", new JSONObject()
                            .put("action", "close"));
                } catch (Exception e) {
                    // Ignore
                }

                ratePopupDialog.cancel();
            }
        });

        // Liking does not open the store directly: a second confirmation dialog appears over the
        // popup, and the popup is cancelled only from that dialog's buttons.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefUtils.setRatePopupDisplayed();

                try {
                    AnalyticsUtils.logEvent("Rate Popup Answer", new JSONObject()
                            .put("action", "like"));
                } catch (Exception e) {
                    // Ignore
                }

                String message = getString(R.string.rate_on_play_store);
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torrenor.ozzy.c2m"));

                                // If no app can handle the market URI, startActivity throws and
                                // the "yes" event is skipped, because logging comes after it; the
                                // popup is still cancelled below.
                                try {
                                    startActivity(intent);

                                    AnalyticsUtils.logEvent("Rate Popup Store Action", new JSONObject()
                                            .put("answer", "yes"));
                                } catch (Exception e) {
                                    // Ignore
                                }

                                ratePopupDialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    AnalyticsUtils.logEvent("Rate Popup Store Action", new JSONObject()
                                            .put("answer", "not now"));
                                } catch (Exception e) {
                                    // Ignore
                                }

                                ratePopupDialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // Disliking sends the user to the feedback screen with feedback_type set to "dislike"
        // instead of offering the store.
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefUtils.setRatePopupDisplayed();

                try {
                    AnalyticsUtils.logEvent("Rate Popup Answer", new JSONObject()
                            .put("action", "dislike"));
                } catch (Exception e) {
                    // Ignore
                }

                Intent sendFeedback = new Intent(getActivity(), SendFeedBackActivity.class);
                sendFeedback.putExtra("feedback_type", "dislike");
                startActivity(sendFeedback);

                ratePopupDialog.cancel();
            }
        });

        // Transparent background
        ratePopupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return ratePopupDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes such as rotation, rather than
        // recreating it.
        setRetainInstance(true);
    }
}
