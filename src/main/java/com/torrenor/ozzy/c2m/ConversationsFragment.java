/*
 * Shows the signed-in user's stored conversations in a list and keeps it in step with the local
 * database. The list is reloaded when the fragment resumes, when a new-message broadcast arrives,
 * and when scrolling nears the end of the loaded page. While the list is empty, a header either
 * animates a profile-completeness score or offers to find new people; the score comes from
 * preferences and two chained HTTP requests. Rows can be removed, blocked, followed or reported,
 * through a multi-choice action bar or, on very old API levels, a context menu. A local broadcast
 * receiver, active from onResume to onPause, also turns connection-status events into a snackbar
 * with retry actions. mConversations is the one list that the adapter and every handler read and
 * change.
 */
package com.torrenor.ozzy.c2m;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orm.SugarTransactionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List screen of conversations. Its lifecycle callbacks wire up the receiver, the adapter and the
 * empty-view header, and the action handlers change the shared list and then notify the adapter.
 */
public class ConversationsFragment extends ListFragment {
    /**
     * Backing list handed to the adapter in onCreate. fetchConversations clears and refills this
     * same instance, so the adapter never needs a new reference, but callers must call
     * notifyDataSetChanged afterwards.
     */
    ArrayList<Conversation> mConversations = new ArrayList<>();
    public static final String TAG = "ConversationsFragment";
    public static final String NEW_FEATURES_VERSION_KEY = "new_features_version_key";
    /**
     * Prefix of a per-user preference key. onCreate appends "_" and the stored username, and reads
     * a boolean that defaults to true and gates the friends lookup.
     */
    public static final String FOLLOW_FB_FRIENDS_DISPLAY_KEY = "follow_fb_friends_display_key";
    Fragment mFragment;
    Context mApplicationContext;
    FragmentManager mFragmentManager;
    /**
     * Credentials read from preferences in onCreate (empty string when absent); the snackbar retry
     * actions pass them to the service's connect call.
     */
    String mUsername;
    String mPassword;
    FrameLayout emptyView;
    ProgressBar profileCompletenessBar;
    Button profileCompletenessButton;
    TextView profileCompletenessText;
    /**
     * Set in onViewCreated to the inverse of the stored completion flag. It decides which
     * empty-view panel shows and whether onResume recomputes the score.
     */
    boolean displayCompleteProfile = true;
    /**
     * Running score: 50 base, plus 10 for the final step, 20 for a photo and 20 for a non-blank
     * bio, for at most 100. A score of 90 or more stores the completion flag; for example, photo
     * and bio without the final step give 50 + 20 + 20 = 90.
     */
    int profileCompleteness = 50;
    /**
     * Created only in the bio success callback; updateProgress does nothing until it exists.
     */
    Handler profileCompletenessHandler;
    /**
     * Kept so that a later CONNECTED status can dismiss whichever snackbar is showing.
     */
    Snackbar mConnectionSnackbar;

    /**
     * Page size used both as the first query limit and as the amount the limit grows on each
     * scroll-triggered reload.
     */
    int fetchConversationPageLimit = 100;
    int fetchConversationLimit = fetchConversationPageLimit;

    /**
     * While this is non-null, fetchConversations hides the row with the same id, and onPause hands
     * it to deleteConversation for permanent removal.
     */
    Conversation markedForDeleteConversation = null;

    @Override
    public void onResume() {
        // Registration happens here and removal in onPause, so list and snackbar updates only
        // arrive while the fragment is in the foreground.
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(C2MXMPP.NEW_MESSAGE_EVENT);
        intentFilter.addAction(C2MXMPP.CONNECTION_STATUS_BROADCAST);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mBroadcastReceiver, intentFilter);

        // The host is assumed to be MainActivity. If its service is not available yet, no snackbar
        // is shown until the next status broadcast.
        MainActivity activity = (MainActivity) getActivity();
        if (activity.getmService() != null) {
            C2MXMPP.ConnectionStatus status = activity.getmService().getConnectionStatus();
            setmConnectionSnackbar(status);
        }

        // refresh the profile completeness header
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        // This is the same per-user key that calculateProfileCompleteness writes once the score
        // reaches 90. Checking it here switches the header on a later resume without rebuilding
        // the view.
        String profileCompletionKey = C2M.C2M_PROFILE_COMPLETION + "_" + mUsername;
        // displayCompleteProfile is not cleared here, so the score is still recalculated below
        // even after the panel has been swapped.
        if (displayCompleteProfile && prefs.getBoolean(profileCompletionKey, false)) {
            getListView().getEmptyView().findViewById(R.id.find_new_people).setVisibility(View.VISIBLE);
            getListView().getEmptyView().findViewById(R.id.profile_completeness).setVisibility(View.INVISIBLE);
        }

        // Reloads from the database on every resume, which picks up changes made by other screens,
        // such as a chat that was opened.
        fetchConversations();
        if (displayCompleteProfile)
            calculateProfileCompleteness();

