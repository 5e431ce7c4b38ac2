/*
 * Runs a chat client over two XMPP accounts: a nick connection logged in under the registered name
 * and an anon connection logged in under an anonymous "anon-" name. Each connection accepts
 * stanzas only from the other kind of account. Messages to "anon-" partners go out on the nick
 * connection, and messages to named partners go out on the anon connection. Incoming message
 * stanzas flow from the listener built in createConnection into processIncomingMessage, which
 * either handles a control body and returns or writes Message and Conversation rows, broadcasts to
 * the UI and posts a notification. Outgoing messages pass through the send wrappers into
 * sendMessageInternal, which saves a SENDING row that an acknowledgement listener later marks
 * SENT. Connection progress lives in the single instance and is announced by local broadcast,
 * while both connections are static fields shared with the static send methods.
 */
package com.torrenor.ozzy.c2m.service.xmpp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.MessageHandler;
import com.torrenor.ozzy.c2m.data.TypingHandler;
import com.torrenor.ozzy.c2m.data.mysongs.Song;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.Checksum;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.DailyMessageEventsUtils;
import com.torrenor.ozzy.c2m.util.EmojiUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.MediaFileUtils;
import com.torrenor.ozzy.c2m.util.MessageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.StoryPromoteUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.VariableUtil;
import com.torrenor.ozzy.c2m.util.YouTubeUtil;
import com.torrenor.ozzy.c2m.videocall.AudioCallManager;
import com.torrenor.ozzy.c2m.videocall.VideoCallManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.orm.SugarRecord;

import app.api.EmptyCallback;
import badge.BadgeHelper;
import connection.ChatConnection;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import app.gif.GiphyUrls;
import com.facebook.imagepipeline.image.CloseableImage;
import app.livestream.LiveStreamManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.c2m_extensions.ChecksumMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.GiftFrameIdExtension;
import org.jivesoftware.smackx.c2m_extensions.PromoteMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.ReplyMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.StoryMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.SuperMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.VerifiedLinkExtension;
import org.jivesoftware.smackx.c2m_extensions.spotifysongs.SpotifyArtistNameMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.spotifysongs.SpotifyCoverUrlMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.spotifysongs.SpotifyIdMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.spotifysongs.SpotifyPreviewUrlMessageExtension;
import org.jivesoftware.smackx.c2m_extensions.spotifysongs.SpotifyTrackNameMessageExtension;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds connection state for the owning service. Connecting runs on AsyncTask threads, and the
 * results are applied in onPostExecute.
 */
@SuppressWarnings("deprecation")
public class XmppService {

    /**
     * Body written over a message the partner deleted. The same text is compared against a
     * conversation's last-message preview.
     */
    public static String MESSAGE_DELETED = "message_deleted";
    public static String TAG = "C2MXMPP";
    /**
     * Extra key under which setStatus puts the ConnectionState in the
     * "connection_status_broadcast" intent.
     */
    public static String CONNECTION_STATUS_KEY = "connection_status";
    /**
     * Set by getInstance on its first call, so the service passed on that call stays bound to the
     * instance.
     */
    public static XmppService instance;
    /**
     * Context used for system services and status broadcasts, and passed as the AsyncTask
     * parameter.
     */
    private final C2MService service;
    /**
     * Last state given to setStatus, or IDLE after disconnect. It stays null until the first
     * setStatus call.
     */
    private ConnectionState state;
    /**
     * True exactly while state is CONNECTING, because setStatus derives it from the state. connect
     * and reconnect return early when it is set, so a second connect task cannot start.
     */
    private boolean connecting;
    /**
     * Nick credentials stored by connect and read later by NickConnectTask on a background thread.
     */
    private String userName;
    private String password;
    /**
     * Anon credentials loaded or generated by AnonConnectTask; they are written to preferences
     * only after that connection comes up.
     */
    private String anonUserName;
    private String anonPassword;
    /**
     * Becomes true when the anon connection first succeeds and false on disconnect. reconnect does
     * nothing while it is false.
     */
    private boolean anonConnected;
    /**
     * Carries stanzas to "anon-" partners. It is static so the static send methods can reach it.
     */
    private static ChatConnection nickConnection;
    /**
     * Carries stanzas to named partners, and is the only connection used when registration is
     * postponed.
     */
    private static ChatConnection anonConnection;

    /**
     * Set by createConnection when login throws. NickConnectTask reads and clears it to report
     * LOGIN_FAILED instead of a network or connection failure.
     */
    private static boolean loginFailed;

    public XmppService(C2MService service) {
        this.service = service;
    }

    /**
     * Returns the shared instance, creating it on first use. Any service passed on later calls is
     * ignored.
     */
    public static XmppService getInstance(C2MService service) {
        if (instance == null) {
            instance = new XmppService(service);
        }
        return instance;
    }

    private static String extractNick(String message, boolean outgoingMessage) {
        if (message.contains(" "))
            return null;
        if (message.startsWith("@") ||
                message.startsWith("http://short.example/") ||
                message.startsWith("https://short.example/") ||
                message.startsWith("https://chat.example/") ||
                message.startsWith("http://chat.example/")) {
            // Starting from "" means a prefix with nothing after it gives an empty nick, not null.
            String nick = "";

            if (message.startsWith("@")) {
                if (message.length() > 1)
                    nick = message.substring(1);
            } else {
                // The link is split on its host part and must break into exactly two pieces. A
                // link that repeats the host part splits into three, so the nick stays "".
                if (message.contains("short.example/")) {
                    String[] url = message.split("short.example/");
                    if (url.length == 2)
                        nick = url[1];
                } else {
                    if (message.contains("chat.example/")) {
                        String[] url = message.split("chat.example/");
                        if (url.length == 2)
                            nick = url[1];
                    }
                }
            }

            // Incoming bodies return any nick found. Outgoing ones return it only if it matches
            // the user's own name.
            if (!outgoingMessage || nick.equals(SharedPrefUtils.getUserName()))
                return nick;
        }
        return null;
    }

    /**
     * Exact matches only, so a call signal with extra text falls through to the other control
     * checks.
     */
    private static boolean isAudioCallSignal(String message) {
        return message.equals("audio_call_prepare")
                || message.equals("audio_call_ready")
                || message.equals("audio_call_not_ready")
                || message.equals("audio_call_cancel");
    }

    /**
     * Blur call signals are rewritten to their plain form before matching. For example,
     * "video_blur_call_ready" becomes "video_call_ready" and counts as a video call signal.
     */
    private static boolean isVideoCallSignal(String message) {
        String signal = message.replace("video_blur_call_", "video_call_");
        return signal.equals("video_call_prepare")
                || signal.equals("video_call_ready")
                || signal.equals("video_call_not_ready")
                || signal.equals("video_call_cancel");
    }

    /**
     * Searches the serialized stanza text for either chat-state name rather than reading the
     * extension object.
     */
    private static boolean isTypingState(Message msg) {
        return (msg.toXML().toString().contains(ChatState.composing.toString())
                || msg.toXML().toString().contains(ChatState.paused.toString()));
    }

