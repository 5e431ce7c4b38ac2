/*
 * Shows the user's conversations as a list backed by the local database, with pinned chats first
 * and a synthetic how-it-works entry, and lets the user delete, block, pin or report chats through
 * a long-press multi-choice action mode. fetchConversations rebuilds the shared mConversations
 * list, which the ConversationAdapter renders directly, so every refresh is a fetch followed by
 * notifyDataSetChanged. Local broadcasts received while resumed trigger those refreshes or close
 * the action mode. The view also hosts a promote banner whose per-second countdown switches
 * between an "ending" and an "ended" panel and starts a purchase flow through the hosting main
 * activity.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.ConversatoinsFontTextView;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.search.SearchActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.EmojiUtils;
import com.torrenor.ozzy.c2m.util.HowItWorksUtil;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.MessageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class ConversationsFragment extends C2MFragment implements BottomNavFragment {

    /**
     * Cached across onCreateView calls so the fragment reuses one inflated hierarchy and its
     * listeners instead of rebuilding them.
     */
    private View rootView;
    private ListView listView;
    private FragmentManager mFragmentManager;
    private ActionMode mActionMode;
    private MenuItem mReportButton;
    private MenuItem mPinButton;
    private MenuItem mBlockButton;
    /**
     * Set true when onCreateView inflates a fresh view and cleared by onViewCreated, so the list
     * setup there runs once per inflation.
     */
    private boolean firstCreate;

    private CountDownTimer promoteCountDownTimer;

    private LinearLayout promoteEnding;
    private LinearLayout promoteEnded;

    /**
     * Promote time left in seconds, counted down by one on each timer tick; minutes and seconds
     * are derived from it for display.
     */
    private long promoteRemaining;

    /**
     * Upper bound on pinned conversations; the pin action checks already pinned plus newly
     * selected unpinned ones against it.
     */
    private final int MAX_PIN_COUNT = 3;
    /**
     * Request code for opening a chat; a RESULT_OK answer to it makes the main activity open
     * stories from the how-it-works flow.
     */
    private final int HIW_REQUEST_CODE = 1789;

    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the list shows once the adapter is notified.
     */
    private ArrayList<Conversation> mConversations = new ArrayList<>();
    private String mUsername;
    private String mPassword;
    /**
     * Page size for database reads; the scroll listener grows fetchConversationLimit by this
     * amount each time the end of the loaded page is reached.
     */
    private int fetchConversationPageLimit = 100;
    private int fetchConversationLimit = fetchConversationPageLimit;
    private boolean selectionMode = false;
    private ArrayList<Conversation> selectedConversations = new ArrayList<>();
    /**
     * Excluded from every fetch and handed to DBUtils.deleteConversation on pause, so a
     * conversation can vanish from the list before its rows are removed.
     */
    private Conversation markedForDeleteConversation = null;

    private Context mApplicationContext;

    /**
     * Counts checked rows that are not pinned (add) and that are pinned (remove); the pin menu
     * item is shown only when one of them is zero, and both reset when the action mode ends.
     */
    private int addPinCounter = 0;
    private int removePinCounter = 0;


    /**
     * Registered in onResume and unregistered in onPause, so the list reacts to message and
     * chat-state events only while the fragment is in the foreground.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // After a refetch the rows can reorder, so in selection mode the checked states are
            // rebuilt by nick from selectedConversations rather than kept by position.
            if ("c2m_new_message_received_event".equals(action)) { // a new message arrived, refresh the conversations list
                fetchConversations();
                ConversationAdapter adapter = (ConversationAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    if (selectionMode) {
                        setSelectedConversations();
                    }
                }
            } else if ("c2m_chat_state_event".equals(action)) {
                fetchConversations();
                ConversationAdapter adapter = (ConversationAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("close_action_mode".equals(action)) {
                if (selectedConversations != null) {
                    selectedConversations.clear();
                }
                selectionMode = false;
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

        }
    };

    /**
     * Removes the on-device media folder of one chat partner, returning silently if storage read
     * or write permission is missing on API 23 and later.
     */
    public static void deleteMediaFolder(String nick) {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((C2MApplication.getInstance().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                    || (C2MApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
        }
        String username = SharedPrefUtils.getUserName();
        // Users who postponed registration have their media stored under the literal folder name
        // "null" instead of a user name.
        if (SharedPrefUtils.getPostponeRegister()) {
            username = "null";
        }
        String folderPath = "/connected2.me/" + username + "/" + nick;
        File mediaFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + folderPath);
        // Only the direct children are deleted, then the folder itself; File.delete fails on a
        // non-empty subfolder, which would also keep the parent folder.
        if (mediaFolder.isDirectory()) {
            String[] children = mediaFolder.list();
            for (int i = 0; i < children.length; i++) {
                new File(mediaFolder, children[i]).delete();
            }
            mediaFolder.delete();
        }
    }

    /**
     * Redraws the promote banner from the activity's remaining seconds and, while time is left,
     * starts a one-second ticker that counts it down.
     */
    public void setPromoteBanner() {
        promoteRemaining = ((C2MMainActivity)getActivity()).getPromoteRemaining();

        // Any earlier ticker is cancelled first so repeated calls never leave two timers
        // decrementing promoteRemaining.
        if (promoteCountDownTimer != null) {
            promoteCountDownTimer.cancel();
        }

        if (SharedPrefUtils.getPromoteID().equals("")) {
            return;
        }

        // The extend and restart buttons are restored from their progress spinners unless a
        // purchase started by this banner is still running.
        if (!SharedPrefUtils.getPurchaseInProgress()) {
            setPurchaseEnded();
        }

        promoteEnding.setVisibility(View.GONE);
        promoteEnded.setVisibility(View.GONE);

        if (promoteRemaining == 0) {
            setPromoteEnded();
        } else {
            setPromoteRemaining();

            // Long.MAX_VALUE as duration makes the timer effectively endless; it stops only when
            // the fragment is detached or setPromoteEnded cancels it.
            promoteCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (!isAdded()) {
                        promoteCountDownTimer.cancel();
                        return;
                    }

                    // The display is drawn before the decrement, so a tick shows the current value
                    // and the next tick shows one second less; on reaching 0 the ended panel
                    // replaces it.
                    if (promoteRemaining > 0) {
                        setPromoteRemaining();
                        promoteRemaining--;
                    } else {
                        setPromoteEnded();
                    }
                }

                public void onFinish() {
                    //always on
                }
            }.start();
        }
    }

    /**
     * Shows the ending panel once the time left falls within the threshold and writes the
     * remaining time into both the plus and non-plus texts.
     */
    private void setPromoteRemaining() {
        int endingMinutesThreshold = 3;
        // Promote IDs starting with "shuffle5" use a 2-minute warning threshold instead of 3.
        if (SharedPrefUtils.getPromoteID().startsWith("shuffle5")) {
            endingMinutesThreshold = 2;
        }

        // With the 3-minute threshold, 185 seconds keeps the ending panel hidden while 180 shows
        // it; with the 2-minute one the switch happens at 120.
        if (promoteRemaining <= 60 * endingMinutesThreshold) {
            promoteEnding.setVisibility(View.VISIBLE);
            promoteEnded.setVisibility(View.GONE);
        }

        // Splits seconds into whole minutes and leftover seconds, e.g. 185 gives 3 minutes and 5
        // seconds.
        long promoteRemainingTemp = promoteRemaining;
        long minutesCount = promoteRemainingTemp / 60;
        promoteRemainingTemp -= minutesCount * 60;
        long secondsCount = promoteRemainingTemp;

        // A zero part is left out, so 120 seconds becomes only the minutes text followed by a
        // space, and 45 seconds becomes only the seconds text.
        String minutesText = minutesCount > 0 ? getResources().getQuantityString(R.plurals.minutes, (int) minutesCount, minutesCount) + " " : "";
        String secondsText = secondsCount > 0 ? getResources().getQuantityString(R.plurals.seconds, (int) secondsCount, secondsCount) : "";
        String promoteRemainingFormatted =  minutesText + secondsText;
        TextView remainingTextPlusView = promoteEnding.findViewById(R.id.conversations_promote_remaining_plus);
        remainingTextPlusView.setText(promoteRemainingFormatted);
        TextView remainingTextNonPlusView = promoteEnding.findViewById(R.id.conversations_promote_remaining_non_plus);
        remainingTextNonPlusView.setText(getString(R.string.promote_remaining, promoteRemainingFormatted));
    }

    /**
     * Switches to the ended panel and stops the ticker, since there is nothing left to count down.
     */
    private void setPromoteEnded() {
        promoteEnding.setVisibility(View.GONE);
        promoteEnded.setVisibility(View.VISIBLE);

        if (promoteCountDownTimer != null) {
            promoteCountDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three actions here must match the strings the receiver compares against, otherwise
        // those events are dropped.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("c2m_new_message_received_event");
        intentFilter.addAction("c2m_chat_state_event");
        intentFilter.addAction("close_action_mode");

        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
        // Each return to the foreground retries unsent messages and reconnects the service with
        // the stored credentials before the list is reloaded.
        MessageUtils.retrySendingMessages();
        C2MActivity activity = (C2MActivity) getActivity();
        if (activity != null) {
            if (activity.getmService() != null) {
                activity.getmService().connect(mUsername, mPassword);
            }
        }
        fetchConversations();
        ConversationAdapter adapter = (ConversationAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // One unread conversation is enough to ask the host to highlight the conversations tab, so
        // the loop stops at the first match.
        for (int i = 0; i < mConversations.size(); i++) {
            if (mConversations.get(i).getUnreadCount() > 0) {
                Intent intent = new Intent("conversations_tab_highlight");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                break;
            }
        }

        // The promote status is rechecked only when no purchase is running, so an in-flight
        // purchase keeps its progress state.
        if(!SharedPrefUtils.getPurchaseInProgress()){
            ((C2MMainActivity)getActivity()).checkPromoteStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume; the marked conversation is
        // then deleted and the launcher badge recalculated.
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
        DBUtils.deleteConversation(mApplicationContext, markedForDeleteConversation);
        Utils.updateShortcutBadge(mApplicationContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application context is kept because adapters, toasts and broadcasts use it after the
        // activity reference may have changed.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mApplicationContext = getActivity().getApplicationContext();
            mFragmentManager = getActivity().getSupportFragmentManager();
        }
        mUsername = SharedPrefUtils.getUserName();
        mPassword = SharedPrefUtils.getPassword();
    }

    /**
     * Appends a synthetic conversation with id -1 for the how-it-works chat when that feature is
     * enabled; id -1 is how deletion and the profile click recognise it.
     */
    private void addHowItWorksConversation() {
        if (!HowItWorksUtil.isEnable()) {
            return;
        }

        Conversation conversation = new Conversation();
        conversation.setId(-1L);
        String from = "Connected2Me Team";
        conversation.setFromJID(from);
        String to = "Connected2Me Team";
        conversation.setMyJID(to);
        String messageBody = getResources().getString(R.string.how_it_works_message_body);
        conversation.setLastMessageBody(messageBody);
        conversation.setUnreadCount(HowItWorksUtil.getUnreadMessageCount());
        long last_message_time = HowItWorksUtil.getLastMessageTime();
        conversation.setLastMessageTime(last_message_time);

        // Added at the end of the list, after the pinned and regular conversations.
        mConversations.add(conversation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView always sets rootView first, so this exits unless a fresh inflation set
        // firstCreate, keeping listeners and the empty view from being added twice.
        if (this.rootView != null) {
            if (!firstCreate){
                return;
            }
        }

        if (firstCreate) {
            firstCreate = false;
        }

        listView.setBackgroundResource(R.drawable.background);
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        ViewGroup conversationsLayout = view.findViewById(R.id.conversations_linear_layout);
        // The empty view is inflated into the conversations layout and set on the list, so it
        // appears whenever the adapter is empty, which happens when no rows were loaded and the
        // how-it-works entry is disabled.
        RelativeLayout emptyView = (RelativeLayout) inflater.inflate(R.layout.empty_view_conversations, conversationsLayout, false);

        ConversatoinsFontTextView emptyViewButtonFindNewPeople = emptyView.findViewById(R.id.conversation_empty_find_new_people);
        emptyViewButtonFindNewPeople.setFont(mApplicationContext);
        emptyViewButtonFindNewPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host, through a local broadcast, to open the shuffle screen for finding
                // new people.
                Intent intent = new Intent("open_shuffle_signal");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
            }
        });

        conversationsLayout.addView(emptyView);
        listView.setEmptyView(emptyView);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning true consumes the long press for rows of view type 1 so they cannot
                // start selection; other rows fall through to the list's modal multi-choice
                // handling.
                return listView.getAdapter().getItemViewType(position) == 1;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);

                Conversation conversation = (Conversation) listView.getItemAtPosition(i);
                intent.putExtra(ChatFragment.NICK_KEY, conversation.getFrom());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Started for result so that the how-it-works chat can report back through
                // onActivityResult with HIW_REQUEST_CODE.
                startActivityForResult(intent, HIW_REQUEST_CODE);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // do nothing
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when fewer than one screenful of rows remains below the visible ones, e.g.
                // rows 80 to 89 visible of 101 leaves 11, not less than 10, so nothing loads yet.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                int threshold = visibleItemCount; //from the bottom
                if ((totalItemCount - lastVisibleItem) < threshold) {
                    // the loaded page is almost full, load the next page from the database
                    if (fetchConversationLimit + 3 > totalItemCount && fetchConversationLimit - 3 < totalItemCount) {
                        fetchConversationLimit = fetchConversationLimit + fetchConversationPageLimit;
                        fetchConversations();
                        ConversationAdapter adapter = (ConversationAdapter) listView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void refreshScreen() {
        // Reconnects the service and then reruns the onResume steps to reload the list and promote
        // state.
        C2MMainActivity activity = (C2MMainActivity) getActivity();
        if (activity != null) {
            if (activity.getmService() != null) {
                activity.getmService().connect(mUsername, mPassword);
            }
        }
        onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached hierarchy keeps the list, adapter and action-mode listener built on
        // the first call.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_conversations, container, false);

        if (!firstCreate) {
            firstCreate = true;
        }

        listView = rootView.findViewById(R.id.conversation_list);
        ConversationAdapter adapter = new ConversationAdapter(mConversations);
        listView.setAdapter(adapter);
        // Modal multiple choice lets a long press start an action mode whose menu acts on all
        // checked rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Keeps selectedConversations, the pin counters and menu item visibility in step with
            // each row's checked state.
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Conversation conversation = (Conversation) listView.getItemAtPosition(position);
                if (checked) {
                    selectedConversations.add(conversation);
                    selectionMode = true;
                } else {
                    for (int i = 0; i < selectedConversations.size(); i++) {
                        if (selectedConversations.get(i).getFrom().equals(conversation.getFrom())) {
                            selectedConversations.remove(i);
                        }
                    }
                }

                // Reporting applies to one conversation only, so the report item is hidden
                // whenever more than one row is checked.
                if (listView.getCheckedItemCount() > 1) {
                    mReportButton.setVisible(false);
                } else {
                    mReportButton.setVisible(true);
                }

                // Rows of view type 1 are unchecked again immediately, so they cannot stay in the
                // selection.
                if (listView.getAdapter().getItemViewType(position) == 1 && checked) {
                    listView.setItemChecked(position, false);
                }

                int selectedCount = listView.getCheckedItemCount();
                if (selectedCount > 0) {
                    mode.setTitle(String.valueOf(listView.getCheckedItemCount()) + " " + getResources().getQuantityString(R.plurals.conversation_count, selectedCount));
                }

                // Each checked pinned row counts toward removing pins and each checked unpinned
                // row toward adding, and unchecking reverses the count.
                if (SharedPrefUtils.isPinnedConversation(conversation.getFrom())) {
                    if (checked) {
                        removePinCounter++;
                    } else {
                        removePinCounter--;
                    }
                } else {
                    if (checked) {
                        addPinCounter++;
                    } else {
                        addPinCounter--;
                    }
                }

                // The pin item appears only for a uniform selection: two unpinned rows (add 2,
                // remove 0) show the add icon, while one pinned plus one unpinned hides it; with
                // both at zero its state is left unchanged.
                if (addPinCounter == 0 || removePinCounter == 0) {

                    if (addPinCounter != 0) {
                        mPinButton.setVisible(true);
                        mPinButton.setIcon(R.drawable.pin_add);
                        mPinButton.setTitle(getResources().getString(R.string.pin_add));
                    } else if (removePinCounter != 0) {
                        mPinButton.setVisible(true);
                        mPinButton.setIcon(R.drawable.pin_remove);
                        mPinButton.setTitle(getResources().getString(R.string.pin_remove));
                    }
                } else {
                    mPinButton.setVisible(false);
                }

                // Users who postponed registration never see block or report, so both are hidden
                // again after the visibility changes above.
                if (SharedPrefUtils.getPostponeRegister()) {
                    mBlockButton.setVisible(false);
                    mReportButton.setVisible(false);
                }
            }

            // Keeps references to the report, pin and block items so the checked-state callback
            // can toggle them later.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.context_menu_conversations, menu);
                mReportButton = menu.findItem(R.id.menu_item_report);
                mPinButton = menu.findItem(R.id.menu_item_pin);
                mBlockButton = menu.findItem(R.id.menu_item_block);
                mActionMode = mode;
                if (SharedPrefUtils.getPostponeRegister()) {
                    mBlockButton.setVisible(false);
                    mReportButton.setVisible(false);
                }
                return true;
            }

            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                final ConversationAdapter adapter = (ConversationAdapter) listView.getAdapter();
                switch (menuItem.getItemId()) {
                    // Deletion runs only after confirmation; the count is read now so the dialog
                    // and toast use the number checked at that moment.
                    case R.id.menu_item_remove:
                        final int deletedConversationCount = listView.getCheckedItemCount();
                        String confirmationMessage = getResources().getQuantityString(R.plurals.delete_conversation, deletedConversationCount, deletedConversationCount);
                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(confirmationMessage)
                                .setPositiveButton(getText(R.string.delete), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Walks positions from last to first so removing index i
                                        // from mConversations does not shift rows not yet visited.
                                        for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                            if (listView.isItemChecked(i)) {
                                                Conversation conversation = adapter.getItem(i);
                                                if (conversation != null) {
                                                    // Messages are deleted by conversation id before the
                                                    // conversation row, then the media folder, the
                                                    // notification tagged with the nick and any pin are
                                                    // removed.
                                                    Message.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(conversation.getId()));
                                                    conversation.delete();
                                                    mConversations.remove(i);
                                                    deleteMediaFolder(conversation.getFrom());
                                                    NotificationManager mNotificationManager = (NotificationManager) mApplicationContext
                                                            .getSystemService(Context.NOTIFICATION_SERVICE);
                                                    if (mNotificationManager != null) {
                                                        mNotificationManager.cancel(conversation.getFrom(), 0);
                                                    }
                                                    SharedPrefUtils.removePinnedConversationNick(conversation.getFrom());
                                                    // The how-it-works entry is synthetic, so deleting
                                                    // it also clears its stored message through
                                                    // HowItWorksUtil.
                                                    if (conversation.getId() == -1) {
                                                        HowItWorksUtil.deleteMessage();
                                                    }
                                                }
                                            }
                                        }
                                        String toastMessage = getResources().getQuantityString(R.plurals.conversation_deleted, deletedConversationCount, deletedConversationCount);
                                        Toast toast = Toast.makeText(mApplicationContext, toastMessage, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();

                                        // The list is refetched rather than trusted after
                                        // removals, since pins and ordering come from preferences
                                        // and the database.
                                        fetchConversations();
                                        adapter.notifyDataSetChanged();
                                        dialog.cancel();
                                        actionMode.finish();
                                    }

                                })
                                .setNegativeButton(getText(R.string.cancel), null)
                                .create()
                                .show();
                        break;

                    case R.id.menu_item_block:
                        // Collects the nick of every checked row before the dialog opens, since
                        // the action mode is finished right after showing it.
                        final ArrayList<String> nicks = new ArrayList<>();
                        for (int i = adapter.getCount() - 1; i >= 0; i--) {
                            if (listView.isItemChecked(i)) {
                                Conversation conversation = adapter.getItem(i);
                                String nick = conversation.getFrom();
                                nicks.add(nick);
                            }
                        }

                        String confirmMessage = getText(R.string.block_confirmation_multiple).toString();
                        // A single nick gets a message naming that user; two or more use the
                        // generic multiple-block text.
                        if (nicks.size() == 1) {
                            confirmMessage = getString(R.string.block_confirmation_single, nicks.get(0));
                        }

                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getText(R.string.block))
                                .setMessage(confirmMessage)
                                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog12, int which) {
                                        Toast.makeText(mApplicationContext, R.string.blocked, Toast.LENGTH_LONG).show();
                                        // Each nick is first blocked locally, then all are sent
                                        // together as one JSON array string in a single request
                                        // carrying both the registered and the anonymous
                                        // credentials.
                                        for (int i = 0; i < nicks.size(); i++) {
                                            BlockItemHandler.blockNick(nicks.get(i), false);
                                        }
                                        JSONArray multiBlockArray = new JSONArray();
                                        for (String nick : nicks) {
                                            multiBlockArray.put(nick);
                                        }
                                        String username = SharedPrefUtils.getUserName();
                                        String password = SharedPrefUtils.getPassword();
                                        String anonUsername = SharedPrefUtils.getAnonUserName();
                                        String anonPassword = SharedPrefUtils.getAnonPassword();
                                        apiService.multiBlock(username, password, anonUsername, anonPassword, multiBlockArray.toString())
                                                .enqueue(new EmptyCallback<>());
                                    }
                                })
                                .setNegativeButton(getText(R.string.no), null)
                                .show();
                        // Runs as soon as the dialog is shown, not after confirmation; the
                        // captured nicks list keeps the dialog's action independent of the checked
                        // rows.
                        actionMode.finish();
                        break;
                    case R.id.menu_item_pin:
                        // Existing pins plus newly selected unpinned rows must not exceed 3: with
                        // 2 already pinned, adding 1 passes and adding 2 fails with an error
                        // toast.
                        if ((addPinCounter + SharedPrefUtils.getPinnedConversations().size()) <= MAX_PIN_COUNT) {
                            // Whether to add or remove pins is decided by the title the
                            // checked-state callback last set on the pin item.
                            if (mPinButton.getTitle().equals(getResources().getString(R.string.pin_add))) {
                                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                    if (listView.isItemChecked(i)) {
                                        Conversation conversation = adapter.getItem(i);
                                        SharedPrefUtils.setPinnedConversationNick(conversation.getFrom());
                                    }
                                }
                                makeToast(getResources().getText(R.string.pin_add_success));
                                AnalyticsUtils.logEvent("Conversation Pinned");
                            } else {
                                if (mPinButton.getTitle().equals(getResources().getString(R.string.pin_remove))) {
                                    for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                        if (listView.isItemChecked(i)) {
                                            Conversation conversation = adapter.getItem(i);
                                            SharedPrefUtils.removePinnedConversationNick(conversation.getFrom());
                                        }
                                    }
                                    makeToast(getResources().getText(R.string.pin_remove_success));
                                }
                            }
                            fetchConversations();
                            adapter.notifyDataSetChanged();
                            actionMode.finish();
                        } else {
                            makeToast(getResources().getText(R.string.pin_max_error));
                        }
                        break;

                    case R.id.menu_item_report:
                        // Report is visible only for a single selection, so the first checked row
                        // found from the bottom is the one reported; its nick also serves as the
                        // fragment tag.
                        String username = "";
                        for (int i = adapter.getCount() - 1; i >= 0; i--) {
                            if (listView.isItemChecked(i)) {
                                Conversation conversation = mConversations.get(i);
                                username = conversation.getFrom();
                                break;
                            }
                        }
                        ReportFragment reportFragment = new ReportFragment();
                        Bundle args = new Bundle();
                        args.putString("extra_nick", username);
                        reportFragment.setArguments(args);
                        reportFragment.show(mFragmentManager, username);
                        actionMode.finish();
                        break;
                    default:
                        return false;
                }
                return true;
            }

            // Resets all selection bookkeeping whenever the mode ends, whether through a menu
            // action, the close broadcast or the user.
            public void onDestroyActionMode(ActionMode actionMode) {
                addPinCounter = 0;
                removePinCounter = 0;
                selectedConversations.clear();
                selectionMode = false;
            }

            // Returning false tells the framework the menu did not change; item visibility is
            // managed directly in the checked-state callback.
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

        });

        // Shared by the extend and restart buttons; the clicked view's id decides whether the
        // promote origin is recorded as "Extend" or "Restart".
        View.OnClickListener onPromoteExtendClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Swaps the buttons for progress spinners and marks the purchase as running
                    // before package loading and the promote screen start.
                    setPurchaseInProgress();
                    C2M.getPromotePackages();
                    SharedPrefUtils.setShufflePromoteSource("conversation_banner");
                    String origin = "Extend";
                    if (v.getId() == R.id.conversations_promote_restart_button) {
                        origin = "Restart";
                    }
                    ((C2MMainActivity)getActivity()).setPromoteOrigin(origin);
                    ((C2MMainActivity)getActivity()).openPromoteFragment();
                }
            }
        };

        (rootView.findViewById(R.id.search_messages)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Queries all conversations without the page limit, opening search only when at
                // least one exists and otherwise showing a toast.
                List<Conversation> conversations = Conversation.findMyConversations();
                if (conversations.size() > 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }else {
                    Toast toast = Toast.makeText(mApplicationContext, getText(R.string.no_conversations_yet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        promoteEnding = rootView.findViewById(R.id.conversations_promote_ending);

        // The bonus variant of the ending panel is used when the bonus constant matching the
        // user's plus status is positive.
        boolean promoteExtend = (SharedPrefUtils.getPlusAccount() && C2M.PROMOTE_EXTEND_BONUS_PLUS > 0) ||
                (!SharedPrefUtils.getPlusAccount() && C2M.PROMOTE_EXTEND_BONUS > 0);

        LinearLayout promoteEndingWithBonus = promoteEnding.findViewById(R.id.conversations_promote_ending_with_bonus);

        LinearLayout promoteEndingWithoutBonus = promoteEnding.findViewById(R.id.conversations_promote_ending_without_bonus);
        if (promoteExtend) {
            promoteEndingWithoutBonus.setVisibility(View.GONE);
            TextView mPromoteExtendBonusText = promoteEndingWithBonus.findViewById(R.id.conversations_promote_ending_with_bonus_text);
            // The bonus minutes shown are the plus or non-plus constant, picked by the same plus
            // check as above.
            mPromoteExtendBonusText.setText(getString(R.string.extend_now_and_get_extra_minutes, String.valueOf(SharedPrefUtils.getPlusAccount() ? C2M.PROMOTE_EXTEND_BONUS_PLUS : C2M.PROMOTE_EXTEND_BONUS)));
        } else {
            promoteEndingWithBonus.setVisibility(View.GONE);
        }

        promoteEnded = rootView.findViewById(R.id.conversations_promote_ended);

        // Both banner panels start hidden; setPromoteBanner decides which one to show.
        promoteEnding.setVisibility(View.GONE);
        promoteEnded.setVisibility(View.GONE);

        (rootView.findViewById(R.id.conversations_promote_extend_button)).setOnClickListener(onPromoteExtendClickListener);
        (rootView.findViewById(R.id.conversations_promote_restart_button)).setOnClickListener(onPromoteExtendClickListener);
        (rootView.findViewById(R.id.conversations_promote_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the ended banner also removes the stored promote id.
                promoteEnded.setVisibility(View.GONE);
                SharedPrefUtils.removePromoteId();
            }
        });

        return rootView;
    }

    /**
     * Invisible rather than gone keeps the banner layout steady while the spinners replace the
     * buttons.
     */
    private void setPurchaseInProgress() {
        SharedPrefUtils.setPurchaseInProgress(true);
        promoteEnding.findViewById(R.id.conversations_promote_extend_button).setVisibility(View.INVISIBLE);
        promoteEnded.findViewById(R.id.conversations_promote_restart_layout).setVisibility(View.INVISIBLE);
        promoteEnding.findViewById(R.id.conversations_promote_extend_progress).setVisibility(View.VISIBLE);
        promoteEnded.findViewById(R.id.conversations_promote_restart_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Reverses setPurchaseInProgress on the views only; the stored purchase flag is not touched
     * here.
     */
    private void setPurchaseEnded() {
        promoteEnding.findViewById(R.id.conversations_promote_extend_button).setVisibility(View.VISIBLE);
        promoteEnded.findViewById(R.id.conversations_promote_restart_layout).setVisibility(View.VISIBLE);
        promoteEnding.findViewById(R.id.conversations_promote_extend_progress).setVisibility(View.INVISIBLE);
        promoteEnded.findViewById(R.id.conversations_promote_restart_progress).setVisibility(View.INVISIBLE);
    }

    /**
     * Short centred toast used for the pin action results.
     */
    private void makeToast(CharSequence text) {
        Toast toast = Toast.makeText(mApplicationContext, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Renders rows from the fragment's shared conversation list; row layouts are recycled, so
     * every view state set for one case is reset for the others.
     */
    private class ConversationAdapter extends ArrayAdapter<Conversation> {
        private ConversationAdapter(ArrayList<Conversation> conversations) {
            super(getActivity(), 0, conversations);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is, which is why badge, icons and typeface are
            // explicitly reset below.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_conversations, null);
            }

            final Conversation conversation = getItem(position);

            TextView unreadCountTextView = convertView.findViewById(R.id.conversation_list_badge);
            if (conversation.getUnreadCount() == 0) {
                unreadCountTextView.setVisibility(View.GONE);
            } else {
                unreadCountTextView.setVisibility(View.VISIBLE);
                unreadCountTextView.setText(Integer.toString(conversation.getUnreadCount()));
            }
            TextView nickTextView = convertView.findViewById(R.id.conversation_list_nick);

            // A non-blank alias not already starting with "anon-" is shown with that prefix;
            // otherwise the conversation's sender id is shown.
            String nick = conversation.getAlias();
            if (!nick.startsWith("anon-") && !nick.trim().equals("")) {
                nickTextView.setText("anon-" + nick);
            } else {
                nickTextView.setText(conversation.getFrom());
            }

            SimpleDraweeView mProfileImageView = convertView.findViewById(R.id.conversation_list_profile_pic);
            ImageView mAnonProfileBG = convertView.findViewById(R.id.conversation_list_anon_background);
            ImageView mOpenProfileOverlay = convertView.findViewById(R.id.conversations_list_profile_picture_overlay);

            TextView lastMessageView = (TextView) convertView.findViewById(R.id.conversation_list_last_message);

            // reset the style of a recycled view
            lastMessageView.setTypeface(null, Typeface.NORMAL);
            ImageView lastSeenIcon = convertView.findViewById(R.id.conversation_list_last_message_status_icon);

            // The status icon shows only for messages sent by the user: -1 shows the sending image
            // and 0 the sent image.
            if (conversation.getLastMessageFromMe()) {
                lastSeenIcon.setVisibility(View.VISIBLE);
                switch (conversation.getLastMessageStatus()) {
                    case -1:
                        lastSeenIcon.setImageResource(R.drawable.message_status_sending);
                        break;
                    case 0:
                        lastSeenIcon.setImageResource(R.drawable.message_status_sent);
                        break;
                    default:
                        break;
                }
            } else {
                lastSeenIcon.setVisibility(View.GONE);
            }

            final ImageView pinnedImageView = convertView.findViewById(R.id.pinnedImageView);
            pinnedImageView.setVisibility(View.GONE);

            if (SharedPrefUtils.isPinnedConversation(conversation.getFrom())) {
                pinnedImageView.setVisibility(View.VISIBLE);
            }

            // A throwaway Message is built only so its content-type detection can classify the
            // last message body.
            Message messageT = new Message();
            messageT.setBody(conversation.getLastMessageBody());
            Message.ContentType mContentType = messageT.getMessageContentType();
            if (mContentType == Message.ContentType.TEXT) {
                // Text bodies that start with the Bitmoji host URL over http or https are replaced
                // by a Bitmoji label instead of the raw link.
                if (hasBitmoji(conversation.getLastMessageBody())) {
                    lastMessageView.setText(R.string.bitmoji);
                } else {
                    lastMessageView.setText(conversation.getLastMessageBody());
                }
            } else {
                String mText;
                switch (mContentType) {
                    case IMAGE:
                        mText = EmojiUtils.PHOTO + " " + getText(R.string.image);
                        lastMessageView.setText(mText);
                        break;
                    case AUDIO:
                        mText = EmojiUtils.AUDIO + " " + getText(R.string.voice_message);
                        lastMessageView.setText(mText);
                        try {
                            // The voice-message length is taken from the body's second "-" piece
                            // up to the first dot; a piece "42.m4a" gives 42, formatted by
                            // ChatFragment, and any parse failure keeps the generic voice label.
                            String audioLength = conversation.getLastMessageBody().split("-")[1];
                            audioLength = audioLength.split("\\.")[0];
                            int audioLengthInt = Integer.parseInt(audioLength);
                            mText = EmojiUtils.AUDIO + " " + ChatFragment.formatTimeDisplay(audioLengthInt);
                            lastMessageView.setText(mText);
                        } catch (Exception e) {
                            Timber.d("Exception: " + e);
                        }
                        break;
                    case VIDEO:
                        mText = EmojiUtils.VIDEO + " " + getText(R.string.video);
                        lastMessageView.setText(mText);
                        break;
                }
            }

            // A partner currently in the typing map overrides the preview with an italic typing
            // label and hides the status icon.
            if (C2M.mTypingHashMap.containsKey(conversation.getFrom())) {
                lastSeenIcon.setVisibility(View.GONE);
                lastMessageView.setText(R.string.typing);
                lastMessageView.setTypeface(null, Typeface.ITALIC);
            }

            TextView dateTextView = convertView.findViewById(R.id.conversation_list_time);
            dateTextView.setText(conversation.getLastMessageTimeString());

            // The time turns green while the conversation has unread messages and grey otherwise.
            if (conversation.getUnreadCount() > 0) {
                dateTextView.setTextColor(Color.parseColor("#97BF38"));
            } else {
                dateTextView.setTextColor(Color.parseColor("#999999"));
            }

            String profilePic = UserUtils.getProfilePhotoUrl(conversation.getFrom());

            View.OnClickListener onProfileClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // The how-it-works entry (id -1) has no profile to open, so the click does
                    // nothing for it.
                    if (conversation.getId() == -1) return;
                    Intent intent = new Intent(mApplicationContext, ProfileActivity.class);
                    intent.putExtra("username", conversation.getFrom());
                    intent.putExtra("extra_open_source", "chat_list");
                    startActivity(intent);
                }
            };

            // Anonymous partners show a stored picture if one exists, otherwise the anon icon on a
            // coloured circle with the profile overlay removed.
            if (conversation.getFrom().startsWith("anon-")) {
                Uri anonProfilePicUrl = SharedPrefUtils.getAnonProfilePic(conversation.getFrom());
                if (anonProfilePicUrl != null) {
                    mAnonProfileBG.setVisibility(View.INVISIBLE);
                    mOpenProfileOverlay.setVisibility(View.INVISIBLE);
                    ResizeOptions resizeOptions = ResizeOptions.forSquareSize(((int) getResources().getDimension(R.dimen.avatar)));
                    ImageUtils.setImageURI(mProfileImageView, anonProfilePicUrl, resizeOptions, R.drawable.profile_image_placeholder_circular);
                } else {
                    mAnonProfileBG.setVisibility(View.VISIBLE);
                    mProfileImageView.setActualImageResource(R.drawable.anon_user);
                    // The two characters after the first "-" are read as a hex number to pick a
                    // colour: "#3f" decodes to 63 and indexes anonColors at 63 modulo its length,
                    // and any decode failure keeps the grey default.
                    String hex = "#" + conversation.getFrom().split("-")[1].substring(0, 2);
                    String defaultHex = "#C5C5C5";
                    try {
                        int index = Integer.decode(hex) % C2M.anonColors.length;
                        defaultHex = C2M.anonColors[index];
                    } catch (Exception ignored) {

                    }
                    GradientDrawable gradientDrawable = ((GradientDrawable) mAnonProfileBG.getBackground());
                    gradientDrawable.setColor(Color.parseColor(defaultHex));
                    mOpenProfileOverlay.setVisibility(View.GONE);
                }
                // Anonymous rows never open a profile, so any listener left on the recycled
                // overlay is cleared.
                mOpenProfileOverlay.setOnClickListener(null);
            } else {
                mAnonProfileBG.setVisibility(View.INVISIBLE);
                mOpenProfileOverlay.setVisibility(View.VISIBLE);
                mOpenProfileOverlay.setOnClickListener(onProfileClick);
                // Rows whose own JID is the team name, like the how-it-works entry, show the app
                // launcher icon instead of a downloaded photo.
                if (conversation.getMyJID().equals("Connected2Me Team")) {
                    mProfileImageView.setActualImageResource(R.mipmap.app_launcher_round);
                } else {
                    ImageUtils.setImageURL(mProfileImageView, profilePic, R.drawable.profile_image_placeholder_circular);
                }
            }
            return convertView;
        }
    }

    /**
     * Reapplies checked states by nick after a refetch has moved rows; the pin counters are zeroed
     * first because rechecking rows counts them again.
     */
    private void setSelectedConversations() {
        addPinCounter = 0;
        removePinCounter = 0;
        ListView listView = this.listView;
        for (int i = 0; i < mConversations.size(); i++) {
            // Checking a row makes the multi-choice callback append that conversation to
            // selectedConversations, so the following removal drops that appended entry and leaves
            // the earlier selection intact.
            listView.setItemChecked(i, true);
            selectedConversations.remove(selectedConversations.size() - 1);
        }
        // Every row whose nick is not in the remembered selection is then unchecked, leaving only
        // previously selected conversations checked.
        for (int i = 0; i < mConversations.size(); i++) {
            String item = mConversations.get(i).getFrom();
            boolean selected = false;
            for (int j = 0; j < selectedConversations.size(); j++) {
                if (item.equals(selectedConversations.get(j).getFrom())) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                listView.setItemChecked(i, false);
            }

        }
    }

    /**
     * Rebuilds mConversations from at most fetchConversationLimit database rows: regular
     * conversations first, then pinned ones moved to the top, then the how-it-works entry.
     */
    private void fetchConversations() {
        List<Conversation> conversationsFromDB = Conversation.findMyConversations(fetchConversationLimit);
        mConversations.clear();
        // With no stored conversations the list holds only the how-it-works entry, or stays empty
        // when that feature is off.
        if (conversationsFromDB.size() == 0) {
            addHowItWorksConversation();
            return;
        }
        for (int i = 0; i < conversationsFromDB.size(); i++) {
            Conversation conversation = conversationsFromDB.get(i);
            if (markedForDeleteConversation != null) {
                if (!conversation.getId().equals(markedForDeleteConversation.getId())) {
                    // A missing last message body is replaced by the string "null" so the
                    // adapter's string checks on it do not fail.
                    if (conversation.getLastMessageBody() == null) {
                        conversation.setLastMessageBody("null");
                    }
                    // Pinned conversations are skipped here and added back from preferences below,
                    // so each appears once and at the top.
                    if (!SharedPrefUtils.isPinnedConversation(conversation.getFrom())) {
                        mConversations.add(conversation);
                    }
                }
            } else {
                if (conversation.getLastMessageBody() == null) {
                    conversation.setLastMessageBody("null");
                }
                if (!SharedPrefUtils.isPinnedConversation(conversation.getFrom())) {
                    mConversations.add(conversation);
                }
            }
        }
        List<Conversation> pinnedConversations = SharedPrefUtils.getPinnedConversations();
        for (Conversation pinnedConversation : pinnedConversations) {
            // Each pinned conversation is inserted at index 0, so stored pins A, B, C end up in
            // the order C, B, A above the rest.
            mConversations.add(0, pinnedConversation);
        }
        addHowItWorksConversation();
    }

    @Override
    public void scrollToTop() {
        // The list is null before the view exists, so the request is ignored then.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Recognises Bitmoji links by prefix only, for either http or https, against the configured
     * host.
     */
    private boolean hasBitmoji(String url) {
        return url.startsWith("https://" + C2M.SNAPCHAT_BITMOJI_HOST_URL)
                || url.startsWith("http://" + C2M.SNAPCHAT_BITMOJI_HOST_URL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat opened from a row returns RESULT_OK to ask the main activity to open stories
        // from the how-it-works flow.
        if (requestCode == HIW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                ((C2MMainActivity) getActivity()).openStoriesFromHowItWorks();
            }
        }
    }

}
