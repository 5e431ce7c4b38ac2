/*
 * Shows one conversation with a peer nick and sends new content to it. Stored messages are loaded
 * from the local database into three parallel lists: the messages, each one's bubble-group
 * position and each one's media type. An inner ArrayAdapter renders those lists, and text is sent
 * through the hosting ChatActivity's XMPP service. Photos, videos and held-button audio recordings
 * are first posted over HTTP with a progress notification, and the URL the server returns is then
 * sent as an ordinary chat message. Incoming media URLs are downloaded into a per-account,
 * per-peer folder on external storage, where an accept_media subfolder marks the peer as trusted.
 * onResume registers local broadcasts for new messages, connection status and hiding the recorder;
 * onPause unregisters them and releases the recorder and the player.
 */
package com.torrenor.ozzy.c2m;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

/**
 * Fragment holding all chat UI state; its lifecycle methods build and tear down the recorder, the
 * player, the broadcast receiver and the list listeners, so most fields are only valid between
 * onCreateView/onResume and onPause.
 */
public class ChatFragment extends Fragment {
	/**
	 * Key under which the peer nick travels, both as a fragment argument in newInstance and as an
	 * extra on the ChatActivity intents built for upload notifications and retries, so every one
	 * of those producers must keep using this same key.
	 */
	public static String nickKey = "chat_nick_key";
	public static final String TAG = "ChatFragment";
	
	/**
	 * Saved-state key for the peer nick; onCreate prefers it over the arguments bundle when the
	 * fragment is recreated.
	 */
	private static final String CHAT_NICK = "chat_nick";
	/**
	 * Non-breaking spaces added after the body of each text bubble, or before it for right-to-left
	 * text; being non-breaking, they are not dropped at a wrap point. The outgoing form is longer
	 * than the incoming one, and getView picks between them by view type.
	 */
	private static final String PADDING_IN = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
	private static final String PADDING_OUT = " \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
	/**
	 * Intent extra holding a JSON object with filePath, type, source and deleteFile; the failure
	 * handlers in doUpload write it into the retry notification and onResume reads it back to run
	 * doUpload again.
	 */
	private static final String UPLOAD_RETRY = "upload_retry";
	/**
	 * Prefix that marks a message body as media: parseMessage only looks at bodies starting with
	 * it, and pathFromUrl takes the text after it as the local file name.
	 */
	public static final String MEDIA_DOMAIN = "https://media.chatapp.example/";

	/**
	 * Local broadcast action that closes the sound recorder panel; it is added to the receiver's
	 * filter in onResume.
	 */
	public static String HIDE_SOUND_RECORDER = "hide_sound_recorder";
	/**
	 * Preference flag read in onCreateView; it defaults to true, so ads are shown unless it has
	 * been turned off or the plus-account rule hides them.
	 */
	public static String DISPLAY_ADS_KEY = "display_ads_key";
	
	/**
	 * mMessages, mMessagePositions and mMessageTypes are parallel: index i in each describes the
	 * same message, oldest first. fetchMessages clears and refills all three together, and the
	 * adapter wraps mMessages itself, so any change needs notifyDataSetChanged.
	 */
	ArrayList<Message> mMessages = new ArrayList<>();
	ArrayList<Integer> mMessagePositions = new ArrayList<>();
	ArrayList<Integer> mMessageTypes = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this fragment; onCreate clears it and refills
     * it from the current peer's folder, and download appends each newly saved file. The
     * item-click and media-menu handlers turn it into the gallery's page list.
     */
    static ArrayList<String> mMediaList = new ArrayList<>();

	private Conversation mConversation = null;
    private AdView adView;

    private String mNick;
	LinearLayout mNewMessagesLayout;
	LinearLayout mNewMessagesButton;
	LinearLayout mFirstMessageLayout;
	FrameLayout progressLayout;
	
	FragmentManager mFragmentManager;
	Context mApplicationContext;
	
	final int CAMERA_OPEN_REQUEST_CODE = 0;
	final int CAMERA_PHOTO_PREVIEW_REQUEST_CODE = 1;
	final int CAMERA_VIDEO_PREVIEW_REQUEST_CODE = 2;
	final int GALLERY_OPEN_REQUEST_CODE = 3;
	final int GALLERY_VIDEO_PREVIEW_REQUEST_CODE = 4;
	final int GALLERY_PHOTO_PREVIEW_REQUEST_CODE = 5;
	final int PROFILE_REQUEST_CODE = 6;
	final int ACCEPT_REQUEST_CODE = 7;
	final int ACCEPT_ALL_REQUEST_CODE = 8;
	final int AUDIO_REQUEST_CODE = 9;
	final int EDIT_NICK_REQUEST_CODE = 10;

	Button mAcceptButton;
	
	/**
	 * URLs for which download has already started. It keeps getView from starting a second
	 * download of the same file each time a row is rebound while the first is still running.
	 */
	ArrayList<String> downloadList = new ArrayList<>();
	/**
	 * Maps an upload id to the highest percent already shown, so onProgress only rebuilds the
	 * notification when the percent grows; the entry is removed on success or failure.
	 */
	HashMap<Integer, Integer> uploadList = new HashMap<>();
	
	private ListView mChatListView;
	private ChatAdapter mAdapter;
	private EditText mChatText;
	private LinearLayout mSendButton;
	private ProgressBar mProgressBar;
	TextView writingAsNick;
	
	/**
	 * True while the block/continue bar for a first message from an anon- peer may still be
	 * needed. Sending a message, or fetchMessages finding a message from me, clears it for good.
	 */
	boolean mCheckFirstMessage = true;
	
	private MenuItem mFollowMenuItem;
	private MenuItem mBlockMenuItem;
	private MenuItem mProfileImageMenuItem;
	private MenuItem mMediaPreferenceMenuItem;
	
	/**
	 * Unread count copied from the conversation by fetchMessages; onResume uses it to decide on
	 * the new-messages bar and then zeroes it.
	 */
	int mUnreadCount = 0;
	/**
	 * Cleared while the list is being scrolled. A new message that arrives meanwhile only sets
	 * mAdapterNotifyRequest, and the reload happens when the scroll goes idle, so rows do not jump
	 * under the user's finger.
	 */
	boolean mAdapterNotifyEnabled = true;
	boolean mAdapterNotifyRequest = false;

	boolean isScrolling = false;
	/**
	 * First visible position seen by the previous onScroll callback, or -1 before the first
	 * scroll. The paging rule compares it with the current scroll, and the writing-as bar is
	 * hidden when it changes.
	 */
	int referenceItem = -1;
	// 1 = "writing as" bar shown, 0 = hidden
	int writingAsState = 1;
	
	/**
	 * Set by the global layout listener in onCreateView; showSoundRecorder reads it to decide
	 * whether the soft keyboard must be toggled away first.
	 */
	public boolean isKeyboardOpen = false;
	public boolean isSoundRecorderOpen = false;
	MediaRecorder soundRecorder;
	RelativeLayout soundRecorderLayout;
	/**
	 * File name appended to the account folder to form the recorder's output path; on a successful
	 * recording the file is renamed, so this path is free for the next take.
	 */
	String audioFileName = "/c2maudio.m4a";
	/**
	 * Whether releasing the record button should send the take. It is false while the finger is
	 * outside the button's bounds, and is forced false when stop fails.
	 */
	boolean sendFlag = true;
	/**
	 * Seconds counter: the recorder timer shows it and then increments it; on release it is
	 * replaced by the measured duration, sent as the duration upload parameter, and reset to 0 by
	 * doUpload.
	 */
	int soundRecorderTime = 0;
	TextView soundRecorderRecordText;
	TextView soundRecorderRecordTime;
	TextView soundRecorderCancelTime;
	TextView soundRecorderSendText;
	TextView soundRecorderCancelText;
	TextView soundRecorderInformationText;
	CountDownTimer soundRecorderTimer;
	CountDownTimer soundPlayerTimer;
	ImageView soundRecordButton;
	ImageButton soundButton;
	MediaPlayer soundPlayer;
	/**
	 * False from a play-button click until playback completes; getView only redraws live progress
	 * for the active row while it is false.
	 */
	boolean isCompleted = true;
	/**
	 * Adapter position of the message whose audio soundPlayer holds, or -1 before any playback.
	 * Rows rebound at this position take back the active views.
	 */
	int positionSound = -1;
	/**
	 * Default used until onCreate reads the real display density; onCreateOptionsMenu scales the
	 * 32 dp avatar icon with it.
	 */
	float screenDensity = 1.5f;
	/**
	 * Bounds of the record button at ACTION_DOWN, in its parent's coordinates; each ACTION_MOVE
	 * tests the finger against it.
	 */
	private Rect recordSoundRectangle;
    /**
     * Views of the row whose audio is loaded; the player ticker writes to them. They are
     * reassigned whenever that row is rebound or another row's play button is pressed.
     */
    ProgressBar soundProgressBarActive;
    ImageView soundPlayButtonActive;
    TextView soundDurationTextActive;
    PopupMenu popupMenu;
	
	/**
	 * Last status passed to displayConnectionStatus; the text watcher reads it so the send icon is
	 * only active while connected.
	 */
	C2MXMPP.ConnectionStatus mConnectionStatus = C2MXMPP.ConnectionStatus.NO_NETWORK;
	
	/**
	 * Only the first successful fetchMessages scrolls the list, placing the first unread message
	 * in view.
	 */
	boolean firstOpen = true;
	
	/**
	 * The list shows the newest fetchMessagesLimit messages. The limit grows by one page of 50
	 * each time the user scrolls to the top of a full list, and fetchMessages raises it in whole
	 * pages until it covers the unread count.
	 */
	int fetchMessagesPageSize = 50;
	int fetchMessagesLimit = fetchMessagesPageSize;

	/**
	 * Drawing states of the recorder panel. INFO is drawn as IDLE with the information text shown,
	 * and redrawSoundRecorder stores IDLE in its place, so mSoundRecorderState never holds INFO.
	 */
	private enum SoundRecorderState {
		IDLE,
		RECORDING,
		CANCELING,
		INFO
	};
	SoundRecorderState mSoundRecorderState = SoundRecorderState.IDLE;

	/**
	 * Duration in milliseconds of the writing-as bar slide.
	 */
	long animationDuration = 200;
	
	/**
	 * Builds the fragment with the peer nick stored under nickKey in its arguments; onCreate reads
	 * it back when there is no saved state.
	 */
	public static ChatFragment newInstance(String fromJID) {

        Bundle bundle = new Bundle();
        bundle.putString(nickKey, fromJID);
        ChatFragment cf = new ChatFragment();
        cf.setArguments(bundle);
        return cf;
    }
	
