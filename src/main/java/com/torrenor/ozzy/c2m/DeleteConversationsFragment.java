package com.torrenor.ozzy.c2m;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.orm.SugarContext;
import com.orm.SugarDb;
import com.orm.SugarTransactionHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the current user's conversations whose last message is older than a chosen span,
 * together with their messages, media folders and notifications, showing progress as it goes.
 */
public class DeleteConversationsFragment extends Fragment {
    private static final String TAG = "DeleteConversations";

    ProgressBar mProgressBar;
    FrameLayout mProgressLayout;
    TextView mProgressCount;
    TextView mProgressTarget;
    ArrayList<Conversation> mConversations = new ArrayList<>();
    int deletedCount = 0;
    int willDeleteCount = 0;
    Context mApplicationContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delete_conversations, container, false);

        mProgressLayout = (FrameLayout) rootView.findViewById(R.id.delete_conversations_progress_layout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.delete_conversations_progress_bar);
        mProgressCount  = (TextView)rootView.findViewById(R.id.delete_conversations_progress_count);
        mProgressTarget = (TextView)rootView.findViewById(R.id.delete_conversations_progress_target);

        LinearLayout menu_conversation_all= (LinearLayout) rootView.findViewById(R.id.conversations_all);
        LinearLayout menu_conversation_1_day= (LinearLayout) rootView.findViewById(R.id.conversations_1_day);
        LinearLayout menu_conversation_1_week= (LinearLayout) rootView.findViewById(R.id.conversations_1_week);
        LinearLayout menu_conversation_1_month= (LinearLayout) rootView.findViewById(R.id.conversations_1_month);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // "All" keeps 0 days, so durationMillis is 0 and every conversation with a last
                // message before now qualifies.
                long numberOfDays = 0;
                int confirmMessageId = 0;

                switch(v.getId()){
                    case R.id.conversations_1_day:
                            numberOfDays = 1; confirmMessageId = R.string.delete_day_confirmation;
                            break;
                    case R.id.conversations_1_week:
                            numberOfDays = 7; confirmMessageId = R.string.delete_week_confirmation;
                            break;
                    case R.id.conversations_1_month:
                            numberOfDays = 30; confirmMessageId = R.string.delete_month_confirmation;
                            break;
                    case R.id.conversations_all:
                            numberOfDays = 0; confirmMessageId = R.string.delete_all_confirmation;
                            break;
                }

                // 24*60*60*1000 = 86,400,000 fits in an int, but the product is taken with the
                // long numberOfDays: 30 days is 2,592,000,000, beyond int range.
                final long oneDay = 24*60*60*1000;
                final long durationMillis = oneDay * numberOfDays;
                final long currentTime = System.currentTimeMillis();
                final long selectionTime = currentTime - durationMillis;
                final int confirmMessageIdLocal = confirmMessageId;

                Cursor cursor = null;
                try
                {
                    // SugarContext does not expose its database, so read the private field
                    Field f = SugarContext.getSugarContext().getClass().getDeclaredField("sugarDb");
                    f.setAccessible(true);
                    SugarDb sugarDb = (SugarDb)f.get(SugarContext.getSugarContext());
                    SQLiteDatabase db = sugarDb.getDB();
                    // M_LAST_MESSAGE_TIME < now - duration is the same test as the one in the
                    // deletion loop, now - time > duration.
                    cursor = db.rawQuery("Select COUNT(*) as s from CONVERSATION where M_LAST_MESSAGE_TIME < ?",
                            new String[]{String.valueOf(selectionTime)});

                    if(cursor.moveToFirst()) {
                        willDeleteCount = cursor.getInt(cursor.getColumnIndex("s"));
                    }
                }
                catch(NoSuchFieldException e)
                {
                    e.printStackTrace();
                }
                catch(IllegalAccessException iae)
                {
                    iae.printStackTrace();
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Progress is reset and sized before the dialog appears; the layout only becomes
                // visible once the user confirms.
                mProgressCount.setText("0");
                mProgressTarget.setText(String.valueOf(willDeleteCount));
                mProgressBar.setMax(willDeleteCount);

                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.delete)
                        .setMessage(confirmMessageIdLocal)
                        .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                mProgressLayout.setVisibility(View.VISIBLE);

                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // The list is reloaded at deletion time, through the
                                        // application context, so it reflects the database when
                                        // the task runs rather than when the fragment was created.
                                        mConversations.clear();
                                        List conversationQuery = Conversation.findMyConversations(mApplicationContext);
                                        mConversations.addAll(conversationQuery);

                                        // All deletions happen in one transaction.
                                        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback(){
                                            @Override
                                            public void manipulateInTransaction(){
                                                // newest first, so walk from the oldest end and stop at the first recent one
                                                for(int i = mConversations.size() - 1; i >= 0; i--)
                                                {
                                                    Conversation c = mConversations.get(i);

                                                    // Because the list is newest first, once this fails
                                                    // every remaining earlier entry is newer, so the
                                                    // loop breaks.
                                                    if((currentTime - c.getLastMessageTime() > durationMillis)){

                                                        // Messages are removed by conversation id before the
                                                        // conversation row itself.
                                                        Message.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(c.getId()));
                                                        c.delete();
                                                        // Removing at i while walking backwards only shifts
                                                        // entries already visited.
                                                        mConversations.remove(i);
                                                        ConversationsFragment.deleteMediaFolder(mApplicationContext, c.getFrom());

                                                        Context c1 = mApplicationContext;
                                                        Context c2 = mApplicationContext;
                                                        NotificationManager nm = (NotificationManager) c1.getSystemService(c2.NOTIFICATION_SERVICE);
                                                        // Cancels the notification tagged with this
                                                        // conversation's username and id 0.
                                                        nm.cancel(c.getFrom(), 0);

                                                        deletedCount++;
                                                        // Runs onProgressUpdate on the UI thread with the
                                                        // updated deletedCount.
                                                        publishProgress();
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                        });

                                        return null;
                                    }

                                    @Override
                                    protected void onProgressUpdate(Void... progress) {
                                        super.onProgressUpdate(progress);
                                        // The views may belong to a fragment that is gone by the
                                        // time an update arrives; failures are only logged.
                                        try {
                                            mProgressCount.setText(String.valueOf(deletedCount));
                                            mProgressBar.setProgress(deletedCount);
                                        } catch(Exception exception){
                                            Log.e(TAG, exception.toString());
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);

                                        // Touching the layout after the fragment is detached is
                                        // skipped.
                                        if (isAdded()) {
                                            mProgressLayout.setVisibility(View.GONE);
                                        }

                                        try {
                                            // deletedCount is both the plural quantity and the
                                            // format argument; it is reset afterwards so the next
                                            // run starts from 0.
                                            String msg = getResources().getQuantityString(R.plurals.deleted_conversations, deletedCount, deletedCount);
                                            deletedCount = 0;  // reinitialise var for next strike
                                            Toast.makeText(mApplicationContext, msg, Toast.LENGTH_LONG).show();
                                        } catch(Exception exception){
                                            Log.e(TAG, exception.toString());
                                        }
                                    }
                                }.execute();
                            }
                        })
                        .setNegativeButton(getText(R.string.no), null)
                        .show();
            }
        };

        menu_conversation_all.setOnClickListener(listener);
        menu_conversation_1_day.setOnClickListener(listener);
        menu_conversation_1_week.setOnClickListener(listener);
        menu_conversation_1_month.setOnClickListener(listener);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept so the background task and the toast can use a context after the activity has
        // finished.
        mApplicationContext = getActivity().getApplicationContext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId())
        {
            // The up button closes the activity.
            case android.R.id.home:
                getActivity().finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }
}
