/*
 * Shows a title-less rating prompt with close, like and dislike image buttons. Each button marks
 * the popup as displayed in shared preferences and logs a "Rate Popup Answer" event carrying its
 * action. Like opens a second dialog asking whether to rate on the store. Its yes button opens the
 * store page, while not now only logs, and both then cancel the prompt. Dislike opens
 * SendFeedBackActivity tagged with the "dislike" feedback type. The prompt is kept in mDialog so
 * the listeners can cancel it.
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
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONObject;

@AndroidEntryPoint
public class RatePopupFragment extends Hilt_RatePopupFragment {

    /**
     * Assigned in onCreateDialog and read by every listener, so each listener cancels whichever
     * dialog was created most recently.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, although onCreateDialog still
        // builds a new dialog and replaces mDialog.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_rate_popup, null);

        // A plain Dialog is used so requestWindowFeature can run; the platform requires that call
        // before setContentView, otherwise it throws.
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);

        final ImageView close_button = view.findViewById(R.id.rate_popup_close);
        final ImageView dislike_button = view.findViewById(R.id.rate_popup_dislike);
        final ImageView like_button = view.findViewById(R.id.rate_popup_like);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The displayed flag is saved before logging, so an analytics failure cannot stop
                // the popup being recorded.
                SharedPrefUtils.setRatePopupDisplayed();
                try {
                    // JSONObject.put declares a checked JSONException, and the catch also absorbs
                    // any analytics error, so the dialog is always cancelled afterwards.
                    AnalyticsUtils.logEvent("Rate Popup Answer", new JSONObject().put("action", "close"));
                } catch (Exception e) {
                    //ignore
                }
                mDialog.cancel();
            }
        });

        like_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefUtils.setRatePopupDisplayed();
                try {
                    AnalyticsUtils.logEvent("Rate Popup Answer", new JSONObject().put("action", "like"));
                } catch (Exception e) {
                    //ignore
                }
                // The store question is a separate dialog shown over the prompt; if the user backs
                // out of it, neither button runs and the prompt stays open.
                String message = getString(R.string.rate_on_play_store);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torrenor.ozzy.c2m"));
                                // startActivity throws when no app handles the market URI; the yes
                                // analytics event is then skipped, but the prompt is still
                                // cancelled.
                                try {
                                    startActivity(intent);
                                    AnalyticsUtils.logEvent("Rate Popup Store Action", new JSONObject().put("answer", "yes"));
                                } catch (Exception e) {
                                    //ignore
                                }
                                mDialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    AnalyticsUtils.logEvent("Rate Popup Store Action", new JSONObject().put("answer", "not now"));
                                } catch (Exception e) {
                                    //ignore
                                }
                                mDialog.cancel();
                            }
                        });

                builder.show();
            }
        });

        dislike_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefUtils.setRatePopupDisplayed();
                try {
                    AnalyticsUtils.logEvent("Rate Popup Answer", new JSONObject().put("action", "dislike"));
                } catch (Exception e) {
                    //ignore
                }
                // The feedback screen is started before the prompt is cancelled, and its extra
                // tells it the user chose dislike.
                Intent intent = new Intent(getActivity(), SendFeedBackActivity.class);
                intent.putExtra("feedback_type", "dislike");
                startActivity(intent);
                mDialog.cancel();
            }
        });


        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return mDialog;
    }
}
