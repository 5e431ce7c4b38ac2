/*
 * Shows the appeal screen for a blocked account and sends the appeal to the server. The screen
 * reads the APPEAL_BLOCK_INFO bundle from the hosting activity's intent rather than from fragment
 * arguments. For a "ban_message" reason, it parses the JSON details into a readable list of
 * reported messages. The send button posts the trimmed appeal text with the ban id and the device
 * id. A server reply with status "OK" shows a toast and closes the activity. onCreate runs before
 * onCreateView and sets the application context that the click handler and the callback use for
 * toasts.
 */
package com.torrenor.ozzy.c2m.screen.appeal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AppealFragment extends C2MFragment {

    public static final String APPEAL_BLOCK_INFO = "appeal_block_info";
    private User mUser = new User();
    private Context mApplicationContext;

    /**
     * The arguments bundle is left empty because the block data comes from the activity's intent.
     */
    public static AppealFragment newInstance() {

        Bundle args = new Bundle();
        AppealFragment fragment = new AppealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appeal, container, false);
        final EditText appealText = view.findViewById(R.id.appeal_text);
        LinearLayout sendButton = view.findViewById(R.id.appeal_send_button);
        TextView reportList = view.findViewById(R.id.appeal_report_list);
        LinearLayout reasonArea = view.findViewById(R.id.appeal_reason_area);

        // The bundle must be in the hosting activity's extras, under the same key that
        // AppealActivity reads for its title.
        Bundle blockReason = getActivity().getIntent().getExtras().getBundle(APPEAL_BLOCK_INFO);
        final int banId = blockReason.getInt("blocked_id");
        final String androidId = Utils.getDeviceId();
        StringBuilder stringBuilder = new StringBuilder();

        String blockedReason = blockReason.getString("blocked_reason");
        if (blockedReason != null) {
            // "ban_profile" and "ban_photo" add no details, and neither do unknown reasons, so the
            // reason area stays hidden and the report text stays empty.
            switch (blockedReason) {
                case "ban_profile":
                case "ban_photo":
                    break;
                case "ban_message":
                    try {
                        // blocked_detail holds a JSON array of objects, each with a "nick" and a
                        // "messages" value. The "messages" value is itself a JSON array encoded as
                        // a string, so it is parsed a second time below.
                        JSONArray blockDetails = new JSONArray(blockReason.getString("blocked_detail"));
                        for (int i = 0; i < blockDetails.length(); i++) {

                            JSONObject reportElem = blockDetails.getJSONObject(i);
                            String reportNick = reportElem.getString("nick");
                            JSONArray reportMessages = new JSONArray(reportElem.getString("messages"));

                            // Append each message to full message
                            StringBuilder messages = new StringBuilder();
                            for (int j = 0; j < reportMessages.length(); j++) {
                                String tempElem = "\"" + reportMessages.get(j) + "\"";
                                // The first message has no separator and later ones are prefixed
                                // with ", ". For the messages hi and yo this gives "hi", "yo",
                                // each wrapped in quotes.
                                if (j == 0) {
                                    messages.append(tempElem);
                                } else {
                                    messages.append(", ").append(tempElem);
                                }
                            }

                            // Each report is numbered from 1. It adds a Nick line, a Messages line
                            // and a blank line after it.
                            stringBuilder
                                    .append("Report #").append(i + 1).append("\n")
                                    .append("Nick: ").append(reportNick).append("\n")
                                    .append("Messages: ").append(messages).append("\n\n");
                        }
                        // Make reason visible
                        reasonArea.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // On any parse error the partial text is discarded, and the setVisibility
                        // call above is skipped, so the reason area stays hidden.
                        stringBuilder = new StringBuilder();
                        Timber.d(e.toString());
                    }
                    break;
            }
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text shows a toast, and no request is sent.
                if (appealText.getText().toString().trim().equals("")) {
                    Toast.makeText(mApplicationContext, R.string.appeal_reason_toast, Toast.LENGTH_LONG).show();
                    return;
                }

                // The ban id is sent as a decimal string. The appeal text is trimmed, just as it
                // was for the blank check.
                apiService.appeal(String.valueOf(banId), androidId, appealText.getText().toString().trim()).enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The callback can arrive after the fragment has been detached.
                                // Returning early avoids using getActivity when there is no
                                // activity.
                                if (!isAdded()) return;
                                if (response.body().getString("status").equals("OK")) {
                                    Toast.makeText(mApplicationContext, R.string.appeal_in_review, Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                }
                            } catch (Exception e) {
                                Timber.d(e);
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
        });

        // Set after parsing, so the list is empty unless ban_message details were parsed in full.
        reportList.setText(stringBuilder.toString());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mApplicationContext = getActivity().getApplicationContext();

        String nick = SharedPrefUtils.getUserName();
        mUser.setNick(nick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button hides the keyboard for the focused view, if any, and then closes the
            // activity.
            case android.R.id.home:
                if (getActivity() != null)
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