        // fetchConversations only mutates the list, so the adapter must be told to redraw.
        ConversationAdapter adapter = (ConversationAdapter) getListAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    void calculateProfileCompleteness() {
        // Reset on every call, because the asynchronous callbacks add into this field and repeated
        // resumes would otherwise keep raising it past 100.
        profileCompleteness = 50;
        // get whether promote was purchased/shared
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        final String username = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        final String finalStepKey;
        // The stored gender decides which final step counts. Only the value "f" selects the shared
        // flag; any other value, including a missing one, selects the purchase flag.
        if (prefs.getString("c2m_user_gender", "").equals("f"))
            finalStepKey = C2M.C2M_PROFILE_SHARED + "_" + username;
        else
            finalStepKey = C2M.C2M_PROMOTE_PURCHASED + "_" + username;
        // Each flag key is suffixed with the username, so the bonus is tracked separately for each
        // account on the device.
        if (prefs.getBoolean(finalStepKey, false)) {
            profileCompleteness += 10;
        }

        // check the image - the URL is always the same whether it exists or not, so we need to do a request
        String photoUrl = "http://cdn.chatapp.example/uploads/" + username + "_biggest.jpg";

        // get the bio
        final String bioUrl = Uri.parse("https://api.chatapp.example/b/get_bio_with_idle").buildUpon()
                .appendQueryParameter("u", username)
                .build().toString();

        // Final so the delayed runnable inside the bio handler can capture it.
        final String profileCompletionKey = C2M.C2M_PROFILE_COMPLETION + "_" + username;

        // The two requests are chained: the photo request runs first, and the bio request is
        // started from both its success and failure callbacks, so the bio score is always added on
        // top of any photo score.
        final AsyncHttpClient client = new AsyncHttpClient();
        final AsyncHttpResponseHandler bioResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The response can arrive after the fragment has been detached; the guard
                    // keeps the score and animation from running without a host.
                    if (isAdded()) {
                        // A response without a "bio" key throws here and lands in the catch, so no
                        // animation runs for that attempt.
                        String bio = response.getString("bio").trim();
                        if (!bio.equals(""))
                            profileCompleteness += 20;

                        // The handler is created inside the callback and assigned to the field
                        // that updateProgress checks, so the bar animation cannot start before
                        // this point.
                        profileCompletenessHandler = new Handler();
                        // Waits 500 ms, then stores the completion flag if the total reached 90,
                        // and animates the bar up to the score.
                        profileCompletenessHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 50 + 10 + 20 = 80 does not store the flag; 50 + 20 + 20 = 90
                                // does, and the next view creation then shows the find-new-people
                                // panel instead.
                                if (profileCompleteness >= 90) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                                    prefs.edit().putBoolean(profileCompletionKey, true).apply();
                                }
                                updateProgress(profileCompleteness);
                            }
                        }, 500);

                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }
            }
        };
        // Any success response for the image URL counts as having a photo; failure covers both
        // network errors and error statuses.
        client.get(photoUrl, new AsyncHttpResponseHandler() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (isAdded()) {
                    // Added before the bio request starts, so the bio callback sees the photo
                    // points in the running total.
                    profileCompleteness += 20;
                    client.get(bioUrl, bioResponseHandler);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (isAdded())
                    client.get(bioUrl, bioResponseHandler);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mBroadcastReceiver);

        // delete marked conversation - you cannot undo this action
        deleteConversation(markedForDeleteConversation);

        // Refreshes the launcher badge after leaving the screen, since conversations may have been
        // read or removed.
        Utils.updateShortcutBadge(mApplicationContext);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for callbacks and background work that may outlive the activity reference.
        mApplicationContext = getActivity().getApplicationContext();

        mFragmentManager = getActivity().getSupportFragmentManager();

        mFragment = this;

        // The adapter wraps mConversations directly, so later changes to the list show after a
        // notify.
        ConversationAdapter adapter = new ConversationAdapter(mConversations);
        setListAdapter(adapter);

        C2M.sendMobileInfo(getActivity().getApplicationContext());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        mUsername = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        mPassword = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

        // Read again with a null default. With no stored username the key ends in "_null", and the
        // lookup then defaults to running.
        String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
        String ffbfKey = FOLLOW_FB_FRIENDS_DISPLAY_KEY + "_" + username;
        boolean displayFollowFacebookFriends = prefs.getBoolean(ffbfKey, true);

        // Runs only while the Facebook SDK holds a current access token. The token is sent to the
        // server, which answers with a "friends" array.
        if (displayFollowFacebookFriends && AccessToken.getCurrentAccessToken() != null) {
            String facebookToken = AccessToken.getCurrentAccessToken().getToken();
            String urlGFF = Uri.parse("https://api.chatapp.example/b/get_facebook_friends").buildUpon()
                    .appendQueryParameter("access_token", facebookToken)
                    .build().toString();
            AsyncHttpClient clientGFF = new AsyncHttpClient();
            clientGFF.get(urlGFF, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        // A missing or malformed "friends" array throws and is only logged.
                        JSONArray users = response.getJSONArray("friends");
                        int facebokFriendCount = users.length();
                        // One or more friends opens the follow-friends screen; an empty array does
                        // nothing.
                        if (facebokFriendCount > 0) {
                            Intent followFBFriendsIntent = new Intent(getActivity(), FollowFBFriendsActivity.class);
                            startActivity(followFBFriendsIntent);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                }

            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Colours the status bar on Lollipop and later. Failures such as a failed cast are only
        // logged, and the rest of setup still runs.
        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            int colorPrimaryDark = ContextCompat.getColor(activity, R.color.primary_color_dark);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(colorPrimaryDark);
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        final ListView listView = getListView();
        listView.setBackgroundResource(R.drawable.background);
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.conversations_linear_layout);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String profileCompletionKey = C2M.C2M_PROFILE_COMPLETION + "_" + mUsername;
        // Once the completion flag is stored for this user, the header is not shown again on later
        // view creations.
        displayCompleteProfile = !prefs.getBoolean(profileCompletionKey, false);

        // Inflated without attaching and then added to the container below, because setEmptyView
        // only controls visibility and needs the view already in the hierarchy.
        emptyView = (FrameLayout) inflater.inflate(R.layout.empty_view_conversations, container, false);

        // get the text
        profileCompletenessBar = (ProgressBar) emptyView.findViewById(R.id.profile_completeness_bar);
        profileCompletenessText = (TextView) emptyView.findViewById(R.id.profile_completeness_text);
        // Shows the bar's current progress before any animation, so the text matches the bar from
        // the start.
        String text = String.format(getText(R.string.percent).toString(), String.valueOf(profileCompletenessBar.getProgress()));
        profileCompletenessText.setText(text);

        profileCompletenessButton = (Button) emptyView.findViewById(R.id.profile_completeness_button);
        profileCompletenessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent completeProfileIntent = new Intent(getActivity(), CompleteProfileActivity.class);
                startActivity(completeProfileIntent);
            }
        });


        // Tapping sends a local "open_shuffle_signal" broadcast; this fragment does not handle
        // that action itself.
        ConversatoinsFontTextView emptyShuffleText = (ConversatoinsFontTextView) emptyView.findViewById(R.id.conversation_empty_find_new_people);
        emptyShuffleText.setFont(mApplicationContext);
        emptyShuffleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openPromoteIntent = new Intent("open_shuffle_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(openPromoteIntent);
            }
        });
        container.addView(emptyView);
        listView.setEmptyView(emptyView);

        // Both panels live in the one empty view and exactly one is visible; INVISIBLE keeps each
        // one's layout space reserved.
        if (displayCompleteProfile) {
            listView.getEmptyView().findViewById(R.id.find_new_people).setVisibility(View.INVISIBLE);
            listView.getEmptyView().findViewById(R.id.profile_completeness).setVisibility(View.VISIBLE);
        } else {
            listView.getEmptyView().findViewById(R.id.find_new_people).setVisibility(View.VISIBLE);
            listView.getEmptyView().findViewById(R.id.profile_completeness).setVisibility(View.INVISIBLE);
        }


        // Returning true consumes the long press for view type 1 rows, so they start no action
        // mode; other rows fall through to the default handling.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // consume long clicks on view type 1 items
                return getListAdapter().getItemViewType(position) == 1;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked row's sender nick is the only extra the chat screen receives.
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra(ChatFragment.nickKey,
                        ((Conversation) listView.getItemAtPosition(i)).getFrom());
                startActivity(chatIntent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reload when fewer than a screenful of rows lie below the window and the list
                // holds exactly the current limit, meaning the last query filled its page.
                // Example: 100 rows, limit 100, 12 visible from row 80: 100 - 92 = 8 < 12, so the
                // limit becomes 200. If the database then returns 150 rows, 150 ≠ 200 and no
                // further growth happens.
                if (totalItemCount - (firstVisibleItem + visibleItemCount) < visibleItemCount && fetchConversationLimit == totalItemCount) {
                    fetchConversationLimit += fetchConversationPageLimit;
                    // The query runs synchronously on the UI thread inside the scroll callback.
                    fetchConversations();
                    ConversationAdapter adapter = (ConversationAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        });
    }

    void deleteConversation(final Conversation conversation) {
        // A null conversation is a no-op, which onPause relies on.
        if (conversation != null) {
            // Runs on an AsyncTask thread and does not touch mConversations; callers remove the
            // row from the list themselves.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                        @Override
                        public void manipulateInTransaction() {
                            // Messages are removed by their conversation id column before the
                            // conversation row, both inside one Sugar transaction.
                            Message.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(conversation.getId()));
                            conversation.delete();
                            ConversationsFragment.deleteMediaFolder(mApplicationContext, conversation.getFrom());
                            NotificationManager notificationManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Cancels the notification whose tag is the sender nick with id 0;
                            // only a notification posted with that same tag and id is affected.
                            notificationManager.cancel(conversation.getFrom(), 0);
                        }
                    });
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Reached only on the pre-API-11 path, where onCreateView registered the list for context
        // menus.
        getActivity().getMenuInflater().inflate(R.menu.context_menu_conversations, menu);
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversations, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);

        // Below API 11 there is no modal multi-choice mode, so a long press opens a context menu
        // handled by onContextItemSelected; newer devices get a contextual action bar.
        if (Build.VERSION.SDK_INT < 11) {
            registerForContextMenu(listView);
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode,
                                                      int position, long id, boolean checked) {
                    // report is only available for a single selection
                    if (getListView().getCheckedItemCount() > 1)
                        mReportButton.setVisible(false);
                    else
                        mReportButton.setVisible(true);

                    // items of view type 1 cannot be selected
                    if (getListAdapter().getItemViewType(position) == 1) {
                        if (checked)
                            getListView().setItemChecked(position, false);
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.context_menu_conversations, menu);
                    mReportButton = menu.findItem(R.id.menu_item_report);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        // Walks from the last index down, so removing index i does not shift the
                        // rows still to be visited. With rows 2 and 5 checked, 5 is removed first
                        // and 2 still names the same row. Unlike deleteConversation, this runs on
                        // the UI thread.
                        case R.id.menu_item_remove:
                            ConversationAdapter adapter = (ConversationAdapter) getListAdapter();
                            int deletedCount = 0;
                            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                if (getListView().isItemChecked(i)) {
                                    final Conversation c = adapter.getItem(i);
                                    Message.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(c.getId()));
                                    c.delete();
                                    // adapter.getItem(i) and mConversations share one list, so the
                                    // index matches.
                                    mConversations.remove(i);

                                    ConversationsFragment.deleteMediaFolder(mApplicationContext, c.getFrom());
                                    NotificationManager notificationManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(c.getFrom(), 0);
                                    deletedCount++;
                                }
                            }

                            // The count is passed twice: once to pick the plural form and once as
                            // the format argument.
                            String deleteConversationsMessage = getResources().getQuantityString(R.plurals.deleted_conversations, deletedCount, deletedCount);
                            Toast.makeText(mApplicationContext, deleteConversationsMessage, Toast.LENGTH_LONG).show();
                            // Close CAB
                            mode.finish();
                            // The rows are already gone from the backing list; this redraws
                            // without them.
                            adapter.notifyDataSetChanged();
                            return true;

                        case R.id.menu_item_block:
                            // The nicks are copied out before the action mode ends, because
                            // finishing it clears the checked states that the dialog would
                            // otherwise need.
                            final ArrayList<String> selectedItems = new ArrayList<>();
                            adapter = (ConversationAdapter) getListAdapter();
                            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                if (getListView().isItemChecked(i)) {
                                    Conversation c = adapter.getItem(i);
                                    selectedItems.add(c.getFrom());
                                }
                            }

                            String alertMessage = getText(R.string.block_confirmation_multiple).toString();
                            // With exactly one nick, the message names it; with any other count,
                            // the generic text stays.
                            if (selectedItems.size() == 1) {
                                alertMessage = getString(R.string.block_confirmation_single, selectedItems.get(0));
                            }

                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(getText(R.string.block))
                                    .setMessage(alertMessage)
                                    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(mApplicationContext,
                                                    R.string.blocked, Toast.LENGTH_LONG).show();
                                            for (int i = 0; i < selectedItems.size(); i++) {
                                                // Each nick is blocked locally first; one server
                                                // request then carries the whole list as a JSON
                                                // array string.
                                                BlockItemHandler.blockNick(getActivity(), selectedItems.get(i), false);
                                            }

                                            JSONArray blockNickList = new JSONArray();
                                            for (String nick : selectedItems) {
                                                blockNickList.put(nick);
                                            }

                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                                            String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
                                            String password = prefs.getString(C2M.PREF_PASSWORD_KEY, null);
                                            String anonusername = prefs.getString(C2M.PREF_ANONUSERNAME_KEY, null);
                                            String anonpassword = prefs.getString(C2M.PREF_ANONPASSWORD_KEY, null);
                                            AsyncHttpClient client = new AsyncHttpClient();
                                            // The request sends both the regular and anonymous
                                            // account credentials from preferences along with the
                                            // nick list.
                                            String multiBlcokUrl = Uri.parse("https://api.chatapp.example/b/multi_block").buildUpon()
                                                    .appendQueryParameter("nick", username)
                                                    .appendQueryParameter("password", password)
                                                    .appendQueryParameter("anon_nick", anonusername)
                                                    .appendQueryParameter("anon_password", anonpassword)
                                                    .appendQueryParameter("block_nick_list", blockNickList.toString())
                                                    .build()
                                                    .toString();
                                            // The handler has no overrides, so the server's answer
                                            // is ignored.
                                            client.get(multiBlcokUrl, new JsonHttpResponseHandler());
                                        }
                                    }).setNegativeButton(getText(R.string.no), null).show();

                            // Ends the action mode right away; the dialog stays open and acts on
                            // the captured nicks.
                            mode.finish();
                            return true;

                        case R.id.menu_item_follow:
                            adapter = (ConversationAdapter) getListAdapter();
                            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                if (getListView().isItemChecked(i)) {
                                    // Reads mConversations directly; this is the same list the
                                    // adapter uses.
                                    final Conversation c = mConversations.get(i);
                                    String nick = c.getFrom();
                                    // follow
                                    FollowItemHandler.followNick(getActivity(), nick);
                                }
                            }
                            // A single toast is shown after all follows are started, whatever the
                            // number of selected rows.
                            Toast.makeText(mApplicationContext,
                                    R.string.followed, Toast.LENGTH_LONG).show();
                            mode.finish();
                            return true;

                        case R.id.menu_item_report:
                            // open report dialog - only one conversation can be reported at a time
                            adapter = (ConversationAdapter) getListAdapter();
                            String reportNick = "";
                            // Scans from the end and stops at the first checked row, so the
                            // highest-index checked row is used. reportNick stays empty if none is
                            // checked.
                            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                if (getListView().isItemChecked(i)) {
                                    final Conversation c = mConversations.get(i);
                                    reportNick = c.getFrom();
                                    break;
                                }
                            }

                            ReportFragment dialog = new ReportFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_nick", reportNick);
                            dialog.setArguments(bundle);
                            // The nick is used as the fragment tag.
                            dialog.show(mFragmentManager, reportNick);

                            mode.finish();
                            return true;

                        default:
                            break;
                    }

                    // Unknown item ids are left for other handlers.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }

        return view;
    }

    public static void deleteMediaFolder(Context context, String nick) {
        // Below Marshmallow no runtime check is made. On newer versions nothing is deleted unless
        // the read permission has been granted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // delete chat folder
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
            // The folder is at <external storage>/chatapp.example/<username>/<nick>; the base
            // folder is the same path without the nick.
            String folderName = "/chatapp.example/" + username + "/" + nick;

            File baseFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + username);
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderName);
            // Refuses any nick whose canonical path leaves the user's base folder. For example,
            // "../other" resolves beside the base, fails the prefix check, and nothing is deleted.
            if (!isInsideFolder(baseFolder, folder))
                return;
            // Only the folder's direct entries are deleted before the folder itself. File.delete
            // refuses a non-empty directory, so a nested subfolder would leave its parent in
            // place.
            if (folder.isDirectory()) {
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++) {
                    new File(folder, children[i]).delete();
                }
                folder.delete();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * means "/x/bo" does not contain "/x/bob", and a folder does not count as inside itself. An
     * IOException returns false, so the caller skips deletion.
     */
    private static boolean isInsideFolder(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the context-menu path supplies AdapterContextMenuInfo, and its position indexes
        // both the adapter and mConversations.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;
        final ConversationAdapter adapter = (ConversationAdapter) getListAdapter();
        final Conversation conversation = adapter.getItem(position);

        switch (item.getItemId()) {
            // each context menu item, on being clicked, should perform some action
            case R.id.menu_item_remove:
                // The database and file removal starts in the background, while the row leaves the
                // list at once without waiting for it.
                deleteConversation(conversation);
                mConversations.remove(position);
                adapter.notifyDataSetChanged();
                return true;

            case R.id.menu_item_block:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getText(R.string.block))
                        .setMessage(getString(R.string.block_confirmation_single, conversation.getFrom()))
                        .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The single-row block passes true, unlike the false used by the
                                // multi-select block.
                                BlockItemHandler.blockNick(getActivity(), conversation.getFrom(), true);
                            }
                        }).setNegativeButton(getText(R.string.no), null).show();
                return true;

            case R.id.menu_item_follow:
                // The same object as conversation, since the adapter wraps mConversations.
                Conversation c = mConversations.get(position);
                String nick = c.getFrom();
                // follow
                FollowItemHandler.followNick(getActivity(), nick);
                return true;

            case R.id.menu_item_report:
                String reportNick = conversation.getFrom();
                ReportFragment dialog = new ReportFragment();
                Bundle bundle = new Bundle();
                bundle.putString("extra_nick", reportNick);
                dialog.setArguments(bundle);
                dialog.show(mFragmentManager, reportNick);
                return true;

            default:
                // Any id not handled here is passed to the default handling.
                return super.onContextItemSelected(item);
        }
    }


    /**
     * Renders each conversation row: unread badge, display name, last-message preview with type
     * and status icons, time, and avatar.
     */
    private class ConversationAdapter extends ArrayAdapter<Conversation> {

        private ConversationAdapter(ArrayList<Conversation> conversations) {
            // Resource id 0 is passed because getView always inflates its own layout and never
            // calls the superclass view creation.
            super(getActivity(), 0, conversations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // if we weren't given a view, inflate one
            if (convertView == null) {
                // Recycled views are reused, so every branch below must set each widget's state
                // explicitly.
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_conversations, null);
            }

            final Conversation c = getItem(position);
            TextView missedNotificationsTextView = (TextView) convertView.findViewById(R.id.conversation_list_badge);

            int numberOfMissedNotifications = c.getUnreadCount();

            // A count of zero hides the badge but keeps its space; any other count is shown as a
            // number.
            if (numberOfMissedNotifications == 0)
                missedNotificationsTextView.setVisibility(View.INVISIBLE);

            else {
                missedNotificationsTextView.setVisibility(View.VISIBLE);
                missedNotificationsTextView.setText(Integer.toString(numberOfMissedNotifications));
            }

            TextView nickTextView = (TextView) convertView.findViewById(R.id.conversation_list_nick);

            String alias = c.getAlias();
            // A non-blank alias without the "anon-" prefix is shown with the prefix added, for
            // example "fox" becomes "anon-fox". A blank alias, or one that already starts with
            // "anon-", shows the sender nick instead.
            if (!alias.startsWith("anon-") && !alias.trim().equals("")) {
                alias = "anon-" + alias;
                nickTextView.setText(alias);
            } else
                nickTextView.setText(c.getFrom());

            ImageView imageView = (ImageView) convertView.findViewById(R.id.conversation_list_profile_pic);
            ImageView anonBackground = (ImageView) convertView.findViewById(R.id.conversation_list_anon_background);
            ImageView profileImageOverlay = (ImageView) convertView.findViewById(R.id.conversations_list_profile_picture_overlay);
            TextView lastMessageTextView = (TextView) convertView.findViewById(R.id.conversation_list_last_message);
            final ImageView lastMessageTypeIcon = (ImageView) convertView.findViewById(R.id.conversation_list_last_message_type_icon);
            final ImageView lastMessageStatusIcon = (ImageView) convertView.findViewById(R.id.conversation_list_last_message_status_icon);

            // Status icons appear only for messages the user sent: -1 shows the sending image and
            // 0 the sent image.
            if (c.getLastMessageFromMe()) {
                lastMessageStatusIcon.setVisibility(View.VISIBLE);
                int status = c.getLastMessageStatus();
                switch (status) {
                    case -1:
                        // sending
                        lastMessageStatusIcon.setImageResource(R.drawable.message_status_sending);
                        break;
                    case 0:
                        // sent
                        lastMessageStatusIcon.setImageResource(R.drawable.message_status_sent);
                        break;
                }
            } else
                lastMessageStatusIcon.setVisibility(View.GONE);



            // The returned type drives the preview: 0 shows the body verbatim, 1 image, 2 video
            // and 3 voice show a label and icon. fetchConversations replaces a null body with
            // "null", so a string is always passed.
            int type = ChatFragment.parseMessage(c.getLastMessageBody());

            if (type == 0) {
                lastMessageTextView.setText(c.getLastMessageBody());
                lastMessageTypeIcon.setVisibility(View.GONE);
            } else {
                switch (type) {
                    case 1:
                        lastMessageTextView.setText(R.string.image);
                        lastMessageTypeIcon.setImageResource(R.drawable.camera_icon);
                        break;
                    case 2:
                        lastMessageTypeIcon.setImageResource(R.drawable.video_icon);
                        lastMessageTextView.setText(R.string.video);
                        break;
                    case 3:
                        lastMessageTypeIcon.setImageResource(R.drawable.record_sound);
                        lastMessageTextView.setText(R.string.voice_message);
                        // read the time of the file
                        try {
                            // The duration is the text after the first "-" up to the next ".",
                            // read as milliseconds. For example, "rec-4500.m4a" gives 4500. If
                            // parsing fails, the voice-message label set above stays.
                            int milliseconds = Integer.parseInt(c.getLastMessageBody().split("-")[1].split("\\.")[0]);
                            String timeDisplay = ChatFragment.formatTimeDisplay(milliseconds);
                            lastMessageTextView.setText(timeDisplay);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception: " + e);
                        }
                        break;
                    default:
                        break;
                }

                lastMessageTypeIcon.setVisibility(View.VISIBLE);

            }
            TextView timeTextView = (TextView) convertView.findViewById(R.id.conversation_list_time);
            timeTextView.setText(c.getLastMessageTimeString());
            // Highlights the time while the row has unread messages.
            if (c.getUnreadCount() > 0)
                timeTextView.setTextColor(Color.parseColor("#97BF38"));
            else
                timeTextView.setTextColor(Color.parseColor("#999999"));

            final String imageURL = "http://cdn.chatapp.example/uploads/" + c.getFrom() + "_bigger.jpg";

            final View.OnClickListener imageOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileIntent = new Intent(mApplicationContext, ProfileActivity.class);
                    profileIntent.putExtra("username", c.getFrom());
                    startActivity(profileIntent);
                }
            };

            // Anonymous senders (from starting with "anon-", except "anon-notice") get a
            // placeholder and a coloured circle. The two characters after the first "-" are read
            // as hex: "anon-3fxyz" gives "#3f", Integer.decode returns 63, and 63 %
            // anonColors.length picks the colour.
            if (c.getFrom().startsWith("anon-") && !c.getFrom().equals("anon-notice")) {
                anonBackground.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.profile_image_placeholder_circular, imageView, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));

                String anonCode = "#" + c.getFrom().split("-")[1].substring(0, 2);
                int colorIndex = Integer.decode(anonCode) % C2M.anonColors.length;
                String colorCode = C2M.anonColors[colorIndex];

                // The background drawable is assumed to be a GradientDrawable, so its colour can
                // be set per row.
                GradientDrawable bgShape = (GradientDrawable) anonBackground.getBackground();
                bgShape.setColor(Color.parseColor(colorCode));
                // The overlay and its click listener are cleared so a recycled row does not keep
                // another user's profile link; the else branch restores both.
                profileImageOverlay.setVisibility(View.GONE);
                profileImageOverlay.setOnClickListener(null);
            } else {
                anonBackground.setVisibility(View.INVISIBLE);
                profileImageOverlay.setVisibility(View.VISIBLE);
                profileImageOverlay.setOnClickListener(imageOnClickListener);
                // Universal Image Loader fetches the avatar into a circle, with the placeholder
                // shown while loading or on failure.
                ImageLoader.getInstance().displayImage(imageURL, imageView, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));
            }


            return convertView;
        }

    }

    /**
     * Report is only offered for a single selection; onItemCheckedStateChanged hides this item
     * when more than one row is checked.
     */
    private MenuItem mReportButton;


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (C2MXMPP.NEW_MESSAGE_EVENT.equals(action)) {
                // Any new message reloads the whole list from the database, then redraws it.
                fetchConversations();

                ConversationAdapter adapter = (ConversationAdapter) getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();


            } else if (C2MXMPP.CONNECTION_STATUS_BROADCAST.equals(action)) {
                // The status extra is an enum value sent by the connection broadcast.
                Object connectionStatusObject = intent.getExtras().get(C2MXMPP.CONNECTION_STATUS);

                if (connectionStatusObject != null) {
                    C2MXMPP.ConnectionStatus connectionStatus = (C2MXMPP.ConnectionStatus) connectionStatusObject;
                    // LOGIN_FAILED and any other status fall to default and are ignored here;
                    // onResume can still show them by reading the status from the service.
                    switch (connectionStatus) {
                        case NO_NETWORK:
                            setmConnectionSnackbar(C2MXMPP.ConnectionStatus.NO_NETWORK);
                            break;
                        case CONNECTING:
                            setmConnectionSnackbar(C2MXMPP.ConnectionStatus.CONNECTING);
                            break;
                        case CONNECTED:
                            // process message queue if possible
                            Intent processMessageQueueIntent = new Intent("c2m_process_message_queue");
                            context.sendOrderedBroadcast(processMessageQueueIntent, null);
                            setmConnectionSnackbar(C2MXMPP.ConnectionStatus.CONNECTED);
                            break;
                        case CONNECTION_FAILED:
                            setmConnectionSnackbar(C2MXMPP.ConnectionStatus.CONNECTION_FAILED);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };

    /**
     * A synchronous database query on the calling thread for at most fetchConversationLimit rows.
     * The list is cleared first, so rows removed elsewhere disappear, and callers must notify the
     * adapter.
     */
    private void fetchConversations() {
        List<Conversation> conversationQuery = Conversation.findMyConversations(mApplicationContext, fetchConversationLimit);

        mConversations.clear();
        for (int i = 0; i < conversationQuery.size(); i++) {
            Conversation conversation = conversationQuery.get(i);
            // Skips the row whose id matches the marked conversation, so it stays hidden until
            // onPause deletes it.
            if (markedForDeleteConversation == null || !conversation.getId().equals(markedForDeleteConversation.getId())) {
                // A null body becomes the text "null", so the adapter's parsing and setText never
                // receive null.
                if (conversation.getLastMessageBody() == null)
                    conversation.setLastMessageBody("null");
                mConversations.add(conversation);
            }
        }
    }


    /**
     * Posting to the list view's queue runs the update on the UI thread even when the call comes
     * from a broadcast. getListView throws if no content view exists yet; that error is caught and
     * logged.
     */
    void setmConnectionSnackbar(final C2MXMPP.ConnectionStatus connectionStatus) {
        try {
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens if the fragment was detached before the posted runnable ran.
                    if (isAdded())
                        if (connectionStatus == C2MXMPP.ConnectionStatus.CONNECTED) {
                            // CONNECTED only dismisses the current snackbar; every other status
                            // builds a fresh indefinite one and replaces the field.
                            if (mConnectionSnackbar != null)
                                mConnectionSnackbar.dismiss();
                        } else {
                            // The snackbar is anchored to the list view with empty text; each case
                            // below sets the text and action.
                            mConnectionSnackbar = Snackbar.make(getListView(), "", Snackbar.LENGTH_INDEFINITE);
                            mConnectionSnackbar.setActionTextColor(Color.parseColor("#ffffff"));
                            mConnectionSnackbar.setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // this does absolutely nothing
                                }
                            });
                            View view = mConnectionSnackbar.getView();
                            view.setBackgroundColor(Color.parseColor("#4a4e9f"));
                            switch (connectionStatus) {
                                case LOGIN_FAILED:
                                    mConnectionSnackbar.setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MainActivity activity = (MainActivity) getActivity();
                                            // Retry reconnects through the activity's service with
                                            // the credentials loaded in onCreate.
                                            activity.getmService().connect(mUsername, mPassword);

                                        }
                                    });
                                    mConnectionSnackbar.setText(R.string.user_pass_incorrect_toast);
                                    break;
                                case NO_NETWORK:
                                    mConnectionSnackbar.setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MainActivity activity = (MainActivity) getActivity();
                                            activity.getmService().connect(mUsername, mPassword);
                                        }
                                    });
                                    mConnectionSnackbar.setText(R.string.no_network);
                                    break;
                                case CONNECTING:
                                    mConnectionSnackbar.setAction("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // this does absolutely nothing
                                        }
                                    });
                                    mConnectionSnackbar.setText(R.string.connecting);
                                    break;
                                case CONNECTION_FAILED:
                                    mConnectionSnackbar.setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MainActivity activity = (MainActivity) getActivity();
                                            activity.getmService().connect(mUsername, mPassword);
                                        }
                                    });
                                    mConnectionSnackbar.setText(R.string.connection_error);
                                    break;
                                default:
                                    break;
                            }

                            // Shown after text and action are set, so the user never sees the
                            // empty placeholder.
                            mConnectionSnackbar.show();

                        }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raises the bar by one percent every 5 ms, re-posting itself until the bar reaches limit.
     * Going from 0 to 90 takes 90 steps, about 450 ms plus scheduling. If the bar is already at or
     * above limit, nothing changes, so the bar never moves down.
     */
    void updateProgress(final int limit) {
        if (profileCompletenessHandler != null) {
            profileCompletenessHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The chain stops if the fragment is detached between steps.
                    if (isAdded()) {
                        int progress = profileCompletenessBar.getProgress();
                        if (progress < limit) {
                            // Pre-increment so the text and the bar show the same new value.
                            profileCompletenessText.setText(String.format(getText(R.string.percent).toString(), String.valueOf(++progress)));
                            profileCompletenessBar.setProgress(progress);
                            LayerDrawable layerDrawable = (LayerDrawable) profileCompletenessBar.getProgressDrawable();
                            // Assumes the progress layer is a RotateDrawable wrapping a
                            // GradientDrawable; the colour fraction is progress / 100, e.g. 45
                            // gives 0.45.
                            RotateDrawable rotateDrawableProgress = (RotateDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
                            if (rotateDrawableProgress.getDrawable() != null) {
                                // shift the fill color from yellow towards green as progress grows
                                ((GradientDrawable) rotateDrawableProgress.getDrawable())
                                        .setColor(interpolateColor(Color.parseColor("#ECCF39"), Color.parseColor("#ADDD3C"),
                                                (float) (progress / 100.0)));
                            }
                            updateProgress(limit);
                        }
                    }
                }
            }, 5);
        }
    }


    private float interpolate(float a, float b, float proportion) {
        // Linear blend: 0 gives a, 1 gives b. For example, a = 0, b = 100, proportion = 0.25 gives
        // 25.
        return (a + ((b - a) * proportion));
    }

    /** Returns an interpolated color, between <code>a</code> and <code>b</code> */
    private int interpolateColor(int a, int b, float proportion) {
        // Both colours are converted to HSV, and hue, saturation and value are blended one by one.
        // hsvb is reused as the output array, and HSVToColor returns an opaque colour. Hue is
        // blended in a straight line, without wrapping around the colour wheel.
        float[] hsva = new float[3];
        float[] hsvb = new float[3];
        Color.colorToHSV(a, hsva);
        Color.colorToHSV(b, hsvb);
        for (int i = 0; i < 3; i++) {
            hsvb[i] = interpolate(hsva[i], hsvb[i], proportion);
        }
        return Color.HSVToColor(hsvb);
    }


}
