package com.torrenor.ozzy.c2m.screen.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity;
import com.torrenor.ozzy.c2m.service.app_rtc.C2MCallService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.VoiceCallUtils;
import com.torrenor.ozzy.c2m.videocall.VideoCallManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class ChatFragment extends C2MFragment {

    public static String NICK_KEY = "chat_nick_key";
    static String STORY_KEY = "chat_story_key";
    public static String PROMOTE_REMAINING = "promote_remaining";

    private static ArrayList<String> mMediaList = new ArrayList<>();
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private Context mApplicationContext;
    private ListView mChatListView;
    private EditText mChatText;
    private FragmentManager mFragmentManager;
    private String mNick;
    private String mStory;
    private MenuItem mBlockMenuItem;
    private MenuItem mMediaPreferenceMenuItem;
    private MenuItem mShowStarredMenuItem;
    private MediaPlayer soundPlayer;
    private CountDownTimer soundPlayerTimer;
    private PowerManager.WakeLock wakeLock;
    boolean showStarred = false;
    private boolean isKeyboardOpen = false;
    private ArrayList<Message> mMessages = new ArrayList<>();
    private boolean hasMessage = false;
    private int fetchMessagesPageSize = 50;
    private int messagePositionToScroll = -1;
    private boolean isSearchingMessageFound = false;
    private boolean showHintScreen = false;
    private Long promoteRemaining = 0L;
    private Conversation mConversation = null;
    private int keypadHeight = 0;
    private int screenHeightWindowVisibleDisplayFrameDiff = -1;
    private boolean mIsTypingSent = false;

    private void scrollToMessagePosition(long id) {
        // Only the first match is handled. isSearchingMessageFound is not reset here, so later
        // calls scan nothing until it is cleared.
        for (int i = 0; i < mMessages.size() && !isSearchingMessageFound; i++) {
            Message message = (Message) mChatListView.getAdapter().getItem(i);
            if (message.getId() == id) {
                isSearchingMessageFound = true;
                // A match in the first three rows, with older messages still to load, is selected
                // shifted by one page. With a page size of 50, a match at i = 1 selects row 50.
                if (i < 3 && hasPreviousMessages()) {
                    mChatListView.setSelection(fetchMessagesPageSize + i - 1);
                    messagePositionToScroll = fetchMessagesPageSize + i - 1;
                } else {
                    // The row above the match is selected so the match is not pinned to the top
                    // edge. A match at row 0 stays at 0.
                    if (i == 0)
                        mChatListView.setSelection(i);
                    else
                        mChatListView.setSelection(i - 1);
                    messagePositionToScroll = i == 0 ? i : i - 1;
                }
            }
        }
    }

    private void renameMenuItems() {

        // Menu items are null until the options menu is created. Each title names the action the
        // item will perform.
        if (mMediaPreferenceMenuItem != null) {
            if (checkTrusted()) {
                mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
            } else {
                mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
            }
        }
        checkFollowing();

        if (mBlockMenuItem != null) {
            if (BlockItemHandler.isBlockedNick(mNick)) {
                mBlockMenuItem.setTitle(R.string.unblock);

            } else {
                mBlockMenuItem.setTitle(R.string.block);

            }
        }

        if (mShowStarredMenuItem != null) {
            if (showStarred) {
                mShowStarredMenuItem.setTitle(R.string.show_all);
            } else {
                mShowStarredMenuItem.setTitle(R.string.show_starred);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        String draftMessage = mChatText.getText().toString();
        // An empty box removes any saved draft so that a stale one is not restored.
        if (!draftMessage.isEmpty()) {
            C2M.mDraftMessagesHashMap.put(mNick, draftMessage);
            AnalyticsUtils.logEvent("Draft Message");
        } else {
            C2M.mDraftMessagesHashMap.remove(mNick);
        }

        // A "stopped typing" signal is sent only if "typing" was sent before.
        if (mIsTypingSent) {
            sendIsTyping(mNick, false);
        }

        removeHintScreenListener();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);

        C2M.DISCARD_NOTIFICATIONS_NICK = null;
        Utils.updateShortcutBadge(mApplicationContext);


        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }

        soundPlayerTimer.cancel();

        // Releasing a wake lock that is not held throws, hence the check.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle saveInstance) {
        // These keys must match the ones read back in onCreate. promoteRemaining is not saved, so
        // after recreation it stays 0L.
        saveInstance.putString("chat_nick", mNick);
        saveInstance.putString("chat_story", mStory);
        super.onSaveInstanceState(saveInstance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getActivity().getApplicationContext();

        String username = SharedPrefUtils.getUserName();
        Intent intent = new Intent(getActivity(), C2MMainActivity.class);
        if (SharedPrefUtils.getPostponeRegister() || username != null) {
            // A deep link takes precedence over saved state and fragment arguments.
            if (getActivity().getIntent().getData() != null) {
                AnalyticsUtils.logEvent("Deep Link Chat Open");
                String nick = getActivity().getIntent().getData().getPathSegments().get(0);
                // Any character other than a letter, digit or space sends the user to the main
                // screen instead of opening this chat.
                if (nick.matches("^.*[^a-zA-Z0-9 ].*$")) {
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    mNick = nick;
                    DBUtils.addUserReferrer(nick, Referrers.DEEP_LINK);
                }
            } else if (savedInstanceState != null) {
                mNick = savedInstanceState.getString("chat_nick");
                mStory = savedInstanceState.getString("chat_story", null);
            } else {
                mNick = getArguments().getString(NICK_KEY);
                mStory = getArguments().getString(STORY_KEY, null);
                promoteRemaining = getArguments().getLong(PROMOTE_REMAINING, 0);
            }
        } else {
            startActivity(intent);
            getActivity().finish();
        }


        setHasOptionsMenu(true);
        mFragmentManager = getActivity().getSupportFragmentManager();

        List<Conversation> hasMessages = Conversation.findConversationFrom(mNick);
        //initialize the instance of conversation
        if (hasMessages.size() > 0) {
            //there is an instance of the conversation.
            mConversation = hasMessages.get(0);
            showHintScreen = false;
            hasMessage = true;

            String alias = mConversation.getAlias();
            // Only a non-blank alias without the prefix gets "anon-" added. The prefix is applied
            // to the action bar title only; the stored alias is left unchanged.
            if (!alias.startsWith("anon-") && !alias.trim().equals("")) {
                String prefixedAlias = "anon-" + alias;

                if (getActivity() != null) {
                    ActionBar actionbar = ((ChatActivity) getActivity()).actionbar;

                    if (actionbar != null) {
                        View customNav = actionbar.getCustomView();
                        TextView title = customNav.findViewById(android.R.id.title);

                        title.setText(prefixedAlias);

                        actionbar.setCustomView(customNav);
                    }
                }
            }

        } else {
            //no conversation with this nick yet
            showHintScreen = true;

        }

        fetchMediaList();
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        int level = PowerManager.SCREEN_DIM_WAKE_LOCK;
        wakeLock = powerManager.newWakeLock(level, "chat:wakelock");
        // Not reference counted, so the single release in onPause frees the lock however many
        // times it was acquired.
        wakeLock.setReferenceCounted(false);

    }

    private void fetchMediaList() {

        String mAlias = SharedPrefUtils.getUserName();
        boolean postpone = SharedPrefUtils.getPostponeRegister();
        // If the folder is not a directory, listFiles returns null and the sort throws. The catch
        // below logs it and leaves the list empty.
        try {
            if (postpone) {
                // While registration is postponed, the literal folder name "null" is used.
                mAlias = "null";
            }
            // The list is static and shared by every instance, so it is cleared before each fill.
            mMediaList.clear();

            // For example, user "alice" chatting with "bob" reads <external
            // storage>/connected2.me/alice/bob/.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/connected2.me/" + mAlias + "/" + mNick + "/";
            File f = new File(path);
            if (f.exists()) {
                File file[] = f.listFiles();
                //sort by the last modified date
                Arrays.sort(file, (first, second) -> {
                    long firstTime = first.lastModified();
                    long secondTime = second.lastModified();
                    if (firstTime < secondTime)
                        return -1;
                    if (firstTime == secondTime)
                        return 0;
                    return 1;
                });
                for (File file1 : file) {
                    // The accept_media marker file sits in the same folder but is not media.
                    if (!file1.getName().equals("accept_media"))
                        mMediaList.add((path + file1.getName()));
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Add a keyboard visibility changes listener.
     */
    private void addKeyboardListener() {
        if (getView() == null) {
            return;
        }

        final View v = getView();


        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                v.getWindowVisibleDisplayFrame(r);
                int heightDiff = v.getRootView().getHeight();
                int mDisplayHeight = (r.bottom - r.top);
                // The -1 sentinel means this offset is recorded only on the first layout pass, as
                // the baseline with no keyboard.
                if (screenHeightWindowVisibleDisplayFrameDiff == -1) {
                    screenHeightWindowVisibleDisplayFrameDiff = heightDiff - mDisplayHeight;
                }
                // Root height 2000 with a visible frame of 1200 gives 800. That is above 2000 *
                // 0.15 = 300, so the keyboard counts as open.
                keypadHeight = heightDiff - mDisplayHeight;

                // keyboard counts as open when it covers more than 15% of the root view
                isKeyboardOpen = keypadHeight > heightDiff * 0.15;
                if (isKeyboardOpen)
                    hideHintScreen();
                else if (!isKeyboardOpen)
                    showHintScreen();
            }
        };

        v.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }


    /**
     * Remove the keyboard visibility changes listener
     */
    private void removeHintScreenListener() {
        // If there is no view, no listener was added, so there is nothing to remove.
        if (getView() == null) {
            return;
        }
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Start the voice call
     */
    private void startVoiceCall() {

        VoiceCall voiceCall = new VoiceCall();
        voiceCall.setNick(mNick);
        // A random UUID gives each call its own room.
        voiceCall.setRoomName(UUID.randomUUID().toString());
        voiceCall.setInitiator(true);
        voiceCall.setRequestTime(System.currentTimeMillis());

        // The call is stored before the notification and the service are started.
        VoiceCallUtils.setVoiceCall(voiceCall);
        VoiceCallUtils.displayVoiceCallNotification();

        Intent startCallServiceIntent = new Intent(getActivity(), C2MCallService.class);
        getActivity().startService(startCallServiceIntent);
        VoiceCallUtils.lastCallUsername = mNick;
        Intent intent = new Intent(getActivity(), VoiceCallActivity.class);
        // If VoiceCallActivity is already in the task, the activities above it are cleared and
        // that instance is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("voice_call_send_request", true);
        startActivity(intent);
    }

    /**
     * Start the video call
     */
    private void startVideoCall(boolean isInitiator) {

        // This only works while the fragment is hosted by ChatActivity.
        ChatActivity chatActivity = (ChatActivity) getActivity();

        VideoCallManager.getInstance().startVideoCall(chatActivity.getmService(), chatActivity.getApplicationContext(), SharedPrefUtils.getUserName(), mNick, isInitiator);

    }

}
