/*
 * Lists the deactivation reasons of one category, takes an optional typed reason, and on
 * confirmation sends the survey answers and then asks the server to deactivate the account.
 * onCreate reads the category, and onCreateView builds the views and calls loadReasons.
 * loadReasons fills the static categories cache at most once, and filterReasons copies the
 * matching entries into reasons, the list the adapter shows. The send button opens
 * showConfirmDialog, which leads to submitDeactivation, then deactivateAccount, then
 * clearAccountData; that last step wipes local data and restarts at the main activity. onResume
 * attaches the keyboard listener that scrolls the form down.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.MediaFileUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import dagger.hilt.android.AndroidEntryPoint;

import io.branch.referral.Branch;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.LocalStore;
import timber.log.Timber;

@AndroidEntryPoint
public class DeactivationDetailFragment extends BaseDeactivationDetailFragment {

    /**
     * Compared with each reason's key in filterReasons; if it is still null at submit time, the
     * field itself is set to "other".
     */
    private String category;
    private EditText reasonInput;
    /**
     * The same list object is handed to ReasonAdapter, so it must be changed in place (clear/add),
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<DeactivationReason> reasons = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Set to 1 by the first reason pick and never reset, so later clearing the text box cannot
     * disable the button.
     */
    private int hasSelection = 0;
    private RelativeLayout sendButton;
    private Context context;
    /**
     * -1 means not yet measured; only the first global layout callback writes it.
     */
    private int keyboardHeight = -1;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardVisible;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    /**
     * Static, so every instance shares one cache of all reasons of all categories for the life of
     * the process; a non-empty list means no refetch.
     */
    protected static List<DeactivationReason> categories = new ArrayList<>();
    private ReasonAdapter adapter;

    /**
     * Silently does nothing without a stored user name and password; only an "OK" status clears
     * data, "err_authentication" shows a toast, and any other status is ignored.
     */
    private void deactivateAccount() {
        final String phoneNumber = SharedPrefUtils.getUserName();
        final String password = SharedPrefUtils.getPassword();
        if (phoneNumber == null || password == null)
            return;
        apiService.deactivateAccount().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = response.body();
                        // A missing "status" key throws JSONException and a null body throws
                        // NullPointerException; both land in the catch below and are only logged.
                        String result = jsonObject.getString("status");
                        boolean clearData = false;
                        switch (result) {
                            case "err_authentication":
                                Toast.makeText(context, R.string.incorrect_password, Toast.LENGTH_LONG).show();
                                break;
                            case "OK":
                                clearData = true;
                                break;
                        }
                        if (clearData) {
                            AnalyticsUtils.logEvent("Deactivate Account");
                            Toast.makeText(context, R.string.account_deactivated, Toast.LENGTH_LONG).show();
                            clearAccountData(phoneNumber);
                        }

                    } catch (Exception ex) {
                        Timber.d(ex.toString());
                    }
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                showConnectionError();
            }
        });
    }

    /**
     * Runs on the callback thread after an "OK" status: database rows first, in one transaction,
     * then user files, preferences, the running service, notifications and the local store, and
     * finally a fresh task.
     */
    private void clearAccountData(String phoneNumber) {
        // A copy, so the removals in the loop never touch the list that findMyConversations
        // returned.
        final List<Conversation> conversations = new ArrayList<>(Conversation.findMyConversations());
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {

                // Walks backwards so remove(pos) never shifts an index still to be visited; with 3
                // items pos goes 2, 1, 0.
                for (int pos = conversations.size() - 1; pos >= 0; pos--) {
                    long convId = conversations.get(pos).getId();
                    // A conversation's messages are deleted by its id, as a string, before the
                    // conversation row itself.
                    SugarRecord.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(convId));
                    Conversation conversation = conversations.get(pos);
                    conversation.delete();

                    conversations.remove(pos);
                    MediaFileUtils.deleteMediaFolder(conversation.getFrom());
                    try {
                        // Notifications are tagged with the conversation's from value and id 0;
                        // errors are swallowed so one failure cannot stop the loop or the
                        // transaction.
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(conversation.getFrom(), 0);
                    } catch (Exception ex) {
                    }
                }


            }
        });

        // A failed file deletion is only printed, so the preference and session cleanup below
        // still runs.
        try {
            deleteUserFiles(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        C2MHelper.updateRegistration(true);
        SharedPrefUtils.removeUser();
        SharedPrefUtils.setApplockPasscode(null);
        SharedPrefUtils.removeAllPinnedConversationNicks();
        SharedPrefUtils.clearSurveyParameters();
        Branch.getInstance().logout();
        // The host is cast to DeactivationDetailActivity; if it has a running service, that
        // service is disconnected and stopped.
        C2MActivity activity = (DeactivationDetailActivity) getActivity();
        if (activity != null && activity.getService() != null) {
            activity.getService().disconnect();
            activity.getService().stopSelf();
        }

        SharedPrefUtils.clearFilters();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        LocalStore.getInstance(context).clear();
        SharedPrefUtils.removePromoteId();
        Intent i = new Intent(getActivity(), C2MMainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back cannot return to
        // screens of the removed account.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * A null category leaves reasons untouched. Otherwise it rebuilds the list in place from the
     * cache and shuffles it, so the order changes on every call.
     */
    private void filterReasons() {
        if (category == null)
            return;
        reasons.clear();
        for (DeactivationReason reason : categories) {
            if (category.equals(reason.getKey()))
                reasons.add(reason);
        }
        Collections.shuffle(reasons);
    }

    /**
     * Parses only into an empty cache, so a late second response cannot add duplicates. optString
     * and optInt turn missing fields into "" and 0, an entry that is not an object is logged and
     * skipped, and filtering runs in every case.
     */
    private void parseReasons(JSONArray array) {
        if (categories != null && categories.isEmpty()) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    // Constructor order is category, text, text_tr, enabled, id.
                    DeactivationReason reason = new DeactivationReason(object.optString("category"),
                            object.optString("text"),
                            object.optString("text_tr"),
                            object.optInt("enabled"),
                            object.optInt("id"));
                    categories.add(reason);
                } catch (Exception ex) {
                    Timber.d(ex);
                }
            }
        }
        filterReasons();
    }

    private void loadReasons() {
        if (categories != null && categories.isEmpty()) {
            apiService.fetchDeactivationSurveyOptions().enqueue(new Callback<JSONArray>() {
                @Override
                public void onResponse(Call<JSONArray> call, Response<JSONArray> response) {
                    // The response can arrive after the fragment has been detached; returning
                    // early avoids touching views and context.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        progressBar.setVisibility(View.INVISIBLE);
                        parseReasons(response.body());
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        ServerUtils.logApiError(response);
                    }

                }

                @Override
                public void onFailure(Call<JSONArray> call, Throwable t) {

                }
            });
        } else {
            // The cache is already filled, so filtering happens at once, with no network call.
            filterReasons();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * The category is read back from "extra_category" in onCreate. A null category lists no reasons and
     * is sent as "other".
     */
    public static DeactivationDetailFragment newInstance(String category) {
        Bundle args = new Bundle();
        args.putString("extra_category", category);
        DeactivationDetailFragment fragment = new DeactivationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plus accounts get a different warning text; only the positive button goes on to
     * submitDeactivation.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.deactivate_account_confirmation)
                .setMessage(SharedPrefUtils.getPlusAccount() ? R.string.deactivate_account_info_plus : R.string.deactivate_account_info)
                .setPositiveButton(getText(R.string.deactivate_account), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitDeactivation();
                    }
                })
                .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * Collects getOrder of the selected reasons. selectReason keeps at most one selected, so the
     * array has 0 or 1 entry. The survey goes first, and deactivation is requested only after the
     * survey call succeeds.
     */
    private void submitDeactivation() {
        JSONArray order = new JSONArray();
        for (DeactivationReason reason : reasons) {
            if (reason.isSelected())
                order.put(reason.getOrder());
        }
        if (category == null)
            category = "other";
        // Uses the application-wide API requests object rather than apiService; the typed text is
        // sent as it is, possibly empty.
        C2MApplication.getInstance().getApiRequests().sendDeactivationSurveyAnswers(category, order, reasonInput.getText().toString()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    deactivateAccount();
                } else {
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, since the listener needs the view that exists by this point.
        watchKeyboard();
        recyclerView.setFocusable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments Bundle that newInstance sets.
        category = getArguments().getString("extra_category");
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_deactivation_detail, container, false);
        progressBar = layoutView.findViewById(R.id.deactivation_progress_bar);
        // Nothing is loading when there is no category or the cache is already filled, so the
        // spinner is hidden at once.
        if (category == null || !categories.isEmpty())
            progressBar.setVisibility(View.INVISIBLE);
        // The cached reason objects are shared between visits, so selections left from an earlier
        // instance are cleared here.
        if (!categories.isEmpty()) {
            for (DeactivationReason reason: categories) {
                reason.setSelected(false);
            }
        }
        sendButton = layoutView.findViewById(R.id.send_and_freeze_button);
        // Stays disabled until a reason is picked or text is typed.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
        TextView remainingText = layoutView.findViewById(R.id.message_remaining_text_view);
        scrollView = layoutView.findViewById(R.id.deactivationScrollView);
        reasonInput = layoutView.findViewById(R.id.send_reason_edittext);
        reasonInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > 0 means characters were inserted. On a deletion the button is disabled
                // only if no reason was picked, then enabled again if text remains before the edit
                // point: deleting the last char of "abc" gives start 2 and stays enabled, while
                // clearing all of it gives start 0 and disables the button.
                if (count > 0) {
                    sendButton.setEnabled(true);
                } else {
                    if (hasSelection == 0) {
                        sendButton.setEnabled(false);
                    }
                    if (start > 0)
                        sendButton.setEnabled(true);
                }
                // Shows 500 minus the current length; 120 characters display "380".
                remainingText.setText(String.valueOf(500 - reasonInput.getText().length()));
            }
        });

        recyclerView = layoutView.findViewById(R.id.reasons_rectcler_view);
        // Created before loadReasons, so the immediate notify on the cached path reaches it.
        adapter = new ReasonAdapter(reasons);
        loadReasons();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        return layoutView;
    }

    /**
     * Single choice: only the index equal to selected is marked and every other is cleared, then
     * the whole list is rebound.
     */
    private void selectReason(ReasonAdapter adapter, int selected) {
        hasSelection = 1;
        sendButton.setEnabled(true);
        for (int i = 0; i < reasons.size(); i++) {
            reasons.get(i).setSelected(i == selected);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the fragment's own reasons list, so filterReasons changes what it shows without a new
     * adapter.
     */
    class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {

        private List<DeactivationReason> reasons;

        ReasonAdapter(List<DeactivationReason> reasons) {
            this.reasons = reasons;
        }

        class ReasonViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            ReasonViewHolder(View row) {
                super(row);
                checkBox = row.findViewById(R.id.deactivation_reason_check_box);
            }
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.deactivation_detail_row, parent, false);
            return new ReasonViewHolder(row);
        }

        @Override
        public void onBindViewHolder(final ReasonViewHolder holder, int position) {
            holder.checkBox.setText(reasons.get(position).toString());
            holder.checkBox.setChecked(reasons.get(position).isSelected());

            // The listener is set again on every bind and reads getAdapterPosition at click time,
            // so a recycled row reports its current position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragment().selectReason(ReasonAdapter.this, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        final DeactivationDetailFragment getFragment() {
            return DeactivationDetailFragment.this;
        }

    }

    /**
     * Does nothing before the view exists. The hidden height is the root view's height minus the
     * visible frame's height.
     */
    void watchKeyboard() {
        if (getView() == null)
            return;
        View contentView = getView();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                int h1 = r.bottom - r.top;

                if (keyboardHeight == -1) {
                    keyboardHeight = screenHeight - h1;
                }
                // With root 2000 and visible frame 1200, heightDiff is 800, which is more than
                // 300, so the keyboard counts as shown.
                int heightDiff = screenHeight - (h1);

                // The keyboard counts as shown once it covers more than 15% of the screen
                keyboardVisible = heightDiff > screenHeight * 0.15;
                if (keyboardVisible) {
                    // The 200 ms delay lets the resize finish before scrolling to the bottom and
                    // focusing the text box.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            reasonInput.requestFocus();
                        }
                    }, 200);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Depth first, children before the directory itself, since File.delete cannot remove a
     * directory that still has entries; results of delete are not checked.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes filesDir plus "/" plus the user name, e.g. "user1" gives <filesDir>/user1. A null or
     * empty name skips the deletion, so the files directory itself is never removed.
     */
    protected void deleteUserFiles(String phoneNumber) {
        String number = "/" + phoneNumber;

        if (phoneNumber != null && phoneNumber.length() > 0) {
            File dir = new File(getContext().getFilesDir().getAbsolutePath() + number);
            deleteRecursively(dir);
        }
    }

    /**
     * Used when the deactivation call itself fails to reach the server.
     */
    private void showConnectionError() {
        Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
    }
}
