package com.torrenor.ozzy.c2m.screen.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import co.lujun.androidtagview.TagContainerLayout;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.VariableUtil;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tooltip.Tooltip;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ChatFragment extends C2MFragment {

    /**
     * These lists are static, so every ChatFragment shares them and they outlive any single
     * fragment.
     */
    private static ArrayList<String> mMediaList = new ArrayList<>();
    private static ArrayList<String> hintMessages = new ArrayList<>();
    // put removes any existing entry for the key before storing the new value
    private static HashMap<String, String> mVideoSizesHashMap = new HashMap<String, String>() {

        @Override
        public String put(String key, String value) {
            super.remove(key);
            return super.put(key, value);
        }

    };

    public static final String TYPING = "com.torrenor.ozzy.c2m.screen.chat.TYPING";
    public static final String INFO = "com.torrenor.ozzy.c2m.screen.chat.INFO";
    public static final String UPLOAD_RETRY = "upload_retry";

    public static final String MEDIA_DOMAIN = "https://media.example/";
    public static final String LOCAL_MEDIA_PATH_PREFIX = "/storage";

    private static final String CHAT_NICK = "chat_nick";
    private static final String CHAT_STORY = "chat_story";
    static final String EDIT_ANON_NICK_SIGNAL = "edit_anon_nick_signal";
    public static String NICK_KEY = "chat_nick_key";
    static final String OPEN_PROFILE_SIGNAL = "open_profile_signal";
    /**
     * The STAR variants are the plain paddings followed by a space and two non-breaking spaces.
     */
    private static final String PADDING_IN = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
    private static final String PADDING_IN_STAR = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 \u00a0\u00a0";
    private static final String PADDING_OUT = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
    private static final String PADDING_OUT_STAR = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 \u00a0\u00a0";
    public static String PROMOTE_REMAINING = "promote_remaining";
    static String STORY_KEY = "chat_story_key";

    private boolean isDeleting;
    private boolean isThereAnyResponse;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private float cancelOffset;



    public enum UserBehaviour {
        CANCELING,
        LOCKING,
        NONE
    }



    boolean showStarred = false;
    boolean anyMessageDeleted = false;


    private boolean isKeyboardOpen = false;

    private ArrayList<Message> mMessages = new ArrayList<>();
    private ArrayList<Message.Position> mMessagePositions = new ArrayList<>();
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();
    private ArrayList<String> downloadList = new ArrayList<>();
    private HashMap<Integer, Integer> uploadList = new HashMap<>();
    private ChatAdapter mAdapter;
    private boolean mCheckFirstMessage = true;
    private boolean mAdapterNotifyEnabled = true;
    private boolean mAdapterNotifyRequest = false;
    private boolean isScrolling = false;
    /**
     * -1 means no reference item is set.
     */
    private int referenceItem = -1;
    private int writingAsState = 1;
    private boolean isCompleted = true;
    private ListView mChatListView;
    private EditText mChatText;
    private TextView writingAsNick;
    private RelativeLayout chatListWrapper;
    private LinearLayout chatListViewPadding;
    private ImageButton chatScrollDownButton;
    private LinearLayout mSendButton;
    private RelativeLayout mStarredMessagesShowLayout;
    private PopupMenu popupMenu;
    /**
     * -1 means no sound row is active.
     */
    private int positionSound = -1;
    private MediaPlayer soundPlayer;
    private CountDownTimer soundPlayerTimer;
    private View chatTextAndMediaLayout;
    private View chatMediaLayout;
    private ImageButton mediaButton;
    private ImageButton soundButton;
    private ImageButton bitmojiButton;

    /**
     * Until the first status broadcast arrives, the chat counts as offline, so the send image
     * stays inactive.
     */
    private XmppService.ConnectionState mConnectionStatus = XmppService.ConnectionState.NO_NETWORK;
    private FrameLayout progressLayout;
    private ProgressBar mProgressBar;
    private boolean firstOpen = true;
    private boolean hasMessage = false;

    private ScrollView mHintScreen;

    private MenuItem videoCallMenuItem;
    private MenuItem blurVideoCallMenuItem;
    private MenuItem blurVideoCallMenuItemToolTip;
    private MenuItem mShowStarredMenuItem;
    private MenuItem mBlockMenuItem;
    private MenuItem mVoiceCallMenuItem;
    private MenuItem mFollowMenuItem;
    private MenuItem mMediaPreferenceMenuItem;
    private MenuItem mSetAnonProfilePicture;
    private MenuItem mCopyButton;
    private MenuItem mStarButton;

    private SimpleDraweeView mUserHintPicture;
    private LinearLayout mNewMessagesLayout;
    private LinearLayout mFirstMessageLayout;
    private TextView mAcceptButton;

    private PowerManager.WakeLock wakeLock;
    private Animation scaleInAnimation;
    private Animation scaleOutAnimation;

    private Animation animBlink;
    private Animation animJump;
    private Animation animJumpFast;
    private String audioFilePath;
    private LinearLayout audioRecordCancelInLockLayout;
    private Handler audioRecordHandler;
    private FrameLayout audioRecordLayout;
    private LinearLayout audioRecordSlideToCancelLayout;
    private CardView audioRecordSwipeToLockLayout;
    private TimerTask audioRecordTimerTask;
    private MediaRecorder audioRecorder;
    private Timer audioTimer;
    private TextView audioTimerTextView;
    private int audioTotalTime;
    private RelativeLayout bitmojiLayout;
    private LinearLayout chatTagsLayout;
    private ArrayList<String> commonTags;
    private float directionOffset;
    private float firstX;
    private float firstY;
    private CardView imageViewAudio;
    private ImageView imageViewAudioSend;
    private ImageView imageViewDustin;
    private ImageView imageViewDustinCover;
    private ImageView imageViewLock;
    private ImageView imageViewLockArrow;
    private ImageView imageViewLocked;
    private ImageView imageViewRecordingMic;
    private boolean isChatButtonsEnabled;
    private RelativeLayout keyboardAttachLayout;
    private float lastX;
    private float lastY;
    private ImageButton liveStreamButton;
    private Tooltip liveStreamTooltip;
    private float lockOffset;
    private Context mApplicationContext;
    private FragmentManager mFragmentManager;
    private String mNick;
    private boolean mNonUserSelection;
    private String mSearchWord;
    private String mStory;
    private ImageView profileImageOverlay;
    private TextView soundDurationTextActive;
    private ImageView soundPlayButtonActive;
    private ProgressBar soundProgressBarActive;
    private boolean stopTrackingAction;
    private TagContainerLayout tagContainerLayout;

    private int fetchMessagesPageSize = 50;
    /**
     * The first fetch is limited to one page of 50 messages.
     */
    private int fetchMessagesLimit = fetchMessagesPageSize;
    private int messagePositionToScroll = -1;
    private boolean isSearchingMessageFound = false;
    private long animationDuration = 200L;
    private boolean showHintScreen = false;
    private Long promoteRemaining = 0L;
    private Conversation mConversation = null;
    private LayoutStates hintScreenState = LayoutStates.INIT_WAITING;
    private long lastSnapBitmojiSendTime = -1L;
    private int keypadHeight = 0;
    private boolean isRecording = false;
    private boolean hasPermissionsForAudioRecord = true;
    private long audioRecordStartTime = 0L;
    /**
     * The format has unpadded minutes and two-digit seconds, so 65 seconds shows as 1:05.
     */
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());
    private float dp = 0.0F;
    private boolean isLocked = false;
    private UserBehaviour userBehaviour = UserBehaviour.NONE;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("c2m_new_message_received_event".equals(action)) {
                if (intent.getExtras() != null) {
                    String nick = intent.getExtras().getString(C2M.NEW_MESSAGE_EVENT_NICK);
                    if (nick != null && nick.equals(mNick)) {
                        // This runs before the fetch, so it measures the list as it was before the
                        // new message was added.
                        setNewMessagesLayoutVisibility();
                        if (mAdapterNotifyEnabled) {
                            // Posting to the list's queue runs the fetch and refresh after the
                            // current event. Failures are logged instead of crashing the receiver.
                            mChatListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        fetchMessages();
                                        mAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        AnalyticsUtils.logException(e);
                                    }
                                }
                            });
                        } else {
                            // While notifying is disabled, the refresh is only recorded as
                            // requested, not performed.
                            mAdapterNotifyRequest = true;
                        }
                    }
                }
            } else if ("close_starred_messages".equals(action)) {
                setStarredMessagesVisibility(false);
            } else if ("connection_status_broadcast".equals(action)) {
                XmppService.ConnectionState status = (XmppService.ConnectionState) intent.getExtras()
                        .get(C2MXMPP.CONNECTION_STATUS);
                // A broadcast without a status is ignored and leaves the current state as it is.
                if (status == null) return;
                displayConnectionStatus(status);
                if (status == XmppService.ConnectionState.CONNECTED) {
                    // A peer nick starting with "anon-" means writing under the user's own name;
                    // any other peer means writing under the anonymous name.
                    String writingAsName = mNick.startsWith("anon-") ? SharedPrefUtils.getUserName()
                            : SharedPrefUtils.getAnonUserName();
                    writingAsNick.setText(getString(R.string.writing_as, writingAsName));
                    // Queued outgoing messages are processed only after a CONNECTED status.
                    context.sendOrderedBroadcast(new Intent("c2m_process_message_queue"), null);
                }
                // This runs for every status, so the send button image also updates when the
                // connection is lost.
                setSendButtonImageAndVisibility();
            } else if (OPEN_PROFILE_SIGNAL.equals(action)) {
                Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                profileIntent.putExtra("username", mNick);
                profileIntent.putExtra("extra_open_source", "chat");
                // The result comes back to this fragment under request code 104.
                startActivityForResult(profileIntent, 104);
            } else if (EDIT_ANON_NICK_SIGNAL.equals(action)) {
                editAnonNick();
            } else if ("c2m_chat_state_event".equals(action)) {
                mChatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchMessages();
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            AnalyticsUtils.logException(e);
                        }
                    }
                });
            } else if ("video_call_availability".equals(action)) {
                if (videoCallMenuItem != null) {
                    // The menu item may not exist yet, so visibility is applied only once the menu
                    // has been created.
                    videoCallMenuItem.setVisible(VariableUtil.video_call_enabled);
                }
            } else if ("action_live_stream_chat_update".equals(action)) {
                if (mNick != null) {
                    handleLiveStreamButtonAvailability();
                    fetchMessages();
                }
                // The adapter is refreshed even when mNick is null, though nothing is fetched
                // then.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private int screenHeightWindowVisibleDisplayFrameDiff = -1;
    private int mNonTextSelectionCounter = 0;
    private int mNonCanStarSelectionCounter = 0;
    private int mStarredMessageCounter = 0;
    private int mNonStarredMessageCounter = 0;
    private boolean mDeleteConversation = false;
    private boolean mIsTypingSent = false;
    private Handler mIsTypingTimeoutHandler = new Handler();
    private boolean isPromotePurchasedFromMessage = false;

    private enum LayoutStates {
        INIT_WAITING, SHOWN, HIDDEN
    }

    /**
     * promoteRemaining must not be null, because putLong takes a primitive long and the value is
     * unboxed.
     */
    public static ChatFragment newInstance(String nick, String story, Long promoteRemaining) {
        Bundle bundle = new Bundle();
        bundle.putString(NICK_KEY, nick);
        bundle.putString(STORY_KEY, story);
        bundle.putLong(PROMOTE_REMAINING, promoteRemaining);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initializeScaleAnimations() {
        // Both animations scale about the view's centre. Scaling in takes 150 ms and scaling out
        // takes 100 ms.
        scaleInAnimation = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleInAnimation.setDuration(150);
        scaleOutAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleOutAnimation.setDuration(100);
    }

    private void setSendButtonImage(boolean active) {

        if (active) {
            ((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_active);
        } else {
            ((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_inactive);
        }
    }

    private void activateMessageSendButton() {
        setSendButtonImageAndVisibility();
    }

    private void displayConnectionStatus(XmppService.ConnectionState connectionStatus) {
        mConnectionStatus = connectionStatus;
        boolean shouldEnableSendButton = true;
        Integer toastMessageResId = null;

        // Only CONNECTING disables sending. The failure statuses show a toast but keep the button
        // enabled, and CONNECTED and any other status do neither.
        switch (connectionStatus) {
            case CONNECTING:
                shouldEnableSendButton = false;
                break;
            case CONNECTION_FAILED:
                toastMessageResId = R.string.connection_error;
                break;
            case LOGIN_FAILED:
                toastMessageResId = R.string.user_pass_incorrect_toast;
                break;
            case NO_NETWORK:
                toastMessageResId = R.string.no_network;
                break;
            default:
                break;
        }

        setSendButton(shouldEnableSendButton);
        if (toastMessageResId != null) {
            displayToastInCenter(toastMessageResId.intValue());
        }
    }

    private void setNewMessagesLayoutVisibility() {
        boolean mustShowNewMessagesLayout = true;
        // The banner is hidden only when the last item is visible and its bottom fits inside the
        // list, so the user is at the very end. An empty list shows it.
        if (mChatListView.getLastVisiblePosition() == mAdapter.getCount() - 1 &&
                mChatListView.getChildAt(mChatListView.getChildCount() - 1) != null &&
                mChatListView.getChildAt(mChatListView.getChildCount() - 1).getBottom() <= mChatListView.getHeight()) {
            mustShowNewMessagesLayout = false;
        }

        if (mustShowNewMessagesLayout) {
            mNewMessagesLayout.setVisibility(View.VISIBLE);
        } else mNewMessagesLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // With Long.MAX_VALUE as the total time, this timer never finishes on its own and ticks
        // every 10 ms until it is cancelled.
        soundPlayerTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // positionSound is -1 when nothing plays, which is always below the first visible
                // position, so ticks do nothing until a sound row is set and visible.
                if (positionSound < mChatListView.getFirstVisiblePosition() || positionSound > mChatListView.getLastVisiblePosition()) {
                    return;
                }
                if (soundPlayer == null || soundProgressBarActive == null || soundDurationTextActive == null) {
                    return;
                }
                int currentPosition = soundPlayer.getCurrentPosition();
                int duration = soundPlayer.getDuration();
                // Example: a 6000 ms clip gives a floor of 500, so at 200 ms played the bar shows
                // 500 of 6000.
                int progressDisplay = duration / 12;
                // the progress bar never shows less than a twelfth of the duration
                int progress = currentPosition;
                if (currentPosition < (progressDisplay)) {

                    progress = progressDisplay;
                }
                soundProgressBarActive.setMax(duration);
                soundProgressBarActive.setProgress(progress);
                // Integer division drops the fraction, so 65400 ms is shown as 65 seconds.
                soundDurationTextActive.setText(Utils.formatTimeDisplay(currentPosition / 1000));
            }
        };
        checkFollowing();

        mChatText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendButtonImageAndVisibility();

                // Whitespace-only text counts as typing here, though the send button treats it as
                // empty because it trims.
                if (!s.toString().isEmpty()) {
                    // mIsTypingSent ensures only one "typing" and one "stopped" notice per burst
                    // of input, however many keystrokes arrive.
                    if (!mIsTypingSent) {
                        mIsTypingSent = true;
                        sendIsTyping(mNick, true);
                    }

                    // Each text change restarts the 5 s countdown, so "stopped typing" is sent 5 s
                    // after the last change, not after the first.
                    mIsTypingTimeoutHandler.removeCallbacksAndMessages(null);
                    mIsTypingTimeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable can fire after the fragment is detached, so it
                            // must not act then.
                            if (!isAdded()) return;
                            if (mIsTypingSent) {
                                mIsTypingSent = false;
                                sendIsTyping(mNick, false);
                            }
                        }
                    }, 5000);

                    // close auto-tooltip on entering text
                    if (liveStreamTooltip != null && liveStreamTooltip.isShowing()) {
                        liveStreamTooltip.dismiss();
                    }
                } else {
                    // Clearing the text sends "stopped" at once. A still-queued timeout then finds
                    // mIsTypingSent false and sends nothing more.
                    if (mIsTypingSent) {
                        mIsTypingSent = false;
                        sendIsTyping(mNick, false);
                    }
                }
            }
        });

        // set promotePurchase for the first time if there are remaining promotes
        if (promoteRemaining > 0) {
            setPromotePurchased();
        }
    }

    private void sendIsTyping(String mNick, boolean isTyping) {
        // No typing notice goes out before a conversation exists. Any exception, such as a null
        // activity or service, is only logged.
        if (mConversation == null) return;
        try {
            ((ChatActivity) getActivity()).getmService().sendIsTyping(mNick, isTyping);
        } catch (Exception e) {
            Timber.e("Send typing error: %s", e.toString());
        }
    }

    /**
     * Rules: non-blank text shows the send button, with the active image only when CONNECTED.
     * Blank text shows the media buttons instead. While CONNECTING, only the image changes and
     * visibility is left as it is.
     */
    private void setSendButtonImageAndVisibility() {
        if (mChatText == null || mSendButton == null) return;

        if (!mChatText.getText().toString().trim().equals("")) {
            if (mConnectionStatus == XmppService.ConnectionState.CONNECTED) {
                setSendButtonImage(true);
            } else {
                setSendButtonImage(false);
            }
            if (mConnectionStatus != XmppService.ConnectionState.CONNECTING) {
                mSendButton.setVisibility(View.VISIBLE);
                chatMediaLayout.setVisibility(View.GONE);
            }
        } else {
            setSendButtonImage(false);
            if (mConnectionStatus != XmppService.ConnectionState.CONNECTING) {
                mSendButton.setVisibility(View.GONE);
                chatMediaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
