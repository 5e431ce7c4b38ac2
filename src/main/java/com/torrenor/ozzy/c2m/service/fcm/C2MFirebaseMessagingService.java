/*
 * Receives Firebase Cloud Messaging pushes and turns them into chat processing and system
 * notifications, and keeps the push registration token in default shared preferences.
 * onMessageReceived first hands any embedded XMPP stanza to XmppService. It then either shows the
 * push's notification section as is, or flattens the data payload into a Bundle, including JSON
 * nested under the "c2m" key. That Bundle goes to the URL path if it carries a url; otherwise
 * handleDataMessage picks channel, text and tap target and posts under a tag, so later messages
 * with the same tag replace earlier ones. onNewToken, saveRegistrationId and getRegistrationId
 * share the "registration_id" and "appVersion" preference keys, so a token reads as stale after an
 * app update.
 */
package com.torrenor.ozzy.c2m.service.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.main.MainActivity;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.EmojiUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orm.SugarTransactionHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import badge.BadgeHelper;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class C2MFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag passed to NotificationManager.notify with id 0. handleDataMessage writes it several
     * times while it runs, including from inside a database transaction callback, so its value is
     * copied into a local before the asynchronous image callbacks use it.
     */
    private String notificationTag = "";

    /**
     * Reads the installed versionCode for this package; a NameNotFoundException is rethrown
     * unchecked rather than returned as a sentinel. The result is stored with the token and later
     * compared against it.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Nullable
    private Map<String, String> parseNotificationData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, String> result = new HashMap<>();
            if (jsonObject.has("id")) {
                String id = jsonObject.getString("id");
                result.put("id", id);
            }
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                result.put("url", url);
            }
            return result;
        } catch (Exception e) {
            Timber.w(e);
        }
        return null;
    }

    /**
     * Returns true only when a non-empty "url" is present and showUrlNotification ran without
     * throwing, which tells onMessageReceived to stop. A missing or empty url returns false, so
     * the message falls through to the chat handling. Priority defaults to "low" and id to an
     * empty string.
     */
    private boolean handleUrlNotification(Bundle data) {
        try {
            String url = data.getString("url", null);
            if (url == null || url.isEmpty()) {
                return false;
            }
            String title = data.getString("title", null);
            String body = data.getString("body", null);
            String priority = data.getString("priority", "low");
            String id = data.getString("id", "");
            showUrlNotification(url, title, body, priority, id);
            return true;
        } catch (Exception e) {
            Timber.w(e);
        }
        return false;
    }

    /**
     * A missing "msg_type" makes the switch on a null string throw a NullPointerException, which
     * is caught and printed, and the method then returns false.
     */
    private boolean isCallMessage(Bundle data) {
        try {
            String msgType = data.getString("msg_type");
            switch (msgType) {
                case "call": {
                    return false;
                }
                case "video_call": {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes an XMPP stanza delivered in the "packet" data field and feeds it to XmppService as
     * an incoming message. Pushes without a packet return at once, so this does nothing for plain
     * notification pushes.
     */
    private void processXmppMessage(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();

            if (data.get("packet") == null) {
                return;
            }

            // PacketParserUtils builds the Smack stanza from the XML string; parse failures
            // surface as XmlPullParserException, IOException or SmackException and are printed by
            // the catches at the end of the method.
            Message message = (Message) PacketParserUtils.parseStanza(data.get("packet"));
            DelayInformation delay = null;

            try {
                // A delayed-delivery extension (XEP-0203, namespace urn:xmpp:delay) marks a
                // message the server stored and replayed; any failure while reading it is ignored
                // and treated as no delay.
                delay = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
            } catch (Exception _e) {
            }

            // Uses the original send time from the delay stamp when present, otherwise the receive
            // time, so replayed messages keep their place in order. Whether a delay was present is
            // passed to XmppService as well.
            long stamp = (delay == null) ? System.currentTimeMillis() : delay.getStamp().getTime();
            // Only chat and normal type messages continue; groupchat, headline, error and any
            // other types end here.
            if (message.getType() != Message.Type.chat) {
                if (message.getType() != Message.Type.normal) {
                    return;
                }
            }

            String nick = data.get("nick");
            FirebaseCrashlytics.getInstance().log("message:" + data.toString());
            // Together with the next check, a message passes only when exactly one side is
            // anonymous. Sender "anon-a" to "u1" passes; "anon-a" to "anon-b", or "u1" to "u2",
            // returns early.
            if (nick.startsWith("anon-") && message.getTo().startsWith("anon-")) {
                return;
            }

            if (!nick.startsWith("anon-") && !message.getTo().startsWith("anon-")) {
                return;
            }

            // The sender handed on is the "nick" data field, not the stanza's from attribute.
            XmppService.processIncomingMessage(data.get("nick"), message, getApplicationContext(), stamp, delay != null, message.getType());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a push that carries a notification section; tapping it opens MainActivity. Posting
     * with id 0 and no tag means each new plain notification replaces the previous one posted by
     * this method.
     */
    private void showPlainNotification(RemoteMessage.Notification body) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String contentBody = body.getBody();
        String contentTitle = body.getTitle();
        PendingIntent pendingIntent;
        // A random request code keeps each PendingIntent distinct, so an earlier one is not reused
        // with stale extras. FLAG_ONE_SHOT makes it usable once. FLAG_IMMUTABLE is added on API 31
        // and above, where a mutability flag must be given.
        pendingIntent = PendingIntent.getActivity(
                this,
                new Random().nextInt(),
                intent,
                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Information")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(contentTitle)
                .setColor(getResources().getColor(R.color.primary_color))
                .setAutoCancel(true)
                .setContentText(Utils.getAvailableNotificationContentText(contentBody, getResources().getString(R.string.app_name)))
                .setContentInfo(Utils.getAvailableNotificationContentText(contentBody, getResources().getString(R.string.app_name)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Utils.getAvailableNotificationContentText(contentBody, getResources().getString(R.string.app_name))))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Stores the token together with the current versionCode under the keys getRegistrationId
     * checks. apply() writes to disk asynchronously, but reads through SharedPreferences see the
     * new values at once.
     */
    private void saveRegistrationId(String registrationId) {
        SharedPreferences preferences = getDefaultPreferences(this);
        int appVersion = getAppVersionCode(this);
        Timber.i("Saving regId on app version %s", appVersion);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("registration_id", registrationId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    /**
     * Builds and posts a notification from the flattened data bundle. Messages whose "to" matches
     * neither the logged-in user name (ignoring case) nor the anonymous user name are dropped
     * first. "custom" messages get a localized or raw body and a tap target chosen by "screen";
     * all others are chat messages whose text and channel come from "msg_type". Chat messages from
     * non-anonymous senders are posted from an asynchronous image callback, and the rest are
     * posted at the end through the shared builder.
     */
    private void handleDataMessage(final Bundle data) {

        final String id = data.getString("id", "");
        String priority = data.getString("priority", "low");
        // Priority "high" selects the "Information Important" channel; any other value, including
        // the default "low", selects "Information". Later branches may replace this channel.
        String channelId = priority.equals("high") ? "Information Important" : "Information";

        String body = data.getString("body", "info");
        notificationTag = String.valueOf(body.hashCode());

        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;

        // unique id to prevent to overwrite notifications
        int uuid = new Random().nextInt();

        // "to" equal to the user name ignoring case, or exactly equal to the anonymous name,
        // continues; anything else returns with no notification. If a lookup throws, for example
        // on a null "to" or user name, the exception is printed and the message is processed
        // anyway.
        try {
            String userName = SharedPrefUtils.getUserName();
            String anonName = SharedPrefUtils.getAnonUserName();

            String toName = data.getString("to");
            if (!toName.toLowerCase().equals(userName.toLowerCase())) {
                if (!toName.equals(anonName)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = data.getString("title", null);
        // Re-read with an empty default (the first read defaulted to "info") so that an absent
        // body leaves the computed contentText in place at the override checks further down.
        body = data.getString("body", "");
        // Fallback text for chat messages whose msg_type is not recognised; if it is empty, such
        // messages are dropped.
        String body_default = data.getString("default_body", "");
        String contentText;

        // show stays true unless the asynchronous image path takes over posting. alert is cleared
        // only by "alert":"off" on a custom message. sendNotificationEvent enables the badge rate
        // limit at the end.
        boolean show = true;
        boolean alert = true;
        boolean sendNotificationEvent = false;

        if (data.getString("type") != null && data.getString("type").equals("custom")) {

            if (data.getString("alert") != null) {
                if (data.getString("alert").equals("off")) {
                    alert = false;
                }
            }

            // Custom messages open MainActivity, and this intent always carries
            // "send_notification_event".
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("notification_open_id", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("send_notification_event", true);

            // A missing or unknown screen value adds no tab key. The profile frames key is added
            // only with me_tab, and only the presence of "show_profile_frames" matters, not its
            // value.
            String screen = data.getString("screen");
            String profile_frames = data.getString("show_profile_frames");
            if (screen != null) {
                switch (screen) {
                    case "me_tab":
                        intent.putExtra("open_me_tab_key", true);
                        if (profile_frames != null) {
                            intent.putExtra("open_profile_frames_key", true);
                        }
                        break;
                    case "shuffle_tab":
                        intent.putExtra("open_shuffle_tab_key", true);
                        break;
                    case "follower_tab":
                        intent.putExtra("open_follower_tab_key", true);
                        break;
                    case "promote_tab":
                        intent.putExtra("open_promote_tab_key", true);
                        break;
                    case "story_tab":
                        intent.putExtra("open_story_tab_key", true);
                        break;
                }
            }

            String loc_key = null;
            String loc_args = null;
            int resId = 0;
            contentText = body;
            try {
                // "loc-key" names a string resource in this app's package. getIdentifier returns 0
                // when no such resource exists, which leaves the raw body as the text.
                loc_key = data.getString("loc-key");
                loc_args = data.getString("loc-args");
                if (loc_key != null) {
                    if (data.getString("sound") != null) {
                        // The "Super Message" channel is chosen only when both the sound file and
                        // the key match; otherwise the priority-based channel stays.
                        if (data.getString("sound").equals("super_message.mp3") && loc_key.equals("super_message_received")) {
                            channelId = "Super Message";
                        }
                    }
                    resId = getResources().getIdentifier(loc_key, "string", getApplicationContext().getPackageName());
                }
            } catch (Exception e) {
                Timber.d(e);
            }

            // A localized string resource replaces the body; the title then falls back to the app name
            if (resId != 0) {
                title = null;
                body = "";
                try {
                    // The whole "loc-args" value is passed as one format argument, so a resource
                    // with a single %s receives the full string. A formatting error is logged and
                    // leaves contentText as the raw body copied earlier.
                    if (loc_args != null) {
                        contentText = getString(resId, loc_args);
                    } else {
                        contentText = getString(resId);
                    }
                } catch (Exception e) {
                    Timber.d(e);
                }
            }

            // In custom messages a nick switches the tap target from MainActivity to ChatActivity
            // for that nick, and the nick becomes the tag. A nick equal to the app name opens the
            // "anon-notice" chat. Without a nick the tag is null, and the notification is posted
            // untagged with id 0.
            final String nick = data.getString("nick");
            notificationTag = nick;

            if (nick != null) {
                Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
                chatIntent.putExtra("notification_open_id", id);
                chatIntent.putExtra("chat_extra_from_notification", true);
                chatIntent.putExtra("chat_nick_key", nick.equals(getResources().getString(R.string.app_name)) ? "anon-notice" : nick);
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // TaskStackBuilder places ChatActivity's declared parent activities beneath it, so
                // Back from a chat opened through the notification lands in the app instead of
                // leaving it.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(ChatActivity.class);
                stackBuilder.addNextIntent(chatIntent);
                if (Build.VERSION.SDK_INT >= 31) {
                    pendingIntent = stackBuilder.getPendingIntent(uuid, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = stackBuilder.getPendingIntent(uuid, PendingIntent.FLAG_ONE_SHOT);
                }
            } else if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getActivity(this, uuid, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, uuid, intent, PendingIntent.FLAG_ONE_SHOT);
            }

            // Set only on this branch, so the one-minute badge rule at the end applies to custom
            // messages alone.
            sendNotificationEvent = true;

        } else {

            // Chat messages start with empty text; a missing nick ends the method, and nothing is
            // shown.
            contentText = "";
            String nick = data.getString("nick");
            notificationTag = nick;

            if (nick == null) {
                return;
            }

            // For anonymous senders the tag becomes the alias of the local conversation with this
            // user, prefixed with "anon-" unless it already is or is blank. For example alias
            // "fox" gives tag "anon-fox", while an empty alias or no conversation keeps the raw
            // nick. The query and read run inside a Sugar transaction.
            if (nick.startsWith("anon-")) {
                final String anonNick = nick;
                SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                    @Override
                    public void manipulateInTransaction() {
                        List<Conversation> queryResults = Conversation.findConversationBetween(SharedPrefUtils.getUserName(), anonNick);
                        if (queryResults.size() > 0) {
                            Conversation conversation = queryResults.get(0);
                            String alias = conversation.getAlias();
                            if (!alias.startsWith("anon-") && !alias.trim().equals("")) {
                                alias = "anon-" + alias;
                            }
                            notificationTag = alias.equals("") ? anonNick : alias;
                        }
                    }
                });
            }

            Intent chatIntent = new Intent(getApplicationContext(), ChatActivity.class);
            chatIntent.putExtra("notification_open_id", id);
            chatIntent.putExtra("chat_extra_from_notification", true);
            // A nick equal to the app's name opens the "anon-notice" chat, but notificationTag
            // keeps the original nick.
            if (nick.equals(getResources().getString(R.string.app_name))) {
                nick = "anon-notice";
            }
            chatIntent.putExtra("chat_nick_key", nick);
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ChatActivity.class);
            stackBuilder.addNextIntent(chatIntent);
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = stackBuilder.getPendingIntent(uuid, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = stackBuilder.getPendingIntent(uuid, PendingIntent.FLAG_ONE_SHOT);
            }

            try {
                // Each msg_type picks a channel and a prefix string followed by the tag;
                // "gift_frame" puts the tag first. For example "text" from tag "anon-fox" gives
                // the new-text string plus "anon-fox" on the "Text" channel. Call, video call and
                // default-body messages retarget the tap to C2MMainActivity. A missing msg_type
                // throws in the switch; the catch leaves contentText empty and the priority-based
                // channel in place.
                String msgType = data.getString("msg_type");

                switch (msgType) {
                    case "text":
                        contentText = getString(R.string.new_text_message_from) + notificationTag;
                        channelId = "Text";
                        break;
                    case "audio":
                        contentText = EmojiUtils.AUDIO + " " + getString(R.string.new_audio_message_from) + notificationTag;
                        channelId = "Audio";
                        break;
                    case "video":
                        contentText = EmojiUtils.VIDEO + " " + getString(R.string.new_video_message_from) + notificationTag;
                        channelId = "Video";
                        break;
                    case "photo":
                        contentText = EmojiUtils.PHOTO + " " + getString(R.string.new_photo_message_from) + notificationTag;
                        channelId = "Photo";
                        break;
                    case "call":
                        contentText = EmojiUtils.CALL + " " + getString(R.string.new_call_from) + notificationTag;
                        channelId = "Voice Call";
                        Intent mainIntent = new Intent(this, C2MMainActivity.class);
                        mainIntent.putExtra("notification_open_id", id);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(
                                this,
                                uuid,
                                mainIntent,
                                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0));
                        break;
                    case "video_call":
                        contentText = EmojiUtils.VIDEO_CALL + " " + getString(R.string.new_video_call_from) + notificationTag;
                        channelId = "Video Call";
                        mainIntent = new Intent(this, C2MMainActivity.class);
                        mainIntent.putExtra("notification_open_id", id);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntent = PendingIntent.getActivity(
                                this,
                                uuid,
                                mainIntent,
                                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0));
                        break;
                    case "live_stream":
                        contentText = EmojiUtils.VIDEO_CALL + " " + getString(R.string.new_live_stream_message_from) + notificationTag;
                        channelId = "Live Stream";
                        break;
                    case "chat_reaction":
                        contentText = getString(R.string.new_chat_reaction_message_from) + notificationTag;
                        channelId = "Chat Reaction";
                        break;
                    case "chat_gif":
                        contentText = getString(R.string.new_chat_gif_message_from) + notificationTag;
                        channelId = "Chat Gif";
                        break;
                    case "chat_song":
                        contentText = getString(R.string.new_chat_song_message_from) + notificationTag;
                        channelId = "Chat Song";
                        break;
                    case "story_reaction":
                        contentText = getString(R.string.new_story_reaction_from) + notificationTag;
                        channelId = "Text";
                        break;
                    case "gift_frame":
                        contentText = notificationTag + getString(R.string.profile_gift_frame_received);
                        channelId = "Text";
                        break;
                    // An unrecognised type is shown with "default_body" when that is non-empty;
                    // otherwise the method returns and nothing is posted.
                    default:
                        if (!body_default.isEmpty()) {
                            contentText = body_default;
                            mainIntent = new Intent(this, C2MMainActivity.class);
                            mainIntent.putExtra("notification_open_id", id);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            pendingIntent = PendingIntent.getActivity(
                                    this,
                                    uuid,
                                    mainIntent,
                                    PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0));
                        } else {
                            return;
                        }
                }
                // A non-empty "body" from the payload wins over the generated text.
                if (!body.isEmpty()) {
                    contentText = body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Copies into effectively final locals so the anonymous subscriber captures the values
            // as they are now, rather than reading the field when the callback runs.
            final PendingIntent finalPendingIntent = pendingIntent;
            final String finalChannelId = channelId;
            final String finalTag = notificationTag;

            // Non-anonymous senders are notified once their profile photo request completes
            if (!nick.startsWith("anon-")) {
                try {
                    // Requests the low-res profile photo sized to 64 dp in pixels; on a
                    // density-3.0 screen that is 192 by 192.
                    int width = (int) (64 * getApplicationContext().getResources().getDisplayMetrics().density);
                    int height = (int) (64 * getApplicationContext().getResources().getDisplayMetrics().density);
                    ImageRequest imageRequest = ImageUtils.getImageRequest(
                            UserUtils.getLowResProfilePhotoUrl(nick), ResizeOptions.forDimensions(width, height));
                    DataSource<CloseableReference<CloseableImage>> dataSource =
                            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getApplicationContext());
                    // Uses the raw body if present, otherwise the generated text. Unlike the
                    // synchronous path, the text does not go through
                    // getAvailableNotificationContentText.
                    String finalBody1 = body.isEmpty() ? contentText : body;
                    String finalTitle = title == null ? getResources().getString(R.string.app_name) : title;
                    // Success and failure post the same notification, so the message is shown
                    // whether or not the photo loads. UiThreadImmediateExecutorService runs the
                    // callback on the main thread. Posting with the captured tag and id 0 replaces
                    // any earlier notification with that tag.
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {

                        @Override
                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                            NotificationCompat.Builder n = new NotificationCompat.Builder(getApplicationContext(), finalChannelId);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                n.setPriority(Notification.PRIORITY_LOW);
                            }
                            n.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);

                            Notification notification = n.setSmallIcon(R.drawable.notification_icon)
                                    .setContentTitle(finalTitle)
                                    .setColor(getResources().getColor(R.color.primary_color))
                                    .setAutoCancel(true)
                                    .setContentText(finalBody1)
                                    .setContentInfo(finalBody1)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(finalBody1))
                                    .setContentIntent(finalPendingIntent)
                                    .build();
                            NotificationManager notificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                notificationManager.notify(finalTag, 0, notification);
                                // Reads the persisted badge count, increments it, applies it to
                                // the launcher icon and stores it back, so the count grows by one
                                // for each notification this callback posts.
                                int shortcutBadgeCount = SharedPrefUtils.getShortcutBadgeCount();
                                BadgeHelper.from(getApplicationContext()).applyCount(++shortcutBadgeCount);
                                SharedPrefUtils.setShortcutBadgeCount(shortcutBadgeCount);
                            } catch (Exception e) {
                                Timber.d(e.toString());
                            }
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            NotificationCompat.Builder n = new NotificationCompat.Builder(getApplicationContext(), finalChannelId);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                n.setPriority(Notification.PRIORITY_LOW);
                            }
                            n.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);

                            Notification notification = n.setSmallIcon(R.drawable.notification_icon)
                                    .setContentTitle(finalTitle)
                                    .setColor(getResources().getColor(R.color.primary_color))
                                    .setAutoCancel(true)
                                    .setContentText(finalBody1)
                                    .setContentInfo(finalBody1)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(finalBody1))
                                    .setContentIntent(finalPendingIntent)
                                    .build();
                            NotificationManager notificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                notificationManager.notify(finalTag, 0, notification);
                                int shortcutBadgeCount = SharedPrefUtils.getShortcutBadgeCount();
                                BadgeHelper.from(getApplicationContext()).applyCount(++shortcutBadgeCount);
                                SharedPrefUtils.setShortcutBadgeCount(shortcutBadgeCount);
                            } catch (Exception e) {
                                Timber.d(e.toString());
                            }
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The image callbacks own posting for this message. show is cleared even when
                // building the request threw, and in that case no notification is posted.
                show = false;
            }
        }

        // Shared builder for custom messages and anonymous chat messages; it is also built when
        // show is false, but then not posted.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);

        // Below Android O the builder's priority controls alerting; from O the channel's
        // importance does. Both settings apply only while alert is true, that is, unless a custom
        // message sent "alert":"off".
        if (alert) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setPriority(Notification.PRIORITY_LOW);
            }
            notificationBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        }

        if (!body.isEmpty()) {
            contentText = body;
        }

        // Localized custom messages cleared the title earlier, so they always show the app name as
        // the title.
        if (title == null) {
            title = getResources().getString(R.string.app_name);
        }

        Notification notification = notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setColor(getResources().getColor(R.color.primary_color))
                .setAutoCancel(true)
                .setContentText(Utils.getAvailableNotificationContentText(contentText, getResources().getString(R.string.app_name)))
                .setContentInfo(Utils.getAvailableNotificationContentText(contentText, getResources().getString(R.string.app_name)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Utils.getAvailableNotificationContentText(contentText, getResources().getString(R.string.app_name))))
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Badge rate limit for custom messages: if the last counted event was more than 60 000 ms
        // ago, the time restarts and the increment is kept; otherwise the increment is undone. For
        // example, events at 0 s, 30 s and 90 s add 1, then 0 (30 000 is not over 60 000), then 1
        // (90 000 − 0 > 60 000).
        if (show) {
            try {
                notificationManager.notify(notificationTag, 0, notification);
                int shortcutBadgeCount = SharedPrefUtils.getShortcutBadgeCount();
                BadgeHelper.from(getApplicationContext()).applyCount(++shortcutBadgeCount);
                SharedPrefUtils.setShortcutBadgeCount(shortcutBadgeCount);
                if (sendNotificationEvent) {
                    long eventTime = SharedPrefUtils.getSendNotificationEventTime();
                    if (System.currentTimeMillis() - eventTime > 60000) {
                        SharedPrefUtils.setSendNotificationEventTime();
                    } else {
                        shortcutBadgeCount = SharedPrefUtils.getShortcutBadgeCount();
                        BadgeHelper.from(getApplicationContext()).applyCount(--shortcutBadgeCount);
                        SharedPrefUtils.setShortcutBadgeCount(shortcutBadgeCount);
                    }
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }
        }
    }

    /**
     * Posts a link notification whose tap opens MainActivity with the url extra. CLEAR_TOP with
     * SINGLE_TOP delivers it to an existing MainActivity on top of the stack through onNewIntent
     * instead of recreating it. A null or empty title becomes the app name, and a null body
     * becomes "".
     */
    private void showUrlNotification(String url, String title, String body, String priority, String notification_id) {
        if (url == null) {
            return;
        }

        String channelId = priority != null && priority.equals("high") ? "Information Important" : "Information";
        NotificationCompat.Builder n = new NotificationCompat.Builder(getApplicationContext(), channelId);

        if (title == null || title.isEmpty()) {
            title = getResources().getString(R.string.app_name);
        }
        if (body == null) {
            body = "";
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notification_open_id", notification_id);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent openPendingIntent = PendingIntent.getActivity(
                this,
                new Random().nextInt(),
                intent,
                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0)
        );

        Notification notification = n.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setColor(getResources().getColor(R.color.primary_color))
                .setAutoCancel(true)
                .setContentText(body)
                .setContentInfo(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(openPendingIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Tagging with the url's hash makes a repeat push for the same url replace the earlier
            // notification, while different urls stack.
            notificationManager.notify(String.valueOf(url.hashCode()), 0, notification);
        } catch (Exception e) {
            Timber.d(e.toString());
        }

    }

    /**
     * Returns the stored token, or "" when none is stored or the stored versionCode differs from
     * the installed one. The Integer.MIN_VALUE default makes a missing version count as different.
     */
    public String getRegistrationId() {
        SharedPreferences preferences = getDefaultPreferences(this);
        String registrationId = preferences.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Timber.i("Registration not found.");
            return "";
        }
        int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
        if (registeredVersion != getAppVersionCode(this)) {
            Timber.i("App version changed.");
            return "";
        }
        return registrationId;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        processXmppMessage(remoteMessage);

        Timber.d("From: %s", remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());

        }

        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
            showPlainNotification(remoteMessage.getNotification());
        } else if (remoteMessage.getData().size() > 0) {
            Bundle data = new Bundle();
            for (Map.Entry<String, String> d : remoteMessage.getData().entrySet()) {
                // The "c2m" entry holds JSON whose id and url are put into the bundle as top-level
                // keys; all other entries are copied unchanged.
                if (d.getKey().equals("c2m")) {
                    Map<String, String> parsedData = parseNotificationData(d.getValue());
                    if (parsedData != null) {
                        for (Map.Entry<String, String> entry : parsedData.entrySet()) {
                            data.putString(entry.getKey(), entry.getValue());
                        }
                    }
                } else {
                    data.putString(d.getKey(), d.getValue());
                }
            }
            // URL pushes stop here. Other non-empty bundles go to handleDataMessage unless
            // isCallMessage returns true.
            if (handleUrlNotification(data)) {
                return;
            }
            if (!data.isEmpty()) {
                if (!isCallMessage(data)) {
                    handleDataMessage(data);
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        String oldToken = getRegistrationId();
        if (!checkPlayServices()) {
            return;
        }
        if (oldToken.isEmpty() || !oldToken.equals(s)) {
            saveRegistrationId(s);
        }
    }

    private SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Any result other than ConnectionResult.SUCCESS, such as missing or outdated Play services,
     * counts as unavailable; no resolution dialog is shown.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int i = googleAPI.isGooglePlayServicesAvailable(this);
        return i == ConnectionResult.SUCCESS;
    }
}
