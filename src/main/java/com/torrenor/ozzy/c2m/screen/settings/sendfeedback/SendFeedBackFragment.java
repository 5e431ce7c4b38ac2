/*
 * Collects a written comment and an optional one-to-five star rating, submits them with the stored
 * user name and password through apiService, and closes the screen afterwards. The done menu item
 * is enabled only while the text field has content. Tapping it shows a progress overlay and calls
 * sendFeedback, which either skips the request when the daily limit applies or enqueues it and
 * handles the reply. After an OK status the send time is stored, and showRatingPromptOrFinish
 * picks between a store-rating dialog for high ratings and a thank-you toast.
 */
package com.torrenor.ozzy.c2m.screen.settings.sendfeedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.VariableUtil;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@AndroidEntryPoint
public class SendFeedBackFragment extends SendFeedBackFragmentBase {

    /**
     * Overwritten in onCreate from the activity's feedback_type extra and sent as the type
     * parameter. getStringExtra yields null when the extra is absent.
     */
    private String feedbackType = "";
    /**
     * Zero means no star was tapped, in which case no rating parameter is sent. Star taps set it
     * to 1 through 5.
     */
    private int rating = 0;
    private Context appContext;
    private MenuItem doneMenuItem;
    private EditText feedbackInput;
    private FrameLayout progressContainer;
    /**
     * Screen density, used to convert the star sizes and margins from dp to pixels.
     */
    private float displayDensity;
    private ImageView[] starViews;

