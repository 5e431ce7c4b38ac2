/*
 * Drives the one-to-one chat screen. It loads the conversation's rows from the local database into
 * parallel lists (messages, bubble positions, content types), and ChatAdapter reads those lists by
 * index to build each row. The lists are reloaded on local broadcasts, scrolling, sends and
 * uploads. Input leaves through the text box, the media popup, press-and-hold voice recording with
 * slide-to-cancel and swipe-up-to-lock, and the options menu, with sends and uploads going through
 * the hosting ChatActivity's service and ChatMediaUploadService. Order matters: onCreate resolves
 * mNick, onCreateView binds views, onViewCreated adds the typing watcher, and onResume registers
 * the broadcast receiver and keyboard listener that onPause removes.
 */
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

import dagger.hilt.android.AndroidEntryPoint;
import timber.log.Timber;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.widget.AbsListView;
import android.widget.AdapterView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.Checksum;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.MessageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.TagCacheUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.Rect;
import android.os.Environment;
import androidx.appcompat.app.ActionBar;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.voice_call.VoiceCallActivity;
import com.torrenor.ozzy.c2m.service.app_rtc.C2MCallService;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.VoiceCallUtils;
import com.torrenor.ozzy.c2m.videocall.AudioCallManager;
import com.torrenor.ozzy.c2m.videocall.VideoCallManager;
import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.MediaFolderUtils;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;
import java.util.Random;
import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import com.torrenor.ozzy.c2m.screen.livestream.CallerPreviewDialog;
import app.livestream.LiveStreamManager;
import android.animation.Animator;
import android.content.pm.PackageManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import com.torrenor.ozzy.c2m.screen.camera.CameraActivity;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;
import java.util.Date;
import java.util.TimeZone;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;
import com.torrenor.ozzy.c2m.screen.FollowItemHandler;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryListActivity;
import java.io.IOException;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ScalingUtilities;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import android.animation.AnimatorListenerAdapter;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ArrayAdapter;
import androidx.core.app.NotificationCompat;
import com.torrenor.ozzy.c2m.service.api.ProgressRequestBody;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import jp.wasabeef.fresco.processors.BlurPostprocessor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import com.torrenor.ozzy.c2m.customview.PromoteProductView;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import okhttp3.Headers;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import android.graphics.drawable.GradientDrawable;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Screen for one conversation with mNick. It lists the messages with a multi-select action mode
 * for copy, star and delete, and holds the text, media, Bitmoji and live stream inputs.
 * <p>
 * Handles the voice message recording UI: touch gestures for cancelling or locking a recording,
 * live stream button actions, and the audio recorder setup and teardown.
 * <p>
 * Chat screen fragment; ChatAdapter turns each Message into a list row.
 */
@AndroidEntryPoint
public class ChatFragment extends ChatFragmentBase {

    /**
     * These lists are static, so every ChatFragment shares them and they outlive any single
     * fragment.
     * The media list is static, so all instances of this fragment share it.
     * This list is static, so it is shared by every ChatFragment instance.
     */
    private static ArrayList<String> mMediaList = new ArrayList<>();
    /**
     * Tip texts for the empty-chat hint screen. fillRandomHintMessages appends twelve strings on
     * each onCreateView, and the caller then reads one index from 0 to 11, so the tip shown always
     * comes from the first twelve entries of this static list.
     */
    private static ArrayList<String> hintMessages = new ArrayList<>();
    /**
     * Cache of video URL to human-readable size from HEAD responses. It is static, so it outlives
     * this fragment.
     */
    // put removes any existing entry for the key before storing the new value
    private static HashMap<String, String> mVideoSizesHashMap = new HashMap<String, String>() {

        // Overridden so that storing a size for a URL first drops any entry already held for that
        // URL.
        @Override
        public String put(String key, String value) {
            // Because the key was just removed, the super.put below always returns null rather
            // than the previous size string, so a caller can't use the return value to detect a
            // replaced entry.
            super.remove(key);
            return super.put(key, value);
        }

    };

    /**
     * fetchMessages stores this exact text as the body of the placeholder row it appends while the
     * partner is typing. That row is never saved and is rebuilt on each fetch.
     */
    public static final String TYPING = "com.torrenor.ozzy.c2m.screen.chat.TYPING";
    /**
     * Prefix carried by info rows. The adapter removes it from the body before showing the text,
     * and updateConversationLastMessage removes it and keeps only the part before the first " - ".
     */
    public static final String INFO = "com.torrenor.ozzy.c2m.screen.chat.INFO";
    /**
     * Name of the intent extra that holds a failed upload as JSON. doUpload's failure handler
     * writes it into the notification's intent, and onResume reads the same key spelled out,
     * starts the upload again and removes the extra.
     */
    public static final String UPLOAD_RETRY = "upload_retry";

    /**
     * pathFromUrl treats any body containing this prefix as remote media: the text after it
     * becomes a file name inside the per-user, per-partner media folder.
     */
    public static final String MEDIA_DOMAIN = "https://media.example/";
    /**
     * Matches the literal prefix the list's item click handler checks to recognise an outgoing
     * message whose body is still a local file path.
     */
    public static final String LOCAL_MEDIA_PATH_PREFIX = "/storage";

    /**
     * Same strings as the literal keys that onSaveInstanceState writes and onCreate reads back
     * when the fragment is recreated.
     */
    private static final String CHAT_NICK = "chat_nick";
    private static final String CHAT_STORY = "chat_story";
    /**
     * Local broadcast action that makes the receiver open the alias editor through editAnonNick;
     * onResume registers it by its literal value.
     */
    static final String EDIT_ANON_NICK_SIGNAL = "edit_anon_nick_signal";
    /**
     * Key for the partner nick in the fragment arguments and in intents that reopen this chat,
     * such as the voice call screen and the upload notifications.
     */
    public static String NICK_KEY = "chat_nick_key";
    /**
     * Local broadcast action that opens the partner's profile. The result comes back under
     * P_OPEN_PROFILE_REQUEST_CODE and makes onActivityResult refresh the menu titles.
     */
    static final String OPEN_PROFILE_SIGNAL = "open_profile_signal";
    /**
     * Runs of non-breaking spaces: short for incoming rows and long for outgoing ones, with longer
     * variants for starred messages. The adapter's text branch builds local strings with the same
     * values and attaches them before or after the text.
     */
    private static final String PADDING_IN = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
    private static final String PADDING_IN_STAR = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 \u00a0\u00a0";
    private static final String PADDING_OUT = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
    private static final String PADDING_OUT_STAR = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 \u00a0\u00a0";
    /**
     * Argument key for the remaining promote count. onCreate reads it with a default of 0, and a
     * positive value makes onViewCreated mark the promote as purchased.
     */
    public static String PROMOTE_REMAINING = "promote_remaining";
    /**
     * Argument key for the story that the first sent message refers to; onCreate loads it into
     * mStory.
     */
    static String STORY_KEY = "chat_story_key";

    /**
     * True while deleteAudioRecord's trash animation runs. The sound button's touch listener
     * returns at once while it is set, and a delayed runnable clears it 1250 ms after the
     * animation begins.
     */
    private boolean isDeleting;
    /**
     * Passed to setLinksClickable for every text bubble. It starts false and turns true when the
     * user sends, when fetchMessages finds an outgoing row, when the chat is with a blocked or
     * non-anon nick, or when an anon nick is not hexadecimal.
     */
    private boolean isThereAnyResponse;
    /**
     * Held so removeHintScreenListener can remove exactly the listener instance that
     * addKeyboardListener registered; a new one is created on every resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Leftward drag distance, in pixels, that cancels a recording. Each ACTION_DOWN sets it to the
     * sound button's x divided by 0.4; for a button at x = 400 that is 1000 px.
     */
    private float cancelOffset;



    /**
     * Direction the current record drag is committed to. The move handler translates the button
     * only along the committed axis, and resetAudioRecordUI puts it back to NONE after every stop.
     */
    public enum UserBehaviour {
        CANCELING,
        LOCKING,
        NONE
    }



    /**
     * When true, fetchMessages loads only rows whose M_SEEN column is 1, with no page limit, and
     * the input row and writing-as label are hidden.
     */
    boolean showStarred = false;
    /**
     * Set when the chat was opened to show one message (a search or starred hit); back then
     * returns to the caller with RESULT_OK.
     */
    boolean isSearching = false;
    /**
     * Set after a partial delete so that the home button finishes the activity with RESULT_OK and
     * an empty intent.
     */
    boolean anyMessageDeleted = false;


    /**
     * Updated on every global layout by the keyboard listener. Opening the keyboard hides the hint
     * screen, and closing it tries to show the hint screen again.
     */
    private boolean isKeyboardOpen = false;

    /**
     * mMessages, mMessagePositions and mMessageContentTypes are parallel lists rebuilt together by
     * fetchMessages. The adapter, the click handler and the long-click handler read the same index
     * from each, so changing one list without the others shifts their entries out of step.
     */
    private ArrayList<Message> mMessages = new ArrayList<>();
    private ArrayList<Message.Position> mMessagePositions = new ArrayList<>();
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();
    /**
     * Bodies whose download has already been started. download returns early for any body in this
     * list, so rebinding a recycled row never starts the same download twice.
     */
    private ArrayList<String> downloadList = new ArrayList<>();
    /**
     * Maps each doUpload notification id to the highest percent reported. The progress callback
     * updates the notification only when the percent rises, and the entry is removed once the
     * upload finishes or fails.
     */
    private HashMap<Integer, Integer> uploadList = new HashMap<>();
    private ChatAdapter mAdapter;
    /**
     * True while the first-message prompt may apply. It is cleared by the first outgoing row
     * fetchMessages finds or by the first send, and it decides whether leaving the starred view
     * shows the prompt again.
     */
    private boolean mCheckFirstMessage = true;
    /**
     * While the list is scrolling, message broadcasts don't reload; they set mAdapterNotifyRequest
     * instead, and the scroll listener performs that one pending reload when scrolling stops.
     */
    private boolean mAdapterNotifyEnabled = true;
    private boolean mAdapterNotifyRequest = false;
    /**
     * Set by the scroll listener while the list is moving. Older-page loading and the writing-as
     * animation only run while it is set.
     */
    private boolean isScrolling = false;
    /**
     * First visible position seen in the previous scrolling callback. It stays -1 until the first
     * one, which only stores the position, so older pages are fetched from the second scrolling
     * callback on.
     */
    private int referenceItem = -1;
    /**
     * 1 when the writing-as label is shown and 0 when it is slid up. showWritingAs and
     * hideWritingAs return early when the label is already in the target state.
     */
    private int writingAsState = 1;
    /**
     * False from a tap on a play button until the player reports completion. While it is false,
     * binding the active audio row reads the position from the player instead of showing the
     * stored length.
     */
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
     * Index of the audio message last played; -1 means none.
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
     * Last state seen from the service or a broadcast. It starts at NO_NETWORK, so the send icon
     * stays inactive and the media popup won't open until a state arrives; only CONNECTED enables
     * them.
     */
    private XmppService.ConnectionState mConnectionStatus = XmppService.ConnectionState.NO_NETWORK;
    private FrameLayout progressLayout;
    private ProgressBar mProgressBar;
    /**
     * fetchMessages jumps the list to its last row only while this is true, on the first run that
     * finds a conversation, and then clears it.
     */
    private boolean firstOpen = true;
    /**
     * True once the conversation has any rows. It suppresses the hint screen and lets the starred
     * view be opened.
     */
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

    /**
     * Created in onCreate as a non-reference-counted dim wake lock. Playing a clip acquires it
     * with a 4 minute timeout; pause, completion and onPause release it, and one release frees it
     * however often it was acquired.
     */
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
    // Audio
    private MediaRecorder audioRecorder;
    private Timer audioTimer;
    private TextView audioTimerTextView;
    /**
     * Seconds elapsed in the current recording, counted up by the timer task and reset to 0 by
     * startRecording.
     */
    private int audioTotalTime;
    /****
     * Bitmoji
     */
    private RelativeLayout bitmojiLayout;
    private LinearLayout chatTagsLayout;
    /***
     * Matched Tags
     */
    private ArrayList<String> commonTags;
    private float directionOffset;
    /**
     * Raw screen point of the press that started recording. Zero means unset, so only the first
     * ACTION_DOWN after resetAudioRecordUI records it.
     */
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
    /**
     * Mirrors enableChatButtons so that menu items created afterwards by onCreateOptionsMenu get
     * the same enabled state.
     */
    private boolean isChatButtonsEnabled;
    private RelativeLayout keyboardAttachLayout;
    /**
     * Raw point of the previous move event. A direction is only chosen while the finger is left of
     * or above the start point.
     */
    private float lastX;
    private float lastY;
    // view utilities
    private ImageButton liveStreamButton;
    private Tooltip liveStreamTooltip;
    /**
     * Upward drag distance that locks a recording, set to the button's x divided by 0.3 on each
     * ACTION_DOWN; for x = 300 that is 1000 px.
     */
    private float lockOffset;
    private Context mApplicationContext;
    private FragmentManager mFragmentManager;
    private String mNick;
    /**
     * True while the scroll listener moves check marks after loading older rows, so
     * onItemCheckedStateChanged doesn't count those changes as user picks.
     */
    private boolean mNonUserSelection;
    /**
     * Word to highlight, taken from the opening intent. Text rows only read it when
     * messagePositionToScroll is set.
     */
    private String mSearchWord;
    /**
     * Story JSON attached to the next sent message only; sendMessage clears it after the first
     * send.
     */
    private String mStory;
    private ImageView profileImageOverlay;
    private TextView soundDurationTextActive;
    private ImageView soundPlayButtonActive;
    private ProgressBar soundProgressBarActive;
    /**
     * Set once a drag locks or cancels the recording, and by resetAudioRecordUI. Move events are
     * ignored until startRecording clears it for a new press.
     */
    private boolean stopTrackingAction;
    private TagContainerLayout tagContainerLayout;

