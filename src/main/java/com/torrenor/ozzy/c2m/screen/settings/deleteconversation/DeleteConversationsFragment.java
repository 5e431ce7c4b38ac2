/*
 * Screen that deletes conversations by age: all of them, or those whose last message is older than
 * one day, one week or thirty days. Each of the four buttons shares one click listener, which
 * counts the expected deletions, shows a confirmation dialog and, on yes, runs an AsyncTask. The
 * task deletes, in one transaction, each qualifying conversation with its messages, pin, media
 * folder and notification, publishing progress after each one. The fields conversations and
 * deletedCount are written by the background thread and read by the progress and completion
 * callbacks on the UI thread.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.MediaFileUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@AndroidEntryPoint
public class DeleteConversationsFragment extends HiltDeleteConversationsFragment {

    /**
     * Application context captured in onCreate; the background task uses it for the notification
     * service and onPostExecute for the toast.
     */
    private Context appContext;
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    private TextView countText;
    private TextView targetText;
    /**
     * Working copy of the user's conversations, refilled at the start of each delete run and
     * pruned as entries are deleted.
     */
    private ArrayList<Conversation> conversations = new ArrayList<>();
    /**
     * Number deleted in the current run; onProgressUpdate shows it and onPostExecute reads it for
     * the toast, then resets it to 0.
     */
    private int deletedCount = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing the host activity is how the toolbar's up button leaves this screen.
                getActivity().finish(); // go to previous activity
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started with "extra_delete_all": go straight to deleting all conversations
        if (isAdded() && getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // The click goes through deleteClickListener like a user tap, so the confirmation
            // dialog for deleting everything still appears before anything is removed.
            if (intent.hasExtra("extra_delete_all")) {
                view.findViewById(R.id.conversations_all).performClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true); // Setting having options menu to true for this fragment

        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_delete_conversations, container, false);

        progressLayout = view.findViewById(R.id.delete_conversations_progress_layout);
        progressBar = view.findViewById(R.id.delete_conversations_progress_bar);
        countText = view.findViewById(R.id.delete_conversations_progress_count);
        targetText = view.findViewById(R.id.delete_conversations_progress_target);

        // The four buttons share one listener, which tells them apart by view id.
        view.findViewById(R.id.conversations_all).setOnClickListener(deleteClickListener);
        view.findViewById(R.id.conversations_1_day).setOnClickListener(deleteClickListener);
        view.findViewById(R.id.conversations_1_week).setOnClickListener(deleteClickListener);
        view.findViewById(R.id.conversations_1_month).setOnClickListener(deleteClickListener);

        return view;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int id = view.getId();

            // The all button keeps ageDays at 0, so the cutoff is 0 ms and any conversation whose
            // last message is before now qualifies; an unmatched id takes the same path with no
            // confirmation text.
            long ageDays = 0;
            int confirmationString = 0;
            switch (id) {
                case R.id.conversations_all:
                    confirmationString = R.string.delete_all_confirmation;
                    break;
                case R.id.conversations_1_day:
                    ageDays = 1;
                    confirmationString = R.string.delete_day_confirmation;
                    break;
                case R.id.conversations_1_week:
                    ageDays = 7;
                    confirmationString = R.string.delete_week_confirmation;
                    break;
                case R.id.conversations_1_month:
                    ageDays = 30;
                    confirmationString = R.string.delete_month_confirmation;
                    break;
                default:
                    break;
            }

            // ageDays is a long, so the product is computed in long: 30 days gives 2,592,000,000
            // ms, above the int maximum of 2,147,483,647. For 7 days the cutoff is 604,800,000 ms.
            final long olderThanMillis = ageDays * 24 * 60 * 60 * 1000;
            final long now = System.currentTimeMillis();

            // The expected count is taken before confirmation and becomes both the shown target
            // and the progress bar's maximum, while the shown count starts again from 0.
            int nodeletedconv = DBUtils.getWillDeleteCount(olderThanMillis, now);
            countText.setText("0");
            targetText.setText(String.valueOf(nodeletedconv));
            progressBar.setMax(nodeletedconv);

            // The negative button has no listener, so choosing no only dismisses the dialog and
            // nothing is deleted.
            new AlertDialog.Builder(getActivity(), R.style.DayNightDialogStyle)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.delete)
                    .setMessage(confirmationString)
                    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress overlay is shown on the UI thread before the task
                            // starts and hidden again in onPostExecute.
                            progressLayout.setVisibility(View.VISIBLE);
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {

                                    // Clearing first keeps entries from an earlier run out of this
                                    // one.
                                    conversations.clear();

                                    /**
                                     *
                                     * This will delete all conversations whose last message is older than the cutoff
                                     *
                                     **/

                                    List<Conversation> convs = Conversation.findMyConversations();
                                    conversations.addAll(convs);
                                    // All deletions in one run happen inside a single SugarORM
                                    // transaction.
                                    SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                                        @Override
                                        public void manipulateInTransaction() {

                                            // From the end of the list, as that's "older"
                                            for (int i = conversations.size() - 1; i >= 0; i--) {

                                                Conversation conversation = conversations.get(i);

                                                // Example: with a one-day cutoff, a conversation
                                                // whose last message was two days ago has a diff of
                                                // 172,800,000 ms, above 86,400,000, so it is
                                                // deleted.
                                                long lastMessageDiff = now - conversation.getLastMessageTime();

                                                if (lastMessageDiff > olderThanMillis) {

                                                    // Unpin
                                                    if (SharedPrefUtils.isPinnedConversation(conversation.getFrom())) {
                                                        SharedPrefUtils.removePinnedConversationNick(conversation.getFrom());
                                                    }
                                                    // Messages of the conversation
                                                    SugarRecord.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(conversation.getId()));

                                                    conversation.delete();

                                                    conversations.remove(i);

                                                    // delete files in folder
                                                    MediaFileUtils.deleteMediaFolder(conversation.getFrom());

                                                    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                                    // The notification is cancelled by tag getFrom with
                                                    // id 0.
                                                    notificationManager.cancel(conversation.getFrom(), 0);

                                                    deletedCount++;
                                                    // publishProgress has onProgressUpdate run on the UI
                                                    // thread, where it shows the new deletedCount.
                                                    publishProgress();

                                                } else {
                                                    // Reached at the first conversation within the
                                                    // cutoff; the loop visits no earlier entry.
                                                    break;
                                                }
                                            }

                                        }
                                    });

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // The views and resources are touched only when isAdded() holds.
                                    if (isAdded()) {
                                        progressLayout.setVisibility(View.GONE);
                                        // deletedCount is both the plural quantity and the number
                                        // formatted into the message.
                                        String toast = getResources().getQuantityString(R.plurals.deleted_conversations, deletedCount, deletedCount);
                                        deletedCount = 0;
                                        Toast.makeText(appContext, toast, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                protected void onProgressUpdate(Void... values) {
                                    super.onProgressUpdate(values);
                                    // Exceptions from updating the views are caught and logged
                                    // with Timber, so a failed update does not stop the task.
                                    try {
                                        countText.setText(String.valueOf(deletedCount));
                                        progressBar.setProgress(deletedCount);
                                    } catch (Exception nc) {
                                        Timber.d(nc.toString());
                                    }
                                }

                            }.execute();
                        }
                    }).setNegativeButton(getText(R.string.no), null).show();
        }
    };
}