	/**
	 * Stores the nick so a recreated fragment reopens the same conversation even when it is not
	 * rebuilt through newInstance.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
        outState.putString(CHAT_NICK, mNick);
        super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments, which only carry the nick given at construction.
		if (savedInstanceState != null) {
            mNick = savedInstanceState.getString(CHAT_NICK);
        } else {
        	mNick = getArguments().getString(nickKey);
        }
	    screenDensity = getResources().getDisplayMetrics().density;
		setHasOptionsMenu(true);
		mApplicationContext = getActivity().getApplicationContext();
		
		mFragmentManager = getActivity().getSupportFragmentManager();
				
		// With no stored conversation, mConversation stays null; fetchMessages then leaves the
		// lists empty, and the profile and onResume paths check for null.
		List<Conversation> conversationQuery = Conversation.findConversationFrom(getActivity(), mNick);
		if (conversationQuery.size() > 0) {
			mConversation = conversationQuery.get(0);
			
			String alias = mConversation.getAlias();
			// A non-blank alias that lacks the prefix is shown as the title with "anon-" added,
			// for example alias fox gives anon-fox; a blank alias or one already prefixed leaves
			// the title unchanged.
			if (!alias.startsWith("anon-")) {
				if (!alias.trim().equals("")) {
					alias = "anon-" + alias;
					if (getActivity() != null) {
						ActionBar actionBar = ((ChatActivity) getActivity()).mActionBar;
						if (actionBar != null) {
							actionBar.setTitle(alias);
						}
					}
				}
			}
		}

		// Fill the mMediaList array from the media stored for this conversation
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
		try {
			// The list is static, so it is cleared before refilling; otherwise a previous
			// conversation's files would show in this peer's gallery. An exception, such as a
			// folder that cannot be listed, is only logged and leaves the paths added so far.
			mMediaList.clear();
			String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + username + "/" + mNick + "/";
			File folder = new File(folderName);
			if (folder.exists()) {
				for (String file : folder.list()) {
					mMediaList.add(folderName + file);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
						
	}
	
	/**
	 * Configures soundRecorder, which must be freshly created or reset, to record the microphone
	 * as AAC in an MPEG-4 file at 44.1 kHz and 96 kbps, stopping at 900000 ms (15 minutes). The
	 * previous file at the output path is deleted first. Callers create or reset the recorder
	 * before calling; any error is only logged, and then the record button is not re-enabled.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void prepareRecorder() {
		try {
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
	    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
			String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + username;
			File folder = new File(folderName);
			if (!folder.isDirectory()) {
				folder.mkdirs();
			}
			String audioPath = folder + audioFileName;
			File file = new File(audioPath);
			file.delete();
			// MediaRecorder requires this order: audio source, then output format, then encoder,
			// and the output file before prepare; swapping these calls throws
			// IllegalStateException.
			soundRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			soundRecorder.setAudioSamplingRate(44100);
			soundRecorder.setAudioEncodingBitRate(96000);
		 	soundRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		 	soundRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			soundRecorder.setMaxDuration(900000);
			soundRecorder.setOutputFile(audioPath);
			soundRecorder.prepare(); 
			// Re-enables the button that doUpload disables while an audio upload is running.
			soundRecordButton.setEnabled(true);			
		} catch(Exception e) {
			Log.e(TAG, "Exception: " + e);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		
		
		final View v = inflater.inflate(R.layout.fragment_chat, container, false);
		
	    // Treats the soft keyboard as open when more than 15 percent of the root height lies below
	    // the visible frame, and gives the recorder panel that height so it can take the
	    // keyboard's place. Example: root 1920 px, visible bottom 1100 gives 820 > 288, so open
	    // and the panel becomes 820 px tall. soundRecorderLayout is assigned a few lines later,
	    // but the listener only runs at layout time, after onCreateView has returned.
	    v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            Rect r = new Rect();
	            v.getWindowVisibleDisplayFrame(r);
	            int screenHeight = v.getRootView().getHeight();
	            int keypadHeight = screenHeight - r.bottom;
	            isKeyboardOpen = (keypadHeight > screenHeight * 0.15);
	            if (isKeyboardOpen) {
	            	ViewGroup.LayoutParams layoutParams = soundRecorderLayout.getLayoutParams();
	            	layoutParams.height = keypadHeight;
	            	soundRecorderLayout.setLayoutParams(layoutParams);
	            }
	        }
	    });
		
		soundRecorderLayout = (RelativeLayout) v.findViewById(R.id.chat_record_sound_layout);
		soundRecorderLayout.setVisibility(View.GONE);
		soundRecorderRecordText = (TextView) v.findViewById(R.id.sound_recorder_record);
		soundRecorderRecordTime = (TextView) v.findViewById(R.id.sound_recorder_time);
		soundRecorderCancelTime = (TextView) v.findViewById(R.id.sound_recorder_time_canceling);
		soundRecorderSendText = (TextView) v.findViewById(R.id.sound_recorder_send);
		soundRecorderCancelText = (TextView) v.findViewById(R.id.sound_recorder_cancel);
		soundRecorderInformationText = (TextView) v.findViewById(R.id.sound_recorder_info);
		soundRecordButton = (ImageView) v.findViewById(R.id.chat_record_sound_button);
		// Press and hold to record. ACTION_DOWN starts the recorder and the seconds timer. Each
		// ACTION_MOVE switches between recording and canceling as the finger leaves or re-enters
		// the button's original bounds. ACTION_UP stops and either sends the take or discards it.
		// Returning true keeps the move and up events coming to this listener.
		soundRecordButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event){
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					recordSoundRectangle = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					redrawSoundRecorder(SoundRecorderState.RECORDING);
					soundRecorder.start();
					soundRecorderTimer.start();
					sendFlag = true;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                // Event coordinates are relative to the button, so adding its left and top
	                // puts them in the same parent coordinates as the saved rectangle. Example:
	                // left 600, touch x -30 gives 570, outside a rectangle starting at 600, so the
	                // panel shows canceling.
	                if (!recordSoundRectangle.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
	                	redrawSoundRecorder(SoundRecorderState.CANCELING);
	                    sendFlag = false;
	                } else {
	                	redrawSoundRecorder(SoundRecorderState.RECORDING);    
	                    sendFlag = true;
	                }
	            }

				if (event.getAction() == MotionEvent.ACTION_UP){	
					soundRecorderTimer.cancel();
					soundRecorderTime = 0;
					soundRecorderRecordTime.setText(formatTimeDisplay(0));
					soundRecorderCancelTime.setText(formatTimeDisplay(0));
	                boolean info = false;
	                try {
	                	// MediaRecorder.stop throws RuntimeException when no valid data was
	                	// recorded, as with a very short press; that take is then not sent and the
	                	// information text is shown.
	                	soundRecorder.stop();
	                } catch (RuntimeException stopException) {
	                	sendFlag = false;
	                	info = true;
	                }		                
	                if (sendFlag) {		                	
	    	    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
	    	    		String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
		                String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + username + audioFileName;
						// The take is checked by opening it with a MediaPlayer: anything under 500
						// ms is thrown away through the catch block. Otherwise the length is
						// rounded to whole seconds, for example 2400 ms gives 2 and 2600 ms gives
						// 3.
						MediaPlayer mediaPlayer = new MediaPlayer();
		                // check if the recording is valid
		                try {
		                	mediaPlayer.setDataSource(audioPath);
		                	mediaPlayer.prepare();
		                	float duration = mediaPlayer.getDuration();
		                	if (duration < 500) throw new Exception();
		                	soundRecorderTime = Math.round(duration / 1000);
		                	// The recording gets a file of its own: prepareRecorder deletes audioPath, and a
		                	// failed upload's retry still needs the file. It is deleted once sent.
		                	String sentPath = audioPath.replace(".m4a", "_" + System.currentTimeMillis() + ".m4a");
		                	new File(audioPath).renameTo(new File(sentPath));
		                	// deleteFile is true, so the renamed file is removed after a
		                	// successful upload. The recorder is not re-prepared here: doUpload
		                	// disables the record button, and its success and failure handlers
		                	// reset the recorder and call prepareRecorder, which enables it again.
		                	doUpload(sentPath, "audio", "gallery", true);
		                } catch (Exception ex) {
				            // A rejected take still needs the recorder reset and re-prepared, or
				            // the next press would start a recorder that is not prepared.
				            if (soundRecorder != null) {
								soundRecorder.reset();
							}
		                	prepareRecorder();
		                	info = true;
		                } finally {
		                	mediaPlayer.release();
						}
	                } else {
			            // Canceled take: reset discards the recorder state, and prepareRecorder
			            // deletes the partial file and prepares for the next press.
			            if (soundRecorder != null) {
							soundRecorder.reset();
						}
		                prepareRecorder();
	                }
					// INFO shows the information text instead of the timer; it is used after a
					// failed stop or a recording that failed the check.
					if (info) {
						redrawSoundRecorder(SoundRecorderState.INFO);
					} else {
						redrawSoundRecorder(SoundRecorderState.IDLE);						
					}
				}
				return true;
			}
		});
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

		mNewMessagesLayout = (LinearLayout) v.findViewById(R.id.chat_new_messages_layout);
		mNewMessagesButton = (LinearLayout) v.findViewById(R.id.chat_new_messages_button);
		// Jumps to the end of the list and slides the writing-as bar away.
		mNewMessagesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChatListView.setSelection(mAdapter.getCount());
				hideWritingAs();
			}
		});

		mProgressBar = (ProgressBar) v.findViewById(R.id.fragment_chat_progress_bar);
		
		mChatListView = (ListView) v.findViewById(R.id.chatlistView);
		
		// The adapter wraps mMessages itself, so fetchMessages's in-place clear and refill is what
		// the list shows once notified.
		mAdapter = new ChatAdapter(mMessages);
		mChatListView.setAdapter(mAdapter);
		
		// The context menu only offers copy; the long-click listener set in onResume returns false
		// only for text rows, so only they reach it.
		registerForContextMenu(mChatListView);
		
		mChatText = (EditText) v.findViewById(R.id.chat_editText);

		mFirstMessageLayout = (LinearLayout) v.findViewById(R.id.chat_first_message_layout);
		// The first-message bar is only kept for anon- peers that are not blocked.
		if (BlockItemHandler.isBlockedNick(getActivity(), mNick) || !mNick.startsWith("anon-")) {
			mCheckFirstMessage = false;
			mFirstMessageLayout.setVisibility(View.GONE);
		}
		LinearLayout blockButton = (LinearLayout) v.findViewById(R.id.chat_first_message_block);
		LinearLayout continueButton = (LinearLayout) v.findViewById(R.id.chat_first_message_continue);
		
		blockButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(R.string.block_and_report)
			    .setMessage(getString(R.string.block_and_report_confirmation, mNick))
			    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() { 
			        // Blocks the peer locally, then sends every loaded message body, up to
			        // fetchMessagesLimit of them, as a JSON array to the report endpoint. The
			        // response is ignored, and the bar is hidden without waiting for it.
			        public void onClick(DialogInterface dialog, int which) {
			        	blockUser(mNick);
			        	JSONArray reportMessages = new JSONArray();
			        	for (Message m : mMessages) {
			        		reportMessages.put(m.getBody());
			        	}
			    		AsyncHttpClient client = new AsyncHttpClient();
			    		String url = Uri.parse("https://api.chatapp.example/b/report_user_messages").buildUpon()
			    				.appendQueryParameter("nick", prefs.getString(C2M.PREF_USERNAME_KEY, ""))
			    				.appendQueryParameter("password", prefs.getString(C2M.PREF_PASSWORD_KEY, ""))
			    				.appendQueryParameter("report_nick", mNick)
			    				.appendQueryParameter("report_messages", reportMessages.toString()).build().toString();
			    		client.get(url, new JsonHttpResponseHandler() {} );
			    		Log.e(TAG, "report_user_messages : " + mNick);
			        	mFirstMessageLayout.setVisibility(View.GONE);
			        }
			     })
			    .setNegativeButton(getText(R.string.no), null)
			    .show();
			}
		});
		
		continueButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accepting the chat hides the bar, focuses the input, closes the recorder panel
				// and asks for the soft keyboard; the activity check guards a tap that arrives
				// after the fragment was detached.
				mFirstMessageLayout.setVisibility(View.GONE);
				mChatText.requestFocus();
				hideSoundRecorder();
				Activity activity = getActivity();
				if (activity != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(mChatText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		
		mSendButton = (LinearLayout) v.findViewById(R.id.chat_send_button);
		mSendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Blank or whitespace-only input is ignored. Text is only sent while the
				// activity's service exists and is connected; otherwise the last known status is
				// shown again, for example the no-network toast, and the text is kept.
				String text = mChatText.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
				String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
				
				ChatActivity activity = (ChatActivity) getActivity();
				if (activity != null && activity.getmService() != null && activity.getmService().isConnected()) {
					activity.getmService().sendMessage(username, mNick, text);

					mChatText.setText("");

					// After sending, rows are reloaded from the database and the list moves to the
					// last row. On the first message the scroll is posted, so it runs after the
					// list has laid out without the first-message bar.
					if (mCheckFirstMessage) {
						mFirstMessageLayout.setVisibility(View.GONE);
						mCheckFirstMessage = false;
						fetchMessages();
						mAdapter.notifyDataSetChanged();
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
				} else {
					displayConnectionStatus(mConnectionStatus);
				}
			}
		});

		writingAsNick = (TextView) v.findViewById(R.id.writingAsNick);
		String nick;
		// The writing-as label pairs accounts: when the peer is an anon- nick you write as your
		// username preference, otherwise as your anon username preference. doUpload picks
		// credentials by the same rule.
		if (mNick.startsWith("anon-")) {
			nick = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString(C2M.PREF_USERNAME_KEY, null);
		} else {
			nick = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString(C2M.PREF_ANONUSERNAME_KEY, null);
		}
		writingAsNick.setText(getString(R.string.writing_as, nick));

		boolean plusAccount = prefs.getBoolean("c2m_plus_account", false);
    	boolean removeAds = prefs.getBoolean("c2m_remove_ads", true);
    	boolean displayAds = prefs.getBoolean(DISPLAY_ADS_KEY, true);
    	    	
    	adView = (AdView) v.findViewById(R.id.adView);
    	// Ads are hidden when the display flag is off, or for a plus account whose remove-ads
    	// flag, which defaults to true, is set. When the AD_MODE string resource equals AD_TEST, a
    	// test-device request is built.
    	if (!displayAds || (plusAccount && removeAds)) {
    		adView.setVisibility(View.GONE);
    	} else {
        	AdRequest adRequest;
        	if (getString(R.string.AD_MODE).equals(getString(R.string.AD_TEST))) {
                adRequest = new AdRequest.Builder().addTestDevice("DECE484E5F6924017AE8E82DDC431FA6").build();     		
        	} else {
    			adRequest = new AdRequest.Builder().build();
        	}
            adView.loadAd(adRequest);
    	}

    	ImageButton mediaButton = (ImageButton) v.findViewById(R.id.chat_media_button);
    	// PopupMenu needs Honeycomb; on older releases the media button opens the gallery
    	// directly.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		popupMenu = new PopupMenu(getActivity(), mediaButton);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_media, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    boolean hasCameraPermission = false;
                    boolean hasStoragePermission = false;
                    boolean hasRecordAudioPermission = false;
                    String cameraPermission = Manifest.permission.CAMERA;
                    String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    String recordAudioPermission = Manifest.permission.RECORD_AUDIO;
                    int itemId = item.getItemId();
                    int requestCode = -1;

                    // From Marshmallow on, permissions are checked at run time. Camera needs
                    // camera, microphone and storage; gallery needs storage only. Any missing ones
                    // are requested with the item's request code, and onRequestPermissionsResult
                    // opens the item once all are granted. A request is only made when the list is
                    // not empty, so for the gallery a missing camera or microphone permission
                    // alone requests nothing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                        ArrayList<String> permissionList = new ArrayList<>();
                        switch (itemId) {
                            case R.id.popup_menu_camera:
                                requestCode = CAMERA_OPEN_REQUEST_CODE;
                                break;
                            case R.id.popup_menu_gallery:
                                requestCode = GALLERY_OPEN_REQUEST_CODE;
                                break;
                        }
                        int cameraCheckPermission = getActivity().checkSelfPermission(cameraPermission);
                        if (cameraCheckPermission == PackageManager.PERMISSION_GRANTED) {
                            hasCameraPermission = true;
                        }
                        int recordAudioCheckPermission = getActivity().checkSelfPermission(recordAudioPermission);
                        if (recordAudioCheckPermission == PackageManager.PERMISSION_GRANTED) {
                            hasRecordAudioPermission = true;
                        }
                        if (itemId == R.id.popup_menu_camera) {
                            if (!hasCameraPermission) {
                                permissionList.add(cameraPermission);
                            }
                            if (!hasRecordAudioPermission) {
                                permissionList.add(recordAudioPermission);
                            }
                        }
                        int storageCheckPermission = getActivity().checkSelfPermission(storagePermission);
                        if (storageCheckPermission == PackageManager.PERMISSION_GRANTED) {
                            hasStoragePermission = true;
                        } else {
                            permissionList.add(storagePermission);
                        }
                        if (!hasCameraPermission || !hasStoragePermission || !hasRecordAudioPermission) {
                            if (permissionList.size() > 0) {
                                String[] permissions = new String[permissionList.size()];
                                for (int i = 0; i < permissionList.size(); i ++) {
                                    permissions[i] = permissionList.get(i);
                                }
                                requestPermissions(permissions, requestCode);
                            }
                        }

                    } else {
                        hasCameraPermission = true;
                        hasStoragePermission = true;
                        hasRecordAudioPermission = true;
                    }

                    // The item only opens when its permissions are already held; otherwise it
                    // opens from the permission result.
                    switch (itemId) {
                        case R.id.popup_menu_camera:
                            if (hasCameraPermission && hasRecordAudioPermission && hasStoragePermission) {
                                openCamera();
                            }
                            return true;
                        case R.id.popup_menu_gallery:
                            if (hasStoragePermission) {
                                openGallery();
                            }
                            return true;
                    }
                    return false;
                }
            });

    	}
    	
    	mediaButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
	    		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    		popupMenu.show();		    		
	    		} else {
	    			openGallery();
	    		}
    		}
    	});

    	soundButton = (ImageButton) v.findViewById(R.id.chat_sound_button);
    	// Recording is offered only from Jelly Bean, the level prepareRecorder is marked for; on
    	// older releases the button is hidden. A tap toggles the panel, and opening it needs both
    	// microphone and storage permission.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
    		soundButton.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				if (isSoundRecorderOpen) {
    					hideSoundRecorder();
    				} else {
						showWritingAs();
	        			boolean hasRecordAudioPermission = false;
	        			boolean hasStoragePermission = false;
	                    String recordAudioPermission = Manifest.permission.RECORD_AUDIO;
	                    String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;

	        			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	        				int storageCheckPermission = getActivity().checkSelfPermission(storagePermission);
	        				if (storageCheckPermission == PackageManager.PERMISSION_GRANTED) {
	        					hasStoragePermission = true;
	        				}
	        				int recordAudioCheckPermission = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
	        				if (recordAudioCheckPermission == PackageManager.PERMISSION_GRANTED) {
	        					hasRecordAudioPermission = true;
	        				}
	        			} else {
	        				hasRecordAudioPermission = true;
	        				hasStoragePermission = true;
	        			}

	        			if (hasRecordAudioPermission && hasStoragePermission) {
		    				showSoundRecorder();
	        			} else {
	        				ArrayList<String> permissionList = new ArrayList<>();
                            if (!hasRecordAudioPermission) {
								permissionList.add(recordAudioPermission);
							}
	                        if (!hasStoragePermission) {
		        				permissionList.add(storagePermission);
	                        }
	        				if (permissionList.size() > 0) {
								String[] permissions = new String[permissionList.size()];
								for (int i = 0; i < permissionList.size(); i ++) {
									permissions[i] = permissionList.get(i);
								}
	        					// AUDIO_REQUEST_CODE makes the permission result create and
	        					// prepare a recorder and click this button again, so the panel
	        					// opens after the grant.
	        					requestPermissions(permissions, AUDIO_REQUEST_CODE);
	        				}
	        			}
    				}
    			}
    		});
    	} else {
    		soundButton.setVisibility(View.GONE);
    	}

		// Tapping or focusing the text field closes the recorder panel and brings back the
		// writing-as bar.
		mChatText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideSoundRecorder();
				showWritingAs();
			}
		});

		mChatText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideSoundRecorder();
					showWritingAs();
				}
			}
		});

    	progressLayout = (FrameLayout) v.findViewById(R.id.chat_progress);
    	progressLayout.setVisibility(View.GONE);

    	LinearLayout chatListViewPadding = (LinearLayout) v.findViewById(R.id.chat_listview_padding_view);
    	final LinearLayout finalChatListViewPadding = chatListViewPadding;
    	ViewTreeObserver vto = finalChatListViewPadding.getViewTreeObserver();
    	// One-shot layout listener: once the padding view has a height, it becomes the list's top
    	// padding, and the listener removes itself so it does not run on every later layout. The
    	// removal method was renamed in Jelly Bean, hence the two calls.
    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mChatListView.setPadding(0, finalChatListViewPadding.getHeight(), 0, mChatListView.getPaddingBottom());
				ViewTreeObserver obs = finalChatListViewPadding.getViewTreeObserver();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
			}
        });
				
		return v;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // A Long.MAX_VALUE countdown works as an endless one-second ticker until cancel.
        // CountDownTimer calls onTick at start, so the first tick shows 00:00 and the next, a
        // second later, shows 00:01.
        soundRecorderTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
             public void onTick(long millisUntilFinished) {
            	 soundRecorderRecordTime.setText(formatTimeDisplay(soundRecorderTime));
            	 soundRecorderCancelTime.setText(formatTimeDisplay(soundRecorderTime));
            	 soundRecorderTime++;
             }
             public void onFinish() {
             }
        };
        
        // 10 ms ticker for audio progress that only touches the active row while it is on screen.
        // The bar never shows less than a twelfth of the clip, so it does not look empty at the
        // start. Example: a 12000 ms clip shows at least 1000 until playback passes that point.
        soundPlayerTimer = new CountDownTimer(Long.MAX_VALUE, 10) {
             public void onTick(long millisUntilFinished) {
                 if (positionSound >= mChatListView.getFirstVisiblePosition() && positionSound <= mChatListView.getLastVisiblePosition()) {
                    if (soundPlayer != null && soundProgressBarActive != null && soundDurationTextActive != null) {
                    	int curPosition = soundPlayer.getCurrentPosition();
                    	int duration = soundPlayer.getDuration();
                    	int startingCircle = duration/12;
                    	int progress = 0;
                    	if (curPosition < startingCircle) {
                    		progress = startingCircle;
                    	} else {
                    		progress = curPosition;
                    	}
                    	soundProgressBarActive.setMax(duration);
                    	soundProgressBarActive.setProgress(progress);
                    	soundDurationTextActive.setText(formatTimeDisplay(curPosition/1000));
                    }
                 }
             }
             public void onFinish() {
             }
        };

		checkFollowing();
		// The send icon is active only for non-blank text while the last status is CONNECTED;
		// activateMessageSendButton applies the same rule when the status changes.
		mChatText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mChatText != null && mSendButton != null) {
					if (mChatText.getText().toString().trim().equals("") || mConnectionStatus != C2MXMPP.ConnectionStatus.CONNECTED) {
						((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_inactive);
					} else {
						((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_active);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Only for peers without the anon- prefix: asks the server whether the account follows the
	 * peer and titles the follow item to match. The isAdded check drops answers that arrive after
	 * the fragment has left its activity.
	 */
	void checkFollowing() {
		if (!mNick.startsWith("anon-")) {
			AsyncHttpClient client = new AsyncHttpClient();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
			String username = prefs.getString(C2M.PREF_USERNAME_KEY, "");
			String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");
			String isFollowingUrl = Uri.parse("https://api.chatapp.example/b/is_following").buildUpon()
					.appendQueryParameter("nick", username)
					.appendQueryParameter("password", password)
					.appendQueryParameter("follow_nick", mNick)
					.build().toString();
			
			client.get(isFollowingUrl, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					try {
						boolean isFollowing = json.getBoolean("is_following");
						if (isAdded()) {
							if (isFollowing) {
								mFollowMenuItem.setTitle(R.string.unfollow);
							} else {
								mFollowMenuItem.setTitle(R.string.follow);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});
		}
	}
	
	/**
	 * Formats seconds as mm:ss with two-digit padding, and minutes are not capped. Examples: 5
	 * gives 00:05, 125 gives 02:05, 6000 gives 100:00.
	 */
	public static String formatTimeDisplay(int time) {
		int minutes = time / 60;
		int seconds = time % 60;
		return  (minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes)) + ":" +
				(seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds));
	}
		