    /**
     * A rating of 4 or 5 shows a dialog offering the store page, and both of its buttons finish
     * the activity. Any lower rating, including 0 for none, shows a centred thank-you toast and
     * finishes at once.
     */
    private void showRatingPromptOrFinish() {
        if (rating >= 4) {
            String promptText = getString(R.string.send_feedback_thanks) + " " + getString(R.string.rate_on_play_store);
            new AlertDialog.Builder(getActivity())
                    .setMessage(promptText)
                    .setPositiveButton(
                            R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=YOUR_APPLICATION_ID"));
                                    // startActivity throws when no app handles the market scheme.
                                    // The exception is swallowed, and the finally block still
                                    // closes the screen.
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    } finally {
                                        try {
                                            getActivity().finish();
                                        } catch (Exception e1) {}
                                    }
                                }
                            }).setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    try {
                        getActivity().finish();
                    } catch (Exception e) {}
                }

            }).show();

        } else {
            Toast toast = Toast.makeText(appContext, R.string.send_feedback_thanks, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            getActivity().finish();
        }
    }

    /**
     * Builds the form parameters and then either skips the network call under the daily limit or
     * enqueues submitFeedback. Both paths end in showRatingPromptOrFinish or showConnectionError.
     */
    private void sendFeedback(String feedback) {
        String nick = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("nick", nick);
        paramsMap.put("password", password);
        paramsMap.put("client", "a");
        paramsMap.put("comment", feedback);
        paramsMap.put("type", feedbackType);
        paramsMap.put("version", Utils.getAppVersion());
        // Example: tapping the third star gives rating 3, so the request carries rating=3. With no
        // tap the key is left out entirely.
        if (rating != 0) paramsMap.put("rating", String.valueOf(rating));

        boolean limitIsSet = VariableUtil.daily_feedback_limit_enabled;
        // 86400000 ms is 24 hours. With the flag on, a send 8 hours after the last successful one
        // makes no request, while one 25 hours later goes to the server. The stored time only
        // changes after an OK reply.
        if (limitIsSet && System.currentTimeMillis() - SharedPrefUtils.getLastFeedbackTime() < 86400000L) {
            // Created on the main thread from the menu callback, so the delayed runnable runs on
            // the main looper. After 500 ms it shows the same thank-you flow as a successful send.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        showRatingPromptOrFinish();
                        progressContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception e) { }
                }
            }, 500);
        }
        else apiService.submitFeedback(paramsMap).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Comparison ignores case by upper-casing the status. A non-OK reply
                        // stores no time and does not close the screen; it only hides the overlay
                        // so the user can send again.
                        String status = response.body().getString("status");
                        if ("OK".equals(status.toUpperCase())) {
                            SharedPrefUtils.setLastFeedbackTime(System.currentTimeMillis());
                            showRatingPromptOrFinish();
                        }
                        progressContainer.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        // A missing body or status field throws before the overlay is hidden. The
                        // exception is only logged, so the overlay stays visible.
                        Timber.d(e);
                    }
                } else {
                    // HTTP errors and network failures both end in showConnectionError, which
                    // keeps the screen and the typed text open for another attempt.
                    ServerUtils.logApiError(response);
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                showConnectionError();
            }
        });
    }

    private void showConnectionError() {
        // getText needs an attached fragment. A reply arriving after the fragment is gone lands in
        // the catch and is only logged.
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error),
                    Toast.LENGTH_LONG).show();
            progressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.send_feedback_done:
                // An empty field does nothing but still consumes the event. The text watcher keeps
                // the item disabled in that case.
                if (feedbackInput.getText().length() > 0) {
                    KeyboardUtils.hideSoftKeyboard(feedbackInput);
                    progressContainer.setVisibility(View.VISIBLE);
                    sendFeedback(feedbackInput.getText().toString());
                }
                return true;
            case android.R.id.home:
                feedbackInput.setOnFocusChangeListener(null);
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, undoing the show that
        // onCreateView posts.
        KeyboardUtils.hideSoftKeyboard(feedbackInput);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Application context is kept for the toast and the star views, which are created with it
        // rather than the activity.
        appContext = getActivity().getApplicationContext();

        Intent intent = getActivity().getIntent();
        feedbackType = intent.getStringExtra("feedback_type");

        Resources r = getResources();
        displayDensity = r.getDisplayMetrics().density;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.send_feedback, menu);
        doneMenuItem = menu.findItem(R.id.send_feedback_done);
        // Starts disabled. afterTextChanged enables it whenever the field has at least one
        // character and disables it when the field is emptied.
        doneMenuItem.setEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_feedback, container, false);

        feedbackInput = rootView.findViewById(R.id.user_feedback);
        feedbackInput.setTypeface(Typeface.DEFAULT);
        LinearLayout starLayout = rootView.findViewById(R.id.send_feedback_stars_layout);

        starViews = new ImageView[5];
        // Example: at density 2.0 each star is 76 by 72 px, with 10 px margins on both sides.
        int margin = (int) (5 * displayDensity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (38 * displayDensity),
                (int) (36 * displayDensity));
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        for (int k = 0; k < 5; k++) {
            starViews[k] = new ImageView(appContext);
            starViews[k].setImageResource(R.drawable.feedback_star_empty);
            starViews[k].setLayoutParams(layoutParams);
            starLayout.addView(starViews[k]);

            // Final copy of the loop index, so each click listener keeps its own star position.
            final int m = k;
            starViews[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills stars 0 to m and empties the rest. Tapping the fourth star (m = 3)
                    // sets rating 4 and fills four stars; tapping a lower star later lowers the
                    // rating again.
                    rating = m + 1;
                    for (int k = 0; k < 5; k++) {
                        if (k <= m) {
                            starViews[k].setImageResource(R.drawable.feedback_star);
                        } else {
                            starViews[k].setImageResource(R.drawable.feedback_star_empty);
                        }
                    }
                }
            });
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // doneMenuItem is null until onCreateOptionsMenu runs. Edits made before then
                // leave the item's state unchanged.
                if (doneMenuItem != null) {
                    if (feedbackInput.getText().length() > 0)
                        doneMenuItem.setEnabled(true);
                    else
                        doneMenuItem.setEnabled(false);
                }
            }
        };
        feedbackInput.addTextChangedListener(textWatcher);

        progressContainer = rootView.findViewById(R.id.send_feedback_progressContainer);

        // Posted so focus and the soft keyboard are requested after the view is attached, not
        // while it is still being built.
        feedbackInput.post(new Runnable() {
            @Override
            public void run() {
                feedbackInput.requestFocus();
                KeyboardUtils.showSoftKeyboard(feedbackInput);
            }
        });

        return rootView;
    }

}
