/*
 * Lets a blocked user write an appeal and send it to a remote endpoint. onCreate caches the
 * application context and the stored nick before onCreateView runs. onCreateView reads the block
 * info bundle from the host activity's intent and builds a text summary of reported messages when
 * the reason is ban_message. It also wires the send button to an HTTP GET carrying the ban id, the
 * device's ANDROID_ID and the trimmed appeal text. An OK status shows a toast and closes the
 * activity, and the home button hides the keyboard and closes it too.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppealFragment extends Fragment {

    /**
     * Extras key for the block info bundle; AppealActivity reads the same key to build its title.
     */
    public static final String APPEAL_BLOCK_INFO = "appeal_block_info";
    private static final String TAG = "AppealFragment";
    Context mApplicationContext;
    private User mUser = new User();
    private String mUsername;

    /**
     * Sets args as the fragment arguments, but onCreateView reads the block info from the host
     * activity's intent, not from these arguments.
     */
    public static AppealFragment newInstance(Bundle args) {
        AppealFragment fragment = new AppealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Uses mApplicationContext, which onCreate assigns; the fragment lifecycle runs onCreate
        // before onCreateView.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        mUsername = sharedPref.getString(C2M.PREF_USERNAME_KEY, null);

        View view = inflater.inflate(R.layout.fragment_appeal, container, false);

        final EditText appealText = (EditText) view.findViewById(R.id.appeal_text);
        LinearLayout appealButton = (LinearLayout) view.findViewById(R.id.appeal_send_button);
        TextView reportList = (TextView) view.findViewById(R.id.appeal_report_list);
        LinearLayout reasonArea = (LinearLayout) view.findViewById(R.id.appeal_reason_area);

        Bundle appealBundle = getActivity().getIntent().getExtras().getBundle(APPEAL_BLOCK_INFO);
        // Declared final so the click listener below can capture it and send it as ban_id.
        final int banId = appealBundle.getInt("blocked_id");

        // Per-device identifier from the system secure settings, sent with the appeal as
        // device_id.
        final String androidId = Settings.Secure.getString(mApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Stays empty unless a ban_message detail parses completely, so the report list is blank
        // for every other reason.
        String detailText = "";

        String blockedReason = appealBundle.getString("blocked_reason");
        if (blockedReason != null) {
            // Only ban_message produces detail text; ban_profile, ban_photo and unknown reasons
            // leave the reason area as the layout defines it.
            switch (blockedReason) {
                case "ban_profile":
                    break;
                case "ban_photo":
                    break;
                case "ban_message":
                    try {
                        // blocked_detail must be a JSON array of report objects, each with a nick
                        // and a messages field that holds a JSON array encoded as a string.
                        JSONArray jsonArray = new JSONArray(appealBundle.getString("blocked_detail"));

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject arrayObject = jsonArray.getJSONObject(i);

                            String reportedNick = arrayObject.getString("nick");
                            JSONArray messagesArray = new JSONArray(arrayObject.getString("messages"));

                            String messagesString = "";

                            // Quotes each message and joins the results with a comma and a space;
                            // for example, the messages hi and bye become "hi", "bye".
                            for (int j = 0; j < messagesArray.length(); j++) {

                                String messageString = messagesArray.get(j).toString();
                                messageString = "\"" + messageString + "\"";

                                if (j == 0) {
                                    messagesString = messagesString + messageString;
                                } else {
                                    messagesString = messagesString + ", " + messageString;
                                }
                            }

                            // Reports are numbered from 1; the first entry yields a Report #1
                            // line, a Nick line, a Messages line and a blank line.
                            detailText = detailText + "Report #" + String.valueOf(i+1) + "\n";
                            detailText = detailText + "Nick: " + reportedNick + "\n";
                            detailText = detailText + "Messages: " + messagesString + "\n\n";
                        }

                        // Reached only after every report has parsed, because any exception jumps
                        // to the catch block.
                        reasonArea.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        Log.e(TAG, "Exception : " + e);
                        // Discards the text built before the failure, so a partial list is never
                        // shown.
                        detailText = "";
                    }
                    break;
                default:
                    break;
            }
        }

        appealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An appeal of only whitespace counts as empty; it raises a toast and sends
                // nothing.
                if (appealText.getText().toString().trim().equals("")) {
                    Toast.makeText(mApplicationContext, R.string.appeal_reason_toast, Toast.LENGTH_LONG).show();
                } else {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The Uri builder percent-encodes each query value, so appeal text containing
                    // spaces or ampersands stays a single parameter.
                    String url = Uri.parse("https://api.chatapp.example/b/appeal").buildUpon()
                            .appendQueryParameter("ban_id", String.valueOf(banId))
                            .appendQueryParameter("device_id", androidId)
                            .appendQueryParameter("appeal_text", appealText.getText().toString().trim())
                            .build().toString();

                    client.get(url, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {

                                // The reply arrives asynchronously; isAdded keeps the callback
                                // from calling getActivity after the fragment has been detached.
                                if (isAdded()) {
                                    // Any other status leaves the screen open without a message,
                                    // and a missing status key goes to the catch block, which only
                                    // logs it.
                                    if (response.getString("status").equals("OK")) {
                                        Toast.makeText(mApplicationContext, R.string.appeal_in_review, Toast.LENGTH_LONG).show();
                                        getActivity().finish();
                                    }
                                }

                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        }

                    });
                }
            }
        });


        reportList.setText(detailText);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment would not receive onOptionsItemSelected for the action
        // bar's home button.
        setHasOptionsMenu(true);

        // The application context is not tied to the activity, so the toasts in the async callback
        // can still use it.
        mApplicationContext = getActivity().getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String username = sharedPref.getString(C2M.PREF_USERNAME_KEY, null);
        mUser.setNick(username);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        switch (item.getItemId()) {


            // The up arrow that AppealActivity enables; the soft keyboard is hidden first so it
            // does not stay on screen after finish.
            case android.R.id.home:

                try {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }

                // Finishes the host activity directly instead of passing up-navigation to the
                // framework.
                getActivity().finish();
                return true;

            default:
                // Other items go to the default handling, and its result is returned.
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

}