    /**
     * Messages are fetched in pages of 50. The limit starts at one page and only grows.
     * Page size for the normal view. fetchMessagesLimit starts at one page and is only raised.
     */
    private int fetchMessagesPageSize = 50;
    /**
     * Raised by one page each time older rows are needed; after three loads of older messages the
     * limit is 200.
     */
    private int fetchMessagesLimit = fetchMessagesPageSize;
    /**
     * Stays -1 unless a searched message was found. Once it is set, text rows containing
     * mSearchWord get a highlight.
     */
    private int messagePositionToScroll = -1;
    /**
     * Ends the search loop in onResume. fetchMessages also sets it when no conversation exists, so
     * the loop stops at once for an empty chat.
     */
    private boolean isSearchingMessageFound = false;
    /**
     * Milliseconds for the writing-as slide animation.
     */
    private long animationDuration = 200L;
    /**
     * Set in onCreate when no stored conversation exists; showHintScreen requires it.
     */
    private boolean showHintScreen = false;
    /**
     * Remaining promote count from the arguments; a positive value marks the promote as purchased
     * in onViewCreated.
     */
    private Long promoteRemaining = 0L;
    /**
     * Null until a conversation row exists for mNick. fetchMessages and onResume reload it from
     * the database, and displayMediaThumbTillUpload creates one for a first media send.
     */
    private Conversation mConversation = null;
    /**
     * INIT_WAITING until the first show or hide. Both methods return early when already in their
     * state, so the keyboard listener can call them on every layout pass.
     */
    private LayoutStates hintScreenState = LayoutStates.INIT_WAITING;
    /**
     * Time of the last sticker send, or -1 before the first; onBitmojiSelected drops any pick
     * within 1000 ms of it.
     */
    private long lastSnapBitmojiSendTime = -1L;
    /**
     * Height of the area hidden from the window, taken as the root view height minus the visible
     * frame height on each layout pass.
     */
    private int keypadHeight = 0;
    /**
     * State tracker for the recording state.
     */
    private boolean isRecording = false;
    /**
     * Cleared when ACTION_DOWN finds a permission missing, so the move and up events of that press
     * are ignored; the permission result sets it again.
     */
    private boolean hasPermissionsForAudioRecord = true;
    /**
     * Set when the mic starts flying into the trash. The last animation step waits until 1100 ms
     * after this time before restoring the input row.
     */
    private long audioRecordStartTime = 0L;
    /**
     * Formats elapsed seconds as m:ss. startRecording gives it the UTC zone, so a Date built from
     * 75 seconds prints 1:15 rather than being shifted by the local offset.
     */
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());
    /**
     * Pixels in one dp, set in handleVoiceRecordLayout and used to scale the trash animation
     * distances.
     */
    private float dp = 0.0F;
    /**
     * True after a swipe-up lock. stopRecording checks it first, so a finger release while locked
     * keeps recording and only shows the send and cancel controls.
     */
    private boolean isLocked = false;
    private UserBehaviour userBehaviour = UserBehaviour.NONE;

    /**
     * Receives local broadcasts for the actions registered in onResume and unregistered in
     * onPause, so it only runs while the fragment is resumed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new message from this partner shows the new-messages bar unless the newest row is
            // already fully visible. It then reloads the list now or, while the list scrolls,
            // leaves a request for the scroll listener.
            if ("c2m_new_message_received_event".equals(action)) {
                if (intent.getExtras() != null) {
                    String nick = intent.getExtras().getString(C2M.NEW_MESSAGE_EVENT_NICK);
                    // Messages for other chats are ignored, and the nick comparison ignores case.
                    if (nick != null && nick.equalsIgnoreCase(mNick)) {
                        setNewMessagesLayoutVisibility();
                        if (mAdapterNotifyEnabled) {
                            // Posting makes the reload run after the list's queued work, and any
                            // exception is logged instead of crashing the screen.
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
                            mAdapterNotifyRequest = true;
                        }
                    }
                }
            } else if ("close_starred_messages".equals(action)) {
                setStarredMessagesVisibility(false);
            } else if ("connection_status_broadcast".equals(action)) {
                XmppService.ConnectionState status = (XmppService.ConnectionState) intent.getExtras()
                        .get(C2MXMPP.CONNECTION_STATUS);
                // A broadcast without a status is ignored.
                if (status == null) return;
                displayConnectionStatus(status);
                if (status == XmppService.ConnectionState.CONNECTED) {
                    // With an anon- partner this side writes under the registered user name,
                    // otherwise under the anon user name; the same rule chooses the own identity
                    // in several places below.
                    String writingAsName = mNick.startsWith("anon-") ? SharedPrefUtils.getUserName()
                            : SharedPrefUtils.getAnonUserName();
                    writingAsNick.setText(getString(R.string.writing_as, writingAsName));
                    // Sent as a global ordered broadcast, not a local one, asking for queued
                    // outgoing messages to be processed now that the connection is up.
                    context.sendOrderedBroadcast(new Intent("c2m_process_message_queue"), null);
                }
                setSendButtonImageAndVisibility();
            } else if (OPEN_PROFILE_SIGNAL.equals(action)) {
                // The result returns under P_OPEN_PROFILE_REQUEST_CODE, and onActivityResult then
                // calls renameMenuItems to re-read follow, block and starred state.
                Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                profileIntent.putExtra("username", mNick);
                profileIntent.putExtra("extra_open_source", "chat");
                startActivityForResult(profileIntent, PermissionsUtil.P_OPEN_PROFILE_REQUEST_CODE);
            } else if (EDIT_ANON_NICK_SIGNAL.equals(action)) {
                editAnonNick();
            } else if ("c2m_chat_state_event".equals(action)) {
                // A chat state change reloads the list, which adds or drops the typing row
                // depending on C2M.mTypingHashMap.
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
                    // Menu items exist only after onCreateOptionsMenu, so the check guards
                    // broadcasts that arrive before then.
                    videoCallMenuItem.setVisible(VariableUtil.video_call_enabled);
                }
            } else if ("action_live_stream_chat_update".equals(action)) {
                if (mNick != null) {
                    // The live stream button color and the list are both refreshed, because stream
                    // start and stop messages are rows in the chat.
                    handleLiveStreamButtonAvailability();
                    fetchMessages();
                }
                // Runs even when mNick is null, redrawing rows with the data already loaded.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * -1 until the keyboard listener's first layout pass stores the gap between the root height
     * and the visible frame height at that moment.
     */
    private int screenHeightWindowVisibleDisplayFrameDiff = -1;
    /**
     * Selection counters kept by onItemCheckedStateChanged and zeroed in onDestroyActionMode: rows
     * that can't be copied as text, rows that can't be starred, starred rows and unstarred rows.
     * Together they decide whether copy and star are offered.
     */
    private int mNonTextSelectionCounter = 0;
    private int mNonCanStarSelectionCounter = 0;
    private int mStarredMessageCounter = 0;
    private int mNonStarredMessageCounter = 0;
    /**
     * Set when a delete covers the whole conversation. download checks it and starts nothing for
     * rows bound while the screen closes.
     */
    private boolean mDeleteConversation = false;
    /****
     * Typing
     */
    private boolean mIsTypingSent = false;
    /**
     * Runs the 5 second timeout that sends 'stopped typing'; each keystroke clears it and posts it
     * again.
     */
    private Handler mIsTypingTimeoutHandler = new Handler();
    /**
     * Once set, every promote row is drawn with its purchased overlay.
     */
    private boolean isPromotePurchasedFromMessage = false;

    /**
     * States of the hint screen; see hintScreenState.
     */
    private enum LayoutStates {
        INIT_WAITING, SHOWN, HIDDEN
    }

    /**
     * The arguments carry nick, story and remaining promotes. promoteRemaining is unboxed by
     * putLong, so callers must not pass null.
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

    /**
     * Both animations scale around the view's centre: the in animation grows from 0 to full size
     * in 150 ms and the out animation shrinks to 0 in 100 ms. They are used for the scroll-down
     * button.
     */
    private void initializeScaleAnimations() {
        scaleInAnimation = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleInAnimation.setDuration(150);
        scaleOutAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleOutAnimation.setDuration(100);
    }

    /**
     * Swaps only the icon inside the send button; setSendButtonImageAndVisibility and
     * setSendButton handle visibility.
     */
    private void setSendButtonImage(boolean active) {

        if (active) {
            ((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_active);
        } else {
            ((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_inactive);
        }
    }

    /**
     * Called from onResume after the status is applied, so the button matches text already in the
     * box, such as a restored draft.
     */
    private void activateMessageSendButton() {
        setSendButtonImageAndVisibility();
    }

    /**
     * Stores the state and applies it to the input row. CONNECTING hides send and media and shows
     * the progress bar; CONNECTION_FAILED, LOGIN_FAILED and NO_NETWORK keep input usable but show
     * a centred toast; other states show nothing extra. Other methods call it with the stored
     * state just to repeat the toast.
     */
    private void displayConnectionStatus(XmppService.ConnectionState connectionStatus) {
        mConnectionStatus = connectionStatus;
        boolean shouldEnableSendButton = true;
        Integer toastMessageResId = null;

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

    /**
     * Hides the bar only when the last adapter row is the last visible row and its bottom lies
     * within the list's height, that is, when the newest message is already fully on screen.
     */
    private void setNewMessagesLayoutVisibility() {
        boolean mustShowNewMessagesLayout = true;
        if (mChatListView.getLastVisiblePosition() == mAdapter.getCount() - 1 &&
                mChatListView.getChildAt(mChatListView.getChildCount() - 1) != null &&
                mChatListView.getChildAt(mChatListView.getChildCount() - 1).getBottom() <= mChatListView.getHeight()) {
            mustShowNewMessagesLayout = false;
        }

        if (mustShowNewMessagesLayout) {
            mNewMessagesLayout.setVisibility(View.VISIBLE);
        } else mNewMessagesLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the playback progress timer and the typing watcher. It relies on mChatText from
     * onCreateView and on mNick from onCreate.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Ticks every 10 ms with Long.MAX_VALUE as its length, so it never finishes by itself. The
        // play button, completion and resetSoundPlayer start and cancel it.
        soundPlayerTimer = new SimpleCountDownTimer(Long.MAX_VALUE, 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // ListView recycles rows, so while the playing row is off screen its cached views
                // may show another message; updates pause until the row is visible again.
                if (positionSound < mChatListView.getFirstVisiblePosition() || positionSound > mChatListView.getLastVisiblePosition()) {
                    return;
                }
                if (soundPlayer == null || soundProgressBarActive == null || soundDurationTextActive == null) {
                    return;
                }
                int currentPosition = soundPlayer.getCurrentPosition();
                int duration = soundPlayer.getDuration();
                // Keeps a visible minimum on the bar: for a 24000 ms clip the floor is 2000, so
                // the bar shows 2000 until playback passes 2 seconds.
                int progressDisplay = duration / 12;
                // the progress bar never shows less than a twelfth of the duration
                int progress = currentPosition;
                if (currentPosition < (progressDisplay)) {

                    progress = progressDisplay;
                }
                soundProgressBarActive.setMax(duration);
                soundProgressBarActive.setProgress(progress);
                // The text shows elapsed whole seconds.
                soundDurationTextActive.setText(Utils.formatTimeDisplay(currentPosition / 1000));
            }
        };
        // Sets the follow menu title from the server's answer.
        checkFollowing();

        mChatText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the send and media buttons swap as soon as the box turns
                // blank or non-blank.
                setSendButtonImageAndVisibility();

                // Typing is reported once per burst: the first character sends true, every change
                // restarts a 5 second timer that sends false, and clearing the box sends false at
                // once.
                if (!s.toString().isEmpty()) {
                    if (!mIsTypingSent) {
                        mIsTypingSent = true;
                        sendIsTyping(mNick, true);
                    }

                    mIsTypingTimeoutHandler.removeCallbacksAndMessages(null);
                    mIsTypingTimeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timer may fire after the fragment is detached; it then sends
                            // nothing.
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
                    if (mIsTypingSent) {
                        mIsTypingSent = false;
                        sendIsTyping(mNick, false);
                    }
                }
            }
        });

        // set promotePurchase for the first time if there are remaining promotes
        if (promoteRemaining > 0) {
            // Only a positive count from the arguments marks the promote as purchased here;
            // setPromotePurchased also redraws the rows.
            setPromotePurchased();
        }
    }

    /**
     * The parameter hides the field of the same name. Nothing is sent until a conversation exists,
     * and any failure, such as the activity's service being missing, is only logged.
     */
    private void sendIsTyping(String mNick, boolean isTyping) {
        if (mConversation == null) return;
        try {
            ((ChatActivity) getActivity()).getService().setChatState(mNick, isTyping);
        } catch (Exception e) {
            Timber.e("Send typing error: %s", e.toString());
        }
    }

    /**
     * Non-blank text shows the send button in place of the media buttons, with the active icon
     * only when CONNECTED; blank text shows the media buttons. While CONNECTING, visibility is
     * left alone, since displayConnectionStatus has hidden both and shows the progress bar.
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

    /**
     * Swaps the hint screen for the list, and returns early once it is already hidden.
     */
    private void hideHintScreen() {
        if (hintScreenState == LayoutStates.HIDDEN) {
            return;
        }

        hintScreenState = LayoutStates.HIDDEN;

        // Only well-formed nicks get the writing-as label back; onCreateView hides it for anon
        // nicks that are not hexadecimal.
        if (isHexadecimalNick()){
            writingAsNick.setVisibility(View.VISIBLE);
        }

        mHintScreen.setVisibility(View.GONE);
        chatListWrapper.setVisibility(View.VISIBLE);
        profileImageOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs only for a chat flagged in onCreate as new and still without messages. The state
     * becomes SHOWN before the anon- check, so for an anon partner the call changes no views and
     * later calls return early too.
     */
    private void showHintScreen() {
        if (hintScreenState != LayoutStates.SHOWN && showHintScreen && !hasMessage) {
            hintScreenState = LayoutStates.SHOWN;

            if(mNick.startsWith("anon-"))
                return;

            // The profile overlay laid over the hint screen opens the partner's profile when
            // tapped.
            chatListWrapper.setVisibility(View.GONE);
            mHintScreen.setVisibility(View.VISIBLE);
            writingAsNick.setVisibility(View.INVISIBLE);
            profileImageOverlay.setVisibility(View.VISIBLE);

            String url = UserUtils.getProfilePhotoUrl(mNick);
            ImageUtils.setImageURL(mUserHintPicture, url, ImageUtils.squareResizeOptions());
        }
    }

    /**
     * Asks the server whether mNick is followed and sets the follow title. Anon partners are
     * skipped, since the menu hides follow for them, and so are sessions without stored
     * credentials.
     */
    private void checkFollowing() {
        if (mNick.startsWith("anon-"))
            return;

        final String username = SharedPrefUtils.getUserName();
        String token = SharedPrefUtils.getPassword();

        if (username != null && token != null)
            apiService.checkFollowing(mNick).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            boolean isFollowing =
                                    response.body().getBoolean("is_following");
                            // The response can arrive after the fragment is detached, in which
                            // case the title is left alone; a parsing error is only logged.
                            if (isAdded()) {
                                if (isFollowing) {
                                    mFollowMenuItem.setTitle(R.string.unfollow);
                                } else {
                                    mFollowMenuItem.setTitle(R.string.follow);
                                }
                            }

                        } catch (Exception e) {
                            Timber.e(e);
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

   /** Fetching Tags for the loaded profile from cache, or from the server if not cached*/
    private void getProfileTags(boolean showMatchingTagsMessage){
        // Anon partners have no profile tags. A cache hit passes the caller's flag on, while the
        // network path always passes false, so a fetched list is always shown rather than only
        // logged.
        if(mNick.startsWith("anon-"))
            return;
        try {
            ArrayList<String> tags = TagCacheUtils.getUserTagsFromCache(mNick);
            if (tags != null) {
                onTagListReceived(tags, showMatchingTagsMessage);
                return;
            }
        }catch (Exception e){
            Timber.d(e);
        }
        // The fetched tags are cached for mNick before use, so the next call for this partner is
        // served from the cache.
        apiService.fetchBioIdle(mNick).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Skips the update when the fragment was detached while the request ran.
                        if (!isAdded())
                            return;

                        ArrayList<String> tags = TagUtils.getTagList(response.body());
                        TagCacheUtils.addUserTagsToCache(mNick, tags);
                        onTagListReceived(tags, false);
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else
                    ServerUtils.logApiError(response);
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });

    }

    /**
     * Computes the tags shared by the active user and the partner. With startedWithMatch it only
     * logs that the conversation began with a match; otherwise it shows the shared tags in the tag
     * row, or hides the row when there are none.
     */
    private void onTagListReceived(ArrayList<String> tagList, boolean startedWithMatch){
        if(commonTags != null)
            commonTags.clear();
        // The old list is cleared and then replaced by the new list from getMatchedTags.
        commonTags = TagUtils.getMatchedTags(activeUser.getTags(), tagList);

        // Conversation was started with a matched user
        if(startedWithMatch) {
            if(!commonTags.isEmpty())
                AnalyticsUtils.logEvent("Conversation Started With Matched Tag");
        }else{ // Show the matched tags in the chat screen
            if(!commonTags.isEmpty()){
                AnalyticsUtils.logEvent("Match Tag Displayed");
                chatTagsLayout.setVisibility(View.VISIBLE);
                tagContainerLayout.setTags(TagUtils.getTagListWithPrefixForChat(commonTags));
            }else
                chatTagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores everything onPause undid and loads the list. The receiver is registered here and
     * unregistered in onPause, and the list listeners are set again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        addKeyboardListener();
        /* Retry a pending upload passed with the intent */
        try {
            if (getActivity().getIntent().hasExtra("upload_retry")) {
                JSONObject json = new JSONObject(getActivity().getIntent().getExtras().getString("upload_retry"));
                doUpload(json.getString("filePath"), json.getString("type"), json.getString("source"),
                        json.getBoolean("deleteFile"), json.getBoolean("hasEditing"),
                        json.has("duration") ? json.getInt("duration") : 0);
                getActivity().getIntent().removeExtra("upload_retry");
            }
        }catch (Exception e){
            Timber.e(e);
        }

        // Register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("c2m_new_message_received_event");
        intentFilter.addAction("close_starred_messages");
        intentFilter.addAction("connection_status_broadcast");
        intentFilter.addAction("call_status_broadcast");
        intentFilter.addAction("open_profile_signal");
        intentFilter.addAction("edit_anon_nick_signal");
        intentFilter.addAction("c2m_chat_state_event");
        intentFilter.addAction("video_call_availability");
        intentFilter.addAction("action_live_stream_chat_update");

        // Registered through the application context; onPause unregisters the same receiver.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(
                mBroadcastReceiver, intentFilter);
        // Gives queued outgoing messages another try each time the chat comes to the front.
        MessageUtils.retrySendingMessages();

        ChatActivity activity = (ChatActivity)getActivity();
        // The service may not be bound yet; the status then arrives later through the connection
        // broadcast.
        if(activity!=null && activity.getService()!=null) {
            displayConnectionStatus(activity.getService().getConnectionStatus());
            activateMessageSendButton();
        }

        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reloads the conversation so the notification tag and the unread reset use the stored
        // row.
        List<Conversation> liste = Conversation.findConversationFrom(mNick);
        if (liste.size() > 0) {
            mConversation = liste.get(0);
        }
        if (mConversation != null) {
            // Notifications are tagged with the name the user sees: mNick when no alias is set or
            // the alias already starts with anon-, otherwise anon- plus the alias. The id is
            // always 0.
            String alias = mConversation.getAlias();
            if(alias.startsWith("anon-") || alias.trim().equals(""))
                notificationManager.cancel(mNick, 0); /* Clear out any pending 'new message' notifications for this chat */
            else
                notificationManager.cancel("anon-" + alias, 0);
        }

        handleLiveStreamButtonAvailability();

        // Posted so it runs after the list has laid out, when positions and the last visible row
        // are valid for scrolling.
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchMessages();
                    // show the latest messages when open chat conversation, unless we are asked to show a special message (ex. open from profile page > starred messages)
                    mAdapter.notifyDataSetChanged();

                    // A messageID extra means the chat was opened to show one message; -1 is the
                    // default when the extra is absent.
                    long messageID = getActivity().getIntent().getLongExtra("messageID", -1);
                    if (messageID != -1) {
                        isSearching = true;
                        if ( (mAdapter.getCount() - 1) > mChatListView.getLastVisiblePosition() ) {
                            // We are not at the bottom, show the down button so the user has freedom to go back to the recent messages
                            chatScrollDownButton.setVisibility(View.VISIBLE);
                        }

                        mSearchWord = getActivity().getIntent().getStringExtra("searchWord");
                        // First try with the rows already loaded; the loop below adds pages only
                        // when the message wasn't among them.
                        scrollToMessagePosition(messageID);


                        // Widen the window by one page at a time, re-fetching and re-scrolling
                        // each pass. This stops when scrollToMessagePosition sets
                        // isSearchingMessageFound or when a fetch loads no more messages.
                        while (!isSearchingMessageFound) {
                            // Example: with 50 rows loaded and the message 120 back, two more
                            // passes load 100 and then 150 rows, and the second pass finds it. A
                            // pass that adds no rows means the start was reached, and the loop
                            // ends.
                            int sizeBeforeFetch = mMessages.size();
                            fetchMessagesLimit += fetchMessagesPageSize;
                            fetchMessages();
                            if (mMessages.size() == sizeBeforeFetch) {
                                break;
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                scrollToMessagePosition(messageID);
                            }
                        }
                    }

                }catch (Exception e){
                    AnalyticsUtils.logException(e);
                }

            }
        });

        // Only images and videos already saved on the device open in the gallery; taps on other
        // rows, or on media not yet downloaded, do nothing.
        mChatListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        Message message = mMessages.get(position);
                        Message.ContentType type = mMessageContentTypes.get(position);

                        if (type == Message.ContentType.IMAGE || type == Message.ContentType.VIDEO) {
                            try {
                                String path = pathFromUrl(message.getBody());
                                if (isInStorage(path)){
                                    // Rebuilds the static media list from the chat's folder so the
                                    // gallery sees every saved file, oldest first.
                                    fetchMediaList();
                                    // An outgoing file still shown from its local path isn't in
                                    // the chat folder yet, so it is appended to the list the
                                    // gallery receives.
                                    if(message.isFromMe() && message.getDisplayFromLocal() && message.getBody().startsWith("/storage"))
                                        mMediaList.add(message.getBody());

                                    JSONArray galleryList = new JSONArray();
                                    int galleryStartIndex = 0;
                                    JSONObject tempJson;
                                    for(int i=0; i<mMediaList.size(); i++) {
                                        tempJson = new JSONObject();
                                        tempJson.put("path", mMediaList.get(i));
                                        tempJson.put("type", "local");
                                        galleryList.put(tempJson);
                                    }
                                    // Opens the gallery at the tapped file; if its path is not in
                                    // the list, the gallery starts at index 0.
                                    for(int i=0; i<galleryList.length(); i++){
                                        if(path.equals(galleryList.getJSONObject(i).getString("path"))) {
                                            galleryStartIndex = i;
                                            break;
                                        }
                                    }

                                    if(galleryList.length()>=1){
                                        Intent intent = new Intent(mApplicationContext, GalleryActivity.class);
                                        intent.putExtra("gallery_media_list", galleryList.toString());
                                        intent.putExtra("gallery_start_page", galleryStartIndex);
                                        intent.putExtra("gallery_set_profile_picture_nick", mNick);
                                        if(mMessageContentTypes.get(position) == Message.ContentType.VIDEO)
                                            intent.putExtra("gallery_auto_start_video", true);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        // The gallery can set the tapped picture as the anon
                                        // profile picture, which returns under
                                        // P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE.
                                        startActivityForResult(intent, PermissionsUtil.P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE);
                                    }
                                    return;
                                }

                            } catch (Exception e) {
                                Timber.e(e);
                            }
                        }
                    }
                });
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Going idle lets broadcasts reload directly again and runs any reload they
                // requested while the list was scrolling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;

                    mAdapterNotifyEnabled = true;
                    if (mAdapterNotifyRequest) {
                        fetchMessages();
                        mAdapter.notifyDataSetChanged();
                        mAdapterNotifyRequest = false;
                    }
                } else {
                    isScrolling = true;
                    mAdapterNotifyEnabled = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the last row is fully visible, the new-messages bar is dropped.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // reached the bottom
                    if (mChatListView.getChildAt(visibleItemCount - 1) != null) {
                        if (mChatListView.getChildAt(visibleItemCount - 1).getBottom() <= mChatListView.getHeight()) {
                            // we are at the bottom, remove the new messages-layout
                            mNewMessagesLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // The scroll-down button is animated only when its visibility changes, so repeated
                // callbacks don't restart the animation.
                if (firstVisibleItem + visibleItemCount != totalItemCount) {
                    // We are not at the bottom, show the down button
                    if (chatScrollDownButton.getVisibility() == View.GONE)
                        chatScrollDownButton.startAnimation(scaleInAnimation);
                    chatScrollDownButton.setVisibility(View.VISIBLE);
                } else {
                    // We are at the bottom, remove the down button
                    if (chatScrollDownButton.getVisibility() == View.VISIBLE)
                        chatScrollDownButton.startAnimation(scaleOutAnimation);
                    chatScrollDownButton.setVisibility(View.GONE);
                }

                // Loads older rows while the user scrolls toward the top, keeping the same rows on
                // screen.
                if (isScrolling) {
                    boolean selectedItemsNeedsUpdate = false;

                    int offset = 0;
                    if (referenceItem >= 0) {
                        // A fetch that filled the limit exactly may have more rows behind it, so
                        // another page is requested once the reference row is within one screenful
                        // of the top. Example: limit 50 with 50 rows loaded and first visible 1;
                        // the limit becomes 100, 50 rows arrive, and the selection moves to 51
                        // with the old top offset.
                        if (referenceItem <= visibleItemCount && fetchMessagesLimit == totalItemCount) {
                            fetchMessagesLimit += fetchMessagesPageSize;

                            View v = mChatListView.getChildAt(0);
                            // Pixel offset of the first visible row from the list's padded top,
                            // applied again after the reload so the content doesn't jump.
                            int offsetTop = (v == null) ? 0 : v.getTop() - mChatListView.getPaddingTop();

                            int sizeBeforeAdd = mMessages.size();
                            fetchMessages();
                            int sizeAfterAdd = mMessages.size();
                            offset = sizeAfterAdd - sizeBeforeAdd;

                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                mChatListView.setSelectionFromTop(firstVisibleItem + offset, offsetTop);
                            }

                            selectedItemsNeedsUpdate = true;
                        }

                        // The writing-as label shows at the top of the list and hides once the
                        // first visible row moves elsewhere.
                        if (firstVisibleItem == 0) {
                            showWritingAs();
                        } else {
                            if (referenceItem != firstVisibleItem) {
                                hideWritingAs();
                            }
                        }
                    }
                    if (selectedItemsNeedsUpdate) {
                        mNonUserSelection = true;
                        // Move each checked row down by offset so checks follow their messages.
                        // The loop walks from the end downward, so a check already moved to
                        // i+offset is never visited again. Every checked row is moved.
                        for (int i = mAdapter.getCount()-1; i >= 0; i--) {
                            if(mChatListView.isItemChecked(i)) {
                                mChatListView.setItemChecked(i, false);
                                mChatListView.setItemChecked(i+offset, true);
                            }
                        }
                        mNonUserSelection = false;
                        // The reference moves by the number of inserted rows, so the next callback
                        // compares against the same message.
                        referenceItem = firstVisibleItem + offset;
                    } else {
                        referenceItem = firstVisibleItem;
                    }
                }
            }
        });

        mChatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return (mMessageContentTypes.get(i) != Message.ContentType.TEXT);
            }
        });

        // when opening chat conversation set messages unread to 0
        if (mConversation != null) {
            // Opening the chat counts as reading it: the unread count is saved as 0.
            mConversation.setUnreadCount(0);
            mConversation.save();
        }

        // While this holds mNick, notifications for this chat can be discarded; onPause sets it
        // back to null.
        C2M.DISCARD_NOTIFICATIONS_NICK = mNick;

        // A blocked partner gets the unblock hint and every input disabled.
        if (BlockItemHandler.isBlockedNick(mNick)) {
            mChatText.setHint(getString(R.string.chat_unblock_hint));
            enableChatButtons(false);
        } else {
            mChatText.setHint(R.string.type_a_message);
            enableChatButtons(true);
        }
    }

    /**
     * Applies the enabled state to the input, media, sound, sticker and live stream buttons and to
     * call menu items already created; the stored flag covers items created later.
     */
    private void enableChatButtons(boolean isEnabled) {
        isChatButtonsEnabled = isEnabled;

        mChatText.setEnabled(isEnabled);
        mediaButton.setEnabled(isEnabled);
        soundButton.setEnabled(isEnabled);
        bitmojiButton.setEnabled(isEnabled);
        liveStreamButton.setEnabled(isEnabled);
        if(mVoiceCallMenuItem!=null) mVoiceCallMenuItem.setEnabled(isEnabled);
        if(videoCallMenuItem!=null) videoCallMenuItem.setEnabled(isEnabled);
        if(blurVideoCallMenuItem!=null) blurVideoCallMenuItem.setEnabled(isEnabled);
        if(blurVideoCallMenuItemToolTip!=null) blurVideoCallMenuItemToolTip.setEnabled(isEnabled);
    }

    /**
     * Grows the limit by one page, reloads and reports whether any rows were added. The adapter
     * keeps the larger page, so callers must allow for the shift in positions.
     */
    private boolean hasPreviousMessages() {
        int sizeBeforeAdd = mAdapter.getCount();

        fetchMessagesLimit += fetchMessagesPageSize;
        fetchMessages();
        mAdapter.notifyDataSetChanged();

        int sizeAfterAdd = mAdapter.getCount();
        int sizeDiff = sizeAfterAdd - sizeBeforeAdd;

        return sizeDiff != 0;
    }

    /**
     * Finds the row with the given id among loaded rows and selects the row above it for context.
     * A hit in the first three rows first tries to load older rows, and if any arrive the index
     * moves by one page: a hit at index 1 selects 50 + 1 - 1 = 50. The loop stops once the flag is
     * set.
     */
    private void scrollToMessagePosition(long id) {
        for (int i = 0; i < mMessages.size() && !isSearchingMessageFound; i++) {
            // The adapter wraps mMessages, so item i is the same message as mMessages.get(i).
            Message message = (Message) mChatListView.getAdapter().getItem(i);
            if (message.getId() == id) {
                isSearchingMessageFound = true;
                if (i < 3 && hasPreviousMessages()) {
                    mChatListView.setSelection(fetchMessagesPageSize + i - 1);
                    messagePositionToScroll = fetchMessagesPageSize + i - 1;
                } else {
                    if (i == 0)
                        mChatListView.setSelection(i);
                    else
                        mChatListView.setSelection(i - 1);
                    messagePositionToScroll = i == 0 ? i : i - 1;
                }
            }
        }
    }

    /**
     * Brings the menu titles back in line with stored state: media trust, follow (through the
     * server), block and the starred view. Each item is checked for null, since the menu may not
     * have been created.
     */
    private void renameMenuItems() {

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


    /**
     * Saves or clears the draft, stops typing, removes the keyboard listener and receiver, updates
     * the badge, and frees the player and wake lock. The player is released rather than paused, so
     * playback ends when the chat leaves the front.
     */
    @Override
    public void onPause() {
        super.onPause();

        String draftMessage = mChatText.getText().toString();
        if (!draftMessage.isEmpty()) {
            // Drafts live in a static map keyed by nick and are restored in onCreateView.
            C2M.mDraftMessagesHashMap.put(mNick, draftMessage);
            AnalyticsUtils.logEvent("Draft Message");
        } else {
            C2M.mDraftMessagesHashMap.remove(mNick);
        }

        if (mIsTypingSent) {
            // 'Stopped typing' is sent only if 'typing' was sent.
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

        // Cancelling a timer that isn't running has no effect.
        soundPlayerTimer.cancel();

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    /**
     * Stores the nick and story so onCreate can restore them when no deep link is present.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstance) {
        saveInstance.putString("chat_nick", mNick);
        saveInstance.putString("chat_story", mStory);
        super.onSaveInstanceState(saveInstance);
    }

    /**
     * Works out mNick before any view exists. A deep link's first path segment wins, then saved
     * state, then the arguments; users who are neither registered nor postponed are sent to the
     * main screen and the activity finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationContext = getActivity().getApplicationContext();

        String username = SharedPrefUtils.getUserName();
        Intent intent = new Intent(getActivity(), C2MMainActivity.class);
        if (SharedPrefUtils.getPostponeRegister() || username != null) {
            if (getActivity().getIntent().getData() != null) {
                AnalyticsUtils.logEvent("Deep Link Chat Open");
                String nick = getActivity().getIntent().getData().getPathSegments().get(0);
                // A nick with any character other than a letter, digit or space is refused and the
                // main screen opens; for example abc_1 is refused and abc1 is accepted.
                if (nick.matches("^.*[^a-zA-Z0-9 ].*$")) {
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    mNick = nick;
                    // Records that this partner was reached through a deep link.
                    DBUtils.addUserReferrer(nick, Referrers.DEEP_LINK);
                }
            } else if (savedInstanceState != null) {
                mNick = savedInstanceState.getString("chat_nick");
                mStory = savedInstanceState.getString("chat_story", null);
            } else {
                // A fresh open also takes the remaining promote count from the arguments.
                mNick = getArguments().getString(NICK_KEY);
                mStory = getArguments().getString(STORY_KEY, null);
                promoteRemaining = getArguments().getLong(PROMOTE_REMAINING, 0);
            }
        } else {
            startActivity(intent);
            getActivity().finish();
        }


        // The menu itself is built in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        mFragmentManager = getActivity().getSupportFragmentManager();

        // An existing conversation turns the hint screen off and marks the chat as having
        // messages.
        List<Conversation> hasMessages = Conversation.findConversationFrom(mNick);
        //initialize the instance of conversation
        if (hasMessages.size() > 0) {
            //there is an instance of the conversation.
            mConversation = hasMessages.get(0);
            // The partner is named as the stored conversation has it, as messages and typing are.
            mNick = mConversation.getFrom();
            showHintScreen = false;
            hasMessage = true;

            // An alias set by the user replaces the title with anon- plus the alias.
            String alias = mConversation.getAlias();
            if (!alias.startsWith("anon-") && !alias.trim().equals("")) {
                String prefixedAlias = "anon-" + alias;

                if (getActivity() != null) {
                    ActionBar actionbar = ((ChatActivity) getActivity()).actionBar;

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

        // Loads the chat's saved media paths into the static list used by the gallery.
        fetchMediaList();
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock without reference counting: any number of acquires are freed by
        // one release.
        int level = PowerManager.SCREEN_DIM_WAKE_LOCK;
        wakeLock = powerManager.newWakeLock(level, "chat:wakelock");
        wakeLock.setReferenceCounted(false);

    }

    /**
     * Rebuilds the static media list from the chat's folder on external storage, sorted oldest
     * first. The user part of the path is the literal null when registration is postponed, and the
     * accept_media marker folder is left out. Any failure, such as a folder that can't be listed,
     * is logged.
     */
    private void fetchMediaList() {

        String mAlias = SharedPrefUtils.getUserName();
        boolean postpone = SharedPrefUtils.getPostponeRegister();
        try {
            if (postpone) {
                mAlias = "null";
            }
            // Cleared first, so a failed listing leaves an empty list rather than another chat's
            // files.
            mMediaList.clear();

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
        // No view means onCreateView hasn't run or has been torn down, so there is nothing to
        // listen to.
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
                if (screenHeightWindowVisibleDisplayFrameDiff == -1) {
                    screenHeightWindowVisibleDisplayFrameDiff = heightDiff - mDisplayHeight;
                }
                // Example: a 2000 px root with a 1200 px visible frame gives 800 px, well over 15%
                // (300 px), so the keyboard counts as open.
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
        // Skipped without a view; removing a listener that was never added does nothing.
        if (getView() == null) {
            return;
        }
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Start the voice call
     */
    private void startVoiceCall() {

        // With audio calls on, the call goes through AudioCallManager, which rings the other side.
        if (FeatureFlagUtils.AUDIO_CALL_ENABLED.getValue()) {
            AudioCallManager.getInstance().startAudioCall(((ChatActivity) getActivity()).getService(), getActivity().getApplicationContext(), SharedPrefUtils.getUserName(), mNick);
            return;
        }
        // Without the audio call flag the other path is used: a call record with a random room
        // name is stored, a notification shown, the call service started, and the call screen
        // opened as the initiator.
        VoiceCall voiceCall = new VoiceCall();
        voiceCall.setNick(mNick);
        voiceCall.setRoomName(UUID.randomUUID().toString());
        voiceCall.setInitiator(true);
        voiceCall.setRequestTime(System.currentTimeMillis());

        VoiceCallUtils.setVoiceCall(voiceCall);
        VoiceCallUtils.displayVoiceCallNotification();

        Intent startCallServiceIntent = new Intent(getActivity(), C2MCallService.class);
        getActivity().startService(startCallServiceIntent);
        VoiceCallUtils.lastCallUsername = mNick;
        Intent intent = new Intent(getActivity(), VoiceCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("voice_call_send_request", true);
        intent.putExtra(NICK_KEY, mNick);
        startActivity(intent);
    }

    /**
     * Start the video call
     */
    private void startVideoCall(boolean isInitiator) {

        // isInitiator is true from the blur menu items and false from the plain video call item.
        ChatActivity chatActivity = (ChatActivity) getActivity();

        VideoCallManager.getInstance().startVideoCall(chatActivity.getService(), chatActivity.getApplicationContext(), SharedPrefUtils.getUserName(), mNick, isInitiator);

    }

    /**
     * Inflates the layout and binds every view and listener. Order matters, because later steps
     * such as showHintScreen and the first fetch use views bound earlier here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
        Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        chatListWrapper = (RelativeLayout) rootView.findViewById(R.id.chatlistView_wrapper);
        chatMediaLayout = rootView.findViewById(R.id.chat_media_layout);
        chatScrollDownButton = (ImageButton) rootView.findViewById(R.id.chat_scroll_down_button);
        keyboardAttachLayout = (RelativeLayout) rootView.findViewById(R.id.keyboard_attach_layout);
        // The animations must exist before the scroll listener shows or hides the scroll-down
        // button.
        initializeScaleAnimations();
        chatScrollDownButton.setVisibility(View.GONE);
        chatScrollDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatScrollDownButton.startAnimation(scaleOutAnimation);
                // A zero-distance smooth scroll stops any fling still running, so the fling
                // doesn't undo the jump to the end.
                mChatListView.smoothScrollBy(0, 0);
                // Selecting one past the last index lands on the last row.
                mChatListView.setSelection(mAdapter.getCount());
            }
        });
        chatTextAndMediaLayout = rootView.findViewById(R.id.chat_type_media_layout);
        ///Show/Cancel layout
        LinearLayout mStarredMessagesShowCancelLayout = (LinearLayout) rootView.findViewById(R.id.starred_message_show_cancel);
        mStarredMessagesShowLayout = (RelativeLayout) rootView.findViewById(R.id.starred_message_show_layout);
        ///Tags layout
        chatTagsLayout = (LinearLayout) rootView.findViewById(R.id.chat_tag_layout);
        tagContainerLayout = (TagContainerLayout) rootView.findViewById(R.id.chat_tag_container_layout);
        // Tag views allow one character more than the resource limit.
        tagContainerLayout.setTagMaxLength(getResources().getInteger(R.integer.tag_max_length) + 1);
        mStarredMessagesShowCancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setStarredMessagesVisibility(false);
                // Returning false lets the touch continue to the view's other handlers.
                return false;
            }
        });
        mNewMessagesLayout = (LinearLayout) rootView.findViewById(R.id.chat_new_messages_layout);
        LinearLayout mNewMessagesButton = (LinearLayout) rootView.findViewById(R.id.chat_new_messages_button);
        mNewMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatListView.setSelection(mAdapter.getCount());
                hideWritingAs();
            }
        });
        // Only the tag row, bound above, is touched when tags arrive, so this can run before the
        // list is set up.
        getProfileTags(false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.fragment_chat_progress_bar);
        mChatListView = (ListView) rootView.findViewById(R.id.chatlistView);
        // The adapter wraps mMessages itself, so refilling that list in fetchMessages followed by
        // notifyDataSetChanged is all a reload needs.
        mAdapter = new ChatFragment.ChatAdapter(mMessages);
        mChatListView.setAdapter(mAdapter);
        // A long press starts the contextual action mode whose callbacks follow.
        mChatListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mChatListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {
                // Counter updates are skipped while the scroll handler moves check marks, because
                // those marks belong to rows already counted.
                if ((mAdapter != null) && (mChatListView != null) && !mNonUserSelection) {
                    Message message = mAdapter.getItem(position);
                    if (message.isStarredMessage()) {
                        if (checked) {
                            mStarredMessageCounter++;
                        } else {
                            mStarredMessageCounter--;
                        }
                    } else {
                        if (checked) {
                            mNonStarredMessageCounter++;
                        } else {
                            mNonStarredMessageCounter--;
                        }
                    }
                    // Sticker links are text, but they count as non-text so copy is hidden when
                    // one is selected.
                    if ((message.getMessageContentType() == Message.ContentType.TEXT) &&
                        hasBitmoji(message.getBody())) {
                        if (checked) {
                            mNonTextSelectionCounter++;
                        } else {
                            mNonTextSelectionCounter--;
                        }
                    }
                    if (message.getMessageContentType() != Message.ContentType.TEXT) {
                        if (checked) {
                            mNonTextSelectionCounter++;
                        } else {
                            mNonTextSelectionCounter--;
                        }
                    }
                    if (!checkCanBeStarred(mMessageContentTypes.get(position), message)) {
                        if (checked) {
                            mNonCanStarSelectionCounter++;
                        } else {
                            mNonCanStarSelectionCounter--;
                        }
                    }
                    int checkedItemCount = mChatListView.getCheckedItemCount();
                    if (checkedItemCount > 0) {
                        // Star is hidden when starred and unstarred rows are mixed or any row
                        // can't be starred. Otherwise it offers remove when every selected row is
                        // starred, and add when none is.
                        if ((mStarredMessageCounter != 0 && mNonStarredMessageCounter != 0) ||
                            mNonCanStarSelectionCounter != 0) {
                            mStarButton.setVisible(false);
                        } else if (mStarredMessageCounter != 0) {
                            mStarButton.setVisible(true);
                            mStarButton.setIcon(R.drawable.menu_star_cancel);
                            mStarButton.setTitle(getText(R.string.remove_star));
                        } else if (mNonStarredMessageCounter != 0) {
                            mStarButton.setVisible(true);
                            mStarButton.setIcon(R.drawable.menu_star_add);
                            mStarButton.setTitle(getText(R.string.add_star));
                        }
                        // Copy is only allowed when every selected message is plain text
                        mCopyButton.setVisible(mNonTextSelectionCounter == 0);
                        // Action bar title such as 3 messages, taken from the plural resource.
                        mode.setTitle(getResources().getQuantityString(R.plurals.message, checkedItemCount,
                            checkedItemCount));
                    }
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The copy and star items are kept so the selection callback can change them.
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.context_menu_chat, menu);
                mCopyButton = menu.findItem(R.id.menu_item_copy); ///Copy
                mStarButton = menu.findItem(R.id.menu_item_star); ///Star
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing needs refreshing before the mode is shown.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                // Guards actions that arrive while the views are gone.
                if ((mAdapter == null) || (mChatListView == null)) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.menu_item_copy: // Copy
                        // One row copies its raw body. Several rows copy one line each, in list
                        // order, shaped like [yyyy.MM.dd time] sender: body, where the sender is
                        // the 'you' string resource or the part of the JID before @.
                        int checkedItemsNumber = mChatListView.getCheckedItemCount();
                        boolean isOneCheckedItem = (checkedItemsNumber == 1);
                        String msgText = "";
                        ArrayList<String> textList = new ArrayList<>();
                        // The list is walked from the bottom and each line is inserted at the
                        // front, so the copied text ends up in list order.
                        for (int i = mAdapter.getCount() - 1; i >= 0; --i) {
                            if (mChatListView.isItemChecked(i)) {
                                Message m = mAdapter.getItem(i);
                                if (isOneCheckedItem) {
                                    msgText = m.getBody();
                                    break;
                                }
                                String from;
                                if (m.isFromMe()) {
                                    from = getString(R.string.you);
                                } else {
                                    from = m.getFromJID().split("@")[0];
                                    if (from.startsWith("anon-")) {
                                        // An anon- sender is shown under the user's alias, the
                                        // same way as in the title.
                                        String alias = mConversation.getAlias();
                                        if (!alias.startsWith("anon-") && !alias.trim().equals("")) {
                                            from = "anon-" + alias;
                                        }
                                    }
                                }
                                textList.add(0, "[" + new SimpleDateFormat("yyyy.MM.dd").format(m.getTime()) +
                                    " " + m.getTimeString() + "] " + from + ": " + m.getBody());
                            }
                        }
                        if (!isOneCheckedItem) {
                            for (String text : textList) {
                                msgText = msgText.concat(text + "\n");
                            }
                        }
                        msgText = msgText.trim();
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService
                            (Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", msgText);
                        clipboard.setPrimaryClip(clip);
                        mode.finish();
                        String toastMessage = getResources().getQuantityString(R.plurals.message_copied, checkedItemsNumber, 
                            checkedItemsNumber);
                        displayToastInCenter(toastMessage);
                        return true;
                    case R.id.menu_item_star:
                        // The star title set during selection tells whether this is an add or a
                        // remove.
                        boolean shouldBeStarred = mStarButton.getTitle().equals(getText(R.string.add_star));
                        if (shouldBeStarred) {
                            AnalyticsUtils.logEvent("Star Message");
                        }
                        // The player is reset first because the starred reload below can change
                        // which row sits at positionSound.
                        resetSoundPlayer();
                        for (int i = mAdapter.getCount() - 1; i >= 0; --i) {
                            if (mChatListView.isItemChecked(i)) {
                                Message m = mAdapter.getItem(i);
                                m.setStarredMessage(shouldBeStarred);
                                m.save();
                            }
                        }
                        // Only the starred view needs a reload, since unstarring there removes
                        // rows from it.
                        if (showStarred) {
                            fetchMessages();
                            mAdapter.notifyDataSetChanged();
                        }
                        mode.finish();
                        return true;
                    case R.id.menu_item_delete:
                        boolean allChecked;
                        final int checkedItemCount = mChatListView.getCheckedItemCount();
                        // In the starred view the count is compared with every message in the
                        // conversation, so selecting all starred rows deletes the whole
                        // conversation only when every message was starred.
                        if (showStarred) {
                            // In the starred view, "all selected" compares the count against
                            // every message of the conversation, not against the adapter.
                            List<Message> starred = Message.find(Message.class,
                                "M_CONVERSATION_ID = ?", new String[]{Long.toString(mConversation.getId())}, null,
                                "id DESC", null);
                            allChecked = (checkedItemCount == starred.size());
                        } else {
                            allChecked = (checkedItemCount == mAdapter.getCount());
                        }
                        final boolean deleteConversation = allChecked;
                        String title;
                        String message;
                        int checkedButtonResource;
                        // A full delete asks to delete the conversation; a partial one counts the
                        // messages in the dialog text and labels the button delete for me.
                        if (deleteConversation) {
                            title = getResources().getQuantityString(R.plurals.delete_conversation, 1, 1);
                            message = null;
                            checkedButtonResource = R.string.delete;
                        } else {
                            title = null;
                            message = getResources().getQuantityString(R.plurals.delete_message, checkedItemCount, 
                                checkedItemCount);
                            checkedButtonResource = R.string.delete_for_me;
                        }
                        new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(getText(checkedButtonResource), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDeleteConversation = deleteConversation;
                                    for (int i = mAdapter.getCount() - 1; i >= 0; --i) {
                                        if (mChatListView.isItemChecked(i)) {
                                            Message m = mAdapter.getItem(i);
                                            Message.ContentType type = m.getMessageContentType();
                                            // A partial delete also removes each row's downloaded
                                            // image or video file; a full delete removes the whole
                                            // media folder further down instead.
                                            if (!deleteConversation &&
                                                (type == Message.ContentType.VIDEO || type == Message.ContentType.IMAGE)) {
                                                File file = new File(pathFromUrl(m.getBody()));
                                                file.delete();
                                            }
                                            m.delete();
                                        }
                                    }
                                    String toastMessage;
                                    if (deleteConversation) {
                                        // Deleting the conversation closes the chat with
                                        // RESULT_OK.
                                        MediaFolderUtils.deleteMediaFolder(mNick);
                                        if (mConversation != null) {
                                            mConversation.delete();
                                        }
                                        toastMessage = getResources().getQuantityString(R.plurals.conversation_deleted,1, 1);
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    } else {
                                        toastMessage = getResources().getQuantityString(R.plurals.message_deleted, checkedItemCount,
                                                checkedItemCount);
                                        // A partial delete reloads rows and media and stores the
                                        // new last message on the conversation.
                                        fetchMessages();
                                        fetchMediaList();
                                        updateConversationLastMessage();
                                        anyMessageDeleted = true;
                                    }
                                    displayToastInCenter(toastMessage);
                                    dialog.cancel();
                                    mode.finish();
                                }
                            })
                            .setNegativeButton(getText(R.string.cancel), null)
                            .create()
                            .show();
                        return true;
                     default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Every counter returns to zero when the mode ends, matching the cleared
                // selection.
                mNonTextSelectionCounter = 0;
                mStarredMessageCounter = 0;
                mNonStarredMessageCounter = 0;
                mNonCanStarSelectionCounter = 0;
            }
        });
        mChatText = (EditText) rootView.findViewById(R.id.chat_editText);
        // A draft saved in onPause is restored with the cursor at its end.
        String draftMessage = C2M.mDraftMessagesHashMap.get(mNick);
        if (draftMessage != null) {
            mChatText.setText(draftMessage);
            mChatText.setSelection(draftMessage.length());
        }
        mFirstMessageLayout = (LinearLayout) rootView.findViewById(R.id.chat_first_message_layout);
        // The first-message prompt applies only to unblocked anon- partners; for anyone else it is
        // hidden and links work at once.
        if (BlockItemHandler.isBlockedNick(mNick) || !mNick.startsWith("anon-")) {
            mCheckFirstMessage = false;
            isThereAnyResponse = true;
            mFirstMessageLayout.setVisibility(View.GONE);
        }
        LinearLayout mFirstMessageBlockButton = (LinearLayout) rootView.findViewById(R.id.chat_first_message_block);
        LinearLayout mFirstMessageContinueButton = (LinearLayout) rootView.findViewById(R.id.chat_first_message_continue);
        mFirstMessageBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDeleteCheckBoxBuilder = new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.block_and_report)
                    .setMessage(getString(R.string.block_and_report_confirmation, mNick))
                    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Blocks first, then reports every loaded message body as a JSON
                            // array; the result of the report is ignored.
                            blockUser(mNick);
                            JSONArray messagesJsonArray = new JSONArray();
                            for (Message message : mMessages) {
                                messagesJsonArray.put(message.getBody());
                            }
                            apiService.reportUserMessages(SharedPrefUtils.getUserName(),
                                SharedPrefUtils.getPassword(), mNick, messagesJsonArray.toString())
                                    .enqueue(new EmptyCallback<>());
                            mFirstMessageLayout.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton(getText(R.string.no), null);
                alertDeleteCheckBoxBuilder.show();
            }
        });
        mFirstMessageContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstMessageLayout.setVisibility(View.GONE);
                mChatText.requestFocus();
                if (getActivity() != null) {
                    KeyboardUtils.showSoftKeyboard(mChatText);
                }
            }
        });
        mSendButton = (LinearLayout) rootView.findViewById(R.id.chat_send_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending counts as a response, so links become clickable.
                isThereAnyResponse = true;
                sendMessage(mChatText.getText().toString().trim());
            }
        });
        writingAsNick = (TextView) rootView.findViewById(R.id.writingAsNick);
        // Same own-identity rule as the receiver: the registered name toward anon- partners, the
        // anon name otherwise.
        String nick = mNick.startsWith("anon-") ?
                SharedPrefUtils.getUserName() : SharedPrefUtils.getAnonUserName();
        writingAsNick.setText(getString(R.string.writing_as, nick));

        if (showStarred) {
            writingAsNick.setVisibility(View.GONE);
            mStarredMessagesShowLayout.setVisibility(View.VISIBLE);
        } else {
            writingAsNick.setVisibility(View.VISIBLE);
            mStarredMessagesShowLayout.setVisibility(View.GONE);
        }
        profileImageOverlay = (ImageView) rootView.findViewById(R.id.chat_profile_picture_overlay);
        mHintScreen = (ScrollView) rootView.findViewById(R.id.hint_screen);
        TextView anonNick = (TextView) rootView.findViewById(R.id.anon_nick_text);
        TextView hintMessage = (TextView) rootView.findViewById(R.id.hint_text);
        // nextInt(12) gives 0 to 11, one of the twelve tips added on the next line.
        int number = new Random().nextInt(12);
        fillRandomHintMessages();
        hintMessage.setText(hintMessages.get(number));
        anonNick.setText(String.format("%s, %s", writingAsNick.getText(),
                getResources().getString(R.string.chat_anon_text)));
        mUserHintPicture = (SimpleDraweeView) rootView.findViewById(R.id.image_container);
        profileImageOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("username", mNick);
                intent.putExtra("extra_open_source", "chat");
                startActivityForResult(intent, PermissionsUtil.P_OPEN_PROFILE_REQUEST_CODE);
            }
        });
        showHintScreen();
        mediaButton = (ImageButton) rootView.findViewById(R.id.chat_media_button);
        bitmojiButton = (ImageButton) rootView.findViewById(R.id.chat_bitmoji_button);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SharedPrefUtils.getSnapkitAvailability()) {
                // The sticker button needs the kit to be available and its feature flag on; below
                // KitKat it is always hidden.
                bitmojiButton.setVisibility(FeatureFlagUtils.BITMOJI_ENABLED.getValue() ? View.VISIBLE
                    : View.GONE);
            } else {
                bitmojiButton.setVisibility(View.GONE);
            }
            bitmojiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button toggles the sticker panel. Opening it hides the keyboard and the
                    // anonymity hint and puts in a new picker fragment.
                    if (bitmojiLayout.getVisibility() == View.VISIBLE) {
                        bitmojiLayout.setVisibility(View.GONE);
                    } else {
                        bitmojiLayout.setVisibility(View.VISIBLE);
                        hideKeyboardAttachLayout();
                        try {
                            View view = getActivity().getCurrentFocus();
                            KeyboardUtils.hideSoftKeyboard(view);
                        } catch (Exception e) {
                            Timber.d(e);
                        }
                        mFragmentManager.beginTransaction().replace(R.id.bitmoji_layout,
                            BitmojiFragment.builder()
                                .withShowSearchBar(true)
                                .withShowSearchPills(true).build()).commit();
                    }
                }
            });
        } else {
            bitmojiButton.setVisibility(View.GONE);
        }
        bitmojiLayout = (RelativeLayout) rootView.findViewById(R.id.bitmoji_layout);
        liveStreamButton = (ImageButton) rootView.findViewById(R.id.chat_live_stream_button);
        // The live stream button is hidden when the chat is with one of the user's own names or
        // the feature flag is off.
        if (!mNick.equals(SharedPrefUtils.getUserName()) && !mNick.equals(SharedPrefUtils.getAnonUserName()) &&
            FeatureFlagUtils.LIVE_STREAM_ENABLED.getValue()) {
            liveStreamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
                    if (checkAndRequestPermissions(permissions, PermissionsUtil.P_OPEN_LIVE_STREAM_CAM_PREVIEW_REQUEST_CODE)) {
                        // nick is the writing-as name computed above, passed on as the stream
                        // request target.
                        if (nick != null) {
                            handleLiveStreamButtonClick(nick);
                        } else {
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            liveStreamButton.setVisibility(View.GONE);
        }
        popupMenu = new PopupMenu(getActivity(), mediaButton);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_media, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_menu_camera:
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO};
                        // The camera needs storage, camera and microphone permissions; after a
                        // fresh grant, onRequestPermissionsResult opens it.
                        if (checkAndRequestPermissions(permissions, PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE)) {
                            controlAndOpenCamera();
                        }
                        return true;
                    case R.id.popup_menu_gallery:
                        String[] permissions2 = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (checkAndRequestPermissions(permissions2, PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE)) {
                            openGallery();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media can only be picked while connected; otherwise the status toast repeats.
                boolean isConnected = (mConnectionStatus == XmppService.ConnectionState.CONNECTED);
                if (isConnected) {
                    popupMenu.show();
                } else {
                    displayConnectionStatus(mConnectionStatus);
                }
            }
        });
        soundButton = (ImageButton) rootView.findViewById(R.id.chat_sound_button);
        handleVoiceRecordLayout(rootView);
        mChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWritingAs();
                closeBitmojiLayout();
            }
        });
        mChatText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showWritingAs();
                    closeBitmojiLayout();
                }
            }
        });
        progressLayout = (FrameLayout) rootView.findViewById(R.id.chat_progress);
        progressLayout.setVisibility(View.GONE);
        chatListViewPadding = (LinearLayout) rootView.findViewById(R.id.chat_listview_padding_view);
        chatListViewPadding.setVisibility(View.VISIBLE);
        ViewTreeObserver viewTreeObserver = chatListViewPadding.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Copies the padding view's height into the list's top padding once, then removes
                // itself; removeGlobalOnLayoutListener is the name the method had before API 16.
                mChatListView.setPadding(0, chatListViewPadding.getHeight(), 0,
                    mChatListView.getPaddingBottom());
                ViewTreeObserver obs = chatListViewPadding.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The anonymity hint shows until hideKeyboardAttachLayout records it as displayed. Only
        // after that is the live stream tooltip offered, and only once.
        if (!SharedPrefUtils.isAnonymityExpressionDisplayed()) {
            keyboardAttachLayout.setVisibility(View.VISIBLE);
        } else if (!SharedPrefUtils.isLiveStreamToolTipShowed()) {
            showLiveStreamTooltip();
        }
        ///handle hexadecimal nick
        if (!isHexadecimalNick()) {
            chatTextAndMediaLayout.setVisibility(View.GONE);
            writingAsNick.setVisibility(View.GONE);
            mFirstMessageLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Reason passed to stopRecording when a recording ends.
     * These are the states passed to stopRecording. LOCKED doesn't stop the recording, CANCELED
     * stops it with false and runs the delete animation, and RELEASED and LOCK_DONE stop it with
     * true.
     */
    public enum RecordingBehaviour {
        CANCELED,
        LOCKED,
        LOCK_DONE,
        RELEASED
    }

    /**
     * Executes the action relevant to the user click on the live stream button.
     *
     * @param toJID the address the live stream request is sent to.
     */
    private void handleLiveStreamButtonClick(String toJID) {
        // Acts on this chat's stream state. Idle opens a preview before asking; a request pending
        // toward another user sends this request now; an active stream, an own pending request or
        // another stream each ask for confirmation first.
        LiveStreamManager.StreamStatus userLiveStreamState = LiveStreamManager.getInstance().getStatus(mNick);
        if (userLiveStreamState == LiveStreamManager.StreamStatus.IDLE) {
            // User is idle. A new stream request is sent only after he verifies that he really wants to do so.
            CallerPreviewDialog callerPreviewDialog = CallerPreviewDialog.newInstance(toJID, mNick);
            callerPreviewDialog.show(getFragmentManager(), "CallerPreviewDialog");
        } else if (userLiveStreamState == LiveStreamManager.StreamStatus.HAS_STREAM_REQUESTED_TO_ANOTHER_USER) {
            // send new request
            LiveStreamManager.getInstance().requestStream(getContext(), toJID, mNick);
            // Red marks a request or stream with this partner, as in
            // handleLiveStreamButtonAvailability.
            liveStreamButton.setImageResource(R.drawable.ic_live_stream_white_with_red_bg);
        } else if (userLiveStreamState == LiveStreamManager.StreamStatus.IS_STREAMING ||
                userLiveStreamState == LiveStreamManager.StreamStatus.IS_WATCHING) {
            // Active stream. The user has to confirm that he wants to end the stream before it really ends.
            LiveStreamManager.getInstance().createConfirmDialog(getContext(), LiveStreamManager.DialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick).show();
        } else if (userLiveStreamState == LiveStreamManager.StreamStatus.HAS_STREAM_REQUESTED) {
            // The user has a request pending. He has to confirm that he wants to cancel the pending request.
            LiveStreamManager.getInstance().createConfirmDialog(getContext(), LiveStreamManager.DialogType.CANCEL_STREAM_REQUEST, mNick).show();
        } else if (userLiveStreamState == LiveStreamManager.StreamStatus.IN_ANOTHER_STREAM) {
            // The user is in a live stream with another user. He has to confirm that he really wants to cut the existing stream and request a new one.
            LiveStreamManager.getInstance().createConfirmDialog(getContext(), LiveStreamManager.DialogType.STREAM_REQUEST_WHILE_IN_STREAM, mNick).show();
        }
    }

    /**
     * Binds the recording views and sets the sound button's gestures: press to record, release to
     * send, slide left to cancel, slide up to lock. Test runs use a plain click that toggles
     * recording instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void handleVoiceRecordLayout(View rootView) {
        // Initialize audio record UI variables
        audioRecordLayout = rootView.findViewById(R.id.chat_audio_record_layout);
        audioRecordSlideToCancelLayout = rootView.findViewById(R.id.chat_audio_slide_to_cancel_layout);
        audioRecordCancelInLockLayout = rootView.findViewById(R.id.chat_audio_cancel_in_lock_layout);
        imageViewDustinCover = rootView.findViewById(R.id.chat_audio_dustin_cover_image_view);
        imageViewDustin = rootView.findViewById(R.id.chat_audio_dustin_image_view);
        imageViewRecordingMic = rootView.findViewById(R.id.chat_audio_mic_image_view);
        imageViewLock = rootView.findViewById(R.id.chat_audio_image_view_lock);
        imageViewLockArrow = rootView.findViewById(R.id.chat_audio_image_view_lock_arrow);
        imageViewAudio = rootView.findViewById(R.id.chat_audio_image_view_audio_layout);
        imageViewAudioSend = rootView.findViewById(R.id.chat_audio_image_view_send);
        imageViewLocked = rootView.findViewById(R.id.chat_audio_image_view_locked);
        audioTimerTextView = rootView.findViewById(R.id.chat_audio_time_text_view);
        audioRecordSwipeToLockLayout = (CardView) rootView.findViewById(R.id.chat_audio_layout_lock);

        // Initialize audio record variables
        audioRecordHandler = new Handler(Looper.getMainLooper());
        // Pixel size of one dp, used for the trash animation distances.
        dp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        // A blink for the mic, and two jump speeds for the lock icon and its arrow.
        animBlink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        animJump = AnimationUtils.loadAnimation(getContext(), R.anim.jump);
        animJumpFast = AnimationUtils.loadAnimation(getContext(), R.anim.jump_fast);

        // setup touch listener used for voice record layout's animations
        if (C2M.TEST_RUN) {
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAndRequestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, PermissionsUtil.P_OPEN_CHAT_AUDIO_RECORDER_REQUEST_CODE)) {
                        if (isRecording) {
                            stopRecording(RecordingBehaviour.RELEASED, false);
                        } else {
                            startRecording();
                        }
                    }

                }
            });
        } else {
            soundButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Ignores touches while the trash animation runs, so a new recording can't
                    // start over it.
                    if (isDeleting) return true;

                    // Check if there is an existing live stream request in this chat.
                    if (LiveStreamManager.getInstance().hasAnyStream()) {
                        LiveStreamManager.getInstance().createConfirmDialog(getContext(), LiveStreamManager.DialogType.CANCEL_LIVE_STREAM, mNick).show();
                        return true;
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // Without permissions the press is dropped and its later events are
                        // ignored; the request result sets the flag back.
                        if (!checkAndRequestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, PermissionsUtil.P_OPEN_CHAT_AUDIO_RECORDER_REQUEST_CODE)) {
                            hasPermissionsForAudioRecord = false;
                            return true;
                        }

                        // The thresholds scale with the button's position; see cancelOffset and
                        // lockOffset.
                        cancelOffset = (float) (soundButton.getX() / 0.4);
                        lockOffset = (float) (soundButton.getX() / 0.3);
                        // Zero means unset. resetAudioRecordUI zeroes them after each stop, so
                        // each new press records its own start point.
                        if (firstX == 0) {
                            firstX = motionEvent.getRawX();
                        }
                        if (firstY == 0) {
                            firstY = motionEvent.getRawY();
                        }
                        startRecording();

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                            motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (!hasPermissionsForAudioRecord) {
                            if (C2M.TEST_RUN) {
                                Log.e("C2MTest", "Stop record failed because permissons are not granted");
                            }
                            return true;
                        }

                        // ACTION_UP stops and sends. ACTION_CANCEL discards a recording that is
                        // still running.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            stopRecording(RecordingBehaviour.RELEASED, true);
                        } else if (isRecording) {
                            stopRecording(RecordingBehaviour.CANCELED, false);
                        }

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!hasPermissionsForAudioRecord) {
                            return true;
                        }

                        if (stopTrackingAction) {
                            return true;
                        }
                        UserBehaviour currentDirectionByXY = UserBehaviour.NONE;

                        // The distances are absolute; the lastX and lastY checks below add the
                        // direction, left of or above the start.
                        float diffX = Math.abs(firstX - motionEvent.getRawX());
                        float diffY = Math.abs(firstY - motionEvent.getRawY());

                        // The axis that moved further wins: more horizontal travel to the left
                        // means cancelling, and more vertical travel upward means locking.
                        if (diffX > directionOffset &&
                                diffX > directionOffset && lastX < firstX && lastY < firstY) {
                            //nearer X
                            if (diffX > diffY && lastX < firstX) {
                                currentDirectionByXY = UserBehaviour.CANCELING;
                            }
                            //nearer Y
                            else if (diffY > diffX && lastY < firstY) {
                                currentDirectionByXY = UserBehaviour.LOCKING;
                            }
                        }
                        //easier case to detect only one direction
                        else {
                            //move to left
                            if (diffX > diffY && diffX > directionOffset && lastX < firstX) {
                                currentDirectionByXY = UserBehaviour.CANCELING;
                            }
                            //move to up
                            else if (diffY > diffX && diffY > directionOffset && lastY < firstY) {
                                currentDirectionByXY = UserBehaviour.LOCKING;
                            }
                        }

                        if (currentDirectionByXY == UserBehaviour.CANCELING) {
                            // Cancel is taken when nothing is committed yet, or when the finger is
                            // back within half a button width of the start height, which lets a
                            // drag that began upward switch to cancelling.
                            if (userBehaviour == UserBehaviour.NONE || motionEvent.getRawY() + soundButton.getWidth() / 2 > firstY) {
                                userBehaviour = UserBehaviour.CANCELING;
                            }
                            if (userBehaviour == UserBehaviour.CANCELING) {
                                audioRecordButtonTranslateX(-(firstX - motionEvent.getRawX()));
                            }
                        } else if (currentDirectionByXY == UserBehaviour.LOCKING) {
                            // Same rule for locking, with the finger back within half a button
                            // width of the start x.
                            if (userBehaviour == UserBehaviour.NONE || motionEvent.getRawX() + soundButton.getWidth() / 2 > firstX) {
                                userBehaviour = UserBehaviour.LOCKING;
                            }
                            if (userBehaviour == UserBehaviour.LOCKING) {
                                audioRecordButtonTranslateY(-(firstY - motionEvent.getRawY()));
                            }
                        }

                        lastX = motionEvent.getRawX();
                        lastY = motionEvent.getRawY();
                    }
                    // Passes the event to the button for its pressed state and keeps consuming the
                    // gesture.
                    view.onTouchEvent(motionEvent);
                    return true;
                }
            });
        }

        // The send arrow shown in the locked state stops the recording and uploads it.
        imageViewAudioSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAudioRecordUI();
                stopAudioRecording(true);
            }
        });

        // The cancel control shown in the locked state discards the recording with the trash
        // animation.
        audioRecordCancelInLockLayout.setOnClickListener((v -> cancelAudioRecording(true)));
    }

    /**
     * Method which moves the voice record layout in the vertical axis.
     *
     * @param y the scroll component.
     */
    private void audioRecordButtonTranslateY(float y) {
        // y is negative when dragging up. Past -lockOffset the recording locks and the button
        // snaps back; short of it, the lock hint follows at half the distance. Example: with
        // lockOffset 1000, a 600 px drag moves the button 600 px up and the hint 300 px.
        if (y < -lockOffset) {
            audioRecordLocked();
            imageViewAudio.setTranslationY(0);
        } else {
            if (audioRecordSwipeToLockLayout.getVisibility() != View.VISIBLE) {
                audioRecordSwipeToLockLayout.setVisibility(View.VISIBLE);
            }

            imageViewAudio.setTranslationY(y);
            audioRecordSwipeToLockLayout.setTranslationY(y / 2f);
            imageViewAudio.setTranslationX(0);
        }
    }

    /**
     * Method which moves the voice record layout in the horizontal axis.
     *
     * @param x the scroll component.
     */
    private void audioRecordButtonTranslateX(float x) {
        // x is negative when dragging left. Past -cancelOffset the recording is cancelled and both
        // views snap back.
        if (x < -cancelOffset) {
            audioRecordCanceled();
            imageViewAudio.setTranslationX(0);
            audioRecordSlideToCancelLayout.setTranslationX(0);
        } else {
            imageViewAudio.setTranslationX(x);
            audioRecordSlideToCancelLayout.setTranslationX(x);
            audioRecordSwipeToLockLayout.setTranslationY(0);
            imageViewAudio.setTranslationY(0);

            // The lock hint stays only while the horizontal drag is under half the mic's width;
            // past that it turns invisible but keeps its space.
            if (Math.abs(x) < imageViewRecordingMic.getWidth() / 2) {
                if (audioRecordSwipeToLockLayout.getVisibility() != View.VISIBLE) {
                    audioRecordSwipeToLockLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (audioRecordSwipeToLockLayout.getVisibility() != View.GONE) {
                    audioRecordSwipeToLockLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void audioRecordLocked() {
        // stopRecording runs before isLocked is set, so it takes its LOCKED branch, which shows
        // send and cancel and animates the lock icon. Later calls find isLocked set and keep that
        // state.
        stopTrackingAction = true;
        stopRecording(RecordingBehaviour.LOCKED, false);
        isLocked = true;


    }

    private void audioRecordCanceled() {
        // The true flag makes stopRecording vibrate before discarding.
        stopTrackingAction = true;
        stopRecording(RecordingBehaviour.CANCELED, true);

    }

    private void startAudioRecording() {
        // A recorder left from an earlier recording is reused; discarded recordings reset it, and
        // sent ones release it and set it to null.
        try {
            if (audioRecorder != null) {
                prepareAudioRecorder();
                audioRecorder.start();

            } else {
                audioRecorder = new MediaRecorder();
                prepareAudioRecorder();
                audioRecorder.start();
            }
        } catch (Exception e) {
            // If starting fails, the recorder is prepared again with a fresh file path and the
            // error is logged.
            prepareAudioRecorder();
            AnalyticsUtils.logException(e);
        }
    }

    private void stopAudioRecording(boolean send) {
        // Outside test runs the timer task must exist; if cancelling it throws, the method returns
        // before touching the recorder.
        try {
            if (!C2M.TEST_RUN) {
                audioRecordTimerTask.cancel();
            }
            isLocked = false;
        } catch (Exception e) {
            return;
        }

        try {
            // stop throws a RuntimeException when nothing usable was recorded; the exception is
            // logged and the method goes on.
            audioRecorder.stop();
        } catch (RuntimeException e) {
            Timber.d(e);
            if (C2M.TEST_RUN) {
                Log.e("C2MTest", "audioRecorder stop failed: " + e.getMessage(), e);
            }
        }

        if (send) {
            // Not connected: only the status toast shows, and the method returns here.
            if (mConnectionStatus != XmppService.ConnectionState.CONNECTED) {
                displayConnectionStatus(mConnectionStatus);
                return;
            }

            try {
                final Uri resultUri = Uri.parse(audioFilePath);
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(getContext(), resultUri);
                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Duration in milliseconds from the file's metadata. Under 500 ms a toast shows
                // and the throw skips the upload, while finally still frees the recorder.
                int time = Integer.parseInt(durationStr);
                if (time < 500) {
                    Toast.makeText(mApplicationContext, R.string.audio_record_too_short_message, Toast.LENGTH_SHORT).show();
                    throw new Exception();
                }

                // Whole seconds sent with the upload. The int division already truncates, so 1999
                // ms gives 1.
                int timeInS = Math.round(time / 1000);

                if (getActivity() != null) {
                    ChatActivity chatActivity = ((ChatActivity) getActivity());
                    // The audio file goes to ChatMediaUploadService with the service, the duration
                    // and the partner.
                    Intent intent = ChatMediaUploadService.createAudioIntent(
                            chatActivity.getService(),
                            audioFilePath,
                            true,
                            timeInS,
                            this.mNick
                    );
                    getActivity().startService(intent);
                    Toast.makeText(mApplicationContext, R.string.audio_record_sending_message, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Timber.d(e);
                if (C2M.TEST_RUN) {
                    Log.e("C2MTest", "audioRecorder send failed: " + e.getMessage(), e);
                }

            } finally {
                // The recorder is released and nulled after any send attempt, so the next
                // recording creates a new one.
                audioRecorder.release();
                audioRecorder = null;
            }

            removeVoiceRecording();
        } else {
            // Discarding deletes the file and resets the recorder so it can be prepared again.
            new File(audioFilePath).delete();
            if (audioRecorder != null) {
                audioRecorder.reset();
            }
        }

        // Recording counts as typing from startRecording on, so typing ends here on every path
        // that reaches this point.
        sendIsTyping(mNick, false);
        isRecording = false;
    }

    /**
     * Creates the per-user recording folder on external storage, using the literal null as the
     * user when registration is postponed. It deletes empty .m4a files left there and prepares the
     * recorder for a new, randomly named file. Errors are logged and leave the recorder
     * unprepared.
     */
    private void prepareAudioRecorder() {
        try {
            String externalDirectory;
            String userName = SharedPrefUtils.getUserName();
            if (SharedPrefUtils.getPostponeRegister()) {

                userName = "null";
            }
            externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + userName;
            File myDirectory = new File(externalDirectory);

            if (!myDirectory.isDirectory()) {
                myDirectory.mkdirs();
            }

            // remove empty recordings left behind
            File[] listFiles = myDirectory.listFiles();
            for (File file : listFiles) {
                if (file.getName().endsWith(".m4a") && (file.length() == 0)) {
                    file.delete();
                }
            }

            audioFilePath = myDirectory + "/" + (UUID.randomUUID().toString()) + ".m4a";

            // AAC in an MPEG-4 file at 44100 Hz and 96000 bps. MediaRecorder needs the source set
            // before the output format, and the encoder and output file after it, all before
            // prepare.
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setAudioSamplingRate(44100);
            audioRecorder.setAudioEncodingBitRate(96000);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setMaxDuration(900000); //15 min
            audioRecorder.setOutputFile(audioFilePath);
            audioRecorder.prepare();


        } catch (Exception e) {
            Timber.e(e);

        }
    }

    /**
     * Does nothing unless recording. isLocked is cleared first so stopRecording takes its CANCELED
     * branch even from the locked state.
     */
    void cancelAudioRecording(boolean showDeleteAnimation) {
        if (isRecording) {
            isLocked = false;
            stopRecording(RecordingBehaviour.CANCELED, showDeleteAnimation);
        }
    }

    /**
     * Returns the recording widgets to rest and forgets the gesture: start points, direction and
     * tracking. It runs at the start of every stop.
     */
    private void resetAudioRecordUI() {
        stopTrackingAction = true;
        firstX = 0;
        firstY = 0;
        lastX = 0;
        lastY = 0;
        userBehaviour = UserBehaviour.NONE;

        imageViewAudio.setVisibility(View.VISIBLE);

        if (!C2M.TEST_RUN) {
            imageViewAudio.animate().scaleX(1f).scaleY(1f).translationX(0)
                    .translationY(0).setDuration(100).setInterpolator(new LinearInterpolator()).start();
        }
        audioRecordSlideToCancelLayout.setTranslationX(0);

        audioRecordSlideToCancelLayout.setVisibility(View.GONE);
        audioRecordCancelInLockLayout.setVisibility(View.GONE);
        audioRecordSwipeToLockLayout.setVisibility(View.INVISIBLE);
        audioRecordSwipeToLockLayout.setTranslationY(0);

        if (!C2M.TEST_RUN) {
            imageViewLockArrow.clearAnimation();
            imageViewLock.clearAnimation();
        }
    }

    /**
     * Acts on the state. While locked nothing is stopped and only the send and cancel controls
     * show; LOCKED sets up that state with an animation; CANCELED stops without sending and plays
     * the trash animation; RELEASED and LOCK_DONE hide the recording row and stop with sending.
     */
    private void stopRecording(RecordingBehaviour stopActions, boolean finished) {
        resetAudioRecordUI();
        if (isLocked) {
            imageViewAudioSend.setVisibility(View.VISIBLE);
            imageViewAudio.setVisibility(View.GONE);
            audioRecordCancelInLockLayout.setVisibility(View.VISIBLE);
        } else if (stopActions == RecordingBehaviour.LOCKED) {
            imageViewAudio.setVisibility(View.GONE);
            imageViewAudioSend.setVisibility(View.VISIBLE);
            audioRecordCancelInLockLayout.setVisibility(View.VISIBLE);
            imageViewLocked.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .start();
        } else if (stopActions == RecordingBehaviour.CANCELED) {
            if (finished) {
                // finished is true only for a slide-cancel, which adds a short vibration.
                vibrateToCancel();

            }
            audioTimerTextView.clearAnimation();
            audioTimerTextView.setVisibility(View.INVISIBLE);
            imageViewRecordingMic.setVisibility(View.INVISIBLE);
            imageViewAudioSend.setVisibility(View.GONE);
            // The file is discarded first, and the trash animation then restores the input row
            // when it ends.
            stopAudioRecording(false);
            deleteAudioRecord();
        } else if (stopActions == RecordingBehaviour.RELEASED || stopActions == RecordingBehaviour.LOCK_DONE) {
            audioTimerTextView.clearAnimation();
            audioTimerTextView.setVisibility(View.INVISIBLE);
            imageViewRecordingMic.setVisibility(View.INVISIBLE);
            imageViewAudioSend.setVisibility(View.GONE);
            audioRecordLayout.setVisibility(View.GONE);
            stopAudioRecording(true);
        }
    }

    /**
     * Marks the start: typing on, the input row swapped for the recording row, the hints animated,
     * the seconds timer started and, last, the recorder. Test runs skip the animations and keep
     * the normal row visible.
     */
    private void startRecording(){
        sendIsTyping(mNick, true);
        isRecording = true;

        mChatText.setVisibility(View.INVISIBLE);
        chatMediaLayout.setVisibility(View.INVISIBLE);
        audioRecordLayout.setVisibility(View.VISIBLE);
        stopTrackingAction = false;

        if (!C2M.TEST_RUN) {
            imageViewAudio.animate()
                    .scaleXBy(1).scaleYBy(1)
                    .setDuration(200)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }

        audioTimerTextView.setVisibility(View.VISIBLE);

        audioRecordSwipeToLockLayout.setVisibility(View.VISIBLE);
        audioRecordSlideToCancelLayout.setVisibility(View.VISIBLE);

        imageViewRecordingMic.setVisibility(View.VISIBLE);

        if (!C2M.TEST_RUN) {
            imageViewRecordingMic.startAnimation(animBlink);

            imageViewLockArrow.clearAnimation();
            imageViewLock.clearAnimation();

            imageViewLockArrow.startAnimation(animJumpFast);
            imageViewLock.startAnimation(animJump);
        }

        if (C2M.TEST_RUN) {
            chatMediaLayout.setVisibility(View.VISIBLE);
            audioRecordLayout.setVisibility(View.GONE);
        }


        // One timer is kept for the fragment, and a new task is scheduled on it for each
        // recording.
        if (audioTimer == null) {
            audioTimer = new Timer();

            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        if (!C2M.TEST_RUN) {
            // The task runs on the timer's thread, so the text update is posted to the main
            // thread. With a delay of 0 and a period of 1000, the first tick shows 0:00 and the
            // next 0:01.
            audioRecordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    audioRecordHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            audioTimerTextView.setText(timeFormatter.format(new Date(audioTotalTime * 1000)));

                            audioTotalTime++;
                        }
                    });
                }
            };

            audioTotalTime = 0;

            audioTimer.schedule(audioRecordTimerTask, 0, 1000);
        }

        startAudioRecording();
    }


    // Throws the mic icon into the animated trash can, then restores the input row.
    private void deleteAudioRecord() {

        // The mic is reset before its fall into the trash, and isDeleting keeps new touches out
        // for 1250 ms.
        imageViewRecordingMic.setVisibility(View.VISIBLE);
        imageViewRecordingMic.setRotation(0);
        imageViewRecordingMic.clearAnimation();
        isDeleting = true;
        isLocked = false;
        imageViewAudio.setEnabled(false);
        audioRecordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDeleting = false;
                // Re-enabled after the animation window.
                audioRecordSlideToCancelLayout.setEnabled(true);
            }
        }, 1250);

        // The mic rises 150 dp, turns and grows, then drops back while the can slides in from 40
        // dp to the left, closes and slides out.
        imageViewRecordingMic
                .animate()
                .translationY(-150 * dp )
                .rotation(180)
                .scaleXBy(0.6f).scaleYBy(0.6f)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Start time for the wait at the end of the chain.
                        audioRecordStartTime = System.currentTimeMillis();
                        imageViewDustin.setTranslationX(-40 * dp);
                        imageViewDustinCover.setTranslationX(-40 * dp);
                        imageViewDustinCover.animate()
                                .translationX(0).rotation(-120)
                                .setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();

                        imageViewDustin.animate().translationX(0).setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        imageViewDustin.setVisibility(View.VISIBLE);
                                        imageViewDustinCover.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageViewRecordingMic.animate()
                                .translationY(0).scaleX(1).scaleY(1)
                                .setDuration(350).setInterpolator(new LinearInterpolator())
                                .setListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        imageViewRecordingMic.setVisibility(View.INVISIBLE);
                                        imageViewRecordingMic.setRotation(0);

                                        imageViewDustinCover.animate().rotation(0).setDuration(150).setStartDelay(50).start();

                                        imageViewDustin.animate().translationX(-40 * dp).setDuration(200).setStartDelay(250)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .start();

                                        imageViewDustinCover.animate().translationX(-40 * dp).setDuration(200)
                                                .setStartDelay(250)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .setListener(new SimpleAnimatorListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // Waits until 1100 ms after the start before
                                                        // restoring the row. If the chain took 1000 ms the
                                                        // wait is 100 ms; a chain longer than 1100 ms gives
                                                        // a negative delay, which runs at once.
                                                        long timeMissedForAnim = (System.currentTimeMillis() - audioRecordStartTime);
                                                        long timeToWait = 1100 - (timeMissedForAnim);
                                                        mChatText.postDelayed(ChatFragment.this::removeVoiceRecording,
                                                                timeToWait);
                                                    }
                                                })
                                                .start();
                                    }
                                }).start();
                    }
                })
                .start();
    }

    /**
     * Restores the text input and media buttons, hides the recording row and returns the lock icon
     * to its hidden scale.
     */
    private void removeVoiceRecording() {

        imageViewLocked.setAlpha(0f);
        imageViewLocked.setScaleX(.1f);
        imageViewLocked.setScaleY(.1f);
        mChatText.setVisibility(View.VISIBLE);
        chatMediaLayout.setVisibility(View.VISIBLE);
        audioRecordLayout.setVisibility(View.GONE);

    }

    /**
     * A 50 ms pulse, through VibrationEffect on API 26 and later; any failure is only logged.
     */
    private void vibrateToCancel() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                ((Vibrator) mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                ((Vibrator) mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    // Anonymous nicks are "anon-" followed by a hex id; other nicks always pass.
    private boolean isHexadecimalNick(){
        // For example anon-3fa9 passes and anon-xyz fails; anon- with nothing after it also fails,
        // since at least one digit is needed.
        if (mNick.startsWith("anon-")) {
            return mNick.substring(5).matches("\\p{XDigit}+");
        }else{
            return true;
        }
    }

    /**
     * Stops and frees the player and forgets the active row, so the next tap starts a new clip.
     * Nothing happens when no player exists.
     */
    private void resetSoundPlayer() {
        if (soundPlayer != null) {
            soundPlayer.reset();
            soundPlayerTimer.cancel();
            soundPlayer.release();
            soundPlayer = null;
            positionSound = -1;
            soundPlayButtonActive = null;
        }
    }

    /**
     * A running live stream must be stopped first; the dialog opens the camera afterwards.
     */
    private void controlAndOpenCamera() {
        if(LiveStreamManager.getInstance().hasAnyStream()){
            LiveStreamManager.getInstance().createStopDialog(getContext(), this::openCamera).show();
        }else{
            openCamera();
        }
    }

    /**
     * Skipped on devices without a camera. Video length is capped at 120000 ms, and the result
     * returns under P_OPEN_CAMERA_REQUEST_CODE.
     */
    private void openCamera(){
        if (mApplicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            Intent intent = new Intent(mApplicationContext, CameraActivity.class);
            intent.putExtra(CameraActivity.CAMERA_VIDEO_DURATION, 120000);
            intent.putExtra(CameraActivity.CAPTURE_MODE, 89);
            intent.putExtra(CameraActivity.FROM, CameraActivity.FROM_CHAT);

            startActivityForResult(intent, PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE);
        }
    }

    private void openGallery() {
        openGallery(false);
    }

    /**
     * Photos and videos can both be picked, without cropping; the result returns under
     * P_OPEN_GALLERY_REQUEST_CODE.
     */
    private void openGallery(boolean startAtVideo) {
        MediaOptions.Builder builder = new MediaOptions.Builder();
        if(startAtVideo){
            builder.openWithVideo();
        }
        MediaOptions options = builder.canSelectBothPhotoVideo()
                .setIsCropped(false).setFixAspectRatio(false)
                .build();
        MediaPickerActivity.open(this, PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE, options);
    }

    /**
     * Handles results from the camera, gallery, profile, alias editor and anon picture picker.
     * Camera and gallery share one path, chosen by the returned type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE
                || requestCode == PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // deleteFile and source pass through unchanged to the upload.
                boolean deleteFile = data.getBooleanExtra("deleteFile", false);

                String source = data.getExtras().getString("source");

                String type = data.getExtras().getString("type");

                switch (type) {

                    // Video is handed to the processing upload, which returns the output path;
                    // that path becomes the placeholder message body.
                    case "video":
                        String videoPath = data.getExtras().getString("image_edit_video_path");
                        String photoPath = data.getExtras().getString("image_edit_photo_path");
                        boolean hasEditing = data.getExtras().getBoolean("image_edit_extra_has_editing");
                        // The upload is started before the placeholder message is saved, and both
                        // use the same local path: the processed video's, which the upload returns.
                        displayMediaThumbTillUpload(concatVideoAndUpload(data.getExtras().getBoolean("isMirrored"),
                                videoPath, photoPath, deleteFile, source, hasEditing));
                        break;
                    case "photo":
                        Bundle bundle = data.getExtras();
                        String imageUrl = bundle.getString("image_edit_photo_path");
                        // The photo upload is started, then a placeholder message with the same
                        // local path shows it in the chat.
                        uploadImage(imageUrl, source, deleteFile, bundle.getBoolean("image_edit_extra_has_editing"));
                        displayMediaThumbTillUpload(imageUrl);
                        break;
                }
            }
        }else if(requestCode == PermissionsUtil.P_OPEN_PROFILE_REQUEST_CODE){
            renameMenuItems();
        }else if(requestCode == PermissionsUtil.P_EDIT_NICK_REQUEST_CODE){
            // A blank alias falls back to mNick, and the title then shows mNick as it is. Any
            // other alias shows as anon- plus the alias, so the alias blue gives anon-blue.
            String newName = data.getStringExtra("extra_nick_text");
            if(newName.trim().equals("")){
                newName = mNick;
            }
            mConversation.setAlias(newName);
            mConversation.save();
            if(!newName.equals(mNick)){
                newName = "anon-"+newName;
            }
            if(getActivity() != null) {
                ActionBar actionBar = ((ChatActivity) getActivity()).actionBar;
                if (actionBar != null) {
                    View view = actionBar.getCustomView();
                    ((TextView) view.findViewById(android.R.id.title)).setText(newName);
                    actionBar.setCustomView(view);
                }
            }
        } else if (requestCode == PermissionsUtil.P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // Stores the chosen file as this partner's anon picture and switches the menu item to
            // remove.
            String newProfilePicPath = data.getStringExtra("image_edit_photo_path");
            SharedPrefUtils.setAnonProfilePic(mNick, newProfilePicPath);
            AnalyticsUtils.logEvent("Anon Profile Picture Set");
            mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_remove));
            displayToastInCenter(getString(R.string.anon_profile_pic_set_success));
        }
        // Requests a garbage collection after every result.
        System.gc();
    }

    // Saves a local placeholder message so the media shows in the chat while it uploads.
    private void displayMediaThumbTillUpload(String thumb) {
        // Creates the conversation on the first media send, then saves an outgoing message whose
        // body is the local path, flagged to display from the local file.
        String myJID = SharedPrefUtils.getUserName();
        long timestamp = System.currentTimeMillis();
        if (Conversation.findConversationBetween(myJID, mNick).isEmpty()) {
            Conversation conversation = new Conversation();
            conversation.setMyJID(myJID + C2M.DEFAULT_JID_EXTENSION);
            conversation.setFromJID(mNick + C2M.DEFAULT_JID_EXTENSION);
            conversation.setUnreadCount(0);
            conversation.setLastMessageBody(thumb);
            conversation.setLastMessageTime(timestamp);
            conversation.setLastMessageStatus(-1);
            conversation.setLastMessageFromMe(true);
            conversation.save();
            mConversation = conversation;
        }

        Message message = new Message();
        message.setConversationId(mConversation.getId());
        message.setFromJID(SharedPrefUtils.getUserName() + C2M.DEFAULT_JID_EXTENSION);
        message.setToJID(mNick + C2M.DEFAULT_JID_EXTENSION);
        message.setFromMe(true);
        message.setDisplayFromLocal(true);
        message.setTime(timestamp);
        message.setBody(thumb);
        message.setStatus(Message.Status.SENT);
        message.setType(0);
        message.save();

    }

    /**
     * Images and videos can be starred only once saved on the device, audio and text always, and
     * every other type, such as info and typing rows, never.
     */
    private boolean checkCanBeStarred(Message.ContentType type, Message message) {
        if (type == Message.ContentType.IMAGE || type == Message.ContentType.VIDEO) {
            String path = pathFromUrl(message.getBody());
            return isInStorage(path);
        } else if (Message.ContentType.AUDIO == type || Message.ContentType.TEXT == type) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-reads the messages from the local DB, e.g. after a screen opened from the chat returns.
     */
    void refreshMessages() {
        // Skipped before onCreateView has created the adapter.
        if (mAdapter != null) {
            fetchMessages();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The user's profile changed (a new frame): reload the picture on the hint screen.
     */
    void loadProfileImage(String frameUrl) {
        // The hint picture is reloaded from the partner's profile URL, except for anon- partners.
        if (mUserHintPicture != null && !mNick.startsWith("anon-")) {
            ImageUtils.setImageURL(mUserHintPicture, UserUtils.getProfilePhotoUrl(mNick), ImageUtils.squareResizeOptions());
        }
    }

    /**
     * Switches between the starred and full view. It toggles the input row and label, clears
     * selections when leaving, reloads, animates the bar when starred rows exist, and jumps to the
     * last row. When no row is starred, fetchMessages shows a toast and calls this again with
     * false.
     */
    private void setStarredMessagesVisibility(boolean show){
        (ChatFragment.this).showStarred = show;
        mFirstMessageLayout.setVisibility(View.GONE);
        resetSoundPlayer();
        if(show){
            chatTextAndMediaLayout.setVisibility(View.GONE);
            writingAsNick.setVisibility(View.GONE);
            mStarredMessagesShowLayout.setVisibility(View.VISIBLE);
        }else{
            for(int position = mAdapter.getCount()-1; position >=0 ; position--) {
                if (mChatListView.isItemChecked(position)) {
                    mChatListView.setItemChecked(position, false);
                }
            }
            mFirstMessageLayout.setVisibility(mCheckFirstMessage ? View.VISIBLE : View.GONE);
            chatTextAndMediaLayout.setVisibility(View.VISIBLE);
            writingAsNick.setVisibility(View.VISIBLE);
            mStarredMessagesShowLayout.setVisibility(View.GONE);
        }
        fetchMessages();
        fetchMediaList();
        // At most five rows with M_SEEN 1 are read, only to decide whether to animate.
        List<Message> last5Messages = Message.find(Message.class, "M_CONVERSATION_ID = ? AND M_SEEN = ?",
                new String[]{Long.toString(mConversation.getId()), String.valueOf(1)}, null, "id DESC",
                String.valueOf(5));
        if( last5Messages.size() != 0) {
            Animation animScale;
            if (show) {
                animScale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
            } else {
                animScale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
            }
            mStarredMessagesShowLayout.startAnimation(animScale);
        }
        mAdapter.notifyDataSetChanged();
        if(getActivity() != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
        }
        renameMenuItems();
        mChatListView.setSelection(mChatListView.getCount() - 1);
    }

    /**
     * Shows or hides the star for one row. The view depends on the row: the sticker star for
     * sticker links, text-side stars for text and audio, and media-side stars for images and
     * videos, on the in or out side. Errors are swallowed, so a layout lacking a view is left as
     * it is.
     */
    private void setStarredMessagesIcon(Message message, View layout, Message.ContentType currentMessageType){
        try {
            ImageView compoundDrawableLeft = layout.findViewById(R.id.text_message_star_in);
            ImageView compoundDrawableRight = layout.findViewById(R.id.text_message_star_out);

            if(currentMessageType == Message.ContentType.VIDEO || currentMessageType == Message.ContentType.IMAGE){
                // Media rows hide the text-side star on their own side, since the media star is
                // used instead.
                if(!message.isFromMe()) {
                    if (compoundDrawableLeft.getVisibility()==View.VISIBLE) {
                        compoundDrawableLeft.setVisibility(View.GONE);
                    }
                } else {
                    if (compoundDrawableRight.getVisibility()==View.VISIBLE) {
                        compoundDrawableRight.setVisibility(View.GONE);
                    }
                }
            }
            View starredMessage = null;
            if (hasBitmoji(message.getBody())) {
                starredMessage = layout.findViewById(R.id.bitmoji_star_image_view);
            } else if (!message.isFromMe()) {
                starredMessage = layout.findViewById( (currentMessageType == Message.ContentType.TEXT
                        || currentMessageType == Message.ContentType.AUDIO) ? R.id.text_message_star_in : R.id.media_message_star_in);
            } else {
                starredMessage = layout.findViewById( (currentMessageType == Message.ContentType.TEXT
                        || currentMessageType == Message.ContentType.AUDIO) ? R.id.text_message_star_out : R.id.media_message_star_out);
            }
            if (message.isStarredMessage()) {
                if(starredMessage != null ) {
                    starredMessage.setVisibility(View.VISIBLE);
                }
            } else {
                if (starredMessage != null) {
                    starredMessage.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home leaves the starred view if it is shown; otherwise it hides the keyboard and
                // finishes, with RESULT_OK after a deletion.
                if (showStarred || getActivity() == null) {
                    setStarredMessagesVisibility(false);
                } else {
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                    if (anyMessageDeleted) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                    }
                    getActivity().finish();
                }
                return true;

            case R.id.menu_item_block:
                // Unblocking is immediate, while blocking asks first.
                if (BlockItemHandler.isBlockedNick(mNick)) {
                    unblockUser(mNick);
                } else {

                    new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getText(R.string.block))
                            .setMessage(getString(R.string.block_confirmation_single, mNick))
                            .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    blockUser(mNick);
                                }

                            })
                            .setNegativeButton(getText(R.string.no), null).show();

                }
                return true;

            case R.id.menu_item_report:
                // The report dialog receives the nick and uses it as its tag.
                ReportFragment dialogFragment = new ReportFragment();
                Bundle args = new Bundle();
                args.putString("extra_nick", mNick);
                dialogFragment.setArguments(args);
                dialogFragment.show(mFragmentManager, mNick);
                return true;

            case R.id.menu_item_edit:
                editAnonNick();
                return true;

            case R.id.menu_item_media:

                try {

                    // Lists the chat's saved files for the media screen, or shows a toast when
                    // there are none.
                    JSONArray mediaArray = new JSONArray();
                    for (int i = 0; i < mMediaList.size(); i++) {

                        String path = mMediaList.get(i);
                        JSONObject pathJson = new JSONObject();
                        pathJson.put("path", path);
                        pathJson.put("type", "local");
                        mediaArray.put(pathJson);

                    }
                    if (mediaArray.length() > 0) {
                        Intent intent = new Intent(mApplicationContext, GalleryListActivity.class);
                        intent.putExtra("nick_extra", mNick);
                        intent.putExtra("media_list_extra", mediaArray.toString());
                        startActivity(intent);
                    } else {
                        displayToastInCenter(R.string.no_media);
                    }
                } catch (Exception jex) {
                    Timber.e(jex);
                }

                return true;

            case R.id.menu_item_voice_call:
                // Calls are offered only toward anon- partners; other partners get an explanation
                // dialog.
                if (mNick.startsWith("anon-")) {
                    String recordAudioPermission = Manifest.permission.RECORD_AUDIO;
                    if (checkAndRequestPermissions(new String[]{recordAudioPermission}, PermissionsUtil.P_START_VOICE_CALL_REQUEST_CODE)) {

                        // A running live stream must be stopped before the call starts.
                        if (LiveStreamManager.getInstance().hasAnyStream()) {
                            LiveStreamManager.getInstance().createStopDialog(getContext(), () -> startVoiceCall()).show();
                        } else {
                            startVoiceCall();
                        }
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getText(R.string.voice_call_anon_alert))
                            .setPositiveButton(getText(R.string.ok), null)
                            .create()
                            .show();
                }
                return true;

            case R.id.menu_item_video_call:
                if (mNick.startsWith("anon-")) {
                    if (checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PermissionsUtil.P_START_VIDEO_CALL_REQUEST_CODE)) {
                        startVideoCall(false);
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getText(R.string.voice_call_anon_alert))
                            .setPositiveButton(getText(R.string.ok), null)
                            .create()
                            .show();
                }
                return true;
            case R.id.menu_item_blur_video_call:
                if (mNick.startsWith("anon-")) {
                    // This request code is matched in onRequestPermissionsResult, which starts the
                    // blur call after a grant.
                    if (checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 130)) {
                        startVideoCall(true);
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getText(R.string.voice_call_anon_alert))
                            .setPositiveButton(getText(R.string.ok), null)
                            .create()
                            .show();
                }
                return true;

            case R.id.menu_item_follow:

                // The current title decides the action, so it has to match the server state that
                // checkFollowing set.
                if (mFollowMenuItem.getTitle().toString().equals(getText(R.string.unfollow))) {

                    FollowItemHandler.unFollowNick(getActivity(), mNick);
                    mFollowMenuItem.setTitle(R.string.follow);
                } else {
                    FollowItemHandler.followNick(getActivity(), mNick);
                    mFollowMenuItem.setTitle(R.string.unfollow);
                }
                return true;

            case R.id.menu_item_media_preference:
                // Trust is a marker folder. Trusting reloads the list so incoming media start
                // downloading when their rows bind.
                boolean checkTrust = checkTrusted();
                if (checkTrust) {
                    removeTrusted();
                    mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
                } else {
                    addTrusted();
                    mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
                    fetchMessages();
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            case R.id.menu_item_set_anon_profile_pic:
                // The title tells which action applies: remove clears the stored picture, and set
                // lets the user pick from the chat's saved files.
                if (mSetAnonProfilePicture.getTitle().equals(getString(R.string.anon_profile_pic_menu_item_remove))) {
                    SharedPrefUtils.setAnonProfilePic(mNick, "");
                    AnalyticsUtils.logEvent("Anon Profile Picture Remove");
                    displayToastInCenter(getString(R.string.anon_profile_pic_remove_success));
                    mAdapter.notifyDataSetChanged();
                    mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_set));
                } else if (mSetAnonProfilePicture.getTitle().equals(getString(R.string.anon_profile_pic_menu_item_set))) {
                    try {
                        JSONArray mediaArray = new JSONArray();
                        for (int i = 0; i < mMediaList.size(); i++) {
                            String path = mMediaList.get(i);
                            JSONObject pathJson = new JSONObject();
                            pathJson.put("path", path);
                            pathJson.put("type", "local");
                            mediaArray.put(pathJson);

                        }
                        if (mediaArray.length() > 0) {
                            Intent intent = new Intent(mApplicationContext, GalleryListActivity.class);
                            intent.putExtra("nick_extra", mNick);
                            intent.putExtra("media_list_extra", mediaArray.toString());
                            intent.putExtra("anon_profile_photo_path", "true");
                            startActivityForResult(intent, PermissionsUtil.P_SELECT_ANON_PROFILE_PIC_REQUEST_CODE);
                        } else {
                            displayToastInCenter(R.string.no_media);
                        }
                    } catch (Exception jex) {
                        Timber.e(jex);
                    }
                }

                return true;
            case R.id.menu_item_show_starred:
                // Toggles the starred view; a chat without messages shows a toast and turns it
                // back off.
                showStarred = !showStarred;
                if (showStarred) {
                    AnalyticsUtils.logEvent("Show Star Messages");
                    if (hasMessage) {
                        setStarredMessagesVisibility(true);
                    } else {
                        displayToastInCenter(getText(R.string.no_starred_message).toString());
                        showStarred = !showStarred;
                    }

                } else {
                    setStarredMessagesVisibility(false);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void editAnonNick() {
        // Needs a conversation to hold the alias and a valid nick. The result comes back through
        // the target fragment under P_EDIT_NICK_REQUEST_CODE.
        if (mConversation != null && isHexadecimalNick()) {
            final EditNickFragment editNickFragment = new EditNickFragment();
            Bundle args = new Bundle();
            args.putString("extra_current_nick_text", mConversation.getAlias());
            editNickFragment.setArguments(args);

            editNickFragment.setTargetFragment(ChatFragment.this, PermissionsUtil.P_EDIT_NICK_REQUEST_CODE);
            editNickFragment.show(mFragmentManager, "");
        }
    }

    private void promptAcceptAllMedia() {
        // Offers to trust this partner's media; accepting creates the marker folder and updates
        // the menu title.
        if (mConversation != null) {
            final AcceptAllMediaFragment acceptAllMediaFragment = new AcceptAllMediaFragment();
            acceptAllMediaFragment.setOnCloseListener(new AcceptAllMediaFragment.OnCloseListener() {
                @Override
                public void onClose(boolean shouldAccept) {
                    if (shouldAccept) {
                        addTrusted();
                        if (mMediaPreferenceMenuItem != null) {
                            mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
                        }
                    }
                }
            });

            Bundle args = new Bundle();
            args.putString("extra_nick", mNick);
            acceptAllMediaFragment.setArguments(args);
            acceptAllMediaFragment.show(mFragmentManager, "accept_all_media");
        }
    }

    /**
     * Blocks the partner, updates the menu and hint, disables input, hides the keyboard, and ends
     * any live stream with the partner when streaming is enabled.
     */
    private void blockUser(String nick) {
        BlockItemHandler.blockNick(nick, true);
        mBlockMenuItem.setTitle(R.string.unblock);
        mChatText.setHint(getString(R.string.chat_unblock_hint));
        enableChatButtons(false);
        if (getActivity() != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
        }
        if (FeatureFlagUtils.LIVE_STREAM_ENABLED.getValue().booleanValue()) {
            LiveStreamManager.getInstance().endStreamForUser(getContext(), mNick);
        }
    }

    /**
     * Undoes blockUser's block and its input changes; streams are left alone.
     */
    private void unblockUser(String nick) {
        BlockItemHandler.unBlockNick(nick);
        mBlockMenuItem.setTitle(R.string.block);
        mChatText.setHint(R.string.type_a_message);
        enableChatButtons(true);
    }

    /**
     * Copies the last loaded row onto the conversation. Info rows lose their prefix and keep the
     * part before " - ", so the prefix followed by a - b is stored as a. The status is -1 while
     * SENDING and 0 otherwise.
     */
    private void updateConversationLastMessage() {

        if (mConversation != null && !mMessages.isEmpty()) {
            final Message lastMessage = mMessages.get(mMessages.size() - 1);

            String body = lastMessage.getBody();

            if (lastMessage.getBody().startsWith("com.torrenor.ozzy.c2m.screen.chat.INFO")) {
                body = lastMessage.getBody().replace("com.torrenor.ozzy.c2m.screen.chat.INFO", "").split(" - ")[0];
            }

            mConversation.setLastMessageBody(body);
            mConversation.setLastMessageFromMe(lastMessage.isFromMe());
            mConversation.setLastMessageStatus(lastMessage.getStatus() == Message.Status.SENDING ? -1 : 0);
            mConversation.setLastMessageTime(lastMessage.getTime());
            mConversation.save();
        }
    }

    /**
     * Reloads the list from the database. It finds the conversation, loads the newest rows up to
     * the limit (or all starred ones), puts them in ascending order, appends the typing row, and
     * rebuilds bubble positions and content types. Callers call notifyDataSetChanged afterwards.
     */
    private void fetchMessages() {
        String single = "M_CONVERSATION_ID = ?";
        String withStar = "M_CONVERSATION_ID = ? AND M_SEEN = ?";

        List<Conversation> list = Conversation.findConversationFrom(mNick);
        if (list.size() > 0) {
            mConversation = list.get(0);
        } else {
            // Without a conversation the search can never match, so the flag ends the search loop.
            isSearchingMessageFound = true;
            return;
        }

        // The page grows until it covers every unread message: 120 unread with a 50 page gives
        // 150.
        while (fetchMessagesLimit < mConversation.getUnreadCount()) {

            fetchMessagesLimit += fetchMessagesPageSize;
        }

        mMessages.clear();

        ArrayList<Message> messages = null;

        if (!showStarred) {

            // Newest first with the limit, so the query returns the latest rows; the loop below
            // reverses them.
            messages = (ArrayList<Message>) Message.find(
                    Message.class,
                    single,
                    new String[]{Long.toString(mConversation.getId())},
                    null,
                    "id DESC",
                    String.valueOf(fetchMessagesLimit));
        } else {

            messages = (ArrayList<Message>) Message.find(
                    Message.class,
                    withStar,
                    new String[]{Long.toString(mConversation.getId()), String.valueOf(1)},
                    null, "id DESC",
                    null);

            // No starred rows: leaves the starred view, which itself calls fetchMessages again in
            // normal mode.
            if (messages.size() == 0) {
                displayToastInCenter(getText(R.string.no_starred_message).toString());
                setStarredMessagesVisibility(false);
                return;
            }
        }
        for (Message m : messages) {
            // Inserting each row at the front turns the newest-first result into oldest-first
            // display order.
            mMessages.add(0, m);
        }
        // The typing placeholder is shown only outside the starred view and on API 21 and later.
        // It is added last, so it sits under the newest message.
        if (C2M.mTypingHashMap.containsKey(mConversation.getFrom()) && !showStarred && Build.VERSION.SDK_INT >= 21) {
            Message typingMessage = new Message();
            typingMessage.setConversationId(mConversation.getId());
            typingMessage.setFromJID(mNick + C2M.DEFAULT_JID_EXTENSION);
            typingMessage.setToJID(mNick.startsWith("anon-")
                    ? SharedPrefUtils.getUserName() + C2M.DEFAULT_JID_EXTENSION :
                    SharedPrefUtils.getAnonUserName() + C2M.DEFAULT_JID_EXTENSION);
            typingMessage.setFromMe(false);
            typingMessage.setTime(System.currentTimeMillis());
            typingMessage.setBody("com.torrenor.ozzy.c2m.screen.chat.TYPING");
            typingMessage.setStatus(Message.Status.SENT);
            typingMessage.setType(0);
            mMessages.add(typingMessage);
        }

        final int numItems = mMessages.size();
        if (numItems > 0) {
            // Any row hides the hint screen and the anonymity hint.
            hasMessage = true;
            hideHintScreen();
            hideKeyboardAttachLayout();
        }
        mMessagePositions.clear();
        mMessageContentTypes.clear();
        for (int i = 0; i < numItems; i++) {
            Message currentMessage = mMessages.get(i);

            // An outgoing row means the user already replied, so the first-message prompt goes
            // away.
            if (mCheckFirstMessage && currentMessage.isFromMe()) {
                isThereAnyResponse = true;
                mFirstMessageLayout.setVisibility(View.GONE);
                mCheckFirstMessage = false;
            }

            if (!isThereAnyResponse && mNick.startsWith("anon-") && !isHexadecimalNick())
                isThereAnyResponse = true;

            // a missing body is replaced by the text "null"
            if (currentMessage.getBody() == null) {
                currentMessage.setBody("null");
            }

            Message.ContentType messageContentType = currentMessage.getMessageContentType();
            mMessageContentTypes.add(messageContentType);

            String sameAuthorTop = "";
            String sameAuthorBottom = "";

            Date messageDate = new Date(currentMessage.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // Rows group together when both are type 0, from the same side and on the same
            // calendar day.
            if ((i - 1) >= 0 && mMessages.get(i - 1).getType() == 0 && mMessages.get(i - 1).isFromMe() == currentMessage.isFromMe()) {
                Message message = mMessages.get(i - 1);
                Date d = new Date(message.getTime());

                if (sdf.format(messageDate).equals(sdf.format(d))) {
                    sameAuthorTop = "sameAuthorTop";
                }
            }

            if ((i + 1) <= (numItems - 1) && mMessages.get(i + 1).getType() == 0 && mMessages.get(i + 1).isFromMe() == currentMessage.isFromMe()) {
                Message message = mMessages.get(i + 1);
                Date d = new Date(message.getTime());

                if (sdf.format(messageDate).equals(sdf.format(d))) {
                    sameAuthorBottom = "sameAuthorBottom";
                }
            }

            Message.Position position = Message.Position.SINGLE;

            // Only type 0 rows get a group position: a neighbour on both sides gives MIDDLE, only
            // below gives TOP, only above gives BOTTOM, and none gives SINGLE. Three messages in a
            // row from one side on one day are TOP, MIDDLE and BOTTOM.
            if (mMessages.get(i).getType() == 0)
                if (!sameAuthorTop.isEmpty() && !sameAuthorBottom.isEmpty()) {
                    position = Message.Position.MIDDLE;
                } else if (!sameAuthorBottom.isEmpty()) {
                    position = Message.Position.TOP;
                } else if (!sameAuthorTop.isEmpty()) {
                    position = Message.Position.BOTTOM;

                }

            mMessagePositions.add(position);
        }

        // The first load jumps to the newest row; later loads keep the scroll position.
        if (firstOpen) {
            mChatListView.setSelection(mAdapter.getCount() - 1);
            firstOpen = false;
        }
    }

    /**
     * Hides the anonymity hint and records that it was seen, so onCreateView won't show it again.
     */
    private void hideKeyboardAttachLayout() {
        if (keyboardAttachLayout != null && keyboardAttachLayout.getVisibility() == View.VISIBLE) {
            SharedPrefUtils.setAnonymityExpressionDisplayed();
            keyboardAttachLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Media trust for a partner is the existence of an accept_media folder inside that partner's
     * media folder; this creates it.
     */
    private void addTrusted() {

        String userName = SharedPrefUtils.getUserName();
        String path = (SharedPrefUtils.getPostponeRegister() ? "null" : userName) + "/" + mNick + "/accept_media";
        path = "/connected2.me/" + path;
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        if (!destinationDir.isDirectory()) {
            destinationDir.mkdirs();
        }
    }

    /**
     * Removes the marker folder; File.delete only removes a folder that is empty.
     */
    private void removeTrusted() {

        String userName = SharedPrefUtils.getUserName();
        String path = (SharedPrefUtils.getPostponeRegister() ? "null" : userName) + "/" + mNick + "/accept_media";
        path = "/connected2.me/" + path;
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        if (destinationDir.isDirectory()) {
            destinationDir.delete();
        }
    }

    /**
     * True when the marker folder exists.
     */
    private boolean checkTrusted() {
        String userName = SharedPrefUtils.getUserName();
        String path = (SharedPrefUtils.getPostponeRegister() ? "null" : userName) + "/" + mNick + "/accept_media";
        path = "/connected2.me/" + path;
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        return destinationDir.isDirectory();

    }

    /**
     * Creates a .nomedia file in the base media folder, which by platform convention keeps the
     * media scanner out; a file that already exists is left as it is.
     */
    private void addNoMediaFile() {
        String path = "/connected2.me/";
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        File file = new File(destinationDir, ".nomedia");
        try {
            file.createNewFile();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Maps a remote media URL to its local path by appending the text after MEDIA_DOMAIN to the
     * per-user, per-partner folder. Anything else, or a name that resolves outside that folder,
     * such as one containing ../, is returned unchanged.
     */
    private String pathFromUrl(String mediaPath) {
        String userName = SharedPrefUtils.getUserName();
        if (SharedPrefUtils.getPostponeRegister()) {
            userName = "null";
        }
        if (mediaPath.contains(MEDIA_DOMAIN)) {
            String fileName = mediaPath.split(MEDIA_DOMAIN)[1];
            String path = "/connected2.me/" + userName + "/" + mNick + "/";

            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
            if (isInsideDir(new File(basePath), new File(basePath + fileName))) {
                mediaPath = basePath + fileName;
            }
        }
        return mediaPath;
    }

    /**
     * Compares canonical paths, with a separator added to the base so that a sibling such as /a/bc
     * doesn't count as inside /a/b. Any IO failure means not inside.
     */
    private boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * True when a file exists at the path.
     */
    private boolean isInStorage(String media) {

        File file = new File(media);
        return file.exists();
    }

	/**
	 * Downloads a media body to its local path once. It is skipped when a full delete is running
	 * or the body is already downloading. Progress shows only for remote rows; completion redraws
	 * the list, adds the path to the media list and stops a local row from displaying its local
	 * copy.
	 */
	private void download(final ProgressBar progressBar, final Message message) {

		final String urlPath = pathFromUrl(message.getBody());
		final String currentContent = message.getBody();
		final boolean isLocal = message.getDisplayFromLocal();
		if (mDeleteConversation)
			return;

		if (downloadList.contains(currentContent))
			return;

		downloadList.add(currentContent);

		if (!isLocal)
			((LinearLayout) progressBar.getParent()).setVisibility(View.VISIBLE);

		String userName = SharedPrefUtils.getUserName();
		String localPath = "/connected2.me/"+((SharedPrefUtils.getPostponeRegister())?"null":userName)+"/"+mNick+"/";

		final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+localPath);

		if (!file.isDirectory())
			file.mkdirs();

		// Keeps the media folder out of the media scanner before any file lands in it.
		addNoMediaFile();


		// The source is the body, and the target is the path pathFromUrl gives for it.
		final BaseDownloadTask fileDownloader=  FileDownloader.getImpl().create(currentContent).setPath(urlPath).setListener(new FileDownloadListener() {

			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				if (!isAdded())
					return;
				// Percent from bytes: 512 of 2048 gives 25. The bar only moves forward.
				int progress = (soFarBytes*100/totalBytes);
				if (progress>progressBar.getProgress()) {
					progressBar.setProgress(progress);
				}

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				// The download may finish after the fragment is detached, and nothing is updated
				// then.
				if (!isAdded())
					return;

				((LinearLayout) progressBar.getParent()).setVisibility(View.GONE);

				mAdapter.notifyDataSetChanged();

				mMediaList.add(urlPath);

				if (isLocal) {
					message.setDisplayFromLocal(false);
					message.save();
				}
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				file.delete();
			}

			@Override
			protected void warn(BaseDownloadTask task) {

			}
		});

		fileDownloader.start();
	}

	

	
	/**
	 * Builds the chat menu only for a registered user chatting with someone other than either of
	 * their own names, and not while the activity is redirecting or for anon nicks that aren't
	 * hexadecimal. Each item is stored and set up from current state.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		if (ChatActivity.redirecting || !isHexadecimalNick()) {
			return;
		}

		// The condition reduces to: registration not postponed, the partner isn't the user name,
		// and the partner isn't the anon user name.
		if (!SharedPrefUtils.getPostponeRegister() && (SharedPrefUtils.getPostponeRegister() || SharedPrefUtils.getUserName() == null || !SharedPrefUtils.getUserName().equals(mNick)) && (SharedPrefUtils.getPostponeRegister() || SharedPrefUtils.getAnonUserName() == null || !SharedPrefUtils.getAnonUserName().equals(mNick))) {
			inflater.inflate(R.menu.menu_chat, menu);
			for (int i = 0; i < menu.size(); i++) {
				switch (menu.getItem(i).getItemId()) {

					case R.id.menu_item_set_anon_profile_pic:
						mSetAnonProfilePicture = menu.getItem(i);
						Uri anonPicture = SharedPrefUtils.getAnonProfilePic(mNick);

						if (!mNick.startsWith("anon-"))
							mSetAnonProfilePicture.setVisible(false);
						else if (anonPicture != null)
							mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_remove));
						else
							mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_set));

						break;
					case R.id.menu_item_follow:
						mFollowMenuItem = menu.getItem(i);

						if (SharedPrefUtils.getPostponeRegister()) {
							mFollowMenuItem.setVisible(false);
							break;
						}

						if (mNick.startsWith("anon-")) {
							mFollowMenuItem.setVisible(false);
							break;
						}

						// Flips whatever title was inflated; checkFollowing later overwrites it
						// with the server's answer.
						if (mFollowMenuItem.getTitle().toString().equals(getText(R.string.follow))) {
							mFollowMenuItem.setTitle(R.string.unfollow);
						} else {
							mFollowMenuItem.setTitle(R.string.follow);
						}
						break;
					case R.id.menu_item_show_starred:
						mShowStarredMenuItem = menu.getItem(i);
						break;

					case R.id.menu_item_block:
						mBlockMenuItem = menu.getItem(i);

						if (SharedPrefUtils.getPostponeRegister()) {
							mBlockMenuItem.setVisible(false);
							break;
						}

						if (BlockItemHandler.isBlockedNick(mNick)) {
							mBlockMenuItem.setTitle(R.string.unblock);
						} else {
							mBlockMenuItem.setTitle(R.string.block);
						}
						break;

					case R.id.menu_item_edit:
						if (!mNick.startsWith("anon-")) {
							menu.getItem(i).setVisible(false);
						}
						break;
					case R.id.menu_item_report:
						if (SharedPrefUtils.getPostponeRegister()) {
							menu.getItem(i).setVisible(false);
						}
						break;


					case R.id.menu_item_video_call:
						videoCallMenuItem = menu.getItem(i);
						videoCallMenuItem.setVisible(VariableUtil.video_call_enabled);
						videoCallMenuItem.setEnabled(isChatButtonsEnabled);
						break;


					case R.id.menu_item_blur_video_call:
						blurVideoCallMenuItem = menu.getItem(i);
						// The plain blur item shows only after its tooltip has been seen and while
						// the blur call is enabled.
						boolean isShowBlurVideoCallMenuItem = SharedPrefUtils.isBlurVideoCallToolTipShowed() && VariableUtil.video_blur_call_enabled;
						blurVideoCallMenuItem.setVisible(isShowBlurVideoCallMenuItem);
						blurVideoCallMenuItem.setEnabled(isChatButtonsEnabled);
						break;

					case R.id.menu_item_blur_video_call_tooltip:
						blurVideoCallMenuItemToolTip = menu.getItem(i);

						// The tooltip item shows for anon- partners until its tooltip has been
						// seen. Its action view starts the blur call with the same checks as the
						// menu item.
						boolean isShowingTooltip = getBlurVideoCallToolTipVisibility();
						blurVideoCallMenuItemToolTip.setVisible(isShowingTooltip);
						blurVideoCallMenuItemToolTip.setEnabled(isChatButtonsEnabled);
						blurVideoCallMenuItemToolTip.getActionView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!mNick.startsWith("anon-")) {
									AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(getText(R.string.voice_call_anon_alert)).setPositiveButton(getText(R.string.ok), null).create();
									alertDialog.show();
								} else {
									if (checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 130)) {
										startVideoCall(true);
									}
								}
							}
						});

						// The tooltip is shown once and then marked as seen.
						if (isShowingTooltip) {
							showVideoChatTooltip();
						}

						break;

					case R.id.menu_item_media_preference:

						mMediaPreferenceMenuItem = menu.getItem(i);

						if (SharedPrefUtils.getPostponeRegister()) {
							mMediaPreferenceMenuItem.setVisible(false);
							break;
						}

						// The title shows the action the tap will take.
						if (checkTrusted())
							mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
						else
							mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
						break;
					case R.id.menu_item_voice_call:
						mVoiceCallMenuItem = menu.getItem(i);
						mVoiceCallMenuItem.setVisible(FeatureFlagUtils.AUDIO_CALL_ENABLED.getValue());
						mVoiceCallMenuItem.setEnabled(isChatButtonsEnabled);
					default:
						break;
				}
			}

			// When neither blur item ended up visible, the plain item follows the blur flag alone.
			if (!blurVideoCallMenuItem.isVisible() && !blurVideoCallMenuItemToolTip.isVisible()) {
				blurVideoCallMenuItem.setVisible(VariableUtil.video_blur_call_enabled);
			}
		}
	}

	/**
	 * Shows a bold title over a plain description in a tooltip under the blur call item, only
	 * while added, and marks it as seen. Errors are logged.
	 */
	private void showVideoChatTooltip() {
		try {
			if (isAdded()) {
				SpannableStringBuilder tooltipMessage = new SpannableStringBuilder();
				SpannableString tooltipTitle = new SpannableString(getString(R.string.blur_filter_tooltip_title) + "\n");
				SpannableString tooltipDescription = new SpannableString(getString(R.string.blur_filter_tooltip_desc));

				int titleLength = tooltipTitle.length();
				// The span stops one character early, so the trailing newline isn't bold.
				tooltipTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tooltipMessage.append(tooltipTitle);
				tooltipMessage.append(tooltipDescription);

				new Tooltip.Builder(blurVideoCallMenuItemToolTip, R.style.VideoChatTooltip).setGravity(Gravity.BOTTOM).setText(tooltipMessage).show();
				SharedPrefUtils.setBlurVideoCallToolTipShowed();
			}
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	/**
	 * Gray when there is no stream with this partner, red while a request or stream with this
	 * partner is active.
	 */
	private void handleLiveStreamButtonAvailability() {
		LiveStreamManager.StreamStatus streamStatusToUser = LiveStreamManager.getInstance().getStatus(mNick);
		if (streamStatusToUser == LiveStreamManager.StreamStatus.IDLE
				|| streamStatusToUser == LiveStreamManager.StreamStatus.IN_ANOTHER_STREAM
				|| streamStatusToUser == LiveStreamManager.StreamStatus.HAS_STREAM_REQUESTED_TO_ANOTHER_USER) {
			liveStreamButton.setImageResource(R.drawable.ic_live_stream_white_with_gray_bg);
		} else {
			liveStreamButton.setImageResource(R.drawable.ic_live_stream_white_with_red_bg);
		}
	}

	/**
	 * Builds the live stream tooltip above the button, shows it after 300 ms, and marks it as seen
	 * right away. The text watcher dismisses it once the user types.
	 */
	private void showLiveStreamTooltip() {
		try {
			if (isAdded()) {
				SpannableStringBuilder tooltipMessage = new SpannableStringBuilder();
				SpannableString tooltipTitle = new SpannableString(getString(R.string.live_stream) + "\n");
				SpannableString tooltipDescription = new SpannableString(getString(R.string.live_stream_tooltip_desc));

				int titleLength = tooltipTitle.length();
				tooltipTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tooltipMessage.append(tooltipTitle);
				tooltipMessage.append(tooltipDescription);

				liveStreamTooltip = new Tooltip.Builder(liveStreamButton, R.style.VideoChatTooltip).setGravity(Gravity.TOP).setText(tooltipMessage).build();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						liveStreamTooltip.show();
					}
				}, 300);
				SharedPrefUtils.setLiveStreamToolTipShowed();
			}
		} catch (Exception e) {
			Timber.d(e);
		}
	}

	/**
	 * True only for anon- partners with the blur call enabled, until the tooltip has been seen.
	 */
	private boolean getBlurVideoCallToolTipVisibility() {
		return !SharedPrefUtils.isBlurVideoCallToolTipShowed() && VariableUtil.video_blur_call_enabled && mNick.startsWith("anon-");
	}

	/**
	 * Enabled shows the send or media buttons depending on whether the text is blank, with the
	 * spinner hidden. Disabled hides both behind the spinner.
	 */
	private void setSendButton(boolean enable) {
		if (enable) {
			if (!mChatText.getText().toString().trim().equals("")) {
				mSendButton.setVisibility(View.VISIBLE);
				chatMediaLayout.setVisibility(View.GONE);
			} else {
				mSendButton.setVisibility(View.GONE);
				chatMediaLayout.setVisibility(View.VISIBLE);
			}
			mProgressBar.setVisibility(View.GONE);
		} else {
			mSendButton.setVisibility(View.GONE);
			chatMediaLayout.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}


	
	/**
	 * Any denied permission without a rationale counts as permanently denied and opens the
	 * settings popup. When every permission was granted, the action that asked is run again by
	 * request code; a partial denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    boolean hasPermanentlyDeniedPermission = false;
		ArrayList<String> requiredPermissions = new ArrayList<>();

	    for (int i=0;i<grantResults.length;i++) {
	    	if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
	    	    requiredPermissions.add(permissions[i]);
			    if (!shouldShowRequestPermissionRationale(permissions[i]))
					hasPermanentlyDeniedPermission = true;
			}
		}

	    if (hasPermanentlyDeniedPermission) {
			PermissionsUtil.openPermissionPopup(mFragmentManager, requiredPermissions, "ChatFragment");
			return;
		}

		if (requiredPermissions.size() == 0) {

			switch (requestCode) {
				case PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE:
					controlAndOpenCamera();
					break;
				case PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE:
					openGallery();
					break;
				case PermissionsUtil.P_OPEN_SOUND_RECORDER_REQUEST_CODE:
					new Handler().postDelayed(new Runnable() {
				        @Override
				        public void run() {
				            soundButton.performClick();
				        }
						}, 100);
					break;
				case PermissionsUtil.P_ACCEPT_MEDIA_REQUEST_CODE:
					// Repeats the tap on the accept button that was stored when permission was
					// missing.
					mAcceptButton.performClick();
					break;
				case 106:
					mAcceptButton.performClick();
					break;
				case PermissionsUtil.P_START_VOICE_CALL_REQUEST_CODE:
					if (LiveStreamManager.getInstance().hasAnyStream()) {
						LiveStreamManager.getInstance().createStopDialog(getContext(), () -> {
							startVoiceCall();
						}).show();
					}
					else {
						startVoiceCall();
					}
					break;
				case PermissionsUtil.P_START_VIDEO_CALL_REQUEST_CODE:
					startVideoCall(false);
					break;
				case 130:
					startVideoCall(true);
					break;
				case PermissionsUtil.P_OPEN_CHAT_AUDIO_RECORDER_REQUEST_CODE:
					// Recording itself isn't started; the next press works normally.
					hasPermissionsForAudioRecord = true;
					break;
				case PermissionsUtil.P_OPEN_LIVE_STREAM_CAM_PREVIEW_REQUEST_CODE:
					// Repeats the live stream button tap now that permissions are granted.
					liveStreamButton.performClick();
					break;
				case PermissionsUtil.P_OPEN_LIVE_STREAM_REQUEST_CODE:
					watchStream();
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Slides the label back to its resting place; the state check avoids restarting the animation.
	 */
	private void showWritingAs() {
		if(writingAsState == 1)
			return;
		writingAsState = 1;

		writingAsNick.animate()
				.setDuration(animationDuration)
				.translationY(0);
	}

	/**
	 * Slides the label up by its parent's height, out of view.
	 */
	private void hideWritingAs() {
		if(writingAsState == 0)
			return;
		writingAsState = 0;

		writingAsNick.animate()
				.setDuration(animationDuration)
				.translationY(-((LinearLayout) writingAsNick.getParent()).getHeight());
	}


	/**
	 * Builds encoder arguments in ffmpeg form for the recorded video and starts the processing
	 * upload in ChatMediaUploadService. The output goes next to the input with _out before .mp4,
	 * so clip.mp4 becomes clip_out.mp4. Every variant encodes with libx264 at CRF 21 on the
	 * ultrafast preset and is cut at 120 seconds.
	 */
	private String concatVideoAndUpload(boolean isFacingFront, String realurlpath, String flywheelPath, boolean reciptient, String localurlpath, boolean hasFlyWheel) {
		String[] cmd;
		String filePathOut=realurlpath.replace(".mp4","_out.mp4");

		// Front camera with an edit image: the image is scaled for video and overlaid, the result
		// is mirrored, and the audio is kept from the first input.
		if((isFacingFront) && (hasFlyWheel))
			cmd = new String[] {"-i", realurlpath,"-r","1","-i",ScalingUtilities.processImageForVideo(flywheelPath,true,false),
					"-c:v","libx264","-crf","21","-preset","ultrafast","-filter_complex","[0:v][1:v]overlay,hflip,format=yuv420p[out]",
					"-map","[out]","-map","0:a","-t","120","-y",filePathOut};
		else if(isFacingFront) {
			// Front camera only: the video is mirrored.
			cmd = new String[]{"-i", realurlpath,
					"-vf","hflip",
					"-c:v", "libx264", "-crf", "21", "-preset", "ultrafast",
					"-t", "120",
					"-y", filePathOut};
		}else if(hasFlyWheel){
			// Edit image only: it is overlaid without mirroring.
			cmd = new String[]{"-i",realurlpath,"-i",flywheelPath,
					"-c:v","libx264","-crf","21","-preset","ultrafast",
					"-filter_complex", "overlay",
					"-t", "120",
					"-y", filePathOut};

		}else {
			// Neither: the video is re-encoded as it is.
			cmd = new String[]{"-i", realurlpath,
					"-c:v", "libx264", "-crf", "21", "-preset", "ultrafast",
					"-t", "120",
					"-y", filePathOut};
		}
		// The output path is returned even when no activity is attached and nothing was started.
		if(getActivity()!=null){
			Intent wrapperActionIntent = ChatMediaUploadService.createVideoIntent(((ChatActivity)getActivity()).getService(), null, cmd, filePathOut, realurlpath, null, flywheelPath,reciptient,localurlpath,hasFlyWheel,mNick, false);
			getActivity().startService(wrapperActionIntent);
		}
		return filePathOut;
	}

	/**
	 * Appends the twelve tip strings to the static list; see hintMessages.
	 */
	private void fillRandomHintMessages(){
		hintMessages.add(getText(R.string.random_chat_tip1).toString());
		hintMessages.add(getText(R.string.random_chat_tip2).toString());
		hintMessages.add(getText(R.string.random_chat_tip3).toString());
		hintMessages.add(getText(R.string.random_chat_tip4).toString());
		hintMessages.add(getText(R.string.random_chat_tip5).toString());
		hintMessages.add(getText(R.string.random_chat_tip6).toString());
		hintMessages.add(getText(R.string.random_chat_tip7).toString());
		hintMessages.add(getText(R.string.random_chat_tip8).toString());
		hintMessages.add(getText(R.string.random_chat_tip9).toString());
		hintMessages.add(getText(R.string.random_chat_tip10).toString());
		hintMessages.add(getText(R.string.random_chat_tip11).toString());
		hintMessages.add(getText(R.string.random_chat_tip12).toString());
	}


	/**
	 * Displays a connection error toast in the middle of the screen */
	private void showConnectionErrorToast() {
		// Any error while showing the toast is only logged.
		try {
			displayToastInCenter(R.string.chat_fragment_connection_error);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	/**
	 * Reports a manual resend of the row's content type under the own identity toward this
	 * partner; positions past the type list are ignored.
	 */
	private void sendMessageResendEvent(final int position) {
		AnalyticsUtils.logEvent("Message Manual Resend");
		if (mMessageContentTypes != null && position < mMessageContentTypes.size()) {
			Message.ContentType contentType = mMessageContentTypes.get(position);

			String ownUserName = mNick.startsWith("anon-") ? SharedPrefUtils.getUserName() : SharedPrefUtils.getAnonUserName();

			apiService.resendEventMessage(ownUserName, Message.getContentTypeString(contentType), "manual").enqueue(new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					if (response.isSuccessful()) {
						Timber.d("Message Resend Event successfully send");
					} else {
						ServerUtils.logApiError(response);
					}
				}

				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					Timber.e("Message Resend Event failed to send");
				}
			});
		}
	}

    /**
     * A long toast centred on screen; the next overload takes a resource id.
     */
    private void displayToastInCenter(String message) {
        Toast toast = Toast.makeText(mApplicationContext, message,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void displayToastInCenter(int strId) {
        Toast toast = Toast.makeText(mApplicationContext, strId,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Moves one dot up by its parent's height minus its own height, then back, 300 ms each way. It
     * repeats while the partner is still typing and the fragment is added.
     */
    private void animateDot(final ImageView view) {
        view.animate().setDuration(300).translationY((((LinearLayout) view.getParent()).getHeight() * -1) + view.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isAdded()) {
                    view.animate().setDuration(300).translationY(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (isAdded()) {
                                if (C2M.mTypingHashMap.containsKey(mConversation.getFrom())) {
                                    animateDot(view);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Hands the photo to ChatMediaUploadService; nothing happens without an activity and its
     * service.
     */
    private void uploadImage(String filePath, String source, boolean deleteFile, Boolean hasEditing) {
        if (getActivity() == null || ((ChatActivity) getActivity()).getService() == null) {
            return;
        }
        Intent uploadImageIntent = ChatMediaUploadService.createPhotoIntent(
                ((ChatActivity) getActivity()).getService(), null, filePath, deleteFile, source, hasEditing, mNick, false);
        getActivity().startService(uploadImageIntent);
    }

    /**
     * Uploads a file directly with a progress notification; onResume uses it to retry a failed
     * upload. On success the message is sent at once when connected, or queued with a tap-to-send
     * notification. On failure the notification reopens the chat with the data needed to retry.
     */
    private void doUpload(final String filePath, final String type, final String source, final boolean deleteFile, final boolean hasEditing, int duration) {
        try {
            Random random = new Random(System.currentTimeMillis());
            // The random id serves both as the notification id and as the PendingIntent request
            // code.
            final int id = random.nextInt();

            final Intent intent = new Intent(mApplicationContext, ChatActivity.class);
            intent.putExtra(NICK_KEY, mNick);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mApplicationContext, id, intent, 0);

            final NotificationManager notificationManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext, "Information");
            builder.setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.upload_in_progress))
                    .setColor(getResources().getColor(R.color.primary_color))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_upload);

            displayToastInCenter(R.string.upload_in_progress);

            String username = SharedPrefUtils.getUserName();
            String currentUser;
            String currentPassword;

            // Credentials follow the own-identity rule: the registered account toward anon-
            // partners, the anon account otherwise.
            if (mNick.startsWith("anon-")) {
                currentUser = username;
                currentPassword = SharedPrefUtils.getPassword();
            } else {
                currentUser = SharedPrefUtils.getAnonUserName();
                currentPassword = SharedPrefUtils.getAnonPassword();
            }

            final HashMap<String, Object> params = new HashMap<>();
            params.put("nick", currentUser);
            params.put("password", currentPassword);
            params.put("type", type);
            params.put("source", source);
            params.put("to", mNick);
            params.put("hasEditing", String.valueOf(hasEditing));

            if (type.equals("audio")) {
                // Only audio sends its length.
                params.put("duration", duration);
            }

            uploadList.put(id, 0);

            ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {

                @Override
                public void onProgressUpdate(int percentage) {

                    // Updates only on a higher percent. At 100 the bar turns indeterminate with a
                    // processing text while the server finishes.
                    if (percentage > uploadList.get(id)) {
                        if (percentage == 100) {
                            builder.setContentText(mApplicationContext.getString(R.string.processing)).setProgress(0, 0, true);
                        } else {
                            builder.setProgress(100, percentage, false);
                        }
                        notificationManager.notify(id, builder.build());
                        uploadList.put(id, percentage);
                    }
                }
            };


            File file = new File(filePath);
            // Both parts use the field name file or thumbnail, with the file name image.
            MultipartBody.Part upfile = MultipartBody.Part.createFormData("file", "image", new ProgressRequestBody(file, uploadCallbacks));
            MultipartBody.Part thumbnail = null;

            if ("video".equals(type) || "photo".equals(type)) {

                // Only the first 1000 bytes feed the checksum: a 5 MB file uses 1000 bytes, and a
                // 600 byte file uses its full size.
                int MAX_SIZE = 1000;
                int size = (int) file.length();

                if (size > MAX_SIZE) {
                    size = MAX_SIZE;
                }

                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();

                String base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);

                // The checksum input is pipe-joined in this order: an empty prefix, sender,
                // password, recipient, source, then the Base64 head of the file.
                params.put("checksum", Checksum.getChecksum("|" + currentUser + "|" + currentPassword + "|" + mNick + "|"
                        + source + "|"
                        + base64Data));


                Bitmap thumb = null;

                // Video thumbnails use the platform's mini kind; photos are cut to 64 by 64 and
                // rotated by their orientation.
                if ("video".equals(type)) {
                    thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                } else if ("photo".equals(type)) {
                    thumb = ImageUtils.modifyOrientation((ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 64, 64, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)), filePath);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // The JPEG thumbnail is written next to the file with _thumb added to its name and
                // sent as its own part.
                file = new File(filePath + "_thumb");
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(stream.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                thumbnail = MultipartBody.Part.createFormData("thumbnail", "image", RequestBody.create(MediaType.parse("image/*"), file));
            }

            apiService.sendMedia(params, upfile, thumbnail).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject jsonObject;

                    if (response.isSuccessful()) {
                        try {
                            jsonObject = response.body();
                            // Only a status of OK counts; other responses leave the notification
                            // as it was.
                            if (jsonObject.getString("status").equals("OK")) {

                                if (deleteFile) {
                                    (new File(filePath)).delete();
                                }

                                switch (type) {
                                    case "audio":
                                        AnalyticsUtils.logEvent("Audio Sent");
                                        break;
                                    case "video":
                                        AnalyticsUtils.logEvent("Movie Sent");
                                        break;
                                    case "photo":
                                        AnalyticsUtils.logEvent("Photo Sent");
                                        break;
                                }

                                ChatActivity activity = (ChatActivity) getActivity();

                                // Without a connected service, the uploaded URL is queued and the
                                // notification asks the user to tap to send.
                                if (activity == null || activity.getService() == null || !activity.getService().isConnected()) {
                                    C2M.addMessageToQueue(id, username, mNick, jsonObject.getString("url"), filePath);

                                    builder.setContentTitle(getResources().getString(R.string.app_name))
                                            .setContentText(mApplicationContext.getString(R.string.upload_complete_tap_to_send))
                                            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                                            .setProgress(0, 0, false);

                                    notificationManager.notify(id, builder.build());
                                } else {
                                    // With a connection the message goes out at once, the list
                                    // reloads if the fragment is still added, and the progress
                                    // notification is removed.
                                    activity.getService().sendChatMessage(username, mNick, filePath, jsonObject.getString("url"));

                                    if (isAdded()) {
                                        fetchMessages();
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    notificationManager.cancel(id);
                                }

                                uploadList.remove(id);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    } else {
                        ServerUtils.logApiError(response);
                    }

                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    Timber.e("File upload failed " + t);

                    // The notification reopens this chat with the upload_retry extra, which
                    // onResume consumes.
                    Intent notificationIntent = new Intent(mApplicationContext, ChatActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra(NICK_KEY, mNick);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("filePath", filePath);
                        jsonObject.put("type", type);
                        jsonObject.put("source", source);
                        jsonObject.put("deleteFile", deleteFile);
                        jsonObject.put("hasEditing", hasEditing);
                        jsonObject.put("duration", duration);
                        notificationIntent.putExtra("upload_retry", jsonObject.toString());
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    int requestCode = new Random().nextInt();
                    // One-shot, so the retry intent can be used only once.
                    PendingIntent pi = PendingIntent.getActivity(mApplicationContext, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                    builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setAutoCancel(true)
                            .setContentIntent(pi)
                            .setProgress(0, 0, false);

                    notificationManager.notify(id, builder.build());
                    uploadList.remove(id);
                }
            });

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /***
     * Prepares and sends message
     */

    private void sendMessage(String message) {

        // The draft and typing flag are cleared before the blank check, so even an empty send
        // forgets them.
        C2M.mDraftMessagesHashMap.remove(mNick);
        mIsTypingSent = false;

        if (message.length() == 0) {
            return;
        }

        ChatActivity activity = (ChatActivity) getActivity();

        // Without a connected service nothing is sent and the status toast repeats.
        if (activity == null || activity.getService() == null || !activity.getService().isConnected()) {

            displayConnectionStatus(mConnectionStatus);
            return;
        }

        // Sent under the registered user name with the pending story, if any.
        activity.getService().sendMessage(SharedPrefUtils.getUserName(), mNick, message, mStory);

        mChatText.setText("");
        // No conversation yet means this is the first message: a known tag match is logged, or the
        // tags are fetched so that the callback can log it.
        if (mConversation == null) {

            if (this.commonTags != null) {
                if (!this.commonTags.isEmpty()) {
                    AnalyticsUtils.logEvent("Conversation Started With Matched Tag");
                }
            } else {
                this.getProfileTags(true);
            }
        }


        // The story belongs to the first message only.
        mStory = null;
        if (mCheckFirstMessage) {
            mCheckFirstMessage = false;
            mFirstMessageLayout.setVisibility(View.GONE);
            fetchMessages();
            mAdapter.notifyDataSetChanged();
            // Posted so the jump to the end happens after the reloaded list has laid out.
            mChatListView.post(new Runnable() {
                @Override
                public void run() {
                    mChatListView.setSelection(mAdapter.getCount() - 1);
                }
            });


        } else {

            fetchMessages();
            mAdapter.notifyDataSetChanged();
            mChatListView.setSelection(mAdapter.getCount() - 1);
        }

    }

    void onBitmojiSelected(String url) {
        // A pick within 1000 ms of the last send is dropped, so a double tap sends once: a pick
        // 800 ms after the last is dropped, and one 1200 ms after is sent.
        long currentSendTime = System.currentTimeMillis();
        if (lastSnapBitmojiSendTime > 0 && currentSendTime - lastSnapBitmojiSendTime <= 1000) {
            return;
        }
        lastSnapBitmojiSendTime = currentSendTime;
        sendMessage(url.trim());
        AnalyticsUtils.logEvent("Bitmoji Send");
    }

    boolean closeBitmojiLayout() {
        // Returns false when it just closed the panel, and true when there was nothing to close.
        if (bitmojiLayout != null && bitmojiLayout.getVisibility() == View.VISIBLE) {
            bitmojiLayout.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    private boolean hasBitmoji(String message) {
        return (message.startsWith("https://" + FeatureFlagUtils.SNAPCHAT_BITMOJI_HOST_URL.getValue()) || message.startsWith("http://" + FeatureFlagUtils.SNAPCHAT_BITMOJI_HOST_URL.getValue()));
    }

    /**
     * Shows a blurred thumbnail for media not yet accepted. Its URL is the text before the first
     * hyphen plus -thumb.jpg, so name-123.jpg gives name-thumb.jpg. Videos, recognised by
     * extension, get blur 26 and images 6.
     */
    private void setBlurredImage(String imageUrl, final SimpleDraweeView draweeView) {
        String blurredImage = imageUrl.split("-")[0].concat("-thumb.jpg");
        String[] video = {"3gp", "mp4", "ts", "mkv"};
        boolean isVideo = false;
        for (String v : video) {
            if (imageUrl.endsWith(v)) {
                isVideo = true;
            }
        }
        int blur = (isVideo) ? 26 : 6;

        if (blurredImage != null && !blurredImage.isEmpty()) {
            BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getContext(), blur);
            ImageRequest request = ImageUtils.getImageRequest(blurredImage, ImageUtils.squareResizeOptions(), blurPostprocessor);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }
                    })
                    .build();
            draweeView.setController(controller);
        }
    }

    void setPromotePurchased() {
        // Redraws the rows so promote rows show the purchased overlay.
        this.isPromotePurchasedFromMessage = true;
        mAdapter.notifyDataSetChanged();
    }

    private void watchStream() {
        // Streaming or watching asks to end that first; a pending request or another stream asks
        // before switching; otherwise the watch request is accepted.
        LiveStreamManager.StreamStatus state = LiveStreamManager.getInstance().getStatus(mNick);
        if (state == LiveStreamManager.StreamStatus.IS_STREAMING || state == LiveStreamManager.StreamStatus.IS_WATCHING) {
            LiveStreamManager.getInstance()
                    .createConfirmDialog(getContext(), LiveStreamManager.DialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick)
                    .show();
        } else if (state == LiveStreamManager.StreamStatus.HAS_STREAM_REQUESTED ||
                state == LiveStreamManager.StreamStatus.HAS_STREAM_REQUESTED_TO_ANOTHER_USER ||
                state == LiveStreamManager.StreamStatus.IN_ANOTHER_STREAM) {
            LiveStreamManager.getInstance()
                    .createConfirmDialog(getContext(), LiveStreamManager.DialogType.WATCH_WHILE_IN_STREAM, mNick)
                    .show();
        } else {
            LiveStreamManager.getInstance().acceptWatchRequest(getContext(), mNick);
        }
    }

    /***
     * Chat List Adapter
     * <p>
     * Adapter for the chat list. Rows are recycled, so every bind resets each view it may have
     * changed.
     * <p>
     * Adapter for the messages shown in the chat.
     */

    private class ChatAdapter extends ArrayAdapter<Message> {

        /**
         * One type per layout inflated in getView. getItemViewType must return the matching value,
         * so that recycled rows always come with the right layout.
         */
        private static final int MESSAGE_TYPE_COUNT = 7;
        private static final int MESSAGE_OUT_TYPE = 0;
        private static final int MESSAGE_IN_TYPE = 1;
        private static final int MESSAGE_PROMOTE_TYPE = 2;
        private static final int MESSAGE_LIVE_STREAM_IN_TYPE = 3;
        private static final int MESSAGE_LIVE_STREAM_OUT_TYPE = 4;
        private static final int MESSAGE_LIVE_STREAM_CANCEL_IN_TYPE = 5;
        private static final int MESSAGE_LIVE_STREAM_CANCEL_OUT_TYPE = 6;
        /**
         * The same list object as mMessages, so changes made by fetchMessages are seen without
         * copying.
         */
        private ArrayList<Message> messages;

        private ChatAdapter(ArrayList<Message> messages) {
            super(getActivity(), 0, messages);
            this.messages = messages;
        }

        /**
         * Rows can't be clicked or selected for anon nicks that aren't hexadecimal, and the typing
         * row never can.
         */
        @Override
        public boolean isEnabled(int position) {
            return (isHexadecimalNick() && mMessageContentTypes.get(position) != Message.ContentType.TYPING);
        }

        /**
         * Inflates by message kind when no row is reused, then resets and fills every part a
         * recycled row may have changed: referrer banner, story reply, content by type, source
         * badge, time, spacing, bubble, status, date header and live stream controls.
         */
        @Override
        @NotNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            final View row;
            final Message message = getItem(position);
            // Type 1 rows are live stream events; whether a stream with this partner is running is
            // refreshed on every bind.
            if (message != null && message.getType() == 1) {
                message.setStreamStarted(LiveStreamManager.getInstance().isInStreamWith(mNick));
            }

            if (convertView == null) {
                // The choice here must agree with getItemViewType, since ListView only hands back
                // rows of the same type.
                if (message.isPromoteMessage()) {
                    // promote chat item
                    row = getActivity().getLayoutInflater().inflate(R.layout.list_item_promote_message_in, null);
                } else if (message.getType() == 1) {
                    if (message.isFromMe()) {
                        if (message.getBody().equals("live_stream_start")) {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_message_out, null);
                        } else {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_cancel_message_out, null);
                        }
                    } else {
                        if (message.getBody().equals("live_stream_start")) {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_message_in, null);
                        } else {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_cancel_message_in, null);
                        }
                    }
                } else {
                    if (message.isFromMe()) {
                        // your character
                        row = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_out, null);
                    } else {
                        // other character
                        row = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_in, null);
                    }
                }
            } else {
                row = convertView;
            }

            // Incoming rows hide the referrer banner, except the first row outside the starred
            // view when the conversation has a referrer.
            if (!message.isFromMe()) {
                View referrerLayout = row.findViewById(R.id.chat_referrer);
                referrerLayout.setVisibility(View.GONE);
                if (position == 0 && !showStarred && mConversation.getReferrer() != null && mChatListView != null) {
                    String referrer = mConversation.getReferrer();
                    TextView referrerText = referrerLayout.findViewById(R.id.chat_referrer_text);
                    ImageView referrerImage = referrerLayout.findViewById(R.id.chat_referrer_image);
                    Integer imageRes = null;
                    Integer backgroundRes = null;
                    String referrerTextString = null;
                    if (Referrers.STORY.equals(referrer)) {
                        imageRes = R.drawable.img_referrer_story;
                        backgroundRes = R.drawable.story_background;
                        referrerTextString = getString(R.string.referrer_story);
                    } else if (Referrers.STORY_PROMOTE.equals(referrer)) {
                        imageRes = R.drawable.img_referrer_story_promote;
                        backgroundRes = R.drawable.promote_banner_background;
                        referrerTextString = getString(R.string.referrer_story_promote);
                    } else if (referrer.equals(Referrers.PLUS)) {
                        imageRes = R.drawable.img_referrer_plus;
                        backgroundRes = R.drawable.plus_background;
                        referrerTextString = getString(R.string.referrer_plus);
                    } else if (referrer.equals(Referrers.PROMOTE)) {
                        imageRes = R.drawable.img_referrer_promote;
                        backgroundRes = R.drawable.promote_banner_background;
                        referrerTextString = getString(R.string.referrer_promote);
                    } else if (referrer.startsWith(Referrers.TAG)) {
                        imageRes = R.drawable.img_referrer_tag;
                        backgroundRes = R.drawable.tag_background;
                        // A tag referrer looks like tag:name, and only the name goes into the
                        // banner text.
                        String tagName = referrer.replace("tag:", "");
                        referrerTextString = String.format(getString(R.string.referrer_tag), tagName);
                    } else if (referrer.startsWith(Referrers.WEB)) {
                        imageRes = R.drawable.img_referrer_share_profile;
                        backgroundRes = R.drawable.profile_share_seen_background;
                        referrerTextString = getString(R.string.referrer_profile_share);
                    }
                    if (referrerTextString != null) {
                        referrerText.setText(referrerTextString);
                        referrerText.setBackgroundResource(backgroundRes);
                        referrerImage.setImageResource(imageRes);
                        referrerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            final Message.ContentType contentType = mMessageContentTypes.get(position);
            final View chatMessageLayout = row.findViewById(R.id.chat_message_layout);
            chatMessageLayout.setVisibility(View.VISIBLE);
            View partialChatInfoLayout = row.findViewById(R.id.partial_chat_info);
            partialChatInfoLayout.setVisibility(View.GONE);

            View chatStoryLayout = row.findViewById(R.id.chat_story);
            chatStoryLayout.setVisibility(View.GONE);
            // A reply to a story shows a caption, and also its thumbnail while the story is less
            // than 24 hours (86400 seconds) old and still has a thumb_name.
            if (message.getStory() != null) {
                try {
                    final JSONObject storyJson = new JSONObject(message.getStory());
                    final SimpleDraweeView imageView = chatStoryLayout.findViewById(R.id.chat_story_image);
                    long storyDate = storyJson.getLong("story_date");
                    boolean isStoryRelevant = (System.currentTimeMillis() / 1000 - storyDate < 60 * 60 * 24);//less than 24 hours ago
                    if (isStoryRelevant && storyJson.has("thumb_name")) {
                        imageView.setVisibility(View.VISIBLE);
                        Uri storyThumbUri = ImageUtils.parseUri(FeatureFlagUtils.STORY_DOMAIN.getValue() + storyJson.getString("thumb_name"));
                        ImageRequest frescoImageRequest = ImageRequestBuilder.newBuilderWithSource(storyThumbUri).setResizeOptions(ImageUtils.squareResizeOptions()).build();
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(frescoImageRequest).setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // A failed thumbnail load, unless the host was unknown,
                                        // drops thumb_name and saves the message, so the thumbnail
                                        // isn't tried again; a network outage keeps it.
                                        if (!(throwable instanceof UnknownHostException)) {
                                            storyJson.remove("thumb_name");
                                            message.setStory(storyJson.toString());
                                            message.save();
                                        }
                                        if (isAdded()) {
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }
                                }).build();
                        imageView.setController(controller);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String storyNick = message.isFromMe() ? mNick : SharedPrefUtils.getUserName();
                                    JSONObject jsonStory = new JSONObject();
                                    jsonStory.put("source", storyJson.getString("source"));
                                    jsonStory.put("story_date", storyJson.getLong("story_date"));
                                    jsonStory.put("url", FeatureFlagUtils.STORY_DOMAIN.getValue() + storyJson.getString("media_name"));
                                    jsonStory.put("thumb_url", FeatureFlagUtils.STORY_DOMAIN.getValue() + storyJson.getString("thumb_name"));
                                    jsonStory.put("type", storyJson.getString("type"));
                                    jsonStory.put("display_type", "in_chat");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(jsonStory);
                                    final FollowItem followItem = new FollowItem();
                                    followItem.setNick(storyNick);
                                    followItem.setLowResPic(UserUtils.getLowResProfilePhotoUrl(storyNick));
                                    followItem.setHiResPic(UserUtils.getHiResProfilePhotoUrl(storyNick));
                                    followItem.setStoryItems(jsonArray.toString());
                                    Intent intent = StoryDisplayActivity.newIntent(getActivity(), StoryDisplayOrigin.CHAT.getType(), Story.Source.SINGLE, followItem);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    TextView textView = chatStoryLayout.findViewById(R.id.chat_story_text);
                    textView.setText(message.isFromMe() ? getString(R.string.replied_to_story) : getString(R.string.replied_to_your_story));
                    chatStoryLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            final TextView chatMessageTextView = row.findViewById(R.id.chat_message_text);
            final SimpleDraweeView chatMessageImageView = row.findViewById(R.id.chat_message_image);
            final RelativeLayout bitmojiImageLayout = row.findViewById(R.id.bitmoji_media_layout);
            final SimpleDraweeView bitmojiImageView = row.findViewById(R.id.bitmoji_image_view);
            final LinearLayout chatMediaLayout = row.findViewById(R.id.chat_media_layout);
            final ImageView chatMessageVideoIcon = row.findViewById(R.id.chat_message_video_icon);
            final ImageView soundPlayerButton = message.isFromMe() ? row.findViewById(R.id.chat_sound_play_button_out) : row.findViewById(R.id.chat_sound_play_button);
            final LinearLayout chatBubble = row.findViewById(R.id.chat_bubble);
            final TextView chatMessageTimeView = row.findViewById(R.id.chat_message_time);
            chatMessageTimeView.setVisibility(View.VISIBLE);
            RelativeLayout chatTypingLayout = null;
            if (!message.isFromMe()) {
                chatTypingLayout = row.findViewById(R.id.chat_typing_layout);
                chatTypingLayout.setVisibility(View.GONE);
            }
            final LinearLayout chatSoundPlayerLayout = row.findViewById(R.id.chat_sound_player);

            // Reset the recycled row to its default state
            chatMessageTextView.setVisibility(View.GONE);
            chatMediaLayout.setVisibility(View.GONE);
            // A local video keeps its icon state; other rows hide the icon until a thumbnail
            // loads.
            if (!message.getDisplayFromLocal() || contentType != Message.ContentType.VIDEO) {
                chatMessageVideoIcon.setVisibility(View.GONE);
            }
            chatSoundPlayerLayout.setVisibility(View.GONE);
            if (bitmojiImageLayout != null) {
                bitmojiImageLayout.setVisibility(View.GONE);
            }
            chatBubble.setVisibility(View.VISIBLE);

            // Links in text work only once there has been a response; see isThereAnyResponse.
            chatMessageTextView.setLinksClickable(isThereAnyResponse);

            final ProgressBar progressBar = row.findViewById(R.id.chat_message_media_progress);
            switch (contentType) {
                case INFO:
                    chatMessageLayout.setVisibility(View.GONE);
                    partialChatInfoLayout.setVisibility(View.VISIBLE);
                    // Strips the INFO prefix and shows the rest as an info line instead of a
                    // bubble.
                    String infoMessage = message.getBody().replace(INFO, "");
                    TextView infoTextView = partialChatInfoLayout.findViewById(R.id.text_partial_chat_info);
                    infoTextView.setText(infoMessage);
                    break;
                case TYPING:
                    // The dots start 100, 200 and 300 ms apart and keep bouncing while the partner
                    // types.
                    if (chatTypingLayout != null && !showStarred) {
                        chatTypingLayout.setVisibility(View.VISIBLE);
                        row.findViewById(R.id.text_message_star_in).setVisibility(View.GONE);
                        chatMessageTimeView.setVisibility(View.GONE);
                        final ImageView dot1 = chatTypingLayout.findViewById(R.id.chat_typing_dot1);
                        final ImageView dot2 = chatTypingLayout.findViewById(R.id.chat_typing_dot2);
                        final ImageView dot3 = chatTypingLayout.findViewById(R.id.chat_typing_dot3);
                        final int DELTA_TIME = 100;
                        dot1.postDelayed(() -> {
                            if (isAdded())
                                animateDot(dot1);
                        }, DELTA_TIME);
                        dot1.postDelayed(() -> {
                            if (isAdded())
                                animateDot(dot2);
                        }, 2 * DELTA_TIME);
                        dot1.postDelayed(() -> {
                            if (isAdded())
                                animateDot(dot3);
                        }, 3 * DELTA_TIME);
                    }
                    break;
                case VIDEO:
                    final String videoPreviewFileUrl = message.getBody();
                    final String videoUrl = videoPreviewFileUrl;
                    final String videoFilePath = pathFromUrl(videoUrl);
                    final ImageRequest imageRequest;
                    DraweeController imageController = null;
                    chatMediaLayout.setVisibility(View.VISIBLE);
                    setStarredMessagesIcon(message, row, Message.ContentType.VIDEO);
                    // A recycled row may still show another message's image, so it is cleared
                    // unless this row shows its local file.
                    if (!message.getDisplayFromLocal()) {
                        chatMessageImageView.setActualImageResource(-1);
                    }
                    // A saved video shows a thumbnail read from the file, and the play icon
                    // appears once the image is set.
                    if (isInStorage(videoFilePath)) {
                        int errorPlaceholder = message.isFromMe() ? R.drawable.image_load_placeholder_white : R.drawable.image_load_placeholder_grey;
                        chatMessageImageView.getHierarchy().setPlaceholderImage(errorPlaceholder);
                        imageRequest = ImageUtils.getImageRequest(Uri.fromFile(new File(videoFilePath)));
                        imageController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // Do nothing
                                    }
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                        if (isAdded()) {
                                            chatMessageVideoIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }).build();
                        chatMessageImageView.setController(imageController);
                        if (!message.isFromMe()) {
                            row.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
                            row.findViewById(R.id.accept_show_button).setVisibility(View.GONE);
                        }
                    } else {
                        if (message.isFromMe()) {
                            // My own video missing locally is downloaded at once.
                            download(progressBar, message);
                        } else {
                            chatMessageVideoIcon.setVisibility(View.GONE);
                            final TextView textViewAccept;
                            setBlurredImage(videoUrl, chatMessageImageView);
                            // Incoming media from a trusted partner download on bind; otherwise an
                            // accept button shows.
                            if (checkTrusted()) {
                                download(progressBar, message);
                            } else {
                                textViewAccept = row.findViewById(R.id.accept_show_button);
                                if (message.getMessageContentType() == Message.ContentType.IMAGE) {
                                    textViewAccept.setText(R.string.accept_image);
                                } else if (message.getMessageContentType() == Message.ContentType.VIDEO) {
                                    textViewAccept.setText(R.string.accept_video);

                                }
                                textViewAccept.setVisibility(View.VISIBLE);
                                textViewAccept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String permissions[] =
                                                {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                };
                                        // Missing storage permission: the button is remembered so
                                        // the permission result can tap it again.
                                        if (!checkAndRequestPermissions(permissions, PermissionsUtil.P_ACCEPT_MEDIA_REQUEST_CODE)) {
                                            mAcceptButton = textViewAccept;
                                            return;
                                        }
                                        // May offer to trust all media, then hides the button and
                                        // downloads after 200 ms.
                                        showAcceptAllAlertDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewAccept.setVisibility(View.GONE);
                                                download(progressBar, message);
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        }
                        // Incoming videos look up their size once with a HEAD request, and the
                        // result is cached by URL for the info button.
                        if (!message.isFromMe() && mVideoSizesHashMap.get(videoUrl) == null) {
                            apiService.checkUrlHead(videoUrl).enqueue(new retrofit2.Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    String headerName = "Content-Length";
                                    if (response.isSuccessful()) {
                                        Headers headers = response.headers();
                                        if (headers.names().contains(headerName) &&
                                                headers.values(headerName) != null &&
                                                headers.values(headerName).size() > 0) {
                                            // Non-digit characters are dropped before parsing,
                                            // then the byte count is formatted for display.
                                            String headerValue = headers.values(headerName).get(0).replaceAll("\\D+", "");
                                            String videoSize = Utils.humanReadableByteCount(Long.valueOf(headerValue));
                                            mVideoSizesHashMap.put(videoUrl, videoSize);
                                        }
                                    } else {
                                        ServerUtils.logApiError(response, true);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    // Nothing to do here
                                }
                            });
                        }
                    }
                    break;
                case IMAGE:
                    String imagePreviewFileUrl = message.getBody();
                    final String imageFileUrl = imagePreviewFileUrl;
                    final String imageFilePath = pathFromUrl(imageFileUrl);
                    chatMediaLayout.setVisibility(View.VISIBLE);
                    setStarredMessagesIcon(message, row, Message.ContentType.IMAGE);
                    if (!message.getDisplayFromLocal()) {
                        chatMessageImageView.setActualImageResource(-1);
                    }
                    // A saved image is loaded from the file, and the incoming controls are hidden.
                    if (isInStorage(imageFilePath)) {
                        // Check if image is already downloaded, if so, display it
                        ImageUtils.setImageFile(chatMessageImageView, imageFilePath);
                        if (!message.isFromMe()) {
                            row.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
                            row.findViewById(R.id.accept_show_button).setVisibility(View.GONE);
                        }
                    } else {
                        // Starts from zero so a recycled row doesn't show another download's
                        // progress.
                        progressBar.setProgress(0);
                        if (message.isFromMe()) {
                            download(progressBar, message);
                        } else {
                            final TextView textViewAccept;
                            setBlurredImage(imageFileUrl, chatMessageImageView);
                            if (checkTrusted()) {
                                download(progressBar, message);
                            } else {
                                textViewAccept = row.findViewById(R.id.accept_show_button);
                                if (message.getMessageContentType() == Message.ContentType.IMAGE) {
                                    textViewAccept.setText(R.string.accept_image);
                                }
                                textViewAccept.setVisibility(View.VISIBLE);
                                textViewAccept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String permissions[] =
                                                {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                };
                                        if (!checkAndRequestPermissions(permissions, PermissionsUtil.P_ACCEPT_MEDIA_REQUEST_CODE)) {
                                            mAcceptButton = textViewAccept;
                                            return;
                                        }
                                        showAcceptAllAlertDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewAccept.setVisibility(View.GONE);
                                                download(progressBar, message);
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case TEXT:
                    setStarredMessagesIcon(message, row, Message.ContentType.TEXT);
                    final String messageText = message.getBody();

                    // Bitmoji messages are shown as an image instead of a text bubble
                    try {
                        // A sticker link is drawn as an image with its own time label, and the
                        // break leaves the switch, skipping the text handling.
                        if (hasBitmoji(messageText)) {
                            chatBubble.setVisibility(View.GONE);
                            bitmojiImageLayout.setVisibility(View.VISIBLE);
                            ImageUtils.setImageURL(bitmojiImageView, messageText);
                            TextView bitmojiMessageTimeView = row.findViewById(R.id.bitmoji_message_time);
                            if (bitmojiMessageTimeView != null) {
                                bitmojiMessageTimeView.setText(message.getTimeString());
                            }
                            break;
                        } else {
                            chatBubble.setVisibility(View.VISIBLE);
                            bitmojiImageLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Timber.d(e);
                    }

                    // Collects spans for @handles and for two profile link forms. The handle must
                    // contain only letters, digits or spaces: @bob becomes a link, @bob! does not,
                    // and a lone @ is skipped.
                    boolean hasHandle = false;
                    ArrayList<Integer> startPos = new ArrayList<>();
                    ArrayList<Integer> endPos = new ArrayList<>();
                    String[] singleWords = messageText.split("\\s+");
                    for (String word : singleWords) {
                        if (word.startsWith("@") || word.contains("c2.me/") || word.contains("connected2.me/")) {
                            String handle = "";
                            if (word.startsWith("@")) {
                                if (word.length() <= 1) {
                                    continue;
                                }
                                handle = word.substring(1);
                            } else if (word.contains("c2.me/")) {
                                String[] parts = word.split("c2.me/");
                                if (parts.length == 2) {
                                    handle = parts[1];
                                } else {
                                    continue;
                                }
                            } else if (word.contains("connected2.me/")) {
                                String[] parts = word.split("connected2.me/");
                                if (parts.length == 2) {
                                    handle = parts[1];
                                } else {
                                    continue;
                                }
                            }
                            if (!handle.matches("^.*[^a-zA-Z0-9 ].*$")) {
                                hasHandle = true;
                                // A word used again is found by searching past the end of each
                                // earlier match, so each occurrence gets its own span.
                                int wordStart = messageText.indexOf(word);
                                int wordEnd = wordStart + word.length();
                                // repeated words: skip occurrences that are already marked
                                while (endPos.contains(wordEnd)) {
                                    wordStart = messageText.indexOf(word, wordEnd);
                                    wordEnd = wordStart + word.length();
                                }
                                startPos.add(wordStart);
                                endPos.add(wordEnd);
                            }
                        }
                    }

                    // right-to-left text gets its padding in front
                    boolean isRTL = false;
                    try {
                        // The direction comes from the first character, and right-to-left text
                        // gets its padding in front instead of after. An empty body throws and
                        // stays left-to-right.
                        byte direction = Character.getDirectionality(messageText.toCharArray()[0]);
                        isRTL = (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                                direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    String padding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
                    String starredPadding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0 \u00A0\u00A0";
                    String smallStarredPadding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0 \u00A0\u00A0";
                    String smallPadding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";

                    if (hasHandle) {
                        SpannableString spannableStringMessageText = new SpannableString(messageText);
                        for (int i = 0; i < startPos.size(); i++) {
                            String problemWord = messageText.substring(startPos.get(i), endPos.get(i));
                            String nick;
                            if (problemWord.startsWith("@")) {
                                nick = problemWord.substring(1);
                            } else if (problemWord.contains("c2.me/")) {
                                nick = problemWord.split("c2.me/")[1];
                            } else if (problemWord.contains("connected2.me/")) {
                                nick = problemWord.split("connected2.me/")[1];
                            } else {
                                nick = problemWord;
                            }

                            // Tapping a handle resolves the real nick on the server and opens that
                            // profile, or shows a toast that no user was found.
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    progressLayout.setVisibility(View.VISIBLE);
                                    apiService.getRealName(nick).enqueue(new retrofit2.Callback<JSONObject>() {
                                        @Override
                                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                            if (response.isSuccessful()) {
                                                try {
                                                    JSONObject resJsonObj = response.body();
                                                    progressLayout.setVisibility(View.GONE);
                                                    JSONArray userInfoArray = resJsonObj.getJSONArray("user_info");
                                                    if (userInfoArray.length() > 0) {
                                                        String realNick = userInfoArray.getJSONObject(0).getString("nick");
                                                        Intent intent = new Intent(mApplicationContext, ProfileActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("username", realNick);
                                                        intent.putExtra("extra_open_source", "chat_url");
                                                        startActivity(intent);
                                                    } else {
                                                        displayToastInCenter(getString(R.string.no_users, nick));
                                                    }
                                                } catch (Exception e) {
                                                    Timber.e(e);
                                                }
                                            } else {
                                                ServerUtils.logApiError(response);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JSONObject> call, Throwable t) {
                                            if (progressLayout != null) {
                                                progressLayout.setVisibility(View.GONE);
                                            }
                                            showConnectionErrorToast();
                                        }
                                    });
                                }
                            };
                            spannableStringMessageText.setSpan(clickableSpan, startPos.get(i), endPos.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        chatMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        chatMessageTextView.setHighlightColor(Color.TRANSPARENT);
                        if (isRTL) {
                            // Outgoing rows, view type 0, get the long padding and all others the
                            // short one, each longer when starred.
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText(TextUtils.concat(message.isStarredMessage() ? starredPadding : padding, spannableStringMessageText));
                            } else {
                                chatMessageTextView.setText(TextUtils.concat(message.isStarredMessage() ? smallStarredPadding : smallPadding, spannableStringMessageText));
                            }
                        } else {
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText(TextUtils.concat(spannableStringMessageText, message.isStarredMessage() ? starredPadding : padding));
                            } else {
                                chatMessageTextView.setText(TextUtils.concat(spannableStringMessageText, message.isStarredMessage() ? smallStarredPadding : smallPadding));
                            }
                        }
                    } else {
                        if (isRTL) {
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText((message.isStarredMessage() ? starredPadding : padding) + messageText);
                            } else {
                                chatMessageTextView.setText((message.isStarredMessage() ? smallStarredPadding : smallPadding) + messageText);
                            }
                        } else {
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText(messageText + (message.isStarredMessage() ? starredPadding : padding));
                            } else {
                                chatMessageTextView.setText(messageText + (message.isStarredMessage() ? smallStarredPadding : smallPadding));
                            }
                        }
                    }
                    chatMessageTextView.setVisibility(View.VISIBLE);

                    // highlight the searched word
                    CharSequence curText = chatMessageTextView.getText();
                    // Only plain strings are highlighted, so text already holding spans is
                    // skipped. The first case-insensitive match is marked: searching hi in Oh hi
                    // marks characters 3 to 5.
                    if (curText instanceof String) {
                        String string = curText.toString();
                        string = string.toLowerCase();
                        if (messagePositionToScroll != -1 && string.contains(mSearchWord.toLowerCase())) {
                            String boldThisText = chatMessageTextView.getText().toString();
                            int index = boldThisText.toLowerCase().indexOf(mSearchWord.toLowerCase());
                            int length = mSearchWord.length();
                            // Semi-transparent yellow in ARGB.
                            BackgroundColorSpan bgcs = new BackgroundColorSpan(0xA6ffff00);
                            SpannableString spannableText = new SpannableString(boldThisText);
                            spannableText.setSpan(bgcs, index, length + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            chatMessageTextView.setText(spannableText);
                        }
                    }
                    // Text rows never show the media progress layout.
                    row.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
                    break;
                case AUDIO:
                    chatSoundPlayerLayout.setVisibility(View.VISIBLE);
                    setStarredMessagesIcon(message, row, Message.ContentType.AUDIO);
                    final Drawable sound_player_seek_bar_progress_idle = getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_idle);
                    final Drawable sound_player_seek_bar_progress_playing_in = getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_playing_in);
                    final Drawable sound_player_seek_bar_progress_playing_out = getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_playing_out);
                    final TextView soundPlayerDuration = chatSoundPlayerLayout.findViewById(R.id.sound_player_duration);
                    final String soundUrl = message.getBody();
                    final ProgressBar soundPlayerProgressBar = chatSoundPlayerLayout.findViewById(R.id.chat_sound_player_progress);
                    try {
                        // The clip length in seconds is read from the URL, between the first
                        // hyphen and the next dot: name-37.m4a shows 37 seconds, formatted.
                        String streamDuration = soundUrl.split("-")[1].split("\\.")[0];
                        int streamDurationInt = Integer.parseInt(streamDuration);

                        String formatedDuration = Utils.formatTimeDisplay(streamDurationInt);
                        soundPlayerDuration.setText(formatedDuration);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    soundPlayerProgressBar.setProgress(0);

                    if (message.isFromMe()) {
                        soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                        soundPlayerButton.setImageResource(R.drawable.sound_player_play_in);
                    } else {
                        soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                        soundPlayerButton.setImageResource(R.drawable.sound_player_play_out);
                    }

                    // The row at positionSound becomes the active row again after recycling and
                    // takes the player's current state while a clip is playing or paused.
                    if (positionSound == position) {//first update the views in the list
                        soundPlayButtonActive = soundPlayerButton;
                        soundProgressBarActive = soundPlayerProgressBar;
                        soundDurationTextActive = soundPlayerDuration;

                        if (!isCompleted && soundPlayer != null) {  //the song is playing, and update the play timer on screen
                            int soundAlreadyPlayed = soundPlayer.getCurrentPosition() / 1000;//sec
                            soundDurationTextActive.setText(Utils.formatTimeDisplay(soundAlreadyPlayed));
                            int soundTotalDuration = soundPlayer.getDuration();//milliseconds
                            // The bar floor is a twelfth of the duration on KitKat and later, and
                            // a ninth before.
                            int divider = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? 12 : 9;
                            int lowerLimit = soundTotalDuration / divider;
                            if (soundAlreadyPlayed < lowerLimit) {
                                soundAlreadyPlayed = lowerLimit;
                            }

                            soundProgressBarActive.setMax(soundTotalDuration);
                            soundProgressBarActive.setProgress(soundAlreadyPlayed);
                            if (soundPlayer.isPlaying()) {
                                if (message.isFromMe()) {
                                    soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_pause_in);
                                } else {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_pause_out);
                                    soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                                }
                            } else {
                                if (message.isFromMe()) {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
                                } else {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
                                }
                                soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_idle);
                            }
                        }
                    }

                    soundPlayerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Keeps the device awake for up to 4 minutes while a clip plays.
                            if (!wakeLock.isHeld()) {
                                wakeLock.acquire(4 * 60 * 1000L /*4 minutes*/);
                            }

                            isCompleted = false;
                            soundPlayerTimer.cancel();//stop counter
                            // The previously active row's button and duration go back to their
                            // idle state.
                            if (soundPlayButtonActive != null) {
                                if (mMessages.get(positionSound).isFromMe()) {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
                                } else {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
                                }
                            }

                            //update duration text
                            try {
                                String durationOfOldAudio = mMessages.get(positionSound).getBody();
                                String textTime = durationOfOldAudio.split("-")[1].split("\\.")[0];
                                int time = Integer.parseInt(textTime);
                                String formatedTime = Utils.formatTimeDisplay(time);
                                soundDurationTextActive.setText(formatedTime);
                            } catch (Exception e) {
                                Timber.e(e);
                            }

                            soundPlayButtonActive = soundPlayerButton;
                            boolean sameSong;

                            if (mMessages.get(position).isFromMe()) {
                                soundPlayerButton.setImageResource(R.drawable.sound_player_pause_in);
                            } else {
                                soundPlayerButton.setImageResource(R.drawable.sound_player_pause_out);
                            }

                            // Tapping the same row toggles pause and play; tapping another row
                            // stops and resets the player so a new clip can load.
                            if (soundPlayer != null) {
                                //stop current song and start a new one or stop it
                                if (positionSound == position) {//the same song was clicked
                                    sameSong = true;
                                    //start the counter

                                    soundPlayerTimer.start();

                                    //restart from previous position
                                    int soundAlreadyPlayed = soundPlayer.getCurrentPosition() / 1000;//sec
                                    soundDurationTextActive.setText(Utils.formatTimeDisplay(soundAlreadyPlayed));

                                    if (soundPlayer.isPlaying()) { // set pause
                                        if (wakeLock.isHeld()) {
                                            wakeLock.release();
                                        }
                                        soundPlayer.pause();
                                        if (mMessages.get(positionSound).isFromMe()) {
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_play_in);
                                        } else {
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_play_out);
                                        }
                                        soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_idle);
                                    } else {//set play
                                        soundPlayer.start();
                                        if (mMessages.get(positionSound).isFromMe()) {
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_in);
                                        } else {
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_out);
                                        }
                                    }
                                } else {
                                    sameSong = false;

                                    if (soundProgressBarActive != null) {
                                        soundProgressBarActive.setProgress(0);
                                    }
                                    soundPlayerProgressBar.setProgress(0);

                                    soundPlayer.stop();
                                    soundPlayer.reset();
                                }
                            } else {
                                sameSong = false;
                            }

                            soundProgressBarActive = soundPlayerProgressBar;
                            soundDurationTextActive = soundPlayerDuration;

                            positionSound = position;

                            // A new clip streams the .mp3 variant of the URL, so x-12.m4a plays
                            // x-12.mp3, and it is prepared asynchronously.
                            if (!sameSong) {
                                //start a new song
                                soundPlayer = new MediaPlayer();
                                try {
                                    soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    String s3gpFile = soundUrl.replace(".m4a", ".mp3");
                                    soundPlayer.setDataSource(s3gpFile);
                                    soundPlayer.prepareAsync();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Playback and the 10 ms timer start only once the stream
                                        // is ready.
                                        soundPlayer.start();
                                        soundPlayerTimer.start();
                                        int soundDurationSeconds = soundPlayer.getDuration() / 1000;
                                        soundPlayerDuration.setText(Utils.formatTimeDisplay((soundDurationSeconds)));

                                        if (mMessages.get(positionSound).isFromMe()) {
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_in);
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                                        } else {
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_out);
                                        }

                                        if (soundProgressBarActive != null) {
                                            soundProgressBarActive.setProgress(0);
                                        }
                                    }
                                });

                                soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        if (wakeLock.isHeld()) {
                                            wakeLock.release();
                                        }

                                        // Completion frees the wake lock, restores the idle look
                                        // and the stored duration, stops the timer and rewinds.
                                        isCompleted = true;

                                        if (soundPlayButtonActive != null) {
                                            if (mMessages.get(positionSound).isFromMe()) {
                                                soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
                                            } else {
                                                soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
                                            }
                                        }

                                        if (soundProgressBarActive != null) {
                                            soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_idle);
                                            soundProgressBarActive.setProgress(0);
                                        }

                                        //set duration
                                        try {
                                            String durationOfOldAudio = mMessages.get(positionSound).getBody();
                                            String textTime = durationOfOldAudio.split("-")[1].split("\\.")[0];
                                            int time = Integer.parseInt(textTime);
                                            String formatedTime = Utils.formatTimeDisplay(time);
                                            soundDurationTextActive.setText(formatedTime);
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }

                                        //stop the counter
                                        soundPlayerTimer.cancel();

                                        //set current position at 0 (if necessary)
                                        try {
                                            soundPlayer.seekTo(0);
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

            // The source badge is hidden by default and shown below for camera or gallery media.
            row.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.GONE);
            if (message.isFromMe()) {
                row.findViewById(R.id.media_upload_progress).setVisibility(View.VISIBLE);
            }
            if (!message.isFromMe()) {
                row.findViewById(R.id.chat_message_media_source_info_black).setVisibility(View.GONE);
            }
            if (contentType == Message.ContentType.IMAGE || contentType == Message.ContentType.VIDEO) {
                // The source is coded in the name just before the extension: a part ending in -c
                // means camera and -g gallery, as in abc-c.jpg.
                String fileNameSplits[] = message.getBody().split("\\.");
                String sourcePrefix = fileNameSplits[fileNameSplits.length - 2];
                ImageView chatMessageMediaSourceIconImageView = (ImageView) row.findViewById(R.id.chat_message_media_source_icon);
                TextView chatMessageMediaSourceNameTextView = (TextView) row.findViewById(R.id.chat_message_media_source_text);
                if (sourcePrefix.endsWith("-c")) {
                    chatMessageMediaSourceIconImageView.setImageResource(R.drawable.camera_icon_white);
                    chatMessageMediaSourceNameTextView.setText(R.string.camera);
                    row.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.VISIBLE);
                    if (message.isFromMe()) {
                        row.findViewById(R.id.media_upload_progress).setVisibility(View.GONE);
                    }
                } else if (sourcePrefix.endsWith("-g")) {
                    chatMessageMediaSourceIconImageView.setImageResource(R.drawable.image_icon_white);
                    chatMessageMediaSourceNameTextView.setText(R.string.gallery);
                    row.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.VISIBLE);
                    if (message.isFromMe()) {
                        row.findViewById(R.id.media_upload_progress).setVisibility(View.GONE);
                    }
                }
                // Incoming videos not yet saved get an info button that shows the cached size in a
                // toast, or a fallback text.
                if (contentType == Message.ContentType.VIDEO && !message.isFromMe() && !isInStorage(pathFromUrl(message.getBody()))) {
                    View chatMessageMediaSourceInfoBlackView = row.findViewById(R.id.chat_message_media_source_info_black);
                    chatMessageMediaSourceInfoBlackView.setVisibility(View.VISIBLE);
                    chatMessageMediaSourceInfoBlackView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoSizeText = "";
                            String videoSize = mVideoSizesHashMap.get(message.getBody());
                            if (videoSize == null) {
                                videoSizeText = getText(R.string.video_size_null).toString();
                            } else {
                                videoSizeText = getText(R.string.video_size).toString() + " " + videoSize;
                            }
                            Toast.makeText(mApplicationContext, videoSizeText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            final TextView chatMessageTimeMediaTextView = row.findViewById(R.id.chat_message_time_media);

            final String date = message.getTimeString();
            chatMessageTimeView.setText(date);
            // Media rows show their time on the media itself, so the bubble time is hidden.
            if (chatMediaLayout.getVisibility() == View.VISIBLE) {
                chatMessageTimeView.setVisibility(View.GONE);
            }
            chatMessageTimeMediaTextView.setText(date);


            final View bubbleUpperSpace = row.findViewById(R.id.chat_bubble_upper_space);
            final View bubbleLowerSpace = row.findViewById(R.id.chat_bubble_lower_space);
            Message.Position pos = mMessagePositions.get(position);
            // Spacing separates groups: TOP keeps the space above, BOTTOM the space below, MIDDLE
            // neither and SINGLE both.
            switch (pos) {
                case TOP:
                    bubbleUpperSpace.setVisibility(View.VISIBLE);
                    bubbleLowerSpace.setVisibility(View.GONE);
                    break;
                case BOTTOM:
                    bubbleUpperSpace.setVisibility(View.GONE);
                    bubbleLowerSpace.setVisibility(View.VISIBLE);
                    break;
                case MIDDLE:
                    bubbleUpperSpace.setVisibility(View.GONE);
                    bubbleLowerSpace.setVisibility(View.GONE);
                    break;
                default:
                    bubbleUpperSpace.setVisibility(View.VISIBLE);
                    bubbleLowerSpace.setVisibility(View.VISIBLE);
                    break;
            }
            // Promote rows show the product duration and, once bought, the overlay.
            if (message.isPromoteMessage()) {
                // promote chat item
                PromoteProductView promoteProduct = (PromoteProductView) row.findViewById(R.id.promote_product);
                promoteProduct.setPromoteDuration(message.getPromoteDuration());
                if (isPromotePurchasedFromMessage) {
                    promoteProduct.showOverlay();
                } else {
                    promoteProduct.hideOverlay();
                }
                setProfilePicture(row, pos);
            } else if (message.isFromMe()) {
                // your character
                ImageView chatMessageStatus = row.findViewById(R.id.chat_message_status);
                ImageView chatMessageStatusMedia = row.findViewById(R.id.chat_message_status_media);
                View chatRetry = row.findViewById(R.id.chat_retry);
                chatRetry.setVisibility(View.GONE);
                // Media rows show their status on the media instead.
                if (chatMediaLayout.getVisibility() == View.VISIBLE) {
                    chatMessageStatus.setVisibility(View.GONE);
                } else {
                    chatMessageStatus.setVisibility(View.VISIBLE);
                }

                Message.Status status = message.getStatus();
                switch (status) {
                    case SENDING:
                        // An expired send shows the timeout icon and a retry control. The retry
                        // resends with the stored stanza id and type, reports the resend, and
                        // stops the control from being tapped again.
                        if (message.isExpired()) {
                            chatMessageStatus.setImageResource(R.drawable.message_status_timeout);
                            chatMessageStatusMedia.setImageResource(R.drawable.message_status_timeout);
                            chatRetry.setVisibility(View.VISIBLE);
                            chatRetry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ChatActivity chatActivity = (ChatActivity) getActivity();
                                    if (chatActivity != null && chatActivity.getService() != null && chatActivity.getService().isConnected()) {
                                        String fromNick = message.getFromJID().split("@")[0];
                                        String toNick = message.getToJID().split("@")[0];
                                        String msgBody = message.getBody();
                                        String stanzaId = message.getStanzaId();
                                        int messageType = message.getType();
                                        chatActivity.getService().sendMessage(fromNick, toNick, msgBody, stanzaId, messageType);
                                        Timber.d("Message Send Retry :" + " " + message.getId() + " [ " + message.getBody() + " ]");
                                        sendMessageResendEvent(position);
                                        chatRetry.setClickable(false);
                                    } else {
                                        displayConnectionStatus(mConnectionStatus);
                                    }
                                }
                            });
                        } else {
                            chatMessageStatus.setImageResource(R.drawable.message_status_sending);
                            chatMessageStatusMedia.setImageResource(R.drawable.message_status_sending);
                        }
                        chatMessageTextView.setTextColor(Color.parseColor("#5C5CA7"));
                        chatMessageTextView.setLinkTextColor(Color.parseColor("#5C5CA7"));
                        chatMessageTimeView.setTextColor(Color.parseColor("#8A5C5CA7"));
                        break;
                    case SENT:
                        chatMessageStatus.setImageResource(R.drawable.message_status_acked);
                        chatMessageStatusMedia.setImageResource(R.drawable.message_status_acked);
                        chatMessageTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        chatMessageTextView.setLinkTextColor(Color.parseColor("#FFFFFF"));
                        chatMessageTimeView.setTextColor(Color.parseColor("#AEFFFFFF"));
                        break;
                    default:
                        break;
                }

                // Outgoing bubbles pick a shape by group position and a color by whether the
                // message is still sending.
                int drawable = -1;
                switch (pos) {
                    case TOP:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_top : R.drawable.chat_message_out_sent_top;
                        break;
                    case BOTTOM:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_bottom : R.drawable.chat_message_out_sent_bottom;
                        break;
                    case MIDDLE:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_middle : R.drawable.chat_message_out_sent_middle;
                        break;
                    default:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_single : R.drawable.chat_message_out_sent_single;
                        break;
                }
                chatBubble.setBackgroundResource(drawable);
            } else {
                // other character
                int drawable = -1;
                switch (pos) {
                    case TOP:
                        drawable = R.drawable.chat_message_in_top;
                        break;
                    case BOTTOM:
                        drawable = R.drawable.chat_message_in_bottom;
                        break;
                    case MIDDLE:
                        drawable = R.drawable.chat_message_in_middle;
                        break;
                    default:
                        drawable = R.drawable.chat_message_in_single;
                        break;
                }
                chatBubble.setBackgroundResource(drawable);
                setProfilePicture(row, pos);
            }

            // A date header shows on the first row and wherever the day changes from the row
            // above, in the locale's full date format.
            boolean showChatMessageDate = false;
            if (position != 0) {
                Date currentChatMessageDate = new Date(message.getTime());
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd");
                Message previousMessage = getItem(position - 1);
                Date previousChatMessageDate = new Date(previousMessage.getTime());
                if (!dateFormatter.format(currentChatMessageDate).equals(dateFormatter.format(previousChatMessageDate))) {
                    showChatMessageDate = true;
                }
            } else {
                showChatMessageDate = true;
            }
            LinearLayout chatMessageDateLayout = row.findViewById(R.id.chat_message_date_layout);
            if (showChatMessageDate) {
                TextView chatMessageDateTextView = row.findViewById(R.id.chat_message_date);
                chatMessageDateTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(message.getTime()));
                mChatListView.setVisibility(View.VISIBLE);
                chatMessageDateLayout.setVisibility(View.VISIBLE);
                chatMessageDateTextView.setTextColor(Color.parseColor("#B9B9B9"));
                row.findViewById(R.id.chat_message_date_line1).setBackgroundColor(Color.parseColor("#E6E6E6"));
                row.findViewById(R.id.chat_message_date_line2).setBackgroundColor(Color.parseColor("#E6E6E6"));
            } else {
                chatMessageDateLayout.setVisibility(View.GONE);
            }

            // Only live stream layouts have this view; its text and button follow who started the
            // stream and whether it is running.
            if (row.findViewById(R.id.live_stream_bubble_layout) != null) {
                final TextView statusText = row.findViewById(R.id.live_stream_status_text);
                if (message.getBody().equals("live_stream_start")) {
                    if (message.isFromMe()) {
                        statusText.setText(getString(R.string.live_stream_you_started_streaming, mNick));
                    } else {
                        statusText.setText(getString(R.string.live_stream_started_streaming, mNick));
                    }
                } else {
                    if (message.isFromMe()) {
                        statusText.setText(getString(R.string.live_stream_you_stopped_streaming, mNick));
                    } else {
                        statusText.setText(getString(R.string.live_stream_stopped_streaming, mNick));
                    }
                }
                final TextView actionButton = row.findViewById(R.id.live_stream_action_button);
                if (actionButton != null) {
                    if (!message.isFromMe()) {
                        if (message.isStreamStarted()) {
                            actionButton.setText(R.string.live_stream_stop_watching);
                        } else {
                            actionButton.setText(R.string.live_stream_start_watching);
                        }
                    }
                    actionButton.setOnClickListener(v -> {
                        // For my own row, a running stream asks to end; otherwise the request is
                        // cancelled by message id, and it is logged as missed when more than one
                        // stream exists.
                        if (message.isFromMe()) {
                            if (message.isStreamStarted()) {
                                LiveStreamManager
                                        .getInstance()
                                        .createConfirmDialog(getContext(), LiveStreamManager.DialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick)
                                        .show();
                            } else {
                                if (LiveStreamManager.getInstance().getStreams().size() > 1) {
                                    try {
                                        AnalyticsUtils.logEvent("Live Stream End", new JSONObject().put("status", "missing").put("duration", 0));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                LiveStreamManager
                                        .getInstance()
                                        .cancelStream(mApplicationContext, mNick, message.getId());
                            }
                        } else {
                            // For the partner's row, a running stream asks to end; otherwise
                            // watching needs storage, camera and microphone permissions.
                            if (message.isStreamStarted()) {
                                LiveStreamManager
                                        .getInstance()
                                        .createConfirmDialog(getContext(), LiveStreamManager.DialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick)
                                        .show();
                            } else {
                                final String permissions[] = {
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                };
                                if (checkAndRequestPermissions(permissions, PermissionsUtil.P_OPEN_LIVE_STREAM_REQUEST_CODE)) {
                                    watchStream();
                                }
                            }
                        }
                    });
                }
            }
            return row;
        }

        @Override
        public int getViewTypeCount() {
            return MESSAGE_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            Message message = getItem(position);
            if(message.isPromoteMessage()) {
                return MESSAGE_PROMOTE_TYPE;
            } else if(message.getType() == 1) {
                if (message.isFromMe()) {
                    return message.getBody().equals("live_stream_start") ? MESSAGE_LIVE_STREAM_OUT_TYPE : MESSAGE_LIVE_STREAM_CANCEL_OUT_TYPE;
                } else {
                    return message.getBody().equals("live_stream_start") ? MESSAGE_LIVE_STREAM_IN_TYPE : MESSAGE_LIVE_STREAM_CANCEL_IN_TYPE;
                }
            } else if (message.isFromMe()) {
                return MESSAGE_OUT_TYPE;
            } else {
                return MESSAGE_IN_TYPE;
            }
        }

        /**
         * Only the last row of a group shows the avatar, and TOP and MIDDLE rows keep its space
         * invisible. Anon partners show the picked picture, or an anon icon on a color taken from
         * their nick; others load the profile photo.
         */
        private void setProfilePicture(View view, Message.Position position) {
            SimpleDraweeView thumbnail = (SimpleDraweeView) view.findViewById(R.id.chat_profile_image);
            ImageView colorBubble = (ImageView) view.findViewById(R.id.chat_profile_image_background);
            if (position == Message.Position.TOP || position == Message.Position.MIDDLE) {
                thumbnail.setVisibility(View.INVISIBLE);
                colorBubble.setVisibility(View.INVISIBLE);
                return;
            }
            thumbnail.setVisibility(View.VISIBLE);

            if(mNick.startsWith("anon-")) {
                Uri uri = SharedPrefUtils.getAnonProfilePic(mNick);
                if(uri!= null) {
                    colorBubble.setVisibility(View.INVISIBLE);
                    ImageUtils.setImageURI(thumbnail, uri,
                            ResizeOptions.forSquareSize((int)getResources().getDimension(R.dimen.avatar_chat)),
                            R.drawable.profile_image_placeholder_circular);
                }else {
                    colorBubble.setVisibility(View.VISIBLE);
                    thumbnail.setActualImageResource( R.drawable.anon_user);
                    GradientDrawable fancyGradientDrawable = (GradientDrawable) colorBubble.getBackground();
                    fancyGradientDrawable.setColor( ImageUtils.getAnonColorCode(mNick));
                }
            }else{
                colorBubble.setVisibility(View.INVISIBLE);
                ImageUtils.setImageURL(thumbnail, UserUtils.getProfilePhotoUrl(mNick));
            }
        }

        /**
         * Counts incoming images and videos already saved, stopping once there are two, and is
         * true only when exactly one exists and media is not trusted. It runs when an accept
         * button is tapped, before that download, so the dialog comes up when one incoming file is
         * already saved and another is accepted.
         */
        private boolean canShowAcceptAllAlertDialog() {
            int mediaCount = 0;
            for (Message msg : messages) {
                Message.ContentType contentType = msg.getMessageContentType();
                if (contentType == Message.ContentType.IMAGE || contentType == Message.ContentType.VIDEO) {
                    if (!msg.isFromMe() && isInStorage(pathFromUrl(msg.getBody())))
                        mediaCount++;
                }
                if (mediaCount > 1)
                    return false;
            }
            return mediaCount == 1 && !checkTrusted();
        }

        /**
         * Offers to trust all media from this partner when canShowAcceptAllAlertDialog allows it.
         */
        private void showAcceptAllAlertDialog() {
            if (canShowAcceptAllAlertDialog())
                promptAcceptAllMedia();
        }
    }
}