    private static boolean isLiveStreamSignal(String message) {
        return message.equals("live_stream_start")
                || message.equals("live_stream_accept")
                || message.equals("live_stream_cancel");
    }
    /**
     * A network that is still connecting counts as available. The result only decides whether a
     * failure is reported as NO_NETWORK or CONNECTION_FAILED.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Performs locally what the acknowledgement listener in sendMessageInternal does: marks the
     * row SENT, clears the conversation's pending status, plays the send sound when that chat is
     * open, and broadcasts. It is used by the delayed path taken when no stanza is sent.
     */
    private static void onMessageSent(Message message, Conversation conversation,
                                      String nick, Ringtone ringtone, Context context) {
        com.torrenor.ozzy.c2m.data.Message sentMessage =
                com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(message.getStanzaId());

        // With no stored row for the stanza id, for example when the message was sent without
        // saving, nothing is updated and nothing is broadcast.
        if (sentMessage == null)
            return;

        // Removes the pending MessageHandler so the message is no longer tracked as
        // unacknowledged.
        C2MHelper.messageHandlers.remove(message.getStanzaId());
        sentMessage.setStatus(com.torrenor.ozzy.c2m.data.Message.Status.SENT);
        conversation.setLastMessageStatus(0);
        sentMessage.save();
        conversation.save();

        // The sound plays only when the open chat is this partner and sounds are enabled in
        // settings.
        if (C2MHelper.cachedUserId != null && C2MHelper.cachedUserId.equals(nick) && SharedPrefUtils.getSettingsSound()) {
            if (ringtone != null)
                ringtone.play();
        }
        Intent intent = new Intent("c2m_new_message_received_event");
        intent.putExtra(C2MHelper.newMessageNickEvent, nick);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Handles one incoming message; fromJID is the sender's bare local part. time is the delay
     * stamp for offline-stored messages or the arrival time otherwise, and delayed marks offline
     * delivery. Blocked senders and spam are dropped first. "normal" type bodies are then treated
     * as control commands: most are handled and return, while live-stream, reaction, song and
     * timed-media ones fall through and are stored. Everything stored also updates the
     * conversation, broadcasts, and unless delayed plays a sound or posts a notification.
     */
    @SuppressLint("LogNotTimber")
    public static void processIncomingMessage(String fromJID, Message message, Context context,
                                              long time, boolean delayed, Message.Type type) {
        // The chat server sends the name lowercased: the partner is named as their conversation has it.
        List<Conversation> known = Conversation.findConversationFrom(fromJID);
        // When no conversation matches, the name stays as received. nick copies the resolved name
        // for the notification and the chat intent.
        if (!known.isEmpty()) fromJID = known.get(0).getFrom();
        String nick = fromJID;
        // Checked on the raw body before any branch. The stored row is later tagged with a
        // "youtube" video link title.
        boolean youTubeUrl = YouTubeUtil.isYouTubeUrl(message.getBody());

        // Blocking is checked before everything else, so a blocked partner's typing states and
        // call signals are dropped too.
        if (BlockHelper.isBlocked(fromJID))
            return;

        boolean urlClickable = true;

        // Every body of the stanza is checked. A single spam word or whitelist rejection in any
        // body discards the whole message.
        for (Message.Body body : message.getBodies()) {
            // An empty result means no spam word was found.
            String spamWord = MessageUtils.isMessageContainsSpamUrlReturnWord(body.getMessage());
            if (!spamWord.equals("")) {
                try {
                    JSONObject track = new JSONObject();
                    track.put("keyword", spamWord);
                    AnalyticsUtils.logEvent("Spam Word Sent", track);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A typing-state body is logged but not dropped, so typing indicators still get
                // through even when it matches.
                if (body.getMessage().equals("chat_state"))
                    continue;

                return;
            }
            // A result of 2 discards the message and reports it. A result of 1 keeps it but stores
            // its links as not clickable. Any other value leaves links clickable.
            int validUrl = MessageUtils.handleUrlWhiteList(body.getMessage());
            if (validUrl == 2) {
                AnalyticsUtils.logEvent("Whitelist Message Spam");
                MessageUtils.sendUrlWhitelistSpamDiscardEvent(
                        C2MApplication.getInstance().getApiRequests(),
                        body.getMessage());
                return;
            } else if (validUrl == 1) {
                urlClickable = false;
            }
        }

        // Filled only by the song branch. It becomes the stored row's song and the conversation's
        // preview text.
        Song meta = null;

        // These mark control messages that are still stored below. isReaction also stops a new row
        // from being saved.
        boolean isLiveStreamMessage = false,
                isReaction = false;

        // A "normal" type means a control body. Each branch either returns or sets a flag, meta or
        // type and falls through; an unknown body is logged and dropped.
        if (type == Message.Type.normal) {
            // A composing state that is not delayed starts a TypingHandler. A paused state, or a
            // stale composing state from offline storage, clears it. Nothing is stored.
            if (isTypingState(message)) {
                if (isComposing(message) && !delayed)
                    C2MHelper.typingHandlers.put(fromJID, new TypingHandler(fromJID));
                else
                    C2MHelper.typingHandlers.remove(fromJID);

                /* notify chat activity */
                Intent intent = new Intent("c2m_chat_state_event");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else if (isAudioCallSignal(message.getBody())) {
                // With the feature flag off, call signals are still consumed by the return below
                // and never stored.
                if (FeatureFlagUtils.AUDIO_CALL_ENABLED.getValue()) {
                    switch (message.getBody()) {
                        case "audio_call_prepare":
                            Log.d("AudioCall", "AUDIO_CALL_PREPARE received");
                            AudioCallManager.getInstance().receiveCallRequest(context, fromJID, SharedPrefUtils.getAnonUserName(), time);
                            break;
                        case "audio_call_ready":
                            Log.d("AudioCall", "AUDIO_CALL_READY received");
                            AudioCallManager.getInstance().startMiveZo(SharedPrefUtils.getUserName(), fromJID);
                            break;
                        case "audio_call_not_ready":
                            Log.d("AudioCall", "AUDIO_CALL_NOT_READY received");
                            AudioCallManager.getInstance().cancelAudioCall(context, true);
                            break;
                        case "audio_call_cancel":
                            Log.d("AudioCall", "AUDIO_CALL_CANCEL received");
                            AudioCallManager.getInstance().handleCancelSignal(context, fromJID);
                            break;
                    }
                }
                return;
            } else if (isVideoCallSignal(message.getBody())) {
                boolean blur = message.getBody().startsWith("video_blur_call_");
                // Blur and plain video calls are gated by separate flags.
                if (blur ? VariableUtil.video_blur_call_enabled : VariableUtil.video_call_enabled) {
                    VideoCallManager videoCallManager = VideoCallManager.getInstance();
                    // Switching on the normalized body lets blur and plain signals share the same
                    // cases.
                    switch (message.getBody().replace("video_blur_call_", "video_call_")) {
                        case "video_call_prepare":
                            Log.d("VideoCall", "VIDEO_CALL_PREPARE received");
                            // the blur kind of a new call is the caller's; a busy side keeps its own
                            if (VideoCallManager.Companion.getCallState() == VideoCallManager.CallState.IDLE)
                                videoCallManager.setHasBlur(blur);
                            videoCallManager.getReadyForVideoCall(context, fromJID, SharedPrefUtils.getAnonUserName(), time);
                            break;
                        case "video_call_ready":
                            Log.d("VideoCall", "VIDEO_CALL_READY received");
                            videoCallManager.startVoxVideoCall(SharedPrefUtils.getUserName(), fromJID);
                            break;
                        case "video_call_not_ready":
                            Log.d("VideoCall", "VIDEO_CALL_NOT_READY received");
                            videoCallManager.cancelVideoCall(context, true);
                            break;
                        case "video_call_cancel":
                            Log.d("VideoCall", "VIDEO_CALL_CANCEL received");
                            videoCallManager.handleVideoCallCancelSignal(context, fromJID);
                            break;
                    }
                }
                return;
            } else if (isLiveStreamSignal(message.getBody())) {
                // Live-stream signals are stored as messages, except accept, which returns from
                // inside the switch.
                isLiveStreamMessage = true;
                switch (message.getBody()) {
                    case "live_stream_start":
                        Log.d("LiveStream", "LIVE_STREAM_START received");
                        LiveStreamManager.getInstance().addIncomingRequest(fromJID);
                        break;
                    case "live_stream_accept":
                        Log.d("LiveStream", "LIVE_STREAM_ACCEPT received");
                        LiveStreamManager.getInstance().acceptStream(context, fromJID);
                        return;
                    case "live_stream_cancel":
                        Log.d("LiveStream", "LIVE_STREAM_CANCEL received");
                        LiveStreamManager.getInstance().endStreamsFor(context, fromJID);
                        break;
                }
            } else if (isReactionMessage(message.getBody())) {
                // The body is split on ':'. The second token is the stanza id of the target
                // message and the third is the emoji code, so at least three tokens are expected.
                String[] tokens = message.getBody().split(":");
                String stanzaId = tokens[1];
                String emojiStr = tokens[2];

                com.torrenor.ozzy.c2m.data.Message reactionMessage =
                        com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(stanzaId);
                // A reaction to a message that is not stored locally is dropped.
                if (reactionMessage == null)
                    return;

                reactionMessage.setEmojiReaction(emojiStr);
                reactionMessage.save();

                Intent intentReaction = new Intent("c2m_chat_state_event");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentReaction);
                isReaction = true;
            } else if (isStoryPromoteEnd(message.getBody())) {
                // The text after the prefix must parse as an int story id; anything else throws
                // NumberFormatException.
                String storyId = message.getBody().replace("story_promote_end:", "");
                StoryPromoteUtils.moveOrCreateEndedStory(Integer.parseInt(storyId));
                return;
            } else if (isSpotify(message.getBody())) {
                // Each song field comes from its own extension. A missing extension becomes "" for
                // id, track and artist and null for preview and cover. An empty preview or cover
                // is also turned into null, matching the "" that the sender writes for missing
                // values.
                SpotifyIdMessageExtension spotifyId =
                        (SpotifyIdMessageExtension) message.getExtension("spotify_id", "c2m:spotify_id");
                final String songId = spotifyId != null ? spotifyId.getSpotifyId() : "";
                SpotifyTrackNameMessageExtension spotifyTrack =
                        (SpotifyTrackNameMessageExtension) message.getExtension("track", "c2m:track");
                final String songTitle = spotifyTrack != null ? spotifyTrack.getTrackName() : "";
                SpotifyArtistNameMessageExtension spotifyArtist =
                        (SpotifyArtistNameMessageExtension) message.getExtension("artist", "c2m:artist");
                final String songArtist = spotifyArtist != null ? spotifyArtist.getArtistName() : "";
                SpotifyPreviewUrlMessageExtension songPreviewUrl = (SpotifyPreviewUrlMessageExtension)
                        message.getExtension("preview", "c2m:preview");
                final String previewUrl = songPreviewUrl != null ?
                        (songPreviewUrl.getPreviewUrl().isEmpty() ? null : songPreviewUrl.getPreviewUrl())
                        : null;
                SpotifyCoverUrlMessageExtension songCoverUrl = (SpotifyCoverUrlMessageExtension)
                        message.getExtension("cover", "c2m:cover");
                final String coverUrl = songCoverUrl != null ?
                        (songCoverUrl.getCoverUrl().isEmpty() ? null : songCoverUrl.getCoverUrl())
                        : null;
                meta = new Song(songId, songTitle, previewUrl, 0, songArtist, coverUrl, false, false, false);

            } else if (isTimedMedia(message.getBody())) {
                // timed media is stored and shown like a chat message
                type = Message.Type.chat;
            } else if (isTimedMediaOpened(message.getBody())) {
                // The text after the prefix is the stanza id of the earlier timed-media message
                // this receipt refers to.
                String mediaNonce = message.getBody().replace("timed_media_opened:", "");
                com.torrenor.ozzy.c2m.data.Message msg = com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(mediaNonce);

                if (msg == null)
                    return;

                /* Double tag message so if screen shot message comes just after open, do not override the status */
                if (msg.getBody().startsWith("timed_media_screenshot_taken:")) {
                    return;
                }
                // The media body is replaced by the opened marker and the row's own stanza id, so
                // the chat shows it as opened.
                msg.setBody("timed_media_opened:" + msg.getStanzaId());
                msg.save();

                Intent intent = new Intent("c2m_new_message_received_event");
                intent.putExtra(C2MHelper.newMessageNickEvent, fromJID);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else if (isTimedMediaScreenshot(message.getBody())) {
                String mediaNonce = message.getBody().replace("timed_media_screenshot_taken:", "");
                com.torrenor.ozzy.c2m.data.Message msg = com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(mediaNonce);

                if (msg == null)
                    return;

                msg.setBody("timed_media_screenshot_taken:" + msg.getStanzaId());
                msg.save();

                Intent intent = new Intent("c2m_new_message_received_event");
                intent.putExtra(C2MHelper.newMessageNickEvent, fromJID);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else if (isLiveScreenshot(message.getBody())) {
                // Live-stream screenshots are only broadcast with the sender's name, not stored.
                Intent intent = new Intent("c2m_livestream_screenshot_taken");
                intent.putExtra("live_stream_screenshot_nick", fromJID);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            } else if (isMessageSeen(message.getBody())) {
                // With the user's own seen receipts turned off, incoming ones are ignored as well.
                if (!SharedPrefUtils.getSettingsSeen())
                    return;

                String seen = message.getBody().replace("message_seen:", "");
                List<Conversation> users = Conversation.findConversationFrom(fromJID.split("@")[0]);
                ArrayList<Conversation> userList = new ArrayList<>(users);
                if (userList.size() > 0) {
                    Conversation userConversation = userList.get(0);
                    try {
                        // The conversation keeps only the newest seen message. For example, if the
                        // stored seen message has time 1000 and the new one 900, the new receipt
                        // is ignored.
                        String nonce = userConversation.getSeenMessageId();
                        if (nonce != null) {
                            com.torrenor.ozzy.c2m.data.Message alreadySeen =
                                    com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(nonce);
                            com.torrenor.ozzy.c2m.data.Message newSeen =
                                    com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(seen);

                            // Don't mark the older messages as seen.
                            if (alreadySeen != null && newSeen != null && alreadySeen.getTime() > newSeen.getTime())
                                return;
                        }
                    } catch (Exception ignored) {

                    }

                    // The seen time recorded is the receipt's time, not the message's.
                    userConversation.setSeenMessageId(seen);
                    userConversation.setSeenMessageTime(time);
                    userConversation.save();

                    Intent intent = new Intent("c2m_new_message_received_event");
                    intent.putExtra(C2MHelper.newMessageNickEvent, fromJID);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                return;
            } else if (isDeleteMessage(message.getBody())) {
                // A delete is applied only when the target exists, was sent by this same partner,
                // and is no more than an hour old.
                List<Conversation> users = Conversation.findConversationFrom(fromJID.split("@")[0]);
                ArrayList<Conversation> userList = new ArrayList<>(users);
                if (userList.size() > 0) {
                    com.torrenor.ozzy.c2m.data.Message nonce =
                            com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(message.getBody().replace("delete_message:", ""));

                    if (nonce == null)
                        return;

                    // Only the author may delete; the local parts of both names are compared.
                    if (!nonce.getFromJID().split("@")[0].equals(fromJID.split("@")[0]))
                        return;

                    long timestamp = time;
                    long messageTime = nonce.getTime();

                    // 3,600,000 ms is one hour, measured from the message's stored time to the
                    // delete's time. A message stamped at 0 can be deleted by a request stamped
                    // 3,600,000 but not by one stamped 3,600,001.
                    if (timestamp - messageTime > 3600000) {
                        return;
                    }

                    boolean deletedSong = false,
                            deletedAudio = false;
                    Conversation mUser = userList.get(0);
                    // The preview is replaced only when the conversation's last body equals the
                    // deleted body.
                    if (mUser.getLastMessageBody().equals(nonce.getBody())) {
                        mUser.setLastMessageBody(MESSAGE_DELETED);
                        mUser.setIsLastMessageGiftFrame(false);
                        mUser.save();
                    }
                    if (nonce.getSong() != null) {
                        deletedSong = true;
                        nonce.deleteSong();
                    }
                    // For image and video kinds, timed or not, the local media file is removed. A
                    // missing path or failed delete is ignored.
                    if (nonce.getMessageContentType() == com.torrenor.ozzy.c2m.data.Message.ContentType.VIDEO
                            || nonce.getMessageContentType() == com.torrenor.ozzy.c2m.data.Message.ContentType.IMAGE
                            || nonce.getMessageContentType() == com.torrenor.ozzy.c2m.data.Message.ContentType.TIMED_IMAGE
                            || nonce.getMessageContentType() == com.torrenor.ozzy.c2m.data.Message.ContentType.TIMED_VIDEO) {
                        try {
                            String path = MediaFileUtils.pathFromUrlExists(context, nonce.getBody(), fromJID);
                            File f = new File(path);
                            f.delete();
                        } catch (Exception ignored) {

                        }
                    }
                    if (nonce.getVideoLinkTitle() != null) {
                        nonce.deleteVideoLinkTitle();
                    }
                    if (nonce.getMessageContentType() == com.torrenor.ozzy.c2m.data.Message.ContentType.AUDIO) {
                        deletedAudio = true;
                    }
                    // The row is kept as a tombstone with the deleted marker and type 1 rather
                    // than being removed.
                    nonce.setBody(MESSAGE_DELETED);
                    nonce.setType(1);
                    nonce.save();

                    // Players get the row id as a string so they can stop a deleted song or audio
                    // that is playing.
                    if (deletedSong) {
                        Intent intent = new Intent("c2m_stop_deleted_song");
                        intent.putExtra(C2MHelper.deletedMessageIdEvent, nonce.getId().toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    if (deletedAudio) {
                        Intent intent = new Intent("c2m_stop_deleted_audio");
                        intent.putExtra(C2MHelper.deletedMessageIdEvent, nonce.getId().toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    Intent intent = new Intent("c2m_new_message_received_event");
                    intent.putExtra(C2MHelper.newMessageNickEvent, fromJID);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                return;
            } else if (isGiftFrameUsed(message.getBody())) {
                List<Conversation> users = Conversation.findConversationFrom(fromJID.split("@")[0]);
                ArrayList<Conversation> userList = new ArrayList<>(users);
                if (userList.size() > 0) {
                    // The frame image address is built from the id that follows the prefix.
                    String giftUrl = "http://cdn.app.example/frame_"
                            + message.getBody().replace("gift_profile_frame_used:", "") + ".png";
                    try {
                        SharedPrefUtils.setUserInfoAfterGiftFrameUsed(fromJID.split("@")[0], giftUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stored both in preferences and on the conversation, and then broadcast with
                    // the new frame address.
                    Conversation giftedUser = userList.get(0);
                    giftedUser.setProfileFrame(true);
                    giftedUser.setProfileFramePic(giftUrl);
                    giftedUser.save();
                    Intent intent = new Intent("c2m_user_profile_frame_changed");
                    intent.putExtra(C2MHelper.newMessageNickEvent, fromJID);
                    intent.putExtra(C2MHelper.changedProfileFrameUrlEvent, giftUrl);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                return;
            } else {
                Timber.e("Unknown control message");
                return;
            }
        }

        boolean superMessage = isSuperMessage(message);

        String replyId = null;
        if (hasReplyId(message)) {
            ReplyMessageExtension description = (ReplyMessageExtension) message.getExtension("reply_message_id", "c2m:reply_message_id");
            replyId = description.getReplyMessageId();
        }

        boolean verifiedLink = false;
        // A checksum is compared only for bodies that extractNick accepts in incoming mode, that
        // is bare mentions and profile links. The local checksum covers "from|to|body|" of the
        // stanza's local parts; for example "a@x" to "b@x" with body "@c" hashes "a|b|@c|". It
        // matches what buildChecksumSource hashes on the sender's side.
        if (hasVerifiedLink(message)) {
            ChecksumMessageExtension description = (ChecksumMessageExtension) message.getExtension("c", "c2m:c");
            String receivedChecksum = description.getChecksumString();
            if (extractNick(message.getBody(), false) != null) {
                String localChecksum =
                        Checksum.Companion.getChecksum(message.getFrom().split("@")[0] + "|" +
                                message.getTo().split("@")[0] + "|" +
                                message.getBody() + "|");
                verifiedLink = receivedChecksum.equals(localChecksum);
            }
        }

        boolean isGiftFrameUsed = hasGiftFrame(message);

        // Duplicate stanza ids are dropped here, after the control dispatch, so control commands
        // are not deduplicated.
        if (message.getStanzaId() != null && com.torrenor.ozzy.c2m.data.Message.hasStanzaId(message.getStanzaId()))
            return;

        // A real message ends the sender's typing indicator.
        C2MHelper.typingHandlers.remove(fromJID);

        Ringtone ringtone = RingtoneManager.getRingtone(context,
                Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.receive2));

        String userName = SharedPrefUtils.getUserName();

        // Each kind defaults to notifying. Parsing stops at the first missing key or bad JSON, so
        // keys read before the failure keep their parsed values and the rest stay true.
        boolean notifyOnText = true,
                notifyOnVideo = true,
                notifyOnAudio = true,
                notifyOnPhoto = true;
        JSONObject settings;

        try {
            String notifySettings = SharedPrefUtils.getNotificationSettings();
            settings = new JSONObject(notifySettings);
            notifyOnText = settings.getString("text").equals("1");
            notifyOnAudio = settings.getString("audio").equals("1");
            notifyOnVideo = settings.getString("video").equals("1");
            notifyOnPhoto = settings.getString("photo").equals("1");

        } catch (Exception e) {
            //settings not modified
        }

        // The conversation is found by own name and partner, or created. A new conversation takes
        // its referrer from the stanza subject, which the sender sets on a conversation's first
        // message.
        List<Conversation> userQuery = Conversation.findConversationBetween(userName, fromJID);
        Conversation user;

        if (userQuery.size() > 0) {
            user = userQuery.get(0);
        } else {
            user = new Conversation();
            user.setMyJID(userName + C2MHelper.xmppDomainSuffix);
            user.setFromJID(fromJID + C2MHelper.xmppDomainSuffix);
            user.setUnreadCount(0);
            if (message.getSubject() != null)
                user.setReferrer(message.getSubject());
        }

        // Timed media arrive here as chat type, so their raw body becomes the preview. An unknown
        // normal body leaves the preview empty.
        String lastMessageBody = "";
        if (type == Message.Type.chat) {
            lastMessageBody = message.getBody();
        } else if (type == Message.Type.normal) {
            if (isLiveStreamSignal(message.getBody()))
                lastMessageBody = message.getBody();
            else if (isReactionMessage(message.getBody())) {
                String[] tokens = message.getBody().split(":");
                String emojiStr = tokens[2];
                // The first two characters of the emoji token are skipped and the rest is read as
                // a hexadecimal code point. For example, a token ending in "1F600" gives code
                // point U+1F600, which is turned into a one-character string.
                String emojiCode = new String(Character.toChars(Integer.parseInt(emojiStr.substring(2), 16)));
                lastMessageBody = context.getString(R.string.new_chat_reaction_last_message, emojiCode);
            } else if (message.getBody().startsWith("spotify:"))
                lastMessageBody = meta.getSongString();
            else if (isGiftFrameUsed)
                lastMessageBody = message.getBody();
            else
                Timber.e(TAG, "Unknown control message: %s", message.getBody());
        }

        user.setLastMessageBody(lastMessageBody);
        user.setLastMessageId(message.getStanzaId());
        user.setIsLastMessageGiftFrame(isGiftFrameUsed);

        user.setLastMessageStatus(0);
        user.setLastMessageFromMe(false);
        user.setLastMessageTime(time);
        if (superMessage) {
            user.setSuperMessage(true);
            user.setLastSuperMessageTime(time);
        }
        if (isGiftFrameUsed) {
            user.setIsUnreadGiftFrame(true);
            user.setUnreadGiftFrameTime(time);
        }
        // The unread count rises only when this partner's chat is not the one currently open.
        if (C2MHelper.cachedUserId == null || !C2MHelper.cachedUserId.equals(fromJID)) {
            int unread = user.getUnreadCount();
            user.setUnreadCount(unread + 1);
        }
        // Saved before the row is built so that user.getId() is available for its conversation id.
        user.save();

        com.torrenor.ozzy.c2m.data.Message msg = new com.torrenor.ozzy.c2m.data.Message();
        msg.setConversationId(user.getId());
        msg.setFromJID(fromJID + C2MHelper.xmppDomainSuffix);
        msg.setToJID(userName + C2MHelper.xmppDomainSuffix);
        msg.setFromMe(false);
        msg.setTime(time);
        msg.setBody(message.getBody());
        if (meta != null) {
            msg.setmSong(meta);
        }
        if (youTubeUrl) {
            msg.setVideoLinkTitle("youtube");
        }
        msg.setStatus(com.torrenor.ozzy.c2m.data.Message.Status.SENT);
        // Type 0 marks a chat message and type 1 a control message.
        if (type == Message.Type.chat) {
            msg.setType(0);
        } else if (type == Message.Type.normal) {
            msg.setType(1);
        }
        // The extensions are detected by a text search of the serialized stanza, in the order
        // story, promote, profile share; at most one is applied.
        if (message.toXML().toString().contains("story_message")) {
            Timber.d(message.toXML().toString());
            StoryMessageExtension description = (StoryMessageExtension) message.getExtension("story_message", "c2m:story_message");
            msg.setStory(description.getStory());
        } else if (message.toXML().toString().contains("promote_message_product")) {
            Timber.d(message.toXML().toString());
            PromoteMessageExtension description = (PromoteMessageExtension) message.getExtension("promote_message_product", "c2m:promote_message_product");
            msg.setPromoteDuration(description.getPromoteMessage());
        } else if (message.toXML().toString().contains("profile_share")) {
            Timber.d(message.toXML().toString());
            msg.setShareProfileMessage(true);
        }
        if (message.getStanzaId() != null) {
            msg.setStanzaId(message.getStanzaId());
        }
        msg.setUrlClickable(urlClickable);
        if (superMessage) {
            msg.setSuperMessage();
        }
        if (verifiedLink) {
            msg.setVerifiedLink();
        }
        if (isGiftFrameUsed) {
            GiftFrameIdExtension description = (GiftFrameIdExtension) message.getExtension("gift_profile_frame_id", "c2m:gift_profile_frame_id");
            msg.setGiftFrameId(description.getGiftFrameId());
        }


        user.save();

        // The reply link is set only if the original message is stored locally.
        if (replyId != null) {
            com.torrenor.ozzy.c2m.data.Message originalMessage = com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(replyId);
            if (originalMessage != null) {
                msg.setReplayMessage(originalMessage);
            }
        }

        // A reaction changes the target row and creates no row of its own.
        if (!isReaction)
            msg.save();

        // Links the stored live-stream row to that partner's stream.
        if (isLiveStreamMessage)
            LiveStreamManager.getInstance().setStreamMessageId(msg, fromJID);
        DailyMessageEventsUtils.instance().sendDailyMessageEvent("Daily Message Received");
        if (!SharedPrefUtils.getRatePopupDisplayed()) {
            SharedPrefUtils.incrementRatePopupMessageCount();
        }

        /* highlight conversations tab unless this chat is open */
        if (C2MHelper.cachedUserId == null || !C2MHelper.cachedUserId.equals(fromJID))
            Utils.highlightConversationTab(context);

        Intent intent = new Intent("c2m_new_message_received_event");
        intent.putExtra(C2MHelper.newMessageNickEvent, fromJID);
        intent.putExtra(C2MHelper.newMessageSeenTriggerEvent, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Offline-delivered messages are stored and broadcast, but they play no sound, post no
        // notification and leave the badge count unchanged.
        if (delayed)
            return;

        // When this partner's chat is open, only the sound plays, and the method returns before
        // the notification and badge.
        if (C2MHelper.cachedUserId != null && C2MHelper.cachedUserId.equals(fromJID)) {
            if (SharedPrefUtils.getSettingsSound()) {
                if (ringtone != null)
                    ringtone.play();
            }
            return;
        }

        Intent messageIntent = new Intent(context, ChatActivity.class);
        messageIntent.putExtra("chat_nick_key", nick);
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendIntent;

        // A random request code keeps each PendingIntent separate, so a new one does not reuse an
        // earlier one's extras. From Android 12 (S) a mutability flag is required, hence
        // FLAG_IMMUTABLE.
        Random random = new Random();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendIntent = PendingIntent.getActivity(context, random.nextInt(),
                    messageIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendIntent = PendingIntent.getActivity(context, random.nextInt(),
                    messageIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        // An anonymous partner is shown by the stored alias with "anon-" added; for example, the
        // alias "sam" becomes "anon-sam". An empty alias falls back to the raw nick.
        if (fromJID.startsWith("anon-")) {
            List<Conversation> users = Conversation.findConversationBetween(userName, fromJID);
            if (users.size() > 0) {
                Conversation user1 = users.get(0);
                String username = user1.getAlias();
                if (!username.startsWith("anon-") && !username.trim().equals(""))
                    username = "anon-" + username;
                if (username.equals(""))
                    username = nick;
                nick = username;
            }
        }

        boolean notify = true;
        String text;
        String collapseId;
        // The stored row's content type picks the text, the user setting that applies, and the
        // channel id passed to the builder.
        com.torrenor.ozzy.c2m.data.Message.ContentType type1 = msg.getMessageContentType();
        switch (type1) {
            case TEXT:
                if (isReaction) {
                    text = context.getString(R.string.new_chat_reaction_message_from) + nick;
                } else if (GiphyUrls.isGiphyGifUrl(msg.getBody())) {
                    text = context.getString(R.string.new_chat_gif_message_from) + nick;
                } else if (isSpotify(msg.getBody())) {
                    text = context.getString(R.string.new_chat_song_message_from) + nick;
                } else {
                    text = context.getString(R.string.new_text_message_from) + nick;
                }
                notify = notifyOnText;
                collapseId = "Text";
                break;
            case VIDEO:
                text = EmojiUtils.VIDEO + " " + context.getString(R.string.new_video_message_from) + nick;
                notify = notifyOnVideo;
                collapseId = "Video";
                break;
            case TIMED_VIDEO:
                text = EmojiUtils.BOMB + EmojiUtils.VIDEO + " " + context.getString(R.string.new_video_message_from) + nick;
                notify = notifyOnVideo;
                collapseId = "Video";
                break;
            case IMAGE:
                text = EmojiUtils.PHOTO + " " + context.getString(R.string.new_photo_message_from) + nick;
                notify = notifyOnPhoto;
                collapseId = "Photo";
                break;
            case TIMED_IMAGE:
                text = EmojiUtils.BOMB + EmojiUtils.PHOTO + " " + context.getString(R.string.new_photo_message_from) + nick;
                notify = notifyOnPhoto;
                collapseId = "Photo";
                break;
            case AUDIO:
                text = EmojiUtils.AUDIO + " " + context.getString(R.string.new_audio_message_from) + nick;
                notify = notifyOnAudio;
                collapseId = "Audio";
                break;
            // Other content types keep notify true and post an empty text on the "Information"
            // channel.
            default:
                text = "";
                collapseId = "Information";
                break;
        }
        // Notifications are skipped while hasSubscribed is set, but the badge below still
        // increments.
        if (notify && !C2MHelper.hasSubscribed) {
            // Anonymous partners get a notification straight away, with no profile photo fetched.
            if (fromJID.startsWith("anon-")) {
                Notification notification = new NotificationCompat.Builder(context, collapseId)
                        .setTicker(Utils.getAvailableNotificationContentText(text, context.getResources().getString(R.string.app_name)))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle("ExampleChat")
                        .setContentText(Utils.getAvailableNotificationContentText(text, context.getResources().getString(R.string.app_name)))
                        .setColor(Color.parseColor("#5C60B8"))
                        .setAutoCancel(true)
                        .setContentIntent(pendIntent)
                        .setPriority(Notification.PRIORITY_LOW)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Utils.getAvailableNotificationContentText(text, context.getResources().getString(R.string.app_name))))
                        .build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Tagging with the nick and id 0 makes a newer notification from the same partner
                // replace the older one.
                notificationManager.notify(nick, 0, notification);
            } else {
                try {
                    final String url = UserUtils.getLowResProfilePhotoUrl(fromJID);
                    // Converts 64 dp to pixels; for example, a density of 3.0 gives 192.
                    int imageSize = (int) (64.0f * (context.getResources().getDisplayMetrics().density));
                    ImageRequest imageRequest = ImageUtils.getImageRequest(url, new ResizeOptions(imageSize, imageSize));
                    final String finalCollapseId = collapseId;
                    final String finalText = text;
                    final String finalNick = nick;
                    // Both the success and failure callbacks post the same notification, so a
                    // failed photo fetch does not lose it. The callbacks run on the UI thread
                    // executor.
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(
                            new BaseBitmapDataSubscriber() {
                                @Override
                                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    Notification notification = new NotificationCompat.Builder(context, finalCollapseId)
                                            .setTicker(finalText)
                                            .setSmallIcon(R.drawable.notification_icon)
                                            .setContentTitle("ExampleChat")
                                            .setContentText(finalText)
                                            .setColor(Color.parseColor("#5C60B8"))
                                            .setAutoCancel(true)
                                            .setContentIntent(pendIntent)
                                            .setPriority(Notification.PRIORITY_LOW)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(finalText))
                                            .build();
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(finalNick, 0, notification);
                                }

                                @Override
                                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                    Notification notification = new NotificationCompat.Builder(context, finalCollapseId)
                                            .setTicker(finalText)
                                            .setSmallIcon(R.drawable.notification_icon)
                                            .setContentTitle("ExampleChat")
                                            .setContentText(finalText)
                                            .setColor(Color.parseColor("#5C60B8"))
                                            .setAutoCancel(true)
                                            .setContentIntent(pendIntent)
                                            .setPriority(Notification.PRIORITY_LOW)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(finalText))
                                            .build();
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(finalNick, 0, notification);
                                }
                            }, UiThreadImmediateExecutorService.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Increments the stored badge count and applies it for every non-delayed message that
        // reaches this point.
        int badgeCount = SharedPrefUtils.getShortcutBadgeCount() + 1;
        BadgeHelper.from(context).applyCount(badgeCount);
        SharedPrefUtils.setShortcutBadgeCount(badgeCount);
    }

    /**
     * Sends a typing state, with the body "chat_state" that the receiver recognises, on the
     * connection matching the partner kind. Nothing is sent when the feature flag is off, or to a
     * named partner when hasSecretKey is set. A missing connection only logs an error.
     */
    static void sendChatState(String nick, boolean composing) {
        if (!FeatureFlagUtils.TYPING_INDICATOR.getValue())
            return;

        Message toc2me = new Message(nick + C2MHelper.xmppDomainSuffix, Message.Type.normal);
        ChatState chatState = composing ? ChatState.composing : ChatState.paused;
        toc2me.addExtension(new ChatStateExtension(chatState));
        toc2me.setBody("chat_state");
        if (nick.startsWith("anon-")) {
            try {
                nickConnection.sendStanza(toc2me);
            } catch (Exception e) {
                Log.e(TAG, "Sending Stanza Error : " + e.toString());
            }
        } else {
            if (C2MHelper.hasSecretKey)
                return;
            try {
                anonConnection.sendStanza(toc2me);
            } catch (Exception e) {
                Log.e(TAG, "Sending Stanza Error : " + e.toString());
            }
        }
    }

    /**
     * Prefixes the body with "timed_media:". The last argument is used as the body-lookup key, so
     * an existing row with that body is reused.
     */
    static void sendTimedMedia(Context context, String fromJID,
                               String toJID, String toSend, Message.Type type, String stanzaId) {
        sendMessageInternal(context, fromJID, toJID, "timed_media:" + toSend, type, true, null, null, stanzaId, false, null, false, null, -1);
    }

    /**
     * The given body becomes the stanza id through realBody. Because updateUI is then false, no
     * row is saved and no handler is registered.
     */
    static void sendMessageWithBody(Context context, String fromJID, String toJID,
                                    String toSend, Message.Type type, String body) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, true, null, body, null, false, null, false, null, -1);
    }

    public static void sendMessageWithIndex(Context context, String fromJID, String toJID,
                                            String toSend, Message.Type type, boolean saveToDB, int giftIndex) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, saveToDB, null, null, null, false, null, false, null, giftIndex);
    }

    /**
     * Its flag is passed as forceAuthenticated, which links the saved row to the partner's live
     * stream, not as superMessage.
     */
    public static void sendMessageWithFlags(Context context, String fromJID, String toJID,
                                            String toSend, Message.Type type,
                                            boolean saveToDB, boolean superMessage) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, saveToDB, null, null, null, superMessage, null, false, null, -1);
    }

    /**
     * bodyId selects an existing row, found by that body or its thumbnail path, to update instead
     * of creating one.
     */
    static void sendMessageWithBodyId(Context context, String fromJID, String toJID,
                                      String toSend, Message.Type type, String bodyId) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, true, null, null, bodyId, false, null, false, null, -1);
    }

    /**
     * metaData is sent as a story extension and stored as the row's story. The reply target adds a
     * reply extension.
     */
    static void sendReplyMessage(Context context, String fromJID, String toJID,
                                 String toSend, Message.Type type, String metaData,
                                 com.torrenor.ozzy.c2m.data.Message message) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, true, metaData, null, null, false, null, false, message, -1);
    }

    public static void sendMessage(Context context, String fromJID, String toJID,
                                   String toSend, Message.Type type, boolean saveToDB) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, saveToDB, null, null, null, false, null, false, null, -1);
    }

    static void sendSongMessage(Context context, String fromJID, String toJID,
                                String toSend, Message.Type type, Song meta) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, true, null, null, null, false, meta, false, null, -1);
    }

    /**
     * Sends a super message that is also a reply to the given row.
     */
    static void sendSuperReplyMessage(Context context, String fromJID, String toJID,
                                      String toSend, Message.Type type,
                                      com.torrenor.ozzy.c2m.data.Message message) {
        sendMessageInternal(context, fromJID, toJID, toSend, type, true, null, null, null, false, null, true, message, -1);
    }

    /**
     * Builds and sends one outgoing stanza. It updates the conversation preview, saves a SENDING
     * row keyed by the stanza id, attaches the optional extensions and a checksum, and registers
     * an acknowledgement listener that marks the row SENT. saveToDB governs the conversation and
     * row saves, but the reply, super, verified-link and gift branches save the row even when
     * updateUI is false.
     */
    static void sendMessageInternal(Context context, String fromJID, String toJID, String toSend,
                                            Message.Type type, boolean saveToDB, String metaData,
                                            String realBody, String bodyId, boolean forceAuthenticated,
                                            Song meta, boolean superMessage,
                                            com.torrenor.ozzy.c2m.data.Message replyTo, int giftIndex) {

        boolean hasRealBody = (realBody != null);
        // A caller-supplied real body suppresses both the UI saves and the MessageHandler
        // registration.
        boolean updateUI = saveToDB && !hasRealBody;
        final Ringtone ringtone = RingtoneManager.getRingtone(context,
                Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.send));
        long time = System.currentTimeMillis();

        boolean newYoutubeLink = YouTubeUtil.isYouTubeUrl(toSend);
        // A first message from the user in an existing conversation is logged as a RESPONSE, and a
        // brand-new conversation as a START. Otherwise nothing is logged.
        List<Conversation> users = Conversation.findConversationBetween(fromJID, toJID);
        Conversation user;
        ConversationOrigin conversationOrigin = ConversationOrigin.NONE;
        if (users.size() > 0) {
            user = users.get(0);
            boolean firstUserMessage = !DBUtils.hasMessageFromMe(user.getId());
            if (firstUserMessage)
                conversationOrigin = ConversationOrigin.RESPONSE;
        } else {
            user = new Conversation();
            user.setMyJID(fromJID + C2MHelper.xmppDomainSuffix);
            user.setFromJID(toJID + C2MHelper.xmppDomainSuffix);
            user.setUnreadCount(0);
            conversationOrigin = ConversationOrigin.START;
        }

        boolean containsUrl = false;
        String lastMessageOfURL = "";

        boolean isTimedMessage = false;
        if (type == Message.Type.chat) {
            // Chat bodies that share the user's own profile get the verified-link extension added
            // below.
            String nick = extractNick(toSend, true);
            if (nick != null) {
                containsUrl = true;
            }
            lastMessageOfURL = toSend;
        } else if (type == Message.Type.normal) {
            // For control messages the preview is the live-stream body, the song text, or the
            // timed-media body; anything else gives an empty preview.
            if (toSend.equals("live_stream_start") || toSend.equals("live_stream_accept")
                    || toSend.equals("live_stream_cancel"))
                lastMessageOfURL = toSend;
            else if (meta != null)
                lastMessageOfURL = meta.getSongString();
            else if (toSend.startsWith("timed_media:")) {
                isTimedMessage = true;
                lastMessageOfURL = toSend;
                try {
                    // The analytics name is the user's own name on the connection used: the nick
                    // for "anon-" partners and the anon name otherwise.
                    C2MApplication.getInstance()
                            .getApiRequests()
                            .logGenericEvent("generic_events",
                                    "timed_media_send",
                                    toJID.startsWith("anon-") ?
                                            SharedPrefUtils.getUserName() :
                                            SharedPrefUtils.getAnonUserName(), Utils.getDeviceId())
                            .enqueue(new EmptyCallback<>());
                } catch (Exception ignored) {

                }
            } else {
                lastMessageOfURL = "";
                Timber.e(TAG, "Unknown control message: %s", toSend);
            }
        }
        user.setLastMessageBody(lastMessageOfURL);
        // A giftIndex of -1 means no gift frame.
        user.setIsLastMessageGiftFrame(giftIndex != -1);
        user.setLastMessageTime(time);
        // Status -1 stays until the acknowledgement listener, onMessageSent, or an error stanza
        // changes it.
        user.setLastMessageStatus(-1);
        user.setLastMessageFromMe(true);

        if (updateUI)
            user.save();

        Message toc2me = new Message(toJID + C2MHelper.xmppDomainSuffix, Message.Type.chat);

        // An empty real body keeps the stanza id generated for the new stanza.
        if (realBody != null && !realBody.isEmpty())
            toc2me.setStanzaId(realBody);

        com.torrenor.ozzy.c2m.data.Message inMessage = null;
        // Looks for an existing row by body and, failing that, by its thumbnail path. Only when
        // both fail is a new row created.
        if (bodyId != null)
            inMessage = com.torrenor.ozzy.c2m.data.Message.findMessagesWithBody(bodyId, toJID);

        if (inMessage == null && bodyId != null) {
            String thumbPath = MediaFileUtils.Companion.findThumbnailPathFromMediaPath(bodyId);
            inMessage = com.torrenor.ozzy.c2m.data.Message.findMessagesWithBody(thumbPath, toJID);
        }

        if (inMessage == null)
            inMessage = new com.torrenor.ozzy.c2m.data.Message();

        if (updateUI)
            inMessage.setConversationId(user.getId());
        inMessage.setFromJID(fromJID + C2MHelper.xmppDomainSuffix);
        inMessage.setToJID(toJID + C2MHelper.xmppDomainSuffix);
        inMessage.setFromMe(true);
        inMessage.setTime(time);
        inMessage.setBody(toSend);
        if (meta != null)
            inMessage.setmSong(meta);
        if (newYoutubeLink)
            inMessage.setVideoLinkTitle("youtube");
        // Only rows created here start as SENDING. Reused rows keep whatever status they already
        // had.
        if (bodyId == null)
            inMessage.setStatus(com.torrenor.ozzy.c2m.data.Message.Status.SENDING);
        if (type == Message.Type.chat)
            inMessage.setType(0);
        else if (type == Message.Type.normal) {
            // Timed media are stored as chat type 0 even though they are sent as normal type.
            if (isTimedMessage)
                inMessage.setType(0);
            else
                inMessage.setType(1);
        }

        inMessage.setStory(metaData);
        // The row and the conversation both record the stanza id, which is how the acknowledgement
        // and error handling find them.
        inMessage.setStanzaId(toc2me.getStanzaId());

        user.setLastMessageId(toc2me.getStanzaId());

        if (updateUI) {
            inMessage.save();
            if (forceAuthenticated) {
                LiveStreamManager.getInstance().setStreamMessageId(inMessage, toJID);
            }
            user.save();
        }

        ChatConnection conn;
        // Routing matches the receive filter: anonymous partners are reached from the nick
        // account, and named partners from the anon account.
        if (toJID.startsWith("anon-")) {
            conn = nickConnection;
        } else {
            conn = anonConnection;
        }

        toc2me.setBody(toSend);
        toc2me.setType(type);

        // The referrer is read as "source:details". "ad:spring" gives source "ad" with details
        // "spring", "ad" gives no details, and three or more parts also drop the details. On START
        // it is also sent as the subject, which the receiver stores as its conversation referrer.
        switch (conversationOrigin) {
            case START:
                String referrer = DBUtils.findUserReferrer(toJID);
                toc2me.setSubject(referrer);
                String[] components1 = referrer.split(":");
                String source = components1[0];
                String campaign = components1.length == 2 ? components1[1] : "";
                try {
                    JSONObject attributes = new JSONObject();
                    attributes.put("source", source);
                    if (!campaign.isEmpty())
                        attributes.put("details", campaign);
                    AnalyticsUtils.logConversation(attributes, true);
                } catch (JSONException e) {
                    Timber.d(e);
                }

                break;
            case RESPONSE:
                // Uses the referrer stored on the conversation. When it is null, source is null,
                // and org.json's put with a null value leaves the key out.
                referrer = user.getReferrer();
                source = null;
                campaign = "";
                if (referrer != null) {
                    String[] components = referrer.split(":");
                    source = components[0];
                    campaign = components.length == 2 ? components[1] : "";
                }
                try {
                    JSONObject attributes = new JSONObject();
                    attributes.put("source", source);
                    if (!campaign.isEmpty())
                        attributes.put("details", campaign);
                    AnalyticsUtils.logConversation(attributes, false);
                } catch (JSONException e) {
                    Timber.d(e);
                }

                break;
        }

        if (metaData != null)
            toc2me.addExtension(new StoryMessageExtension(metaData));
        // Missing song fields are sent as "". The receiver turns an empty preview or cover back
        // into null.
        if (meta != null) {
            toc2me.addExtension(new SpotifyIdMessageExtension(meta.getId()));
            toc2me.addExtension(new SpotifyTrackNameMessageExtension(meta.getName()));
            String songArtists = meta.getArtists() == null ? "" : meta.getArtists();
            toc2me.addExtension(new SpotifyArtistNameMessageExtension(songArtists));
            String songPreviewUrl = meta.getPreviewUrl() == null ? "" : meta.getPreviewUrl();
            toc2me.addExtension(new SpotifyPreviewUrlMessageExtension(songPreviewUrl));
            String songCoverUrl = meta.getCoverUrl() != null ? meta.getCoverUrl() : "";
            toc2me.addExtension(new SpotifyCoverUrlMessageExtension(songCoverUrl));
        }

        if (replyTo != null) {
            try {
                C2MApplication.getInstance()
                        .getApiRequests()
                        .logGenericEvent("generic_events",
                                "reply_message",
                                toJID.startsWith("anon-") ?
                                        SharedPrefUtils.getUserName() :
                                        SharedPrefUtils.getAnonUserName(), Utils.getDeviceId())
                        .enqueue(new EmptyCallback<>());
            } catch (Exception ignored) {

            }
            // The row is saved here even when updateUI is false, and the same holds for the super,
            // link and gift branches below.
            toc2me.addExtension(new ReplyMessageExtension(replyTo.getStanzaId()));
            inMessage.setReplayMessage(replyTo);
            inMessage.save();
        }

        if (superMessage) {
            toc2me.addExtension(new SuperMessageExtension("true"));
            inMessage.setSuperMessage();
            inMessage.save();
        }

        if (containsUrl) {
            toc2me.addExtension(new VerifiedLinkExtension());
            inMessage.setVerifiedLink();
            inMessage.save();
        }

        if (giftIndex != -1) {
            toc2me.addExtension(new GiftFrameIdExtension(String.valueOf(giftIndex)));
            inMessage.setGiftFrameId(String.valueOf(giftIndex));
            inMessage.save();
        }

        try {
            // The checksum covers "from|to|body|" as built by buildChecksumSource. A failure only
            // drops the extension.
            toc2me.addExtension(new ChecksumMessageExtension(Checksum.Companion.getChecksum(buildChecksumSource(toJID, toSend))));
        } catch (Exception e) {
            Timber.e(e);
        }

        Timber.d(TAG, "stanzaID= %s", toc2me.getStanzaId());
        try {
            // Handlers track messages awaiting acknowledgement. They are removed in the listener
            // or in onMessageSent.
            if (!hasRealBody) {
                MessageHandler handler = new MessageHandler(toc2me.getStanzaId(),
                        fromJID, toJID, toSend, inMessage.getType());
                C2MHelper.messageHandlers.put(toc2me.getStanzaId(), handler);
            }

            final Conversation finalUser = user;
            final Ringtone finalRingtone = ringtone;
            conn.addStanzaIdAcknowledgedListener(toc2me.getStanzaId(), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    Timber.d(TAG, "Ack= %s", packet);
                    C2MHelper.messageHandlers.remove(packet.getStanzaId());
                    com.torrenor.ozzy.c2m.data.Message sentMessage = com.torrenor.ozzy.c2m.data.Message.findMessageWithStanzaId(packet.getStanzaId());
                    if (sentMessage == null)
                        return;
                    // Latency is logged only for messages that isExpired reports. Elapsed
                    // milliseconds are cut down to whole seconds, so 4,500 ms logs 4.
                    if (sentMessage.isExpired()) {
                        int duration = (int) (sentMessage.getElapsedTime() / 1000);
                        Timber.d(TAG, "Message Send Latency: %s", duration);
                        try {
                            JSONObject track = new JSONObject().put("duration", duration);
                            AnalyticsUtils.logEvent("Message Send Latency", track);
                        } catch (JSONException ignored) {

                        }
                    }
                    sentMessage.setStatus(com.torrenor.ozzy.c2m.data.Message.Status.SENT);
                    // The status change is saved only when the caller asked for saving.
                    if (saveToDB)
                        sentMessage.save();
                    finalUser.setLastMessageStatus(0);
                    if (saveToDB)
                        finalUser.save();
                    // The send sound plays only when the recipient's chat is open and sounds are
                    // enabled.
                    if (C2MHelper.cachedUserId != null && C2MHelper.cachedUserId.equals(toJID)) {
                        try {
                            if (SharedPrefUtils.getSettingsSound()) {
                                if (finalRingtone != null)
                                    finalRingtone.play();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent("c2m_new_message_received_event");
                    intent.putExtra(C2MHelper.newMessageNickEvent, toJID);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            });
        } catch (Exception e) {
            Timber.e(TAG, "Add Stanza Acknowledge Listener Error : %s", e.toString());
        }

        try {
            // This delayed local path is taken only for named partners while hasSecretKey is set.
            // Every other case sends the stanza on the routed connection.
            if (C2MHelper.hasSecretKey && !toJID.startsWith("anon-")) {
                // mark the message as sent locally without sending the stanza
                final Conversation msgUser = user;
                final Message msgStanza = toc2me;
                final Ringtone msgRingTone = ringtone;
                // nextInt(41) gives 0 to 40, so the delay is 10 to 50 ms. The Handler posts to the
                // looper of the calling thread.
                int delay = new Random().nextInt(41) + 10;
                new Handler().postDelayed(() -> onMessageSent(msgStanza, msgUser, toJID, msgRingTone, context), delay);
            } else {
                conn.sendStanza(toc2me);
                DailyMessageEventsUtils.instance().sendDailyMessageEvent("Daily Message Sent");
            }
        } catch (Exception e) {
            Timber.e(TAG, "Send Stanza Error : %s", e.toString());
        }
    }

    // Milliseconds since the chat connection last received a stanza; 0 without a connection.
    public static long getLastActivityTime() {
        // Only the nick connection is consulted; the anon connection's activity is not counted.
        return nickConnection == null ? 0 : System.currentTimeMillis() - nickConnection.getLastStanzaReceived();
    }

    // How long the server keeps the chat stream resumable, in milliseconds; 0 without a connection.
    public static long getSessionTimeout() {
        // The server value is in seconds; for example, 300 becomes 300,000 ms.
        return nickConnection == null ? 0 : nickConnection.getMaxSmResumptionTime() * 1000L;
    }

    /**
     * Builds a connection that requires TLS on the standard client port 5222, with host and
     * service name from the XMPP feature flag. It installs the message listener, then connects,
     * logs in and sends available presence. Any failure returns null, and a login failure also
     * sets loginFailed.
     */
    private static ChatConnection createConnection(String username, String password, Context context) {

        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration
                .builder()
                .setUsernameAndPassword(username, password)
                .setServiceName(FeatureFlagUtils.XMPP.getValue())
                .setHost(FeatureFlagUtils.XMPP.getValue())
                .setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build();

        // Registers parsers for the custom extensions so that getExtension returns the typed
        // objects that processIncomingMessage casts to. Registering again on each call overwrites
        // the same entries.
        ProviderManager.addExtensionProvider(ReplyMessageExtension.ELEMENT_NAME, ReplyMessageExtension.NAMESPACE, new ReplyMessageExtension.Provider());
        ProviderManager.addExtensionProvider(ChecksumMessageExtension.ELEMENT_NAME, ChecksumMessageExtension.NAMESPACE, new ChecksumMessageExtension.Provider());
        ProviderManager.addExtensionProvider(StoryMessageExtension.ELEMENT_NAME, StoryMessageExtension.NAMESPACE, new StoryMessageExtension.Provider());
        ProviderManager.addExtensionProvider(PromoteMessageExtension.ELEMENT_NAME, PromoteMessageExtension.NAMESPACE, new PromoteMessageExtension.Provider());
        ProviderManager.addExtensionProvider(GiftFrameIdExtension.ELEMENT_NAME, GiftFrameIdExtension.NAMESPACE, new GiftFrameIdExtension.Provider());
        ProviderManager.addExtensionProvider(SpotifyIdMessageExtension.ELEMENT_NAME, SpotifyIdMessageExtension.NAMESPACE, new SpotifyIdMessageExtension.Provider());
        ProviderManager.addExtensionProvider(SpotifyTrackNameMessageExtension.ELEMENT_NAME, SpotifyTrackNameMessageExtension.NAMESPACE, new SpotifyTrackNameMessageExtension.Provider());
        ProviderManager.addExtensionProvider(SpotifyArtistNameMessageExtension.ELEMENT_NAME, SpotifyArtistNameMessageExtension.NAMESPACE, new SpotifyArtistNameMessageExtension.Provider());
        ProviderManager.addExtensionProvider(SpotifyPreviewUrlMessageExtension.ELEMENT_NAME, SpotifyPreviewUrlMessageExtension.NAMESPACE, new SpotifyPreviewUrlMessageExtension.Provider());
        ProviderManager.addExtensionProvider(SpotifyCoverUrlMessageExtension.ELEMENT_NAME, SpotifyCoverUrlMessageExtension.NAMESPACE, new SpotifyCoverUrlMessageExtension.Provider());

        ChatConnection mConnection = new ChatConnection(config);

        // Requests wait up to 30,000 ms, that is 30 s, for a reply.
        mConnection.setPacketReplyTimeout(30000);

        // Stream management is needed for the stanza acknowledgement listeners. Resumption is off,
        // so a reconnect starts a fresh session.
        mConnection.setUseStreamManagement(true);
        mConnection.setUseStreamManagementResumption(false);

        final Roster roster = Roster.getInstanceFor(mConnection);
        // The roster is not fetched at login.
        roster.setRosterLoadedAtLogin(false);

        // Only message stanzas reach the listener.
        StanzaTypeFilter filter = new StanzaTypeFilter(Message.class);
        StanzaListener messageStanzaListener = new StanzaListener() {

            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                Message msg = ((Message) packet);
                String body = msg.getBody();
                String from = msg.getFrom();

                Message.Type packetType = msg.getType();

                // Chat and normal messages are processed and error messages revert a send. Other
                // message types are ignored.
                if (packetType == Message.Type.chat || (packetType == Message.Type.normal)) {
                    // Drops stanzas between accounts of the same kind. The anon account accepts
                    // only named senders and the nick account only "anon-" senders.
                    if (from.startsWith("anon-") && username.startsWith("anon-"))
                        return;
                    if (!from.startsWith("anon-") && !username.startsWith("anon-"))
                        return;

                    DelayInformation offlineInfo = null;

                    try {
                        // A delay extension marks an offline-stored message. Its stamp becomes the
                        // message time and sets the delayed flag.
                        offlineInfo = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
                    } catch (Exception e) {
                    }

                    long time = (offlineInfo != null) ? offlineInfo.getStamp().getTime() : System.currentTimeMillis();
                    processIncomingMessage(from.split("@")[0], msg, context, time, offlineInfo != null, msg.getType());

                } else if (packetType == Message.Type.error) {
                    // An error bounce finds the newest matching row the user sent to that partner
                    // with the same body and a status column of 0, and sets it back to SENDING.
                    List<com.torrenor.ozzy.c2m.data.Message> textMessage =
                            SugarRecord.find(com.torrenor.ozzy.c2m.data.Message.class, "M_FROM_JID = ? AND M_TO_JID = ? AND M_BODY = ? AND M_STATUS = ?",
                                    new String[]{username + C2MHelper.xmppDomainSuffix, from.split("@")[0] + C2MHelper.xmppDomainSuffix, body, String.valueOf(0)},
                                    null, "M_TIME DESC", null);
                    ArrayList<com.torrenor.ozzy.c2m.data.Message> messages = new ArrayList<>(textMessage);
                    if (messages.size() > 0) {
                        com.torrenor.ozzy.c2m.data.Message msg2 = messages.get(0);
                        msg2.setStatus(com.torrenor.ozzy.c2m.data.Message.Status.SENDING);
                        msg2.save();
                    }


                    List<Conversation> conversations = Conversation.findConversationBetween(username, from.split("@")[0]);
                    ArrayList<Conversation> users2 = new ArrayList<>(conversations);
                    if (users2.size() > 0) {
                        Conversation user2 = users2.get(0);
                        // The conversation returns to pending (-1) only if its preview still shows
                        // the bounced body.
                        if (user2.getLastMessageBody().equals(body)) {
                            user2.setLastMessageStatus(-1);
                            user2.save();
                        }
                    }

                    Intent intent = new Intent("c2m_new_message_received_event");
                    intent.putExtra(C2MHelper.newMessageNickEvent, from.split("@")[0]);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        };

        try {

            // The listener is added before login and presence, so offline messages delivered after
            // presence are not missed.
            mConnection.addSyncStanzaListener(messageStanzaListener, filter);
            mConnection.connect();
            try {
                mConnection.login(username, password);
            } catch (Exception e) {
                // Setting the flag before rethrowing lets NickConnectTask report LOGIN_FAILED; the
                // rethrow reaches the outer catch, which returns null.
                loginFailed = true;
                throw e;
            }
            // The nick is stored once its login succeeds, before the presence that brings its offline messages.
            if (!username.startsWith("anon-")) SharedPrefUtils.setUserNameAndPassword(username, password);
            // Sending available presence is what prompts the server to deliver stored offline
            // messages.
            mConnection.sendStanza(new Presence(Presence.Type.available));
            return mConnection;
        } catch (Exception e) {
            // connection or login failed
        }

        // A null result is read as not connected by the isNickConnected and isXmppConnected
        // checks.
        return null;
    }

    /**
     * Uses the same sender rule as the connection routing. For own nick "sam", toJID "anon-k" and
     * body "hi", it returns "sam|anon-k|hi|".
     */
    private static String buildChecksumSource(String toJID, String toSend) {
        String anonUser = SharedPrefUtils.getAnonUserName();
        String from = toJID.startsWith("anon-") ? SharedPrefUtils.getUserName() : anonUser;
        String to = toJID;
        return from + '|' + to + '|' + toSend + '|';
    }

    /**
     * With registration postponed only the anon connection is required; otherwise both must be
     * connected.
     */
    boolean isAnyConnected() {
        boolean conn2M;

        if (SharedPrefUtils.getPostponeRegister())
            conn2M = isXmppConnected();
        else
            conn2M = isNickConnected() && isXmppConnected();

        return conn2M;
    }

    private boolean isNickConnected() {
        return (nickConnection != null && nickConnection.isConnected());
    }

    private boolean isXmppConnected() {
        return (anonConnection != null && anonConnection.isConnected());
    }

    /**
     * Does nothing during a connect or before the anon connection has ever succeeded. Otherwise it
     * reports CONNECTING and resets the connections in the background.
     */
    void reconnect() {
        if (connecting || !anonConnected)
            return;

        setStatus(service, "reconnect_call", ConnectionState.CONNECTING);

        new ConnectionResetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    ConnectionState getState() {
        return state;
    }

    /**
     * Sets connecting from the new state and broadcasts the enum as a serializable extra.
     */
    void setStatus(Context context, String location, ConnectionState state) {
        Timber.d(state + " (" + location + ")");
        this.state = state;
        this.connecting = state == ConnectionState.CONNECTING;
        Intent intent = new Intent("connection_status_broadcast");
        intent.putExtra(CONNECTION_STATUS_KEY, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Ignored while a connect is in progress. With registration postponed only the anon connection
     * is opened; otherwise the nick connection goes first and starts the anon one on success.
     */
    public void connect(String userName, String password) {
        if (connecting)
            return;

        this.userName = userName;
        this.password = password;

        setStatus(service, "connect_call", ConnectionState.CONNECTING);

        if (SharedPrefUtils.getPostponeRegister())
            new AnonConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, service);
        else
            new NickConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, service);
    }

    /**
     * Each disconnect has its own try, so a missing or failing nick connection still lets the anon
     * one close. Both references are then cleared, so the next connect builds fresh connections.
     */
    public void disconnect() {
        try {
            nickConnection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "1: " + e.toString());
        }
        try {
            anonConnection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "2: " + e.toString());
        }
        anonConnected = false;
        state = ConnectionState.IDLE;
        nickConnection = null;
        anonConnection = null;
    }

    private static boolean isReactionMessage(String message) {
        // Matches anywhere in the body, not only at the start.
        return message.contains("chat_reaction");
    }

    private static boolean hasGiftFrame(Message message) {
        return message.getExtension("gift_profile_frame_id", "c2m:gift_profile_frame_id") != null;
    }

    private static boolean isLiveScreenshot(String message) {
        return message.startsWith("live_screenshot_taken");
    }

    private static boolean isDeleteMessage(String message) {
        return message.startsWith("delete_message:");
    }

    /**
     * Distinct from hasGiftFrame: this checks the body prefix of a control message, while
     * hasGiftFrame checks for an extension on a chat message.
     */
    private static boolean isGiftFrameUsed(String message) {
        return message.startsWith("gift_profile_frame_used:");
    }

    private static boolean isMessageSeen(String message) {
        return message.startsWith("message_seen:");
    }

    private static boolean hasReplyId(Message message) {
        return message.getExtension("reply_message_id", "c2m:reply_message_id") != null;
    }

    private static boolean isSpotify(String message) {
        return message.startsWith("spotify:");
    }

    private static boolean isStoryPromoteEnd(String message) {
        return message.startsWith("story_promote_end:");
    }

    private static boolean isSuperMessage(Message message) {
        return message.getExtension("super_message", "c2m:super_message") != null;
    }

    private static boolean isTimedMedia(String message) {
        return message.startsWith("timed_media:");
    }

    private static boolean isTimedMediaOpened(String message) {
        return message.startsWith("timed_media_opened:");
    }

    private static boolean isTimedMediaScreenshot(String message) { return message.startsWith("timed_media_screenshot_taken:");}

    private static boolean isComposing(Message message) {
        // Like isTypingState, this is a text search of the serialized stanza.
        return message.toXML().toString().contains(ChatState.composing.toString());
    }

    private static boolean hasVerifiedLink(Message message) {
        return message.getExtension("verified_link", "c2m:verified_link") != null;
    }

    /**
     * The states sent in status broadcasts. CONNECTED is reported only once the anon connection is
     * up.
     */
    public enum ConnectionState {
        IDLE,
        CONNECTING,
        CONNECTION_FAILED,
        LOGIN_FAILED,
        NO_NETWORK,
        CONNECTED,
    }

    /**
     * Decides which conversation analytics event, if any, is logged for an outgoing message.
     */
    private enum ConversationOrigin {
        START,
        RESPONSE,
        NONE
    }

    /**
     * Disconnects and reconnects each connection that exists. An exception on the nick connection
     * skips the anon reset, because both share one try.
     */
    private class ConnectionResetTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {


                if (nickConnection != null) {
                    nickConnection.disconnect();
                    nickConnection.connect();
                }
                if (anonConnection != null) {
                    anonConnection.disconnect();
                    anonConnection.connect();
                }

            } catch (Exception e) {
                Log.e(TAG, "6:" + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            // Reports the result using the same rule as isAnyConnected, telling no network apart
            // from a failed connection.
            if (SharedPrefUtils.getPostponeRegister()) {
                if (!isXmppConnected()) {
                    if (!isNetworkAvailable())
                        setStatus(service, "reconnect", ConnectionState.NO_NETWORK);
                    else {
                        setStatus(service, "reconnect", ConnectionState.CONNECTION_FAILED);
                    }
                } else {
                    setStatus(service, "reconnect", ConnectionState.CONNECTED);
                }
            } else {
                if (!isNickConnected() || !isXmppConnected()) {
                    if (!isNetworkAvailable())
                        setStatus(service, "reconnect", ConnectionState.NO_NETWORK);
                    else {
                        setStatus(service, "reconnect", ConnectionState.CONNECTION_FAILED);
                    }
                } else {
                    setStatus(service, "reconnect", ConnectionState.CONNECTED);
                }
            }
        }
    }

    /**
     * Reuses and reconnects an existing anon connection, or else creates one from stored or newly
     * generated credentials. The result is applied on the main thread.
     */
    private class AnonConnectTask extends AsyncTask<Context, Void, ChatConnection> {

        Context context;

        @Override
        protected ChatConnection doInBackground(Context... context) {
            this.context = context[0];

            if (anonConnection != null) {
                try {
                    anonConnection.connect();
                } catch (Exception e) {
                    Log.e(TAG, "5: " + e.toString());
                }
                return anonConnection;
            }

            anonUserName = SharedPrefUtils.getAnonUserName();

            // A stored anon name brings its stored password. Otherwise a random token becomes the
            // password and the name is derived from it.
            if (anonUserName != null)
                anonPassword = SharedPrefUtils.getAnonPassword();
            else {
                anonPassword = C2MHelper.generateRandomToken();
                anonUserName = C2MHelper.anonymizeNick(anonPassword);
            }

            return createConnection(anonUserName, anonPassword, this.context);
        }

        @Override
        protected void onPostExecute(ChatConnection connection) {
            // The connection may be null. isXmppConnected treats null as not connected.
            anonConnection = connection;
            if (!isXmppConnected()) {
                if (!isNetworkAvailable())
                    setStatus(context, "anon_connection", ConnectionState.NO_NETWORK);
                else {
                    setStatus(context, "anon_connection", ConnectionState.CONNECTION_FAILED);
                }
            } else {
                // Generated credentials are saved only after a successful connection, so a failed
                // attempt produces new ones next time. Success also registers the user and
                // schedules the spam-word refresh.
                SharedPrefUtils.setAnonUserNameAndPassword(anonUserName, anonPassword);
                anonConnected = true;
                setStatus(context, "anon_connection", ConnectionState.CONNECTED);
                C2MHelper.registerUser(C2MApplication.getInstance());
                C2MHelper.scheduleSpamWordsRefresh();
            }
        }
    }

    /**
     * Reuses and reconnects an existing nick connection, or else creates one from the credentials
     * given to connect.
     */
    private class NickConnectTask extends AsyncTask<Context, Void, ChatConnection> {

        Context context;

        @Override
        protected ChatConnection doInBackground(Context... context) {
            this.context = context[0];

            if (nickConnection != null) {
                try {
                    nickConnection.connect();
                } catch (Exception e) {
                    Log.e(TAG, "3: " + e.toString());
                }
                return nickConnection;
            }

            return createConnection(userName, password, this.context);
        }

        @Override
        protected void onPostExecute(ChatConnection connection) {
            nickConnection = connection;
            if (!isNickConnected()) {
                try {
                    // The reuse path never sets loginFailed, so only a fresh login failure is
                    // reported as LOGIN_FAILED.
                    if (loginFailed) {
                        setStatus(context, "nick_connection", ConnectionState.LOGIN_FAILED);
                        loginFailed = false;
                    } else {
                        if (!isNickConnected()) {
                            if (!isNetworkAvailable())
                                setStatus(context, "nick_connection", ConnectionState.NO_NETWORK);
                            else {
                                setStatus(context, "nick_connection", ConnectionState.CONNECTION_FAILED);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "4: " + e.toString());
                }
            } else {
                // On success the anon connection is opened next; CONNECTED is announced only by
                // that task.
                new AnonConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
            }
        }
    }
}