	@Override
	public void onResume() {
		super.onResume();

		try {
			// A retry notification reopens the activity carrying UPLOAD_RETRY; the extra is
			// removed before uploading so a later resume of the same intent does not upload again.
			if (getActivity().getIntent().hasExtra(UPLOAD_RETRY)) {
				JSONObject json = new JSONObject(getActivity().getIntent().getExtras().getString(UPLOAD_RETRY));
				String filePath = json.getString("filePath");
				String type = json.getString("type");
				String source = json.getString("source");
				boolean deleteFile = json.getBoolean("deleteFile");
				getActivity().getIntent().removeExtra(UPLOAD_RETRY);
				doUpload(filePath, type, source, deleteFile);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(C2MXMPP.NEW_MESSAGE_EVENT);
		intentFilter.addAction(HIDE_SOUND_RECORDER);
		intentFilter.addAction(C2MXMPP.CONNECTION_STATUS_BROADCAST);
		// Registered here and unregistered in onPause, so broadcasts only reach the fragment while
		// it is resumed.
		LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
		
		ChatActivity activity = (ChatActivity) getActivity();
		// The current status is applied at once, because the receiver only hears changes from now
		// on.
		if (activity.getmService() != null) {
			C2MXMPP.ConnectionStatus status = activity.getmService().getConnectionStatus();
			displayConnectionStatus(status);
			activateMessageSendButton(status == C2MXMPP.ConnectionStatus.CONNECTED);
		}
		
		// The recorder is recreated on every resume because onPause releases it. On Marshmallow
		// and later it is only created when microphone and storage permission are both held;
		// otherwise it stays null until the AUDIO_REQUEST_CODE grant creates it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
		    int audioPermissionCheck = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		    int storagePermissionCheck = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		    if (audioPermissionCheck == PackageManager.PERMISSION_GRANTED && storagePermissionCheck == PackageManager.PERMISSION_GRANTED) {
				soundRecorder = new MediaRecorder();
		    	prepareRecorder();
		    }
		} else {
			soundRecorder = new MediaRecorder();
	    	prepareRecorder();
		}
		Context applicationContext = getActivity().getApplicationContext();
		getActivity().getApplicationContext();
		NotificationManager mNotificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes this peer's message notification, posted with the nick as tag and id 0.
		mNotificationManager.cancel(mNick, 0);
		
		fetchMessages();
		
		mAdapter.notifyDataSetChanged();
		// Must run after the reload: setNewMessagesLayoutVisibility compares the last visible row
		// with the new adapter count.
		if (mUnreadCount > 0) {
			setNewMessagesLayoutVisibility();
			mUnreadCount = 0;
		}
		
		// Tapping a photo or video row opens the gallery over every local media file of this peer,
		// starting at the page whose path matches the tapped message's local path, or at page 0
		// when none does. Video rows ask the gallery to start playback, and nothing opens when the
		// media list is empty.
		mChatListView.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	if (isSoundRecorderOpen) {
	        		hideSoundRecorder();
	        	}
	        	String messageBody = mMessages.get(position).getBody();
				int type = mMessageTypes.get(position);
				if (type == 1 || type == 2) {
					int startPage = 0;
					String messagePath = pathFromUrl(messageBody);
					try {
						JSONArray mediaListObjects = new JSONArray();
						for (int i = 0; i < mMediaList.size(); i++) {
							String path = mMediaList.get(i);
							JSONObject media = new JSONObject();
							media.put("path", path);
							media.put("type", "local");
							mediaListObjects.put(media);
						}

						for (int i = 0; i < mediaListObjects.length(); i++) {
							if (messagePath.equals(mediaListObjects.getJSONObject(i).getString("path"))) {
								startPage = i;
								break;
							}
						}
						
						if (mediaListObjects.length() >= 1) {
							Intent galleryIntent = new Intent(mApplicationContext, GalleryActivity.class);
							galleryIntent.putExtra("gallery_media_list", mediaListObjects.toString());
							galleryIntent.putExtra("gallery_start_page", startPage);
							if (mMessageTypes.get(position) == 2) {
								galleryIntent.putExtra("gallery_auto_start_video", true);
							}
							startActivity(galleryIntent);
						}
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}
					
				}
	        }
	    });
		
		mChatListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, adapter updates are allowed again and a reload deferred by
				// the receiver during the scroll is run now.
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The new-messages bar is hidden once the last row is on screen with its bottom
				// inside the list.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (mChatListView.getChildAt(visibleItemCount - 1) != null) {
                        if (mChatListView.getChildAt(visibleItemCount - 1).getBottom() <= mChatListView.getHeight()) {
                            mNewMessagesLayout.setVisibility(View.GONE);
                        }
                    }
				}
			
				if (isScrolling) {
					boolean limitIncreased = false;
					if (referenceItem >= 0) {
						// Paging rule: the previous first visible item was within one screenful of
						// the top, and the list holds exactly fetchMessagesLimit rows, so older
						// messages may exist. The limit then grows by one page and rows are
						// reloaded. The page is prepended, so the same message now sits 50
						// positions lower; the pixel offset is kept. Example: first visible 3 at
						// offset -20 becomes selection 53 at -20.
						if (referenceItem <= visibleItemCount && fetchMessagesLimit == totalItemCount) {
							fetchMessagesLimit = fetchMessagesLimit + fetchMessagesPageSize;
							limitIncreased = true;

							int currentVisiblePosition;
							View v = mChatListView.getChildAt(0);
							if (v == null) {
								currentVisiblePosition = 0;
							} else {
								currentVisiblePosition = v.getTop() - mChatListView.getPaddingTop();
							}
							
							fetchMessages();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
								mChatListView.setSelectionFromTop(firstVisibleItem + fetchMessagesPageSize, currentVisiblePosition);
							}
						}
	                    // At the very top the writing-as bar is shown; otherwise it is hidden as
	                    // soon as the first visible row changes.
	                    if (firstVisibleItem == 0) {
	                       showWritingAs();
	                    } else {
		                    if (referenceItem != firstVisibleItem) {
	                           hideWritingAs();
	                        }				    		
				    	}
						
					}
					// After a page is prepended, the reference is shifted by the same 50 rows so
					// the next callback compares like with like.
					if (limitIncreased) {
						referenceItem = firstVisibleItem + fetchMessagesPageSize;
					} else {
						referenceItem = firstVisibleItem;
					}
				}
			}
		});

		mChatListView.setOnItemLongClickListener(new OnItemLongClickListener() {

	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false only for text rows lets their long press open the copy menu;
				// media rows consume the long press, so no menu appears.
				boolean returnValue = true;
				if (mMessageTypes.get(position) == 0) {
					returnValue = false;
				}
				return returnValue;
	        }
	    });
		
        if (mConversation != null) {
			// Opening the chat marks the conversation read in the database.
			mConversation.setUnreadCount(0);
			mConversation.save();
		}
        // Static marker that names the chat on screen while the fragment is resumed; onPause
        // clears it.
        C2M.DISCARD_NOTIFICATIONS_NICK = mNick; 
        
		// Blocked peers get a disabled input with the unblock hint; blockUser and unblockUser
		// switch the same two properties.
		if (BlockItemHandler.isBlockedNick(getActivity(), mNick)) {
			mChatText.setHint(getString(R.string.chat_unblock_hint));
			mChatText.setEnabled(false);
		} else {
			mChatText.setHint(R.string.type_a_message);
			mChatText.setEnabled(true);
		}
	}

	
	/**
	 * Refreshes the media, follow and block titles after returning from the profile screen, which
	 * may have changed them.
	 */
	void renameMenuItems() {
		if (mMediaPreferenceMenuItem != null) {
			if (checkTrusted()) {
				mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
			} else {
				mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
			}
		}
		checkFollowing();
		if (mBlockMenuItem != null) {
			if (BlockItemHandler.isBlockedNick(getActivity(), mNick)) {
				mBlockMenuItem.setTitle(R.string.unblock);
			} else {
				mBlockMenuItem.setTitle(R.string.block);
			}
		}
	}
	
	/**
	 * The new-messages bar is hidden only when the last row is visible and its bottom fits inside
	 * the list; otherwise it is shown. The receiver calls this before reloading, so the check uses
	 * the rows as they were.
	 */
	void setNewMessagesLayoutVisibility() {
        if (mChatListView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
            if (mChatListView.getChildAt(mChatListView.getChildCount() - 1) != null) {
                if (mChatListView.getChildAt(mChatListView.getChildCount() - 1).getBottom() <= mChatListView.getHeight()) {
                    mNewMessagesLayout.setVisibility(View.GONE);
                } else {
                    mNewMessagesLayout.setVisibility(View.VISIBLE);
                }
            } else {
            	mNewMessagesLayout.setVisibility(View.VISIBLE);            	
            }
        } else {
        	mNewMessagesLayout.setVisibility(View.VISIBLE);            	
        }
	}

	/**
	 * Rebuilds the three parallel lists from the database; with no conversation found they keep
	 * their previous contents.
	 */
	private void fetchMessages() {
		List<Conversation> conversationQuery = Conversation.findConversationFrom(getActivity(), mNick);
		if (conversationQuery.size() > 0) {
			mConversation = conversationQuery.get(0);
			
			mUnreadCount = mConversation.getUnreadCount();
			
			// Grows the limit in whole pages until every unread message fits. Example: 120 unread
			// takes the limit from 50 to 100 to 150.
			while (fetchMessagesLimit < mUnreadCount) {
				fetchMessagesLimit = fetchMessagesLimit + fetchMessagesPageSize;			
			}
			// The query returns the newest fetchMessagesLimit rows by id, newest first; inserting
			// each at index 0 puts them oldest first for the list.
			ArrayList<Message> messageQuery =(ArrayList<Message>) Message.find(Message.class,
					"M_CONVERSATION_ID = ?", new String[]{Long.toString( mConversation.getId())}, null, "id DESC", String.valueOf(fetchMessagesLimit));

			mMessages.clear();
			for (Message message : messageQuery) {
				mMessages.add(0, message);
			}			
			int size = mMessages.size();
			mMessagePositions.clear();
			mMessageTypes.clear();
			for (int i = 0; i < size; i++) {
				Message m = mMessages.get(i);
				
				// Any message from me in the loaded rows means the chat has already been accepted,
				// so the first-message bar is hidden for good.
				if (mCheckFirstMessage) {
					if (m.isFromMe()) {
						mFirstMessageLayout.setVisibility(View.GONE);
						mCheckFirstMessage = false;
					}
				}

				String mBody = m.getBody();
				// the message body can be null
				if (mBody == null) {
					// A null body is replaced by the text null in the loaded object, so
					// parseMessage and the text row get a string to work on.
					m.setBody("null");
					mBody = m.getBody();
				}
				int type = parseMessage(mBody);
				mMessageTypes.add(type);
				
				Date messageDate = new Date(m.getTime());
				// A message joins a group with a neighbour from the same sender on the same
				// calendar day, compared as yyyy.MM.dd in the default time zone. Example: three
				// outgoing messages in a row on one day give 1, 2 and 3; one with no such
				// neighbour gives 0.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				boolean haveBefore = false;
				boolean haveAfter = false;
				int before = i-1;
				int after = i+1;
				if (before >= 0 && mMessages.get(before).isFromMe() == m.isFromMe()) {
					Message pm = mMessages.get(before);
					Date pMessageDate = new Date(pm.getTime());
					if (sdf.format(messageDate).equals(sdf.format(pMessageDate))) {
						haveBefore = true;
					}
				}
				if (after <= size - 1 && mMessages.get(after).isFromMe() == m.isFromMe()) {
					Message pm = mMessages.get(after);
					Date pMessageDate = new Date(pm.getTime());
					if (sdf.format(messageDate).equals(sdf.format(pMessageDate))) {
						haveAfter = true;
					}
				}
			
				// MessagePositions: Top = 1, Middle = 2, Bottom = 3, Single = 0
				int position = 0;
				if (haveBefore && haveAfter) {
					position = 2;
				} else {
					if (haveAfter) {
						position = 1;
					} else if (haveBefore) {
						position = 3;
					}
				}				
				mMessagePositions.add(position);
			}
			// On the first load, the first unread message becomes the top row: 50 rows with 5
			// unread selects position 45.
			if (firstOpen) {
				mChatListView.setSelection(mAdapter.getCount() - mUnreadCount);
				firstOpen = false;
			}
		}
	}
	
	/**
	 * Trust for a peer is kept as the existence of an accept_media folder inside that peer's media
	 * folder; addTrusted creates it, removeTrusted deletes it and checkTrusted tests for it.
	 */
	void addTrusted() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
		String folderName = "/chatapp.example/" + username + "/" + mNick + "/accept_media";
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderName);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
	}
	
	void removeTrusted() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
		String folderName = "/chatapp.example/" + username + "/" + mNick + "/accept_media";
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderName);
		if (folder.isDirectory()) {
			folder.delete();
		}
	}
	
	boolean checkTrusted() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
		String folderName = "/chatapp.example/" + username + "/" + mNick + "/accept_media";
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderName);
		return folder.isDirectory();
	}
	
	/**
	 * An empty .nomedia file in the app's root folder tells the Android media scanner to skip that
	 * folder tree, so downloaded chat media stays out of the device's media gallery. Creating it
	 * when it already exists changes nothing.
	 */
	void addNoMediaFile() {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/");
		File noMediaFile = new File(folder, ".nomedia");
		try {
			noMediaFile.createNewFile();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}
	
	/**
	 * Maps a media URL to its local path by taking the text after MEDIA_DOMAIN as a file name
	 * inside this peer's folder. The URL must contain MEDIA_DOMAIN; callers only pass bodies that
	 * parseMessage has typed as media.
	 */
	String pathFromUrl(String url) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
		String fileName = url.split(MEDIA_DOMAIN)[1];
		String folderName = "/chatapp.example/" + username + "/" + mNick + "/";
		return Environment.getExternalStorageDirectory().getAbsolutePath() + folderName + fileName;
	}
	
	boolean isInStorage(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	// 0 = none, 1 = photo, 2 = video, 3 = audio
	public static int parseMessage(String message) {
		// Only bodies starting with MEDIA_DOMAIN are considered. The type comes from the text
		// after the last dot, compared case-sensitively: a body ending in .mp4 gives 2, while one
		// ending in .JPG gives 0.
		int type = 0;
		if (message.startsWith(MEDIA_DOMAIN)) {
			String[] imageTypes = {"jpg", "gif", "png", "bmp"};
			String[] videoTypes = {"3gp", "mp4", "ts", "mkv"};
			String[] audioTypes = {"mp3", "m4a", "aac"};
			String[] components = message.split("\\.");
			String fileExtension = components[components.length - 1];
			for (String imageType : imageTypes) {
				if (fileExtension.equals(imageType)) {
					type = 1;
					return type;
				}
			}
			for (String videoType : videoTypes) {
				if (fileExtension.equals(videoType)) {
					type = 2;
					return type;
				}
			}
			for (String audioType : audioTypes) {
				if (fileExtension.equals(audioType)) {
					type = 3;
					return type;
				}
			}
		}
		return type;
	}

	/**
	 * Canonical paths resolve dot-dot segments and symbolic links before the prefix test. The
	 * added separator keeps a sibling folder whose name merely starts with the same text from
	 * passing, so for folder a/bob the path a/bob2/x fails. Any IOException counts as outside.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads filePath into localPath, which must resolve inside this peer's folder, or nothing
	 * happens. A URL already in downloadList is skipped. The progress bar's parent layout is
	 * shown, and the peer folder and the .nomedia file are created first.
	 */
	void download(String filePath, final String localPath, final ProgressBar progressBar) {
		String mediaUsername = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString(C2M.PREF_USERNAME_KEY, null);
		File mediaFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp.example/" + mediaUsername + "/" + mNick + "/");
		if (!isInsideFolder(mediaFolder, new File(localPath))) {
			Log.e(TAG, "Invalid media path: " + localPath);
			return;
		}
		if (!downloadList.contains(filePath)) {
			downloadList.add(filePath);
			
			LinearLayout progressLayout = (LinearLayout) progressBar.getParent();
			progressLayout.setVisibility(View.VISIBLE);
	
			AsyncHttpClient client = new AsyncHttpClient();
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
	    	String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
			String folderName = "/chatapp.example/" + username + "/" + mNick + "/";
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderName);
			if (!folder.isDirectory()) {
				folder.mkdirs();
			}
			addNoMediaFile();

			client.get(filePath, new FileAsyncHttpResponseHandler(new File(localPath)) {
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					if (isAdded()) {
						// Integer percent, shown only when it grows: 30000 of 120000 bytes gives
						// 25.
						int progress = 100 * bytesWritten / totalSize;
						if (progress > progressBar.getProgress()) {
							progressBar.setProgress(progress);
						}
					}
				}

				// A failed download removes the partial file, so isInStorage does not treat it as
				// complete.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					// Response failed
					file.delete();
				}

				// On success the row is redrawn, now finding the file locally, and the path joins
				// the gallery list, but only while the fragment is still attached.
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					// Response success
					if (isAdded()) {
						((LinearLayout) progressBar.getParent()).setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
						mMediaList.add(localPath);
					}
				}
			});
		}
	}

	/**
	 * Starts the in-app camera only when the device reports a camera feature; the result arrives
	 * in onActivityResult under CAMERA_OPEN_REQUEST_CODE.
	 */
	void openCamera() {
		if (mApplicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			final Intent cameraIntent = new Intent(mApplicationContext, CameraActivity.class);
			startActivityForResult(cameraIntent, CAMERA_OPEN_REQUEST_CODE);
		}
    }

    /**
     * Opens the media picker allowing photo or video, uncropped and without a fixed aspect ratio;
     * videoMode only makes it open on videos.
     */
    void openGallery(boolean videoMode) {
    	MediaOptions.Builder mediaOptionsBuilder = new MediaOptions.Builder();
    	if (videoMode) {
    		mediaOptionsBuilder.openWithVideo();
    	}
		MediaOptions mediaOptions = mediaOptionsBuilder.canSelectBothPhotoVideo().setIsCropped(false).setFixAspectRatio(false).build();
		MediaPickerActivity.open(this, GALLERY_OPEN_REQUEST_CODE, mediaOptions);
	}
    
    void openGallery() {
    	this.openGallery(false);
    }
    
	/**
	 * Media flows through two steps: pick or capture, then preview, then doUpload. Canceling a
	 * preview reopens the camera or gallery it came from. The result of the edit-nick dialog also
	 * arrives here.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GALLERY_OPEN_REQUEST_CODE:
	        if (resultCode == Activity.RESULT_OK) {
	            List<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
	            // Only the first selected item is used; type 1 goes to the photo preview and any
	            // other type to the video preview.
	            if (mMediaSelectedList.size() > 0) {
	                MediaItem mMediaSelected = mMediaSelectedList.get(0);
	                // type 1 is a photo
	                if (mMediaSelected.getType() == 1) {
	    				String path = mMediaSelected.getPathOrigin(mApplicationContext);
	    				
						final Intent galleryPhotoPreviewIntent = new Intent(getActivity(), GalleryPhotoPreviewActivity.class);
						galleryPhotoPreviewIntent.putExtra("extra_file_path", path);
						startActivityForResult(galleryPhotoPreviewIntent, GALLERY_PHOTO_PREVIEW_REQUEST_CODE);
				
	                } else {
	    				String path = mMediaSelected.getPathOrigin(mApplicationContext);
	    				
						final Intent galleryVideoPreviewIntent = new Intent(getActivity(), GalleryVideoPreviewActivity.class);
						galleryVideoPreviewIntent.putExtra("video_play_src", path);
						startActivityForResult(galleryVideoPreviewIntent, GALLERY_VIDEO_PREVIEW_REQUEST_CODE);
				
	                }
	            }
	        }
	    	break;
		case CAMERA_OPEN_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String type = data.getExtras().getString("type");
				String picturePath = data.getExtras().getString("filePath");
				boolean isMirrored = data.hasExtra("isMirrored");
				
				switch (type) {
				case "photo":
					// A captured photo is compressed, with the mirror flag passed when the camera
					// set the isMirrored extra, and the raw capture is deleted; the preview gets
					// the compressed file.
					picturePath = ScalingUtilities.compressImage(picturePath, mApplicationContext, isMirrored);
					File file = new File(data.getExtras().getString("filePath"));
					file.delete();
					
					final Intent cameraPhotoPreviewIntent = new Intent(getActivity(), CameraPhotoPreviewActivity.class);
					cameraPhotoPreviewIntent.putExtra("extra_file_path", picturePath);
					startActivityForResult(cameraPhotoPreviewIntent, CAMERA_PHOTO_PREVIEW_REQUEST_CODE);
			
					break;

				case "video":
					final Intent cameraVideoPreviewIntent = new Intent(getActivity(), CameraVideoPreviewActivity.class);
					cameraVideoPreviewIntent.putExtra("video_play_src", picturePath);
					startActivityForResult(cameraVideoPreviewIntent, CAMERA_VIDEO_PREVIEW_REQUEST_CODE);
			
					break;
				}
			}
			break;
		case CAMERA_PHOTO_PREVIEW_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String picturePath = data.getExtras().getString("filePath");
				// Camera files are app-made, so deleteFile is true and they are removed after a
				// successful upload.
				doUpload(picturePath, "photo", "camera", true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				openCamera();
			}
			break;
		case CAMERA_VIDEO_PREVIEW_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String picturePath = data.getExtras().getString("filePath");
				doUpload(picturePath, "video", "camera", true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				openCamera();
			}
			break;
		case GALLERY_PHOTO_PREVIEW_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String picturePath = data.getExtras().getString("filePath");
				// A compressed copy is uploaded. When the preview reports a crop, the cropped file
				// it returned is deleted here and the compressed copy is deleted after upload.
				boolean isCropped = data.getExtras().getBoolean("isCropped");
				picturePath = ScalingUtilities.compressImage(picturePath, mApplicationContext);
				if (isCropped) {
					File file = new File(data.getExtras().getString("filePath"));
					file.delete();
				}
				doUpload(picturePath, "photo", "gallery", isCropped);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				openGallery();
			}
			break;
		case GALLERY_VIDEO_PREVIEW_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String picturePath = data.getExtras().getString("filePath");
				// The three-argument doUpload keeps the file, so the video stays in the device's
				// storage.
				doUpload(picturePath, "video", "gallery");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				openGallery(true);
			}
			break;
		case PROFILE_REQUEST_CODE:
			renameMenuItems();
			break;
		case EDIT_NICK_REQUEST_CODE:
			// A blank alias falls back to the peer nick. The alias is saved, and the title shows
			// it with the anon- prefix unless it equals the nick: alias fox gives anon-fox, while
			// a blank alias shows the nick itself.
			String nick = data.getStringExtra("extra_nick_text");
			if (nick.trim().equals("")) {
				nick = mNick;
			}
			mConversation.setAlias(nick);	
			mConversation.save();
			if (!nick.equals(mNick)) {
				nick = "anon-" + nick;
			}
			if (getActivity() != null) {
				ActionBar actionBar = ((ChatActivity) getActivity()).mActionBar;
				if (actionBar != null) {
					actionBar.setTitle(nick);
				}
			}
			break;
		default:
			break;
		}
		System.gc();
	}
	
	/**
	 * Upload that keeps the local file afterwards.
	 */
	private void doUpload (String picturePath, String type, String source) {
		doUpload(picturePath, type, source, false);
	}
	
	/**
	 * Posts the file with credentials and metadata to the send_media endpoint while a notification
	 * tracks progress. On failure the notification becomes a retry action. On an OK status the
	 * returned URL is sent as a chat message, or queued when the service is not connected.
	 */
	private void doUpload (final String picturePath, final String type, final String source, final boolean deleteFile) {
		try {
			
			// This one random id serves as the notification id, the content intent's request code,
			// the uploadList key and the queue id.
			final int id = new Random(System.currentTimeMillis()).nextInt();
			
			Intent i = new Intent(mApplicationContext, ChatActivity.class);
			i.putExtra(nickKey, mNick);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pi = PendingIntent.getActivity(mApplicationContext, id, i, 0);
			final NotificationManager mNotificationManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext);
			
			builder.setContentTitle("Chatapp.example")
				    .setContentText(getString(R.string.upload_in_progress))
				    .setColor(Color.parseColor("#5C60B8"))
				    .setContentIntent(pi)
				    .setSmallIcon(android.R.drawable.stat_sys_upload);
			Toast.makeText(mApplicationContext, R.string.upload_in_progress, Toast.LENGTH_SHORT).show();
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(new PersistentCookieStore(getActivity().getApplicationContext()));
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
			final String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
			String usernameParam = "";
			String passwordParam = "";

			// Credentials follow the writing-as rule: an anon- peer gets your own account, any
			// other peer gets your anon account.
			if (mNick.startsWith("anon-")) {
				usernameParam = username;
				passwordParam = prefs.getString(C2M.PREF_PASSWORD_KEY, null);	
			} else {
				usernameParam = prefs.getString(C2M.PREF_ANONUSERNAME_KEY, null);	
				passwordParam = prefs.getString(C2M.PREF_ANONPASSWORD_KEY, null);				
			}

			RequestParams params = new RequestParams();
			try {
				params.put("nick", usernameParam);
				params.put("password", passwordParam);
				params.put("file", new File(picturePath));
				params.put("type", type);
				params.put("source", source);
				params.put("to", mNick);				
				// Audio also sends its length in whole seconds. The record button stays disabled
				// until a success or failure handler re-prepares the recorder.
				if (type.equals("audio")) {
					params.put("duration", soundRecorderTime);
					soundRecordButton.setEnabled(false);
				}
			} catch (Exception e) {
				Log.e(TAG, "Image upload exception:", e);
			}
			// Reset only after the duration has been put into the params.
			soundRecorderTime = 0;					
			
			String url = "https://api.chatapp.example/b/send_media";
			uploadList.put(id, 0);
			client.post(url, params, new JsonHttpResponseHandler() {
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);		
					// Percent of bytes sent, for example 512000 of 1024000 gives 50. At 100 the
					// bar turns indeterminate with the processing text, because the reply is still
					// to come.
					int progress = bytesWritten * 100 / totalSize;
					if (progress > uploadList.get(id)) {
						if (progress == 100) {
							builder.setContentText(mApplicationContext.getString(R.string.processing))
								   .setProgress(0, 0, true);
						} else {
							builder.setProgress(100, progress, false);
						}
						mNotificationManager.notify(id, builder.build());
						uploadList.put(id, progress);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					// The library calls one of three failure overloads depending on whether the
					// error body parsed as a JSON array, as a JSON object or not at all; the three
					// handle failure the same way.
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if (throwable != null) {
						Log.e(TAG, "throwable 1: " + throwable.toString());
					}
					if (errorResponse != null) {
						Log.e(TAG, "errorResponse 1: " + errorResponse.toString());
					}
		            // The recorder is re-prepared so the record button becomes usable again after
		            // a failed audio upload.
		            if (soundRecorder != null) {
						soundRecorder.reset();
	                	prepareRecorder();
					}

					
					Intent retryIntent = new Intent(mApplicationContext, ChatActivity.class);
					retryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					retryIntent.putExtra(nickKey, mNick);
					try {
						JSONObject json = new JSONObject();
						json.put("filePath", picturePath);
						json.put("type", type);
						json.put("source", source);
						json.put("deleteFile", deleteFile);
						retryIntent.putExtra(UPLOAD_RETRY, json.toString());
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}
					
		        	Random generator = new Random();
		        	int randomNumber = generator.nextInt();
					// A random request code keeps each failure's PendingIntent distinct, so its
					// retry extras are not merged with another's. FLAG_ONE_SHOT lets it fire only
					// once.
					PendingIntent pendingIntent = PendingIntent.getActivity(mApplicationContext, randomNumber, retryIntent, PendingIntent.FLAG_ONE_SHOT);
					builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
							.setSmallIcon(android.R.drawable.stat_notify_error)
							.setAutoCancel(true)
							.setContentIntent(pendingIntent)
							.setProgress(0, 0, false);
					mNotificationManager.notify(id, builder.build());
					uploadList.remove(id);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {				
					super.onFailure(statusCode, headers, responseString, throwable);
					if (throwable != null) {
						Log.e(TAG, "throwable 2: " + throwable.toString());
					}
					if (responseString != null) {
						Log.e(TAG, "errorResponse 2: " + responseString);
					}					
					if (soundRecorder != null) {
						soundRecorder.reset();
	                	prepareRecorder();
					}

					
					Intent retryIntent = new Intent(mApplicationContext, ChatActivity.class);
					retryIntent.putExtra(nickKey, mNick);
					retryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						JSONObject json = new JSONObject();
						json.put("filePath", picturePath);
						json.put("type", type);
						json.put("source", source);
						json.put("deleteFile", deleteFile);
						retryIntent.putExtra(UPLOAD_RETRY, json.toString());
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}
					
		        	Random generator = new Random();
		        	int randomNumber = generator.nextInt();
					PendingIntent pendingIntent = PendingIntent.getActivity(mApplicationContext, randomNumber, retryIntent, PendingIntent.FLAG_ONE_SHOT);
					builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
							.setSmallIcon(android.R.drawable.stat_notify_error)
							.setAutoCancel(true)
							.setContentIntent(pendingIntent)
							.setProgress(0, 0, false);
					mNotificationManager.notify(id, builder.build());
					uploadList.remove(id);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if (throwable != null) {
						Log.e(TAG, "throwable 3: " + throwable.toString());
					}
					if (errorResponse != null) {
						Log.e(TAG, "errorResponse 3: " + errorResponse.toString());
					}
					if (soundRecorder != null) {
						soundRecorder.reset();
	                	prepareRecorder();
					}

					Intent retryIntent = new Intent(mApplicationContext, ChatActivity.class);
					retryIntent.putExtra(nickKey, mNick);
					retryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						JSONObject json = new JSONObject();
						json.put("filePath", picturePath);
						json.put("type", type);
						json.put("source", source);
						json.put("deleteFile", deleteFile);
						retryIntent.putExtra(UPLOAD_RETRY, json.toString());
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}

		        	Random generator = new Random();
		        	int randomNumber = generator.nextInt();
					PendingIntent pendingIntent = PendingIntent.getActivity(mApplicationContext, randomNumber, retryIntent, PendingIntent.FLAG_ONE_SHOT);
					builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
							.setSmallIcon(android.R.drawable.stat_notify_error)
							.setAutoCancel(true)
							.setContentIntent(pendingIntent)
							.setProgress(0, 0, false);
					mNotificationManager.notify(id, builder.build());
					uploadList.remove(id);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String status = response.getString("status");
						// Only status OK is acted on; any other status leaves the notification as
						// last drawn.
						if (status.equals("OK")) {
							if (deleteFile) {
								File file = new File(picturePath);
								file.delete();
							}							
							// The media type only selects which custom Answers event is logged.
							int mediaType = 0;
							switch (type) {
								case "photo":
									mediaType = 0;
									break;
								case "video":
									mediaType = 1;
									break;
								case "audio":
									mediaType = 2;
									break;
								default:
									mediaType = -1;
									break;
							}
							 
							switch (mediaType) {
								case 0:
									Answers.getInstance().logCustom(new CustomEvent("Photo Sent"));
									break;
								case 1:
									Answers.getInstance().logCustom(new CustomEvent("Movie Sent"));
									break;

								case 2:
									Answers.getInstance().logCustom(new CustomEvent("Audio Sent"));
									break;
							}
							
							ChatActivity activity = (ChatActivity) getActivity();
							// Connected: the URL is sent now, the list is reloaded if the fragment
							// is still attached, and the notification is removed. Otherwise the
							// URL is queued under the upload id, and the notification asks to tap
							// to send.
							if (activity != null && activity.getmService() != null && activity.getmService().isConnected()) {
								activity.getmService().sendMessage(username, mNick, response.getString("url"));
								if (isAdded()) {
									fetchMessages();
									mAdapter.notifyDataSetChanged();
								}
								mNotificationManager.cancel(id);
							} else {
								C2M.addMessageToQueue(id, username, mNick, response.getString("url"), mApplicationContext);

								builder.setContentTitle("Chatapp.example")
										.setContentText(mApplicationContext.getString(R.string.upload_complete_tap_to_send))
										.setSmallIcon(android.R.drawable.stat_sys_upload_done)
										.setProgress(0, 0, false);
								mNotificationManager.notify(id, builder.build());								
							}
							uploadList.remove(id);
						}
					} catch (Exception e) {
						Log.e(TAG, "Exception: " + e);
					} finally {
			            // Runs after every success response, including photo and video uploads,
			            // and re-enables the record button through prepareRecorder.
			            if (soundRecorder != null) {
							soundRecorder.reset();
		                	prepareRecorder();
						}
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e);
		}		
	}
	
	/**
	 * Blocks through BlockItemHandler, then retitles the menu item and disables the input;
	 * mBlockMenuItem must already exist from onCreateOptionsMenu.
	 */
	void blockUser(String nick) {
		BlockItemHandler.blockNick(getActivity(), nick, true);
		mBlockMenuItem.setTitle(R.string.unblock);
		mChatText.setHint(getString(R.string.chat_unblock_hint));
		mChatText.setEnabled(false);
	}
	
	void unblockUser(String nick) {
		BlockItemHandler.unBlockNick(getActivity(), nick);
		mBlockMenuItem.setTitle(R.string.block);
		mChatText.setHint(R.string.type_a_message);
		mChatText.setEnabled(true);
	}
	
	/**
	 * Receives the three local broadcasts registered in onResume.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (C2MXMPP.NEW_MESSAGE_EVENT.equals(action)) {
				if (intent.getExtras() != null) {
					String nick = intent.getExtras().getString(C2M.NEW_MESSAGE_EVENT_NICK);
					if (nick != null) {
						if (nick.equals(mNick)) {
							// Bar visibility is decided before the reload, while the list still
							// ends at the old last row. While the list scrolls, the reload is
							// deferred to the idle callback.
							setNewMessagesLayoutVisibility();
							if (mAdapterNotifyEnabled) {
								fetchMessages();
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapterNotifyRequest = true; 
							}
						}
					}
				}
			} else if (HIDE_SOUND_RECORDER.equals(action)) {
				hideSoundRecorder();
			} else if (C2MXMPP.CONNECTION_STATUS_BROADCAST.equals(action)) {
				C2MXMPP.ConnectionStatus status = (C2MXMPP.ConnectionStatus) intent.getExtras().get(C2MXMPP.CONNECTION_STATUS);
				if (status != null) {
					displayConnectionStatus(status);
                    switch (status) {
                        // On connect, an ordered broadcast asks for queued messages, such as
                        // uploads completed offline, to be processed, and the send icon reflects
                        // the new status.
                        case CONNECTED:
                            Intent orderedIntent = new Intent("c2m_process_message_queue");
                            context.sendOrderedBroadcast(orderedIntent, null);
                            activateMessageSendButton(true);
                            break;
                        default:
                            activateMessageSendButton(false);
                            break;
                    }
                }
			}
		}
	};
	
	/**
	 * The send icon is active only for non-blank text while status is true; this is the same rule
	 * as the text watcher.
	 */
	void activateMessageSendButton(boolean status) {
		if (mChatText != null && mSendButton != null) {
			if (mChatText.getText().toString().trim().equals("") || !status) {
				((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_inactive);
			} else {
				((ImageView) mSendButton.findViewById(R.id.chat_send_button_image)).setImageResource(R.drawable.send_button_active);
			}
		}
	}
	
	/**
	 * Records the status. CONNECTING swaps the send button for a spinner; the three failure states
	 * show a long toast. CONNECTED, and any other status, leave the button visible without a
	 * toast.
	 */
	void displayConnectionStatus(C2MXMPP.ConnectionStatus status) {
		mConnectionStatus = status;

		Integer resourceId = null;
		boolean enabled = true;
		switch (status) {
		case CONNECTING:
			enabled = false;
			break;
		case CONNECTION_FAILED:
			resourceId = R.string.connection_error;
			break;
		case LOGIN_FAILED:
			resourceId = R.string.user_pass_incorrect_toast;
			break;
		case NO_NETWORK:
			resourceId = R.string.no_network;
			break;
		default:
			break;
		}
		setSendButton(enabled);
		if (resourceId != null) {
			Toast.makeText(mApplicationContext, mApplicationContext.getText(resourceId), Toast.LENGTH_LONG)
			.show();
		}
	}
	
	/**
	 * Counterpart of onResume: the receiver is unregistered and the foreground marker cleared. The
	 * recorder and player are released and nulled so they are rebuilt on the next resume or play,
	 * and both tickers are stopped.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
		C2M.DISCARD_NOTIFICATIONS_NICK = null;
		Utils.updateShortcutBadge(mApplicationContext);

		if (soundRecorder != null) {
			soundRecorder.release();
			soundRecorder = null;
		}
		if (soundPlayer != null) {
        	soundPlayer.release();
        	soundPlayer = null;
		}
		soundRecorderTimer.cancel();
		soundPlayerTimer.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnValue = true;
		
		switch (item.getItemId()) {
		// Hides the soft keyboard if a view has focus, then finishes the activity.
		case android.R.id.home:
		  try {
		    View viewW = getActivity().getCurrentFocus();
		    if (viewW != null) {
		       InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		       inputManager.hideSoftInputFromWindow(viewW.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		  } catch (Exception ex) {
		     Log.e(TAG, "Exception: " + ex);
		  }
		  getActivity().finish();
		  break;
		case R.id.menu_item_block:
			if (BlockItemHandler.isBlockedNick(getActivity(), mNick)) {
				unblockUser(mNick);
			} else {
			    new AlertDialog.Builder(getActivity())
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setTitle(getText(R.string.block))
			    .setMessage(getString(R.string.block_confirmation_single, mNick))
			    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	blockUser(mNick);
			        }
			     })
			    .setNegativeButton(getText(R.string.no), null)
			    .show();
			}
			break;
		case R.id.menu_item_report:
			final ReportFragment dialog = new ReportFragment();
			Bundle bundle = new Bundle();
			bundle.putString("extra_nick", mNick);
			dialog.setArguments(bundle);
			dialog.show(mFragmentManager, mNick);
			break;
		case R.id.menu_item_follow:
			// The follow toggle goes by the item's current title, which checkFollowing sets from
			// the server.
			if (mFollowMenuItem.getTitle().toString().equals(getText(R.string.unfollow))) {
				FollowItemHandler.unFollowNick(getActivity(), mNick);
				mFollowMenuItem.setTitle(R.string.follow);
			} else {
				FollowItemHandler.followNick(getActivity(), mNick);
				mFollowMenuItem.setTitle(R.string.unfollow);
			}
			break;
		case R.id.menu_item_profile:
			// anon- peers get the alias editor, whose result returns through onActivityResult
			// under EDIT_NICK_REQUEST_CODE because this fragment is its target. Other peers open
			// their profile, with PROFILE_REQUEST_CODE so the titles are refreshed afterwards.
			if (mNick.startsWith("anon-")) {		
				if (mConversation != null) {
					EditNickFragment editNickFragment = new EditNickFragment();
					Bundle anonBundle = new Bundle();
					anonBundle.putString("extra_current_nick_text", mConversation.getAlias());
					editNickFragment.setArguments(anonBundle);
					editNickFragment.setTargetFragment(this, EDIT_NICK_REQUEST_CODE);
					editNickFragment.show(mFragmentManager, "");
				}
			} else {
	        	final Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
	        	profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	profileIntent.putExtra("username", mNick);
	        	startActivityForResult(profileIntent, PROFILE_REQUEST_CODE);
			}
			break;
		case R.id.menu_item_media:
			try {
				JSONArray mediaListObjects = new JSONArray();
				for (int i = 0; i < mMediaList.size(); i++) {
					String path = mMediaList.get(i);
					JSONObject media = new JSONObject();
					media.put("path", path);
					media.put("type", "local");
					mediaListObjects.put(media);
				}

				int startPage = 0;
				if (mediaListObjects.length() >= 1) {
					Intent galleryIntent = new Intent(mApplicationContext, GalleryActivity.class);
					galleryIntent.putExtra("gallery_media_list", mediaListObjects.toString());
					galleryIntent.putExtra("gallery_start_page", startPage);
					startActivity(galleryIntent);
				} else {
					Toast.makeText(mApplicationContext, R.string.no_media, Toast.LENGTH_LONG).show();					
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
			break;
		case R.id.menu_item_media_preference:
			// Turning trust on reloads the rows, so incoming media not yet on disk starts
			// downloading as getView rebinds them.
			if (checkTrusted()) {
				removeTrusted();
				mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
			} else {
				addTrusted();
				mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
				fetchMessages();
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_chat, menu);
		// Keeps references to the menu items by id and sets their initial state. For peers without
		// the anon- prefix, the follow title is flipped from its inflated value, and
		// checkFollowing later sets it from the server.
		for (int i = 0; i < menu.size(); i++) {
			switch (menu.getItem(i).getItemId()) {
			  case R.id.menu_item_block:
				mBlockMenuItem = menu.getItem(i);
				if (BlockItemHandler.isBlockedNick(getActivity(), mNick)) {
					mBlockMenuItem.setTitle(R.string.unblock);
				} else {
					mBlockMenuItem.setTitle(R.string.block);
				}
				break;
			  case R.id.menu_item_follow:
				mFollowMenuItem = menu.getItem(i);
				if (mNick.startsWith("anon-")) {
					mFollowMenuItem.setVisible(false);
				} else {
					if (mFollowMenuItem.getTitle().toString().equals(getText(R.string.follow))) {
						mFollowMenuItem.setTitle(R.string.unfollow);
					} else {
						mFollowMenuItem.setTitle(R.string.follow);							
					}
				}
				break;
			  case R.id.menu_item_profile:
				mProfileImageMenuItem = menu.getItem(i);
				if (mNick.startsWith("anon-")) {
					mProfileImageMenuItem.setIcon(R.drawable.edit_icon);
					mProfileImageMenuItem.setTitle(R.string.edit);
				} else {
					mProfileImageMenuItem.setIcon(R.drawable.profile_image_temp_icon);
					// The avatar icon is 32 dp: a density of 3.0 gives 96 px. A placeholder icon
					// shows until the image loads.
					final int size = (int) (32 * screenDensity);
					String imageUrl = "http://cdn.chatapp.example/uploads/" + mNick + "_bigger.jpg";
					ImageLoader.getInstance().loadImage(imageUrl, UILOptions.getDefaultOptions(R.drawable.profile_image_placeholder_circular), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (isAdded()) {
								Bitmap bitmap;
								bitmap = Utils.getCroppedBitmap(loadedImage, size);
								
								Drawable drawable = new BitmapDrawable(getResources(), bitmap);
								mProfileImageMenuItem.setIcon(drawable);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});					
				}
				break;
			case R.id.menu_item_media_preference:
				mMediaPreferenceMenuItem = menu.getItem(i);
				if (checkTrusted()) {
					mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
				} else {
					mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
				}
				break;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.context_menu_chat, menu);
    }
	
	/**
	 * Copies the long-pressed message body; the text ClipboardManager is used before Honeycomb and
	 * ClipData from Honeycomb on.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = true;
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        switch (item.getItemId()) {
        case R.id.menu_item_copy:
        	String copyText = mMessages.get(position).getBody();
        	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				@SuppressWarnings("deprecation")
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(copyText);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
				ClipData clip = ClipData.newPlainText("Copied Text", copyText);
	            clipboard.setPrimaryClip(clip);
			}
			break;
        default:
        	returnValue = false; // do not consume context menu event
        }
        return returnValue; // else, consume the event
    }

	/**
	 * Shows either the send button or the connecting spinner, never both.
	 */
	void setSendButton(boolean status) {
		if (status) {
			mSendButton.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			mSendButton.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Returns at the first denied result, so the follow-up action runs only when no result was
		// a denial.
		for (int result : grantResults) {
		    if (result != PackageManager.PERMISSION_GRANTED) {
		        return;
		    }
		}

        switch (requestCode) {
            case CAMERA_OPEN_REQUEST_CODE:
                openCamera();
                break;
            case GALLERY_OPEN_REQUEST_CODE:
                openGallery();
                break;
            // Both accept codes click again the button stored in mAcceptButton, so its handler
            // runs now that storage permission is held.
            case ACCEPT_REQUEST_CODE:
				mAcceptButton.performClick();
                break;
            case ACCEPT_ALL_REQUEST_CODE:
				mAcceptButton.performClick();
                break;
            case AUDIO_REQUEST_CODE:
                soundRecorder = new MediaRecorder();
				prepareRecorder();
                soundButton.performClick();
                break;
        }
	}
	
	/**
	 * Called on every touch event, so each branch only redraws when the state actually changes.
	 * RECORDING shrinks the button to 0.8 and colors the timer red. CANCELING turns the button
	 * white and fades the background from grey to red. IDLE restores the scale, and leaving
	 * CANCELING for either of these fades the background back.
	 */
	void redrawSoundRecorder(SoundRecorderState action) {
		boolean showInfo = false;
		if (action == SoundRecorderState.INFO) {
			showInfo = true;
		}
		if (showInfo) {
			// Because INFO is stored as IDLE, a later IDLE request changes nothing and the
			// information text stays until the next RECORDING hides it.
			action = SoundRecorderState.IDLE;
		}
		int colorFrom;
		int colorTo;
		ValueAnimator colorAnimation;
		long scaleAnimationDuration = 20;
		long colorAnimationDuration = 200;

		switch (action) {
		case RECORDING:
			if (mSoundRecorderState != SoundRecorderState.RECORDING) {
				soundRecordButton.animate().setDuration(scaleAnimationDuration).scaleX(0.8f).scaleY(0.8f).start();
				soundRecorderInformationText.setVisibility(View.INVISIBLE);
				soundRecordButton.setImageResource(R.drawable.red_oval);
				if (mSoundRecorderState == SoundRecorderState.CANCELING) {
					colorFrom = Color.parseColor("#D15656");
					colorTo = Color.parseColor("#EAEAEA");
					colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
					colorAnimation.setDuration(colorAnimationDuration);
					colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					    @Override
					    public void onAnimationUpdate(ValueAnimator animator) {
					        soundRecorderLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
					    }
					});
					colorAnimation.start();
				}
				soundRecorderRecordTime.setTextColor(Color.parseColor("#D15656"));
				soundRecorderRecordTime.setVisibility(View.VISIBLE);
				soundRecorderSendText.setVisibility(View.VISIBLE);
				soundRecorderCancelText.setVisibility(View.INVISIBLE);
				soundRecorderRecordText.setVisibility(View.INVISIBLE);
				soundRecorderCancelTime.setVisibility(View.INVISIBLE);
			}
			break;
		case IDLE:
			if (mSoundRecorderState != SoundRecorderState.IDLE && mSoundRecorderState != SoundRecorderState.INFO) {
				soundRecordButton.animate().setDuration(scaleAnimationDuration).scaleX(1).scaleY(1).start();
				soundRecordButton.setImageResource(R.drawable.red_oval);
				if (mSoundRecorderState == SoundRecorderState.CANCELING) {
					colorFrom = Color.parseColor("#D15656");
					colorTo = Color.parseColor("#EAEAEA");
					colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
					colorAnimation.setDuration(colorAnimationDuration);
					colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					    @Override
					    public void onAnimationUpdate(ValueAnimator animator) {
					        soundRecorderLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
					    }
					});
					colorAnimation.start();
				}
				if (showInfo) {
					soundRecorderInformationText.setVisibility(View.VISIBLE);
					soundRecorderRecordTime.setVisibility(View.INVISIBLE);
				} else {
					soundRecorderRecordTime.setTextColor(Color.parseColor("#797979"));
					soundRecorderRecordTime.setVisibility(View.VISIBLE);
				}
				soundRecorderSendText.setVisibility(View.INVISIBLE);
				soundRecorderCancelText.setVisibility(View.INVISIBLE);
				soundRecorderRecordText.setVisibility(View.VISIBLE);
				soundRecorderCancelTime.setVisibility(View.INVISIBLE);
			}
			break;
		case CANCELING:
			if (mSoundRecorderState != SoundRecorderState.CANCELING) {
				soundRecordButton.setImageResource(R.drawable.white_oval);
				soundRecorderLayout.setBackgroundColor(Color.parseColor("#D15656"));
				colorFrom = Color.parseColor("#EAEAEA");
				colorTo = Color.parseColor("#D15656");
				colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
				colorAnimation.setDuration(colorAnimationDuration);
				colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				    @Override
				    public void onAnimationUpdate(ValueAnimator animator) {
				        soundRecorderLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
				    }
				});
				colorAnimation.start();
				
		        soundRecorderInformationText.setVisibility(View.INVISIBLE);
				soundRecorderRecordTime.setVisibility(View.INVISIBLE);
				soundRecorderSendText.setVisibility(View.INVISIBLE);
				soundRecorderCancelText.setVisibility(View.VISIBLE);
				soundRecorderRecordText.setVisibility(View.INVISIBLE);
				soundRecorderCancelTime.setVisibility(View.VISIBLE);	
			}
			break;		
		}
		mSoundRecorderState = action;
	}
	
	/**
	 * writingAsState stops repeated calls from restarting the slide. Hiding moves the bar up by
	 * its parent's height, and showing moves it back to 0.
	 */
	void showWritingAs() {
		if (writingAsState != 1) {
			writingAsState = 1;
			writingAsNick.animate().setDuration(animationDuration).translationY(0);
		}
	}

	void hideWritingAs() {
		if (writingAsState != 0) {
			writingAsState = 0;
			writingAsNick.animate().setDuration(animationDuration).translationY(-((LinearLayout) writingAsNick.getParent()).getHeight());
		}
	}
	
	/**
	 * Toggles the soft keyboard away if it is open, marks the panel open, and makes it visible 100
	 * ms later rather than at once.
	 */
	void showSoundRecorder() {
		soundButton.setImageResource(R.drawable.record_sound_active);
		try {
			if (isKeyboardOpen) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		} catch (Exception e) {}
		isSoundRecorderOpen = true;
		soundRecorderLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				soundRecorderLayout.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	/**
	 * Resets the sound icon and flag at once; the panel itself is hidden on the next pass of the
	 * UI queue.
	 */
	void hideSoundRecorder() {
		soundButton.setImageResource(R.drawable.record_sound);
		isSoundRecorderOpen = false;
		soundRecorderLayout.post(new Runnable() {
			@Override
			public void run() {
				soundRecorderLayout.setVisibility(View.GONE);
			}
		});
	}
	

    
	/**
	 * Renders the rows from mMessages together with the parallel type and position lists. Two view
	 * types, outgoing 0 and incoming 1, ensure a recycled view always has the matching layout,
	 * which is why convertView is only inflated when null.
	 */
	private class ChatAdapter extends ArrayAdapter<Message> {

		/**
		 * The layout id passed here is 0 and unused, because getView inflates its own layouts.
		 */
		private ChatAdapter(ArrayList<Message> messages) {
			super(ChatFragment.this.getActivity(), 0, messages);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Message m = getItem(position);
			if (convertView == null) {
				if (m.isFromMe()) {
					convertView = getActivity().getLayoutInflater().
							inflate(R.layout.list_item_message_out, null);
				} else { 
					convertView = getActivity().getLayoutInflater().
							inflate(R.layout.list_item_message_in, null);
				}
			}

			TextView messageTextView = (TextView) convertView.findViewById(R.id.chat_message_text);
			final ImageView messageImageView = (ImageView) convertView.findViewById(R.id.chat_message_image);
			LinearLayout messageImageLayout = (LinearLayout) convertView.findViewById(R.id.chat_media_layout);
			ImageView messageVideoIcon = (ImageView) convertView.findViewById(R.id.chat_message_video_icon);
			final ImageView soundPlayButton = (ImageView) convertView.findViewById(R.id.chat_sound_play_button);
			LinearLayout soundPlayerLayout = (LinearLayout) convertView.findViewById(R.id.chat_sound_player);

			// Recycled views may hold another message's parts, so every optional part is hidden
			// before the type-specific code shows what it needs.
			messageTextView.setVisibility(View.GONE);
			messageImageLayout.setVisibility(View.GONE);
			messageVideoIcon.setVisibility(View.GONE);
			soundPlayerLayout.setVisibility(View.GONE);
			
			final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.chat_message_media_progress);
			int messageType = mMessageTypes.get(position);
			
			switch (messageType) {
				case 0:
					String messageBody = m.getBody();
					boolean haveProfileLink = false;
					ArrayList<Integer> linkStarts = new ArrayList<>();
					ArrayList<Integer> linkEnds = new ArrayList<>();
					// Profile links are words starting with @ or containing one of the two profile
					// path prefixes. The name after them may only hold letters, digits or spaces:
					// @bob qualifies, while @bob, with a trailing comma fails the regex. A bare @
					// is skipped.
					String[] words = messageBody.split("\\s+");
					for (String word : words) {
						if (word.startsWith("@") || word.contains("chp.example/") || word.contains("chatapp.example/")) {
							String username = "";
							if (word.startsWith("@")) {
								if (word.length() > 1) {
									username = word.substring(1);
								} else {
									continue;
								}
							} else if (word.contains("chp.example/")) {
								String[] components = word.split("chp.example/");
								if (components.length == 2) {
									username = components[1];
								} else {
									continue;
								}
							} else if (word.contains("chatapp.example/")) {
								String[] components = word.split("chatapp.example/");
								if (components.length == 2) {
									username = components[1];
								} else {
									continue;
								}
							}							
							if (!username.matches("^.*[^a-zA-Z0-9 ].*$")) {
								// indexOf finds the first occurrence, so a repeated word keeps
								// searching after the last recorded end. Example: in hi @al and
								// @al, the first link is 3 to 6 and the second search starts at 6
								// and finds 11 to 14.
								int start = messageBody.indexOf(word);
								int end = start + word.length();
								while (linkEnds.contains(end)) {
									start = messageBody.indexOf(word, end);
									end = start + word.length();
								}
								linkStarts.add(start);
								linkEnds.add(end);
								haveProfileLink = true;
							}
						}
					}
					boolean isRTL = false;
					try {
						// Direction comes from the first character only; an empty body throws
						// here, is logged, and is laid out left to right.
						int firstCharDirectionality = Character.getDirectionality(messageBody.toCharArray()[0]); 
						if (firstCharDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
							|| firstCharDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
							isRTL = true;
						} else {
							isRTL = false;
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					if (haveProfileLink) {
						SpannableString ss = new SpannableString(messageBody);
						for (int i = 0; i < linkStarts.size(); i++) {
							String username = messageBody.substring(linkStarts.get(i), linkEnds.get(i));
							if (username.startsWith("@")) {
								username = username.substring(1);
							} else if (username.contains("chp.example/")) {
								username = username.split("chp.example/")[1];
							} else if (username.contains("chatapp.example/")) {
								username = username.split("chatapp.example/")[1];
							}
							
							final String nick = username;

							ClickableSpan clickableSpan = new ClickableSpan() {
								@Override
								public void onClick(View textView) {
									progressLayout.setVisibility(View.VISIBLE);
									String profileUrl = Uri.parse("https://api.chatapp.example/b/real_name").buildUpon()
											.appendQueryParameter("u", nick)
											.build().toString();
									AsyncHttpClient client = new AsyncHttpClient();
									client.get(profileUrl, new JsonHttpResponseHandler() {

										@Override
										public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
											try {
												progressLayout.setVisibility(View.GONE);
												Toast.makeText(mApplicationContext, R.string.chat_fragment_connection_error, Toast.LENGTH_LONG).show();
											} catch (Exception e) {
												Log.e(TAG, "Exception: " + e);
											}
										}
										
										@Override
										public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
											try {
												progressLayout.setVisibility(View.GONE);
												JSONArray jsonArray = response.getJSONArray("user_info");
												if (jsonArray.length() > 0) {
													JSONObject jsonObject = jsonArray.getJSONObject(0);
													String realUsername = jsonObject.getString("nick");
													
													final Intent profileIntent = new Intent(mApplicationContext, ProfileActivity.class);
													profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													profileIntent.putExtra("username", realUsername);
													startActivity(profileIntent);
												} else {
													Toast.makeText(mApplicationContext, getString(R.string.no_users,nick), Toast.LENGTH_LONG).show();
												}
											} catch (Exception e) {
												Log.e(TAG, "Exception: ", e);
											}
										}
									});
								}
							};
							ss.setSpan(clickableSpan, linkStarts.get(i), linkEnds.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
						messageTextView.setHighlightColor(Color.TRANSPARENT);
						// Padding goes at the start of right-to-left text and at the end
						// otherwise; view type 0, outgoing, gets the longer padding.
						if (isRTL) {
							if (getItemViewType(position) == 0) {
								messageTextView.setText(TextUtils.concat(PADDING_OUT, ss));
							} else {
								messageTextView.setText(TextUtils.concat(PADDING_IN, ss));
							}
						} else {
							if (getItemViewType(position) == 0) {
								messageTextView.setText(TextUtils.concat(ss, PADDING_OUT));
							} else {
								messageTextView.setText(TextUtils.concat(ss, PADDING_IN));
							}
						}
					} else {
						if (isRTL) {
							if (getItemViewType(position) == 0) {
								messageTextView.setText(PADDING_OUT + messageBody);
							} else {
								messageTextView.setText(PADDING_IN + messageBody);
							}
						} else {
							if (getItemViewType(position) == 0) {
								messageTextView.setText(messageBody + PADDING_OUT);
							} else {
								messageTextView.setText(messageBody + PADDING_IN);
							}
						}
					}
					messageTextView.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
					if (!m.isFromMe()) {
						convertView.findViewById(R.id.chat_message_media_prompt).setVisibility(View.GONE);					
					}
				break;
				case 1:
					// Photo row. A file already on disk is shown. Otherwise your own media
					// downloads at once, and incoming media downloads at once from a trusted peer
					// or waits behind a prompt. On Marshmallow and later, both prompt buttons
					// first ensure storage permission, keeping the pressed button in mAcceptButton
					// so the permission result can click it again.
					final String imagePath = pathFromUrl(m.getBody());
					final String imageUrl = m.getBody();
					if (isInStorage(imagePath)) {
						int placeholderId;
						if (m.isFromMe()) {
							placeholderId = R.drawable.image_load_placeholder_white;
						} else {
							placeholderId = R.drawable.image_load_placeholder_grey;							
						}
						ImageLoader.getInstance().displayImage("file://" + imagePath, messageImageView, UILOptions.getDefaultOptions(placeholderId));
						messageImageLayout.setVisibility(View.VISIBLE);
						if (!m.isFromMe()) {
							convertView.findViewById(R.id.chat_message_media_prompt).setVisibility(View.GONE);
							convertView.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
						}
					} else {
						progressBar.setProgress(0);
						if (m.isFromMe()) {
							download(imageUrl, imagePath, progressBar);
						} else {
							LinearLayout promptLayout = (LinearLayout) convertView.findViewById(R.id.chat_message_media_prompt);
							promptLayout.setVisibility(View.GONE);
							if (checkTrusted()) {
								download(imageUrl, imagePath, progressBar);
							} else {								
								((TextView) promptLayout.findViewById(R.id.chat_message_media_prompt_text)).setText(mApplicationContext.getResources().getString(R.string.image_received_text, mNick));
								promptLayout.setVisibility(View.VISIBLE);
								final LinearLayout finalPromptLayout = promptLayout;
								final Button acceptButton = (Button) convertView.findViewById(R.id.chat_message_media_prompt_accept);
								acceptButton.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
											int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
											if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
												mAcceptButton = acceptButton;
												requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ACCEPT_REQUEST_CODE);
												return;
											}
										}
										finalPromptLayout.setVisibility(View.GONE);
										download(imageUrl, imagePath, progressBar);
									}
								});
								final Button acceptAllButton = (Button) convertView.findViewById(R.id.chat_message_media_prompt_accept_all);
								acceptAllButton.setVisibility(View.VISIBLE);
								acceptAllButton.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
											int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
											if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
												mAcceptButton = acceptAllButton;
												requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ACCEPT_ALL_REQUEST_CODE);
												return;
											}
										}
										finalPromptLayout.setVisibility(View.GONE);
										// Accept-all marks the peer trusted and reloads, so every
										// incoming photo row downloads as it is rebound.
										addTrusted();
										fetchMessages();												
										mAdapter.notifyDataSetChanged();
									}
								});
							}
						}
					}
				break;

				case 2:
					// Video row: same flow as photos, but the prompt has no accept-all and no
					// permission check, and a HEAD request fills in the download size.
					final String videoPath = pathFromUrl(m.getBody());
					final String videoUrl = m.getBody();
					if (isInStorage(videoPath)) {
						int placeholderId;
						if (m.isFromMe()) {
							placeholderId = R.drawable.image_load_placeholder_white;
						} else {
							placeholderId = R.drawable.image_load_placeholder_grey;							
						}
						ImageLoader.getInstance().displayImage("file://" + videoPath, messageImageView, UILOptions.getDefaultOptions(placeholderId));
						messageImageLayout.setVisibility(View.VISIBLE);
						messageVideoIcon.setVisibility(View.VISIBLE);
						if (!m.isFromMe()) {
							convertView.findViewById(R.id.chat_message_media_prompt).setVisibility(View.GONE);
							convertView.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
						}
					} else {
						if (m.isFromMe()) {
							download(videoUrl, videoPath, progressBar);
						} else {
							LinearLayout promptLayout = (LinearLayout) convertView.findViewById(R.id.chat_message_media_prompt);
							((TextView) promptLayout.findViewById(R.id.chat_message_media_prompt_text)).setText(mApplicationContext.getResources().getString(R.string.video_received_text, mNick));
							promptLayout.setVisibility(View.VISIBLE);
							final LinearLayout finalPromptLayout = promptLayout;
							Button acceptButton = (Button) convertView.findViewById(R.id.chat_message_media_prompt_accept);
							acceptButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										finalPromptLayout.setVisibility(View.GONE);
										download(videoUrl, videoPath, progressBar);
									}
								});
							final Button acceptAllButton = (Button) convertView.findViewById(R.id.chat_message_media_prompt_accept_all);
							acceptAllButton.setVisibility(View.GONE);

							final TextView videoSize = (TextView) convertView.findViewById(R.id.chat_message_media_size);
							videoSize.setVisibility(View.GONE);
							
							AsyncHttpClient client = new AsyncHttpClient();
							client.head(videoUrl, new AsyncHttpResponseHandler() {
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									if (isAdded()) {
										for (int i = 0; i < headers.length; i++) {
											String header = headers[i].toString();
											// The header's text form is reduced to its digits, for
											// example Content-Length: 1048576 gives 1048576,
											// before being formatted for display.
											if (header.startsWith("Content-Length")) {
												String size = header;
												size = size.replaceAll("\\D+", "");
		    									size = Utils.humanReadableByteCount(Long.valueOf(size));
		    									videoSize.setText(size);
		    									videoSize.setVisibility(View.VISIBLE);
		    									break;
											}
										}
									}
								}
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								}							
							});
						}
					}
				break;
				case 3:
					// Audio row. The duration label comes from the body: the text after its first
					// hyphen, up to the next dot, in seconds. A body ending x-12.m4a shows 00:12;
					// a body it cannot parse is logged and keeps the recycled label.
					if (!m.isFromMe()) {
						convertView.findViewById(R.id.chat_message_media_prompt).setVisibility(View.GONE);
					}
					soundPlayerLayout.setVisibility(View.VISIBLE);
				    final Drawable drawableIdle = mApplicationContext.getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_idle);
					final Drawable drawableActiveIn = mApplicationContext.getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_playing_in);
					final Drawable drawableActiveOut = mApplicationContext.getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_playing_out);
					final TextView soundDurationText = (TextView) soundPlayerLayout.findViewById(R.id.sound_player_duration);
					final ProgressBar soundProgressBar = (ProgressBar) soundPlayerLayout.findViewById(R.id.chat_sound_player_progress);
					final String soundPath = m.getBody();

					try {
						String durationString = soundPath.split("-")[1].split("\\.")[0];
						int duration = Integer.parseInt(durationString);
						soundDurationText.setText(formatTimeDisplay(duration));
					} catch (Exception e) {
						Log.e(TAG, "Exception: " + e);
					}
					
					soundProgressBar.setProgress(0);

					if (m.isFromMe()) {
						soundProgressBar.setProgressDrawable(drawableActiveIn);
						soundPlayButton.setImageResource(R.drawable.sound_player_play_in);
					} else {
						soundProgressBar.setProgressDrawable(drawableActiveOut);
						soundPlayButton.setImageResource(R.drawable.sound_player_play_out);
					}
					
					// The row owning the player gets the active view references back when it is
					// rebound, and its progress and play or pause icon are redrawn.
					if (positionSound == position) {
						soundPlayButtonActive = soundPlayButton;
						soundProgressBarActive = soundProgressBar;
						soundDurationTextActive = soundDurationText;
						if (!isCompleted && soundPlayer != null) {
							int curPosition = soundPlayer.getCurrentPosition()/1000;
		                	soundDurationTextActive.setText(formatTimeDisplay(curPosition));
				    		int duration = soundPlayer.getDuration();
			            	int startingCircle = duration/12;
			            	int progress = 0;
			            	if (curPosition < startingCircle) {
			            		progress = startingCircle;
			            	} else {
			            		progress = curPosition;
			            	}
			            	soundProgressBarActive.setMax(duration);
			            	soundProgressBarActive.setProgress(progress);
							if (soundPlayer.isPlaying()) {
								if (m.isFromMe()) {
									soundProgressBarActive.setProgressDrawable(drawableActiveIn);
									soundPlayButtonActive.setImageResource(R.drawable.sound_player_pause_in);
								} else {
									soundPlayButtonActive.setImageResource(R.drawable.sound_player_pause_out);
									soundProgressBarActive.setProgressDrawable(drawableActiveOut);
								}
							} else {
								if (m.isFromMe()) {
									soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
								} else {
									soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
								}
								soundProgressBarActive.setProgressDrawable(drawableIdle);							
							}
						}
					}
					
					// Resets the previous active button and its duration label, then shows pause
					// on this one. With no player, one is created. Pressing the same row again
					// pauses or resumes. Pressing another row stops and resets the player and
					// loads this row's clip.
					soundPlayButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							isCompleted = false;
							soundPlayerTimer.cancel();
						    //set all to default
						    if (soundPlayButtonActive != null) {
								if (mMessages.get(positionSound).isFromMe()) {
									soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
								} else {
									soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
								}								
						    }
				    		
					    	try {
								String durationString = mMessages.get(positionSound).getBody().split("-")[1].split("\\.")[0];
								int duration = Integer.parseInt(durationString);
								soundDurationTextActive.setText(formatTimeDisplay(duration));
							} catch (Exception e) {
								Log.e(TAG, "Exception: " + e);
							}
				
					    	soundPlayButtonActive = soundPlayButton;
					    	
					    	if (mMessages.get(position).isFromMe()) {
								soundPlayButton.setImageResource(R.drawable.sound_player_pause_in);
					    	} else {
					    		soundPlayButton.setImageResource(R.drawable.sound_player_pause_out);
					    	}

							boolean firstRun = false;
							if (soundPlayer == null) {
					    		firstRun = true;
					    	} else if (positionSound == position) {
								soundPlayerTimer.start();
								int curPosition = soundPlayer.getCurrentPosition()/1000;
					    		soundDurationTextActive.setText(formatTimeDisplay(curPosition));
								if (soundPlayer.isPlaying()) {
									soundPlayer.pause();
									if (mMessages.get(positionSound).isFromMe()) {
										soundPlayButton.setImageResource(R.drawable.sound_player_play_in);
									} else {
										soundPlayButton.setImageResource(R.drawable.sound_player_play_out);
									}
									soundProgressBar.setProgressDrawable(drawableIdle);
								} else {
									soundPlayer.start();
									if (mMessages.get(positionSound).isFromMe()) {
										soundProgressBar.setProgressDrawable(drawableActiveIn);
										soundPlayButton.setImageResource(R.drawable.sound_player_pause_in);
									} else {
										soundProgressBar.setProgressDrawable(drawableActiveOut);
										soundPlayButton.setImageResource(R.drawable.sound_player_pause_out);
									}
								}
							} else {
								if (soundProgressBarActive != null) {
						    		soundProgressBarActive.setProgress(0);
								}
								firstRun = true;
								soundProgressBar.setProgress(0);
								soundPlayer.stop();
								soundPlayer.reset();
							}
							soundProgressBarActive = soundProgressBar;
							soundDurationTextActive = soundDurationText;
							positionSound = position;
							if (firstRun) {
								// Plays the body's URL with .m4a replaced by .mp3. It is prepared
								// asynchronously, and the prepared listener starts playback and
								// the ticker and shows the total length.
								soundPlayer = new MediaPlayer();
								try
								{
									soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									String soundSource = soundPath.replace(".m4a", ".mp3");
									soundPlayer.setDataSource(soundSource);
									soundPlayer.prepareAsync();
								} catch(Exception e)
								{
									e.printStackTrace();
								}
		              		
								soundPlayer.setOnPreparedListener(new OnPreparedListener()
								{
									public void onPrepared(MediaPlayer mp) 
									{
										soundPlayer.start();
										soundPlayerTimer.start();
										int duration = soundPlayer.getDuration()/1000;
										soundDurationText.setText(formatTimeDisplay(duration));
										if (mMessages.get(positionSound).isFromMe()) {
											soundPlayButton.setImageResource(R.drawable.sound_player_pause_in);
										    soundProgressBar.setProgressDrawable(drawableActiveIn);
										} else {
											soundProgressBar.setProgressDrawable(drawableActiveOut);
										    soundPlayButton.setImageResource(R.drawable.sound_player_pause_out);
										}
										if (soundProgressBarActive != null) {
								    		soundProgressBarActive.setProgress(0);
										}
									}
								});
							
								// On completion the icons, progress and duration label return to
								// idle, the ticker stops, and the player seeks to 0 so the next
								// press plays from the start.
								soundPlayer.setOnCompletionListener(new OnCompletionListener() {
									public void onCompletion(MediaPlayer mp) {
										isCompleted = true;
										if (soundPlayButtonActive != null) {
											if (mMessages.get(positionSound).isFromMe()) {
												soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
											} else {
												soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
											}
										}
										if (soundProgressBarActive != null) {
											soundProgressBarActive.setProgressDrawable(drawableIdle);
											soundProgressBarActive.setProgress(0);
										}
								    	try {
											String durationString = mMessages.get(positionSound).getBody().split("-")[1].split("\\.")[0];
											int duration = Integer.parseInt(durationString);
											soundDurationTextActive.setText(formatTimeDisplay(duration));
										} catch (Exception e) {
											Log.e(TAG, "Exception: " + e);
										}
										soundPlayerTimer.cancel();
										try {
											soundPlayer.seekTo(0);												
										} catch(Exception e) {
											Log.e(TAG, e.toString());
										}
									}
								});
							}
					   	}
					});
				break;
			}
           	// A file name part ending in -c before the extension gets the camera badge, and one
           	// ending in -g the gallery badge; either is shown only once the file is on disk.
           	// Example: a body ending abc-g.jpg shows gallery.
           	convertView.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.GONE);
	        if (messageType == 1 || messageType == 2) {
	        	if (isInStorage(pathFromUrl(m.getBody()))) {
	        		String[] sourcePathComponents = m.getBody().split("\\.");
	        		String sourceFileName = sourcePathComponents[sourcePathComponents.length - 2];
	        		ImageView sourceIcon = (ImageView) convertView.findViewById(R.id.chat_message_media_source_icon);
	        		TextView sourceText = (TextView) convertView.findViewById(R.id.chat_message_media_source_text);
	        		if (sourceFileName.endsWith("-c")) {
	          		  	sourceIcon.setImageResource(R.drawable.camera_icon_white);
			        	sourceText.setText(R.string.camera);
			        	convertView.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.VISIBLE);
	        		} else if (sourceFileName.endsWith("-g")) {
			        	sourceIcon.setImageResource(R.drawable.image_icon_white);
			        	sourceText.setText(R.string.gallery);
			        	convertView.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.VISIBLE);
	        		}
	        	}
	        }
			TextView timeTextView = (TextView) convertView.findViewById(R.id.chat_message_time);
			timeTextView.setText(m.getTimeString());
			// Media rows show their time over the media; all other rows show it in the bubble.
			if (messageImageLayout.getVisibility() == View.VISIBLE) {
				timeTextView.setVisibility(View.GONE);			
			} else {
				timeTextView.setVisibility(View.VISIBLE);
			}
			TextView timeMediaTextView = (TextView) convertView.findViewById(R.id.chat_message_time_media);
			timeMediaTextView.setText(m.getTimeString());
			LinearLayout bubble = (LinearLayout) convertView.findViewById(R.id.chat_bubble);
			Space topSpace = (Space) convertView.findViewById(R.id.chat_bubble_upper_space);
			Space bottomSpace = (Space) convertView.findViewById(R.id.chat_bubble_lower_space);
			int messagePosition = mMessagePositions.get(position);
			// Spacing follows the group position: only the first row of a group keeps the upper
			// space, only the last keeps the lower one, and a single row keeps both.
			switch (messagePosition) {
				case 1: // message is on top
					topSpace.setVisibility(View.VISIBLE);
					bottomSpace.setVisibility(View.GONE);
				break;
				case 2: // message is in the middle
					topSpace.setVisibility(View.GONE);
					bottomSpace.setVisibility(View.GONE);
				break;
				case 3: // message is at the bottom
					topSpace.setVisibility(View.GONE);
					bottomSpace.setVisibility(View.VISIBLE);
				break;
				default: // message is single
					topSpace.setVisibility(View.VISIBLE);
					bottomSpace.setVisibility(View.VISIBLE);
				break;
			}

			if (m.isFromMe()) {
				int backgroundId = R.drawable.chat_message_out_sent_single;
				ImageView messageStatus = (ImageView) convertView.findViewById(R.id.chat_message_status);
				ImageView messageStatus_media = (ImageView) convertView.findViewById(R.id.chat_message_status_media);
				if (messageImageLayout.getVisibility() == View.VISIBLE) {
					messageStatus.setVisibility(View.GONE);			
				} else {
					messageStatus.setVisibility(View.VISIBLE);
				}
				// Status -1 tints the text as sending. Status 0 shows the acked icon, and for text
				// rows white text.
				int status = m.getStatus();
				switch (status) {
					case -1: // sending
						messageStatus.setImageResource(R.drawable.message_status_sending);
						messageStatus_media.setImageResource(R.drawable.message_status_sending);
						messageTextView.setTextColor(Color.parseColor("#5C5CA7"));
						messageTextView.setLinkTextColor(Color.parseColor("#5C5CA7"));
						timeTextView.setTextColor(Color.parseColor("#8A5C5CA7"));
					break;
					case 0: // sent
						messageStatus.setImageResource(R.drawable.message_status_acked);
						messageStatus_media.setImageResource(R.drawable.message_status_acked);
						if (messageType == 0) {
							messageTextView.setTextColor(Color.parseColor("#FFFFFF"));
							messageTextView.setLinkTextColor(Color.parseColor("#FFFFFF"));
							timeTextView.setTextColor(Color.parseColor("#AEFFFFFF"));
						}
					break;
					default:
						
					break;
				}

				switch (messagePosition) {
				case 1: // message is on top
					if (status == -1) {
						backgroundId = R.drawable.chat_message_out_sending_top;
					} else {
						backgroundId = R.drawable.chat_message_out_sent_top;
					}
					break;
				case 2: // message is in the middle
					if (status == -1) {
						backgroundId = R.drawable.chat_message_out_sending_middle;
					} else {
						backgroundId = R.drawable.chat_message_out_sent_middle;
					}
				break;
				case 3: // message is at the bottom
					if (status == -1) {
						backgroundId = R.drawable.chat_message_out_sending_bottom;
					} else {
						backgroundId = R.drawable.chat_message_out_sent_bottom;
					}
				break;
				default: // message is single
					if (status == -1) {
						backgroundId = R.drawable.chat_message_out_sending_single;
					} else {
						backgroundId = R.drawable.chat_message_out_sent_single;
					}
				break;
			}
				
				bubble.setBackgroundResource(backgroundId);
			} else {
				ImageView profileImage = (ImageView) convertView.findViewById(R.id.chat_profile_image);
				ImageView backImage = (ImageView) convertView.findViewById(R.id.chat_profile_image_background);
				int backgroundId = R.drawable.chat_message_in_single;
				switch (messagePosition) {
					case 1: // message is on top
						backgroundId = R.drawable.chat_message_in_top;
					break;
					case 2: // message is in the middle
						backgroundId = R.drawable.chat_message_in_middle;
					break;
					case 3: // message is at the bottom
						backgroundId = R.drawable.chat_message_in_bottom;
					break;
					default: // message is single
						backgroundId = R.drawable.chat_message_in_single;
					break;
				}
				bubble.setBackgroundResource(backgroundId);
				// Incoming avatars appear only on the last row of a group or a single row;
				// INVISIBLE keeps their space so the bubbles stay aligned.
				if (messagePosition == 1 || messagePosition == 2) { // message is on top or in the middle
					profileImage.setVisibility(View.INVISIBLE);
					backImage.setVisibility(View.INVISIBLE);
				} else {
					profileImage.setVisibility(View.VISIBLE);
					if (mNick.startsWith("anon-") && !mNick.equals("anon-notice")) {
						backImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.profile_image_placeholder_circular_anon, profileImage, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));						
						// The circle color is picked by the two characters after the first hyphen,
						// read as hex, modulo the palette size: for anon-3f…, 0x3f = 63.
						int nicksColor = Integer.decode("#" + mNick.split("-")[1].substring(0, 2)) % C2M.anonColors.length;
						String backColor = C2M.anonColors[nicksColor];
						GradientDrawable shape = (GradientDrawable) backImage.getBackground();
						shape.setColor(Color.parseColor(backColor));
					} else {
						backImage.setVisibility(View.INVISIBLE);
						ImageLoader.getInstance().displayImage("http://cdn.chatapp.example/uploads/" + mNick + "_bigger.jpg", profileImage, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));						
					}
				}
			}
			
			boolean dateFlag = false;
			// A date header appears on the first row and wherever the calendar day differs from
			// the previous row; it uses the locale's full date format.
			if (position == 0) {
				dateFlag = true;
			} else {
					Date messageDate = new Date(m.getTime());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
					Message pm = getItem(position - 1);
					Date pMessageDate = new Date(pm.getTime());
					if (!sdf.format(messageDate).equals(sdf.format(pMessageDate))) {
						dateFlag = true;
					}
			}
			LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.chat_message_date_layout);
			if (dateFlag) {
					dateLayout.setVisibility(View.VISIBLE);
					TextView dateTextView = (TextView) convertView.findViewById(R.id.chat_message_date);
					DateFormat f = DateFormat.getDateInstance(DateFormat.FULL); 
					dateTextView.setText(f.format(m.getTime()));
			} else {
					dateLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	    
	    /**
	     * Two layouts, so the list keeps separate recycle pools for outgoing and incoming rows.
	     */
	    @Override
	    public int getViewTypeCount() {
	        return 2;
	    }
	    
	    /**
	     * 0 for messages from me, 1 for the peer's; getView also uses this to choose the padding
	     * length.
	     */
	    @Override
	    public int getItemViewType(int position) {
	    	Message m = getItem(position);
	        return m.isFromMe() ? 0 : 1;
	    }
	}
}
